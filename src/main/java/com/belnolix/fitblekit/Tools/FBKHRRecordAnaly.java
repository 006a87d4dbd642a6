/*
 * Turns a band's stored heart-rate records into workout summaries. analyRecordList splits the
 * record list into runs whose neighbouring timestamps are at most 60 apart, keeps runs of at least
 * 60 records, and hands each to analyEveryRecord. That method expands each record into two samples
 * and builds the detail arrays, the average and maximum rate, time and mean rate in five zones set
 * by maxHrBySet, and a calorie figure from getCalories. All methods are static and keep no state
 * between calls.
 */
package com.belnolix.fitblekit.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 手环的心率记录后台测量时间数据的分析
 */
public class FBKHRRecordAnaly {

    public FBKHRRecordAnaly(){

    }

    /**
     * 分析实时心率的记录包，按分钟进行分隔，每一条大于60条的当做一组数据
     * @param packArrayAll  后台测量心率和手环心率的数据包
     * @param isMale  是否是男性
     * @param userAge 用户的年龄
     * @param userWeight 用户的体重
     * @param maxHrBySet 用户的最大需求心率值
     * @param userId   此时的用户id
     * @return 按分钟分隔的记录分析数组
     */
    public static List<Object> analyRecordList(Map<String, Object> packArrayAll, boolean isHR2, boolean isMale, int userAge, int userWeight, int maxHrBySet, int userId){
        // Each inner list is one kept run of records.
        List<List<Map<String, Object>>> mList = new ArrayList<>(); //每一分钟

        List<Object> model = new ArrayList<>();

        List<Map<String, Object>> curRecords;
        // isHR2 picks which list of the packet is read; if the key is missing, an empty list is
        // returned.
        if (isHR2){
            curRecords = (List<Map<String, Object>>) packArrayAll.get("hr2SRecord");
        }else {
            curRecords = (List<Map<String, Object>>) packArrayAll.get("heartRateRecord");
        }
        if (curRecords != null){
            List<Map<String, Object>> minuteArray = new ArrayList<>();
            long timeCount = 0;
            for (int i=0; i<curRecords.size(); i++){
                Map<String, Object> curHRModel = curRecords.get(i);
                // Timestamps arrive as strings of whole seconds; parseInt throws on anything else.
                int timeStamps = Integer.parseInt((String) curHRModel.get("timeStamps"));
                // Seeding with the first timestamp makes the first gap 0, so the first record
                // always starts a run.
                if (i == 0){
                    timeCount = timeStamps;
                }
                // The last record joins the current run only if its gap is 60 or less; the run is
                // then closed and kept if it holds 60 or more records.
                if (i ==(curRecords.size()-1)){
                    if((timeStamps - timeCount) <= 60){
                        minuteArray.add(curHRModel);
                    }
                    if (minuteArray.size() >= 60){
                        mList.add(new ArrayList<>(minuteArray));
                        minuteArray.clear();
                    }else {
                        minuteArray.clear();
                    }
                }else {
                    // A gap over 60 closes the run, and a run shorter than 60 is discarded. The
                    // record after the gap starts the next run.
                    if((timeStamps - timeCount) <= 60){
                        minuteArray.add(curHRModel);
                    }else {
                        if (minuteArray.size() >= 60){
                            mList.add(new ArrayList<>(minuteArray));
                            minuteArray.clear();
                        }else {
                            minuteArray.clear();
                        }
                        minuteArray.add(curHRModel);
                    }
                }
                // Gaps are measured between neighbouring records, not from the start of the run.
                timeCount = timeStamps;
            }

            for (int i=0; i< mList.size(); i++){
                List<Map<String, Object>> infoArray = mList.get(i);
                if (infoArray.size() >= 60){
                    Map<String, Object> paramDict= analyEveryRecord(infoArray, isMale, userAge, userWeight, maxHrBySet, userId);
                    model.add(paramDict);
                }
            }
        }

        return model;
    }

    /**
     * 直接分析分钟类型心率的记录包，每一条大于60条的当做一组数据
     * @param infoArray 分钟类型心率的数组数据包
     * @param isMale  是否是男性
     * @param userAge 用户的年龄
     * @param userWeight 用户的体重
     * @param maxHrBySet 用户的最大需求心率值
     * @param userId   此时的用户id
     * @return 实时心率按分钟分隔的显示字典和存储Model信息
     */
    public static Map<String,Object> analyEveryRecord(List<Map<String, Object>> infoArray, boolean isMale, int userAge, int userWeight, int maxHrBySet, int userId){
        if (infoArray == null){
            return null;
        }
        if (infoArray.size() == 0){
            return null;
        }
        // Each record fills two consecutive seconds in the output arrays and adds two to sumTime.
        int sec = 2; //每条记录重复的次数


        Map<String, Object> firstInfo = infoArray.get(0);
        String startTime = (String) firstInfo.get("createTime");
        double firstState = Double.valueOf((String) firstInfo.get("timeStamps"));
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        // Timestamps are read as epoch seconds and formatted in the device's default time zone,
        // giving a name of the form sport_yyyyMMddHHmmss_userId.txt.
        Date date = new Date((long) firstState * 1000);
        String timeStr = formatter.format(date);
        timeStr = "sport_" + timeStr + "_" + userId + ".txt";

        // startTime and endTime are copied as given from the first and last records, not derived
        // from the timestamps.
        Map<String, Object> minuteInfo = infoArray.get(infoArray.size()-1);
        String endTime = (String) minuteInfo.get("createTime");
        double time;
        List<Integer> stateArray = new ArrayList<>();
        List<Integer> hrArray = new ArrayList<>();
        int totRate = 0;
        int avgRate = 0;
        int totHR = 0;
        int maxHR = 0;
        int rateCount = 0;
        int zone1NumberTime = 0;
        int zone2NumberTime = 0;
        int zone3NumberTime = 0;
        int zone4NumberTime = 0;
        int zone5NumberTime = 0;

        int zone1NumberAvg = 0;
        int zone2NumberAvg = 0;
        int zone3NumberAvg = 0;
        int zone4NumberAvg = 0;
        int zone5NumberAvg = 0;

        int zone1NumberSec = 0;
        int zone2NumberSec = 0;
        int zone3NumberSec = 0;
        int zone4NumberSec = 0;
        int zone5NumberSec = 0;


        for (int i=0; i<infoArray.size(); i++) {
            Map<String, Object> minuteModel = infoArray.get(i);

            double curSec = Double.parseDouble((String) minuteModel.get("timeStamps"));
            if (i != 0) {
                // Offset in seconds from the first record; the first record's offset is 0.
                time = curSec - firstState;
            } else {
                time = 0;
            }
            //写表格分钟模型
            totRate = totRate + sec;
            int rate = Integer.parseInt((String) minuteModel.get("heartRateNum"));
            for (int k=0; k<sec; k++){
                // With time 0 for the first record, this adds the same values as the other branch,
                // 0 then 1; a record at offset 30 adds 30 and 31.
                if (i == 0 && k > 0) {
                    stateArray.add(k);
                }else {
                    stateArray.add((int) time +k);
                }
                hrArray.add(rate);
                // Zero readings stay in heartDetail but are left out of the average and the
                // maximum.
                if (rate != 0) {
                    rateCount = rateCount + 1;
                    totHR = totHR + rate;
                    if (maxHR < rate){
                        maxHR = rate;
                    }
                }
            }

            // Zone limits are rounded fractions of maxHrBySet; for 190 they are 171, 152, 133 and
            // 114, so a rate of 160 lands in Z2 and anything below 114, including 0, in Z5.
            double maxHRBySet90 = maxHrBySet*0.9;
            if (rate >= (Math.round(maxHRBySet90))) { //Z1
                for (int k=0; k<sec; k++){
                    // The Time counters count every sample in a zone; the Sec counters count only
                    // the non-zero ones, and the zone average divides by those.
                    zone1NumberTime = zone1NumberTime + 1;
                    if (rate != 0) {
                        zone1NumberAvg = zone1NumberAvg + rate;
                        zone1NumberSec = zone1NumberSec + 1;
                    }
                }
            }else if ((rate < (Math.round(maxHRBySet90)) && (rate >= Math.round(maxHrBySet*0.8)))){ //Z2
                for (int k=0; k<sec; k++){
                    zone2NumberTime = zone2NumberTime + 1;
                    if (rate != 0) {
                        zone2NumberAvg = zone2NumberAvg + rate;
                        zone2NumberSec = zone2NumberSec + 1;
                    }
                }
            }else if ((rate < (Math.round(maxHrBySet*0.8)) && (rate >= Math.round(maxHrBySet*0.7)))){ //Z3
                for (int k=0; k<sec; k++){
                    zone3NumberTime = zone3NumberTime + 1;
                    if (rate != 0) {
                        zone3NumberAvg = zone3NumberAvg + rate;
                        zone3NumberSec = zone3NumberSec +1;
                    }
                }
            }else if ((rate < (Math.round(maxHrBySet*0.7))) && (rate >= Math.round(maxHrBySet*0.6))){ //Z4
                for (int k=0; k<sec; k++){
                    zone4NumberTime = zone4NumberTime + 1;
                    if (rate != 0) {
                        zone4NumberAvg = zone4NumberAvg + rate;
                        zone4NumberSec = zone4NumberSec + 1;
                    }
                }
            }else { //Z5
                for (int k=0; k<sec; k++){
                    zone5NumberTime = zone5NumberTime + 1;
                    if (rate != 0) {
                        zone5NumberAvg = zone5NumberAvg + rate;
                        zone5NumberSec = zone5NumberSec + 1;
                    }
                }
            }
        }

        // If every reading is 0, this is 0/0, a NaN that Math.round turns into 0.
        avgRate = (int) Math.round(((double) totHR)/rateCount);

        // Calories take the average rate over the whole run and totRate, the sample count, as the
        // time.
        double calories = getCalories(isMale, userAge, userWeight, avgRate, totRate);

        List<Map<String, Object>> heartInterval = new ArrayList<>();
        Map<String, Object> intervalModel0 = new HashMap<>();
        intervalModel0.put("time", zone1NumberTime);
        // An empty zone divides 0 by 0 the same way and reports 0; avgHr is stored as a Long.
        intervalModel0.put("avgHr", Math.round(((double) zone1NumberAvg)/zone1NumberSec));
        heartInterval.add(intervalModel0);
        Map<String, Object> intervalModel1 = new HashMap<>();
        intervalModel1.put("time", zone2NumberTime);
        intervalModel1.put("avgHr", Math.round(((double) zone2NumberAvg)/zone2NumberSec));
        heartInterval.add(intervalModel1);
        Map<String, Object> intervalModel2 = new HashMap<>();
        intervalModel2.put("time", zone3NumberTime);
        intervalModel2.put("avgHr", Math.round(((double) zone3NumberAvg)/zone3NumberSec));
        heartInterval.add(intervalModel2);
        Map<String, Object> intervalModel3 = new HashMap<>();
        intervalModel3.put("time", zone4NumberTime);
        intervalModel3.put("avgHr", Math.round(((double) zone4NumberAvg)/zone4NumberSec));
        heartInterval.add(intervalModel3);
        Map<String, Object> intervalModel4 = new HashMap<>();
        intervalModel4.put("time", zone5NumberTime);
        intervalModel4.put("avgHr", Math.round(((double) zone5NumberAvg)/zone5NumberSec));
        heartInterval.add(intervalModel4);

        // heartDetail and timeDetail are parallel lists, two entries per record.
        Map<String, Object> model = new HashMap<>();
        model.put("userId", userId);
        model.put("dataFrom", 2);
        model.put("heartDetail", hrArray);
        model.put("avgHeartRate", avgRate);
        model.put("heartInterval", heartInterval);
        model.put("txtFileName", timeStr);
        model.put("sumTime", totRate);
        model.put("timeDetail", stateArray);
        model.put("maxHrBySet", maxHrBySet);
        // Calories are truncated to an int, so 19.4 becomes 19.
        model.put("calorie", (int) calories);
        model.put("maxHeartRate", maxHR);
        model.put("startTime", startTime);
        model.put("endTime", endTime);
        return model;
    }

    /**
     * 通过心率计算出消耗的卡路里的信息
     * @param isMale 是否是男性
     * @param age 用户的年龄
     * @param weight 用户的体重
     * @param rate 此时的心率值
     * @param time 此时的时间数
     * @return 消耗的卡路里的值
     */
    public static double getCalories(boolean isMale, int age, int weight, int rate, int time){
        double calories = 0;

        if (isMale){
            // Linear estimate from age, weight and rate with separate coefficients for each sex;
            // e.g. a male aged 30, weight 70, rate 120 gives 6.051 + 13.916 + 75.708 − 55.0969 =
            // 40.578.
            calories = (age*0.2017)+(weight*0.1988)+(rate*0.6309)-55.0969;
        } else {
            calories = (age*0.074)-(weight*0.1263)+(rate*0.4472)-20.4022;
        }
        // A negative sum counts as no energy.
        calories = Math.max(0, calories*0.003983428935627789);

        // A zero rate yields 0 even when the sum above is positive.
        if (rate == 0){
            calories = 0;
        }

        // The per-unit value is multiplied by time; the example above scales to about 0.1616, and
        // time 120 gives about 19.4.
        return calories * time;
    }
}
