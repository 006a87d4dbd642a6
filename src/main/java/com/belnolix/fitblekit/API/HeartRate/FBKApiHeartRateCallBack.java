/*
 * Adds the heart-rate strap results to the shared base callbacks. Live data and HRV results come
 * as string-keyed maps and records as an untyped Object. Most setting results report only a
 * boolean status.
 */
package com.belnolix.fitblekit.API.HeartRate;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeCallBack;
import java.util.Map;

/**
 * Heart-rate strap results.
 */
public interface FBKApiHeartRateCallBack extends FBKApiBsaeCallBack {
    void HRHrvResultData(boolean status, Map<String, Object> hrvMap, FBKApiHeartRate apiHeartRate);

    void realTimeHeartRate(Map<String, Object> hrMap, FBKApiHeartRate apiHeartRate);

    void heartRateRecord(Object record, FBKApiHeartRate apiHeartRate);

    void setHRShockStatus(boolean status, FBKApiHeartRate apiHeartRate);

    /**
     * The shock setting read back arrives as an untyped Object, while setting and closing it
     * report just a boolean.
     */
    void getHRShockStatus(Object shock, FBKApiHeartRate apiHeartRate);

    void closeHRShockStatus(boolean status, FBKApiHeartRate apiHeartRate);

    void setHRMaxIntervalStatus(boolean status, FBKApiHeartRate apiHeartRate);

    void setHRLightSwitchStatus(boolean status, FBKApiHeartRate apiHeartRate);

    void setHRColorShockStatus(boolean status, FBKApiHeartRate apiHeartRate);

    void setHRColorIntervalStatus(boolean status, FBKApiHeartRate apiHeartRate);

    void clearHRRecordStatus(boolean status, FBKApiHeartRate apiHeartRate);
}
