/*
 * Holds one punch reading that FBKProtocolFight decodes from a key 0x81 frame and passes to the
 * callback as FightResultInfo.
 */
package com.belnolix.fitblekit.Protocol.Fight.Protocol;

/**
 * One live punch reading of the fight sensor.
 */
public class FBKFightInfo {
    /**
     * Read from frame bytes 1 and 2. The punch number is read from bytes 3 and 4.
     */
    private int sortNo;
    private int punchNumber;
    /**
     * Read from frame bytes 5 and 6. The speed is read from bytes 7 and 8.
     */
    private int punchPower;
    private int punchSpeed;
    /**
     * Read from the four bytes starting at frame byte 9 and narrowed by an (int) cast.
     */
    private int timestamps;

    public int getSortNo() {
        return sortNo;
    }

    public void setSortNo(int sortNo) {
        this.sortNo = sortNo;
    }

    public int getPunchNumber() {
        return punchNumber;
    }

    public void setPunchNumber(int punchNumber) {
        this.punchNumber = punchNumber;
    }

    public int getPunchPower() {
        return punchPower;
    }

    public void setPunchPower(int punchPower) {
        this.punchPower = punchPower;
    }

    public int getPunchSpeed() {
        return punchSpeed;
    }

    public void setPunchSpeed(int punchSpeed) {
        this.punchSpeed = punchSpeed;
    }

    public int getTimestamps() {
        return timestamps;
    }

    public void setTimestamps(int timestamps) {
        this.timestamps = timestamps;
    }
}
