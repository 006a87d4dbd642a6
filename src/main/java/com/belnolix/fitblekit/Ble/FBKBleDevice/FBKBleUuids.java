/*
 * Builds the full 128-bit characteristic UUID strings used across the SDK and picks, for each
 * device type, the pair it writes commands to and gets replies on. Every constant comes from sig,
 * so all share the SIG base suffix. chooseDeviceUuid is an instance method, so callers create an
 * FBKBleUuids to use it.
 */
package com.belnolix.fitblekit.Ble.FBKBleDevice;

/**
 * Characteristic UUIDs, 128-bit on the Bluetooth SIG base. The standard ones carry their SIG
 * numbers; the devices' own ones carry the 16-bit part their names give.
 */
public class FBKBleUuids {
    /**
     * Fills a 4-hex-digit short UUID into the SIG base: sig("2a19") gives
     * "00002a19-0000-1000-8000-00805f9b34fb"; the input is not checked, so it must be exactly four
     * lower-case hex digits to match the others.
     */
    private static String sig(String shortUuid) {
        return "0000" + shortUuid + "-0000-1000-8000-00805f9b34fb";
    }

    // Standard device information and battery reads.
    public static final String UUID_COMMON_POWER = sig("2a19");
    public static final String UUID_COMMON_SYSTEMID = sig("2a23");
    public static final String UUID_COMMON_MODEL = sig("2a24");
    public static final String UUID_COMMON_SERIAL = sig("2a25");
    public static final String UUID_COMMON_FIRMVERSION = sig("2a26");
    public static final String UUID_COMMON_HARDVERSION = sig("2a27");
    public static final String UUID_COMMON_SOFTVERSION = sig("2a28");
    public static final String UUID_COMMON_MANUFACTURER = sig("2a29");

    // Standard measurements.
    public static final String UUID_HEARTRATE_NOTIFY = sig("2a37");
    public static final String UUID_CADENCE_NOTIFY = sig("2a5b");
    public static final String POWER_NOTIFY_CHAR_UUID = sig("2a63");
    public static final String POWER_WRITE_NOTIFY_UUID = sig("2a66");

    // The devices' own channels.
    public static final String UUID_COMMON_NOTIFY = sig("fd19");
    public static final String UUID_COMMON_WRITE = sig("fd1a");
    public static final String UUID_ARMBAND_NOTIFYA3 = sig("fda3");
    public static final String UUID_OLDBAND_NOTIFYFD17 = sig("fd17");
    public static final String UUID_OLDBAND_NOTIFYFC20 = sig("fc20");
    public static final String UUID_OLDBAND_WRITEFC21 = sig("fc21");
    public static final String UUID_OLDBAND_NOTIFYFC22 = sig("fc22");
    public static final String UUID_KTBBQ_NOTIFY = sig("fb01");
    public static final String UUID_KTBBQ_WRITE = sig("fb02");
    public static final String UUID_COMMON_NOTIFY09 = sig("fd09");
    public static final String UUID_COMMON_WRITE0A = sig("fd0a");
    public static final String UUID_SKIPPING_NOTIFY = sig("fa01");
    public static final String RUN_NOTIFY_UUID = sig("fa11");
    public static final String BOX_NOTIFY_AXIS_UUID = sig("fb11");
    public static final String FIGHT_NOTIFY_UUID = sig("fb21");
    public static final String FIGHT_WRITE_UUID = sig("fb22");
    public static final String ECG_NOTIFY_UUID = sig("ec09");
    public static final String ECG_WRITE_UUID = sig("ec0a");
    /**
     * Here the write channel is ff01 and the notify channel ff02, the reverse of the
     * write-follows-notify order of the other pairs.
     */
    public static final String FBK_DEVICE_OTA_NOTIFY = sig("ff02");
    public static final String FBK_DEVICE_OTA_WRITE = sig("ff01");

    public FBKBleUuids() {
    }

    /**
     * The characteristic a device type's commands are written to (isWrite true). Without
     * isWrite, the one its replies come on.
     */
    public String chooseDeviceUuid(FBKBleDeviceType deviceType, boolean isWrite) {
        // BleOldTracker and BleHeartRate share FC21/FC20, BleECG and BleFunction share EC0A/EC09,
        // and every type without its own case, BleArmBand included, gets FD1A/FD19; for example
        // BleKTBBQ with isWrite true gives the FB02 string.
        switch (deviceType) {
            case BleOldTracker:
            case BleHeartRate:
                return isWrite ? UUID_OLDBAND_WRITEFC21 : UUID_OLDBAND_NOTIFYFC20;
            case BleKTBBQ:
                return isWrite ? UUID_KTBBQ_WRITE : UUID_KTBBQ_NOTIFY;
            case BlePower:
                // Power devices use the 2A66 characteristic both ways, so isWrite makes no
                // difference for them.
                return POWER_WRITE_NOTIFY_UUID;
            case BleECG:
            case BleFunction:
                return isWrite ? ECG_WRITE_UUID : ECG_NOTIFY_UUID;
            case BleDeviceFight:
                return isWrite ? FIGHT_WRITE_UUID : FIGHT_NOTIFY_UUID;
            default:
                return isWrite ? UUID_COMMON_WRITE : UUID_COMMON_NOTIFY;
        }
    }
}
