/*
 * Adds the boxing results to the shared base callbacks, each passed with the FBKApiBoxing that
 * produced it.
 */
package com.belnolix.fitblekit.API.Boxing;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeCallBack;
import java.util.List;

/**
 * Boxing results.
 */
public interface FBKApiBoxingCallBack extends FBKApiBsaeCallBack {
    void realTimeBoxing(Object fistInfo, FBKApiBoxing apiBoxing);

    void boxingRecord(Object record, FBKApiBoxing apiBoxing);

    void boxingAxisSwitchResult(boolean status, FBKApiBoxing apiBoxing);

    /**
     * Takes a raw List, so the compiler checks nothing about its elements; sortNo and timestamps
     * arrive with each list.
     */
    void realtimeAxis(List axisList, int sortNo, int timestamps, FBKApiBoxing apiBoxing);
}
