/*
 * Adds two results to the shared base callbacks: cadence as an int, and speed together with
 * distance as doubles.
 */
package com.belnolix.fitblekit.API.Cadence;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeCallBack;

/**
 * Cadence and speed results.
 */
public interface FBKApiCadenceCallBack extends FBKApiBsaeCallBack {
    void getCadence(int cadence, FBKApiCadence apiCadence);

    void getSpeed(double speed, double distance, FBKApiCadence apiCadence);
}
