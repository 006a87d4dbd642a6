package com.belnolix.fitblekit.Ble.FBKBleController;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceType;

public class FBKBleController {
    public int BROADCAST_TIME_OUT;
    public int BROADCAST_RSSI_NUM;
    public int BROADCAST_SCAN_NUM;
    public FBKBleController(Context context, FBKBleControllerCallBack callBack) {}
    public void setDeviceType(FBKBleDeviceType type) {}
    public void connectBluetooth(BluetoothDevice device) {}
    public void connectBluetooth(String address) {}
    public void disconnectBle(boolean b) {}
    public void registerBleListenerReceiver() {}
    public void unregisterBleListenerReceiver() {}
    public void readCharacteristicValue(String uuid) {}
    public void setCharacteristicNotification(String uuid, boolean enabled) {}
    public void writeToBle(String uuid, byte[] data) {}
    public BluetoothDevice getBluetoothDevice() { return null; }
}
