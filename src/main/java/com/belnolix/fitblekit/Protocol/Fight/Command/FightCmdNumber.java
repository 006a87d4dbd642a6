package com.belnolix.fitblekit.Protocol.Fight.Command;

/**
 * Fight commands; the ordinal is the command number passed to receiveApiCmd.
 */
public enum FightCmdNumber {
    FightCmdEnterDfu,
    FightCmdTurnOffDevice,
    FightCmdSetSandbag
}
