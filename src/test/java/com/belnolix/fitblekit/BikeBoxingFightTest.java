/*
 * Checks three frame-based devices whose commands go out on a private write characteristic and
 * whose replies come back as notifications. The bike computer sends FIT file names and data over
 * several numbered frames. The boxing sensor reports punches, records and raw axes, and the fight
 * device reports punch info and acknowledgements. Incoming frames are built with the frame helper;
 * a frame sent raw or cut short must raise nothing.
 */
package com.belnolix.fitblekit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.belnolix.fitblekit.API.BikeComputer.FBKApiBikeComputer;
import com.belnolix.fitblekit.API.BikeComputer.FBKApiBikeComputerCallBack;
import com.belnolix.fitblekit.API.BikeComputer.FBKDeleteFitType;
import com.belnolix.fitblekit.API.Boxing.FBKApiBoxing;
import com.belnolix.fitblekit.API.Boxing.FBKApiBoxingCallBack;
import com.belnolix.fitblekit.API.Fight.FBKApiFight;
import com.belnolix.fitblekit.API.Fight.FBKApiFightCallBack;
import com.belnolix.fitblekit.Protocol.Boxing.FBKBoxingSet;
import com.belnolix.fitblekit.Protocol.Fight.Command.FBKFightSandbag;
import com.belnolix.fitblekit.Protocol.Fight.Protocol.FBKFightInfo;

import org.junit.Test;

import java.util.List;
import java.util.Map;

public class BikeBoxingFightTest extends DeviceTest {
    public BikeBoxingFightTest() {
        // Writes keep the first eight characters of the UUID, a space and the hex, so 0000fd1a or
        // 0000fb22 tells which characteristic got the frame.
        super(w -> w.substring(0, 8) + " " + w.substring(37));
    }

    @Test
    public void bikeComputerListsAndSendsFitFiles() throws Exception {
        FBKApiBikeComputer bike = connect(new FBKApiBikeComputer(activity, recorder.as(FBKApiBikeComputerCallBack.class)));
        bike.getFitNameList();
        bike.getFitFile("a.fit");
        bike.deleteFitFile("a.fit", FBKDeleteFitType.DeleteFitTypeRecord);
        bike.deleteFitFile("a.fit", null);
        bike.setFitTimeZone(-5);
        // Five calls make four writes, because the delete with a null type writes nothing. The
        // name follows the key as text and a sum byte ends the frame: 0x03 plus the bytes of a.fit
        // is 0x1D5, kept as D5. -5 goes out as the byte 0xFB.
        assertEquals(List.of("0000fd1a 0202", "0000fd1a 03612E666974D5", "0000fd1a 05612E666974D7", "0000fd1a 07FB02"), writes);
        // "a.fit,b.fit" in two frames.
        device.notify("fd19", frame("020201612E666974"));
        // The second byte matches the number of frames and the third gives the position; the
        // joined text is then split at the comma.
        device.notify("fd19", frame("0202022C622E666974"));
        assertEquals(List.of("a.fit", "b.fit"), recorder.last("getNameList"));
        // A file in three frames; a frame out of order drops the transfer.
        device.notify("fd19", frame("0303010E10"));
        device.notify("fd19", frame("0303030000"));
        // Position 03 right after 01 skips 02, so nothing is delivered; a fresh 01 starts the
        // transfer again.
        assertNull(recorder.last("getFitFileData"));
        device.notify("fd19", frame("0303010E10"));
        device.notify("fd19", frame("0303022E46"));
        device.notify("fd19", frame("030303495400"));
        // The payloads after the three-byte headers join in order.
        assertArrayEquals(hex("0E102E46495400"), (byte[]) recorder.last("getFitFileData"));
    }

    @Test
    public void boxingPunchesRecordsAndAxes() throws Exception {
        FBKApiBoxing boxing = connect(new FBKApiBoxing(activity, recorder.as(FBKApiBoxingCallBack.class)));
        FBKBoxingSet set = new FBKBoxingSet();
        set.setXThreshold(300);
        set.setYThreshold(2);
        set.setZThreshold(1000);
        boxing.setBoxingZone(set);
        boxing.setBoxingAxisSwitch(true);
        boxing.getBoxingRecord();
        // Thresholds go out as two-byte values, 300 = 0x012C, 2 = 0x0002 and 1000 = 0x03E8,
        // followed by a sum byte.
        assertEquals(List.of("0000fd1a 03012C000203E81D", "0000fd1a 040105", "0000fd1a 0202"), writes);

        device.notify("fd19", frame("810201F400640011"));
        // After key 0x81 come type 02, power 0x01F4 = 500, speed 0x0064 = 100 and count 0x0011 =
        // 17.
        assertEquals(Map.of("fistType", "2", "fistPower", "500", "fistSpeed", "100", "fistNumber", "17"), recorder.last("realTimeBoxing"));
        device.notify("fd19", frame("0401"));
        assertEquals(true, recorder.last("boxingAxisSwitchResult"));
        device.notify("fd19", frame("020101" + "6553F100" + "0101F400640011"));
        Map record = (Map) ((List) ((Map) recorder.last("boxingRecord")).get("boxingRecord")).get(0);
        // A record is a four-byte timestamp, 0x6553F100 = 1700000000, followed by the same fields
        // as a live punch.
        assertEquals("1700000000", record.get("timeStamps"));
        assertEquals("500", record.get("fistPower"));
        device.notify("fb11", frame("82000700001000" + "0001FFFF0010" + "00020003FFFE"));
        // A seven-byte header carries 7 and 4096, passed as the second and third arguments. Each
        // following six bytes are three signed 16-bit axes.
        assertEquals(List.of(Map.of("x", "1", "y", "-1", "z", "16"), Map.of("x", "2", "y", "3", "z", "-2")), recorder.last("realtimeAxis"));
        assertEquals(7, recorder.last("realtimeAxis", 1));
        assertEquals(4096, recorder.last("realtimeAxis", 2));
        int calls = recorder.names.size();
        // One byte past the header is no whole sample. The punch sent with hex instead of frame is
        // dropped as well.
        device.notify("fb11", frame("8200070000100000"));
        device.notify("fd19", hex("810201F400640010"));
        assertEquals(calls, recorder.names.size());
    }

    @Test
    public void fightInfoAndAcks() throws Exception {
        FBKApiFight fight = connect(new FBKApiFight(activity, recorder.as(FBKApiFightCallBack.class)));
        fight.enterDfuMode();
        fight.turnOffDevice();
        FBKFightSandbag sandbag = new FBKFightSandbag();
        sandbag.setSandbagWeight(40);
        sandbag.setSandbagHeight(150);
        fight.setSandbag(sandbag);
        // Weight 40 = 0x28 and height 150 = 0x96 travel as two-byte values after key 03, and 0x03
        // + 0x28 + 0x96 = 0xC1 ends the frame.
        assertEquals(List.of("0000fb22 0101", "0000fb22 0202", "0000fb22 0300280096C1"), writes);
        device.notify("fb21", frame("81000300050190012C6553F100"));
        FBKFightInfo info = (FBKFightInfo) recorder.last("realTimeFight");
        // Count 0x0005, power 0x0190 = 400 and speed 0x012C = 300 follow the first three bytes.
        assertEquals(5, info.getPunchNumber());
        assertEquals(400, info.getPunchPower());
        assertEquals(300, info.getPunchSpeed());
        device.notify("fb21", frame("0101"));
        device.notify("fb21", frame("0300"));
        // The byte after the key is the status: 01 gives true, 00 false.
        assertEquals(true, recorder.last("enterDfuResult"));
        assertEquals(false, recorder.last("setSandbagResult"));
    }
}
