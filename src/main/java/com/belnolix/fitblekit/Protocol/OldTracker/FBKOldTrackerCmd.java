package com.belnolix.fitblekit.Protocol.OldTracker;

/**
 * Heart-rate strap and old tracker commands; the ordinal is the command number passed to receiveApiCmd.
 */
public enum FBKOldTrackerCmd {
    OldTrackerCmdGetTotalRecord,
    OldTrackerCmdResetName,
    OTrackerCmdSetShock,
    OTrackerCmdGetShock,
    OTrackerCmdCloseShock,
    OTrackerCmdMaxInterval,
    OTrackerCmdLightSwitch,
    OTrackerCmdColorShock,
    OTrackerCmdColorInterval,
    OTrackerCmdClearRecord
}
