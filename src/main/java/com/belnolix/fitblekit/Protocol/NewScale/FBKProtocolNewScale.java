package com.belnolix.fitblekit.Protocol.NewScale;

import android.bluetooth.BluetoothGattCharacteristic;

import com.belnolix.fitblekit.API.NewScale.FBKWeightUnits;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The scale's protocol. Commands go out as private frames whose key is the FBKNewScaleCmd ordinal
 * plus one. Live weight comes with key 0x81: the weight in hundredths (2 bytes), its unit (an
 * FBKWeightUnits ordinal) and whether it is stable. Records answer NScaleCmdSetType over several
 * frames (FBKProtocolBase.joinFrames): the time (epoch seconds, 4 bytes), weight and unit.
 */
public class FBKProtocolNewScale extends FBKProtocolBase {
    public static final int KEY_WEIGHT = 0x81;

    public FBKProtocolNewScale(FBKProtocolBaseCallBack callBack) {
        m_protocolBaseCallBack = callBack;
    }

    @Override
    public void receiveApiCmd(int cmdNumber, Object value) {
        writeCommand(cmdNumber, valueBytes(value, 1));
    }

    @Override
    public void receiveBleData(BluetoothGattCharacteristic characteristic) {
        byte[] frame = characteristic.getValue();
        if (analyticalDeviceInfo(characteristic) || !FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.UUID_COMMON_NOTIFY)
                || !checkFrame(frame)) {
            return;
        }
        int key = frame[0] & 0xff;
        if (key == KEY_WEIGHT && frame.length >= 6) {
            Map<String, String> weight = weight(frame, 1);
            if (weight != null) {
                weight.put("isStable", String.valueOf(frame[4] == 1));
                m_protocolBaseCallBack.analyticalBleData(weight, FBKResultType.ResultRTWeight.ordinal(), this);
            }
        } else if (key == FBKNewScaleCmd.NScaleCmdSetType.ordinal() + 1) {
            byte[] data = joinFrames(frame);
            if (data == null || data.length % 7 != 0) {
                return;
            }
            List<Map<String, String>> records = new ArrayList<>();
            for (int i = 0; i < data.length; i += 7) {
                Map<String, String> record = weight(data, i + 4);
                if (record == null) {
                    return;
                }
                record.put("timeStamps", String.valueOf(readInt(data, i, 4)));
                records.add(record);
            }
            Map<String, Object> map = new HashMap<>();
            map.put("weightRecord", records);
            m_protocolBaseCallBack.analyticalBleData(map, FBKResultType.ResultRecordData.ordinal(), this);
        }
    }

    /**
     * A weight in hundredths and its unit; null for a unit the scale does not have.
     */
    private static Map<String, String> weight(byte[] data, int start) {
        int unit = data[start + 2] & 0xff;
        if (unit >= FBKWeightUnits.values().length) {
            return null;
        }
        Map<String, String> weight = new HashMap<>();
        weight.put("weight", String.valueOf(readInt(data, start, 2) / 100.0));
        weight.put("unit", FBKWeightUnits.values()[unit].name());
        return weight;
    }
}
