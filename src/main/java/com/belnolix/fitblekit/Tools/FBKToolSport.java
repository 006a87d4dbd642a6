/*
 * Keeps running per-activity state that turns successive speed, distance and altitude samples into
 * calorie increments, a ground slope in percent, and filtered altitude gains or losses. After a
 * reset, the first call to speedToCalories or altitudeChange only stores a baseline and returns 0.
 * groundSlopeCalc keeps a sliding window of distance/altitude samples. altitudeChange takes a
 * slope from the caller and keeps the last three nonzero ones, and isSlopLine checks that they
 * share a sign before any change is reported. clearGroundSlope resets all of this state and is
 * called by the constructor.
 */
package com.belnolix.fitblekit.Tools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * FBKToolSport 运动所需的工具
 */
public class FBKToolSport {
    /**
     * Distance seen by the previous speedToCalories call; each calorie increment covers the
     * distance travelled since this value.
     */
    double m_beforeDistance;
    boolean m_isDistanceStart;      //是否开始距离记录。

    /**
     * Altitude last returned as a change by altitudeChange; it moves only when a change is
     * returned, so small steps add up until they pass the threshold.
     */
    double m_beforeAltitude;
    boolean m_isAltitudeStart;      //是否开始高度记录。

    // Ground slope
    // 采样数组，每个采样点记录距离和海拔。
    List<Map<String,Double>> m_slopeSampleArray = new ArrayList<>();
    /**
     * The last (up to three) nonzero slopes passed to altitudeChange, read by isSlopLine.
     */
    List<Double> m_slopeAltArray = new ArrayList<>();

    //体重（用于计算热量）
    double weight = 60;
    //坡度计算时的距离下限，不能太紧凑，太紧凑数据精确度不高。
    double betDistance = 50;

    public FBKToolSport(){
        clearGroundSlope();
    }

    //开始新的运动前，请先调用清除数据。
    public void clearGroundSlope(){
        m_isDistanceStart = true;
        m_isAltitudeStart =true;
        m_beforeAltitude = 0;
        m_beforeDistance = 0;
        m_slopeSampleArray.clear();
        m_slopeAltArray.clear();
    }

    // 返回热量差
    public double speedToCalories(double speed,double I_distance){
        // 将速度从 m/s 转换为 km/h
        speed = speed * 3.6;
        double itemCal;
        // The first goes in, only the distance is recorded, and the distance returns to 0;
        if( m_isDistanceStart ) {
            // First call after a reset: store the baseline distance and return 0.
            m_isDistanceStart = false;
            m_beforeDistance = I_distance;
            return 0;
        }
        // 步行。1-10，0.25.     跑步。10-40，0.25-0.5。     自行车。40-70，0.49-0.28
        if( speed <= 10 ){
            // Coefficient chosen by the km/h band, e.g. 5 m/s = 18 km/h gives 0.25+0.25*8/30 ≈
            // 0.317.
            itemCal = (0.25*speed/10);
        } else if( speed <= 40 ){
            itemCal = (0.25+0.25*(speed-10)/30);
        } else if( speed <= 70 ){
            itemCal = (0.49-(0.49-0.28)*(speed-40)/30);
        } else {
            itemCal = (0.28);
        }

        // Scales the coefficient by weight and by the distance delta divided by 1000; with weight
        // 60 and a step of 100 the example gives 60*0.317*100/1000 ≈ 1.9. Math.abs keeps the
        // result non-negative if the distance went backwards.
        itemCal = weight*itemCal*(I_distance - m_beforeDistance)/1000;
        itemCal = Math.abs(itemCal);
        m_beforeDistance = I_distance;
        return itemCal;
    }

    // 计算坡度，返回为%单位。
    // 坡度 = (高度变化) /(距离变化)，距离与高度单位相同。
    public double groundSlopeCalc(double distance, double altitude) {
        Map<String,Double> I_paramSampleDic = new HashMap<>();
        I_paramSampleDic.put("distance",distance);
        I_paramSampleDic.put("altitude",altitude);

        double returnGrade = 0;

        //从后往前遍历，找到距离差不小于 betDistance 的采样点。
        int i=0;
        // Ends with i = -1 when no stored sample lies at least betDistance behind, which includes
        // an empty window. Example: samples at 0, 30 and 60 with a new distance of 80 and
        // betDistance 50 stop at i = 1, because 80 - 30 = 50.
        for (i=m_slopeSampleArray.size()-1; i>=0; i--) {
            double itemDistance = distance-m_slopeSampleArray.get(i).get("distance");
            if( itemDistance >= betDistance ){
                break;
            }
        }
        //结果等于-1，则代表未找到合适的距离。认为没有坡度。
        //找到了，则开始计算。
        int removeCount = 0;
        if( i != -1 ){
            Map<String,Double> pointXY = m_slopeSampleArray.get(i);
            double I_distance = pointXY.get("distance");

            // With altitude 101 at distance 30 and 103 at 80, slope = 2/50*100 = 4%; results are
            // clamped to ±13.
            double slope = (altitude-pointXY.get("altitude"))/(distance-I_distance)*100;
            if( slope > 13 ){
                slope = 13;
            }
            if( slope < -13 ){
                slope = -13;
            }
            removeCount = i;
            returnGrade = slope;

            // Drops the i samples older than the one used, so that sample becomes index 0 and the
            // window stays short.
            for( int m=0; m<removeCount; m++ ) {
                //多余的数据需要清除。
                m_slopeSampleArray.remove(0);
            }
        }

        // The new sample is appended in every case, after the search, so it never pairs with
        // itself.
        m_slopeSampleArray.add(I_paramSampleDic);
        return returnGrade;
    }

    //传进来的是海拔高度，返回的是海拔变化。
    public double altitudeChange(double I_altitude,double I_slope) {
        // 海拔无效（<= -9999）时跳过。
        if( I_altitude <= -9999 ){
            // Invalid altitudes neither set the baseline nor touch the slope history.
            return 0;
        }

        //The first goes in, only altitude is recorded.
        if( m_isAltitudeStart ) {
            m_isAltitudeStart = false;
            m_beforeAltitude = I_altitude;
            return 0;
        }

        //坡度为0时直接跳过。
        if( I_slope == 0 ) {
            // Zero slopes are not stored, so the history holds only positive and negative values.
            return 0;
        }

        //记录最近的坡度数据。
        m_slopeAltArray.add(I_slope);
        // One slope is added per call, so the list holds at most four here and the loop removes
        // one.
        if( m_slopeAltArray.size() > 3 ){
            //只保留最新的3个即可
            for( int k=0; k<m_slopeAltArray.size()-3; k++ ) {
                m_slopeAltArray.remove(0);
            }
        }

        //加入的是正数，上升坡度，且最近的坡度方向一致。
        if( I_slope > 0 && isSlopLine() ){
            double deltaAltitude = I_altitude - m_beforeAltitude;
            if( deltaAltitude < 0 ){
                return 0;
            } else {
                // Jumps over 100 are dropped without moving the baseline.
                if( Math.abs(deltaAltitude)>100 ){
                    return 0;
                }

                //海拔变化超过1m才累计。
                if( Math.abs(deltaAltitude)>1 ){
                    // E.g. with a baseline of 200, a reading of 200.6 returns 0, then 201.3
                    // returns 1.3 and becomes the new baseline.
                    m_beforeAltitude = I_altitude;
                    return deltaAltitude;
                } else {
                    return 0;
                }
            }
        }
        //加入的是负数，下降坡度，且最近的坡度方向一致。
        else if( I_slope < 0 && isSlopLine() ){
            // Mirror of the rising case: only drops between 1 and 100 are returned, as negative
            // values.
            double deltaAltitude = I_altitude - m_beforeAltitude;
            if( deltaAltitude < 0 ){
                if( Math.abs(deltaAltitude)>100 ){
                    return 0;
                }

                //海拔变化超过1m才累计。
                if( Math.abs(deltaAltitude)>1 ){
                    m_beforeAltitude = I_altitude;
                    return deltaAltitude;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
        return 0;
    }

    // 判定最近的坡度方向是否一致。
    public boolean isSlopLine(){
        int positive = 0;
        for( int i=0; i<m_slopeAltArray.size(); i++ ){
            if( m_slopeAltArray.get(i) >= 0 ){
                positive++;
            }
        }
        // True when all stored slopes share a sign, and also for an empty list, where positive ==
        // size == 0.
        if( positive == 0 || positive == m_slopeAltArray.size() ){
            return true;
        } else {
            return false;
        }
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public double getBetDistance() {
        return betDistance;
    }

    public void setBetDistance(double betDistance) {
        this.betDistance = betDistance;
    }
}
