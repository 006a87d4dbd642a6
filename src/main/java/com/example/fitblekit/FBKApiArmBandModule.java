/*
 * Exposes an FBKApiArmBand device client to uni-app JavaScript. JS first calls initFBKApiArmBand
 * with one callback, then issues commands that pass straight through to the SDK object. That
 * object is the only shared state, and every command method dereferences it, so calling any of
 * them before init throws a NullPointerException. Device events flow back through the listener
 * built in init, which forwards each one with the event's name as the method key and "success" as
 * the code, so JS sorts all events by that key. Only getSDKVersion returns a value; the other
 * methods return nothing, so device replies reach JS only as events.
 */
package com.example.fitblekit;

import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.example.JsCallUtil;
import com.belnolix.fitblekit.API.ArmBand.FBKApiArmBand;
import com.belnolix.fitblekit.API.ArmBand.FBKApiArmBandCallBack;
import com.belnolix.fitblekit.API.Base.FBKApiBsaeMethod;
import com.belnolix.fitblekit.API.Base.FBKBleBaseInfo;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Protocol.ArmBand.FBKArmBandPrivate;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class FBKApiArmBandModule extends UniModule {
    /**
     * Passed to every send call and used as the log tag for the HRV result line.
     */
    String TAG = "FBKApiArmBandModule";
    /**
     * Null until initFBKApiArmBand runs; each call to init replaces it with a new client bound to
     * the new callback.
     */
    private FBKApiArmBand m_apiArmBand;

    // region UniModule
    /**
     * 初始化 臂带
     * @param callback 回调函数
     */
    @UniJSMethod(uiThread = false)
    public void initFBKApiArmBand(final UniJSCallback callback){
        // The anonymous listener captures callback, so every event from this client goes to that
        // single JS function for the client's lifetime.
        m_apiArmBand = new FBKApiArmBand(mUniSDKInstance.getContext(), new FBKApiArmBandCallBack() {
            @Override
            public void realTimeHeartRate(Object o, FBKApiArmBand fbkApiArmBand) {
                // The cast throws ClassCastException if the SDK delivers something other than a
                // Map; the map becomes the data field, e.g. {data:{...},
                // method:"realTimeHeartRate", code:"success"}.
                JsCallUtil.sendAndKeepAlive((Map) o, "realTimeHeartRate", "success", callback, TAG);
            }

            @Override
            public void realTimeStepFrequency(Object o, FBKApiArmBand fbkApiArmBand) {
                JsCallUtil.sendAndKeepAlive((Map) o, "realTimeStepFrequency", "success", callback, TAG);
            }

            @Override
            public void armBandTemperature(Object o, FBKApiArmBand fbkApiArmBand) {
                JsCallUtil.sendAndKeepAlive((Map) o, "armBandTemperature", "success", callback, TAG);
            }

            @Override
            public void armBandSPO2(Object o, FBKApiArmBand fbkApiArmBand) {
                JsCallUtil.sendAndKeepAlive((Map) o, "armBandSPO2", "success", callback, TAG);
            }

            @Override
            public void HRVResultData(boolean b, Object o, FBKApiArmBand fbkApiArmBand) {
                // The boolean b appears only in this error-level log line and JS receives just the
                // map; o.toString() throws if o is null.
                Log.e(TAG, "HRVResultData:"+b+"---"+o.toString());
                JsCallUtil.sendAndKeepAlive((Map) o, "HRVResultData", "success", callback, TAG);
            }

            @Override
            public void armBandRecord(Object o, FBKApiArmBand fbkApiArmBand) {
                JsCallUtil.sendAndKeepAlive((Map) o, "armBandRecord", "success", callback, TAG);
            }

            @Override
            public void setAgeStatus(boolean b, FBKApiArmBand fbkApiArmBand) {
                // Setting acknowledgements like this one send the bare boolean as data, so JS
                // reads data directly rather than a field inside it.
                JsCallUtil.sendAndKeepAlive(b, "setAgeStatus", "success", callback, TAG);
            }

            @Override
            public void setShockStatus(boolean b, FBKApiArmBand fbkApiArmBand) {
                JsCallUtil.sendAndKeepAlive(b, "setShockStatus", "success", callback, TAG);
            }

            @Override
            public void getShockStatus(Object o, FBKApiArmBand fbkApiArmBand) {
                JsCallUtil.sendAndKeepAlive((Map) o, "getShockStatus", "success", callback, TAG);
            }

            @Override
            public void closeShockStatus(boolean b, FBKApiArmBand fbkApiArmBand) {
                JsCallUtil.sendAndKeepAlive(b, "closeShockStatus", "success", callback, TAG);
            }

            @Override
            public void setMaxIntervalStatus(boolean b, FBKApiArmBand fbkApiArmBand) {
                JsCallUtil.sendAndKeepAlive(b, "setMaxIntervalStatus", "success", callback, TAG);
            }

            @Override
            public void setLightSwitchStatus(boolean b, FBKApiArmBand fbkApiArmBand) {
                JsCallUtil.sendAndKeepAlive(b, "setLightSwitchStatus", "success", callback, TAG);
            }

            @Override
            public void setColorShockStatus(boolean b, FBKApiArmBand fbkApiArmBand) {
                JsCallUtil.sendAndKeepAlive(b, "setColorShockStatus", "success", callback, TAG);
            }

            @Override
            public void setColorIntervalStatus(boolean b, FBKApiArmBand fbkApiArmBand) {
                JsCallUtil.sendAndKeepAlive(b, "setColorIntervalStatus", "success", callback, TAG);
            }

            @Override
            public void clearRecordStatus(boolean b, FBKApiArmBand fbkApiArmBand) {
                JsCallUtil.sendAndKeepAlive(b, "clearRecordStatus", "success", callback, TAG);
            }

            @Override
            public void deviceMacAddress(Object o, FBKApiArmBand fbkApiArmBand) {
                // Unlike the Map handlers, this one and totalVersion forward o without a cast, so
                // whatever type the SDK supplies is placed in the envelope unchanged.
                JsCallUtil.sendAndKeepAlive(o, "deviceMacAddress", "success", callback, TAG);
            }

            @Override
            public void totalVersion(Object o, FBKApiArmBand fbkApiArmBand) {
                JsCallUtil.sendAndKeepAlive(o, "totalVersion", "success", callback, TAG);
            }

            @Override
            public void accelerationData(List list, FBKApiArmBand fbkApiArmBand) {
                // The acceleration list is put into the envelope as the same list object, with no
                // copy or conversion of its elements here.
                JsCallUtil.sendAndKeepAlive(list, "accelerationData", "success", callback, TAG);
            }

            @Override
            public void setPrivateFiveZone(boolean b, FBKApiArmBand fbkApiArmBand) {
                JsCallUtil.sendAndKeepAlive(b, "setPrivateFiveZone", "success", callback, TAG);
            }

            @Override
            public void openSettingShow(boolean b, FBKApiArmBand fbkApiArmBand) {
                JsCallUtil.sendAndKeepAlive(b, "openSettingShow", "success", callback, TAG);
            }

            @Override
            public void closeSettingShow(boolean b, FBKApiArmBand fbkApiArmBand) {
                JsCallUtil.sendAndKeepAlive(b, "closeSettingShow", "success", callback, TAG);
            }

            @Override
            public void bleConnectStatusLog(String strStatus, FBKApiBsaeMethod fbkApiBsaeMethod) {

            }

            @Override
            public void bleConnectError(String strError, FBKApiBsaeMethod fbkApiBsaeMethod) {
                // Connection errors arrive as a plain string in data, still under code "success",
                // so JS must check for method "bleConnectError" to detect them.
                JsCallUtil.sendAndKeepAlive(strError, "bleConnectError", "success", callback, TAG);
            }

            @Override
            public void bleConnectStatus(FBKBleDeviceStatus bleDeviceStatus, FBKApiBsaeMethod fbkApiBsaeMethod) {
                // The status object is placed in the envelope as is; how it looks in JS depends on
                // how fastjson serializes FBKBleDeviceStatus.
                JsCallUtil.sendAndKeepAlive(bleDeviceStatus, "bleConnectStatus", "success", callback, TAG);
            }

            @Override
            public void batteryPower(int power, FBKApiBsaeMethod fbkApiBsaeMethod) {
                // The battery level arrives as an int and is sent unchanged as data.
                JsCallUtil.sendAndKeepAlive(power, "batteryPower", "success", callback, TAG);
            }

            @Override
            public void protocolVersion(String strVersion, FBKApiBsaeMethod fbkApiBsaeMethod) {
                JsCallUtil.sendAndKeepAlive(strVersion, "protocolVersion", "success", callback, TAG);
            }

            @Override
            public void firmwareVersion(String firmwareVersion, FBKApiBsaeMethod fbkApiBsaeMethod) {
                JsCallUtil.sendAndKeepAlive(firmwareVersion, "firmwareVersion", "success", callback, TAG);
            }

            @Override
            public void hardwareVersion(String hardwareVersion, FBKApiBsaeMethod fbkApiBsaeMethod) {
                JsCallUtil.sendAndKeepAlive(hardwareVersion, "hardwareVersion", "success", callback, TAG);
            }

            @Override
            public void softwareVersion(String softwareVersion, FBKApiBsaeMethod fbkApiBsaeMethod) {
                JsCallUtil.sendAndKeepAlive(softwareVersion, "softwareVersion", "success", callback, TAG);
            }

            @Override
            public void privateVersion(Map<String, String> map, FBKApiBsaeMethod fbkApiBsaeMethod) {
                JsCallUtil.sendAndKeepAlive(map, "privateVersion", "success", callback, TAG);
            }

            @Override
            public void privateMacAddress(Map<String, String> map, FBKApiBsaeMethod fbkApiBsaeMethod) {
                JsCallUtil.sendAndKeepAlive(map, "privateMacAddress", "success", callback, TAG);
            }

            @Override
            public void bleConnectInfo(String strConnectInfo, FBKApiBsaeMethod fbkApiBsaeMethod) {
                JsCallUtil.sendAndKeepAlive(strConnectInfo, "bleConnectInfo", "success", callback, TAG);
            }

            @Override
            public void deviceSystemData(byte[] bytes, FBKApiBsaeMethod fbkApiBsaeMethod) {
                // The raw system-ID bytes are sent as is, with no decoding here.
                JsCallUtil.sendAndKeepAlive(bytes, "deviceSystemData", "success", callback, TAG);
            }

            @Override
            public void deviceModelString(String strModelString, FBKApiBsaeMethod fbkApiBsaeMethod) {
                JsCallUtil.sendAndKeepAlive(strModelString, "deviceModelString", "success", callback, TAG);
            }

            @Override
            public void deviceSerialNumber(String strSerialNumber, FBKApiBsaeMethod fbkApiBsaeMethod) {
                JsCallUtil.sendAndKeepAlive(strSerialNumber, "deviceSerialNumber", "success", callback, TAG);
            }

            @Override
            public void deviceManufacturerName(String strManufacturerName, FBKApiBsaeMethod fbkApiBsaeMethod) {
                JsCallUtil.sendAndKeepAlive(strManufacturerName, "deviceManufacturerName", "success", callback, TAG);
            }

            @Override
            public void deviceBaseInfo(FBKBleBaseInfo fbkBleBaseInfo, FBKApiBsaeMethod fbkApiBsaeMethod) {
                // The whole FBKBleBaseInfo object is sent as data rather than picked apart field
                // by field.
                JsCallUtil.sendAndKeepAlive(fbkBleBaseInfo, "deviceBaseInfo", "success", callback, TAG);
            }
        });
    }
    // endregion UniModule

    // region FBKApiArmBand
    /**
     * 私有模式：是否自定义5区间
     * @param args {
     *          zone: FBKArmBandPrivate[]
     * }
     */
    @UniJSMethod(uiThread = false)
    public void setPrivateFiveZone(JSONObject args){
        // A missing zone key makes getJSONArray return null, and the size() call below then
        // throws; an empty array still reaches the SDK as an empty list.
        JSONArray jsonArray = args.getJSONArray("zone");
        List<FBKArmBandPrivate> armBandPrivateList = new ArrayList<>();
        for (int i = 0; i < jsonArray.size(); i++) {
            // Each array entry becomes one FBKArmBandPrivate, in array order. getIntValue gives 0
            // for an absent key, so {heartZone1:120, heartZone2:140} yields showTime 0.
            JSONObject armBandPrivateJson = jsonArray.getJSONObject(i);
            FBKArmBandPrivate armBandPrivate = new FBKArmBandPrivate();
            armBandPrivate.setHeartZone1(armBandPrivateJson.getIntValue("heartZone1"));
            armBandPrivate.setHeartZone2(armBandPrivateJson.getIntValue("heartZone2"));
            armBandPrivate.setShowTime(armBandPrivateJson.getIntValue("showTime"));
            armBandPrivateList.add(armBandPrivate);
        }
        m_apiArmBand.setPrivateFiveZone(armBandPrivateList);
    }
    /**
     * 允许蓝牙设备接收更改设置
     */
    @UniJSMethod(uiThread = false)
    public void openSettingShow(){
        m_apiArmBand.openSettingShow();
    }
    /**
     * 禁止蓝牙设备接收更改设置
     */
    @UniJSMethod(uiThread = false)
    public void closeSettingShow(){
        m_apiArmBand.closeSettingShow();
    }
    /**
     * 设置震动时长
     * @param args {
     *     shock: int
     * }
     */
    @UniJSMethod(uiThread = false)
    public void setShock(JSONObject args){
        // getIntValue turns a missing shock into 0 and a numeric string such as "3" into 3; the
        // value goes to the device with no range check in this method.
        m_apiArmBand.setShock(args.getIntValue("shock"));
    }
    /**
     * 获取震动时长
     */
    @UniJSMethod(uiThread = false)
    public void getShock(){
        // Nothing is returned here; the only path back to JS is the init callback, whose
        // getShockStatus handler forwards a map.
        m_apiArmBand.getShock();
    }
    /**
     * 设置最大心率
     *  @param args {
     *     maxHr: int
     * }
     */
    @UniJSMethod(uiThread = false)
    public void setMaxHr(JSONObject args){
        // As with the other int settings, an absent maxHr reaches the SDK as 0.
        m_apiArmBand.setMaxHr(args.getIntValue("maxHr"));
    }
    /**
     * 获取存储记录
     */
    @UniJSMethod(uiThread = false)
    public void getArmBandRecord(){
        // Records are not returned by this call; the listener's armBandRecord handler is this
        // class's only route for record maps to JS.
        m_apiArmBand.getArmBandRecord();
    }
    /**
     * 进入/退出HRV模式
     * @param args {
     *     status: boolean
     * }
     */
    @UniJSMethod(uiThread = false)
    public void enterHRVMode(JSONObject args){
        // fastjson's getBoolean returns a Boolean object that is null when status is absent,
        // unlike getIntValue, which falls back to 0.
        m_apiArmBand.enterHRVMode(args.getBoolean("status"));
    }
    /**
     * 进入/退出血氧模式
     * @param args {
     *     status: boolean
     * }
     */
    @UniJSMethod(uiThread = false)
    public void enterSPO2Mode(JSONObject args){
        m_apiArmBand.enterSPO2Mode(args.getBoolean("status"));
    }
    /**
     * 进入/退出体温检测模式
     * @param args {
     *     status: boolean
     * }
     */
    @UniJSMethod(uiThread = false)
    public void enterTemperatureMode(JSONObject args){
        m_apiArmBand.enterTemperatureMode(args.getBoolean("status"));
    }
    /**
     * 设置HRV检测时长
     * @param args {
     *     seconds: int
     * }
     */
    @UniJSMethod(uiThread = false)
    public void setHrvTime(JSONObject args){
        // seconds is forwarded without unit conversion, so JS must already send the duration in
        // seconds.
        m_apiArmBand.setHrvTime(args.getIntValue("seconds"));
    }
    /**
     * 设置年龄
     * @param args {
     *     age: int
     * }
     */
    @UniJSMethod(uiThread = false)
    public void setDeviceAge(JSONObject args){
        // An absent age reaches the SDK as 0.
        m_apiArmBand.setDeviceAge(args.getIntValue("age"));
    }
    /**
     * 关闭震动
     */
    @UniJSMethod(uiThread = false)
    public void closeShock(){
        m_apiArmBand.closeShock();
    }
    /**
     * 设置最大间隔次数
     * @param args {
     *          maxNumber: int
     * }
     */
    @UniJSMethod(uiThread = false)
    public void setMaxInterval(JSONObject args){
        // maxNumber passes through as an int, or 0 if absent.
        m_apiArmBand.setMaxInterval(args.getIntValue("maxNumber"));
    }
    /**
     * 是否打开LED灯
     * @param args {
     *     isOpen: boolean
     * }
     */
    @UniJSMethod(uiThread = false)
    public void setLightSwitch(JSONObject args){
        // isOpen is forwarded as the Boolean from getBoolean; the listener's setLightSwitchStatus
        // handler forwards the boolean the SDK reports back.
        m_apiArmBand.setLightSwitch(args.getBoolean("isOpen"));
    }

    /**
     * 是否轻震提醒
     * @param args {
     *     isOpen: boolean
     * }
     */
    @UniJSMethod(uiThread = false)
    public void setColorShock(JSONObject args){
        m_apiArmBand.setColorShock(args.getBoolean("isOpen"));
    }
    /**
     * 心率区间提醒
     * @param args {
     *          colorNumber: int
     * }
     */
    @UniJSMethod(uiThread = false)
    public void setColorInterval(JSONObject args){
        // colorNumber passes through as an int, or 0 if absent.
        m_apiArmBand.setColorInterval(args.getIntValue("colorNumber"));
    }
    /**
     * 清空记录
     */
    @UniJSMethod(uiThread = false)
    public void clearRecord(){
        // The listener's clearRecordStatus handler is where the SDK's boolean result for clearing
        // is sent to JS.
        m_apiArmBand.clearRecord();
    }
    /**
     * 读取设备MAC地址
     */
    @UniJSMethod(uiThread = false)
    public void getDeviceMacAddress(){
        // The address is not returned here; the listener's deviceMacAddress handler forwards MAC
        // data to JS.
        m_apiArmBand.getDeviceMacAddress();
    }
    /**
     * 获取设备版本号
     */
    @UniJSMethod(uiThread = false)
    public void getDeviceVersion(){
        // Version data is not returned here; the listener's totalVersion handler forwards it.
        m_apiArmBand.getDeviceVersion();
    }
    /**
     * 设置频率
     * @param args {
     *     dataFrequency: int
     * }
     */
    @UniJSMethod(uiThread = false)
    public void setDataFrequency(JSONObject args){
        // dataFrequency passes through as an int, or 0 if absent.
        m_apiArmBand.setDataFrequency(args.getIntValue("dataFrequency"));
    }
    //endregion FBKApiArmBand

    // region FBKApiHealth
    /**
     * 连接蓝牙
     *  @param args {
     *     macAddress: string
     * }
     */
    @UniJSMethod(uiThread = false)
    public void connectBluetooth(JSONObject args){
        // A missing macAddress becomes null from getString and is passed to the SDK as null; the
        // listener's bleConnectStatus, bleConnectError and bleConnectInfo handlers carry
        // connection events back to JS.
        m_apiArmBand.connectBluetooth(args.getString("macAddress"));
    }
    /**
     * 断开蓝牙
     */
    @UniJSMethod(uiThread = false)
    public void disconnectBle(){
        m_apiArmBand.disconnectBle();
    }
    /**
     * 动态注册广播
     */
    @UniJSMethod(uiThread = false)
    public void registerBleListenerReceiver(){
        // Registering and unregistering are separate JS calls, and this class keeps no flag saying
        // whether the receiver is registered, so JS decides the pairing.
        m_apiArmBand.registerBleListenerReceiver();
    }
    /**
     * 动态取消广播
     */
    @UniJSMethod(uiThread = false)
    public void unregisterBleListenerReceiver(){
        m_apiArmBand.unregisterBleListenerReceiver();
    }
    /**
     * 读取特征值
     * @param args {
     *     readCharacteristicValue: string
     * }
     */
    @UniJSMethod(uiThread = false)
    public void readCharacteristicValue(JSONObject args){
        // The JS key here is readCharacteristicValue, the same as the method name, not
        // characteristicUuid as in the next two methods.
        m_apiArmBand.readCharacteristicValue(args.getString("readCharacteristicValue"));
    }
    /**
     * 订阅(取消订阅)通知
     * @param args {
     *     characteristicUuid   : string,
     *     enabled: boolean
     * }
     */
    @UniJSMethod(uiThread = false)
    public void setCharacteristicNotification(JSONObject args){
        // The UUID string and the enable flag both pass through unchanged.
        m_apiArmBand.setCharacteristicNotification(args.getString("characteristicUuid"), args.getBoolean("enabled"));
    }
    /**
     * 写入信息到蓝牙
     * @param args {
     *     characteristicUuid   : string,
     *     cmd: byte[]
     * }
     */
    @UniJSMethod(uiThread = false)
    public void writeToBle(JSONObject args){
        // cmd is read through fastjson's getBytes conversion, and the resulting array goes to the
        // SDK together with the unchanged UUID.
        m_apiArmBand.writeToBle(args.getString("characteristicUuid"), args.getBytes("cmd"));
    }
    /**
     * 获取蓝牙实例
     */
    @UniJSMethod(uiThread = false)
    public void getBluetoothDevice(){
        // Any value the SDK call returns is not passed on, so JS gets nothing back from this
        // method.
        m_apiArmBand.getBluetoothDevice();
    }
    /**
     * 读取蓝牙设备的电池电量
     */
    @UniJSMethod(uiThread = false)
    public void readDeviceBatteryPower(){
        // The listener's batteryPower handler is what sends the battery level to JS, as an int.
        m_apiArmBand.readDeviceBatteryPower();
    }
    /**
     * 读取设备固件版本
     */
    @UniJSMethod(uiThread = false)
    public void readFirmwareVersion(){
        // The listener's firmwareVersion, hardwareVersion and softwareVersion handlers are the
        // only places this class forwards version strings to JS.
        m_apiArmBand.readFirmwareVersion();
    }
    /**
     * 读取硬件版本
     */
    @UniJSMethod(uiThread = false)
    public void readHardwareVersion(){
        m_apiArmBand.readHardwareVersion();
    }
    /**
     * 读取设备软件版本
     */
    @UniJSMethod(uiThread = false)
    public void readSoftwareVersion(){
        m_apiArmBand.readSoftwareVersion();
    }
    /**
     * 读取设备系统ID
     */
    @UniJSMethod(uiThread = false)
    public void readSystemId(){
        // The listener's deviceSystemData handler forwards system-ID bytes to JS unchanged.
        m_apiArmBand.readSystemId();
    }
    /**
     * 读取设备型号
     */
    @UniJSMethod(uiThread = false)
    public void readModelString(){
        m_apiArmBand.readModelString();
    }
    /**
     * 读取设备的序列号
     */
    @UniJSMethod(uiThread = false)
    public void readSerialNumber(){
        m_apiArmBand.readSerialNumber();
    }
    /**
     * 读取设备的制造商名称
     */
    @UniJSMethod(uiThread = false)
    public void readManufacturerName(){
        m_apiArmBand.readManufacturerName();
    }
    /**
     * 获取私有版本
     */
    @UniJSMethod(uiThread = false)
    public void getPrivateVersion(){
        // The listener's privateVersion and privateMacAddress handlers send their Map<String,
        // String> results as data.
        m_apiArmBand.getPrivateVersion();
    }
    /**
     * 获取私有mac地址
     */
    @UniJSMethod(uiThread = false)
    public void getPrivateMacAddress(){
        m_apiArmBand.getPrivateMacAddress();
    }
    /**
     * 获取ota客户名称
     */
    @UniJSMethod(uiThread = false)
    public void getOtaCustomerName(){
        m_apiArmBand.getOtaCustomerName();
    }
    /**
     * 进入ota模式
     */
    @UniJSMethod(uiThread = false)
    public void enterOTAMode(){
        m_apiArmBand.enterOTAMode();
    }
    /**
     * 获取设备基础信息
     */
    @UniJSMethod(uiThread = false)
    public void getDeviceBaseInfo(){
        // The listener's deviceBaseInfo handler forwards the FBKBleBaseInfo object to JS.
        m_apiArmBand.getDeviceBaseInfo();
    }
    /**
     * 设置绑定设备的UTC（时区时间）
     */
    @UniJSMethod(uiThread = false)
    public void setUTC(JSONObject args){
        // args is not read; the device is set from the phone's current clock at the moment of the
        // call.
        m_apiArmBand.setUTC(new Date());
    }
    /**
     * 获取sdk版本号
     */
    @UniJSMethod(uiThread = false)
    public Map<String, Object> getSDKVersion(){
        // This is the only method here that returns a value. With uiThread false, uni-app can hand
        // the map back to JS directly instead of through the init callback. Calling it before init
        // throws a NullPointerException.
        return m_apiArmBand.getSDKVersion();
    }
    //endregion FBKApiHealth

}
