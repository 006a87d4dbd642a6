package com.belnolix.fitblekit.API.NewScale;

/**
 * Weight units; the ordinal is the value sent to the scale.
 */
public enum FBKWeightUnits {
    WeightUnitsKG,
    WeightUnitsLB,
    WeightUnitsST,
    WeightUnitsJIN
}
