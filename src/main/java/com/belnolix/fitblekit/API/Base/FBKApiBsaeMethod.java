package com.belnolix.fitblekit.API.Base;

import android.bluetooth.BluetoothDevice;
import android.util.Log;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Manager.FBKManagerController;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Thin API layer over FBKManagerController, plus a sequence that gathers eleven basic device
 * values one request at a time and reports them together through deviceBaseInfo.
 */
public class FBKApiBsaeMethod {

    private final static String TAG = "FBKApiBsaeMethod";
    /**
     * Every public call delegates here, so this must be set before any of them is used.
     */
    protected FBKManagerController m_managerController;
    public Boolean isConnected = false;
    public FBKBleBaseInfo m_bleBaseInfo = new FBKBleBaseInfo();
    private FBKBleInfoStatus m_bleInfoStatus = new FBKBleInfoStatus();            // The status recorded during the acquisition of basic information.
    /**
     * True from getDeviceBaseInfo until all steps are counted; while true, results are routed into
     * m_bleBaseInfo.
     */
    private Boolean m_isGetBaseInfo = false;
    /**
     * Total number of base-info steps. It must equal both the number of flags counted in
     * getCmdOKNumber and the number of cases 0 to 10 in sendBaseInfoCmd, or the sequence ends
     * early or never ends.
     */
    private static int m_bleInfoCmdNo = 11;
    protected FBKApiBsaeCallBack m_apiBaseCallBack;

    // 1 ------------ Start of connect bluetooth ------------

    /**
     * Connect the bluetooth.
     *
     * @param device bluetooth obtained by scanning.
     */
    public void connectBluetooth(BluetoothDevice device) {
        this.m_managerController.connectBluetooth(device);
    }

    /**
     * Connect the bluetooth.
     *
     * @param filter The string passed to the manager controller to choose the device to connect.
     */
    public void connectBluetooth(String filter) {
        this.m_managerController.connectBluetooth(filter);
    }

    /**
     * Disconnect the bluetooth.
     */
    public void disconnectBle() {
        this.m_managerController.disconnectBle();
    }

    /**
     * Here the monitoring status of bluetooth is registered, If a status change occurs, the result will be sent.
     */
    public void registerBleListenerReceiver() {
        this.m_managerController.registerBleListenerReceiver();
    }

    /**
     * Here the monitoring status of bluetooth is unregistered.
     */
    public void unregisterBleListenerReceiver() {
        this.m_managerController.unregisterBleListenerReceiver();
    }

    // 1  ------------ The end of connect bluetooth ------------

     //2 ------------ Readable and writable method ------------

    /**
     * Read the data of the assigned characteristic.
     *
     * @param characteristicUUID UUID to call the feature.
     */
    public void readCharacteristicValue(String characteristicUUID) {

        this.m_managerController.readCharacteristicValue(characteristicUUID);
    }

    /**
     * For compatibility with third-party development.
     * Set the feature you want to open notify.
     *
     * @param characteristicUUID UUID of the feature that needs to turn on notify.
     * @param enable             enable you need to open switch notify if is true.
     */
    public void setCharacteristicNotification(String characteristicUUID, boolean enable) {
        this.m_managerController.setCharacteristicNotification(characteristicUUID, enable);
    }

    /**
     * For compatibility with third-party development.
     * Write data to the device via bluetooth.
     *
     * @param characteristicUUID UUID Call the UUID of the feature.
     * @param characteristicValue The data you need to send are placed in the Value property of characteristic. This is byte[] type data.
     */
    public void writeToBle(String characteristicUUID, byte[] characteristicValue) {
        this.m_managerController.writeToBle(characteristicUUID, characteristicValue);
    }

    /**
     * For compatibility with third-party development.
     *
     * @return connected device.
     */
    public BluetoothDevice getBluetoothDevice() {
        return this.m_managerController.getBluetoothDevice();
    }

    // 2  ------------ The end of Readable and writable method ------------

    // 3 ------------ start of read device information method ------------

    /**
     * If the bluetooth is connected, Calling this method can read the device battery, call back automatically.
     */
    public void readDeviceBatteryPower() {

        this.m_managerController.readCharacteristicValue(FBKBleUuids.UUID_COMMON_POWER);
    }

    /**
     * If the bluetooth is connected, Calling this method can read the device firmware version, call back automatically.
     */
    public void readFirmwareVersion() {

        this.m_managerController.readCharacteristicValue(FBKBleUuids.UUID_COMMON_FIRMVERSION);
    }

    /**
     * If bluetooth is connected, calling this method can read the hardware version of the device and call back automatically.
     */
    public void readHardwareVersion() {

        this.m_managerController.readCharacteristicValue(FBKBleUuids.UUID_COMMON_HARDVERSION);
    }

    /**
     * If the Bluetooth is connected, Calling this method can read the software version of the device, call back automatically.
     */
    public void readSoftwareVersion() {

        this.m_managerController.readCharacteristicValue(FBKBleUuids.UUID_COMMON_SOFTVERSION);
    }

    /**
     * If the Bluetooth is connected, this method is called, and the system ID of the device can be read, and the callback is automatic.
     */
    public void readSystemId() {

        this.m_managerController.readCharacteristicValue(FBKBleUuids.UUID_COMMON_SYSTEMID);
    }

    /**
     * If the Bluetooth is connected, calling this method can read the model number of the device and call back automatically.
     */
    public void readModelString() {

        this.m_managerController.readCharacteristicValue(FBKBleUuids.UUID_COMMON_MODEL);
    }

    /**
     * If the bluetooth is connected, calling this method can read the device serial number and call back automatically.
     */
    public void readSerialNumber() {

        this.m_managerController.readCharacteristicValue(FBKBleUuids.UUID_COMMON_SERIAL);
    }

    /**
     * If the Bluetooth is connected, Calling this method can read the device manufacturer name, call back automatically.
     */
    public void readManufacturerName() {

        this.m_managerController.readCharacteristicValue(FBKBleUuids.UUID_COMMON_MANUFACTURER);
    }

    // 3 ------------ end of read device information method ------------

    // 4 ------------ Start of obtaining equipment private data ------------

    /**
     * If the bluetooth is connected, calling this method can read the device private version, call back automatically.
     */
    public void getPrivateVersion() {
        this.m_managerController.getPrivateVersion();
    }

    /**
     * If the Bluetooth is connected, Calling this method can read the private MAC address of the device, call back automatically.
     */
    public void getPrivateMacAddress() {
        this.m_managerController.getPrivateMacAddress();
    }

    // 4 ------------ End of obtaining equipment private data ------------

    // 5 ------------ Begin to get the equipment private instruction ------------

    /**
     * If bluetooth is connected, calling this method can get the OTA customer name, call back automatically.
     */
    public void getOtaCustomerName() {

        this.m_managerController.getOtaCustomerName();
    }

    /**
     * If the Bluetooth is connected, this method is called to make the device enter OTA mode.
     */
    public void enterOTAMode(){
        this.m_managerController.enterOTAMode();
    }

    // 5 ------------ End to get the equipment private instruction ------------

    // 6 ------------ Start Get device basic information, private command, version number, for all time ------------

    /**
     * If the Bluetooth is connected, this method is called and the callback is automatic.
     */
    public void getDeviceBaseInfo() {
        // Both the info and the status objects are replaced, so calling this again discards any
        // earlier partial result and restarts from step 0.
        this.m_isGetBaseInfo = true;
        this.m_bleBaseInfo = new FBKBleBaseInfo();
        this.m_bleInfoStatus = new FBKBleInfoStatus();
        this.sendBaseInfoCmd();

    }
    
    /**
     * Get SDK version number.
     *
     * @return Map with the keys "versionCode" (int version code) and "versionName" (String version name).
     */
    public Map<String, Object> getSDKVersion() {

        Map<String, Object> infoDic = new HashMap<String, Object>();
        // The code is the name's digits run together: "3.1.28" gives 3128.
        infoDic.put("versionCode", 3128);
        infoDic.put("versionName", "3.1.28");
        return infoDic;
    }

    public boolean isBleConnected(FBKBleDeviceStatus status) {
        // The synchronizing and sync-over states also count as connected.
        return status == FBKBleDeviceStatus.BleConnected || status == FBKBleDeviceStatus.Blesynchronizing || status == FBKBleDeviceStatus.BleSyncOver;
    }

    // 6 ------------ Start Get device basic information, private command, version number, for all time method ------------

    protected void baseResultData(Object anyobject, int resultType, FBKApiBsaeCallBack callBack) {

        // resultType is taken as the ordinal of FBKResultType; a value outside its range throws
        // instead of being ignored.
        FBKResultType type = FBKResultType.values()[resultType];

        if (type == FBKResultType.ResultPower) {
            // While base info is being gathered, results fill m_bleBaseInfo and advance the
            // sequence instead of reaching the per-item callbacks. A repeated result for a step
            // already done is dropped.
            if (m_isGetBaseInfo) {
                if(m_bleInfoStatus.isReadBattery()){ return;}
                // Unboxing cast: anyobject must be an Integer here, and null would throw.
                m_bleBaseInfo.setBattery((int) anyobject);
                m_bleInfoStatus.setReadBattery(true);
                this.sendBaseInfoCmd();
                return;
            }

            callBack.batteryPower((int) anyobject,this);
            return;
        }


        if (type == FBKResultType.ResultFirmVersion) {
            if (m_isGetBaseInfo) {
                if(m_bleInfoStatus.isReadFirmVersion()){ return;}
                m_bleBaseInfo.setFirmVersion((String) anyobject);
                m_bleInfoStatus.setReadFirmVersion(true);
                this.sendBaseInfoCmd();
                return;
            }

            callBack.firmwareVersion((String) anyobject,this);
            return;
        }


        if (type == FBKResultType.ResultHardVersion) {
            if (m_isGetBaseInfo) {
                if(m_bleInfoStatus.isReadHardVersion()){ return;}
                m_bleBaseInfo.setHardVersion((String) anyobject);
                m_bleInfoStatus.setReadHardVersion(true);
                this.sendBaseInfoCmd();
                return;
            }

            callBack.hardwareVersion((String) anyobject,this);
            return;
        }

        if (type == FBKResultType.ResultSoftVersion) {
            if (m_isGetBaseInfo) {
                if(m_bleInfoStatus.isReadSoftVersion()){ return;}
                m_bleBaseInfo.setSoftVersion((String) anyobject);
                m_bleInfoStatus.setReadSoftVersion(true);
                this.sendBaseInfoCmd();
                return;
            }

            callBack.softwareVersion((String) anyobject,this);
            return;
        }

        if(type == FBKResultType.ResultSystemData) {
            if (m_isGetBaseInfo) {
                if(m_bleInfoStatus.isReadSystemId()){ return;}
                m_bleBaseInfo.setSystemId((byte[]) anyobject);
                m_bleInfoStatus.setReadSystemId(true);
                this.sendBaseInfoCmd();
                return;
            }

            callBack.deviceSystemData((byte[]) anyobject,this);
            return;
        }

        if(type == FBKResultType.ResultModelString) {
            if (m_isGetBaseInfo) {
                if(m_bleInfoStatus.isReadModel()){ return;}
                m_bleBaseInfo.setModelString((String) anyobject);
                m_bleInfoStatus.setReadModel(true);
                this.sendBaseInfoCmd();
                return;
            }

            callBack.deviceModelString((String) anyobject,this);
            return;
        }

        if(type == FBKResultType.ResultSerialNumber) {
            if (m_isGetBaseInfo) {
                if(m_bleInfoStatus.isReadSerial()){ return;}
                m_bleBaseInfo.setSerialNumber((String) anyobject);
                m_bleInfoStatus.setReadSerial(true);
                this.sendBaseInfoCmd();
                return;
            }

            callBack.deviceSerialNumber((String) anyobject,this);
            return;
        }

        if(type == FBKResultType.ResultManufacturerName) {

            if (m_isGetBaseInfo) {
                if(m_bleInfoStatus.isReadManufacturer()){ return;}
                m_bleBaseInfo.setManufacturerName((String) anyobject);
                m_bleInfoStatus.setReadManufacturer(true);
                this.sendBaseInfoCmd();
                return;
            }

            callBack.deviceManufacturerName((String) anyobject,this);
            return;
        }
    }
    
    public void commonCmdResult(Map<String, String> resultDic, FBKApiBsaeCallBack callBack) {
        // Callbacks receive a copy without "key"; resultDic itself is left unchanged.
        Map<String, String> result = new HashMap<>();
        result.putAll(resultDic);
        result.remove("key");

        String key = resultDic.get("key");
        // A reply without "key" is ignored, and so is any key other than "0", "1" or "2".
        if (key == null) { return; }

        if (key.equals("0")) {

            if (this.m_isGetBaseInfo) {
                if(m_bleInfoStatus.isGetCmdVersion()){ return;}
                String firmwareVersion = resultDic.get("firmwareVersion");
                String hardwareVersion = resultDic.get("hardwareVersion");
                String softwareVersion = resultDic.get("softwareVersion");

                // These replace the versions read in steps 1 to 3, and a key missing from the
                // reply sets the field to null.
                m_bleBaseInfo.setFirmVersion(firmwareVersion);
                m_bleBaseInfo.setHardVersion(hardwareVersion);
                m_bleBaseInfo.setSoftVersion(softwareVersion);
                m_bleInfoStatus.setGetCmdVersion(true);
                this.sendBaseInfoCmd();
                return;
            }

            callBack.privateVersion(result,this);
        } else if (key.equals("1")) {
            if (this.m_isGetBaseInfo) {
                if(m_bleInfoStatus.isGetCmdMac()){ return;}
                String macString = resultDic.get("macString");
                String otaMacString = resultDic.get("OTAMacString");
                m_bleBaseInfo.setDeviceMac(macString);
                m_bleBaseInfo.setDfuMac(otaMacString);
                m_bleInfoStatus.setGetCmdMac(true);
                this.sendBaseInfoCmd();
                return;
            }

            callBack.privateMacAddress(result,this);
        }else if (key.equals("2")) {
            if (this.m_isGetBaseInfo) {
                if(m_bleInfoStatus.isGetCmdCustomer()){ return;}
                String customerName = resultDic.get("customerName");
                m_bleBaseInfo.setCustomerName(customerName);
                m_bleInfoStatus.setGetCmdCustomer(true);
                this.sendBaseInfoCmd();
                return;
            }

            callBack.privateMacAddress(result,this);
        }
    }

    private void sendBaseInfoCmd() {

        // The number of finished steps doubles as the index of the next step, so flags must be set
        // in the same order as the switch cases below. For example, once battery and firmware
        // version are done the count is 2, and the hardware version is read next.
        int infoCmdNo = this.getCmdOKNumber(m_bleInfoStatus);

        if (this.m_isGetBaseInfo) {
            Log.e("sendBaseInfoCmd", infoCmdNo + "~~~~~~~~~~~~~~~~~~~~" + m_bleInfoCmdNo);
            // All 11 flags are set. The flag is cleared before the callback, so later results go
            // to the per-item callbacks again.
            if (infoCmdNo == m_bleInfoCmdNo) {
                this.m_isGetBaseInfo = false;
                // m_apiBaseCallBack must be set by the time the last step finishes; the per-item
                // results use the callBack argument instead.
                this.m_apiBaseCallBack.deviceBaseInfo(m_bleBaseInfo, this);
                return;
            }

            switch (infoCmdNo) {
                case 0:
                this.readDeviceBatteryPower();
                break;
                case 1:
                this.readFirmwareVersion();
                break;

                case 2:
                this.readHardwareVersion();
                break;

                case 3:
                this.readSoftwareVersion();
                break;

                case 4:
                this.getPrivateVersion();
                break;

                case 5:
                this.getPrivateMacAddress();
                break;
                
                case 6:
                this.getOtaCustomerName();
                    break;

                case 7:
                    this.readSystemId();
                    break;

                case 8:
                    this.readModelString();
                    break;

                case 9:
                    this.readSerialNumber();
                    break;

                case 10:
                    this.readManufacturerName();
                    break;
                    default:
                break;
            }
            // Arms the timeout for the step just sent, each time a step is sent.
            this.timeOutResult(infoCmdNo);
        }
    }

    /**
     * Gives each step one second. If its flag is still unset then, the step is marked done with no
     * value and the sequence moves on, so a device that stays silent still yields deviceBaseInfo,
     * with those fields left as in a fresh FBKBleBaseInfo.
     */
    private void timeOutResult(final int cmdNumber) {
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                // This run is the timer's only task, so its thread ends after it.
                timer.cancel();
                // The flag check makes the timeout do nothing when the real result arrived first.
                // Likewise, the result handlers drop a reply that comes after its step has already
                // timed out.
                if (cmdNumber == 0) {
                    if(m_bleInfoStatus.isReadBattery()){ return;}
                    m_bleInfoStatus.setReadBattery(true);
                    sendBaseInfoCmd();return;}
                if (cmdNumber == 1) {
                    if(m_bleInfoStatus.isReadFirmVersion()){ return;}
                    m_bleInfoStatus.setReadFirmVersion(true);
                    sendBaseInfoCmd();
                    return;}
                if (cmdNumber == 2) {
                    if(m_bleInfoStatus.isReadHardVersion()){ return;}
                    m_bleInfoStatus.setReadHardVersion(true);
                    sendBaseInfoCmd();
                    return;}
                if (cmdNumber == 3) 
                    {
                        if(m_bleInfoStatus.isReadSoftVersion()){ return;}
                        m_bleInfoStatus.setReadSoftVersion(true);
                        sendBaseInfoCmd();
                    return;}
                if (cmdNumber == 4) {
                    if(m_bleInfoStatus.isGetCmdVersion()){ return;}
                    m_bleInfoStatus.setGetCmdVersion(true);
                    sendBaseInfoCmd();
                    return;}
                if (cmdNumber == 5) {
                    if(m_bleInfoStatus.isGetCmdMac()){ return;}
                    m_bleInfoStatus.setGetCmdMac(true);
                    sendBaseInfoCmd();
                    return;}

                if(cmdNumber == 6){
                    if(m_bleInfoStatus.isGetCmdCustomer()){ return;}
                    m_bleInfoStatus.setGetCmdCustomer(true);
                    sendBaseInfoCmd();
                    return;
                }

                if(cmdNumber == 7){
                    if(m_bleInfoStatus.isReadSystemId()){ return;}
                    m_bleInfoStatus.setReadSystemId(true);
                    sendBaseInfoCmd();
                    return;
                }

                if(cmdNumber == 8){
                    if(m_bleInfoStatus.isReadModel()){ return;}
                    m_bleInfoStatus.setReadModel(true);
                    sendBaseInfoCmd();
                    return;
                }

                if(cmdNumber == 9){
                    if(m_bleInfoStatus.isReadSerial()){ return;}
                    m_bleInfoStatus.setReadSerial(true);
                    sendBaseInfoCmd();
                    return;
                }

                if(cmdNumber == 10){
                    if(m_bleInfoStatus.isReadManufacturer()){ return;}
                    m_bleInfoStatus.setReadManufacturer(true);
                    sendBaseInfoCmd();
                    return;
                }
            }
        };

        // A new Timer is made for every step, so the task runs on that timer's own thread. A
        // timeout can therefore call sendBaseInfoCmd, and in the end deviceBaseInfo, from there
        // rather than from the thread that delivers results.
        timer.schedule(timerTask, 1000);
    }

    /**
     * Counts each of the 11 flags once; only the total matters to sendBaseInfoCmd.
     */
    private int getCmdOKNumber(FBKBleInfoStatus infoStatus) {
        int isOKNo = 0;

        if (infoStatus.isReadBattery()) {
            isOKNo++;
        }

        if (infoStatus.isReadFirmVersion()) {
            isOKNo++;
        }
        if (infoStatus.isReadHardVersion()) {
            isOKNo++;
        }
        if (infoStatus.isReadSoftVersion()) {
            isOKNo++;
        }
        if(infoStatus.isReadSystemId()){
            isOKNo++;
        }

        if(infoStatus.isReadModel()){
            isOKNo++;
        }

        if(infoStatus.isReadSerial()){
            isOKNo++;
        }

        if(infoStatus.isReadManufacturer()){
            isOKNo++;
        }

        if (infoStatus.isGetCmdVersion()) {
            isOKNo++;
        }
        if (infoStatus.isGetCmdMac()) {
            isOKNo++;
        }

        if(infoStatus.isGetCmdCustomer()){
            isOKNo++;
        }

        return isOKNo;
    }
    // 6 ------------ End to get device basic information, private instructions, version number and other information ------------
}
