package com.belnolix.fitblekit.Protocol.Common.Parameter;

/**
 * The hub's IPv4 settings, addresses dotted.
 */
public class FBKParaIPV4Info {
    /**
     * Sent as 1 when true and 0 when false. When read back, it is true only when the hub's byte is
     * exactly 1.
     */
    private boolean dhcp;
    /**
     * Every dot-separated part goes through Integer.parseInt when encoded, so a non-numeric part
     * throws NumberFormatException.
     */
    private String ipAddress;
    private String subnetMask;
    private String gateway;
    private String dnsServer;

    public boolean isDhcp() {
        return dhcp;
    }

    public void setDhcp(boolean dhcp) {
        this.dhcp = dhcp;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getDnsServer() {
        return dnsServer;
    }

    public void setDnsServer(String dnsServer) {
        this.dnsServer = dnsServer;
    }
}
