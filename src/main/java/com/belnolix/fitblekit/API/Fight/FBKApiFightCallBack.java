/*
 * Adds the fight results to the shared base callbacks: live data as a typed FBKFightInfo, and
 * boolean outcomes for entering DFU, turning the device off and setting the sandbag.
 */
package com.belnolix.fitblekit.API.Fight;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeCallBack;
import com.belnolix.fitblekit.Protocol.Fight.Protocol.FBKFightInfo;

/**
 * Fight results.
 */
public interface FBKApiFightCallBack extends FBKApiBsaeCallBack {
    void realTimeFight(FBKFightInfo fightInfo, FBKApiFight apiFight);

    void enterDfuResult(boolean status, FBKApiFight apiFight);

    void turnOffDeviceResult(boolean status, FBKApiFight apiFight);

    void setSandbagResult(boolean status, FBKApiFight apiFight);
}
