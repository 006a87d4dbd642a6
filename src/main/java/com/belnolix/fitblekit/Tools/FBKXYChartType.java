package com.belnolix.fitblekit.Tools;

/**
 * The kinds of chart axis FBKXYAlgorithms scales.
 */
public enum FBKXYChartType {
    XYChartDistance,
    XYChartTime,
    XYChartAltitude,
    XYChartSpeed,
    XYChartHR,
    XYChartCadence,
    XYChartPower,
    XYChartSlope,
    XYChartTemperature
}
