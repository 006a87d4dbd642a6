/*
 * Runs a BLE scan through the system LE scanner, filters each device it hears by RSSI, name and
 * MAC, and reports the matches to an FBKApiScanCallBack. The setters change fields that are read
 * again as each result arrives, so changing a filter during a scan affects later results.
 * startScan stops any earlier scan, clears the gathered devices, can add devices already connected
 * over GATT, and then starts scanning. In batch mode a Timer posts a snapshot of the gathered
 * devices from its own thread. Scan callbacks and the timer share m_deviceMap, and every access to
 * it is synchronized on the map.
 */
package com.belnolix.fitblekit.API.ScanDevices;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDevice;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Scans for devices and reports those that pass the filters: in real-time mode each as it is
 * heard, otherwise the gathered list every REPORT_TIME ms.
 */
public class FBKApiScan {
    /** How often the gathered list is reported when not in real-time mode, in ms. */
    public static int REPORT_TIME = 1000;

    /**
     * Minimum RSSI in dBm, -100 by default; only devices that have a scan record are checked
     * against it.
     */
    private int m_scanRssi = -100;
    /**
     * Substring the device name must contain; null or empty turns the name filter off.
     */
    private String m_scanName;
    /**
     * Address to match, ignoring colons and case; null or empty turns the MAC filter off.
     */
    private String m_scanMacAddress;
    /**
     * When true, startScan also offers devices already connected over GATT, before any scan result
     * arrives.
     */
    private boolean m_isAddSystemDevice = false;
    private boolean m_isRealTimeMode = false;
    private boolean m_isOtaMode = false;

    private BluetoothLeScanner m_scanner;
    private FBKApiScanCallBack m_callBack;
    /**
     * Set only in batch mode; null while idle or in real-time mode.
     */
    private Timer m_reportTimer;
    /**
     * Keyed by MAC, so a device heard again replaces its entry but keeps its first position, since
     * LinkedHashMap keeps insertion order when a key is put again.
     */
    private final Map<String, FBKBleDevice> m_deviceMap = new LinkedHashMap<>();

    public void setScanRssi(int scanRssi) {
        m_scanRssi = scanRssi;
    }

    public void setScanName(String scanName) {
        m_scanName = scanName;
    }

    public void setScanMacAddress(String scanMacAddress) {
        m_scanMacAddress = scanMacAddress;
    }

    public void setAddSystemDevice(boolean addSystemDevice) {
        m_isAddSystemDevice = addSystemDevice;
    }

    public void setRealTimeMode(boolean realTimeMode) {
        m_isRealTimeMode = realTimeMode;
    }

    public void setOtaMode(boolean otaMode) {
        m_isOtaMode = otaMode;
    }

    /**
     * Reports bleScanAvailable first: false when there is no adapter or it is off, and then no
     * scan starts.
     */
    public void startScan(Context context, FBKApiScanCallBack callBack) {
        // Stops any running scan and timer first, so calling startScan twice leaves one scan and
        // one timer.
        stopScan();
        // Stored before the availability check, so the callback is replaced even when no scan
        // starts.
        m_callBack = callBack;
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // A missing LE scanner makes the scan unavailable, just as a missing or off adapter does.
        boolean isAvailable = adapter != null && adapter.isEnabled() && adapter.getBluetoothLeScanner() != null;
        callBack.bleScanAvailable(isAvailable, this);
        if (!isAvailable) {
            return;
        }

        // The map is cleared here and not in stopScan, so the last scan's devices stay in it until
        // the next start.
        synchronized (m_deviceMap) {
            m_deviceMap.clear();
        }
        if (m_isAddSystemDevice) {
            for (BluetoothDevice device : manager.getConnectedDevices(BluetoothProfile.GATT)) {
                // Connected devices get RSSI 0 and a null record, so they skip the RSSI check but
                // still face the name and MAC filters; in real-time mode each one is reported at
                // once.
                foundDevice(new FBKBleDevice(device, device.getName(), 0, null));
            }
        }
        m_scanner = adapter.getBluetoothLeScanner();
        // Starts with default settings and no system filters, so all filtering happens in
        // isPassFilter.
        m_scanner.startScan(m_scanCallback);
        // REPORT_TIME is read here, so changing it only affects scans started later; with 1000 the
        // reports come at 1 s, 2 s, 3 s and so on.
        if (!m_isRealTimeMode) {
            m_reportTimer = new Timer();
            m_reportTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    List<FBKBleDevice> devices;
                    synchronized (m_deviceMap) {
                        // The copy is taken under the lock and the callback is called outside it,
                        // so a slow listener does not hold up scan results.
                        devices = new ArrayList<>(m_deviceMap.values());
                    }
                    // Runs on the Timer thread. Each report holds every device gathered since the
                    // start, not just new ones, and an empty list is reported too.
                    m_callBack.bleScanResult(devices, FBKApiScan.this);
                }
            }, REPORT_TIME, REPORT_TIME);
        }
    }

    /**
     * Does nothing when neither a scan nor a timer is running, and leaves m_deviceMap and
     * m_callBack as they are.
     */
    public void stopScan() {
        if (m_scanner != null) {
            m_scanner.stopScan(m_scanCallback);
            // Setting it to null makes a second stopScan do nothing.
            m_scanner = null;
        }
        if (m_reportTimer != null) {
            m_reportTimer.cancel();
            m_reportTimer = null;
        }
    }

    /**
     * A device passes when its RSSI reaches the minimum, its name contains the name filter and its
     * address is the MAC filter. In OTA mode a device advertises under the MAC with the last byte
     * plus one, so that is the address matched.
     */
    private boolean isPassFilter(FBKBleDevice device) {
        // With the default -100, a device at -101 is rejected and one at -100 passes; devices
        // without a record pass this check.
        if (device.getScanRecord() != null && device.getDeviceRssi() < m_scanRssi) {
            return false;
        }
        // The name match is case-sensitive; when a name filter is set, a device with no name is
        // rejected.
        if (m_scanName != null && m_scanName.length() > 0
                && (device.getDeviceName() == null || !device.getDeviceName().contains(m_scanName))) {
            return false;
        }
        if (m_scanMacAddress != null && m_scanMacAddress.length() > 0) {
            // Both sides lose their colons and are lowercased, so a filter of AA:BB:CC:DD:EE:0F
            // matches aabbccddee0f.
            String mac = m_scanMacAddress.replace(":", "").toLowerCase();
            if (m_isOtaMode && mac.length() == 12) {
                // The mask wraps the last byte: ...ee0f becomes ...ee10 and ...eeff becomes
                // ...ee00. A filter that is not 12 hex digits long is left unchanged.
                int last = (Integer.parseInt(mac.substring(10), 16) + 1) & 0xff;
                mac = mac.substring(0, 10) + String.format("%02x", last);
            }
            // With a MAC filter set the result is decided here; without one the method falls
            // through to true.
            return device.getMacAddress().replace(":", "").toLowerCase().equals(mac);
        }
        return true;
    }

    private void foundDevice(FBKBleDevice device) {
        if (!isPassFilter(device)) {
            return;
        }
        synchronized (m_deviceMap) {
            // A later result for the same MAC replaces the stored device, so batch reports carry
            // its newest RSSI and record.
            m_deviceMap.put(device.getMacAddress(), device);
        }
        // In real-time mode each passing result is reported alone in a one-element list every time
        // it is heard, so the same device is reported repeatedly; the map still fills but is not
        // reported.
        if (m_isRealTimeMode) {
            List<FBKBleDevice> devices = new ArrayList<>();
            devices.add(device);
            m_callBack.bleScanResult(devices, this);
        }
    }

    private final ScanCallback m_scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Prefers the name in the advertisement and falls back to the name the system holds
            // for the device.
            String name = result.getScanRecord() == null ? null : result.getScanRecord().getDeviceName();
            if (name == null) {
                name = result.getDevice().getName();
            }
            // A result with no scan record gets an empty array rather than null, so the RSSI
            // filter still applies to it.
            byte[] record = result.getScanRecord() == null ? new byte[0] : result.getScanRecord().getBytes();
            foundDevice(new FBKBleDevice(result.getDevice(), name, result.getRssi(), record));
        }
    };
}
