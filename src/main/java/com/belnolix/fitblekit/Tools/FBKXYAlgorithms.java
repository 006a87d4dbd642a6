/*
 * Builds the tick values for one chart axis from the data's minimum and maximum. dataXYAlgorithms
 * picks a builder by chart type. Each builder divides the range into XY_BET_NUMBER intervals,
 * takes the ceiling of the interval width, rounds wider widths up to a multiple of a round gap
 * with getAdaptedValue, and emits XY_BET_NUMBER + 1 evenly spaced values. Builders differ in start
 * and resolution: distance and time start at 0; heart rate, cadence and power start at the
 * minimum; altitude, speed, slope and temperature work in tenths from the floored minimum.
 */
package com.belnolix.fitblekit.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * FBKXYAlgorithms 坐标轴选点算法。
 */
public class FBKXYAlgorithms {

    /**
     * Number of intervals on the axis; every builder returns this many values plus one, so 7 by
     * default.
     */
    private int XY_BET_NUMBER = 6;

    /**
     * Returns an empty list for a type not matched below.
     */
    public List<Double> dataXYAlgorithms(double min , double max , FBKXYChartType type){
        List<Double> scaleArray = new ArrayList<>();
        if (type == FBKXYChartType.XYChartDistance) {
            scaleArray = dataXYDistance(min, max);
        } else if (type == FBKXYChartType.XYChartTime) {
            scaleArray = dataXYTime(min, max);
        } else if (type == FBKXYChartType.XYChartAltitude) {
            scaleArray = dataXYAltitude(min, max);
        } else if (type == FBKXYChartType.XYChartSpeed) {
            scaleArray = dataXYSpeed(min, max);
        } else if (type == FBKXYChartType.XYChartHR) {
            scaleArray = dataXYHeartRate(min, max);
        } else if (type == FBKXYChartType.XYChartCadence) {
            scaleArray = dataXYCadence(min, max);
        } else if (type == FBKXYChartType.XYChartPower) {
            scaleArray = dataXYPower(min, max);
        } else if (type == FBKXYChartType.XYChartSlope) {
            scaleArray = dataXYSlope(min, max);
        } else if (type ==FBKXYChartType.XYChartTemperature) {
            scaleArray = dataXYTemperature(min, max);
        }
        return scaleArray;
    }
    /**
     * Ticks always start at 0, not at p_min, so only the span is used. Example: 0 to 1300 gives a
     * width of 216.67, which falls in the under-500 band; ceil gives 217, rounded to 220, so the
     * ticks are 0, 220, ..., 1320.
     */
    private List<Double> dataXYDistance(double p_min , double p_max){
        List<Double> array = new ArrayList<>();
        double distanceDiff = (p_max-p_min)/XY_BET_NUMBER;
        // Widths under 1, including an empty or reversed range, fall back to a step of 1, giving
        // ticks 0 to 6.
        if( distanceDiff < 1 ){
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add((double) (i));
            }
        } else if( distanceDiff < 10 ){
            //10以内
            int pp_diff = (int) Math.ceil(distanceDiff);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add((double) (i * pp_diff));
            }
        } else if( distanceDiff < 100 ){
            //100以内
            int pp_diff = (int) Math.ceil(distanceDiff);
            // From here the step is rounded up to a multiple of 5, then 10, then 100 as the width
            // grows, e.g. 23 becomes 25.
            pp_diff = getAdaptedValue(pp_diff,5);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add( (double) (i*pp_diff));
            }
        } else if( distanceDiff < 500 ){
            int pp_diff = (int) Math.ceil(distanceDiff);
            pp_diff = getAdaptedValue(pp_diff,10);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add((double) (i*pp_diff));
            }
        } else{
            int pp_diff = (int) Math.ceil(distanceDiff);
            pp_diff = getAdaptedValue(pp_diff,100);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add ((double) (i*pp_diff));
            }
        }

        return array;
    }
    /**
     * Same scheme as dataXYDistance, with bands at 10, 180 and 600 and a gap of 60 in the top
     * band. Example: 0 to 5000 gives 833.33; ceil gives 834, rounded up to 840, so the ticks are
     * 0, 840, ..., 5040.
     */
    private List<Double> dataXYTime(double p_min , double p_max){
        List<Double> array = new ArrayList<>();
        double distanceDiff = (p_max-p_min)/XY_BET_NUMBER;
        if( distanceDiff < 1 ){
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add((double) (i ));
            }
        } else if( distanceDiff < 10 ){
            //10以内
            int pp_diff = (int) Math.ceil(distanceDiff);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add( (double)(i*pp_diff));
            }
        } else if( distanceDiff < 180 ){
            //180以内
            int pp_diff = (int) Math.ceil(distanceDiff);
            pp_diff = getAdaptedValue(pp_diff,5);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add( (double)(i*pp_diff) );
            }
        } else if( distanceDiff < 600 ){
            int pp_diff = (int) Math.ceil(distanceDiff);
            // E.g. 0 to 3000 gives exactly 500, already a multiple of 10, so steps of 500 end on
            // 3000.
            pp_diff = getAdaptedValue(pp_diff,10);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add((double)(i*pp_diff ));
            }
        } else{
            int pp_diff = (int) Math.ceil(distanceDiff);
            pp_diff = getAdaptedValue(pp_diff,60);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add( (double)(i*pp_diff));
            }
        }
        return array;
    }
    /**
     * Works in tenths: the minimum is floored and the maximum ceiled after multiplying by 10, the
     * step is found on that integer scale, and each tick is divided back by 10. Example: 12.34 to
     * 56.78 gives 123 and 568 and a width of 74.17; ceil gives 75, already a multiple of 5, so the
     * ticks are 12.3, 19.8, ..., 57.3.
     */
    private List<Double> dataXYAltitude(double p_min , double p_max){
        List<Double> array = new ArrayList<>();
        double pp_min = Math.floor(p_min*10);
        double pp_max = Math.ceil(p_max*10);
        double distanceDiff = (pp_max-pp_min)/XY_BET_NUMBER;
        // A width under one tenth-unit steps by 0.1 from the floored minimum.
        if( distanceDiff < 1 ){
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add((i+pp_min)/10.0);
            }
        } else if( distanceDiff < 10 ){
            //10以内
            int pp_diff = (int) Math.ceil(distanceDiff);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add((i*pp_diff+pp_min)/10.0);
            }
        } else if( distanceDiff < 100 ){
            //100以内
            int pp_diff = (int) Math.ceil(distanceDiff);
            pp_diff = getAdaptedValue(pp_diff,5);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add((i*pp_diff+pp_min)/10.0);
            }
        } else{
            // Widths of 100 tenths or more are rounded up to a multiple of 10 tenths, that is,
            // whole units.
            int pp_diff = (int) Math.ceil(distanceDiff);
            pp_diff = getAdaptedValue(pp_diff,10);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add((i*pp_diff+pp_min)/10.0);
            }
        }
        return array;
    }
    /**
     * Identical to dataXYAltitude, with the same tenth scale and bands.
     */
    private List<Double> dataXYSpeed(double p_min , double p_max){
        List<Double> array = new ArrayList<>();
        double pp_min = Math.floor(p_min*10);
        double pp_max = Math.ceil(p_max*10);
        double distanceDiff = (pp_max-pp_min)/XY_BET_NUMBER;
        if( distanceDiff < 1 ){
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add((i+pp_min)/10.0);
            }
        } else if( distanceDiff < 10 ){
            //10以内
            int pp_diff = (int) Math.ceil(distanceDiff);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add((i*pp_diff+pp_min)/10.0);
            }
        } else if( distanceDiff < 100 ){
            //100以内
            int pp_diff = (int) Math.ceil(distanceDiff);
            pp_diff = getAdaptedValue(pp_diff,5);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add((i*pp_diff+pp_min)/10.0);
            }
        } else{
            int pp_diff = (int) Math.ceil(distanceDiff);
            pp_diff = getAdaptedValue(pp_diff,10);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add((i*pp_diff+pp_min)/10.0);
            }
        }
        return array;
    }
    /**
     * Starts at p_min itself, unrounded, and steps by whole numbers. Example: 60 to 180 gives a
     * width of 20, already a multiple of 5, so the ticks are 60, 80, ..., 180; a minimum of 62.5
     * would carry its fraction into every tick.
     */
    private List<Double> dataXYHeartRate(double p_min , double p_max){
        List<Double> array = new ArrayList<>();
        double distanceDiff = (p_max-p_min) / XY_BET_NUMBER;
        if( distanceDiff < 1 ){
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                // Narrow ranges step by 1 from p_min.
                array.add(i+p_min);
            }
        } else if( distanceDiff < 10 ){
            //10以内
            int pp_diff = (int) Math.ceil(distanceDiff);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add(i*pp_diff+p_min);
            }
        } else if( distanceDiff < 100 ){
            //100以内
            int pp_diff = (int) Math.ceil(distanceDiff);
            pp_diff = getAdaptedValue(pp_diff,5);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add(i*pp_diff+p_min);
            }
        } else{
            int pp_diff = (int) Math.ceil(distanceDiff);
            pp_diff = getAdaptedValue(pp_diff,10);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add(i*pp_diff+p_min);
            }
        }
        return array;
    }
    /**
     * Same as dataXYHeartRate: starts at p_min with whole-number steps and the same bands.
     */
    private List<Double> dataXYCadence(double p_min , double p_max){
        List<Double> array = new ArrayList<>();
        double distanceDiff = (p_max-p_min) / XY_BET_NUMBER;
        if( distanceDiff < 1 ){
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add(i+p_min);
            }
        } else if( distanceDiff < 10 ){
            //10以内
            int pp_diff = (int) Math.ceil(distanceDiff);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add(i*pp_diff+p_min);
            }
        } else if( distanceDiff < 100 ){
            //100以内
            int pp_diff = (int) Math.ceil(distanceDiff);
            pp_diff = getAdaptedValue(pp_diff,5);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add(i*pp_diff+p_min);
            }
        } else{
            int pp_diff = (int) Math.ceil(distanceDiff);
            pp_diff = getAdaptedValue(pp_diff,10);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add(i*pp_diff+p_min);
            }
        }
        return array;
    }
    /**
     * Same as dataXYHeartRate, starting at p_min.
     */
    private List<Double> dataXYPower(double p_min, double p_max){
        List<Double> array = new ArrayList<>();
        double distanceDiff = (p_max-p_min) / XY_BET_NUMBER;
        if( distanceDiff < 1 ){
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add(i+p_min);
            }
        } else if( distanceDiff < 10 ){
            //10以内
            int pp_diff = (int) Math.ceil(distanceDiff);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add(i*pp_diff+p_min);
            }
        } else if( distanceDiff < 100 ){
            //100以内
            int pp_diff = (int) Math.ceil(distanceDiff);
            pp_diff = getAdaptedValue(pp_diff,5);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add(i*pp_diff+p_min);
            }
        } else{
            int pp_diff = (int) Math.ceil(distanceDiff);
            pp_diff = getAdaptedValue(pp_diff,10);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add(i*pp_diff+p_min);
            }
        }
        return array;
    }
    /**
     * Same tenth-scaled scheme as dataXYAltitude; floor and ceiling keep the sign, e.g. -3.46
     * floors to -35 tenths.
     */
    private List<Double> dataXYSlope(double p_min,double p_max){
        List<Double> array = new ArrayList<>();
        double pp_min = Math.floor(p_min*10);
        double pp_max = Math.ceil(p_max*10);
        double distanceDiff = (pp_max-pp_min)/XY_BET_NUMBER;
        if( distanceDiff < 1 ){
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add((i+pp_min)/10.0);
            }
        } else if( distanceDiff < 10 ){
            //10以内
            int pp_diff = (int) Math.ceil(distanceDiff);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add((i*pp_diff+pp_min)/10.0);
            }
        } else if( distanceDiff < 100 ){
            //100以内
            int pp_diff = (int) Math.ceil(distanceDiff);
            pp_diff = getAdaptedValue(pp_diff,5);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add((i*pp_diff+pp_min)/10.0);
            }
        } else{
            int pp_diff = (int) Math.ceil(distanceDiff);
            pp_diff = getAdaptedValue(pp_diff,10);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add((i*pp_diff+pp_min)/10.0);
            }
        }
        return array;
    }
    /**
     * Same tenth-scaled scheme as dataXYAltitude, so the axis can start below zero.
     */
    private List<Double> dataXYTemperature(double p_min,double p_max){
        List<Double> array = new ArrayList<>();
        double pp_min = Math.floor(p_min*10);
        double pp_max = Math.ceil(p_max*10);
        double distanceDiff = (pp_max-pp_min)/XY_BET_NUMBER;
        if( distanceDiff < 1 ){
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add((i+pp_min)/10.0);
            }
        } else if( distanceDiff < 10 ){
            //10以内
            int pp_diff = (int) Math.ceil(distanceDiff);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add((i*pp_diff+pp_min)/10.0);
            }
        } else if( distanceDiff < 100 ){
            //100以内
            int pp_diff = (int) Math.ceil(distanceDiff);
            pp_diff = getAdaptedValue(pp_diff,5);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add((i*pp_diff+pp_min)/10.0);
            }
        } else{
            int pp_diff = (int) Math.ceil(distanceDiff);
            pp_diff = getAdaptedValue(pp_diff,10);
            for( int i=0; i<=XY_BET_NUMBER; i++ ){
                array.add((i*pp_diff+pp_min)/10.0);
            }
        }
        return array;
    }

    /**
     * Rounds p_value up to the next multiple of p_gap and leaves exact multiples unchanged: 834
     * with 60 gives (13 + 1) * 60 = 840, and 500 with 10 stays 500. Callers pass only positive
     * widths of at least 10, where integer division truncates downward.
     */
    private int getAdaptedValue(int p_value , int p_gap){
        if( p_value % p_gap != 0 ) {
            p_value = (p_value / p_gap + 1) * p_gap;
        }
        return p_value;
    }
}
