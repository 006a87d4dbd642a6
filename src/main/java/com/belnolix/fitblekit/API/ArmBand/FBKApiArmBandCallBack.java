package com.belnolix.fitblekit.API.ArmBand;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeCallBack;

import java.util.List;

/**
 * Every method receives the FBKApiArmBand that raised it, so one listener can serve several bands.
 * In HRVResultData, success is false only when the link dropped mid-measurement, and true when the
 * band sends its result or the app stops the measurement. The result map carries "heartRate" as a
 * string average and "RRIInterval" as a copy of the interval list. armBandTemperature gets the map
 * computed by the temperature algorithm, not the raw data. The boolean setters report true, except
 * setPrivateFiveZone, openSettingShow and closeSettingShow, which pass the band's own flag.
 */
@SuppressWarnings(value = {"all"})
public interface FBKApiArmBandCallBack extends FBKApiBsaeCallBack {

    // ZH: 手环特有代理方法
    // EN: Wristband specific proxy method

    // ZH: 实时心率数据
    // EN: Real-time heart rate data
    void realTimeHeartRate(Object heartRate, FBKApiArmBand armBand);

    // ZH: 实时步频数据
    // EN: Real-time step frequency data
    void realTimeStepFrequency(Object stepFrequency, FBKApiArmBand armBand);

    // ZH: 本地运动记录数据
    // EN: Local sports record data
    void armBandRecord(Object arr, FBKApiArmBand armBand);

    // ZH: 实时体温数据
    // EN: Real-time temperature data
    void armBandTemperature(Object temperature, FBKApiArmBand armBand);

    // ZH: SPO2值
    // EN: SPO2 value
    void armBandSPO2(Object SPO2, FBKApiArmBand armBand);

    // ZH: HRV结果
    // EN: HRV results
    void HRVResultData(boolean success, Object HRVResult, FBKApiArmBand armBand);

    // ZH: 设置年龄是否成功
    // EN: Set whether the age succeeds or not
    void setAgeStatus(boolean success, FBKApiArmBand armBand);

    // ZH: 设置震动开关结果
    // EN: Set the vibration switch result
    void setShockStatus(boolean success, FBKApiArmBand armBand);

    // ZH: 获取震动开关结果
    // EN: Obtain the vibration switch result
    void getShockStatus(Object result, FBKApiArmBand armBand);

    // ZH: 关闭震动是否成功
    // EN: Is it successful to close vibration
    void closeShockStatus(boolean success, FBKApiArmBand armBand);

    // ZH: 设置最大时间间隔开关结果
    // EN: Set the maximum time interval switching result
    void setMaxIntervalStatus(boolean success, FBKApiArmBand armBand);

    // ZH: 设置指示灯开关是否成功
    // EN: Set whether the light switch is set successfully
    void setLightSwitchStatus(boolean success, FBKApiArmBand armBand);

    // ZH: 设置心率颜色状态开关成功是否
    // EN: Set the heart rate color state switch to succeed or not
    void setColorShockStatus(boolean success, FBKApiArmBand armBand);

    // ZH: 设置心率颜色间隔是否成功
    // EN: Set whether the heart rate color interval is successful
    void setColorIntervalStatus(boolean success, FBKApiArmBand armBand);

    // ZH: 是否清除记录成功
    // EN: Record cleared successfully
    void clearRecordStatus(boolean success, FBKApiArmBand armBand);

    // ZH: MAC地址
    // EN: MAC address
    void deviceMacAddress(Object mac, FBKApiArmBand armBand);

    // ZH: 版本号
    // EN: Version number
    void totalVersion(Object version, FBKApiArmBand armBand);

    // ZH: 加速度数据
    // EN: Acceleration data
    void accelerationData(List accelerationList, FBKApiArmBand armBand);

    // ZH: 设置私人心率五区间是否成功
    // EN: Is it successful to set the five private heart intervals
    void setPrivateFiveZone(boolean success, FBKApiArmBand armBand);

    // ZH: 开启设置页展示功能是否成功
    // EN: Open Settings Demo Whether the function is successful or not
    void openSettingShow(boolean success, FBKApiArmBand armBand);

    // ZH: 关闭设置页展示功能是否成功
    // EN: Close Settings Demo feature
    void closeSettingShow(boolean success, FBKApiArmBand armBand);


}
