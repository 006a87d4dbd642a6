package com.example;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

/**
 * Helpers that wrap every event for JS as one object with data, method and code, so a single JS
 * callback can dispatch on method.
 */
public class JsCallUtil {
    /**
     * js 常规回调
     */
    public static void sendAndKeepAlive(Object data, String method, String code, UniJSCallback callback, String TAG){
        JSONObject object = new JSONObject();
        object.put("data", data);
        object.put("method", method);
        object.put("code", code);
        // invokeAndKeepAlive keeps the JS callback registered, so the same callback receives every
        // later event.
        callback.invokeAndKeepAlive(object);
    }

    /**
     * js 常规回调（从不保留）
     */
    public static void send(Object data, String method, String code, UniJSCallback callback, String TAG){
        JSONObject object = new JSONObject();
        object.put("data", data);
        object.put("method", method);
        object.put("code", code);
        // invoke releases the JS callback after this call, so use it only for one-shot replies.
        callback.invoke(object);
    }

    /**
     * Checks Bluetooth and location permissions as well as storage, and requests only those not
     * yet granted. Requests are asynchronous, so this returns before the user answers.
     */
    public static void verifyStoragePermissions(Activity activity) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH}, 1003);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.BLUETOOTH_ADMIN}, 1004);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1005);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1006);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1006);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1006);
        }
    }
}
