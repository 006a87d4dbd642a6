package com.belnolix.fitblekit.Protocol.ECG;

/**
 * ECG commands; the ordinal is the command number passed to receiveApiCmd.
 */
public enum ECGCmdNumber {
    ECGSetColor,
    ECGSendSwitch
}
