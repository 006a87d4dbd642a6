package com.belnolix.fitblekit.Tools;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Body temperature from the arm band's two sensors. Skin under a band sits between the body and
 * the air, so the body is as far above the skin as the skin's heat loss to the air implies:
 * body = surface + (surface - ambient) * HEAT_RATIO, the ratio of the skin's thermal resistance
 * to the air's.
 */
public class FBKTemAlgorithm {
    public static double HEAT_RATIO = 0.1;

    /**
     * @param rawData "surfaceTemperature" and "ambientTemperature", in degrees Celsius.
     * @return "bodyTemperature" (two decimals) beside the two readings; empty when a reading is
     * missing.
     */
    public Map<String, String> algorithmBodyTemperature(Map rawData) {
        Map<String, String> result = new HashMap<>();
        Object surface = rawData.get("surfaceTemperature");
        Object ambient = rawData.get("ambientTemperature");
        if (surface == null || ambient == null) {
            return result;
        }
        double surfaceTem = Double.parseDouble(surface.toString());
        double ambientTem = Double.parseDouble(ambient.toString());
        double bodyTem = surfaceTem + (surfaceTem - ambientTem) * HEAT_RATIO;
        result.put("surfaceTemperature", surface.toString());
        result.put("ambientTemperature", ambient.toString());
        result.put("bodyTemperature", String.format(Locale.US, "%.2f", bodyTem));
        return result;
    }
}
