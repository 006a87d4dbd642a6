package com.belnolix.fitblekit.Protocol.ECG.Command;

/**
 * Colours of the ECG device's light; the ordinal is the value sent.
 */
public enum ECGShowColor {
    ShowColorOff,
    ShowColorRed,
    ShowColorGreen,
    ShowColorBlue
}
