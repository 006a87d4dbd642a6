package com.belnolix.fitblekit.Protocol.KTBBQ.Command;

/**
 * Thermometer commands; the ordinal is the command number passed to receiveApiCmd.
 */
public enum FBKKTBBQCmdEnum {
    GetMacAddress,
    GetVersion,
    EnterOTAMode,
    SetBBQTemperature,
    SetBBQTime,
    SetBBQUnits,
    GetBBQUnits,
    GetBBQTemperature,
    DeleteTemperature,
    ReadyAlarm,
    SetAlarmTime,
    DeleteAlarmTime,
    GetAlarmTime,
    GetChannelTime
}
