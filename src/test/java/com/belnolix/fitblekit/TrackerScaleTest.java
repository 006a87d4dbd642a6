/*
 * Checks that the tracker and scale APIs turn settings calls into written frames and incoming
 * frames into callbacks. Each test connects an API whose callback interface is backed by recorder.
 * It then either compares the accumulated writes with expected hex frames, or feeds frames to
 * device.notify and reads recorder's latest value for each callback name. Several payloads reuse
 * one timestamp, 6553F100, which is 1700000000.
 */
package com.belnolix.fitblekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belnolix.fitblekit.API.NewScale.FBKApiNewScale;
import com.belnolix.fitblekit.API.NewScale.FBKApiNewScaleCallBack;
import com.belnolix.fitblekit.API.NewScale.FBKWeightUnits;
import com.belnolix.fitblekit.API.NewTracker.FBKApiNewTracker;
import com.belnolix.fitblekit.API.NewTracker.FBKApiNewTrackerCallBack;
import com.belnolix.fitblekit.API.NewTracker.FBKMusicStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaAlarm;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaNotice;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaSitWater;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaUserInfo;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class TrackerScaleTest extends DeviceTest {
    public TrackerScaleTest() {
        super(w -> w.substring(37));
    }

    /**
     * Connects a fresh tracker whose callbacks are all recorded by name; tests that read recorder
     * call this first.
     */
    FBKApiNewTracker tracker() throws Exception {
        return connect(new FBKApiNewTracker(activity, recorder.as(FBKApiNewTrackerCallBack.class)));
    }

    /**
     * Builds an enabled alarm on days mask 0x1F; its fields appear as bytes in the alarm frame,
     * e.g. 01 01 07 1E 1F for id 1 at 7:30.
     */
    static FBKParaAlarm alarm(int id, int hour, int minute) {
        FBKParaAlarm alarm = new FBKParaAlarm();
        alarm.setAlarmId(id);
        alarm.setAlarmSwitch(true);
        alarm.setHour(hour);
        alarm.setMinute(minute);
        alarm.setRepeatDays(0x1F);
        return alarm;
    }

    @Test
    public void trackerSettingsWriteTheirFrames() throws Exception {
        FBKApiNewTracker tracker = tracker();
        FBKParaUserInfo user = new FBKParaUserInfo();
        user.setWeight(70.5);
        user.setHeight(175);
        user.setAge(30);
        user.setGender(1);
        user.setStepsTarget(10000);
        tracker.setUserInfo(user);
        FBKParaSitWater water = new FBKParaSitWater();
        water.setRemindSwitch(true);
        water.setIntervalTime(90);
        water.setStartHour(9);
        water.setEndHour(18);
        tracker.setWaterInfo(water);
        FBKParaNotice notice = new FBKParaNotice();
        notice.setSmsSwitch(true);
        tracker.setNoticeInfo(notice);
        tracker.setAlarmInfo(List.of(alarm(1, 7, 30), alarm(2, 22, 0)));
        tracker.setBikeInfo(12.5);
        tracker.openTakePhoto(true);
        tracker.getSleepRecord();
        // Expected frames mirror the values above in call order: weight 70.5 as 02C1 (705), height
        // AF (175), age 1E (30), steps 00002710 (10000), water interval 005A (90), bike 12.5 as
        // 04E2 (1250).
        assertEquals(List.of(hex(frame("0202C1AF1E0100002710")), hex(frame("0401005A09001200")),
                hex(frame("06000100")), hex(frame("070101071E1F020116001F")), hex(frame("08000004E2")), hex(frame("0B01")), hex(frame("13"))), writes);
    }

    /**
     * Renders bytes as the hex text that writes holds, so frames compare as strings.
     */
    static String hex(byte[] bytes) {
        return com.belnolix.fitblekit.Tools.FBKSpliceBle.bytesToHexString(bytes);
    }

    @Test
    public void trackerDataReachesItsCallbacks() throws Exception {
        tracker();
        // 0x0048 is 72, reported as text.
        device.notify("2a37", hex("0048"));
        assertEquals(Map.of("heartRate", "72"), recorder.last("realTimeHeartRate"));
        device.notify("fd19", frame("8101"));
        assertEquals(true, recorder.last("findPhone"));
        device.notify("fd19", frame("82"));
        assertEquals(1, recorder.names.stream().filter("takePhoto"::equals).count());
        device.notify("fd19", frame("8303"));
        // The byte 03 after command 83 selects the fourth music status.
        assertEquals(FBKMusicStatus.values()[3], recorder.last("musicStatus"));
        device.notify("fd19", frame("846553F100"));
        // Only the length of the text made from timestamp 6553F100 is checked.
        assertEquals(19, ((String) recorder.last("lastSyncTime")).length());
        // 000003E8, 000002EE and 0032 are 1000 steps, 750 distance and 50 calories.
        device.notify("fd19", frame("85000003E8000002EE0032"));
        assertEquals(Map.of("steps", "1000", "distance", "750", "calories", "50"), recorder.last("realTimeSteps"));
    }

    @Test
    public void recordsNameTheirKindAndSpanFrames() throws Exception {
        tracker();
        String entry = "6553F100000003E8000002EE0032";
        // The everyday records: two entries, the second split across the second and third frames.
        device.notify("fd19", frame("140301" + entry));
        // The entry is cut after its first two bytes, so frames must be joined before decoding.
        device.notify("fd19", frame("140302" + entry.substring(0, 4)));
        device.notify("fd19", frame("140303" + entry.substring(4)));
        Map record = (Map) recorder.last("recordDetailData");
        assertEquals("everyday", record.get("recordType"));
        List<Map> records = (List<Map>) record.get("records");
        assertEquals(2, records.size());
        // Both entries come from the same bytes, so a proper join makes them equal.
        assertEquals(records.get(0), records.get(1));
        assertEquals("1000", records.get(0).get("steps"));
        assertEquals("1700000000", records.get(0).get("timeStamps"));
        // After the last frame the connection status reports the sync as over.
        assertEquals(FBKBleDeviceStatus.BleSyncOver, recorder.last("bleConnectStatus"));

        // None of the four frames below may produce a callback, so the count of recorded calls
        // must stay put.
        int calls = recorder.names.size();
        device.notify("fd19", frame("8309"));
        device.notify("fd19", frame("0F0101" + "6553F10003"));
        device.notify("fd19", hex("81010000"));
        device.notify("fd19", frame("5A"));
        assertEquals(calls, recorder.names.size());
    }

    @Test
    public void scaleWeightAndRecords() throws Exception {
        FBKApiNewScale scale = connect(new FBKApiNewScale(activity, recorder.as(FBKApiNewScaleCallBack.class)));
        scale.setScaleUnit(FBKWeightUnits.WeightUnitsLB);
        scale.getWeightRecord();
        assertEquals(List.of("020103", "030407"), writes);
        device.notify("fd19", frame("811C5B0101"));
        // 1C5B is 7259, shown as 72.59; the next 01 picks WeightUnitsLB and the last 01 means
        // stable.
        assertEquals(Map.of("weight", "72.59", "unit", "WeightUnitsLB", "isStable", "true"), recorder.last("realTimeWeight"));
        // A unit the scale does not have.
        device.notify("fd19", frame("81" + "1C5B0901"));
        assertEquals(1, recorder.names.stream().filter("realTimeWeight"::equals).count());
        // No record has arrived yet, so the weight frames above raised none.
        assertNull(recorder.last("weightRecord"));
        device.notify("fd19", frame("030101" + "6553F1001C5B00" + "6553F2001C2900"));
        List<Map> records = (List<Map>) ((Map) recorder.last("weightRecord")).get("weightRecord");
        // The second entry has timestamp 6553F200 and weight 1C29, which is 7209, shown as 72.09.
        assertEquals(List.of("72.59", "72.09"), List.of(records.get(0).get("weight"), records.get(1).get("weight")));
        assertEquals("1700000000", records.get(0).get("timeStamps"));
    }
}
