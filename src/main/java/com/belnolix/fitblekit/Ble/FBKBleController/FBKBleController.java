/*
 * Runs one BLE GATT link for one device and sends its reads, notification switches and writes one
 * at a time. connectBluetooth opens the link. Only after service discovery does m_isConnected let
 * requests into the queue and BleConnected get reported. Each request waits in m_operations until
 * the one in m_operation is answered by its matching GATT callback, which then sends the next. A
 * link that ends or is lost goes through linkDown, which empties the queue, closes the client and
 * reports BleDisconnected at most once per client, while BleKTBBQ devices also get a filtered LE
 * scan for their advertisements.
 */
package com.belnolix.fitblekit.Ble.FBKBleController;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceType;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The GATT link of one device. Reads, notification switches and writes are queued and sent one
 * at a time, each when the one before it has been answered.
 */
@SuppressWarnings("deprecation")
public class FBKBleController {
    /**
     * The standard Client Characteristic Configuration descriptor; writing it tells the device
     * itself to start or stop sending notifications.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /** Broadcast listening (BleKTBBQ): the length of one listening window, in ms. */
    public int BROADCAST_TIME_OUT = 5000;
    /** Broadcast listening: advertisements weaker than this RSSI are dropped. */
    public int BROADCAST_RSSI_NUM = -100;
    /** Broadcast listening: it stops after this many windows in a row without an advertisement. */
    public int BROADCAST_SCAN_NUM = 3;

    private final Context m_context;
    private final FBKBleControllerCallBack m_callBack;
    /**
     * Consulted only when services are discovered: BleKTBBQ turns on broadcast listening, and
     * other types change nothing here.
     */
    private FBKBleDeviceType m_deviceType;
    private BluetoothDevice m_bluetoothDevice;
    private BluetoothGatt m_bluetoothGatt;
    private boolean m_isConnected = false;
    /**
     * Set by disconnectBle so the following STATE_DISCONNECTED is not reported as an error; each
     * connectBluetooth clears it.
     */
    private boolean m_isUserDisconnect = false;
    /**
     * Pending requests as {kind, uuid, argument}: kind is "read", "write" or "notify", and the
     * argument is the byte[] to write or the Boolean notification switch.
     */
    private final LinkedList<Object[]> m_operations = new LinkedList<>();
    /**
     * The request sent and not yet answered; null means the queue is idle, so the next
     * queueOperation sends at once.
     */
    private Object[] m_operation;
    private BroadcastReceiver m_stateReceiver;
    private Timer m_broadcastTimer;
    private boolean m_isHeardBroadcast = false;
    /**
     * Windows in a row without an advertisement; reset to zero by any window in which one is
     * heard.
     */
    private int m_silentWindows = 0;

    public FBKBleController(Context context, FBKBleControllerCallBack callBack) {
        m_context = context;
        m_callBack = callBack;
    }

    public void setDeviceType(FBKBleDeviceType deviceType) {
        m_deviceType = deviceType;
    }

    private BluetoothAdapter getAdapter() {
        BluetoothManager manager = (BluetoothManager) m_context.getSystemService(Context.BLUETOOTH_SERVICE);
        return manager == null ? null : manager.getAdapter();
    }

    /**
     * Null with an error reported when there is no adapter or it is off.
     */
    private BluetoothAdapter getEnabledAdapter() {
        BluetoothAdapter adapter = getAdapter();
        if (adapter == null) {
            m_callBack.bleConnectError("Bluetooth is not supported", this);
            return null;
        }
        if (!adapter.isEnabled()) {
            m_callBack.bleConnectError("Bluetooth is turned off", this);
            return null;
        }
        return adapter;
    }

    public void connectBluetooth(String macAddress) {
        BluetoothAdapter adapter = getEnabledAdapter();
        if (adapter == null) {
            return;
        }
        // checkBluetoothAddress accepts only upper-case hex digits, so the input is upper-cased
        // first; a null or malformed address ends in an error report.
        String address = macAddress == null ? null : macAddress.toUpperCase();
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            m_callBack.bleConnectError("Invalid MAC address: " + macAddress, this);
            return;
        }
        connectBluetooth(adapter.getRemoteDevice(address));
    }

    public void connectBluetooth(BluetoothDevice device) {
        // Checked again because this overload can be called directly with a device.
        if (getEnabledAdapter() == null) {
            return;
        }
        // An earlier client is closed without a BleDisconnected report, and its later callbacks
        // are dropped because it is no longer m_bluetoothGatt.
        closeGatt();
        m_bluetoothDevice = device;
        m_isUserDisconnect = false;
        // BleReconnect is reported at the start of every connection attempt, the first one
        // included.
        m_callBack.bleConnectStatus(FBKBleDeviceStatus.BleReconnect, this);
        m_callBack.bleConnectStatusLog("Connecting to " + device.getAddress(), this);
        // autoConnect false makes a direct connection attempt, and the LE transport is forced for
        // dual-mode devices.
        m_bluetoothGatt = device.connectGatt(m_context, false, m_gattCallback, BluetoothDevice.TRANSPORT_LE);
    }

    /**
     * Ends the link; the caller is told BleDisconnected. With isClose the GATT client is released
     * at once rather than when the device confirms.
     */
    public void disconnectBle(boolean isClose) {
        m_isUserDisconnect = true;
        BluetoothGatt gatt = m_bluetoothGatt;
        // With no client there is nothing to end and no status is reported.
        if (gatt == null) {
            return;
        }
        gatt.disconnect();
        // Without isClose the client stays open until onConnectionStateChange sees
        // STATE_DISCONNECTED and calls linkDown; with it, linkDown runs now and that later
        // callback is dropped by the client check.
        if (isClose && m_bluetoothGatt != null) {
            linkDown();
        }
    }

    public BluetoothDevice getBluetoothDevice() {
        return m_bluetoothDevice;
    }

    /**
     * Listens to the adapter: Bluetooth turned off ends the link.
     */
    public void registerBleListenerReceiver() {
        // A second registration is skipped, so one unregister call is enough.
        if (m_stateReceiver != null) {
            return;
        }
        m_stateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                m_callBack.bleConnectStatusLog("Bluetooth adapter state " + state, FBKBleController.this);
                // Reacting at TURNING_OFF releases the client before the adapter is fully off;
                // without a client the change is only logged.
                if ((state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF) && m_bluetoothGatt != null) {
                    m_callBack.bleConnectError("Bluetooth is turned off, the link is lost", FBKBleController.this);
                    linkDown();
                }
            }
        };
        m_context.registerReceiver(m_stateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    public void unregisterBleListenerReceiver() {
        if (m_stateReceiver != null) {
            m_context.unregisterReceiver(m_stateReceiver);
            m_stateReceiver = null;
        }
    }

    public void readCharacteristicValue(String uuid) {
        queueOperation(new Object[]{"read", uuid});
    }

    public void setCharacteristicNotification(String uuid, boolean enabled) {
        queueOperation(new Object[]{"notify", uuid, enabled});
    }

    public void writeToBle(String uuid, byte[] data) {
        queueOperation(new Object[]{"write", uuid, data});
    }

    /**
     * Requests are refused, not held, until service discovery sets m_isConnected; only an idle
     * queue is started here, since a busy one advances from the GATT callbacks.
     */
    private synchronized void queueOperation(Object[] operation) {
        if (!m_isConnected) {
            m_callBack.bleConnectError("Bluetooth is disconnected", this);
            return;
        }
        m_operations.add(operation);
        if (m_operation == null) {
            nextOperation();
        }
    }

    /**
     * Sends the next queued operation. One the device cannot take is reported and skipped.
     */
    private synchronized void nextOperation() {
        m_operation = null;
        // The loop ends once one request is in flight or the queue or client is gone; unknown
        // characteristics and refused requests are skipped within the same call.
        while (m_operation == null && !m_operations.isEmpty() && m_bluetoothGatt != null) {
            Object[] operation = m_operations.poll();
            String uuid = (String) operation[1];
            BluetoothGattCharacteristic characteristic = findCharacteristic(uuid);
            if (characteristic == null) {
                m_callBack.bleConnectError("The device has no characteristic " + uuid, this);
                continue;
            }
            m_operation = operation;
            boolean isSent;
            if (operation[0].equals("read")) {
                isSent = m_bluetoothGatt.readCharacteristic(characteristic);
            } else if (operation[0].equals("write")) {
                // The bytes are stored on the characteristic first because writeCharacteristic
                // sends the value the characteristic holds.
                characteristic.setValue((byte[]) operation[2]);
                isSent = m_bluetoothGatt.writeCharacteristic(characteristic);
                // A refused write is reported both as a failed write result and, below, as an
                // error.
                if (!isSent) {
                    m_callBack.bleWriteDataResult(false, this);
                }
            } else {
                boolean enabled = (Boolean) operation[2];
                isSent = m_bluetoothGatt.setCharacteristicNotification(characteristic, enabled);
                BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CLIENT_CONFIG);
                // The local switch only routes notifications to this client; the descriptor write
                // asks the device to send them, and its answer in onDescriptorWrite completes the
                // request.
                if (isSent && descriptor != null) {
                    descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
                    isSent = m_bluetoothGatt.writeDescriptor(descriptor);
                } else if (isSent) {
                    // With no configuration descriptor there is no answer to wait for, so the
                    // request counts as done and the loop goes on.
                    m_operation = null;
                    continue;
                }
            }
            if (!isSent) {
                m_callBack.bleConnectError("The device refused " + operation[0] + " of " + uuid, this);
                m_operation = null;
            }
        }
    }

    /**
     * Completes the operation in flight when the answer is for it.
     */
    private synchronized boolean completeOperation(String kind, UUID uuid) {
        // An answer of another kind or for another characteristic leaves the queue untouched, so
        // stray or repeated callbacks cannot advance it.
        if (m_operation == null || !m_operation[0].equals(kind) || !FBKSpliceBle.compareUuid(uuid, (String) m_operation[1])) {
            return false;
        }
        nextOperation();
        return true;
    }

    private BluetoothGattCharacteristic findCharacteristic(String uuid) {
        // The first characteristic matching the UUID in any service is taken, in the order the
        // stack lists the services.
        for (BluetoothGattService service : m_bluetoothGatt.getServices()) {
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                if (FBKSpliceBle.compareUuid(characteristic.getUuid(), uuid)) {
                    return characteristic;
                }
            }
        }
        return null;
    }

    private void closeGatt() {
        // Listening stops before the client closes, and the queue is emptied so no old request is
        // sent on a later client.
        stopBroadcastListening();
        synchronized (this) {
            m_operations.clear();
            m_operation = null;
        }
        m_isConnected = false;
        if (m_bluetoothGatt != null) {
            m_bluetoothGatt.close();
            m_bluetoothGatt = null;
        }
    }

    /**
     * The link is gone, asked for or not: release it and tell the caller once.
     */
    private void linkDown() {
        // A null client means the link was already released, which keeps BleDisconnected to a
        // single report.
        if (m_bluetoothGatt == null) {
            return;
        }
        closeGatt();
        m_callBack.bleConnectStatus(FBKBleDeviceStatus.BleDisconnected, this);
    }

    private final BluetoothGattCallback m_gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // Events from a client closed by a reconnect or by linkDown are ignored.
            if (gatt != m_bluetoothGatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                m_callBack.bleConnectStatusLog("Connected, discovering services", FBKBleController.this);
                // findCharacteristic finds nothing until services are discovered, so the link
                // counts as up only after onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // An unrequested drop is reported as an error before the disconnect status.
                if (!m_isUserDisconnect) {
                    m_callBack.bleConnectError("Bluetooth connection lost (status " + status + ")", FBKBleController.this);
                }
                linkDown();
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (gatt != m_bluetoothGatt) {
                return;
            }
            // On failure the client stays open but m_isConnected stays false, so requests are
            // refused and no connected status is sent.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                m_callBack.bleConnectError("Service discovery failed (status " + status + ")", FBKBleController.this);
                return;
            }
            List<BluetoothGattCharacteristic> characteristics = new ArrayList<>();
            for (BluetoothGattService service : gatt.getServices()) {
                characteristics.addAll(service.getCharacteristics());
            }
            m_callBack.bleConnectInfo(gatt.getDevice().getAddress() + " has " + characteristics.size() + " characteristics", FBKBleController.this);
            m_callBack.bleConnectUuids(characteristics, FBKBleController.this);
            // Set before BleConnected is reported, so the listener can queue requests from inside
            // that callback.
            m_isConnected = true;
            startBroadcastListening();
            m_callBack.bleConnectStatus(FBKBleDeviceStatus.BleConnected, FBKBleController.this);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
            // This form delivers the bytes separately; storing them on the characteristic lets the
            // listener read them with getValue().
            characteristic.setValue(value);
            super.onCharacteristicRead(gatt, characteristic, value, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // Some stacks report a read through both forms; only the first completes the read.
            if (!completeOperation("read", characteristic.getUuid())) {
                return;
            }
            // A failed read has still completed the request above, so the queue moves on either
            // way.
            if (status == BluetoothGatt.GATT_SUCCESS) {
                m_callBack.bleConnectResult(characteristic, FBKBleController.this);
            } else {
                m_callBack.bleConnectError("Read of " + characteristic.getUuid() + " failed (status " + status + ")", FBKBleController.this);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
            // Stores the notified bytes on the characteristic so the listener can read them with
            // getValue().
            characteristic.setValue(value);
            super.onCharacteristicChanged(gatt, characteristic, value);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            // Notifications are not queued requests; each one goes straight to the listener
            // whenever it arrives.
            m_callBack.bleConnectResult(characteristic, FBKBleController.this);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            // The outcome is reported only for the write in flight; a refused write was already
            // reported when it was sent.
            if (completeOperation("write", characteristic.getUuid())) {
                m_callBack.bleWriteDataResult(status == BluetoothGatt.GATT_SUCCESS, FBKBleController.this);
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // A failed switch is reported but still completes the request, so later requests are
            // not blocked.
            if (status != BluetoothGatt.GATT_SUCCESS) {
                m_callBack.bleConnectError("Notification switch of " + descriptor.getCharacteristic().getUuid() + " failed", FBKBleController.this);
            }
            completeOperation("notify", descriptor.getCharacteristic().getUuid());
        }
    };

    /**
     * A thermometer (BleKTBBQ) also advertises its readings: while it is connected, its
     * advertisements go to bleBroadcastData.
     */
    private void startBroadcastListening() {
        BluetoothAdapter adapter = getAdapter();
        // Listening runs only for BleKTBBQ devices when an LE scanner is available, and the filter
        // limits the scan to this device's address.
        if (m_deviceType != FBKBleDeviceType.BleKTBBQ || adapter == null || adapter.getBluetoothLeScanner() == null) {
            return;
        }
        ScanFilter filter = new ScanFilter.Builder().setDeviceAddress(m_bluetoothDevice.getAddress()).build();
        ScanSettings settings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
        adapter.getBluetoothLeScanner().startScan(Collections.singletonList(filter), settings, m_broadcastCallback);
        m_silentWindows = 0;
        m_isHeardBroadcast = false;
        m_broadcastTimer = new Timer();
        m_broadcastTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Each run closes one window: a window with an advertisement resets the silent
                // count, one without adds one, and the flag is cleared for the next window.
                m_silentWindows = m_isHeardBroadcast ? 0 : m_silentWindows + 1;
                m_isHeardBroadcast = false;
                if (m_silentWindows >= BROADCAST_SCAN_NUM) {
                    m_callBack.bleConnectStatusLog("No broadcast heard, listening stopped", FBKBleController.this);
                    // Stopping from inside the task cancels this same timer, so no further windows
                    // run.
                    stopBroadcastListening();
                }
            }
        }, BROADCAST_TIME_OUT, BROADCAST_TIME_OUT);
    }

    private void stopBroadcastListening() {
        // A null timer means listening is not running, so repeated calls do nothing.
        if (m_broadcastTimer == null) {
            return;
        }
        m_broadcastTimer.cancel();
        m_broadcastTimer = null;
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null && adapter.getBluetoothLeScanner() != null) {
            adapter.getBluetoothLeScanner().stopScan(m_broadcastCallback);
        }
    }

    private final ScanCallback m_broadcastCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Advertisements from other devices, weaker than BROADCAST_RSSI_NUM or without a scan
            // record do not count as heard.
            if (m_bluetoothDevice == null || !result.getDevice().getAddress().equals(m_bluetoothDevice.getAddress())
                    || result.getRssi() < BROADCAST_RSSI_NUM || result.getScanRecord() == null) {
                return;
            }
            // Marked heard before decoding, so an advertisement that yields no data still keeps
            // listening alive.
            m_isHeardBroadcast = true;
            Map<String, Object> data = FBKSpliceBle.bleMacAddress(FBKSpliceBle.decodeManufacturerData(result.getScanRecord().getBytes()));
            // A null map from FBKSpliceBle is not passed on.
            if (data != null) {
                m_callBack.bleBroadcastData(data, FBKBleController.this);
            }
        }
    };
}
