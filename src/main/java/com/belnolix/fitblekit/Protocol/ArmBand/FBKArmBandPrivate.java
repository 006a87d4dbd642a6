package com.belnolix.fitblekit.Protocol.ArmBand;

/**
 * One of the arm band's private heart-rate zones: its two bounds and how long it shows.
 */
public class FBKArmBandPrivate {
    private int heartZone1;
    private int heartZone2;
    private int showTime;

    public int getHeartZone1() {
        return heartZone1;
    }

    public void setHeartZone1(int heartZone1) {
        this.heartZone1 = heartZone1;
    }

    public int getHeartZone2() {
        return heartZone2;
    }

    public void setHeartZone2(int heartZone2) {
        this.heartZone2 = heartZone2;
    }

    public int getShowTime() {
        return showTime;
    }

    public void setShowTime(int showTime) {
        this.showTime = showTime;
    }
}
