package com.belnolix.fitblekit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.belnolix.fitblekit.API.ECG.FBKApiECG;
import com.belnolix.fitblekit.API.ECG.FBKApiECGCallBack;
import com.belnolix.fitblekit.Protocol.ECG.Command.ECGShowColor;
import com.belnolix.fitblekit.Tools.ECGAnalyze.FBKECGAnalyze;
import com.belnolix.fitblekit.Tools.ECGAnalyze.FBKECGAnalyzeCallback;
import com.belnolix.fitblekit.Tools.FBKECGFilter;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class EcgTest extends DeviceTest {
    public EcgTest() {
        // Keeps the first 8 characters of the UUID and the hex after the 36-character UUID and its
        // space, so a write on ec0a reads "0000ec0a 010203".
        super(w -> w.substring(0, 8) + " " + w.substring(37));
    }

    /** An ECG at 250 Hz: an R wave every 60/bpm s on a raised baseline, with noise of that size. */
    static double[] ecg(int samples, int bpm, double noise) {
        // A fixed seed keeps the noise the same on each run, and with it every assertion on peaks
        // and rates.
        Random random = new Random(7);
        double[] ecg = new double[samples];
        // Samples per beat: at 75 bpm, 15000 / 75 = 200, which is why peaks and intervals below
        // are checked against 200.
        double beat = 250 * 60.0 / bpm;
        for (int i = 0; i < samples; i++) {
            // Each peak sits in the middle of its beat, so at 75 bpm the first is at sample 100
            // and the k-th at 100 + 200k.
            double fromPeak = (i % beat) - beat / 2;
            ecg[i] = 300 + 100 * Math.sin(i / 150.0) + 1000 * Math.exp(-fromPeak * fromPeak / 8) + noise * random.nextGaussian();
        }
        return ecg;
    }

    /** An 0xA3 frame of sortNo holding the samples from start, count of them. */
    static byte[] a3Frame(int sortNo, double[] ecg, int start, int count) {
        // The length byte counts the whole frame: three header bytes, two per sample and the
        // checksum that frame adds, so 20 samples give 44 (0x2C).
        StringBuilder hex = new StringBuilder(String.format("A3%02X%02X", 4 + count * 2, sortNo));
        for (int i = start; i < start + count; i++) {
            // Each sample goes out as a 16-bit big-endian two's-complement value; the mask keeps a
            // negative sample to four hex digits.
            hex.append(String.format("%04X", (int) Math.round(ecg[i]) & 0xffff));
        }
        return frame(hex.toString());
    }

    FBKApiECG connectedEcg() throws Exception {
        return connect(new FBKApiECG(activity, recorder.as(FBKApiECGCallBack.class)));
    }

    @Test
    public void theThreeFrameKindsReachRealTimeEcg() throws Exception {
        connectedEcg();
        device.notify("ec09", frame("A207000AFFF6"));
        assertEquals(List.of("10", "-10"), recorder.last("realTimeECG"));
        // An 0xA2 frame carries no sort number, and -1 is reported in its place.
        assertEquals(-1, recorder.last("realTimeECG", 1));
        device.notify("ec09", frame("A30605000A"));
        assertEquals(List.of("10"), recorder.last("realTimeECG"));
        assertEquals(5, recorder.last("realTimeECG", 1));
        // 0xA4: each sample byte XORed with length ^ sortNo = 6 ^ 5 = 3.
        device.notify("ec09", frame("A4060503" + "09"));
        assertEquals(List.of("10"), recorder.last("realTimeECG"));
        int calls = recorder.names.size();
        // The same bytes as the 0xA3 frame above but with 00 as checksum where the sum is B8, so
        // no callback may follow.
        device.notify("ec09", hex("A30605000A00"));
        assertEquals(calls, recorder.names.size());
    }

    @Test
    public void heartRateAndHrvFromTheSamples() throws Exception {
        FBKApiECG api = connectedEcg();
        api.enterHRVMode(true);
        double[] ecg = ecg(4000, 75, 5);
        // 4000 samples are 16 s, sent as 200 frames.
        notifyFrames(ecg);
        Map hr = (Map) recorder.last("realTimeHR");
        assertEquals(75, Integer.parseInt((String) hr.get("heartRate")), 2);
        for (Object rr : (List) hr.get("interval")) {
            // Each interval matches the 200-sample beat spacing within 3.
            assertEquals(200, Integer.parseInt((String) rr), 3);
        }
        api.enterHRVMode(false);
        // Stopping HRV reports true with the result map as second argument; a drop during the
        // second session reports false instead.
        assertEquals(true, recorder.last("ECGHrvResultData"));
        Map stopped = (Map) recorder.last("ECGHrvResultData", 1);
        assertEquals(75, Integer.parseInt((String) stopped.get("heartRate")), 2);

        api.enterHRVMode(true);
        notifyFrames(ecg);
        device.drop();
        assertEquals(false, recorder.last("ECGHrvResultData"));
        // Neither result is emptied by the start or the drop after it.
        assertFalse(((List) stopped.get("RRIInterval")).isEmpty());
        assertFalse(((List) ((Map) recorder.last("ECGHrvResultData", 1)).get("RRIInterval")).isEmpty());
    }

    void notifyFrames(double[] ecg) {
        for (int i = 0; i < ecg.length; i += 20) {
            // The sort number has to fit one byte, so it wraps after 255.
            device.notify("ec09", a3Frame(i / 20 % 256, ecg, i, 20));
        }
    }

    @Test
    public void colorAndSwitchCommandsAndTheirAcks() throws Exception {
        FBKApiECG api = connectedEcg();
        api.setDeviceColor(ECGShowColor.ShowColorGreen);
        api.ecgDataSwitch(true);
        // Each command is one byte, its parameter and the sum of both as checksum.
        assertEquals(List.of("0000ec0a 010203", "0000ec0a 020103"), writes);
        device.notify("ec09", frame("0101"));
        device.notify("ec09", frame("0200"));
        // In these acks a second byte of 01 comes out as true and 00 as false.
        assertEquals(true, recorder.last("setColorResult"));
        assertEquals(false, recorder.last("ecgSwitchResult"));
    }

    @Test
    public void analyzeOnItsOwn() {
        Recorder own = new Recorder();
        // The 200 given here matches the size of the ecgFilterResult list checked below.
        FBKECGAnalyze analyze = new FBKECGAnalyze(own.as(FBKECGAnalyzeCallback.class), 200);
        double[] ecg = ecg(3400, 60, 0);
        for (int i = 0; i < ecg.length; i += 20) {
            analyze.ecgRawAnalyzeFilter(a3Frame(1, ecg, i, 20));
        }
        assertEquals(1, ((Map) own.last("realTimeEcg")).get("sortNo"));
        assertEquals(200, ((List) own.last("ecgFilterResult", 1)).size());
        assertEquals(60, Integer.parseInt((String) ((Map) own.last("realTimeHR")).get("heartRate")), 2);
        analyze.ecgRawAnalyzeFilter(hex("A30605000A00"));
        // The bad frame still brings a realTimeEcg call, with null in place of the map; an earlier
        // call with a map is on record too, so null here can only come from this latest call.
        assertNull(own.last("realTimeEcg"));
    }

    @Test
    public void peaksOnANoisySignalAndTheFilter() {
        FBKECGFilter filter = new FBKECGFilter();
        int[] peaks = new int[30];
        java.util.Arrays.fill(peaks, -1);
        double[] ecg = ecg(2000, 75, 60);
        // 2000 samples are 8 s; noise of 60 against R waves of 1000 must still give 75 bpm within
        // 2.
        assertEquals(75, filter.ecgHeartRate(ecg, peaks, 2000), 2);
        assertEquals(10, java.util.Arrays.stream(peaks).filter(p -> p >= 0).count());
        for (int i = 0; i < 10; i++) {
            assertEquals(100 + 200 * i, peaks[i], 3);
        }
        int[] none = new int[30];
        // A silent signal gives 0 bpm.
        assertEquals(0, filter.ecgHeartRate(new double[2000], none, 2000));

        double[] flat = new double[500];
        java.util.Arrays.fill(flat, 800);
        double[] filtered = filter.ecgFilterC(flat);
        assertEquals(500, filtered.length);
        // A constant level of 800 comes out as all zeros of the same length, so a steady offset is
        // removed.
        assertArrayEquals(new double[500], filtered, 1e-9);
    }
}
