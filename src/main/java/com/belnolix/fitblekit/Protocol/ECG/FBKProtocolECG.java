package com.belnolix.fitblekit.Protocol.ECG;

import android.bluetooth.BluetoothGattCharacteristic;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Protocol.ECG.Command.ECGShowColor;
import com.belnolix.fitblekit.Tools.ECGAnalyze.FBKECGAnalyze;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;

import java.util.Map;

/**
 * The ECG device's protocol, also used to probe a device (BleFunction). Heart rate on 0x2A37 is
 * reported as FBKECGResultRealHR. ECG frames (keys 0xA2 to 0xA4) on EC09 are decoded by
 * FBKECGAnalyze. Commands go out as private frames whose key is the ECGCmdNumber ordinal plus one,
 * and their acks come back on EC09 with that key and the device's flag.
 */
public class FBKProtocolECG extends FBKProtocolBase {
    private FBKECGAnalyze m_ecgAnalyze;

    public FBKProtocolECG(FBKProtocolBaseCallBack callBack) {
        m_protocolBaseCallBack = callBack;
    }

    @Override
    public void receiveApiCmd(int cmdNumber, Object value) {
        byte[] payload = value instanceof ECGShowColor ? new byte[]{(byte) ((ECGShowColor) value).ordinal()} : valueBytes(value, 1);
        writeCommand(cmdNumber, payload);
    }

    @Override
    public void receiveBleData(BluetoothGattCharacteristic characteristic) {
        if (analyticalDeviceInfo(characteristic) || analyticalHeartRate(characteristic, FBKResultType.FBKECGResultRealHR)) {
            return;
        }
        byte[] value = characteristic.getValue();
        if (FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.ECG_NOTIFY_UUID) && checkFrame(value)) {
            int key = value[0] & 0xff;
            if (key >= 0xA2 && key <= 0xA4) {
                // Built on the first ECG frame only: its filter needs the native library, which a
                // probe never uses.
                if (m_ecgAnalyze == null) {
                    m_ecgAnalyze = new FBKECGAnalyze(null, 0);
                }
                Map<String, Object> ecg = m_ecgAnalyze.ecgRawAnalyze(value);
                if (ecg != null) {
                    m_protocolBaseCallBack.analyticalBleData(ecg, FBKResultType.FBKArmBandResultECG.ordinal(), this);
                }
            } else if ((key == ECGCmdNumber.ECGSetColor.ordinal() + 1 || key == ECGCmdNumber.ECGSendSwitch.ordinal() + 1) && value.length >= 3) {
                FBKResultType type = key == ECGCmdNumber.ECGSetColor.ordinal() + 1 ? FBKResultType.FBKArmBandResultECGColor : FBKResultType.FBKArmBandResultECGSwitch;
                m_protocolBaseCallBack.analyticalBleData(value[1] == 1, type.ordinal(), this);
            }
        }
    }
}
