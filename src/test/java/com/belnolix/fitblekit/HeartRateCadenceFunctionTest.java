package com.belnolix.fitblekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.belnolix.fitblekit.API.BleFunction.BleFunctionType;
import com.belnolix.fitblekit.API.BleFunction.FBKBleFunction;
import com.belnolix.fitblekit.API.BleFunction.FBKBleFunctionCallBack;
import com.belnolix.fitblekit.API.BleFunction.FBKFunction;
import com.belnolix.fitblekit.API.Cadence.FBKApiCadence;
import com.belnolix.fitblekit.API.Cadence.FBKApiCadenceCallBack;
import com.belnolix.fitblekit.API.HeartRate.FBKApiHeartRate;
import com.belnolix.fitblekit.API.HeartRate.FBKApiHeartRateCallBack;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Tools.FBKHRRecordAnaly;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class HeartRateCadenceFunctionTest extends DeviceTest {
    public HeartRateCadenceFunctionTest() {
        super(w -> w.substring(0, 8) + " " + w.substring(37));
    }

    FBKApiHeartRate heartRate() throws Exception {
        return connect(new FBKApiHeartRate(activity, recorder.as(FBKApiHeartRateCallBack.class)));
    }

    @Test
    public void strapHeartRateAndHrv() throws Exception {
        FBKApiHeartRate strap = heartRate();
        // Flags 00 mean an 8-bit rate with no RR intervals: 0x48 is 72.
        device.notify("2a37", hex("0048"));
        assertEquals(Map.of("heartRate", "72"), recorder.last("realTimeHeartRate"));
        strap.enterHRVMode(true);
        // Flag 0x10 adds RR intervals in 1/1024 s, little-endian: rate 0x4C = 76 with 0x0400 =
        // 1024, or 1000 ms; the next frame is rate 80 with 512, or 500 ms.
        device.notify("2a37", hex("104C0004"));
        device.notify("2a37", hex("10500002"));
        strap.enterHRVMode(false);
        Map hrv = (Map) recorder.last("HRHrvResultData", 1);
        assertEquals(true, recorder.last("HRHrvResultData"));
        // 78 is the mean of the two rates, 76 and 80.
        assertEquals("78", hrv.get("heartRate"));

        strap.enterHRVMode(true);
        // The map from the earlier result still holds both intervals after a new start.
        assertEquals(List.of("1000", "500"), hrv.get("RRIInterval"));
        device.notify("2a37", hex("10460004"));
        device.drop();
        assertEquals(false, recorder.last("HRHrvResultData"));
        // After the drop the result holds only the new session's one frame: rate 70 and one
        // interval of 1000 ms.
        assertEquals("70", ((Map) recorder.last("HRHrvResultData", 1)).get("heartRate"));
        assertEquals(List.of("1000"), ((Map) recorder.last("HRHrvResultData", 1)).get("RRIInterval"));
    }

    @Test
    public void strapSettingsWriteFramesAndTheirAcksArrive() throws Exception {
        FBKApiHeartRate strap = heartRate();
        strap.setShock(160);
        strap.setLightSwitch(false);
        strap.resetDeviceName("HR1");
        strap.clearRecord();
        // Each write is a command byte, its parameters and their sum: 03 + A0 (160) gives A3, and
        // 02 with "HR1" as 48 52 31 sums to CD.
        assertEquals(List.of("0000fc21 03A0A3", "0000fc21 070007", "0000fc21 02485231CD", "0000fc21 0A0A"), writes);
        device.notify("fc20", hex("0303"));
        device.notify("fc20", hex("0707"));
        device.notify("fc20", hex("0A0A"));
        // The 04 reply carries the shock level back: A0 is 160, then 01, then the sum A5.
        device.notify("fc20", hex("04A001A5"));
        assertEquals(true, recorder.last("setHRShockStatus"));
        assertEquals(true, recorder.last("setHRLightSwitchStatus"));
        assertEquals(true, recorder.last("clearHRRecordStatus"));
        assertEquals("160", ((Map) recorder.last("getHRShockStatus")).get("shock"));
    }

    @Test
    public void strapRecordsFeedTheRecordAnalysis() throws Exception {
        FBKApiHeartRate strap = heartRate();
        strap.getHeartRateRecord();
        assertEquals("0000fc21 0101", writes.get(0));
        // 63 records two seconds apart, from 100 to 193 bpm, three in each of 21 frames.
        for (int i = 0; i < 63; i += 3) {
            // Each frame is type 01, the frame count 0x15 (21), its own number from 1, three
            // records and a checksum.
            StringBuilder frame = new StringBuilder(String.format("0115%02X", i / 3 + 1));
            for (int k = i; k < i + 3; k++) {
                // A record is a 4-byte big-endian timestamp and one bpm byte; integer division
                // gives rates from 100 up to 100 + 93 = 193.
                frame.append(String.format("%08X%02X", 1700000000 + k * 2, 100 + k * 3 / 2));
            }
            device.notify("fc20", frame(frame.toString()));
        }
        // Blesynchronizing must be reported while frames arrive, and BleSyncOver after the last
        // one.
        assertTrue(recorder.names.contains("bleConnectStatus") && statusesInclude(FBKBleDeviceStatus.Blesynchronizing));
        assertEquals(FBKBleDeviceStatus.BleSyncOver, recorder.last("bleConnectStatus"));
        Map record = (Map) recorder.last("heartRateRecord");
        Map first = (Map) ((List) record.get("heartRateRecord")).get(0);
        assertEquals("1700000000", first.get("timeStamps"));
        assertEquals("100", first.get("heartRateNum"));
        List<Object> analysed = FBKHRRecordAnaly.analyRecordList(record, false, true, 30, 70, 200, 1);
        List<?> times = (List<?>) ((Map) analysed.get(0)).get("timeDetail");
        // The analysis measures time from the first record, so the axis starts at 0.
        assertEquals(0.0, Double.parseDouble(times.get(0).toString()), 0);
        // A transfer dropped part-way, frame 3 after frame 1, still ends.
        device.notify("fc20", frame("010301" + "6553F10048"));
        device.notify("fc20", frame("010303" + "6553F10048"));
        assertEquals(FBKBleDeviceStatus.BleSyncOver, recorder.last("bleConnectStatus"));
    }

    boolean statusesInclude(FBKBleDeviceStatus status) {
        // Compares by reference, which is enough for an enum constant passed as first argument.
        return recorder.values.stream().anyMatch(v -> v[0] == status);
    }

    void cadence() throws Exception {
        connect(new FBKApiCadence(activity, recorder.as(FBKApiCadenceCallBack.class)));
    }

    @Test
    public void cadenceAndSpeedFromCscMeasurements() throws Exception {
        cadence();
        // The first sample only sets the baseline.
        device.notify("2a5b", hex("03640000000004" + "0A000004"));
        assertNull(recorder.last("getCadence"));
        // 5 wheel turns of 2.096 m and 1 crank turn in one second.
        device.notify("2a5b", hex("03690000000008" + "0B000008"));
        // The second sample is wheel 105 and crank 11 at 2048, one second later: one crank turn
        // gives 60 rpm, and five wheel turns give 5 × 2.096 = 10.48.
        assertEquals(60, recorder.last("getCadence"));
        assertEquals(10.48, (Double) recorder.last("getSpeed"), 0.001);
        assertEquals(10.48, (Double) recorder.last("getSpeed", 1), 0.001);
    }

    @Test
    public void cscFlagsChooseTheCounters() throws Exception {
        cadence();
        // Crank only: 2 turns in one second.
        device.notify("2a5b", hex("0201000004"));
        device.notify("2a5b", hex("0203000008"));
        assertEquals(120, recorder.last("getCadence"));
        assertNull(recorder.last("getSpeed"));
        // Wheel only: 5 turns in one second; no cadence comes of it.
        device.notify("2a5b", hex("010A0000000004"));
        device.notify("2a5b", hex("010F0000000008"));
        assertEquals(10.48, (Double) recorder.last("getSpeed"), 0.001);
        assertEquals(1, recorder.names.stream().filter("getCadence"::equals).count());
        // Shorter than its flags say.
        int calls = recorder.names.size();
        // Flags 03 call for 11 bytes in all, and only 5 arrive, so the sample brings no callback.
        device.notify("2a5b", hex("0301020304"));
        assertEquals(calls, recorder.names.size());
    }

    FBKFunction probe(String... uuid16s) throws Exception {
        Recorder probeRecorder = new Recorder();
        connect(new FBKBleFunction(activity, probeRecorder.as(FBKBleFunctionCallBack.class)), uuid16s);
        // The result may come after connect returns, so the test polls for up to 3 s, then waits
        // 100 ms more for the disconnect that follows.
        FBKFunction result = (FBKFunction) probeRecorder.await("deviceFunction", 3000);
        Thread.sleep(100);
        assertEquals(FBKBleDeviceStatus.BleDisconnected, probeRecorder.last("bleConnectStatus"));
        return result;
    }

    @Test
    public void probeClassifiesByCharacteristics() throws Exception {
        // Only 2a37 gives the old type without records; adding fc20 gives records, adding fd19
        // gives the new type, ec09 alone is ECG and not heart rate, and 2a19 alone is other.
        FBKFunction hrOnly = probe("2a37");
        assertEquals(BleFunctionType.FunctionTypeOld, hrOnly.getFunctionType());
        assertFalse(hrOnly.isHaveRecord());
        FBKFunction old = probe("2a37", "fc20");
        assertEquals(BleFunctionType.FunctionTypeOld, old.getFunctionType());
        assertTrue(old.isHaveRecord());
        assertEquals(BleFunctionType.FunctionTypeNew, probe("2a37", "fd19").getFunctionType());
        FBKFunction ecg = probe("ec09");
        assertEquals(BleFunctionType.FunctionTypeECG, ecg.getFunctionType());
        assertFalse(ecg.isHR());
        assertEquals(BleFunctionType.FunctionTypeOther, probe("2a19").getFunctionType());
    }
}
