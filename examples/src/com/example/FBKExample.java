package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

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
 *   @accept MAC                   the device accepts the connection and offers every FBKBleUuids characteristic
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
    private final Map<String, BluetoothGattCharacteristic> characteristics = new HashMap<>();
    private BluetoothGatt gatt;
    private Activity activity;

    @Test
    public void run() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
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
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        switch (words[0]) {
            case "@advertise": {
                BluetoothDevice device = adapter.getRemoteDevice(words[1]);
                shadowOf(device).setName(words[2]);
                byte[] record = words[4].equals("-") ? new byte[0] : FBKSpliceBle.hexStringToBytes(words[4]);
                Method parse = Class.forName("android.bluetooth.le.ScanRecord").getMethod("parseFromBytes", byte[].class);
                ScanResult result = new ScanResult(device, (android.bluetooth.le.ScanRecord) parse.invoke(null, record),
                        Integer.parseInt(words[3]), System.nanoTime());
                // Scans started later hear it too; scans running now hear it at once, through their filters.
                shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
                for (ShadowBluetoothLeScanner.ScanParams scan : shadowOf(adapter.getBluetoothLeScanner()).getActiveScans()) {
                    if (scan.scanCallback() != null && (scan.scanFilters().isEmpty() || scan.scanFilters().stream().anyMatch(f -> f.matches(result)))) {
                        scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
                    }
                }
                break;
            }
            case "@accept": {
                BluetoothDevice device = adapter.getRemoteDevice(words[1]);
                List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
                gatt = gatts.get(gatts.size() - 1);
                ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
                BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000fd00-0000-1000-8000-00805f9b34fb"), 0);
                for (Field field : FBKBleUuids.class.getFields()) {
                    UUID uuid = UUID.fromString((String) field.get(null));
                    BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                            BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                                    | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
                    characteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                            BluetoothGattDescriptor.PERMISSION_WRITE));
                    service.addCharacteristic(characteristic);
                    characteristics.put(uuid.toString().substring(4, 8), characteristic);
                    shadowGatt.allowCharacteristicNotification(characteristic);
                }
                shadowGatt.addDiscoverableService(service);
                shadowGatt.setGattCallback(new PrintingCallback(shadowGatt.getGattCallback()));
                shadowGatt.notifyConnection(words[1]);
                break;
            }
            case "@read":
                characteristics.get(words[1].toLowerCase()).setValue(FBKSpliceBle.hexStringToBytes(words[2]));
                break;
            case "@notify": {
                BluetoothGattCharacteristic characteristic = characteristics.get(words[1].toLowerCase());
                shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, FBKSpliceBle.hexStringToBytes(words[2]));
                break;
            }
            case "@drop":
                shadowOf(gatt).notifyDisconnection(gatt.getDevice().getAddress());
                break;
            case "@bluetooth":
                shadowOf(adapter).setEnabled(false);
                activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                        .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
                break;
            case "@wait":
                Thread.sleep(Long.parseLong(words[1]));
                break;
            default:
                throw new IllegalArgumentException("Unknown device step " + words[0]);
        }
    }

    /**
     * Passes every GATT event on to the SDK's callback, printing each write it confirms.
     */
    @SuppressWarnings("deprecation")
    private static class PrintingCallback extends BluetoothGattCallback {
        private final BluetoothGattCallback sdk;

        PrintingCallback(BluetoothGattCallback sdk) {
            this.sdk = sdk;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            sdk.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            sdk.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            sdk.onCharacteristicRead(gatt, characteristic, value, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            sdk.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            sdk.onCharacteristicChanged(gatt, characteristic, value);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            System.out.println("WRITE " + characteristic.getUuid() + " " + FBKSpliceBle.bytesToHexString(characteristic.getValue()));
            sdk.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            sdk.onDescriptorWrite(gatt, descriptor, status);
        }
    }
}
