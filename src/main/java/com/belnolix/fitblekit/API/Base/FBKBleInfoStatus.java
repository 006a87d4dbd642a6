/*
 * Tracks, as eleven independent flags that all start false, which base-info steps have finished.
 * Eight flags are named after reads and three after private commands. The setters also accept
 * false, so a step can be marked unfinished again.
 */
package com.belnolix.fitblekit.API.Base;

/**
 * Which base-info steps are done, by a reply or by their timeout.
 */
public class FBKBleInfoStatus {
    /**
     * Each flag only records that its step is over; the value the step produced is kept elsewhere,
     * in FBKBleBaseInfo.
     */
    private boolean readBattery;
    private boolean readFirmVersion;
    private boolean readHardVersion;
    private boolean readSoftVersion;
    private boolean readSystemId;
    private boolean readModel;
    private boolean readSerial;
    private boolean readManufacturer;
    /**
     * The three getCmd flags cover the private command steps, kept apart from the eight read flags
     * above.
     */
    private boolean getCmdVersion;
    private boolean getCmdMac;
    private boolean getCmdCustomer;

    public boolean isReadBattery() {
        return readBattery;
    }

    public void setReadBattery(boolean readBattery) {
        this.readBattery = readBattery;
    }

    public boolean isReadFirmVersion() {
        return readFirmVersion;
    }

    public void setReadFirmVersion(boolean readFirmVersion) {
        this.readFirmVersion = readFirmVersion;
    }

    public boolean isReadHardVersion() {
        return readHardVersion;
    }

    public void setReadHardVersion(boolean readHardVersion) {
        this.readHardVersion = readHardVersion;
    }

    public boolean isReadSoftVersion() {
        return readSoftVersion;
    }

    public void setReadSoftVersion(boolean readSoftVersion) {
        this.readSoftVersion = readSoftVersion;
    }

    public boolean isReadSystemId() {
        return readSystemId;
    }

    public void setReadSystemId(boolean readSystemId) {
        this.readSystemId = readSystemId;
    }

    public boolean isReadModel() {
        return readModel;
    }

    public void setReadModel(boolean readModel) {
        this.readModel = readModel;
    }

    public boolean isReadSerial() {
        return readSerial;
    }

    public void setReadSerial(boolean readSerial) {
        this.readSerial = readSerial;
    }

    public boolean isReadManufacturer() {
        return readManufacturer;
    }

    public void setReadManufacturer(boolean readManufacturer) {
        this.readManufacturer = readManufacturer;
    }

    public boolean isGetCmdVersion() {
        return getCmdVersion;
    }

    public void setGetCmdVersion(boolean getCmdVersion) {
        this.getCmdVersion = getCmdVersion;
    }

    public boolean isGetCmdMac() {
        return getCmdMac;
    }

    public void setGetCmdMac(boolean getCmdMac) {
        this.getCmdMac = getCmdMac;
    }

    public boolean isGetCmdCustomer() {
        return getCmdCustomer;
    }

    public void setGetCmdCustomer(boolean getCmdCustomer) {
        this.getCmdCustomer = getCmdCustomer;
    }
}
