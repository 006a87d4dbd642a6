/*
 * Holds one hub channel's number and frequency, with a plain getter and setter for each and no
 * range checks.
 */
package com.belnolix.fitblekit.Protocol.Common.Parameter;

/**
 * A LoRa channel of the hub.
 */
public class FBKParaHubChannel {
    private int channelNo;
    private int frequency; // kHz

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }

    public int getFrequency() {
        return frequency;
    }

    /**
     * Takes kHz, so 868.1 MHz is passed as 868100.
     */
    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }
}
