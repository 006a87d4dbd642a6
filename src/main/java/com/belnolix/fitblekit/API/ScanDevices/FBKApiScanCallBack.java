package com.belnolix.fitblekit.API.ScanDevices;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDevice;
import java.util.List;

/**
 * Scan results, and whether a scan can run.
 */
public interface FBKApiScanCallBack {
    void bleScanResult(List<FBKBleDevice> deviceList, FBKApiScan apiScan);

    void bleScanAvailable(Boolean scanAvailable, FBKApiScan apiScan);
}
