/*
 * Receives every event of one FBKBleController, and each method gets the controller that raised
 * it, so one listener can serve several links. Errors, status changes, logs, characteristic values
 * from reads and notifications, the discovered characteristics, thermometer broadcast maps and
 * write outcomes each arrive through their own method.
 */
package com.belnolix.fitblekit.Ble.FBKBleController;

import android.bluetooth.BluetoothGattCharacteristic;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import java.util.List;

/**
 * Events of one GATT link.
 */
public interface FBKBleControllerCallBack {
    void bleConnectError(String error, FBKBleController bleController);

    void bleConnectStatus(FBKBleDeviceStatus status, FBKBleController bleController);

    void bleConnectStatusLog(String log, FBKBleController bleController);

    void bleConnectResult(BluetoothGattCharacteristic characteristic, FBKBleController bleController);

    void bleConnectInfo(String info, FBKBleController bleController);

    void bleConnectUuids(List<BluetoothGattCharacteristic> characteristics, FBKBleController bleController);

    void bleBroadcastData(Object result, FBKBleController bleController);

    void bleWriteDataResult(boolean succeed, FBKBleController bleController);
}
