/*
 * Holds the hub's scan settings, an RSSI value, an interval in seconds and a name, with plain
 * getters and setters.
 */
package com.belnolix.fitblekit.Protocol.Common.Parameter;

/**
 * What the hub scans for and how often.
 */
public class FBKParaHubScan {
    private int scanRssi;
    private int scanInterval; // seconds
    private String scanName;

    public int getScanRssi() {
        return scanRssi;
    }

    public void setScanRssi(int scanRssi) {
        this.scanRssi = scanRssi;
    }

    public int getScanInterval() {
        return scanInterval;
    }

    public void setScanInterval(int scanInterval) {
        // Takes seconds, so a five-minute interval is 300.
        this.scanInterval = scanInterval;
    }

    public String getScanName() {
        return scanName;
    }

    /**
     * scanName stays null until it is set; nothing here checks it.
     */
    public void setScanName(String scanName) {
        this.scanName = scanName;
    }
}
