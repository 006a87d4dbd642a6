package com.belnolix.fitblekit.API.ScanDevices;

import android.content.Context;

public class FBKApiScan {
    public void startScan(Context context, FBKApiScanCallBack callBack) {}
    public void stopScan() {}
    public void setScanRssi(int rssi) {}
    public void setScanName(String name) {}
    public void setScanMacAddress(String mac) {}
    public void setAddSystemDevice(boolean add) {}
    public void setRealTimeMode(boolean realTime) {}
    public void setOtaMode(boolean ota) {}
}
