/*
 * Drives FBKApiArmBand against the test device and checks four things. Commands must put exact
 * frames on the wire. Notified frames must reach their callbacks with decoded values. An HRV
 * session must average the heart-rate readings taken between its start and its end, including when
 * the link drops. Frames that fail a check must raise no callback at all.
 */
package com.belnolix.fitblekit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.belnolix.fitblekit.API.ArmBand.FBKApiArmBand;
import com.belnolix.fitblekit.API.ArmBand.FBKApiArmBandCallBack;
import com.belnolix.fitblekit.Protocol.ArmBand.FBKArmBandPrivate;

import org.junit.Before;
import org.junit.Test;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class ArmBandTest extends DeviceTest {
    public ArmBandTest() {
        // Each recorded write is cut at 37 characters, which drops the 36-character characteristic
        // UUID and its space and leaves only the frame's hex, as the untrimmed writes in
        // BleLinkTest show.
        super(w -> w.substring(37));
    }
    FBKApiArmBand armBand;

    @Before
    public void connectDevice() throws Exception {
        // Runs before every test, so each one starts with a connected band whose callbacks the
        // recorder logs by name.
        armBand = connect(new FBKApiArmBand(activity, recorder.as(FBKApiArmBandCallBack.class)));
    }

    @Test
    public void commandsWriteTheirFrames() {
        armBand.setShock(150);
        armBand.setLightSwitch(true);
        armBand.setHrvTime(300);
        armBand.getShock();
        FBKArmBandPrivate zone = new FBKArmBandPrivate();
        zone.setHeartZone1(100);
        zone.setHeartZone2(120);
        zone.setShowTime(30);
        FBKArmBandPrivate zone2 = new FBKArmBandPrivate();
        zone2.setHeartZone1(120);
        zone2.setHeartZone2(140);
        zone2.setShowTime(60);
        armBand.setPrivateFiveZone(List.of(zone, zone2));
        Calendar calendar = Calendar.getInstance();
        calendar.set(2026, Calendar.DECEMBER, 17, 13, 5, 9);
        armBand.setUTC(calendar.getTime());
        armBand.enterOTAMode();
        // Each frame is the command key, its payload and the low byte of the sum of all bytes
        // before it: 150 is 0x96 and 0x09 + 0x96 = 0x9F. The zone list packs each zone as rate,
        // rate and a two-byte time: 0x64, 0x78, 0x001E, then 0x78, 0x8C, 0x003C. The time frame
        // holds 2026 as 0x07EA, then 0x0C for December, so months count from one, then 17, 13, 5
        // and 9.
        assertEquals(List.of("09969F", "0D010E", "07012C34", "0A0A", "156478001E788C003C4F", "0107EA0C110D05092A", "1313"), writes);
    }

    @Test
    public void bandDataReachesItsCallbacks() {
        device.notify("fd19", hex("810050D1"));
        // 0x50 is 80, and 0x81 + 0x00 + 0x50 = 0xD1 closes the frame.
        assertEquals("80", ((Map) recorder.last("realTimeStepFrequency")).get("stepFrequency"));
        // 36.50 C on the skin and 26.00 C in the air: 36.5 + 10.5 * 0.1 = 37.55.
        device.notify("fda3", hex("820E420A2804"));
        assertEquals("37.55", ((Map) recorder.last("armBandTemperature")).get("bodyTemperature"));
        device.notify("fda3", hex("8362482D"));
        // 0x62 is 98.
        assertEquals("98", ((Map) recorder.last("armBandSPO2")).get("spo2"));
        device.notify("fda3", hex("850001FFFF001094"));
        // Three signed 16-bit axes: 0x0001, 0xFFFF and 0x0010 read as 1, -1 and 16.
        assertEquals(Map.of("x", "1", "y", "-1", "z", "16"), ((List) recorder.last("accelerationData")).get(0));
        // Four records of 5 bytes, split 15 + 5 over two frames.
        device.notify("fd19", hex("030201657F5A0046657F5A3C4B657F5A785055"));
        device.notify("fd19", hex("030202657F5AB4554E"));
        // The third byte counts the frames up from 01 to 02, and the report comes only after the
        // second. Each record is a four-byte timestamp and a rate byte, so the fourth is
        // 0x657F5AB4 = 1702845108 with 0x55 = 85.
        List records = (List) ((Map) recorder.last("armBandRecord")).get("heartRateRecord");
        assertEquals(4, records.size());
        assertEquals(Map.of("timeStamps", "1702845108", "heartRateNum", "85"),
                Map.of("timeStamps", ((Map) records.get(3)).get("timeStamps"), "heartRateNum", ((Map) records.get(3)).get("heartRateNum")));
        device.notify("fd19", hex("11C80A112233448D"));
        // The reported OTA address is the band's address with its last byte raised by one: 0x44
        // becomes 0x45.
        assertEquals("c80a11223345", ((Map) recorder.last("deviceMacAddress")).get("OTAMacString"));
        device.notify("fd19", hex("0A9601A1"));
        assertEquals("150", ((Map) recorder.last("getShockStatus")).get("shock"));
        device.notify("fd19", hex("150015"));
        // A zero status byte after key 0x15 reports failure, while the bare 0x0808 reply below
        // still counts as success.
        assertFalse((Boolean) recorder.last("setPrivateFiveZone"));
        device.notify("fd19", hex("0808"));
        assertEquals(true, recorder.last("setAgeStatus"));
    }

    @Test
    public void hrvAveragesTheReadingsBetweenStartAndEnd() {
        armBand.enterHRVMode(true);
        // Standard 0x2A37 layout: flags 0x10 mean an 8-bit rate (0x48 = 72) followed by RR
        // intervals, and 0x0400/1024 s is 1000 ms each.
        device.notify("2a37", hex("104800040004"));
        // 16-bit rate, energy expended, one RR of 0x0300/1024 s.
        device.notify("2a37", hex("194C000A000003"));
        device.notify("fda3", hex("84003701BC"));
        // The result is the second argument. Its rate is (72 + 76) / 2 = 74 and its hrv is 0x37 =
        // 55, delivered once the 0x84 frame arrives.
        Map result = (Map) recorder.last("HRVResultData", 1);
        assertEquals("74", result.get("heartRate"));
        assertEquals("55", result.get("hrv"));

        armBand.enterHRVMode(true);
        // The result kept from the last session outlives the next start.
        assertEquals(List.of("1000", "1000", "750"), result.get("RRIInterval"));
        device.notify("2a37", hex("0050"));
        // A new session is open, yet each reading still reaches realTimeHeartRate; this one
        // carries no RR field.
        assertEquals(Map.of("heartRate", "80"), recorder.last("realTimeHeartRate"));
        armBand.enterHRVMode(false);
        // A session ended after one reading averages to that reading.
        assertEquals("80", ((Map) recorder.last("HRVResultData", 1)).get("heartRate"));

        armBand.enterHRVMode(true);
        device.notify("2a37", hex("10460004"));
        device.drop();
        // A dropped link closes the open session: the first argument turns false, while the second
        // still carries its readings, rate 70 and one 1000 ms interval.
        assertEquals(false, recorder.last("HRVResultData"));
        assertEquals("70", ((Map) recorder.last("HRVResultData", 1)).get("heartRate"));
        assertEquals(List.of("1000"), ((Map) recorder.last("HRVResultData", 1)).get("RRIInterval"));
    }

    @Test
    public void malformedFramesChangeNothing() {
        // The four frames each fail one check: a wrong sum (0x05 for 0x04), a key with no payload,
        // a short MAC reply with a wrong sum, and a 0x2A37 frame whose flags call for a 16-bit
        // rate it lacks. An unchanged call count proves that none of them reached any callback.
        int calls = recorder.names.size();
        device.notify("fda3", hex("820E420A2805"));
        device.notify("fda3", hex("8383"));
        device.notify("fd19", hex("11C80AE5"));
        device.notify("2a37", hex("01"));
        assertEquals(calls, recorder.names.size());
    }
}
