package com.belnolix.fitblekit.API.BleFunction;

/**
 * The device families FBKBleFunction tells apart by their characteristics.
 */
public enum BleFunctionType {
    FunctionTypeOld,
    FunctionTypeNew,
    FunctionTypeECG,
    FunctionTypeOther
}
