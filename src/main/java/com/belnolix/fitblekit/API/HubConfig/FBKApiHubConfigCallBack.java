/*
 * Adds the hub results to the shared base callbacks: the login outcome and the read-back Wi-Fi,
 * network, 4G, LoRa and system settings. The work modes and the remark come as strings, and most
 * other settings as untyped Object values.
 */
package com.belnolix.fitblekit.API.HubConfig;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeCallBack;
import java.util.List;
import java.util.Map;

/**
 * Hub results.
 */
public interface FBKApiHubConfigCallBack extends FBKApiBsaeCallBack {
    /**
     * The only pure outcome among these; the others carry the data that was read.
     */
    void hubLoginStatus(boolean status, FBKApiHubConfig apiHubConfig);

    void hubLoginPassword(Object password, FBKApiHubConfig apiHubConfig);

    void hubWifiWorkMode(String workMode, FBKApiHubConfig apiHubConfig);

    void hubWifiSTAInfo(Object staInfo, FBKApiHubConfig apiHubConfig);

    void hubWifiSocketInfo(Object socketInfo, FBKApiHubConfig apiHubConfig);

    void hubNetWorkMode(String netWorkMode, FBKApiHubConfig apiHubConfig);

    void hubRemarkInfo(String remark, FBKApiHubConfig apiHubConfig);

    void hubIpKeyInfo(Object ipKey, FBKApiHubConfig apiHubConfig);

    void hubWifiStatus(Object wifiStatus, FBKApiHubConfig apiHubConfig);

    void hub4GAPN(Object apn, FBKApiHubConfig apiHubConfig);

    void hubSystemStatus(Object systemStatus, FBKApiHubConfig apiHubConfig);

    void hubIPV4Info(Object ipv4Info, FBKApiHubConfig apiHubConfig);

    void hubSetLoraResult(Object result, FBKApiHubConfig apiHubConfig);

    void hubDiagnosisLoraResult(Object result, FBKApiHubConfig apiHubConfig);

    /**
     * The one typed collection: each Wi-Fi network is given as a string-to-string map.
     */
    void hubWifiList(List<Map<String, String>> wifiList, FBKApiHubConfig apiHubConfig);
}
