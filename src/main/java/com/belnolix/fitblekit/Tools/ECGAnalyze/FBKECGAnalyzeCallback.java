package com.belnolix.fitblekit.Tools.ECGAnalyze;

import java.util.List;
import java.util.Map;

/**
 * Results of FBKECGAnalyze: decoded frames, filtered samples and heart rate.
 */
public interface FBKECGAnalyzeCallback {
    void realTimeEcg(Map<String, Object> ecgMap, byte[] rawData, FBKECGAnalyze ecgAnalyze);

    void ecgFilterResult(List<String> rawList, List<String> filterList, FBKECGAnalyze ecgAnalyze);

    void realTimeHR(Map<String, Object> hrMap, FBKECGAnalyze ecgAnalyze);
}
