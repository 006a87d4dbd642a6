package com.belnolix.fitblekit.Protocol.Base;

import android.bluetooth.BluetoothGattCharacteristic;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The base of every device protocol. The manager hands it every characteristic the device
 * reports and every API command; a subclass turns commands into frames and frames into results.
 */
public class FBKProtocolBase {
    protected FBKProtocolBaseCallBack m_protocolBaseCallBack;

    public void receiveBleData(BluetoothGattCharacteristic characteristic) {
    }

    private final ByteArrayOutputStream m_joinedData = new ByteArrayOutputStream();
    private int m_joinedKey = -1;
    private int m_joinedNumber = 0;

    /**
     * A payload spread over several frames: each frame is the key, the number of frames, the
     * frame's number (from 1), then its part. Gives the whole payload when the last frame comes,
     * null before; a frame out of order drops the transfer. The caller hears Blesynchronizing at
     * the first frame of a longer transfer and BleSyncOver at its end, or when it is dropped.
     */
    protected byte[] joinFrames(byte[] frame) {
        if (frame.length < 4) {
            return null;
        }
        int key = frame[0] & 0xff;
        int total = frame[1] & 0xff;
        int number = frame[2] & 0xff;
        if (number == 1) {
            m_joinedData.reset();
            m_joinedKey = key;
            m_joinedNumber = 0;
            if (total > 1) {
                m_protocolBaseCallBack.synchronizationStatus(FBKBleDeviceStatus.Blesynchronizing, this);
            }
        }
        if (key != m_joinedKey || number != m_joinedNumber + 1 || number > total) {
            if (m_joinedKey != -1 && m_joinedNumber > 0) {
                m_protocolBaseCallBack.synchronizationStatus(FBKBleDeviceStatus.BleSyncOver, this);
            }
            m_joinedKey = -1;
            return null;
        }
        m_joinedNumber = number;
        m_joinedData.write(frame, 3, frame.length - 4);
        if (number < total) {
            return null;
        }
        m_joinedKey = -1;
        if (total > 1) {
            m_protocolBaseCallBack.synchronizationStatus(FBKBleDeviceStatus.BleSyncOver, this);
        }
        return m_joinedData.toByteArray();
    }

    public void receiveApiCmd(int cmdNumber, Object value) {
    }

    /**
     * An arm band's or strap's answer to a command they share, named as their commands are after
     * "Cmd": the heart-rate records, the shock setting, or the acknowledgement of a setting.
     * Records are 5 bytes, the time (epoch seconds, 4 bytes) and the heart rate, over as many
     * frames as they take, given as FBKHRRecordAnaly reads them. The shock setting is the heart
     * rate that sets it off and its switch. Any other command is left alone.
     */
    protected void analyticalBandReply(String command, byte[] frame) {
        Object result = true;
        FBKResultType type;
        switch (command) {
            case "GetTotalRecord": {
                byte[] data = joinFrames(frame);
                List<Map<String, String>> records = data == null ? null : records(data, new String[]{"timeStamps:4", "heartRateNum:1"});
                if (records == null) {
                    return;
                }
                Map<String, Object> map = new HashMap<>();
                map.put("heartRateRecord", records);
                result = map;
                type = FBKResultType.ResultRecordData;
                break;
            }
            case "GetShock": {
                if (frame.length < 4) {
                    return;
                }
                Map<String, String> map = new HashMap<>();
                map.put("shock", String.valueOf(readInt(frame, 1, 1)));
                map.put("shockSwitch", String.valueOf(readInt(frame, 2, 1)));
                result = map;
                type = FBKResultType.ResultGetShock;
                break;
            }
            case "SetAge": type = FBKResultType.ResultSetAge; break;
            case "SetShock": type = FBKResultType.ResultSetShock; break;
            case "CloseShock": type = FBKResultType.ResultCloseShock; break;
            case "MaxInterval": type = FBKResultType.ResultMaxInterval; break;
            case "LightSwitch": type = FBKResultType.ResultLightSwitch; break;
            case "ColorShock": type = FBKResultType.ResultColorShock; break;
            case "ColorInterval": type = FBKResultType.ResultColorInterval; break;
            case "ClearRecord": type = FBKResultType.ResultClearRecord; break;
            default:
                return;
        }
        m_protocolBaseCallBack.analyticalBleData(result, type.ordinal(), this);
    }

    /**
     * Epoch seconds as the local time the results give, "yyyy-MM-dd HH:mm:ss".
     */
    protected static String timeString(long epochSeconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(epochSeconds * 1000));
    }

    /**
     * Entries of the given fields, each number a decimal String; an entry with "timeStamps" also
     * gets its "createTime". Null when the data is not whole entries.
     */
    protected static List<Map<String, String>> records(byte[] data, String[] fields) {
        String[] names = new String[fields.length];
        int[] widths = new int[fields.length];
        int size = 0;
        for (int i = 0; i < fields.length; i++) {
            names[i] = fields[i].split(":")[0];
            widths[i] = Integer.parseInt(fields[i].split(":")[1]);
            size += widths[i];
        }
        if (data.length % size != 0) {
            return null;
        }
        List<Map<String, String>> records = new ArrayList<>();
        for (int start = 0; start < data.length; start += size) {
            Map<String, String> record = new HashMap<>();
            int index = start;
            for (int i = 0; i < fields.length; i++) {
                record.put(names[i], String.valueOf(readInt(data, index, widths[i])));
                index += widths[i];
            }
            if (record.containsKey("timeStamps")) {
                record.put("createTime", timeString(Long.parseLong(record.get("timeStamps"))));
            }
            records.add(record);
        }
        return records;
    }

    /**
     * Samples of three signed 2-byte axes, x, y and z, from start.
     */
    protected static List<Map<String, String>> axisList(byte[] frame, int start, int count) {
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Map<String, String> axis = new HashMap<>();
            axis.put("x", String.valueOf((short) readInt(frame, start + i * 6, 2)));
            axis.put("y", String.valueOf((short) readInt(frame, start + i * 6 + 2, 2)));
            axis.put("z", String.valueOf((short) readInt(frame, start + i * 6 + 4, 2)));
            list.add(axis);
        }
        return list;
    }

    /**
     * The link failed: a subclass drops what it was in the middle of.
     */
    public void bleErrorReconnect() {
        m_joinedKey = -1;
    }

    /**
     * Reports the standard battery and device-information reads as their FBKResultType, for the
     * protocols whose results are FBKResultType ordinals. Returns false for any other
     * characteristic.
     */
    protected boolean analyticalDeviceInfo(BluetoothGattCharacteristic characteristic) {
        byte[] value = characteristic.getValue();
        if (value == null) {
            return false;
        }
        if (FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.UUID_COMMON_POWER)) {
            if (value.length == 0) {
                return true;
            }
            m_protocolBaseCallBack.analyticalBleData(value[0] & 0xff, FBKResultType.ResultPower.ordinal(), this);
            return true;
        }
        if (FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.UUID_COMMON_SYSTEMID)) {
            m_protocolBaseCallBack.analyticalBleData(value, FBKResultType.ResultSystemData.ordinal(), this);
            return true;
        }
        FBKResultType type = null;
        if (FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.UUID_COMMON_FIRMVERSION)) {
            type = FBKResultType.ResultFirmVersion;
        } else if (FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.UUID_COMMON_HARDVERSION)) {
            type = FBKResultType.ResultHardVersion;
        } else if (FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.UUID_COMMON_SOFTVERSION)) {
            type = FBKResultType.ResultSoftVersion;
        } else if (FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.UUID_COMMON_MODEL)) {
            type = FBKResultType.ResultModelString;
        } else if (FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.UUID_COMMON_SERIAL)) {
            type = FBKResultType.ResultSerialNumber;
        } else if (FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.UUID_COMMON_MANUFACTURER)) {
            type = FBKResultType.ResultManufacturerName;
        }
        if (type == null) {
            return false;
        }
        m_protocolBaseCallBack.analyticalBleData(new String(value, StandardCharsets.UTF_8), type.ordinal(), this);
        return true;
    }

    /**
     * Heart Rate Measurement (0x2A37): flags, the rate in 8 or 16 bits (little-endian, as all its fields), the energy expended if
     * flagged, then RR intervals in 1/1024 s. Gives "heartRate" as a String and, when the frame
     * has RR intervals, "interval" as their List of milliseconds, reported as the given type.
     * Returns false for any other characteristic; a frame too short is dropped.
     */
    protected boolean analyticalHeartRate(BluetoothGattCharacteristic characteristic, FBKResultType type) {
        if (!FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.UUID_HEARTRATE_NOTIFY)) {
            return false;
        }
        Map<String, Object> heartRate = heartRateMap(characteristic.getValue());
        if (heartRate != null) {
            m_protocolBaseCallBack.analyticalBleData(heartRate, type.ordinal(), this);
        }
        return true;
    }

    private static Map<String, Object> heartRateMap(byte[] value) {
        if (value == null || value.length < 2) {
            return null;
        }
        int flags = value[0] & 0xff;
        boolean isWideRate = (flags & 0x01) != 0;
        int index = isWideRate ? 3 : 2;
        if (value.length < index) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("heartRate", String.valueOf(littleEndian(value, 1, isWideRate ? 2 : 1)));
        if ((flags & 0x08) != 0) {
            index += 2;
        }
        if ((flags & 0x10) != 0) {
            List<String> intervals = new ArrayList<>();
            for (; index + 1 < value.length; index += 2) {
                intervals.add(String.valueOf(Math.round(littleEndian(value, index, 2) * 1000.0 / 1024)));
            }
            map.put("interval", intervals);
        }
        return map;
    }

    /**
     * Writes a command as a private frame whose key is its command number plus one; the device
     * answers with a frame that starts with the same key.
     */
    protected void writeCommand(int cmdNumber, byte[] payload) {
        m_protocolBaseCallBack.writeBleData(buildFrame(cmdNumber + 1, payload), this);
    }

    /**
     * The devices' private frame: the key byte, the payload, then the low eight bits of the sum
     * of all bytes before it.
     */
    public static byte[] buildFrame(int key, byte... payload) {
        byte[] frame = new byte[payload.length + 2];
        frame[0] = (byte) key;
        System.arraycopy(payload, 0, frame, 1, payload.length);
        frame[frame.length - 1] = (byte) checksum(frame);
        return frame;
    }

    /**
     * True when a private frame holds a key and a checksum and its checksum is right.
     */
    public static boolean checkFrame(byte[] frame) {
        if (frame == null || frame.length < 2) {
            return false;
        }
        return checksum(frame) == (frame[frame.length - 1] & 0xff);
    }

    /**
     * The low eight bits of the sum of every byte but the last, the checksum's place.
     */
    private static int checksum(byte[] frame) {
        int sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum += frame[i] & 0xff;
        }
        return sum & 0xff;
    }

    /**
     * A command's value as a frame payload: a Boolean as 0/1, an Integer in intLength bytes, a
     * String as its UTF-8 bytes, a Date as dateBytes gives it; anything else, "" included, as
     * nothing.
     */
    public static byte[] valueBytes(Object value, int intLength) {
        if (value instanceof Boolean) {
            return new byte[]{(byte) ((Boolean) value ? 1 : 0)};
        } else if (value instanceof Integer) {
            return intBytes((Integer) value, intLength);
        } else if (value instanceof String) {
            return ((String) value).getBytes(StandardCharsets.UTF_8);
        } else if (value instanceof Date) {
            return dateBytes((Date) value);
        }
        return new byte[0];
    }

    /**
     * A date as the devices take it: year (2 bytes), month, day, hour, minute, second, local time.
     */
    public static byte[] dateBytes(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        byte[] year = intBytes(calendar.get(Calendar.YEAR), 2);
        return new byte[]{year[0], year[1], (byte) (calendar.get(Calendar.MONTH) + 1), (byte) calendar.get(Calendar.DAY_OF_MONTH),
                (byte) calendar.get(Calendar.HOUR_OF_DAY), (byte) calendar.get(Calendar.MINUTE), (byte) calendar.get(Calendar.SECOND)};
    }

    /**
     * A number as big-endian bytes, for frame payloads.
     */
    public static byte[] intBytes(long value, int length) {
        byte[] bytes = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            bytes[i] = (byte) value;
            value >>= 8;
        }
        return bytes;
    }

    /**
     * A big-endian unsigned number read from a frame.
     */
    public static long readInt(byte[] frame, int start, int length) {
        long value = 0;
        for (int i = start; i < start + length; i++) {
            value = (value << 8) | (frame[i] & 0xff);
        }
        return value;
    }

    /**
     * A little-endian unsigned number, as the Bluetooth SIG characteristics give them.
     */
    protected static long littleEndian(byte[] value, int start, int length) {
        long number = 0;
        for (int i = start + length - 1; i >= start; i--) {
            number = (number << 8) | (value[i] & 0xff);
        }
        return number;
    }
}
