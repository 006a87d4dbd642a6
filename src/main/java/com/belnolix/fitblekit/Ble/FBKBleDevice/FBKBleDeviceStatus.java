package com.belnolix.fitblekit.Ble.FBKBleDevice;

/**
 * Link states reported to the caller. Blesynchronizing and BleSyncOver frame a record transfer and count as connected.
 */
public enum FBKBleDeviceStatus {
    BleConnected,
    Blesynchronizing,
    BleSyncOver,
    BleDisconnected,
    BleReconnect
}
