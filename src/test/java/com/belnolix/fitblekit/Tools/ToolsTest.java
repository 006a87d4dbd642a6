/*
 * Checks FBKHRRecordAnaly, FBKToolSport, FBKSpliceBle and the chart axis helpers through their
 * public methods, using small worked inputs and no device.
 */
package com.belnolix.fitblekit.Tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.Test;

public class ToolsTest {
    @Test
    public void womensCaloriesSubtractWeight() {
        // (30*0.074 - 60*0.1263 + 120*0.4472 - 20.4022) * 0.0039834 * 60 = 6.67 kcal.
        assertEquals(6.67, FBKHRRecordAnaly.getCalories(false, 30, 60, 120, 60), 0.01);
        // With the other flag value, weight 70 and 120 minutes, the result is 19.4.
        assertEquals(19.4, FBKHRRecordAnaly.getCalories(true, 30, 70, 120, 120), 0.1);
    }

    @Test
    public void recordTimeAxisStartsAtZero() {
        List<Map<String, Object>> records = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Map<String, Object> record = new HashMap<>();
            // Timestamps two seconds apart; the axis must start at 0 and end under 10.
            record.put("timeStamps", String.valueOf(1700000000 + i * 2));
            record.put("createTime", "2023-11-14 22:13:2" + i * 2);
            record.put("heartRateNum", String.valueOf(100 + i * 40));
            records.add(record);
        }
        Map<String, Object> result = FBKHRRecordAnaly.analyEveryRecord(records, true, 30, 70, 200, 1);
        List<?> times = (List<?>) result.get("timeDetail");
        assertEquals(0.0, Double.parseDouble(times.get(0).toString()), 0);
        assertTrue(Double.parseDouble(times.get(times.size() - 1).toString()) < 10);
    }

    @Test
    public void rideCaloriesAndSlope() {
        FBKToolSport sport = new FBKToolSport();
        // No distance gives no calories.
        assertEquals(0, sport.speedToCalories(5, 0), 0);
        // 5 m/s is 18 km/h: (0.25 + 0.25 * 8 / 30) * 60 kg * 1 km = 19.0.
        assertEquals(19.0, sport.speedToCalories(5, 1000), 1e-9);
        // The sport object keeps a base point between calls, so these four must stay in order: the
        // 5 % below is measured from 100 m and 10 m, and the step to 120 m still gives 0.
        assertEquals(0, sport.groundSlopeCalc(100, 10), 0);
        assertEquals(0, sport.groundSlopeCalc(120, 11), 0);
        // 3 m up over 60 m: 5 %; a steeper climb is held at 13 %.
        assertEquals(5, sport.groundSlopeCalc(160, 13), 1e-9);
        assertEquals(13, sport.groundSlopeCalc(220, 33), 1e-9);
    }

    @Test
    public void spliceConversions() {
        // Bytes come out as upper-case hex, -1 as FF.
        assertEquals("00FF7F", FBKSpliceBle.bytesToHexString(new byte[]{0, -1, 127}));
        assertEquals(-1, FBKSpliceBle.hexStringToBytes("FF")[0]);
        // True even though everything after the first eight characters differs, and the case
        // differs too.
        assertTrue(FBKSpliceBle.compareUuid(UUID.fromString("0000fd19-0000-1000-8000-00805f9b34fb"), "0000FD19-1111-2222-3333-444444444444"));
        // 0xA1F4 is 1010 0001 1111 0100: bits 13 to 15 are 101 = 5, and bits 0 to 8 are 1 1111
        // 0100 = 500.
        assertEquals(5, FBKSpliceBle.getIntBit(0xA1F4, 13, 15));
        assertEquals(500, FBKSpliceBle.getIntBit(0xA1F4, 0, 8));
        // -1 read as two unsigned bytes is 65535.
        assertEquals(65535, FBKSpliceBle.byteOverflow(-1, 2));
        // Each byte is XORed with the key: F0 ^ FF = 0F.
        assertEquals(0x0F, FBKSpliceBle.encryptionData(new byte[]{(byte) 0xF0}, 0xFF)[0]);
        Map<String, Object> bbq = FBKSpliceBle.bleMacAddress(FBKSpliceBle.decodeManufacturerData(
                FBKSpliceBle.hexStringToBytes("16FF0104C80A11223344A1F4210022002300240025005002010600")));
        // The address comes from the data bytes C8 0A 11 22 33 44, in lower case with colons.
        assertEquals("c8:0a:11:22:33:44", bbq.get("macAddress"));
        assertEquals("80", bbq.get("power"));
    }

    @Test
    public void sportAndHrvChartXLists() {
        // 901 s: a step of 901/300 rounded up, 4.
        assertEquals(List.of("0", "4", "8", "12", "16", "20"), new FBKCalXLine().getSportXList(901));
        // 700 to 900 ms: the midpoint 800, within 300 of it, so 500 to 1100 by 100.
        assertEquals(List.of("500", "600", "700", "800", "900", "1000", "1100"), new FBKCalXLine().getHRVXList(List.of(700.0, 900.0)));
    }

    @Test
    public void everyChartTypeGivesAnAscendingAxis() {
        for (FBKXYChartType type : FBKXYChartType.values()) {
            List<Double> axis = new FBKXYAlgorithms().dataXYAlgorithms(3, 97, type);
            // Each axis must run from at most 3 to at least 97 and rise strictly.
            assertTrue(type + " " + axis, axis.size() > 1 && axis.get(0) <= 3 && axis.get(axis.size() - 1) >= 97);
            for (int i = 1; i < axis.size(); i++) {
                assertTrue(axis.get(i) > axis.get(i - 1));
            }
        }
    }
}
