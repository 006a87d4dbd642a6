/*
 * Lists the arm band's commands in wire order: FBKProtocolArmBand reads a reply key back as this
 * ordinal plus one, so inserting or reordering entries changes which command a reply key names.
 */
package com.belnolix.fitblekit.Protocol.ArmBand;

/**
 * Arm band commands; the ordinal is the command number passed to receiveApiCmd.
 */
public enum FBKArmBandCmd {
    ArmBandCmdSetTime,
    ArmBandCmdMaxHR,
    ArmBandCmdGetTotalRecord,
    ArmBandCmdEnterHRVMode,
    ArmBandCmdEnterSPO2Mode,
    ArmBandCmdEnterTemMode,
    ArmBandCmdSetHrvTime,
    ArmBandCmdSetAge,
    ArmBandCmdSetShock,
    ArmBandCmdGetShock,
    ArmBandCmdCloseShock,
    ArmBandCmdMaxInterval,
    ArmBandCmdLightSwitch,
    ArmBandCmdColorShock,
    ArmBandCmdColorInterval,
    ArmBandCmdClearRecord,
    ArmBandCmdGetMacAddress,
    ArmBandCmdGetVersion,
    ArmBandCmdEnterOTA,
    ArmBandCmdDataFrequency,
    ArmBandCmdFiveZone,
    ArmBandCmdOpenShow,
    ArmBandCmdCloseShow
}
