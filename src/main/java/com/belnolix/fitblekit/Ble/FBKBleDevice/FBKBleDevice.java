/*
 * Holds one scan hit as plain values with no setters: the name and RSSI as passed in, the address
 * taken from the BluetoothDevice, and the advertisement bytes as given.
 */
package com.belnolix.fitblekit.Ble.FBKBleDevice;

import android.bluetooth.BluetoothDevice;

/**
 * A device a scan found: its advertised name, MAC address, RSSI and advertisement bytes.
 */
public class FBKBleDevice {
    private String deviceName;
    private String macAddress;
    private int deviceRssi;
    private byte[] scanRecord;

    public FBKBleDevice(BluetoothDevice bleDevice, String deviceName, int deviceRssi, byte[] scanRecord) {
        this.deviceName = deviceName;
        // Only the address string is kept from the platform device, not the device object itself.
        this.macAddress = bleDevice.getAddress();
        this.deviceRssi = deviceRssi;
        this.scanRecord = scanRecord;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public int getDeviceRssi() {
        return deviceRssi;
    }

    public byte[] getScanRecord() {
        return scanRecord;
    }
}
