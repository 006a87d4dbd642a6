/*
 * Encodes hub configuration requests into payloads and decodes the hub's answers into maps or a
 * string for the callback. receiveApiCmd runs the value through paramBytes, which picks an
 * encoding by the value's runtime type, and passes the bytes with the command number to
 * writeCommand. receiveBleData gives analyticalDeviceInfo the first try, then accepts only checked
 * frames on the common notify whose key names a command. It decodes each accepted frame by that
 * command. Answers to commands without a case, such as the set commands, restart and reset,
 * produce no callback.
 */
package com.belnolix.fitblekit.Protocol.HubConfig;

import android.bluetooth.BluetoothGattCharacteristic;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaHubChannel;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaHubScan;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaHubSocket;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaIPV4Info;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaWiFiSTA;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * The hub's protocol. Commands go out as private frames whose key is the FBKHubConfigCmd ordinal
 * plus one, text as its UTF-8 bytes, IPv4 addresses as 4 bytes; the hub answers a request with a
 * frame that starts with its key. A Wi-Fi scan comes back in chunks, each its total, its number,
 * the list's model and its text, which FBKApiHubConfig joins.
 */
public class FBKProtocolHubConfig extends FBKProtocolBase {
    public FBKProtocolHubConfig(FBKProtocolBaseCallBack callBack) {
        m_protocolBaseCallBack = callBack;
    }

    @Override
    public void receiveApiCmd(int cmdNumber, Object value) {
        writeCommand(cmdNumber, paramBytes(value));
    }

    /**
     * The instanceof checks run in order and the first match wins. Anything unmatched, including
     * null, goes to valueBytes with width 1.
     */
    private static byte[] paramBytes(Object value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (value instanceof Map) {
            // The password request passes a Map. Its "type" must be an Integer and is unboxed, so
            // a missing key throws NullPointerException. That type is written as one byte before
            // the password's bytes.
            Map<String, Object> password = (Map<String, Object>) value;
            out.write((Integer) password.get("type"));
            out.writeBytes(valueBytes(password.get("password"), 1));
        } else if (value instanceof FBKParaWiFiSTA) {
            byte[] ssid = valueBytes(((FBKParaWiFiSTA) value).getSsid(), 1);
            // The length prefix lets the hub split the SSID from the password. write keeps only
            // the low 8 bits, so the prefix covers lengths 0 to 255.
            out.write(ssid.length);
            out.writeBytes(ssid);
            out.writeBytes(valueBytes(((FBKParaWiFiSTA) value).getPassword(), 1));
        } else if (value instanceof FBKParaHubSocket) {
            FBKParaHubSocket socket = (FBKParaHubSocket) value;
            out.write(socket.getSocketNo());
            // With a null server IP the payload is only the socket number. Otherwise the type, the
            // port in 2 bytes and the IP text follow, the same layout decoded for
            // HubConfigCmdGetWifiSocket.
            if (socket.getServerIp() != null) {
                out.write(socket.getSocketType());
                out.writeBytes(intBytes(socket.getServerPort(), 2));
                out.writeBytes(valueBytes(socket.getServerIp(), 1));
            }
        } else if (value instanceof FBKParaHubScan) {
            FBKParaHubScan scan = (FBKParaHubScan) value;
            // The RSSI is written as its low 8 bits (a negative value such as -70 goes as 0xBA).
            // The interval follows in 2 bytes, then the name.
            out.write(scan.getScanRssi());
            out.writeBytes(intBytes(scan.getScanInterval(), 2));
            out.writeBytes(valueBytes(scan.getScanName(), 1));
        } else if (value instanceof FBKParaIPV4Info) {
            FBKParaIPV4Info ipv4 = (FBKParaIPV4Info) value;
            out.write(ipv4.isDhcp() ? 1 : 0);
            for (String address : new String[]{ipv4.getIpAddress(), ipv4.getSubnetMask(), ipv4.getGateway(), ipv4.getDnsServer()}) {
                // split takes a regex, hence the escaped dot. A null address is sent as four zero
                // bytes.
                for (String part : (address == null ? "0.0.0.0" : address).split("\\.")) {
                    out.write(Integer.parseInt(part));
                }
            }
        } else if (value instanceof FBKParaHubChannel) {
            // Channel number as one byte, then frequency in 4 bytes.
            out.write(((FBKParaHubChannel) value).getChannelNo());
            out.writeBytes(intBytes(((FBKParaHubChannel) value).getFrequency(), 4));
        } else {
            // Any other scalar or text value is whatever valueBytes produces at width 1.
            out.writeBytes(valueBytes(value, 1));
        }
        return out.toByteArray();
    }

    @Override
    public void receiveBleData(BluetoothGattCharacteristic characteristic) {
        byte[] frame = characteristic.getValue();
        // Checks run in this order: device info, UUID, checkFrame, a 3-byte minimum (key, one data
        // byte, final byte), and a key between 1 and the command count. Together they keep
        // values()[key - 1] in range.
        if (analyticalDeviceInfo(characteristic) || !FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.UUID_COMMON_NOTIFY)
                || !checkFrame(frame) || frame.length < 3 || (frame[0] & 0xff) < 1 || (frame[0] & 0xff) > FBKHubConfigCmd.values().length) {
            return;
        }
        FBKHubConfigCmd cmd = FBKHubConfigCmd.values()[(frame[0] & 0xff) - 1];
        // The first byte after the key, read unsigned. Many answers are just this status or mode
        // byte.
        int value = frame[1] & 0xff;
        // Text runs from index 1 to the byte before the last, leaving out the key and the final
        // byte. A 7-byte frame gives 5 bytes of text.
        String text = new String(frame, 1, frame.length - 2, StandardCharsets.UTF_8);
        Map<String, String> map = new HashMap<>();
        // Most cases fill this map. The remark case replaces the result with a bare string.
        Object result = map;
        FBKResultType type;
        switch (cmd) {
            case HubConfigCmdLogin:
                map.put("hubLoginStatus", String.valueOf(value));
                type = FBKResultType.ResultHubLoginStatus;
                break;
            case HubConfigCmdGetPassword:
                map.put("type", String.valueOf(value));
                // substring(1) drops the first character, the one decoded from the type byte that
                // is already reported.
                map.put("password", text.substring(1));
                type = FBKResultType.ResultHubLoginPw;
                break;
            case HubConfigCmdGetWifiMode:
                map.put("hubWorkMode", String.valueOf(value));
                type = FBKResultType.ResultlHubWifiWorkMode;
                break;
            case HubConfigCmdGetWifiSTA:
                // Here value is the SSID length. The frame needs the key, the length byte, the
                // SSID and a final byte, so at least value + 3 bytes. A 12-byte frame with a
                // 4-byte SSID leaves a 5-byte password.
                if (frame.length < value + 3) {
                    return;
                }
                map.put("ssid", new String(frame, 2, value, StandardCharsets.UTF_8));
                map.put("password", new String(frame, 2 + value, frame.length - 3 - value, StandardCharsets.UTF_8));
                type = FBKResultType.ResultHubWifiSTA;
                break;
            case HubConfigCmdGetWifiSocket:
                // Six bytes hold the key, socket number, type, 2-byte port and final byte. The IP
                // text runs from index 5 up to the final byte and may be empty.
                if (frame.length < 6) {
                    return;
                }
                map.put("socketNo", String.valueOf(value));
                map.put("socketType", String.valueOf(frame[2] & 0xff));
                map.put("serverPort", String.valueOf(readInt(frame, 3, 2)));
                map.put("serverIp", new String(frame, 5, frame.length - 6, StandardCharsets.UTF_8));
                type = FBKResultType.ResultHubWifiSocket;
                break;
            case HubConfigCmdGetNetWorkMode:
                map.put("hubNetWorkMode", String.valueOf(value));
                type = FBKResultType.ResultHubNetWorkMode;
                break;
            case HubConfigCmdGetRemark:
                // The only answer delivered as a String rather than a Map.
                result = text;
                type = FBKResultType.ResultHubRemark;
                break;
            case HubConfigCmdGetIpKey:
                map.put("ipKey", text);
                type = FBKResultType.ResultHubIpKey;
                break;
            case HubConfigCmdGet4GAPN:
                map.put("apn", text);
                type = FBKResultType.ResultHub4GAPN;
                break;
            case HubConfigCmdGetWifiStatus:
                map.put("wifiStatus", String.valueOf(value));
                type = FBKResultType.ResultHubWifiStatus;
                break;
            case HubConfigCmdSystemStatus:
                map.put("systemStatus", String.valueOf(value));
                type = FBKResultType.ResultHubSystemStatus;
                break;
            case HubConfigCmdSetLora:
            case HubConfigCmdDiagnosisLora:
                map.put("status", String.valueOf(value));
                // Both LoRa answers share the status layout and differ only in result type.
                type = cmd == FBKHubConfigCmd.HubConfigCmdSetLora ? FBKResultType.FBKAnalyticalSetLora : FBKResultType.FBKAnalyticalDiagnosisLora;
                break;
            case HubConfigCmdGetIPV4: {
                // Nineteen bytes hold the key, the DHCP flag, four 4-byte addresses and a final
                // byte.
                if (frame.length < 19) {
                    return;
                }
                // DHCP reads as true only when the flag byte is 1.
                map.put("dhcp", String.valueOf(value == 1));
                String[] names = {"ipAddress", "subnetMask", "gateway", "dnsServer"};
                for (int i = 0; i < 4; i++) {
                    // Address i spans indexes 2 + 4i to 5 + 4i, so the DNS server ends at index
                    // 17. Its bytes are rebuilt as unsigned dotted text, so C0 A8 01 0A gives
                    // 192.168.1.10.
                    byte[] address = Arrays.copyOfRange(frame, 2 + i * 4, 6 + i * 4);
                    map.put(names[i], (address[0] & 0xff) + "." + (address[1] & 0xff) + "." + (address[2] & 0xff) + "." + (address[3] & 0xff));
                }
                type = FBKResultType.FBKAnalyticalHubIPV4;
                break;
            }
            case HubConfigCmdScanWifi:
                // A scan chunk holds the total chunk count, this chunk's number, the list model,
                // then text up to the final byte. Each chunk is reported as it arrives, with
                // nothing joined here.
                if (frame.length < 5) {
                    return;
                }
                map.put("totalNumber", String.valueOf(value));
                map.put("sortNumber", String.valueOf(frame[2] & 0xff));
                map.put("wifiModel", String.valueOf(frame[3] & 0xff));
                map.put("wifiString", new String(frame, 4, frame.length - 5, StandardCharsets.UTF_8));
                type = FBKResultType.ResultHubWifiList;
                break;
            default:
                return;
        }
        // Reached only after a case has set type, since every other path returns first.
        m_protocolBaseCallBack.analyticalBleData(result, type.ordinal(), this);
    }
}
