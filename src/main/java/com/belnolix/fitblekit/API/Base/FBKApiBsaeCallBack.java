/*
 * Declares the results that every device callback interface here extends, so one listener receives
 * these common link and device-information results alongside its device's own. Each method passes
 * the FBKApiBsaeMethod that produced the result as its last argument, so a single listener can
 * serve several API objects and tell them apart.
 */
package com.belnolix.fitblekit.API.Base;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import java.util.Map;

/**
 * Results every API class shares: link events, device-information reads and the private version and MAC replies.
 */
public interface FBKApiBsaeCallBack {
    void bleConnectError(String error, FBKApiBsaeMethod apiBsaeMethod);

    void bleConnectStatus(FBKBleDeviceStatus status, FBKApiBsaeMethod apiBsaeMethod);

    void bleConnectStatusLog(String log, FBKApiBsaeMethod apiBsaeMethod);

    void bleConnectInfo(String info, FBKApiBsaeMethod apiBsaeMethod);

    void batteryPower(int power, FBKApiBsaeMethod apiBsaeMethod);

    void protocolVersion(String version, FBKApiBsaeMethod apiBsaeMethod);

    void firmwareVersion(String version, FBKApiBsaeMethod apiBsaeMethod);

    void hardwareVersion(String version, FBKApiBsaeMethod apiBsaeMethod);

    void softwareVersion(String version, FBKApiBsaeMethod apiBsaeMethod);

    /**
     * The private version and MAC replies come as string-to-string maps, unlike the single-value
     * results around them.
     */
    void privateVersion(Map<String, String> versionMap, FBKApiBsaeMethod apiBsaeMethod);

    void privateMacAddress(Map<String, String> macMap, FBKApiBsaeMethod apiBsaeMethod);

    void deviceSystemData(byte[] systemData, FBKApiBsaeMethod apiBsaeMethod);

    void deviceModelString(String model, FBKApiBsaeMethod apiBsaeMethod);

    void deviceSerialNumber(String serial, FBKApiBsaeMethod apiBsaeMethod);

    void deviceManufacturerName(String manufacturer, FBKApiBsaeMethod apiBsaeMethod);

    /**
     * Delivers the whole FBKBleBaseInfo in one call, where the methods above deliver each value on
     * its own.
     */
    void deviceBaseInfo(FBKBleBaseInfo baseInfo, FBKApiBsaeMethod apiBsaeMethod);
}
