/*
 * Turns arm band notifications into result maps and API commands into private frames.
 * receiveBleData first lets the base class handle device-information reads and live heart rate,
 * then sends frames from FD19 or FDA3 that pass checkFrame to analyticalFrame. That method splits
 * frames by their first byte: the band's own data keys 0x81 to 0x85 become typed results, and keys
 * from 1 up to the number of FBKArmBandCmd values go to analyticalReply. Every result reaches the
 * listener as analyticalBleData with an FBKResultType ordinal.
 */
package com.belnolix.fitblekit.Protocol.ArmBand;

import android.bluetooth.BluetoothGattCharacteristic;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The arm band's protocol. Live heart rate comes on 0x2A37; commands go out as private frames
 * whose key is the FBKArmBandCmd ordinal plus one, and the band answers a command with a frame
 * that starts with that key. The band's own data frames have keys from 0x81.
 */
public class FBKProtocolArmBand extends FBKProtocolBase {
    /**
     * Data keys start at 0x81, above the 23 command keys 1 to 23, so the two ranges never clash.
     */
    public static final int KEY_STEP_FREQUENCY = 0x81;
    public static final int KEY_TEMPERATURE = 0x82;
    public static final int KEY_SPO2 = 0x83;
    public static final int KEY_HRV = 0x84;
    public static final int KEY_ACCELERATION = 0x85;

    public FBKProtocolArmBand(FBKProtocolBaseCallBack callBack) {
        m_protocolBaseCallBack = callBack;
    }

    @Override
    public void receiveApiCmd(int cmdNumber, Object value) {
        // cmdNumber indexes the enum directly; a number outside 0 to 22 throws
        // ArrayIndexOutOfBoundsException.
        FBKArmBandCmd cmd = FBKArmBandCmd.values()[cmdNumber];
        // Every command is first given a one-byte value payload, except SetHrvTime, which gets two
        // bytes.
        byte[] payload = valueBytes(value, cmd == FBKArmBandCmd.ArmBandCmdSetHrvTime ? 2 : 1);
        // A List value replaces that payload with 4 bytes per zone: each bound cast to a single
        // byte, so 300 becomes 44, then the show time as two bytes from intBytes; three zones give
        // 12 bytes.
        if (value instanceof List) {
            List<FBKArmBandPrivate> zones = (List<FBKArmBandPrivate>) value;
            payload = new byte[zones.size() * 4];
            for (int i = 0; i < zones.size(); i++) {
                payload[i * 4] = (byte) zones.get(i).getHeartZone1();
                payload[i * 4 + 1] = (byte) zones.get(i).getHeartZone2();
                System.arraycopy(intBytes(zones.get(i).getShowTime(), 2), 0, payload, i * 4 + 2, 2);
            }
        }
        writeCommand(cmdNumber, payload);
    }

    @Override
    public void receiveBleData(BluetoothGattCharacteristic characteristic) {
        // Device-information reads and live heart rate on 0x2A37 are finished by the base class
        // and go no further.
        if (analyticalDeviceInfo(characteristic) || analyticalHeartRate(characteristic, FBKResultType.ResultRealTimeHR)) {
            return;
        }
        byte[] value = characteristic.getValue();
        if (FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.UUID_COMMON_NOTIFY)
                || FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.UUID_ARMBAND_NOTIFYA3)) {
            if (checkFrame(value)) {
                analyticalFrame(value);
            }
        }
    }

    /**
     * A frame shorter than its key needs is dropped.
     */
    private void analyticalFrame(byte[] frame) {
        int key = frame[0] & 0xff;
        // The key byte and the last byte are not counted: a 5-byte frame gives a length of 3.
        int length = frame.length - 2;
        Object result = null;
        FBKResultType type = null;
        if (key == KEY_STEP_FREQUENCY && length >= 2) {
            Map<String, String> map = new HashMap<>();
            map.put("stepFrequency", String.valueOf(readInt(frame, 1, 2)));
            result = map;
            type = FBKResultType.ResultRTStepFrequency;
        } else if (key == KEY_TEMPERATURE && length >= 4) {
            // Both readings in hundredths of a degree Celsius, signed.
            Map<String, String> map = new HashMap<>();
            // The short cast restores the sign, so a raw 65336 becomes -200 and then -2.0, while
            // 2534 gives 25.34.
            map.put("surfaceTemperature", String.valueOf((short) readInt(frame, 1, 2) / 100.0));
            map.put("ambientTemperature", String.valueOf((short) readInt(frame, 3, 2) / 100.0));
            result = map;
            type = FBKResultType.ResultRTTem;
        } else if (key == KEY_SPO2 && length >= 2) {
            Map<String, String> map = new HashMap<>();
            // SpO2 and the heart rate beside it are one byte each, in bytes 1 and 2.
            map.put("spo2", String.valueOf(readInt(frame, 1, 1)));
            map.put("heartRate", String.valueOf(readInt(frame, 2, 1)));
            result = map;
            type = FBKResultType.ResultRTSPO2;
        } else if (key == KEY_HRV && length >= 2) {
            Map<String, Object> map = new HashMap<>();
            map.put("hrv", String.valueOf(readInt(frame, 1, 2)));
            result = map;
            type = FBKResultType.ResultHRVData;
        } else if (key == KEY_ACCELERATION && length >= 6 && length % 6 == 0) {
            result = axisList(frame, 1, length / 6);
            type = FBKResultType.ResultAcceleration;
        } else if (key >= 1 && key <= FBKArmBandCmd.values().length) {
            analyticalReply(FBKArmBandCmd.values()[key - 1], frame, length);
            return;
        }
        // Unknown keys and frames too short for their key leave type null, so nothing is reported.
        if (type != null) {
            m_protocolBaseCallBack.analyticalBleData(result, type.ordinal(), this);
        }
    }

    /**
     * The band's answer to one of its commands.
     */
    private void analyticalReply(FBKArmBandCmd cmd, byte[] frame, int length) {
        Object result = true;
        FBKResultType type;
        switch (cmd) {
            case ArmBandCmdFiveZone:
            case ArmBandCmdOpenShow:
            case ArmBandCmdCloseShow:
                // The band's own flag: 1 done, 0 refused.
                if (length < 1) {
                    return;
                }
                // The length check guarantees frame[1] exists; any value other than 1 counts as
                // refused.
                result = frame[1] == 1;
                type = cmd == FBKArmBandCmd.ArmBandCmdFiveZone ? FBKResultType.FBKArmBandResultFiveZone
                        : cmd == FBKArmBandCmd.ArmBandCmdOpenShow ? FBKResultType.FBKArmBandResultOpenShow : FBKResultType.FBKArmBandResultCloseShow;
                break;
            case ArmBandCmdGetMacAddress: {
                if (length < 6) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                // Bytes 1 to 6 become the 12-character lower-case MAC string.
                String mac = FBKSpliceBle.bytesToHexString(java.util.Arrays.copyOfRange(frame, 1, 7)).toLowerCase();
                map.put("macString", mac);
                // The OTA address keeps the first five bytes and adds one to the last, wrapping to
                // 00: ending ff gives ending 00, and ending 10 gives ending 11.
                map.put("OTAMacString", mac.substring(0, 10) + String.format("%02x", (frame[6] + 1) & 0xff));
                result = map;
                type = FBKResultType.ResultMacAddress;
                break;
            }
            case ArmBandCmdGetVersion: {
                if (length < 9) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                String[] names = {"hardwareVersion", "firmwareVersion", "softwareVersion"};
                for (int i = 0; i < 3; i++) {
                    // Three versions of three bytes each, hardware at bytes 1 to 3, firmware at 4
                    // to 6 and software at 7 to 9, so bytes 1, 2, 3 give "V1.2.3".
                    map.put(names[i], "V" + (frame[1 + i * 3] & 0xff) + "." + (frame[2 + i * 3] & 0xff) + "." + (frame[3 + i * 3] & 0xff));
                }
                result = map;
                type = FBKResultType.ResultAllVersion;
                break;
            }
            default:
                // Other commands pass the name after "Cmd", for example "SetTime" for
                // ArmBandCmdSetTime, with the whole frame to analyticalBandReply.
                analyticalBandReply(cmd.name().substring(cmd.name().indexOf("Cmd") + 3), frame);
                return;
        }
        m_protocolBaseCallBack.analyticalBleData(result, type.ordinal(), this);
    }
}
