/*
 * Gives an app a hub-configuration API over a Bluetooth LE link, built on an FBKManagerController
 * that it creates and sets to the BleHubConfig device type. Each public request method turns its
 * request into an FBKHubConfigCmd ordinal plus one parameter and passes both to the controller.
 * Replies come back through the anonymous controller callback, which updates the inherited
 * connection flag and sends each result type to the matching method of the app's
 * FBKApiHubConfigCallBack. Wi-Fi scan results arrive in numbered chunks, which are joined in
 * m_wifiString and then parsed into one map of strings per network before delivery.
 */
package com.belnolix.fitblekit.API.HubConfig;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeMethod;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceType;
import com.belnolix.fitblekit.Manager.FBKManagerController;
import com.belnolix.fitblekit.Manager.FBKManagerControllerCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaHubChannel;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaHubScan;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaHubSocket;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaIPV4Info;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaWiFiSTA;
import com.belnolix.fitblekit.Protocol.HubConfig.FBKHubConfigCmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FBKApiHubConfig extends FBKApiBsaeMethod {

    private static final String TAG = FBKApiHubConfig.class.getSimpleName();

    /**
     * App listener for hub-specific events; the constructor also stores the same object as the
     * inherited base callback, so base-level and hub-level results reach one listener.
     */
    protected FBKApiHubConfigCallBack m_apiHubConfigCallBack;

    /**
     * Holds the Wi-Fi scan text joined so far across chunks; it is emptied when chunk 1 arrives
     * and again after a complete list has been delivered.
     */
    private String m_wifiString = "";

    /**
     * Needs an Android Context for the controller; the callback must be non-null, because every
     * controller event is forwarded to it without a null check.
     */
    public FBKApiHubConfig(Context context, FBKApiHubConfigCallBack callBack) {
        super();
        // Passing m_managerControllerCallBack here works because Java runs field initializers
        // after super() and before the rest of the constructor body, so the anonymous callback
        // already exists at this point.
        m_managerController = new FBKManagerController(context, m_managerControllerCallBack);
        m_managerController.setDeviceType(FBKBleDeviceType.BleHubConfig);

        m_apiHubConfigCallBack = callBack;
        m_apiBaseCallBack = callBack;
    }

    /**
     * Entry point for everything the controller reports; every method here runs when the
     * controller calls it, and most of them forward to m_apiHubConfigCallBack with this API object
     * as the source.
     */
    protected FBKManagerControllerCallBack m_managerControllerCallBack = new FBKManagerControllerCallBack() {
        @Override
        public void bleConnectUuids(List<BluetoothGattCharacteristic> serviceCharacteristics, FBKManagerController controller) {

        }

        @Override
        public void bleConnectStatus(FBKBleDeviceStatus status, FBKManagerController controller) {
            // Updates the inherited isConnected flag before notifying the listener, so a listener
            // that checks the connection state inside bleConnectStatus sees the new value.
            isConnected = isBleConnected(status);
            m_apiHubConfigCallBack.bleConnectStatus(status, FBKApiHubConfig.this);
        }

        @Override
        public void bleConnectStatusLog(String log, FBKManagerController controller) {
            m_apiHubConfigCallBack.bleConnectStatusLog(log, FBKApiHubConfig.this);
        }

        @Override
        public void bleCommonResult(Object result, FBKManagerController controller) {
            // The controller's common result must be a Map, because the cast throws
            // ClassCastException otherwise; the inherited commonCmdResult then handles it with the
            // hub listener.
            commonCmdResult((Map) result, m_apiHubConfigCallBack);
        }

        @Override
        public void bleConnectError(String error, FBKManagerController controller) {
            m_apiHubConfigCallBack.bleConnectError(error, FBKApiHubConfig.this);
        }

        @Override
        public void bleConnectInfo(String info, FBKManagerController controller) {
            m_apiHubConfigCallBack.bleConnectInfo(info, FBKApiHubConfig.this);
        }

        @Override
        public void bleConnectResult(Object result, int resultCmd, FBKManagerController controller) {
            // Inherited handling runs first for every result, and the hub-specific branches below
            // run afterwards for the same result.
            baseResultData(result,resultCmd,m_apiHubConfigCallBack);

            // resultCmd is used as an ordinal of FBKResultType, so it must lie between 0 and
            // values().length - 1, or an ArrayIndexOutOfBoundsException is thrown before any
            // branch runs.
            FBKResultType resultType = FBKResultType.values()[resultCmd];
            if (resultType == FBKResultType.ResultHubLoginStatus) {
                Map<String, String> re = (Map<String, String>) result;
                String loginStatus = re.get("hubLoginStatus");

                // A status of "1" is reported as false and any other value as true; for example
                // "0" gives isLogin = true. The map must contain hubLoginStatus, because a null
                // value makes equals throw NullPointerException.
                boolean isLogin = !loginStatus.equals("1");
                m_apiHubConfigCallBack.hubLoginStatus(isLogin, FBKApiHubConfig.this);
            } else if (resultType == FBKResultType.ResultHubLoginPw) {
                // The result is passed on in whatever form the controller built it; only the
                // login, work-mode, network-mode, remark and Wi-Fi list branches unpack or cast it
                // here.
                m_apiHubConfigCallBack.hubLoginPassword(result, FBKApiHubConfig.this);
            } else if (resultType == FBKResultType.ResultlHubWifiWorkMode) {
                Map<String, String> re = (Map<String, String>) result;
                String workMode = re.get("hubWorkMode");
                m_apiHubConfigCallBack.hubWifiWorkMode(workMode, FBKApiHubConfig.this);
            } else if (resultType == FBKResultType.ResultHubWifiSTA) {
                m_apiHubConfigCallBack.hubWifiSTAInfo(result, FBKApiHubConfig.this);
            } else if (resultType == FBKResultType.ResultHubWifiSocket) {
                m_apiHubConfigCallBack.hubWifiSocketInfo(result, FBKApiHubConfig.this);
            } else if (resultType == FBKResultType.ResultHubNetWorkMode) {
                Map<String, String> re = (Map<String, String>) result;
                String workMode = re.get("hubNetWorkMode");
                m_apiHubConfigCallBack.hubNetWorkMode(workMode, FBKApiHubConfig.this);
            } else if (resultType == FBKResultType.ResultHubRemark) {
                // The remark result must be a String, because this cast fails for any other type.
                m_apiHubConfigCallBack.hubRemarkInfo((String) result, FBKApiHubConfig.this);
            } else if (resultType == FBKResultType.ResultHubIpKey) {
                m_apiHubConfigCallBack.hubIpKeyInfo(result, FBKApiHubConfig.this);
            } else if (resultType == FBKResultType.ResultHubWifiStatus) {
                m_apiHubConfigCallBack.hubWifiStatus(result, FBKApiHubConfig.this);
            } else if (resultType == FBKResultType.ResultHub4GAPN) {
                m_apiHubConfigCallBack.hub4GAPN(result, FBKApiHubConfig.this);
            } else if (resultType == FBKResultType.ResultHubSystemStatus) {
                m_apiHubConfigCallBack.hubSystemStatus(result, FBKApiHubConfig.this);
            } else if (resultType == FBKResultType.FBKAnalyticalHubIPV4) {
                m_apiHubConfigCallBack.hubIPV4Info(result, FBKApiHubConfig.this);
            } else if (resultType == FBKResultType.FBKAnalyticalSetLora) {
                m_apiHubConfigCallBack.hubSetLoraResult(result, FBKApiHubConfig.this);
            } else if (resultType == FBKResultType.FBKAnalyticalDiagnosisLora) {
                m_apiHubConfigCallBack.hubDiagnosisLoraResult(result, FBKApiHubConfig.this);
            } else if (resultType == FBKResultType.ResultHubWifiList) {
                Map<String, String> re = (Map<String, String>) result;
                // No callback fires for each chunk; addWifiString calls hubWifiList only once the
                // last chunk of a scan list has arrived.
                addWifiString(re);
            }
        }

        @Override
        public void bleWriteDataResult(boolean isSuc, FBKManagerController controller) {

        }
    };

    /**
     * @param psw 登录密码
     * @Description 登录
     */
    public void hubLogin(String psw) {
        // The command id sent to the controller is the enum ordinal, so reordering or inserting
        // FBKHubConfigCmd constants changes the id that every method in this class sends.
        int cmd = FBKHubConfigCmd.HubConfigCmdLogin.ordinal();
        m_managerController.receiveApiCmd(cmd, psw);
    }

    /**
     * @Description 获取密码
     */
    public void getHubPassword() {
        int cmd = FBKHubConfigCmd.HubConfigCmdGetPassword.ordinal();
        // Commands that take no argument still pass an empty string as their parameter.
        m_managerController.receiveApiCmd(cmd, "");
    }

    /**
     * @Description设置密码
     */
    public void setHubPassword(String psw, int type) {
        // The controller receives the password under the key "password" and the Integer type under
        // the key "type" in a single map.
        Map<String, Object> param = new HashMap<>();
        param.put("password", psw);
        param.put("type", type);
        int cmd = FBKHubConfigCmd.HubConfigCmdSetPassword.ordinal();
        m_managerController.receiveApiCmd(cmd, param);
    }

    /**
     * @Description获取wifi模式
     */
    public void getHubWifiMode() {
        int cmd = FBKHubConfigCmd.HubConfigCmdGetWifiMode.ordinal();
        m_managerController.receiveApiCmd(cmd, "");
    }

    /**
     * @Description设置wifi模式
     */
    public void setHubWifiMode(int wifiMode) {
        int cmd = FBKHubConfigCmd.HubConfigCmdSetWifiMode.ordinal();
        m_managerController.receiveApiCmd(cmd, wifiMode);
    }

    /**
     * @Description获取wifi-STA
     */
    public void getHubWifiSTA() {
        int cmd = FBKHubConfigCmd.HubConfigCmdGetWifiSTA.ordinal();
        m_managerController.receiveApiCmd(cmd, "");
    }

    /**
     * @Description设置wifi-STA
     */
    public void setHubWifiSTA(FBKParaWiFiSTA para) {
        int cmd = FBKHubConfigCmd.HubConfigCmdSetWifiSTA.ordinal();
        m_managerController.receiveApiCmd(cmd, para);
    }

    /**
     * @Description获取wifi-socket
     */
    public void getHubSocketInfo(boolean isSocketZero) {
        FBKParaHubSocket para = new FBKParaHubSocket();
        // Socket 0 is requested when isSocketZero is true and socket 1 when it is false; no other
        // socket number can be requested through this method.
        para.setSocketNo(0);

        if (!isSocketZero) {
            para.setSocketNo(1);
        }

        int cmd = FBKHubConfigCmd.HubConfigCmdGetWifiSocket.ordinal();
        m_managerController.receiveApiCmd(cmd, para);
    }

    /**
     * @Description设置wifi-socket
     */
    public void setHubSocketInfo(FBKParaHubSocket para) {
        int cmd = FBKHubConfigCmd.HubConfigCmdSetWifiSocket.ordinal();
        m_managerController.receiveApiCmd(cmd, para);
    }

    /**
     * @Description获取网络模式
     */
    public void getHubNetWorkMode() {
        int cmd = FBKHubConfigCmd.HubConfigCmdGetNetWorkMode.ordinal();
        m_managerController.receiveApiCmd(cmd, "");
    }

    /**
     * @Description设置网络模式
     */
    public void setHubNetWorkMode(int workMode) {
        int cmd = FBKHubConfigCmd.HubConfigCmdSetNetWorkMode.ordinal();
        m_managerController.receiveApiCmd(cmd, workMode);
    }

    /**
     * @Description获取备注
     */
    public void getHubRemark() {
        int cmd = FBKHubConfigCmd.HubConfigCmdGetRemark.ordinal();
        m_managerController.receiveApiCmd(cmd, "");
    }

    /**
     * @Description设置备注
     */
    public void setHubRemark(String remark) {
        int cmd = FBKHubConfigCmd.HubConfigCmdSetRemark.ordinal();
        m_managerController.receiveApiCmd(cmd, remark);
    }

    /**
     * @Description获取ip/key
     */
    public void getHubIpKey() {
        int cmd = FBKHubConfigCmd.HubConfigCmdGetIpKey.ordinal();
        m_managerController.receiveApiCmd(cmd, "");
    }

    /**
     * @Description扫描wifi
     */
    public void scanHubWifi() {
        int cmd = FBKHubConfigCmd.HubConfigCmdScanWifi.ordinal();
        m_managerController.receiveApiCmd(cmd, "");
    }

    /**
     * @Description重启
     */
    public void restartHub() {
        int cmd = FBKHubConfigCmd.HubConfigCmdRestart.ordinal();
        m_managerController.receiveApiCmd(cmd, "");
    }

    /**
     * @Description恢复出厂设置
     */
    public void resetHub() {
        int cmd = FBKHubConfigCmd.HubConfigCmdReset.ordinal();
        m_managerController.receiveApiCmd(cmd, "");
    }

    /**
     * @Description请求网络是否正常
     */
    public void getHubWifiStatus() {
        int cmd = FBKHubConfigCmd.HubConfigCmdGetWifiStatus.ordinal();
        m_managerController.receiveApiCmd(cmd, "");
    }

    /**
     * @Description获取4G-APN
     */
    public void getHub4GAPN() {
        int cmd = FBKHubConfigCmd.HubConfigCmdGet4GAPN.ordinal();
        m_managerController.receiveApiCmd(cmd, "");
    }

    /**
     * @Description设置4G-APN
     */
    public void setHub4GAPN(String particular) {
        int cmd = FBKHubConfigCmd.HubConfigCmdSet4GAPN.ordinal();
        m_managerController.receiveApiCmd(cmd, particular);
    }

    /**
     * @Description设置数据类型
     */
    public void setHubDataType(int dataType) {
        int cmd = FBKHubConfigCmd.HubConfigCmdDataType.ordinal();
        m_managerController.receiveApiCmd(cmd, dataType);
    }

    /**
     * @Description设置Hub扫描开关
     */
    public void setHubScanSwitch(int swit) {
        int cmd = FBKHubConfigCmd.HubConfigCmdScanSwitch.ordinal();
        m_managerController.receiveApiCmd(cmd, swit);
    }

    /**
     * @Description扫描参数设置
     */
    public void hubScanInfo(FBKParaHubScan para) {
        int cmd = FBKHubConfigCmd.HubConfigCmdScanInfo.ordinal();
        m_managerController.receiveApiCmd(cmd, para);
    }

    /**
     * @Description系统状态
     */
    public void hubSystenStatus() {
        int cmd = FBKHubConfigCmd.HubConfigCmdSystemStatus.ordinal();
        m_managerController.receiveApiCmd(cmd, "");
    }

    /**
     * @Description 获取IPV4数据
     *
     */
    public void getIPV4Info() {
        int cmd = FBKHubConfigCmd.HubConfigCmdGetIPV4.ordinal();
        m_managerController.receiveApiCmd(cmd, "");

    }

    /**
     * @Description 设置IPV4信息
     *
     */
    public void setIPV4Info(FBKParaIPV4Info para) {
        int cmd = FBKHubConfigCmd.HubConfigCmdSetIPV4.ordinal();
        m_managerController.receiveApiCmd(cmd, para);
    }

    /**
     * @Description设置Hub的Lora频道设置
     *
     */
    public void setLoraChannel(FBKParaHubChannel para) {
        int cmd = FBKHubConfigCmd.HubConfigCmdSetLora.ordinal();
        m_managerController.receiveApiCmd(cmd, para);
    }

    /**
     * @Description 诊断Hub的Lora频道是否可用
     *
     */
    public void diagnosisLoraChannel(FBKParaHubChannel para) {
        int cmd = FBKHubConfigCmd.HubConfigCmdDiagnosisLora.ordinal();
        m_managerController.receiveApiCmd(cmd, para);
    }

    /**
     * Reassembles a Wi-Fi scan list that arrives in numbered chunks. Chunk 1 clears the buffer,
     * every chunk appends, and the chunk whose sortNumber equals totalNumber (chunk 1 of a
     * one-chunk list too) then parses, delivers and clears. For example, with totalNumber 3, chunks 1, 2 and 3 are joined
     * and hubWifiList fires once, after chunk 3.
     */
    private void addWifiString(Map<String, String> map) {
        // All four keys must be present and the three counters must be decimal text, because
        // Integer.parseInt throws NumberFormatException on null or non-numeric input.
        String wifiString = map.get("wifiString");
        int totalNumber = Integer.parseInt(map.get("totalNumber"));
        int sortNumber = Integer.parseInt(map.get("sortNumber"));
        int wifiModel = Integer.parseInt(map.get("wifiModel"));
        // Resetting on chunk 1 drops any text left from an earlier list that never reached its
        // final chunk, so old rows do not get mixed into a new scan.
        if (sortNumber == 1) {
            m_wifiString = "";
        }
        m_wifiString = m_wifiString + wifiString;
        if (sortNumber == totalNumber) {
            // The parse mode comes from the final chunk only; the wifiModel values of earlier
            // chunks are read but not used.
            List<Map<String, String>> list = getWifiResultList(m_wifiString, wifiModel);
            m_apiHubConfigCallBack.hubWifiList(list, FBKApiHubConfig.this);
            m_wifiString = "";
        }
    }

    /**
     * Splits the joined scan text into rows and turns each data row into a map of SSID, MAC
     * address, encryption code and name, and algorithm code and name. The row format depends on
     * wifiModel (0, 1 or 2).
     */
    private List<Map<String, String>> getWifiResultList(String wifiString, int wifiModel) {
        List<Map<String, String>> list = new ArrayList<>();

        // Rewrites "\r\n" as "\n\r" so that rows ending in either pair split on one separator; for
        // example "a\r\nb\n\rc" becomes three rows: a, b and c. Any lone \n or \r left over is
        // removed from each row below.
        String string = wifiString.replace("\r\n", "\n\r");

        String[] strings = string.split("\n\r");

        if (strings.length > 0) {
            // Models 0 and 1 parse the same way: column 0 is checked for the header, column 1 is
            // the SSID, column 2 is the MAC address and column 3 is the security text.
            if (wifiModel == 0) {
                for (int x = 0; x < strings.length; x++) {
                    String st = strings[x];
                    st = st.replace("\n", "");
                    st = st.replace("\r", "");
                    String[] columns = st.split(",");
                    // Rows with fewer than four comma-separated fields, such as blank lines, are
                    // skipped without notice.
                    if (columns.length >= 4) {
                        String hubSsid;
                        // The header row is the one whose first field is exactly "Ch"; every other
                        // row with enough fields becomes an entry.
                        if (!columns[0].equals("Ch")) {
                            hubSsid = columns[1];
                            String mac = columns[2];
                            String[] security = columns[3].split("/");
                            Map<String, String> ency;
                            Map<String, String> algo;
                            // Security text such as "WPA2PSK/AES" splits into two parts, giving
                            // encryption 4 and algorithm 5. A single part such as "OPEN" goes to
                            // both lookups, giving encryption 1 and algorithm 0 ("NULL").
                            if (security.length == 2) {
                                ency = getHubEncryption(security[0]);
                                algo = getHubAlgorithm(security[1]);
                            } else if (security.length == 1) {
                                ency = getHubEncryption(security[0]);
                                algo = getHubAlgorithm(security[0]);
                            } else {
                                ency = getHubEncryption("");
                                algo = getHubAlgorithm("");
                            }
                            // hubSsid and ssidName hold the same value; all values, including the
                            // numeric codes, are stored as strings.
                            Map<String, String> info = new HashMap<>();
                            info.put("hubSsid", hubSsid);
                            info.put("ssidName", hubSsid);
                            info.put("macAddress", mac);
                            info.put("hubEncryption", ency.get("hubEncryption"));
                            info.put("encryptionName", ency.get("encryptionName"));
                            info.put("hubAlgorithm", algo.get("hubAlgorithm"));
                            info.put("algorithmName", algo.get("algorithmName"));

                            list.add(info);
                        }
                    }
                }
            } else if (wifiModel == 1) {
                // Same row handling as model 0, with the same header test and column positions.
                for (int x = 0; x < strings.length; x++) {
                    String st = strings[x];
                    st = st.replace("\n", "");
                    st = st.replace("\r", "");
                    String[] columns = st.split(",");

                    if (columns.length >= 4) {
                        String hubSsid;
                        if (!columns[0].equals("Ch")) {
                            hubSsid = columns[1];
                            String mac = columns[2];
                            String[] security = columns[3].split("/");
                            Map<String, String> ency;
                            Map<String, String> algo;
                            if (security.length == 2) {
                                ency = getHubEncryption(security[0]);
                                algo = getHubAlgorithm(security[1]);
                            } else if (security.length == 1) {
                                ency = getHubEncryption(security[0]);
                                algo = getHubAlgorithm(security[0]);
                            } else {
                                ency = getHubEncryption("");
                                algo = getHubAlgorithm("");
                            }
                            Map<String, String> info = new HashMap<>();
                            info.put("hubSsid", hubSsid);
                            info.put("ssidName", hubSsid);
                            info.put("macAddress", mac);
                            info.put("hubEncryption", ency.get("hubEncryption"));
                            info.put("encryptionName", ency.get("encryptionName"));
                            info.put("hubAlgorithm", algo.get("hubAlgorithm"));
                            info.put("algorithmName", algo.get("algorithmName"));

                            list.add(info);
                        }
                    }
                }

            } else if (wifiModel == 2) {
                for (int x = 0; x < strings.length; x++) {
                    String st = strings[x];
                    st = st.replace("\n", "");
                    st = st.replace("\r", "");
                    String[] columns = st.split(",");
                    // Model 2 rows need at least 6 fields. The header row starts with "RSSI".
                    // Field 4, the auth mode, goes to the encryption lookup and field 5, the cipher, to the
                    // algorithm lookup, as models 0 and 1 do.
                    if (columns.length >= 6) {
                        if (!columns[0].equals("RSSI")) {
                            String hubSsid = columns[1];
                            String mac = columns[2];
                            // Column 3 of a model 2 row is not read, and the security comes only
                            // from columns 4 and 5.
                            String AuthMode = columns[4];
                            String Encrypt = columns[5];
                            Map<String, String> ency = getHubEncryption(AuthMode);
                            Map<String, String> algo = getHubAlgorithm(Encrypt);
                            Map<String, String> info = new HashMap<>();
                            info.put("hubSsid", hubSsid);
                            info.put("ssidName", hubSsid);
                            info.put("macAddress", mac);
                            info.put("hubEncryption", ency.get("hubEncryption"));
                            info.put("encryptionName", ency.get("encryptionName"));
                            info.put("hubAlgorithm", algo.get("hubAlgorithm"));
                            info.put("algorithmName", algo.get("algorithmName"));

                            list.add(info);
                        }
                    }
                }
            }
        }
        // A wifiModel other than 0, 1 or 2, or text with no valid rows, gives an empty list rather
        // than null.
        return list;
    }

    /**
     * Maps security text to an encryption code and name by a case-insensitive substring match; for
     * example "wpa2psk" gives "4"/"WPA2PSK", and text that matches nothing gives "0"/"NULL".
     */
    private Map<String, String> getHubEncryption(String st) {
        String s = st.toUpperCase();
        Map<String, String> map = new HashMap<>();
        // The order of the checks decides mixed text: "WPAPSKWPA2PSK" contains both markers and
        // gets code 4 because WPA2PSK is tested first. "WPA2PSK" itself does not contain "WPAPSK".
        if (s.contains("WPA2PSK")) {
            map.put("hubEncryption", "4");
            map.put("encryptionName", "WPA2PSK");
        } else if (s.contains("WPAPSK") || s.contains("WPA1PSK")) {
            map.put("hubEncryption", "3");
            map.put("encryptionName", "WPAPSK");
        } else if (s.contains("SHARED")) {
            map.put("hubEncryption", "2");
            map.put("encryptionName", "SHARED");
        } else if (s.contains("OPEN")) {
            map.put("hubEncryption", "1");
            map.put("encryptionName", "OPEN");
        } else {
            map.put("hubEncryption", "0");
            map.put("encryptionName", "NULL");
        }
        return map;
    }

    /**
     * Maps cipher text to an algorithm code and name by a case-insensitive substring match; for
     * example "tkip" gives "4"/"TKIP", and text that matches nothing gives "0"/"NULL".
     */
    private Map<String, String> getHubAlgorithm(String st) {
        String s = st.toUpperCase();
        Map<String, String> map = new HashMap<>();
        // AES is tested before TKIP, so combined text such as "TKIPAES" is reported as AES with
        // code 5.
        if (s.contains("AES")) {
            map.put("hubAlgorithm", "5");
            map.put("algorithmName", "AES");
        } else if (s.contains("TKIP")) {
            map.put("hubAlgorithm", "4");
            map.put("algorithmName", "TKIP");
        } else if (s.contains("WEP_A") || s.contains("WEP-A")) {
            map.put("hubAlgorithm", "3");
            map.put("algorithmName", "WEP_A");
        } else if (s.contains("WEP_H") || s.contains("WEP-H")) {
            map.put("hubAlgorithm", "2");
            map.put("algorithmName", "WEP_H");
        } else if (s.contains("NONE")) {
            map.put("hubAlgorithm", "1");
            map.put("algorithmName", "NONE");
        } else {
            map.put("hubAlgorithm", "0");
            map.put("algorithmName", "NULL");
        }
        return map;
    }

}
