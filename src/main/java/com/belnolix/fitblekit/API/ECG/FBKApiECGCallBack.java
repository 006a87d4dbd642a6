/*
 * Adds the ECG results to the shared base callbacks: HRV and heart-rate maps, ECG samples, and
 * boolean outcomes for the colour and ECG switch settings.
 */
package com.belnolix.fitblekit.API.ECG;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeCallBack;
import java.util.List;
import java.util.Map;

/**
 * ECG results.
 */
public interface FBKApiECGCallBack extends FBKApiBsaeCallBack {
    void ECGHrvResultData(boolean status, Map<String, Object> hrvMap, FBKApiECG apiECG);

    void realTimeHR(Map<String, Object> hrMap, FBKApiECG apiECG);

    /**
     * ECG samples arrive as a list of strings, with an int sortNo alongside.
     */
    void realTimeECG(List<String> ecgList, int sortNo, FBKApiECG apiECG);

    void setColorResult(boolean status, FBKApiECG apiECG);

    void ecgSwitchResult(boolean status, FBKApiECG apiECG);
}
