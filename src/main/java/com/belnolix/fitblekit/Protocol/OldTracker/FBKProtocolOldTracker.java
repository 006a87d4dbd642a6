package com.belnolix.fitblekit.Protocol.OldTracker;

import android.bluetooth.BluetoothGattCharacteristic;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;

/**
 * The heart-rate strap's and old tracker's protocol. Live heart rate comes on 0x2A37; commands go
 * out as private frames whose key is the FBKOldTrackerCmd ordinal plus one, and the device
 * answers on FC20 (the old tracker also on FD17 and FC22) with a frame that starts with that key;
 * records come over several frames (FBKProtocolBase.joinFrames).
 */
public class FBKProtocolOldTracker extends FBKProtocolBase {
    public FBKProtocolOldTracker(FBKProtocolBaseCallBack callBack) {
        m_protocolBaseCallBack = callBack;
    }

    @Override
    public void receiveApiCmd(int cmdNumber, Object value) {
        writeCommand(cmdNumber, valueBytes(value, 1));
    }

    @Override
    public void receiveBleData(BluetoothGattCharacteristic characteristic) {
        if (analyticalDeviceInfo(characteristic) || analyticalHeartRate(characteristic, FBKResultType.ResultRealTimeHR)) {
            return;
        }
        byte[] value = characteristic.getValue();
        if ((FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.UUID_OLDBAND_NOTIFYFC20)
                || FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.UUID_OLDBAND_NOTIFYFD17)
                || FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.UUID_OLDBAND_NOTIFYFC22))
                && checkFrame(value) && (value[0] & 0xff) >= 1 && (value[0] & 0xff) <= FBKOldTrackerCmd.values().length) {
            String cmd = FBKOldTrackerCmd.values()[(value[0] & 0xff) - 1].name();
            analyticalBandReply(cmd.substring(cmd.indexOf("Cmd") + 3), value);
        }
    }
}
