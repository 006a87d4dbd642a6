/*
 * Holds the three axis thresholds that FBKProtocolBoxing turns into a 6-byte payload of x, y and
 * z, 2 big-endian bytes each.
 */
package com.belnolix.fitblekit.Protocol.Boxing;

/**
 * The punch-recognition threshold of each axis.
 */
public class FBKBoxingSet {
    /**
     * Only the low 16 bits are sent, so 70000 goes out as 4464.
     */
    private int xThreshold;
    private int yThreshold;
    private int zThreshold;

    public int getXThreshold() {
        return xThreshold;
    }

    public void setXThreshold(int xThreshold) {
        this.xThreshold = xThreshold;
    }

    public int getYThreshold() {
        return yThreshold;
    }

    public void setYThreshold(int yThreshold) {
        this.yThreshold = yThreshold;
    }

    public int getZThreshold() {
        return zThreshold;
    }

    public void setZThreshold(int zThreshold) {
        this.zThreshold = zThreshold;
    }
}
