/*
 * Wraps replies to uni-app JavaScript callbacks in a shared envelope and asks the user for the
 * Bluetooth, location and storage permissions that the BLE modules need. Both send methods build
 * the same three-key JSONObject (data, method and code). They differ only in whether the JS
 * callback stays usable afterwards. The permission helper is called from the scan module's init.
 */
package com.example;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.alibaba.fastjson.JSONObject;

import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.ArrayList;
import java.util.List;

public class JsCallUtil {
    /**
     * js 常规回调
     */
    public static void sendAndKeepAlive(Object data, String method, String code, UniJSCallback callback, String TAG){
        // The envelope lets one JS callback carry many kinds of event, because the receiver tells
        // them apart by the method key rather than by which callback fired.
        JSONObject object = new JSONObject();
        object.put("data", data);
        object.put("method", method);
        object.put("code", code);
        // invokeAndKeepAlive leaves the JS callback registered, so the same callback can fire
        // again for each later event; the device modules rely on this for streaming data.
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
        // invoke is one-shot: after this call the JS callback is released, so a later send through
        // it will not reach JS.
        callback.invoke(object);
    }

    /**
     * Checks Bluetooth and location permissions as well as storage, and requests those not yet
     * granted in one request, since a request made while another is showing is cancelled.
     * Requests are asynchronous, so this returns before the user answers.
     */
    public static void verifyStoragePermissions(Activity activity) {
        // Only permissions not yet granted are collected, so when all six are granted the list
        // stays empty and no dialog is shown.
        List<String> permissions = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.BLUETOOTH);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_ADMIN) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.BLUETOOTH_ADMIN);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (!permissions.isEmpty()) {
            // 1003 is the request code that Android hands back to the activity's permission-result
            // callback, which is how a result is matched to this request.
            ActivityCompat.requestPermissions(activity, permissions.toArray(new String[0]), 1003);
        }
    }
}
