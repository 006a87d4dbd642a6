/*
 * Carries the events an FBKManagerController passes up, mirroring the link events of
 * FBKBleControllerCallBack but naming the manager as their source. Parsed device data arrives
 * through bleConnectResult together with an int result type, and bleCommonResult carries a result
 * without one.
 */
package com.belnolix.fitblekit.Manager;

import android.bluetooth.BluetoothGattCharacteristic;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import java.util.List;

/**
 * Events the manager hands to its API class.
 */
public interface FBKManagerControllerCallBack {
    void bleConnectError(String error, FBKManagerController managerController);

    void bleConnectStatus(FBKBleDeviceStatus status, FBKManagerController managerController);

    void bleConnectStatusLog(String log, FBKManagerController managerController);

    void bleConnectResult(Object result, int resultType, FBKManagerController managerController);

    void bleCommonResult(Object result, FBKManagerController managerController);

    void bleConnectInfo(String info, FBKManagerController managerController);

    void bleConnectUuids(List<BluetoothGattCharacteristic> characteristics, FBKManagerController managerController);

    void bleWriteDataResult(boolean succeed, FBKManagerController managerController);
}
