/*
 * Carries three on/off notice switches for the tracker. FBKProtocolNewTracker sends them as three
 * bytes, call then SMS then app, each 1 for on and 0 for off.
 */
package com.belnolix.fitblekit.Protocol.Common.Parameter;

/**
 * Which phone notices the tracker shows.
 */
public class FBKParaNotice {
    /**
     * Order on the wire is fixed by the encoder, not by the order of these fields.
     */
    private boolean callSwitch;
    private boolean smsSwitch;
    private boolean appSwitch; // other apps

    public boolean isCallSwitch() {
        return callSwitch;
    }

    public void setCallSwitch(boolean callSwitch) {
        this.callSwitch = callSwitch;
    }

    public boolean isSmsSwitch() {
        return smsSwitch;
    }

    public void setSmsSwitch(boolean smsSwitch) {
        this.smsSwitch = smsSwitch;
    }

    public boolean isAppSwitch() {
        return appSwitch;
    }

    public void setAppSwitch(boolean appSwitch) {
        this.appSwitch = appSwitch;
    }
}
