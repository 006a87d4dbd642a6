/*
 * Adds one result to the shared base callbacks: the FBKFunction found, passed with the
 * FBKBleFunction that found it.
 */
package com.belnolix.fitblekit.API.BleFunction;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeCallBack;

/**
 * The capabilities found by FBKBleFunction.
 */
public interface FBKBleFunctionCallBack extends FBKApiBsaeCallBack {
    void deviceFunction(FBKFunction function, FBKBleFunction bleFunction);
}
