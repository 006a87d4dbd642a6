package com.belnolix.fitblekit.Protocol.BikeComputer;

/**
 * Bike computer commands; the ordinal is the command number passed to receiveApiCmd.
 */
public enum FBKBikeComputerCmd {
    BikeComputerCmdSetTime,
    BikeComputerCmdGetFitList,
    BikeComputerCmdGetFitFile,
    BikeComputerCmdDeleteFit,
    BikeComputerCmdDeleteFitHis,
    BikeComputerCmdDeleteFitAll,
    BikeComputerCmdSetZone
}
