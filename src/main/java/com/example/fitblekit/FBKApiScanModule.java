/*
 * Drives BLE device discovery for uni-app JavaScript through an FBKApiScan scanner. initFBKApiScan
 * must run first, because it asks for any missing Bluetooth, location and storage permissions and
 * creates the scanner that every other method dereferences. startScan streams results to one JS
 * callback, while the setters pass filter and mode values straight to the scanner. Whether a
 * setter affects a scan already in progress depends on FBKApiScan.
 */
package com.example.fitblekit;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.example.JsCallUtil;
import com.belnolix.fitblekit.API.ScanDevices.FBKApiScan;
import com.belnolix.fitblekit.API.ScanDevices.FBKApiScanCallBack;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDevice;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

import java.util.ArrayList;
import java.util.List;

public class FBKApiScanModule extends UniModule {
    String TAG = "FitblekitModule";
    private FBKApiScan m_scanner;
    /**
     * 初始化Android权限相关，初始化FBKApiScan
     */
    @UniJSMethod(uiThread = false)
    public void initFBKApiScan() {
        // The cast assumes the uni-app context is an Activity and throws ClassCastException
        // otherwise; the permission request is asynchronous, so the scanner is created before the
        // user answers.
        JsCallUtil.verifyStoragePermissions((Activity)mUniSDKInstance.getContext());
        m_scanner = new FBKApiScan();
    }
    /**
     * 开始扫描
     * @param callback 回调，扫描结果持续回传
     */
    @UniJSMethod(uiThread = false)
    public void startScan(final UniJSCallback callback) {
        // Each call passes a new listener, and each listener captures its own callback.
        m_scanner.startScan(mUniSDKInstance.getContext(), new FBKApiScanCallBack() {
            @Override
            public void bleScanResult(List<FBKBleDevice> bleDevices, FBKApiScan scanInstance) {
                // With no JS callback, scan results are dropped instead of converted.
                if (callback != null) {
                    List<JSONObject> deviceList = new ArrayList<>();

                    // Only the name and MAC address are copied for each device, so two devices
                    // become [{name, macAddress}, {name, macAddress}]; no other FBKBleDevice
                    // fields reach JS.
                    for (FBKBleDevice device : bleDevices) {
                        JSONObject deviceJson = new JSONObject();
                        deviceJson.put("name", device.getDeviceName());
                        deviceJson.put("macAddress", device.getMacAddress());

                        deviceList.add(deviceJson);
                    }

                    // Keep-alive lets the same JS callback fire once for each batch the SDK
                    // reports.
                    JsCallUtil.sendAndKeepAlive(deviceList, "bleScanResult", "success", callback, TAG);                }
            }
            @Override
            public void bleScanAvailable(Boolean scanAvailable, FBKApiScan scanInstance) {

            }
        });
    }

    /**
     * 设置扫描信号强度过滤参数
     * @param args {
     *   rssi: int
     * }
     */
    @UniJSMethod(uiThread = false)
    public void setScanRssi(JSONObject args) {
        // A missing rssi becomes 0 through getIntValue.
        m_scanner.setScanRssi(args.getIntValue("rssi"));
    }

    /**
     * 设置扫描设备名称过滤参数
     * @param args {
     *   scanName: string
     * }
     */
    @UniJSMethod(uiThread = false)
    public void setScanName(JSONObject args) {
        // getString yields null for an absent scanName, and that null is passed on as is.
        m_scanner.setScanName(args.getString("scanName"));
    }

    /**
     * 设置是否扫描系统连接的设备
     * @param args {
     *   addSystemDevice: boolean
     * }
     */
    @UniJSMethod(uiThread = false)
    public void setAddSystemDevice(JSONObject args) {
        m_scanner.setAddSystemDevice(args.getBoolean("addSystemDevice"));
    }

    /**
     * 停止扫描
     */
    @UniJSMethod(uiThread = false)
    public void stopScan() {
        m_scanner.stopScan();
    }

    /**
     * 设置是否开启实时扫描
     * @param args {
     *   realTimeMode: boolean
     * }
     */
    @UniJSMethod(uiThread = false)
    public void setRealTimeMode(JSONObject args) {
        m_scanner.setRealTimeMode(args.getBoolean("realTimeMode"));
    }

    /**
     * 设置扫描匹配 mac 地址
     * @param args {
     *   scanMacAddress: string
     * }
     */
    @UniJSMethod(uiThread = false)
    public void setScanMacAddress(JSONObject args) {
        m_scanner.setScanMacAddress(args.getString("scanMacAddress"));
    }

    /**
     * 设置是否为OTA模式扫描
     * @param args {
     *   otaMode: boolean
     * }
     */
    @UniJSMethod(uiThread = false)
    public void setOtaMode(JSONObject args) {
        m_scanner.setOtaMode(args.getBoolean("otaMode"));
    }
}
