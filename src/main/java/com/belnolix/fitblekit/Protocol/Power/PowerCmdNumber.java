package com.belnolix.fitblekit.Protocol.Power;

/**
 * Power meter commands; the ordinal is the command number passed to receiveApiCmd.
 */
public enum PowerCmdNumber {
    GetCalibrationData
}
