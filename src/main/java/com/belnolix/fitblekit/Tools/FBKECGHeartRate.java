/*
 * Keeps a rolling buffer of ECG samples delivered as string chunks and, once enough is buffered,
 * runs native peak detection on fixed-length windows to yield a smoothed heart rate and the new
 * R-R intervals. All state lives in instance fields, so one instance serves one continuous stream
 * and chunks must arrive in order. A pause longer than ECGEffectiveTime seconds restarts
 * everything, including a warm-up that discards the first ECGStartNumber samples. After warm-up, a
 * call that finds a full window returns a map; every other call returns null.
 */
package com.belnolix.fitblekit.Tools;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 计算心电的心率和RRI
 */
public class FBKECGHeartRate {

    private static final String TAG = "FBKECGHeartRate";

    /**
     * 1250 samples are dropped after each start or restart before any window is analysed.
     */
    private int ECGStartNumber = (int) (200*6.25);
    private int ECGEffectiveTime = 10; //ECG数据的有效时间
    private List<String> realEcgArray = new ArrayList<String>(); //缓存的心电数据
    private long dataTimeMark = 0;
    private boolean isStart = true;
    private int beforeHeartRate = 0; //上一个心率的值
    private int compareRateNo = 0;
    /**
     * Window of 2000 samples; each analysed window advances the buffer by ECGHrCalNumber (250), so
     * consecutive windows overlap by 1750.
     */
    private int ECGHRNumber = (int) (320*6.25);
    private int ECGHrCalNumber = (int) (40*6.25);
    /**
     * Suspect readings are counted; once the count passes 5, the next suspect reading replaces the
     * smoothed rate.
     */
    private int ECGHrTRYNumber = 5;
    /**
     * Last peak of the previous window, shifted into the current window's sample index, or -1 when
     * there is none.
     */
    private int m_rriIndex = -1;

    public FBKECGHeartRate(){

    }

    /**
     * 计算心率值
     * @param wave_Array 新增心电的数组
     * @return 返回的心率的信息
     */
    public Map<String,Object> ecgHeartRate(List<String> wave_Array){
        // Whole seconds since the epoch, compared with the 10-second limit.
        long curTimeMark = System.currentTimeMillis()/1000;
        if ((curTimeMark - dataTimeMark) > ECGEffectiveTime){
            realEcgArray.clear();
            beforeHeartRate = 0;
            isStart = true;
            m_rriIndex = -1;
        }
        dataTimeMark = curTimeMark;
        realEcgArray.addAll(wave_Array);

        // The call that ends warm-up only trims the buffer and returns null.
        if (isStart) {
            if (realEcgArray.size() > ECGStartNumber) {
                isStart = false;
                for (int i=0; i<ECGStartNumber; i++){
                    realEcgArray.remove(0);
                }
            }
        }else {
            List<String> calEcgArray = new ArrayList<>();
            // Only one window is taken per call, even when the buffer holds enough for several.
            if (realEcgArray.size() >= ECGHRNumber){
                for (int i=0; i<ECGHRNumber; i++){
                    calEcgArray.add(realEcgArray.get(i));
                }
                for (int i=0; i<ECGHrCalNumber; i++){
                    realEcgArray.remove(0);
                }
            }
            if (calEcgArray.size() == ECGHRNumber){
                double data[] = new double[calEcgArray.size()];
                for (int i=0; i<calEcgArray.size(); i++){
                    data[i] = Double.parseDouble(calEcgArray.get(i));
                }
                FBKECGFilter ecgFilter = new FBKECGFilter();
                Map<String, Object> ecgResult = ecgFilter.calHeartRate(data, calEcgArray.size());
                // A sample string that is not a number makes parseDouble above throw.
                int heartRate = Integer.valueOf((String) ecgResult.get("heartRate"));
                List<String> intervalArray = (List<String>) ecgResult.get("interval");

                if (heartRate > 0) {
                    // The first positive rate after a restart seeds the smoothed value.
                    if (beforeHeartRate == 0) {
                        beforeHeartRate = heartRate;
                    }
                    // A rise of more than 10% is suspect: previous 70 and new 80 give 800 > 770,
                    // so 70 is kept until the counter passes 5; a rise to 76 (760 ≤ 770) or any
                    // drop is taken at once.
                    if ((heartRate * 10) > (beforeHeartRate * 11)) {
                        compareRateNo = compareRateNo + 1;
                        if (compareRateNo > ECGHrTRYNumber) {
                            compareRateNo = 0;
                            beforeHeartRate = heartRate;
                        }
                    }else {
                        beforeHeartRate = heartRate;
                    }
                }else {
                    // A rate of zero or below is also suspect, and replaces the stored rate only
                    // after the counter passes the limit.
                    compareRateNo = compareRateNo + 1;
                    if (compareRateNo > ECGHrTRYNumber) {
                        compareRateNo = 0;
                        beforeHeartRate = heartRate;
                    }
                }

                List<String> rriArray = new ArrayList<>();
                if (intervalArray.size() > 0){
                    int intervalLength = Integer.valueOf(intervalArray.get(intervalArray.size()-1));
                    // Reference peak from the previous window; at -1, the first peak of this
                    // window becomes the reference.
                    int tempInterval = m_rriIndex;
                    Log.e(TAG, String.format("getEcgHr %d --- %d + %s", tempInterval, heartRate, intervalArray.toString()));
                    // The window slides 250 samples, so this window's last peak sits 250 lower in
                    // the next one; e.g. a last peak at 1900 becomes 1650.
                    m_rriIndex = intervalLength - ECGHrCalNumber;
                    if (m_rriIndex < 0){
                        m_rriIndex = -1;
                    }

                    for (int i=0; i<intervalArray.size(); i++){
                        int interval = Integer.valueOf(intervalArray.get(i));
                        if (tempInterval < 0){
                            tempInterval = interval;
                        }
                        // Peaks at or before the reference were already counted; each later peak
                        // yields its distance in samples from the one before, e.g. reference 1650
                        // with peaks 1700 and 1950 gives 50 and 250.
                        if (interval > tempInterval) {
                            Log.e(TAG, String.format("intervalArray %d --- %d --- %d --- %d", tempInterval, interval, beforeHeartRate, heartRate));
                            int rri = (interval - tempInterval);
                            tempInterval = interval;
                            // Distances of 10 samples or less are dropped.
                            if (rri > 10) {
                                String rriStr = String.valueOf(rri);
                                rriArray.add(rriStr);
                            }
                        }
                    }
                }else {
                    // With no peak found, the old reference moves down another 250 samples and
                    // becomes -1 once it would fall below 0.
                    m_rriIndex = m_rriIndex - ECGHrCalNumber;
                    if (m_rriIndex < 0){
                        m_rriIndex = -1;
                    }
                }
                Map<String, Object> result = new HashMap<>();
                // The smoothed rate is reported, not the raw value from this window.
                result.put("heartRate",String.valueOf(beforeHeartRate));
                result.put("interval",rriArray);

                return result;
            }
        }

        return null;
    }
}
