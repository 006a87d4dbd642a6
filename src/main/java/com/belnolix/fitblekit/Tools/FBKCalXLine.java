/*
 * Builds the string tick labels for two chart X axes: a six-label axis scaled to a workout's
 * length, and a seven-label axis placed around the range of a list of HRV readings. Neither method
 * reads or writes fields, and each call builds and returns a new list.
 */
package com.belnolix.fitblekit.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 计算X轴的刻度值
 */
public class FBKCalXLine {

    public FBKCalXLine(){

    }

    /**
     * 计算运动X轴的刻度值数组
     * @param count 此次运动的总时长
     * @return 该运动的X轴刻度数组
     */
    public List<String> getSportXList(int count){
        // These labels 0..5 are the result whenever count is 300 or less, including zero and
        // negative counts.
        List<String> array = new ArrayList<>();
        array.add("0");
        array.add("1");
        array.add("2");
        array.add("3");
        array.add("4");
        array.add("5");
        if (count > 300){
            // The step is count/300 rounded up, so the last label, 5*step, is never below
            // count/60; e.g. count 750 gives 2 remainder 150, step 3, labels 0,3,6,9,12,15.
            int interval = count/300;
            if(count % 300 != 0){
                interval = interval+1;
            }
            array.clear();
            for (int i=0; i<6; i++){
                String str = String.format("%d",i*interval);
                array.add(str);
            }
        }
        return array;
    }

    /**
     * 计算hrv的X轴的刻度值数组
     * @param array hrv的数据数组
     * @return 该hrv的X轴刻度数组
     */
    public List<String> getHRVXList(List<Double> array){
        List<String> ray = new ArrayList<>();
        ray.add("600");
        ray.add("700");
        ray.add("800");
        ray.add("900");
        ray.add("1000");
        ray.add("1100");
        ray.add("1200");
        // Zero means "not set yet" for both bounds, so the first reading seeds them; with an empty
        // list both stay 0, the midpoint is 0 and the method ends in the 200..800 axis.
        int lowValue = 0;
        int highValue = 0;

        for (int i=0; i<array.size(); i++){
            // Each reading is truncated toward zero before it is compared.
            int value = (int) array.get(i).doubleValue();

            if(lowValue == 0){
                lowValue = value;
            }

            if(highValue == 0){
                highValue = value;
            }

            if(lowValue > value){
                lowValue = value;
            }

            if(highValue < value){
                highValue = value;
            }
        }

        int middleValue = (highValue + lowValue)/2;
        // The midpoint is rounded to a hundred, and a remainder of exactly 50 rounds down: 830
        // gives 800, 850 gives 800, 851 gives 900.
        int middleValue0 = middleValue/100;
        int middleValue1 = middleValue%100;
        int midValue = 0;

        if (middleValue1 > 50){
            midValue = (middleValue0 + 1)*100;
        }else {
            midValue = middleValue0*100;
        }

        if (midValue < 300){
            ray.clear();
            ray.add("200");
            ray.add("300");
            ray.add("400");
            ray.add("500");
            ray.add("600");
            ray.add("700");
            ray.add("800");
            return ray;
        }

        // Narrow axis: when the data lies strictly inside mid±300, seven labels step 100 from
        // mid-300; e.g. low 700 and high 960 give mid 800 and labels 500..1100.
        if ((lowValue > (midValue-300)) && (highValue < (midValue+300))){
            ray.clear();
            midValue = midValue-300;
            for (int i=0; i<7; i++){
                String str = String.valueOf(i*100+midValue);
                ray.add(str);
            }
            return ray;
        }

        // Wider axis, step 200 from mid-600; e.g. low 400 and high 1300 give mid 800, fail the
        // ±300 test, and yield 200,400,...,1400.
        if ((lowValue > (midValue-600)) && (highValue < (midValue+600))){
            ray.clear();
            midValue = midValue-600;
            for (int i=0; i<7; i++){
                String str = String.valueOf(i*200+midValue);
                ray.add(str);
            }
            return ray;
        }

        // Fixed fallback for data spread beyond mid±600.
        ray.clear();
        ray.add("200");
        ray.add("500");
        ray.add("800");
        ray.add("1100");
        ray.add("1400");
        ray.add("1700");
        ray.add("2000");
        return ray;
    }
}
