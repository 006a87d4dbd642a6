package com.belnolix.fitblekit.Protocol.KTBBQ.Parameter;

/**
 * What a thermometer command carries for one channel.
 */
public class FBKKTBBQCmdValue {
    private int value;
    private int channelId;
    private int valueStatus; // upper/lower limit, unit, alarm status: as each command reads it

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getValueStatus() {
        return valueStatus;
    }

    public void setValueStatus(int valueStatus) {
        this.valueStatus = valueStatus;
    }
}
