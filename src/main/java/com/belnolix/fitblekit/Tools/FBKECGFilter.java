/*
 * Java side of a native ECG library: one method filters a raw sample array, the other runs native
 * peak detection and packs the heart rate and peak positions into a map. The library is loaded
 * once, when the class is initialised, before any instance can call the native methods.
 */
package com.belnolix.fitblekit.Tools;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FBKECGFilter {

    private static final String TAG = "FBKECGFilter";

    static {
        System.loadLibrary("PYECGFilter");
    }

    public FBKECGFilter(){

    }

    /**
     * 计算心电的心率值
     * @param array 心电的数组
     * @param length 心电的长度
     * @return 心率的Map字典信息
     */
    public Map<String, Object> calHeartRate(double array[], int length){
        // The native call gets 30 slots preset to -1, and -1 marks where the written peaks end, so
        // at most 30 positions come back.
        int []findPeaks = new int[30];
        for (int i= 0 ; i<30; i++){
            findPeaks[i] = -1;
        }
        int heartRate = ecgHeartRate(array, findPeaks, length);
        List<String> interval = new ArrayList<>();
        // Positions are copied as strings, in the order the native code wrote them, up to the
        // first -1.
        for (int i=0; i<30; i++){
            int value = findPeaks[i];
            String str = String.valueOf(findPeaks[i]);
            if (value == -1){
                break;
            }
            interval.add(str);
        }
        // FBKECGHeartRate reads these two keys back: "heartRate" as a numeric string and
        // "interval" as the list of peak positions.
        Map<String, Object> ecg = new HashMap<>();
        ecg.put("interval", interval);
        ecg.put("heartRate", String.valueOf(heartRate));
        Log.e(TAG,"calHeartRate ------ HR：" + heartRate);

        return ecg;
    }

    /**
     * native 计算心率的方法
     * @param segement 心电的数组
     * @param qrs_i_temp 心电峰值的数组
     * @param index 心电的长度
     * @return 计算心率的值
     */
    public native int ecgHeartRate(double[] segement, int[] qrs_i_temp, int index);

    /**
     * ECG 计算心电的滤波值
     * @param ecg_Array 心电的数组
     * @return 滤波后的心电的数组
     */
    public double[] ecgFilterC(double[] ecg_Array){
        if (ecg_Array == null){
            return null;
        }
        int ecgLength = ecg_Array.length;
        // Arrays shorter than 150 samples come back as the same array, unfiltered.
        if (ecgLength < 150){
            return ecg_Array;
        }
        double[] ecgData = new double[ecgLength];
        for (int i=0; i<ecgLength; i++){
            ecgData[i] = 0;
        }
        // The native code writes the filtered samples into ecgData, which has the input's length.
        ecgFilter(ecg_Array, ecgData, ecgLength);

        return ecgData;
    }
    public native void ecgFilter(double[] in_data, double[] out_data, int data_len);

}
