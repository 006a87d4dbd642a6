package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;

/**
 * The host's part, under Robolectric: runs a script of JS calls on the plug-in's modules, as
 * uni-app would, and plays the BLE device through Robolectric's shadows. One line a step:
 * <pre>
 *   MODULE METHOD [JSON]         call a UniJSMethod of FBKApiScanModule or FBKApiArmBandModule
 *   @advertise MAC NAME RSSI HEX  the device advertises (HEX: the advertisement bytes, or -)
 *   @accept MAC [UUID...]         the device accepts the connection, offering those FBKBleUuids characteristics (all if none given)
 *   @read UUID HEX                what a read of that characteristic returns (UUID: 16-bit part)
 *   @notify UUID HEX              the device notifies these bytes
 *   @drop                         the device drops the link
 *   @bluetooth off                the phone's Bluetooth is turned off
 *   @wait MS                      wait
 * </pre>
 * Every payload a module sends to JS is printed as one JSON line, every write as WRITE UUID HEX.
 * Run: mvn -q test -Dtest=FBKExample -Dscript=examples/armband.txt
 */
@RunWith(RobolectricTestRunner.class)
public class FBKExample {
    private final Map<String, UniModule> modules = new HashMap<>();
    private final FBKDeviceStandIn device = new FBKDeviceStandIn(write -> System.out.println("WRITE " + write));
    private Activity activity;

    @Test
    public void run() throws Exception {
        activity = FBKDeviceStandIn.startPhone();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("script")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            String[] parts = line.split("\\s+", 3);
            if (parts[0].startsWith("@")) {
                device(line.split("\\s+"));
            } else {
                call(parts[0], parts[1], parts.length > 2 ? JSON.parseObject(parts[2]) : new JSONObject());
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void call(String moduleName, String methodName, JSONObject args) throws Exception {
        UniModule module = modules.get(moduleName);
        if (module == null) {
            Constructor<?> constructor = Class.forName("com.example.fitblekit." + moduleName).getConstructor();
            module = (UniModule) constructor.newInstance();
            module.mUniSDKInstance = new UniSDKInstance(activity);
            modules.put(moduleName, module);
        }
        for (Method method : module.getClass().getMethods()) {
            if (!method.getName().equals(methodName) || method.getAnnotation(UniJSMethod.class) == null) {
                continue;
            }
            Object[] values = new Object[method.getParameterCount()];
            for (int i = 0; i < values.length; i++) {
                values[i] = method.getParameterTypes()[i] == JSONObject.class ? args : printer;
            }
            Object result = method.invoke(module, values);
            if (method.getReturnType() != void.class) {
                System.out.println("RETURN " + JSON.toJSONString(result));
            }
            return;
        }
        throw new IllegalArgumentException("No UniJSMethod " + methodName + " in " + moduleName);
    }

    private final UniJSCallback printer = new UniJSCallback() {
        @Override
        public void invoke(Object data) {
            System.out.println(JSON.toJSONString(data));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            System.out.println(JSON.toJSONString(data));
        }
    };

    private void device(String[] words) throws Exception {
        switch (words[0]) {
            case "@advertise":
                device.advertise(words[1], words[2], Integer.parseInt(words[3]),
                        words[4].equals("-") ? new byte[0] : FBKSpliceBle.hexStringToBytes(words[4]));
                break;
            case "@accept":
                device.accept(words[1], Arrays.copyOfRange(words, 2, words.length));
                break;
            case "@read":
                device.setRead(words[1], FBKSpliceBle.hexStringToBytes(words[2]));
                break;
            case "@notify":
                device.notify(words[1], FBKSpliceBle.hexStringToBytes(words[2]));
                break;
            case "@drop":
                device.drop();
                break;
            case "@bluetooth":
                device.bluetoothOff(activity);
                break;
            case "@wait":
                Thread.sleep(Long.parseLong(words[1]));
                break;
            default:
                throw new IllegalArgumentException("Unknown device step " + words[0]);
        }
    }
}
