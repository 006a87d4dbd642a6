package com.belnolix.fitblekit;

import static org.junit.Assert.assertEquals;

import com.belnolix.fitblekit.API.HubConfig.FBKApiHubConfig;
import com.belnolix.fitblekit.API.HubConfig.FBKApiHubConfigCallBack;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaHubChannel;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaHubSocket;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaIPV4Info;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaWiFiSTA;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;

import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public class HubConfigTest extends DeviceTest {
    public HubConfigTest() {
        // Keeps only the hex after the UUID and its space, so writes compare with frameHex
        // directly.
        super(w -> w.substring(37));
    }
    FBKApiHubConfig hub;

    @Before
    public void connectDevice() throws Exception {
        // Runs before each test, and JUnit makes a new instance per test, so each starts connected
        // with an empty writes list.
        hub = connect(new FBKApiHubConfig(activity, recorder.as(FBKApiHubConfigCallBack.class)));
    }

    static String textHex(String text) {
        return FBKSpliceBle.bytesToHexString(text.getBytes(StandardCharsets.UTF_8));
    }

    static String frameHex(String hex) {
        return FBKSpliceBle.bytesToHexString(frame(hex));
    }

    @Test
    public void commandsWriteTheirFrames() {
        hub.hubLogin("pw");
        hub.setHubPassword("pw", 2);
        FBKParaWiFiSTA sta = new FBKParaWiFiSTA();
        sta.setSsid("home");
        sta.setPassword("key");
        hub.setHubWifiSTA(sta);
        hub.getHubSocketInfo(false);
        FBKParaHubSocket socket = new FBKParaHubSocket();
        socket.setSocketNo(0);
        socket.setSocketType(1);
        socket.setServerIp("10.0.0.1");
        socket.setServerPort(8080);
        hub.setHubSocketInfo(socket);
        hub.setHubRemark("hall");
        hub.setHubNetWorkMode(2);
        FBKParaIPV4Info ipv4 = new FBKParaIPV4Info();
        ipv4.setIpAddress("192.168.1.20");
        ipv4.setSubnetMask("255.255.255.0");
        ipv4.setGateway("192.168.1.1");
        ipv4.setDnsServer("8.8.8.8");
        hub.setIPV4Info(ipv4);
        FBKParaIPV4Info dhcp = new FBKParaIPV4Info();
        dhcp.setDhcp(true);
        hub.setIPV4Info(dhcp);
        FBKParaHubChannel channel = new FBKParaHubChannel();
        channel.setChannelNo(3);
        channel.setFrequency(470300);
        hub.diagnosisLoraChannel(channel);
        hub.restartHub();
        assertEquals(List.of(frameHex("01" + textHex("pw")), frameHex("0302" + textHex("pw")), frameHex("0704" + textHex("home") + textHex("key")),
                frameHex("0801"), frameHex("090001" + "1F90" + textHex("10.0.0.1")), frameHex("0D" + textHex("hall")), frameHex("0B02"),
                frameHex("1A00C0A80114FFFFFF00C0A8010108080808"), frameHex("1A01" + "00".repeat(16)),
                frameHex("1C030007 2D1C".replace(" ", "")), frameHex("10")), writes);
    }

    @Test
    public void repliesReachTheirCallbacks() {
        device.notify("fd19", frame("0101"));
        // A status byte of 01 means a failed login, 00 a successful one.
        assertEquals(false, recorder.last("hubLoginStatus"));
        device.notify("fd19", frame("0100"));
        assertEquals(true, recorder.last("hubLoginStatus"));
        device.notify("fd19", frame("0401"));
        assertEquals("1", recorder.last("hubWifiWorkMode"));
        device.notify("fd19", frame("0A02"));
        assertEquals("2", recorder.last("hubNetWorkMode"));
        device.notify("fd19", frame("0C" + textHex("hall")));
        assertEquals("hall", recorder.last("hubRemarkInfo"));
        // As in the command, 04 is the SSID length, which splits "homekey" into its two fields.
        device.notify("fd19", frame("0604" + textHex("home") + textHex("key")));
        assertEquals(Map.of("ssid", "home", "password", "key"), recorder.last("hubWifiSTAInfo"));
        device.notify("fd19", frame("0800011F90" + textHex("10.0.0.1")));
        assertEquals(Map.of("socketNo", "0", "socketType", "1", "serverPort", "8080", "serverIp", "10.0.0.1"), recorder.last("hubWifiSocketInfo"));
        device.notify("fd19", frame("1900C0A80114FFFFFF00C0A8010108080808"));
        assertEquals("192.168.1.20", ((Map) recorder.last("hubIPV4Info")).get("ipAddress"));
        device.notify("fd19", frame("1C01"));
        assertEquals(Map.of("status", "1"), recorder.last("hubDiagnosisLoraResult"));
        int calls = recorder.names.size();
        // The first has a wrong checksum (01 01 sums to 02) and the second stops inside the first
        // address; neither may reach a callback.
        device.notify("fd19", hex("010103"));
        device.notify("fd19", frame("1900C0A8"));
        assertEquals(calls, recorder.names.size());
    }

    List<Map<String, String>> wifiList(int model, String text, int chunks) {
        // Chunk size is rounded up, so the last chunk may be shorter; with 3 chunks lines are cut
        // mid-way, which checks that parsing waits for every chunk.
        int size = (text.length() + chunks - 1) / chunks;
        for (int i = 0; i < chunks; i++) {
            String part = text.substring(i * size, Math.min(text.length(), (i + 1) * size));
            // Header: 0F, the chunk count, this chunk's number from 1, and the model.
            device.notify("fd19", frame(String.format("0F%02X%02X%02X", chunks, i + 1, model) + textHex(part)));
        }
        // Gives the latest list, so each call has to be checked before the next.
        return (List<Map<String, String>>) recorder.last("hubWifiList");
    }

    @Test
    public void wifiListsInOneOrThreeChunksForEachModel() {
        // Model 0 rows are channel, SSID, BSSID and one combined security field, and this text
        // ends in "\n\r"; the header row is not one of the two entries.
        String model0 = "Ch,SSID,BSSID,Security\r\n1,home,aa:bb:cc:dd:ee:01,WPA2PSK/AES\r\n6,cafe,aa:bb:cc:dd:ee:02,OPEN\n\r";
        String model2 = "RSSI,SSID,BSSID,Channel,AuthMode,Encrypt\r\n-40,home,aa:bb:cc:dd:ee:01,1,WPA2PSK,AES\r\n-70,shop,aa:bb:cc:dd:ee:03,11,WPAPSK,TKIP\r\n";
        for (int chunks : new int[]{1, 3}) {
            List<Map<String, String>> list = wifiList(0, model0, chunks);
            assertEquals(2, list.size());
            // WPA2PSK/AES maps to encryption 4 and algorithm 5, and OPEN to encryption 1.
            assertEquals(List.of("home", "aa:bb:cc:dd:ee:01", "4", "5"),
                    List.of(list.get(0).get("hubSsid"), list.get(0).get("macAddress"), list.get(0).get("hubEncryption"), list.get(0).get("hubAlgorithm")));
            assertEquals(List.of("1", "OPEN"), List.of(list.get(1).get("hubEncryption"), list.get(1).get("encryptionName")));

            list = wifiList(2, model2, chunks);
            assertEquals(2, list.size());
            // Model 2 rows carry RSSI, SSID, BSSID, channel and separate auth and cipher columns;
            // WPAPSK with TKIP maps to 3 and 4.
            assertEquals(List.of("home", "WPA2PSK", "AES"), List.of(list.get(0).get("ssidName"), list.get(0).get("encryptionName"), list.get(0).get("algorithmName")));
            assertEquals(List.of("3", "4"), List.of(list.get(1).get("hubEncryption"), list.get(1).get("hubAlgorithm")));
        }
    }
}
