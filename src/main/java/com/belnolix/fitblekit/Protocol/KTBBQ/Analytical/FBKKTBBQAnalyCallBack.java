/*
 * Receives each parsed thermometer frame along with its result type and the parser that produced
 * it.
 */
package com.belnolix.fitblekit.Protocol.KTBBQ.Analytical;

/**
 * Parsed thermometer frames.
 */
public interface FBKKTBBQAnalyCallBack {
    void KTBBQAnalyticalData(Object result, FBKKTBBQResultEnum resultType, FBKKTBBQAnalytical analytical);
}
