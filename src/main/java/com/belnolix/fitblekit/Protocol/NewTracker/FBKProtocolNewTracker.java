/*
 * Encodes tracker settings into payloads and decodes the tracker's notifications into callback
 * results. receiveApiCmd turns the value into bytes with paramBytes and passes them to
 * writeCommand. receiveBleData first offers the characteristic to the device-info and heart-rate
 * parsers, then reads checked frames on the common notify. Fixed keys 0x81 to 0x85 become
 * find-phone, photo, music, last-sync and step results. A record key is joined across frames and
 * cut into entries by RECORD_FIELDS. RECORD_TYPES, RECORD_FIELDS and FBKNewTrackerCmd must stay
 * aligned, since one index serves all three.
 */
package com.belnolix.fitblekit.Protocol.NewTracker;

import android.bluetooth.BluetoothGattCharacteristic;

import com.belnolix.fitblekit.API.NewTracker.FBKMusicStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaAlarm;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaNotice;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaSitWater;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaSleep;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaUserInfo;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The tracker's protocol. Live heart rate comes on 0x2A37. Commands go out as private frames whose
 * key is the FBKNewTrackerCmd ordinal plus one. On the common notify come the tracker's own frames
 * (keys from 0x81) and the records, over several frames under the key of their request
 * (FBKProtocolBase.joinFrames): a Map naming the "recordType", with the "records" list.
 */
public class FBKProtocolNewTracker extends FBKProtocolBase {
    /**
     * Tracker-initiated keys start at 0x81, above every command key (1 to 20), so they never
     * collide with a record key.
     */
    public static final int KEY_FIND_PHONE = 0x81;
    public static final int KEY_TAKE_PHOTO = 0x82;
    public static final int KEY_MUSIC = 0x83;
    public static final int KEY_LAST_SYNC = 0x84;
    public static final int KEY_STEPS = 0x85;

    /** The record kinds, in the order of their requests from NTrackerCmdGetTotalRecord on. */
    private static final String[] RECORD_TYPES = {"total", "step", "heartRate", "bike", "train", "sleep", "everyday"};
    /** Each kind's entry: its fields, name:bytes, big-endian. */
    private static final String[][] RECORD_FIELDS = {
            {"totalSteps:4", "totalDistance:4", "totalCalories:4"},
            {"timeStamps:4", "steps:2"},
            {"timeStamps:4", "heartRateNum:1"},
            {"timeStamps:4", "duration:2", "distance:4"},
            {"timeStamps:4", "duration:2", "calories:2", "avgHeartRate:1"},
            {"timeStamps:4", "sleepState:1"},
            {"timeStamps:4", "steps:4", "distance:4", "calories:2"}};

    public FBKProtocolNewTracker(FBKProtocolBaseCallBack callBack) {
        m_protocolBaseCallBack = callBack;
    }

    @Override
    public void receiveApiCmd(int cmdNumber, Object value) {
        writeCommand(cmdNumber, paramBytes(value));
    }

    /**
     * A setting's payload: the fields of its parameter class in order, times as hour and minute.
     */
    private static byte[] paramBytes(Object value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (value instanceof FBKParaUserInfo) {
            FBKParaUserInfo user = (FBKParaUserInfo) value;
            // Weight goes in tenths as 2 bytes, so 72.46 kg becomes 725. The whole user payload is
            // 2 + 3 + 4 = 9 bytes.
            out.writeBytes(intBytes(Math.round(user.getWeight() * 10), 2));
            // Each cast keeps the low 8 bits, so a height of 180 cm goes as 0xB4.
            out.writeBytes(new byte[]{(byte) user.getHeight(), (byte) user.getAge(), (byte) user.getGender()});
            out.writeBytes(intBytes(user.getStepsTarget(), 4));
        } else if (value instanceof FBKParaSleep) {
            FBKParaSleep sleep = (FBKParaSleep) value;
            // Five bytes: switch as 1 or 0, then start and end hour and minute.
            out.writeBytes(new byte[]{(byte) (sleep.isSleepSwitch() ? 1 : 0), (byte) sleep.getStartHour(), (byte) sleep.getStartMinute(),
                    (byte) sleep.getEndHour(), (byte) sleep.getEndMinute()});
        } else if (value instanceof FBKParaSitWater) {
            FBKParaSitWater remind = (FBKParaSitWater) value;
            // Seven bytes: switch, interval in 2 bytes, then four time bytes. Sit and water
            // reminders share this layout and are told apart only by the command number.
            out.write(remind.isRemindSwitch() ? 1 : 0);
            out.writeBytes(intBytes(remind.getIntervalTime(), 2));
            out.writeBytes(new byte[]{(byte) remind.getStartHour(), (byte) remind.getStartMinute(), (byte) remind.getEndHour(), (byte) remind.getEndMinute()});
        } else if (value instanceof FBKParaNotice) {
            FBKParaNotice notice = (FBKParaNotice) value;
            // Three switch bytes in the order call, SMS, app.
            out.writeBytes(new byte[]{(byte) (notice.isCallSwitch() ? 1 : 0), (byte) (notice.isSmsSwitch() ? 1 : 0), (byte) (notice.isAppSwitch() ? 1 : 0)});
        } else if (value instanceof List) {
            // Alarms go back to back, five bytes each, with no count, so an empty list gives an
            // empty payload. Each element is cast to FBKParaAlarm, so any other element type
            // throws ClassCastException.
            for (FBKParaAlarm alarm : (List<FBKParaAlarm>) value) {
                out.writeBytes(new byte[]{(byte) alarm.getAlarmId(), (byte) (alarm.isAlarmSwitch() ? 1 : 0), (byte) alarm.getHour(),
                        (byte) alarm.getMinute(), (byte) alarm.getRepeatDays()});
            }
        } else if (value instanceof Double) {
            // The bike target in hundredths.
            out.writeBytes(intBytes(Math.round((Double) value * 100), 4));
        } else {
            // Any other value, null included, goes through valueBytes with width 1.
            out.writeBytes(valueBytes(value, 1));
        }
        return out.toByteArray();
    }

    @Override
    public void receiveBleData(BluetoothGattCharacteristic characteristic) {
        // Device info and heart rate on 0x2A37 are handled by the base class and stop further
        // parsing.
        if (analyticalDeviceInfo(characteristic) || analyticalHeartRate(characteristic, FBKResultType.ResultRealTimeHR)) {
            return;
        }
        byte[] frame = characteristic.getValue();
        if (!FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.UUID_COMMON_NOTIFY) || !checkFrame(frame)) {
            return;
        }
        int key = frame[0] & 0xff;
        // Payload length without the key and the final byte. Each fixed-key branch checks it
        // against the bytes it reads.
        int length = frame.length - 2;
        // Maps a record key to an index into RECORD_TYPES: key 14 (total) gives 0 and key 20
        // (everyday) gives 6. Lower command keys go negative and 0x81 gives 115, so both fall
        // outside 0 to 6.
        int recordKind = key - 1 - FBKNewTrackerCmd.NTrackerCmdGetTotalRecord.ordinal();
        if (key == KEY_FIND_PHONE && length >= 1) {
            // The find-phone flag is true only when the byte is 1.
            m_protocolBaseCallBack.analyticalBleData(frame[1] == 1, FBKResultType.ResultFindPhone.ordinal(), this);
        } else if (key == KEY_TAKE_PHOTO) {
            // Take-photo carries no data, so the callback gets null.
            m_protocolBaseCallBack.analyticalBleData(null, FBKResultType.ResultTakePhoto.ordinal(), this);
        } else if (key == KEY_MUSIC && length >= 1 && (frame[1] & 0xff) < FBKMusicStatus.values().length) {
            m_protocolBaseCallBack.analyticalBleData(frame[1] & 0xff, FBKResultType.ResultMusicStatus.ordinal(), this);
        } else if (key == KEY_LAST_SYNC && length >= 4) {
            // The four bytes from index 1 are turned into text by timeString.
            m_protocolBaseCallBack.analyticalBleData(timeString(readInt(frame, 1, 4)), FBKResultType.ResultLastSyncTime.ordinal(), this);
        } else if (key == KEY_STEPS && length >= 10) {
            Map<String, String> steps = new HashMap<>();
            steps.put("steps", String.valueOf(readInt(frame, 1, 4)));
            steps.put("distance", String.valueOf(readInt(frame, 5, 4)));
            steps.put("calories", String.valueOf(readInt(frame, 9, 2)));
            m_protocolBaseCallBack.analyticalBleData(steps, FBKResultType.ResultRealTimeSteps.ordinal(), this);
        } else if (recordKind >= 0 && recordKind < RECORD_TYPES.length) {
            // A null from joinFrames, or from records, produces no callback.
            byte[] data = joinFrames(frame);
            // Each entry's layout comes from RECORD_FIELDS by the same index. A step entry, for
            // example, is timeStamps (4 bytes) then steps (2).
            List<Map<String, String>> records = data == null ? null : records(data, RECORD_FIELDS[recordKind]);
            if (records != null) {
                Map<String, Object> map = new HashMap<>();
                // Every kind shares ResultRecordData, so recordType is what tells the caller how
                // to read the records list.
                map.put("recordType", RECORD_TYPES[recordKind]);
                map.put("records", records);
                m_protocolBaseCallBack.analyticalBleData(map, FBKResultType.ResultRecordData.ordinal(), this);
            }
        }
    }
}
