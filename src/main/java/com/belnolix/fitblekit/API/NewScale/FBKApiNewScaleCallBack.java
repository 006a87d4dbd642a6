/*
 * Adds two scale results to the shared base callbacks, live weight and records, both as untyped
 * Object values.
 */
package com.belnolix.fitblekit.API.NewScale;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeCallBack;

/**
 * Scale results.
 */
public interface FBKApiNewScaleCallBack extends FBKApiBsaeCallBack {
    void realTimeWeight(Object weight, FBKApiNewScale apiNewScale);

    void weightRecord(Object record, FBKApiNewScale apiNewScale);
}
