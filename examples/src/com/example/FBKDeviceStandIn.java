// Stand-in for the BLE device: Robolectric's Bluetooth shadows play it for the example and the tests.
package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * The BLE device, played through Robolectric's Bluetooth shadows for the example and the tests.
 * It has no device logic: what it advertises, answers and notifies is given to it.
 */
@SuppressWarnings("deprecation")
public class FBKDeviceStandIn {
    private final Map<String, BluetoothGattCharacteristic> characteristics = new HashMap<>();
    private final Consumer<String> onWrite;
    private BluetoothGatt gatt;

    /**
     * @param onWrite hears each write the SDK makes, as "UUID HEX".
     */
    public FBKDeviceStandIn(Consumer<String> onWrite) {
        this.onWrite = onWrite;
    }

    /**
     * The phone: an Activity, the Bluetooth permissions granted and the adapter on.
     */
    public static Activity startPhone() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Scans started later hear it; scans running now hear it at once, through their filters.
     */
    public void advertise(String mac, String name, int rssi, byte[] record) throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        ScanRecord scanRecord = (ScanRecord) ScanRecord.class.getMethod("parseFromBytes", byte[].class).invoke(null, record);
        ScanResult result = new ScanResult(device, scanRecord, rssi, System.nanoTime());
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
        for (ShadowBluetoothLeScanner.ScanParams scan : shadowOf(adapter.getBluetoothLeScanner()).getActiveScans()) {
            if (scan.scanCallback() != null && (scan.scanFilters().isEmpty() || scan.scanFilters().stream().anyMatch(f -> f.matches(result)))) {
                scan.scanCallback().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }

    /**
     * Accepts the SDK's connection to mac, offering one service that holds the characteristics
     * FBKBleUuids names: those whose 16-bit parts are given, or all of them. Each reads as empty
     * until setRead gives it a value, so that every read is answered.
     */
    public void accept(String mac, String... uuid16s) throws Exception {
        List<BluetoothGatt> gatts = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)).getBluetoothGatts();
        gatt = gatts.get(gatts.size() - 1);
        ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(UUID.fromString("0000fd00-0000-1000-8000-00805f9b34fb"), 0);
        for (Field field : FBKBleUuids.class.getFields()) {
            UUID uuid = UUID.fromString((String) field.get(null));
            if (uuid16s.length > 0 && !Arrays.asList(uuid16s).contains(uuid.toString().substring(4, 8))) {
                continue;
            }
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
                    BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
            characteristic.setValue(new byte[0]);
            characteristic.addDescriptor(new BluetoothGattDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"),
                    BluetoothGattDescriptor.PERMISSION_WRITE));
            service.addCharacteristic(characteristic);
            characteristics.put(uuid.toString().substring(4, 8), characteristic);
            shadowGatt.allowCharacteristicNotification(characteristic);
        }
        shadowGatt.addDiscoverableService(service);
        shadowGatt.setGattCallback(new WriteListener(shadowGatt.getGattCallback()));
        shadowGatt.notifyConnection(mac);
    }

    /** What a read of the characteristic (its 16-bit part) returns from now on. */
    public void setRead(String uuid16, byte[] value) {
        characteristics.get(uuid16.toLowerCase()).setValue(value);
    }

    public void notify(String uuid16, byte[] value) {
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristics.get(uuid16.toLowerCase()), value);
    }

    public void drop() {
        shadowOf(gatt).notifyDisconnection(gatt.getDevice().getAddress());
    }

    public void bluetoothOff(Context context) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
    }

    /**
     * Passes every GATT event on to the SDK's callback, telling each write it confirms.
     */
    private class WriteListener extends BluetoothGattCallback {
        private final BluetoothGattCallback sdk;

        WriteListener(BluetoothGattCallback sdk) {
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
            onWrite.accept(characteristic.getUuid() + " " + FBKSpliceBle.bytesToHexString(characteristic.getValue()));
            sdk.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            sdk.onDescriptorWrite(gatt, descriptor, status);
        }
    }
}
