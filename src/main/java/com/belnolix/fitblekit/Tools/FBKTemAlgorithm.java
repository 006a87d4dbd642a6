package com.belnolix.fitblekit.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * TODO
 */
public class FBKTemAlgorithm {
    public Map<String, String> algorithmBodyTemperature(Map rawData) {
        return new HashMap<>();
    }
}
