/*
 * Describes one reminder window for the tracker: a switch, an interval, and start and end times
 * split into hour and minute. FBKProtocolNewTracker encodes it as seven bytes: the switch, the
 * interval in two bytes, then start hour, start minute, end hour and end minute, one byte each.
 */
package com.belnolix.fitblekit.Protocol.Common.Parameter;

/**
 * A sitting or drinking reminder: on or off, how often and between which times.
 */
public class FBKParaSitWater {
    private boolean remindSwitch;
    /**
     * Sent through intBytes with a width of 2.
     */
    private int intervalTime; // minutes
    /**
     * Each hour and minute is cast to a byte, so only the low 8 bits reach the device. Nothing
     * here checks that hours stay within 0 to 23.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;

    public boolean isRemindSwitch() {
        return remindSwitch;
    }

    public void setRemindSwitch(boolean remindSwitch) {
        this.remindSwitch = remindSwitch;
    }

    public int getIntervalTime() {
        return intervalTime;
    }

    public void setIntervalTime(int intervalTime) {
        this.intervalTime = intervalTime;
    }

    public int getStartHour() {
        return startHour;
    }

    public void setStartHour(int startHour) {
        this.startHour = startHour;
    }

    public int getStartMinute() {
        return startMinute;
    }

    public void setStartMinute(int startMinute) {
        this.startMinute = startMinute;
    }

    public int getEndHour() {
        return endHour;
    }

    public void setEndHour(int endHour) {
        this.endHour = endHour;
    }

    public int getEndMinute() {
        return endMinute;
    }

    public void setEndMinute(int endMinute) {
        this.endMinute = endMinute;
    }
}
