/*
 * Adds the tracker results to the shared base callbacks. Some carry data, such as heart rate,
 * steps and records, while others report actions taken on the tracker, such as finding the phone,
 * taking a photo or a music control.
 */
package com.belnolix.fitblekit.API.NewTracker;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeCallBack;

/**
 * Tracker results.
 */
public interface FBKApiNewTrackerCallBack extends FBKApiBsaeCallBack {
    void realTimeHeartRate(Object heartRate, FBKApiNewTracker apiNewTracker);

    void findPhone(boolean findPhone, FBKApiNewTracker apiNewTracker);

    /**
     * Carries no data beyond the tracker itself; the call is the whole message.
     */
    void takePhoto(FBKApiNewTracker apiNewTracker);

    void musicStatus(FBKMusicStatus musicStatus, FBKApiNewTracker apiNewTracker);

    void lastSyncTime(String syncTime, FBKApiNewTracker apiNewTracker);

    void realTimeSteps(Object steps, FBKApiNewTracker apiNewTracker);

    void recordDetailData(Object record, FBKApiNewTracker apiNewTracker);
}
