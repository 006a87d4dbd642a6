/*
 * Names the network the hub joins. FBKProtocolHubConfig sends the SSID's length as one byte, then
 * the SSID bytes, then the password bytes with no length of their own.
 */
package com.belnolix.fitblekit.Protocol.Common.Parameter;

/**
 * The network the hub joins as a station.
 */
public class FBKParaWiFiSTA {
    private String ssid;
    private String password;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
