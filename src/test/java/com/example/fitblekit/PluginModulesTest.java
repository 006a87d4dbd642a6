/*
 * Drives the uni-app scan and armband modules against the simulated device and checks what they
 * send to JS. The shared js callback appends every payload to sent, and lastData picks the newest
 * payload for a method name, so each check reads the latest value sent under that name.
 */
package com.example.fitblekit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.belnolix.fitblekit.DeviceTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

public class PluginModulesTest extends DeviceTest {
    public PluginModulesTest() {
        super(write -> write);
    }

    /** What the modules send to JS. */
    final List<JSONObject> sent = new ArrayList<>();
    /**
     * Both variants append to sent, so the checks do not tell one-shot answers from kept-alive
     * ones.
     */
    final UniJSCallback js = new UniJSCallback() {
        @Override
        public void invoke(Object data) {
            sent.add((JSONObject) data);
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            sent.add((JSONObject) data);
        }
    };

    /**
     * Walks every payload and keeps the last match; returns null when the method never sent
     * anything.
     */
    Object lastData(String method) {
        JSONObject last = null;
        for (JSONObject payload : sent) {
            if (method.equals(payload.get("method"))) {
                last = payload;
            }
        }
        return last == null ? null : last.get("data");
    }

    @Test
    public void jsHearsTheScanTheBandAndTheSdkVersion() throws Exception {
        FBKApiScanModule scan = new FBKApiScanModule();
        // The instance is set before init, giving the module the activity as its context.
        scan.mUniSDKInstance = new UniSDKInstance(activity);
        scan.initFBKApiScan();
        // Bluetooth and location are granted: the two storage permissions go in one request.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        scan.setRealTimeMode(new JSONObject(Map.of("realTimeMode", true)));
        scan.startScan(js);
        device.advertise(MAC, "ArmBand1", -60, hex("020106"));
        // Runs the tasks queued on the main looper so anything the scan posted there reaches js
        // before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Map.of("name", "ArmBand1", "macAddress", MAC), ((List) lastData("bleScanResult")).get(0));
        scan.stopScan();

        FBKApiArmBandModule band = new FBKApiArmBandModule();
        band.mUniSDKInstance = new UniSDKInstance(activity);
        band.initFBKApiArmBand(js);
        band.connectBluetooth(new JSONObject(Map.of("macAddress", MAC)));
        device.accept(MAC);
        band.getShock();
        // 0x96 is a shock of 150 and the next byte 01 the switch; this payload is sent without
        // frame().
        device.notify("fd19", hex("0A9601A1"));
        assertEquals(Map.of("shock", "150", "shockSwitch", "1"), lastData("getShockStatus"));
        // The version map pairs the name 3.1.28 with the number 3128.
        assertEquals(Map.of("versionName", "3.1.28", "versionCode", 3128), band.getSDKVersion());
    }
}
