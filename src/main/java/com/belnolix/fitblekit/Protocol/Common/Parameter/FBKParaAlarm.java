/*
 * Holds one alarm's id, on/off switch, time of day and repeat days, with a getter and setter for
 * each; no setter checks its value.
 */
package com.belnolix.fitblekit.Protocol.Common.Parameter;

/**
 * One tracker alarm.
 */
public class FBKParaAlarm {
    private int alarmId;
    private boolean alarmSwitch;
    private int hour;
    private int minute;
    /**
     * Each day is one bit, so repeating on Monday and Friday sets bits 0 and 4, giving 17.
     */
    private int repeatDays; // bit 0 Monday to bit 6 Sunday

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public boolean isAlarmSwitch() {
        return alarmSwitch;
    }

    public void setAlarmSwitch(boolean alarmSwitch) {
        this.alarmSwitch = alarmSwitch;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getRepeatDays() {
        return repeatDays;
    }

    /**
     * Stores the mask as given; no bits above bit 6 are masked off here.
     */
    public void setRepeatDays(int repeatDays) {
        this.repeatDays = repeatDays;
    }
}
