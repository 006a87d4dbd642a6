package com.belnolix.fitblekit.Protocol.Cadence;

import android.bluetooth.BluetoothGattCharacteristic;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;

import java.util.HashMap;
import java.util.Map;

/**
 * The speed and cadence sensor: CSC Measurement (0x2A5B) samples, reported as ResultRTCadence.
 */
public class FBKProtocolCadence extends FBKProtocolBase {
    public FBKProtocolCadence(FBKProtocolBaseCallBack callBack) {
        m_protocolBaseCallBack = callBack;
    }

    @Override
    public void receiveBleData(BluetoothGattCharacteristic characteristic) {
        if (analyticalDeviceInfo(characteristic) || !FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.UUID_CADENCE_NOTIFY)) {
            return;
        }
        Map<String, String> sample = analyticalCadence(characteristic.getValue(), System.currentTimeMillis() / 1000.0);
        if (sample != null) {
            m_protocolBaseCallBack.analyticalBleData(sample, FBKResultType.ResultRTCadence.ordinal(), this);
        }
    }

    /**
     * CSC Measurement: flags; with bit 0 the wheel revolutions (32 bits) and the last wheel event
     * time; with bit 1 the crank revolutions and the last crank event time (16 bits each, times in
     * 1/1024 s, all little-endian). Only the counters present are in the sample, beside
     * "timestamps", the arrival in seconds. Null for a frame shorter than its flags say.
     */
    private static Map<String, String> analyticalCadence(byte[] value, double timestamps) {
        if (value == null || value.length < 1) {
            return null;
        }
        int flags = value[0] & 0xff;
        int need = 1 + ((flags & 0x01) != 0 ? 6 : 0) + ((flags & 0x02) != 0 ? 4 : 0);
        if (value.length < need) {
            return null;
        }
        Map<String, String> sample = new HashMap<>();
        sample.put("timestamps", String.valueOf(timestamps));
        int index = 1;
        if ((flags & 0x01) != 0) {
            sample.put("wheelCount", String.valueOf(littleEndian(value, index, 4)));
            sample.put("wheelTime", String.valueOf(littleEndian(value, index + 4, 2)));
            index += 6;
        }
        if ((flags & 0x02) != 0) {
            sample.put("cadenceCount", String.valueOf(littleEndian(value, index, 2)));
            sample.put("cadenceTime", String.valueOf(littleEndian(value, index + 2, 2)));
        }
        return sample;
    }
}
