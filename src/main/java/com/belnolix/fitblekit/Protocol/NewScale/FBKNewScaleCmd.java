package com.belnolix.fitblekit.Protocol.NewScale;

/**
 * Scale commands; the ordinal is the command number passed to receiveApiCmd.
 */
public enum FBKNewScaleCmd {
    NScaleCmdSetTime,
    NScaleCmdSetUnit,
    NScaleCmdSetType
}
