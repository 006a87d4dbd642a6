package com.belnolix.fitblekit.Protocol.Boxing;

/**
 * Boxing commands; the ordinal is the command number passed to receiveApiCmd.
 */
public enum FBKBoxingCmd {
    BoxingCmdSetTime,
    BoxingCmdGetTotalRecord,
    BoxingCmdSetAxisZone,
    BoxingCmdSetAxisSwitch
}
