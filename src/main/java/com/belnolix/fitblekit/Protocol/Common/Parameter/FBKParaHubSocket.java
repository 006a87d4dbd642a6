/*
 * Holds one hub socket's number, protocol type, server address and port, with plain getters and
 * setters.
 */
package com.belnolix.fitblekit.Protocol.Common.Parameter;

/**
 * One of the hub's two sockets.
 */
public class FBKParaHubSocket {
    private int socketNo; // 0 or 1
    private int socketType; // 0 TCP, 1 UDP
    /**
     * Kept as a String and null until set; nothing here parses it.
     */
    private String serverIp;
    /**
     * No range check here; any int set is returned unchanged.
     */
    private int serverPort;

    public int getSocketNo() {
        return socketNo;
    }

    public void setSocketNo(int socketNo) {
        this.socketNo = socketNo;
    }

    public int getSocketType() {
        return socketType;
    }

    public void setSocketType(int socketType) {
        // Values other than 0 and 1 are stored as given.
        this.socketType = socketType;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }
}
