package com.belnolix.fitblekit.Protocol.Base;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;

/**
 * What a protocol asks of its manager: writes, notifications, results and sync status.
 */
public interface FBKProtocolBaseCallBack {
    void writeBleData(byte[] data, FBKProtocolBase protocol);

    void writeCmdData(byte[] data, String uuid, FBKProtocolBase protocol);

    void setCharacteristicNotification(String uuid, boolean enabled, FBKProtocolBase protocol);

    void analyticalBleData(Object result, int resultType, FBKProtocolBase protocol);

    void synchronizationStatus(FBKBleDeviceStatus status, FBKProtocolBase protocol);
}
