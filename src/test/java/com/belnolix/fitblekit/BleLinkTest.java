/*
 * Exercises the link layer on the test device. It covers scanning with its filters and timed
 * batches, connecting and the notifications switched on afterwards, reads of standard
 * characteristics and raw writes. It also covers disconnecting, losing Bluetooth, the private
 * command channel and the base-info sequence that moves past silent steps. Last comes a
 * thermometer driven through FBKManagerController, which resends a command its device leaves
 * unanswered.
 */
package com.belnolix.fitblekit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattDescriptor;
import android.os.Looper;

import com.belnolix.fitblekit.API.ArmBand.FBKApiArmBand;
import com.belnolix.fitblekit.API.ArmBand.FBKApiArmBandCallBack;
import com.belnolix.fitblekit.API.Base.FBKBleBaseInfo;
import com.belnolix.fitblekit.API.ScanDevices.FBKApiScan;
import com.belnolix.fitblekit.API.ScanDevices.FBKApiScanCallBack;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDevice;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceType;
import com.belnolix.fitblekit.Manager.FBKManagerController;
import com.belnolix.fitblekit.Manager.FBKManagerControllerCallBack;
import com.belnolix.fitblekit.Protocol.KTBBQ.Analytical.FBKKTBBQResultEnum;
import com.belnolix.fitblekit.Protocol.KTBBQ.Command.FBKKTBBQCmdEnum;
import com.belnolix.fitblekit.Protocol.KTBBQ.Parameter.FBKKTBBQCmdValue;
import com.belnolix.fitblekit.Protocol.KTBBQ.Parameter.FBKKTBBQResultValue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import java.util.Map;

public class BleLinkTest extends DeviceTest {
    public BleLinkTest() {
        // The identity mapper keeps each write whole: the full characteristic UUID, a space and
        // the frame's hex.
        super(w -> w);
    }

    FBKApiArmBand connectedArmBand() throws Exception {
        return connect(new FBKApiArmBand(activity, recorder.as(FBKApiArmBandCallBack.class)));
    }

    /**
     * Starts a real-time scan, collects every name reported while startScan runs, then stops at
     * once, so only devices advertised before the call can appear. Filters set on the scan object
     * carry over between calls.
     */
    Set<String> scan(FBKApiScan scan) {
        Set<String> found = new HashSet<>();
        scan.setRealTimeMode(true);
        scan.startScan(activity, new FBKApiScanCallBack() {
            public void bleScanResult(List<FBKBleDevice> devices, FBKApiScan apiScan) {
                devices.forEach(d -> found.add(d.getDeviceName()));
            }

            public void bleScanAvailable(Boolean available, FBKApiScan apiScan) {
            }
        });
        scan.stopScan();
        return found;
    }

    @Test
    public void scanReportsOnlyTheDevicesThatPassEachFilter() throws Exception {
        device.advertise("C8:0A:11:22:33:01", "Band one", -50, hex("020106"));
        device.advertise("C8:0A:11:22:33:02", "Band far", -90, hex("020106"));
        device.advertise("C8:0A:11:22:33:03", "Strap", -60, hex("020106"));
        FBKApiScan scan = new FBKApiScan();
        Set<String> all = scan(scan);
        // Advertised after the first scan stopped, so it is absent from the first set but can
        // appear in later ones.
        device.advertise("C8:0A:11:22:33:04", "Band late", -40, hex("020106"));
        assertEquals(Set.of("Band one", "Band far", "Strap"), all);
        scan.setScanRssi(-70);
        // -90 falls below the -70 floor. The floor still holds once the name filter is added, and
        // the name filter keeps only names containing Band.
        assertEquals(Set.of("Band one", "Strap", "Band late"), scan(scan));
        scan.setScanName("Band");
        assertEquals(Set.of("Band one", "Band late"), scan(scan));
        scan = new FBKApiScan();
        scan.setScanMacAddress("C8:0A:11:22:33:02");
        // A fresh scan object has none of the earlier filters, so the weak Band far passes on its
        // address alone.
        assertEquals(Set.of("Band far"), scan(scan));
        scan.setOtaMode(true);
        // With OTA mode on, the filter for ...:02 matches ...:03, the address whose last byte is
        // one higher.
        assertEquals(Set.of("Strap"), scan(scan));
    }

    @Test
    public void withoutRealTimeModeTheGatheredListComesPeriodically() throws Exception {
        device.advertise("C8:0A:11:22:33:01", "Band one", -50, hex("020106"));
        device.advertise("C8:0A:11:22:33:03", "Strap", -60, hex("020106"));
        FBKApiScan scan = new FBKApiScan();
        scan.startScan(activity, recorder.as(FBKApiScanCallBack.class));
        assertEquals(true, recorder.last("bleScanAvailable"));
        assertNull(recorder.last("bleScanResult"));
        // Without real-time mode, nothing arrives at first; the batch comes after a delay and
        // holds both devices, and await waits up to 2000 ms for it.
        assertEquals(2, ((List) recorder.await("bleScanResult", 2000)).size());
        scan.stopScan();
    }

    @Test
    public void connectReadDisconnectAndBluetoothOff() throws Exception {
        FBKApiArmBand armBand = connectedArmBand();
        // Connecting reports a reconnect status before the connected one.
        assertEquals(List.of(FBKBleDeviceStatus.BleReconnect, FBKBleDeviceStatus.BleConnected), statuses());
        // The manager switched four notifications on in a row: the queue sent every one.
        for (String uuid : new String[]{"2a37", "fd19", "fda3", "ff02"}) {
            assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, descriptorValue(armBand, uuid));
        }
        device.setRead("2a19", hex("5A"));
        device.setRead("2a29", "Belnolix".getBytes());
        device.setRead("2a23", hex("0102"));
        // Each read reaches its own callback; 0x5A is 90.
        armBand.readDeviceBatteryPower();
        armBand.readManufacturerName();
        armBand.readSystemId();
        assertEquals(90, recorder.last("batteryPower"));
        assertEquals("Belnolix", recorder.last("deviceManufacturerName"));
        assertArrayEquals(hex("0102"), (byte[]) recorder.last("deviceSystemData"));
        // writeToBle sends the bytes as given to the given UUID, with no key or sum added, in call
        // order.
        armBand.writeToBle("0000fd0a-0000-1000-8000-00805f9b34fb", hex("01"));
        armBand.writeToBle("0000fd0a-0000-1000-8000-00805f9b34fb", hex("02"));
        assertEquals(List.of("0000fd0a-0000-1000-8000-00805f9b34fb 01", "0000fd0a-0000-1000-8000-00805f9b34fb 02"), writes);

        armBand.disconnectBle();
        assertEquals(FBKBleDeviceStatus.BleDisconnected, recorder.last("bleConnectStatus"));
        // Once disconnected, a read fails through bleConnectError instead of reaching the device.
        armBand.readDeviceBatteryPower();
        assertEquals("Bluetooth is disconnected", recorder.last("bleConnectError"));

        // The address is checked before any connection is tried.
        armBand.connectBluetooth("not a mac");
        assertEquals("Invalid MAC address: not a mac", recorder.last("bleConnectError"));
        armBand.registerBleListenerReceiver();
        armBand.connectBluetooth(MAC);
        device.accept(MAC);
        device.bluetoothOff(activity);
        // Idling the main looper delivers the Bluetooth-off broadcast. The listener registered
        // above turns it into a disconnected status and an error mentioning the lost link.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FBKBleDeviceStatus.BleDisconnected, recorder.last("bleConnectStatus"));
        assertTrue(((String) recorder.last("bleConnectError")).contains("lost"));
        // With Bluetooth off, a new connect fails at once.
        armBand.connectBluetooth(MAC);
        assertEquals("Bluetooth is turned off", recorder.last("bleConnectError"));
    }

    /**
     * recorder.names and recorder.values are parallel lists with one entry per callback. This
     * keeps the first argument of each bleConnectStatus call, in order.
     */
    List<Object> statuses() {
        List<Object> statuses = new ArrayList<>();
        for (int i = 0; i < recorder.names.size(); i++) {
            if (recorder.names.get(i).equals("bleConnectStatus")) {
                statuses.add(recorder.values.get(i)[0]);
            }
        }
        return statuses;
    }

    /**
     * Finds a characteristic by its 16-bit part, characters 4 to 8 of the full UUID string, within
     * the first GATT connection's first service, and returns its first descriptor's value.
     */
    byte[] descriptorValue(FBKApiArmBand armBand, String uuid16) {
        return shadowOf(armBand.getBluetoothDevice()).getBluetoothGatts().get(0).getServices().get(0).getCharacteristics().stream()
                .filter(c -> c.getUuid().toString().substring(4, 8).equals(uuid16)).findFirst().get()
                .getDescriptors().get(0).getValue();
    }

    @Test
    public void privateCommandsAndTheirReplies() throws Exception {
        FBKApiArmBand armBand = connectedArmBand();
        armBand.getPrivateVersion();
        armBand.getPrivateMacAddress();
        armBand.getOtaCustomerName();
        // Each private request goes to ff01 as four bytes; the replies come back on ff02 starting
        // with 0xD2.
        assertEquals(List.of("0000ff01-0000-1000-8000-00805f9b34fb A2048127", "0000ff01-0000-1000-8000-00805f9b34fb A2048026",
                "0000ff01-0000-1000-8000-00805f9b34fb A2048228"), writes);
        device.notify("ff02", hex("D20D81000102030405060708090000"));
        assertEquals("V4.5.6", ((Map) recorder.last("privateVersion")).get("firmwareVersion"));
        device.notify("ff02", hex("D20B8000C80A11223344000000"));
        // The MAC reply again yields the address with its last byte raised by one.
        assertEquals("c80a11223345", ((Map) recorder.last("privateMacAddress")).get("OTAMacString"));
    }

    @Test
    public void baseInfoGathersAllAndEndsWhenTheDeviceIsSilent() throws Exception {
        FBKApiArmBand armBand = connectedArmBand();
        String[][] reads = {{"2a19", "5A"}, {"2a26", "4657"}, {"2a27", "4857"}, {"2a28", "5357"}, {"2a23", "0102"},
                {"2a24", "4D"}, {"2a25", "53"}, {"2a29", "4D46"}};
        for (String[] read : reads) {
            device.setRead(read[0], hex(read[1]));
        }
        // The three private requests go unanswered: each step waits its second, then moves on.
        armBand.getDeviceBaseInfo();
        // await blocks for up to 5000 ms. The standard reads fill the info, while the unanswered
        // private steps leave the MAC and customer name null.
        FBKBleBaseInfo info = (FBKBleBaseInfo) recorder.await("deviceBaseInfo", 5000);
        assertEquals(90, info.getBattery());
        assertEquals("SW", info.getSoftVersion());
        assertEquals("MF", info.getManufacturerName());
        assertNull(info.getDeviceMac());
        assertNull(info.getCustomerName());
    }

    @Test
    public void thermometerThroughTheManager() throws Exception {
        FBKManagerController manager = new FBKManagerController(activity, recorder.as(FBKManagerControllerCallBack.class));
        manager.setDeviceType(FBKBleDeviceType.BleKTBBQ);
        manager.connectBluetooth(MAC);
        device.accept(MAC);
        FBKKTBBQCmdValue value = new FBKKTBBQCmdValue();
        value.setChannelId(2);
        manager.receiveApiCmd(FBKKTBBQCmdEnum.GetChannelTime.ordinal(), value);
        // Key 0x14, channel 2, a zero byte, then 0x14 + 0x02 + 0x00 = 0x16.
        assertEquals("0000fb02-0000-1000-8000-00805f9b34fb 14020016", writes.get(0));
        device.notify("fb01", hex("150200000E1035"));
        FBKKTBBQResultValue answer = (FBKKTBBQResultValue) recorder.last("bleConnectResult");
        assertEquals(2, answer.getChannelId());
        // 0x00000E10 is 3600, and 0x15 + 0x02 + 0x0E + 0x10 = 0x35 closes the reply.
        assertEquals(3600, answer.getValue());

        // A silent device: three resends, then the failure result.
        manager.receiveApiCmd(FBKKTBBQCmdEnum.GetChannelTime.ordinal(), value);
        Thread.sleep(2600);
        // The earlier write, plus this unanswered command and its three resends, makes five.
        assertEquals(5, writes.size());
        FBKKTBBQResultValue failure = (FBKKTBBQResultValue) recorder.last("bleConnectResult");
        // The failure result carries a false status and names the command that went unanswered.
        assertFalse(failure.isStatus());
        assertEquals(FBKKTBBQResultEnum.BBQGetChannelTime, failure.getResultNo());

        // A version reply short of its third triplet is dropped.
        int calls = recorder.names.size();
        device.notify("fd09", hex("D20B81000102030405060700"));
        assertEquals(calls, recorder.names.size());

        // Its advertisement of six channel readings reaches the caller as BBQRealData.
        device.advertise(MAC, "BBQ", -50, hex("16FF0104C80A112233442000210022002300240025005002010600"));
        Map real = (Map) recorder.last("bleConnectResult");
        // The advertisement is decoded without any connection traffic, and its six channel
        // readings arrive as one list.
        assertEquals(6, ((List) real.get("value")).size());
    }
}
