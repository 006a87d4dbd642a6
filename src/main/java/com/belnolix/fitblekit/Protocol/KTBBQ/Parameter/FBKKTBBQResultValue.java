/*
 * Mutable holder for one outcome of a barbecue protocol command: the channel, an alarm number, a
 * numeric value, the result kind it answers, a status flag and a max flag. The protocol class also
 * builds one itself when a command runs out of resends, setting value and alarm number to -1 and
 * status to false.
 */
package com.belnolix.fitblekit.Protocol.KTBBQ.Parameter;

import com.belnolix.fitblekit.Protocol.KTBBQ.Analytical.FBKKTBBQResultEnum;

public class FBKKTBBQResultValue {
    private int channelId;
    private int alarmNo;
    private int value;
    private FBKKTBBQResultEnum resultNo;
    /**
     * Both flags start false, so a holder whose setters are never called reads as unsuccessful and
     * not at maximum.
     */
    private boolean status = false;
    private boolean isMax = false;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getAlarmNo() {
        return alarmNo;
    }

    public void setAlarmNo(int alarmNo) {
        this.alarmNo = alarmNo;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public FBKKTBBQResultEnum getResultNo() {
        return resultNo;
    }

    public void setResultNo(FBKKTBBQResultEnum resultNo) {
        this.resultNo = resultNo;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public boolean isMax() {
        return isMax;
    }

    public void setMax(boolean max) {
        isMax = max;
    }
}
