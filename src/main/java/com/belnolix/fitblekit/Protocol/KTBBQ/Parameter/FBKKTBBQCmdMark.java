package com.belnolix.fitblekit.Protocol.KTBBQ.Parameter;

import com.belnolix.fitblekit.Protocol.KTBBQ.Analytical.FBKKTBBQResultEnum;

/**
 * One queued thermometer command: its frame, its channel and the result type a failure reports.
 */
public class FBKKTBBQCmdMark {
    private byte[] cmdData; // null once answered, so the slot is free
    private int channelId;
    private FBKKTBBQResultEnum resultNo; // the answer it waits for

    public byte[] getCmdData() {
        return cmdData;
    }

    public void setCmdData(byte[] cmdData) {
        this.cmdData = cmdData;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public FBKKTBBQResultEnum getResultNo() {
        return resultNo;
    }

    public void setResultNo(FBKKTBBQResultEnum resultNo) {
        this.resultNo = resultNo;
    }
}
