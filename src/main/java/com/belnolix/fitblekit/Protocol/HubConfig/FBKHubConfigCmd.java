/*
 * Lists the hub's commands in wire order. FBKProtocolHubConfig sends ordinal plus one as the key
 * and maps an answer's key back through values()[key - 1], so reordering or inserting an entry
 * shifts every later key.
 */
package com.belnolix.fitblekit.Protocol.HubConfig;

/**
 * Hub commands; the ordinal is the command number passed to receiveApiCmd.
 */
public enum FBKHubConfigCmd {
    /**
     * Ordinal 0, so its key on the wire is 1.
     */
    HubConfigCmdLogin,
    HubConfigCmdGetPassword,
    HubConfigCmdSetPassword,
    HubConfigCmdGetWifiMode,
    HubConfigCmdSetWifiMode,
    HubConfigCmdGetWifiSTA,
    HubConfigCmdSetWifiSTA,
    HubConfigCmdGetWifiSocket,
    HubConfigCmdSetWifiSocket,
    HubConfigCmdGetNetWorkMode,
    HubConfigCmdSetNetWorkMode,
    HubConfigCmdGetRemark,
    HubConfigCmdSetRemark,
    HubConfigCmdGetIpKey,
    HubConfigCmdScanWifi,
    HubConfigCmdRestart,
    HubConfigCmdReset,
    HubConfigCmdGetWifiStatus,
    HubConfigCmdGet4GAPN,
    HubConfigCmdSet4GAPN,
    HubConfigCmdDataType,
    HubConfigCmdScanSwitch,
    HubConfigCmdScanInfo,
    HubConfigCmdSystemStatus,
    HubConfigCmdGetIPV4,
    HubConfigCmdSetIPV4,
    HubConfigCmdSetLora,
    HubConfigCmdDiagnosisLora
}
