package com.belnolix.fitblekit;

import static com.belnolix.fitblekit.BleLinkTest.MAC;
import static com.belnolix.fitblekit.BleLinkTest.frame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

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
import com.example.FBKDeviceStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrackerScaleTest {
    final List<String> writes = new ArrayList<>();
    final FBKDeviceStandIn device = new FBKDeviceStandIn(w -> writes.add(w.substring(37)));
    final Recorder recorder = new Recorder();
    Activity activity;

    @Before
    public void setUp() {
        activity = FBKDeviceStandIn.startPhone();
    }

    FBKApiNewTracker tracker() throws Exception {
        FBKApiNewTracker tracker = new FBKApiNewTracker(activity, recorder.as(FBKApiNewTrackerCallBack.class));
        tracker.connectBluetooth(MAC);
        device.accept(MAC);
        return tracker;
    }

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
        tracker.setSitInfo(water);
        FBKParaNotice notice = new FBKParaNotice();
        notice.setSmsSwitch(true);
        tracker.setNoticeInfo(notice);
        tracker.setAlarmInfo(List.of(alarm(1, 7, 30), alarm(2, 22, 0)));
        tracker.setBikeInfo(12.5);
        tracker.openTakePhoto(true);
        tracker.getSleepRecord();
        assertEquals(List.of(hex(frame("0202C1AF1E0100002710")), hex(frame("0401005A09001200")), hex(frame("0501005A09001200")),
                hex(frame("06000100")), hex(frame("070101071E1F020116001F")), hex(frame("08000004E2")), hex(frame("0B01")), hex(frame("13"))), writes);
    }

    static String hex(byte[] bytes) {
        return com.belnolix.fitblekit.Tools.FBKSpliceBle.bytesToHexString(bytes);
    }

    @Test
    public void trackerDataReachesItsCallbacks() throws Exception {
        tracker();
        device.notify("2a37", BleLinkTest.hex("0048"));
        assertEquals(Map.of("heartRate", "72"), recorder.last("realTimeHeartRate"));
        device.notify("fd19", frame("8101"));
        assertEquals(true, recorder.last("findPhone"));
        device.notify("fd19", frame("82"));
        assertEquals(1, recorder.names.stream().filter("takePhoto"::equals).count());
        device.notify("fd19", frame("8303"));
        assertEquals(FBKMusicStatus.values()[3], recorder.last("musicStatus"));
        device.notify("fd19", frame("846553F100"));
        assertEquals(19, ((String) recorder.last("lastSyncTime")).length());
        device.notify("fd19", frame("85000003E8000002EE0032"));
        assertEquals(Map.of("steps", "1000", "distance", "750", "calories", "50"), recorder.last("realTimeSteps"));
    }

    @Test
    public void everyRecordKindNamesItselfAndSpansFrames() throws Exception {
        tracker();
        String[] kinds = {"total", "step", "heartRate", "bike", "train", "sleep", "everyday"};
        String[] entries = {"000003E8000002EE00000032", "6553F10003E8", "6553F10048", "6553F1000E1000000FA0",
                "6553F1000E10012C8C", "6553F10002", "6553F100000003E8000002EE0032"};
        for (int kind = 0; kind < kinds.length; kind++) {
            int key = 0x0E + kind;
            String entry = entries[kind];
            // Two entries, the second split across the second and third frames.
            device.notify("fd19", frame(String.format("%02X0301", key) + entry));
            device.notify("fd19", frame(String.format("%02X0302", key) + entry.substring(0, 4)));
            device.notify("fd19", frame(String.format("%02X0303", key) + entry.substring(4)));
            Map record = (Map) recorder.last("recordDetailData");
            assertEquals(kinds[kind], record.get("recordType"));
            List<Map> records = (List<Map>) record.get("records");
            assertEquals(2, records.size());
            assertEquals(records.get(0), records.get(1));
        }
        Map everyday = (Map) ((List) ((Map) recorder.last("recordDetailData")).get("records")).get(0);
        assertEquals("1000", everyday.get("steps"));
        assertEquals("1700000000", everyday.get("timeStamps"));
        assertEquals(FBKBleDeviceStatus.BleSyncOver, recorder.last("bleConnectStatus"));

        int calls = recorder.names.size();
        device.notify("fd19", frame("8309"));
        device.notify("fd19", frame("0F0101" + "6553F10003"));
        device.notify("fd19", BleLinkTest.hex("81010000"));
        device.notify("fd19", frame("5A"));
        assertEquals(calls, recorder.names.size());
    }

    @Test
    public void scaleWeightInEachUnitAndRecords() throws Exception {
        FBKApiNewScale scale = new FBKApiNewScale(activity, recorder.as(FBKApiNewScaleCallBack.class));
        scale.connectBluetooth(MAC);
        device.accept(MAC);
        scale.setScaleUnit(FBKWeightUnits.WeightUnitsLB);
        scale.getWeightRecord();
        assertEquals(List.of("020103", "030407"), writes);
        for (FBKWeightUnits unit : FBKWeightUnits.values()) {
            device.notify("fd19", frame(String.format("811C5B%02X01", unit.ordinal())));
            assertEquals(Map.of("weight", "72.59", "unit", unit.name(), "isStable", "true"), recorder.last("realTimeWeight"));
        }
        device.notify("fd19", frame("81" + "1C5B0901"));
        assertEquals("WeightUnitsJIN", ((Map) recorder.last("realTimeWeight")).get("unit"));
        assertNull(recorder.last("weightRecord"));
        device.notify("fd19", frame("030101" + "6553F1001C5B00" + "6553F2001C2900"));
        List<Map> records = (List<Map>) ((Map) recorder.last("weightRecord")).get("weightRecord");
        assertEquals(List.of("72.59", "72.09"), List.of(records.get(0).get("weight"), records.get(1).get("weight")));
        assertEquals("1700000000", records.get(0).get("timeStamps"));
    }
}
