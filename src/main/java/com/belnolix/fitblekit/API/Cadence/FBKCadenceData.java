/*
 * Turns successive samples of cumulative crank and wheel counters into cadence in rpm, speed and
 * per-sample distance. Each sample is a string map of counts, event times (divided by 1024 before
 * use as seconds) and a timestamps value. Each channel keeps its previous sample, its last
 * reported value and a zero map marking when a run of zero results began. A zero result repeats
 * the last value until more than EffectiveTime has passed since that run began, so brief gaps do
 * not make the output flicker to zero. The clear methods reset a channel to its first-sample
 * state.
 */
package com.belnolix.fitblekit.API.Cadence;

import java.util.HashMap;
import java.util.Map;

public class FBKCadenceData {
    /**
     * Compared with differences of the timestamps field. Samples at least this far apart count as
     * a stop, and a zero run longer than this is finally reported as 0.
     */
    private double EffectiveTime = 3.5;
    private Map<String, String> m_zeroCadenceMap = new HashMap<>();
    private Map<String, String> m_zeroSpeedMap = new HashMap<>();
    private Map<String,String> m_beforeCadenceMap = new HashMap<>();
    private Map<String, String> m_beforeSpeedMap = new HashMap<>();
    /**
     * -1 means no value has been computed yet; it can be returned during a zero run, and callers
     * drop negative results.
     */
    private double m_beforeCadence = -1;
    private double m_beforeSpeed = -1;
    /**
     * Distance per wheel revolution, so distance equals revolutions times this value.
     */
    private double wheelDiameter = 2.096;
    public void clearCadenceData(){
        m_zeroCadenceMap.clear();
        m_beforeCadenceMap.clear();
        m_beforeCadence = -1;
    }

    public void clearSpeedData(){
        m_zeroSpeedMap.clear();
        m_beforeSpeedMap.clear();
        m_beforeSpeed = -1;

    }
    /**
     * Both channels run on every sample and each updates only its own state; their result keys do
     * not overlap.
     */
    public Map<String,String> calculationDeviceData(Map<String, String>  realTimeMap){

        Map<String,String> map = new HashMap<>();

        Map<String,String> resultMap1 = calculationCadence(realTimeMap);
        Map<String,String> resultMap2 = calculationSpeed(realTimeMap);

        map.putAll(resultMap1);
        map.putAll(resultMap2);

        return map;
    }

    public Map<String,String> calculationCadence(Map<String, String>  realTimeMap){

        Map<String,String> resultMap = new HashMap<>();
        // if first or disconnect
        // 如果tag是第一次上传
        // OR 断开连接
        if(m_beforeCadenceMap.keySet().size() == 0) {
            resultMap.put("cadence",String.valueOf(-1d));

            if( realTimeMap.get("cadenceCount") != null ) {
                m_beforeCadenceMap.clear();
                m_beforeCadenceMap.putAll(realTimeMap);
            }


        }else if(realTimeMap.get("cadenceCount") != null) {

            // Once cadenceCount is present, timestamps and cadenceTime must be too; a missing key
            // makes Double.valueOf throw NullPointerException.
            double beforeTimestamp = Double.valueOf(m_beforeCadenceMap.get("timestamps"));
            double beforeCount = Double.valueOf(m_beforeCadenceMap.get("cadenceCount"));
            double beforeTime = Double.valueOf(m_beforeCadenceMap.get("cadenceTime"));
            double currentTimestamp = Double.valueOf(realTimeMap.get("timestamps"));
            double currentCount = Double.valueOf(realTimeMap.get("cadenceCount"));
            double currentTime = Double.valueOf(realTimeMap.get("cadenceTime"));

            double cadence = 0d;
            double perSecond = 0;
            // When the gap reaches EffectiveTime, cadence stays 0 and goes through the stop
            // handling below.
            if(currentTimestamp - beforeTimestamp < EffectiveTime) {
                // Counts and times wrap at 16 bits. Example: counts 100 to 102 and times 1000 to
                // 2024 give cadence 2 and time 1024, so perSecond is 2 and the cadence is 120 rpm;
                // a count going from 65535 to 1 becomes 2.
                cadence = doubleOverflow(currentCount - beforeCount, 2);
                double time = doubleOverflow(currentTime - beforeTime, 2);
                // An unchanged event time means no new crank event, which is treated as zero
                // cadence.
                if (time != 0) {
                    perSecond = cadence / (time / 1024.d);
                    cadence = ((perSecond) * 60d);
                } else {
                    cadence = 0d;
                }
            }
            {
                // The history is replaced before the zero handling, so the copy into the zero map
                // below records the current sample as the start of the run.
                m_beforeCadenceMap.clear();
                m_beforeCadenceMap.putAll(realTimeMap);

                if (cadence == 0) {
                    //清零计时
                    boolean timeOut = false;
                    if (m_zeroCadenceMap.keySet().size() > 0) {

                        double zerotimestamps = Double.valueOf(m_zeroCadenceMap.get("timestamps"));
                        double timeout = currentTimestamp - zerotimestamps;
                        // Example: last value 80 and zero runs starting at timestamp 10. At 12 the
                        // result is still 80, but at 14 the gap of 4 exceeds 3.5, so 0 is returned
                        // and stored.
                        if (timeout > EffectiveTime) {

                            timeOut = true;
                        }
                    } else {

                        m_zeroCadenceMap.putAll(m_beforeCadenceMap);
                    }
                    if (!timeOut) {
                        cadence = m_beforeCadence;
                    }
                    m_beforeCadence = cadence;
                    resultMap.put("cadence",String.valueOf(cadence));

                } else {
                    //如果步速大于0，且需要计时
                    m_beforeCadence = cadence;
                    resultMap.put("cadence",String.valueOf(cadence));
                    // Any non-zero result ends the zero run, so the next zero starts a fresh hold
                    // period.
                    if (m_zeroCadenceMap.keySet().size() > 0) {
                        m_zeroCadenceMap.clear();
                    }
                }

            }
        }

        return resultMap;
    }



    /**
     * Speed mirrors calculationCadence, but the wheel count wraps at 32 bits while the wheel time
     * wraps at 16.
     */
    public Map<String,String> calculationSpeed(Map<String, String>  realTimeMap){
        Map<String,String> resultMap = new HashMap<>();

        double revolutions = 0;
        double speed;

        // if first or disconnect
        // 如果第一次进入
        // OR 断开连接
        if(m_beforeSpeedMap.keySet().size() == 0) {

            resultMap.put("speed",String.valueOf(-1d));
            resultMap.put("distance", String.valueOf(0d));

            if( realTimeMap.get("wheelCount") != null ) {

                m_beforeSpeedMap.clear();
                m_beforeSpeedMap.putAll(realTimeMap);


            }

        }else  if(realTimeMap.get("wheelCount") != null) {

            double beforeTimestamp = Double.valueOf(m_beforeSpeedMap.get("timestamps"));
            double beforeCount = Double.valueOf(m_beforeSpeedMap.get("wheelCount"));
            double beforeTime = Double.valueOf(m_beforeSpeedMap.get("wheelTime"));
            double currentTimestamp = Double.valueOf(realTimeMap.get("timestamps"));
            double currentCount = Double.valueOf(realTimeMap.get("wheelCount"));
            double currentTime = Double.valueOf(realTimeMap.get("wheelTime"));

            // Revolutions are counted even when the timestamp gap forces speed to 0, so the
            // distance still reflects wheel movement.
            revolutions = doubleOverflow(currentCount - beforeCount, 4);
            double time = doubleOverflow(currentTime - beforeTime, 2);


            double distanceNumber = revolutions * wheelDiameter;
            double time2 = currentTimestamp - beforeTimestamp;

            if(time2 < EffectiveTime) {
                if (time != 0) {

                    // Example: 2 revolutions with diameter 2.096 give 4.192, and a time of 2048
                    // gives 2 s, so the speed is 2.096 per second.
                    speed = distanceNumber / (time / 1024.d);

                } else {
                    speed = 0d;
                }
            }else{
                speed = 0d;
            }


            {

                m_beforeSpeedMap.clear();
                m_beforeSpeedMap.putAll(realTimeMap);
                if(speed == 0){
                    //清零计时
                    boolean timeOut = false;
                    if(m_zeroSpeedMap.keySet().size()>0){

                        double zerotimestamps = Double.valueOf(m_zeroSpeedMap.get("timestamps"));
                        double timeout = currentTimestamp - zerotimestamps;
                        if(timeout > EffectiveTime){

                            timeOut = true;
                        }
                    }else{

                        m_zeroSpeedMap.putAll(m_beforeSpeedMap);
                    }
                    if(!timeOut){
                        speed = m_beforeSpeed;
                    }
                    m_beforeSpeed = speed;
                resultMap.put("speed",String.valueOf(speed));
               }else{
                    //如果步速大于0，且需要计时
                    m_beforeSpeed  = speed;
                    resultMap.put("speed",String.valueOf(speed));
                    if(m_zeroSpeedMap.keySet().size()>0){
                        m_zeroSpeedMap.clear();
                    }
                }
            }

            // This is the distance since the previous sample only; nothing here accumulates a
            // total.
            resultMap.put("distance", String.valueOf(revolutions * wheelDiameter));

        }else{
            // A packet without wheelCount leaves the speed history and "speed" untouched and
            // reports zero distance.
            resultMap.put("distance", String.valueOf(0d));
        }

        return resultMap;
    }

    public void setWhellDiameter(double diameter){
        // No check is made, so zero or negative values flow straight into speed and distance.
        wheelDiameter = diameter;
    }

    /**
     * Non-negative input is returned unchanged; a negative value gets 2^16 added for bit 2, 2^32
     * for bit 4 and nothing otherwise, so -5 with bit 2 gives 65531.
     */
    public double doubleOverflow(double data, int bit){
        if(data < 0){
            double max = 0;
            if(bit == 4){
                max = Math.pow(2,32);
            }else if(bit == 2){
                max = Math.pow(2,16);
            }
            return  data + max;
        }
        return data;
    }
}
