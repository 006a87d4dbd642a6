/*
 * Carries the wearer's body data and daily step goal to the tracker. FBKProtocolNewTracker packs
 * it as nine bytes: weight in tenths in two bytes, then height, age and gender as one byte each,
 * then the step target in four bytes.
 */
package com.belnolix.fitblekit.Protocol.Common.Parameter;

/**
 * The wearer, for the tracker's step and calorie counts.
 */
public class FBKParaUserInfo {
    /**
     * Sent in tenths, so 72.46 kg becomes Math.round(724.6) = 725.
     */
    private double weight; // kg
    /**
     * Travels as a single byte, so 180 cm goes as 0xB4.
     */
    private int height; // cm
    private int age;
    private int gender; // 0 female, 1 male
    private int stepsTarget;

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getStepsTarget() {
        return stepsTarget;
    }

    public void setStepsTarget(int stepsTarget) {
        this.stepsTarget = stepsTarget;
    }
}
