package com.belnolix.fitblekit.Protocol.OldTracker;

import android.bluetooth.BluetoothGattCharacteristic;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Protocol.ArmBand.FBKProtocolArmBand;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;

import java.util.HashMap;
import java.util.Map;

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
            analyticalReply(FBKOldTrackerCmd.values()[(value[0] & 0xff) - 1], value, value.length - 2);
        }
    }

    private void analyticalReply(FBKOldTrackerCmd cmd, byte[] frame, int length) {
        Object result = true;
        FBKResultType type;
        switch (cmd) {
            case OldTrackerCmdGetTotalRecord: {
                // Records of 5 bytes, the time (epoch seconds, 4 bytes) and the heart rate, over as
                // many frames as they take.
                byte[] records = joinFrames(frame);
                if (records == null || records.length % 5 != 0) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("heartRateRecord", FBKProtocolArmBand.heartRateRecords(records, 0, records.length / 5));
                result = map;
                type = FBKResultType.ResultRecordData;
                break;
            }
            case OTrackerCmdGetShock:
                if (length < 2) {
                    return;
                }
                result = FBKProtocolArmBand.shockMap(frame);
                type = FBKResultType.ResultGetShock;
                break;
            case OTrackerCmdSetShock: type = FBKResultType.ResultSetShock; break;
            case OTrackerCmdCloseShock: type = FBKResultType.ResultCloseShock; break;
            case OTrackerCmdMaxInterval: type = FBKResultType.ResultMaxInterval; break;
            case OTrackerCmdLightSwitch: type = FBKResultType.ResultLightSwitch; break;
            case OTrackerCmdColorShock: type = FBKResultType.ResultColorShock; break;
            case OTrackerCmdColorInterval: type = FBKResultType.ResultColorInterval; break;
            case OTrackerCmdClearRecord: type = FBKResultType.ResultClearRecord; break;
            default:
                return;
        }
        m_protocolBaseCallBack.analyticalBleData(result, type.ordinal(), this);
    }
}
