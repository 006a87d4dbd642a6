package com.belnolix.fitblekit.Ble.FBKBleDevice;

/**
 * The device kinds; FBKManagerController picks the protocol by this type.
 */
public enum FBKBleDeviceType {
    BleNewTracker,
    BleNewScale,
    BleBikeComputer,
    BleArmBand,
    BleKettleBell,
    BleHubConfig,
    BleBoxing,
    BleCadence,
    BleSkipping,
    BleOldTracker,
    BleHeartRate,
    BleKTBBQ,
    BlePower,
    BleECG,
    BleFunction,
    BleRunning,
    BleDeviceFight,
    BleDeviceTrider
}
