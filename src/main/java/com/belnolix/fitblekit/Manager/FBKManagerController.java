/*
 * Bridges one BLE device connection to the app. A FBKBleController handles the link, a protocol
 * object chosen by setDeviceType encodes commands and decodes data, and
 * FBKManagerControllerCallBack receives the results. Link events arrive through
 * m_bleControllerCallBack, which enables notifications per device type on connect and passes
 * characteristic data first to FBKManagerAnaly for the OTA channel and then to the protocol. The
 * protocol writes and subscribes back through m_protocolBaseCallBack. setDeviceType has to run
 * before connecting, because the link callbacks call m_protocolDevice directly, and m_isConnected
 * gates the public read, notify, write and API-command calls.
 */
package com.belnolix.fitblekit.Manager;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.belnolix.fitblekit.Ble.FBKBleController.FBKBleController;
import com.belnolix.fitblekit.Ble.FBKBleController.FBKBleControllerCallBack;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceType;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Protocol.ArmBand.FBKProtocolArmBand;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;
import com.belnolix.fitblekit.Protocol.BikeComputer.FBKProtocolBikeComputer;
import com.belnolix.fitblekit.Protocol.Boxing.FBKProtocolBoxing;
import com.belnolix.fitblekit.Protocol.Cadence.FBKProtocolCadence;
import com.belnolix.fitblekit.Protocol.ECG.FBKProtocolECG;
import com.belnolix.fitblekit.Protocol.Fight.Protocol.FBKProtocolFight;
import com.belnolix.fitblekit.Protocol.HubConfig.FBKProtocolHubConfig;
import com.belnolix.fitblekit.Protocol.KTBBQ.Analytical.FBKKTBBQResultEnum;
import com.belnolix.fitblekit.Protocol.KTBBQ.Portocol.FBKProtocolKTBBQ;
import com.belnolix.fitblekit.Protocol.KettleBell.FBKProtocolKettleBell;
import com.belnolix.fitblekit.Protocol.NewScale.FBKProtocolNewScale;
import com.belnolix.fitblekit.Protocol.NewTracker.FBKProtocolNewTracker;
import com.belnolix.fitblekit.Protocol.OldTracker.FBKProtocolOldTracker;
import com.belnolix.fitblekit.Protocol.Power.FBKProtocolPower;
import com.belnolix.fitblekit.Protocol.Power.PowerCmdNumber;
import com.belnolix.fitblekit.Protocol.Running.FBKProtocolRun;
import com.belnolix.fitblekit.Protocol.Skipping.FBKProtocolSkipping;
import com.belnolix.fitblekit.Protocol.ThinkRider.PYTRiderProtocol;

import java.util.List;
import java.util.Map;
import java.util.UUID;

public class FBKManagerController {
    private static final String TAG = "FBKManagerController";
    /**
     * Set only from link status: true for connected, synchronizing and sync-over states.
     * synchronizationStatus events from the protocol do not change it.
     */
    private Boolean m_isConnected = false;
    private FBKBleController m_bleController;
    /**
     * Null until setDeviceType runs; a type setDeviceType does not list leaves the previous object
     * in place.
     */
    private FBKProtocolBase m_protocolDevice;
    private FBKManagerControllerCallBack m_managerControllerCallBack;
    private FBKManagerCmd m_managerCmd = new FBKManagerCmd();
    private FBKManagerAnaly m_managerAnaly = new FBKManagerAnaly();
    /**
     * Decides which notifications are enabled on connect, which write UUID protocol data uses, and
     * whether broadcast data is forwarded.
     */
    private FBKBleDeviceType deviceType;
    /**
     * Built during field initialization, before the constructor body runs, so it already exists
     * when handed to FBKBleController.
     */
    private FBKBleControllerCallBack m_bleControllerCallBack = new FBKBleControllerCallBack() {
        public void bleConnectError(String error, FBKBleController bleController) {
            // The protocol is told of the error before the app, and this needs m_protocolDevice to
            // be set.
            m_protocolDevice.bleErrorReconnect();
            m_managerControllerCallBack.bleConnectError(error, FBKManagerController.this);
        }

        public void bleConnectStatus(FBKBleDeviceStatus status, FBKBleController bleController) {
            // The flag changes before the status is forwarded, so app code reacting to the
            // callback already sees the new value.
            m_isConnected = isManagerBleConnected(status);
            // Subscriptions are made only on BleConnected; each branch enables that device
            // family's channels.
            if (status == FBKBleDeviceStatus.BleConnected) {
                if (deviceType == FBKBleDeviceType.BleCadence) {
                    m_bleController.setCharacteristicNotification(FBKBleUuids.UUID_CADENCE_NOTIFY, true);
                } else if (deviceType == FBKBleDeviceType.BleSkipping) {
                    m_bleController.setCharacteristicNotification(FBKBleUuids.UUID_SKIPPING_NOTIFY, true);
                } else if (deviceType == FBKBleDeviceType.BleOldTracker) {
                    m_bleController.setCharacteristicNotification(FBKBleUuids.UUID_OLDBAND_NOTIFYFD17, true);
                    m_bleController.setCharacteristicNotification(FBKBleUuids.UUID_OLDBAND_NOTIFYFC22, true);
                    m_bleController.setCharacteristicNotification(FBKBleUuids.UUID_OLDBAND_NOTIFYFC20, true);
                } else if (deviceType == FBKBleDeviceType.BleHeartRate) {
                    m_bleController.setCharacteristicNotification(FBKBleUuids.UUID_HEARTRATE_NOTIFY, true);
                    m_bleController.setCharacteristicNotification(FBKBleUuids.UUID_OLDBAND_NOTIFYFC20, true);
                } else if (deviceType == FBKBleDeviceType.BleKTBBQ) {
                    m_bleController.setCharacteristicNotification(FBKBleUuids.UUID_KTBBQ_NOTIFY, true);
                } else if (deviceType == FBKBleDeviceType.BleArmBand) {
                    m_bleController.setCharacteristicNotification(FBKBleUuids.UUID_HEARTRATE_NOTIFY, true);
                    m_bleController.setCharacteristicNotification(FBKBleUuids.UUID_COMMON_NOTIFY, true);
                    m_bleController.setCharacteristicNotification(FBKBleUuids.UUID_ARMBAND_NOTIFYA3, true);
                } else if (deviceType == FBKBleDeviceType.BlePower) {
                    m_bleController.setCharacteristicNotification(FBKBleUuids.POWER_NOTIFY_CHAR_UUID, true);
                    m_bleController.setCharacteristicNotification(FBKBleUuids.POWER_WRITE_NOTIFY_UUID, true);
                } else if (deviceType == FBKBleDeviceType.BleBoxing) {
                    m_bleController.setCharacteristicNotification(FBKBleUuids.UUID_HEARTRATE_NOTIFY, true);
                    m_bleController.setCharacteristicNotification(FBKBleUuids.UUID_COMMON_NOTIFY, true);
                    m_bleController.setCharacteristicNotification(FBKBleUuids.BOX_NOTIFY_AXIS_UUID, true);
                } else if (deviceType == FBKBleDeviceType.BleECG) {
                    m_bleController.setCharacteristicNotification(FBKBleUuids.UUID_HEARTRATE_NOTIFY, true);
                    m_bleController.setCharacteristicNotification(FBKBleUuids.ECG_NOTIFY_UUID, true);
                } else if (deviceType == FBKBleDeviceType.BleFunction) {
                    m_bleController.setCharacteristicNotification(FBKBleUuids.UUID_HEARTRATE_NOTIFY, true);
                } else if (deviceType == FBKBleDeviceType.BleRunning) {
                    m_bleController.setCharacteristicNotification(FBKBleUuids.RUN_NOTIFY_UUID, true);
                } else if (deviceType == FBKBleDeviceType.BleDeviceFight) {
                    m_bleController.setCharacteristicNotification(FBKBleUuids.FIGHT_NOTIFY_UUID, true);
                } else if (deviceType != FBKBleDeviceType.BleDeviceTrider) {
                    m_bleController.setCharacteristicNotification(FBKBleUuids.UUID_HEARTRATE_NOTIFY, true);
                    m_bleController.setCharacteristicNotification(FBKBleUuids.UUID_COMMON_NOTIFY, true);
                }

                // OTA notify is enabled for every type, because replies to the version, MAC and
                // customer-name requests arrive there.
                m_bleController.setCharacteristicNotification(FBKBleUuids.FBK_DEVICE_OTA_NOTIFY, true);
                // Power meters request calibration data right after connecting; the protocol sends
                // it via m_protocolBaseCallBack.
                if (deviceType == FBKBleDeviceType.BlePower) {
                    int cmdNumber = PowerCmdNumber.GetCalibrationData.ordinal();
                    m_protocolDevice.receiveApiCmd(cmdNumber, "");
                }
            }

            m_managerControllerCallBack.bleConnectStatus(status, FBKManagerController.this);
        }

        public void bleConnectStatusLog(String log, FBKBleController bleController) {
            m_managerControllerCallBack.bleConnectStatusLog(log, FBKManagerController.this);
        }

        public void bleConnectResult(BluetoothGattCharacteristic characteristic, FBKBleController bleController) {
            // OTA frames are decoded here first, and frames FBKManagerAnaly rejects with null are
            // not reported. Every characteristic, OTA ones included, still reaches the protocol
            // below.
            if (characteristic.getUuid().equals(UUID.fromString(FBKBleUuids.FBK_DEVICE_OTA_NOTIFY))) {
                Map<String, String> msgDict = m_managerAnaly.analyMacVersion(characteristic.getValue());
                if (msgDict != null) {
                    m_managerControllerCallBack.bleCommonResult(msgDict, FBKManagerController.this);
                }
            }

            m_protocolDevice.receiveBleData(characteristic);
        }

        public void bleConnectInfo(String info, FBKBleController bleController) {
            m_managerControllerCallBack.bleConnectInfo(info, FBKManagerController.this);
        }

        public void bleConnectUuids(List<BluetoothGattCharacteristic> uuids, FBKBleController bleController) {
            m_managerControllerCallBack.bleConnectUuids(uuids, FBKManagerController.this);
        }

        public void bleBroadcastData(Object result, FBKBleController bleController) {
            // Only KTBBQ forwards broadcast data, tagged with the BBQRealData ordinal as its
            // result type; broadcasts for other types are dropped.
            if (deviceType == FBKBleDeviceType.BleKTBBQ) {
                m_managerControllerCallBack.bleConnectResult(result, FBKKTBBQResultEnum.BBQRealData.ordinal(), FBKManagerController.this);
            }

        }

        public void bleWriteDataResult(boolean succeed, FBKBleController bleController) {
        }
    };
    private FBKProtocolBaseCallBack m_protocolBaseCallBack = new FBKProtocolBaseCallBack() {
        // Protocol writes without a UUID go to the write characteristic FBKBleUuids picks for the
        // current deviceType.
        public void writeBleData(byte[] writeData, FBKProtocolBase protocol) {
            FBKBleUuids uuids = new FBKBleUuids();
            String uuid = uuids.chooseDeviceUuid(deviceType, true);
            m_bleController.writeToBle(uuid, writeData);
        }

        // Commands that need a specific characteristic supply their own UUID.
        public void writeCmdData(byte[] writeData, String uuid, FBKProtocolBase protocol) {
            m_bleController.writeToBle(uuid, writeData);
        }

        public void setCharacteristicNotification(String uuid, boolean enabled, FBKProtocolBase protocol) {
            m_bleController.setCharacteristicNotification(uuid, enabled);
        }

        // Decoded results reach the app with the protocol's own type number, so its meaning
        // depends on the device type.
        public void analyticalBleData(Object result, int typeNum, FBKProtocolBase protocol) {
            m_managerControllerCallBack.bleConnectResult(result, typeNum, FBKManagerController.this);
        }

        // Sync progress uses the same app status callback as link changes.
        public void synchronizationStatus(FBKBleDeviceStatus status, FBKProtocolBase protocol) {
            m_managerControllerCallBack.bleConnectStatus(status, FBKManagerController.this);
        }
    };

    /**
     * Only the BLE controller is created here; no protocol exists until setDeviceType.
     */
    public FBKManagerController(Context context, FBKManagerControllerCallBack callBack) {
        this.m_bleController = new FBKBleController(context, this.m_bleControllerCallBack);
        this.m_managerControllerCallBack = callBack;
    }

    /**
     * Writes the BLE controller's public scan fields directly, with no range checks.
     */
    public void editDefaultPara(int timeOut, int rssiNum, int scanNum) {
        this.m_bleController.BROADCAST_TIME_OUT = timeOut;
        this.m_bleController.BROADCAST_RSSI_NUM = rssiNum;
        this.m_bleController.BROADCAST_SCAN_NUM = scanNum;
    }

    public void connectBluetooth(BluetoothDevice bluetoothDevice) {
        this.m_bleController.connectBluetooth(bluetoothDevice);
    }

    public void connectBluetooth(String address) {
        this.m_bleController.connectBluetooth(address);
    }

    public void disconnectBle() {
        this.m_bleController.disconnectBle(true);
    }

    public void registerBleListenerReceiver() {
        this.m_bleController.registerBleListenerReceiver();
    }

    public void unregisterBleListenerReceiver() {
        this.m_bleController.unregisterBleListenerReceiver();
    }

    /**
     * Read, notify and write fail softly: while disconnected they report "Bluetooth is
     * disconnected" through bleConnectError and leave the link untouched.
     */
    public void readCharacteristicValue(String uuid) {
        if (!this.m_isConnected) {
            this.m_managerControllerCallBack.bleConnectError("Bluetooth is disconnected", this);
        } else {
            this.m_bleController.readCharacteristicValue(uuid);
        }
    }

    public void setCharacteristicNotification(String uuid, boolean enabled) {
        if (!this.m_isConnected) {
            this.m_managerControllerCallBack.bleConnectError("Bluetooth is disconnected", this);
        } else {
            this.m_bleController.setCharacteristicNotification(uuid, enabled);
        }
    }

    public void writeToBle(String uuid, byte[] writData) {
        if (!this.m_isConnected) {
            this.m_managerControllerCallBack.bleConnectError("Bluetooth is disconnected", this);
        } else {
            this.m_bleController.writeToBle(uuid, writData);
        }
    }

    /**
     * These OTA-channel requests skip the m_isConnected check. Replies are parsed in
     * bleConnectResult and delivered through bleCommonResult with key "0" for versions, "1" for
     * MAC and "2" for customer name.
     */
    public void getPrivateVersion() {
        byte[] deviceVersionInfoCmd = this.m_managerCmd.deviceVersionInfoCmd();
        this.m_bleController.writeToBle(FBKBleUuids.FBK_DEVICE_OTA_WRITE, deviceVersionInfoCmd);
    }

    public void getPrivateMacAddress() {
        byte[] deviceMacAddressCmd = this.m_managerCmd.deviceMacAddressCmd();
        this.m_bleController.writeToBle(FBKBleUuids.FBK_DEVICE_OTA_WRITE, deviceMacAddressCmd);
    }

    public void getOtaCustomerName() {
        byte[] customCmd = this.m_managerCmd.customerNameCmd();
        this.m_bleController.writeToBle(FBKBleUuids.FBK_DEVICE_OTA_WRITE, customCmd);
    }

    public void enterOTAMode() {
        byte[] enterOTACmd = this.m_managerCmd.enterOTACmd();
        this.m_bleController.writeToBle(FBKBleUuids.FBK_DEVICE_OTA_WRITE, enterOTACmd);
    }

    public BluetoothDevice getBluetoothDevice() {
        return this.m_bleController.getBluetoothDevice();
    }

    /**
     * When connected, the command goes to the protocol. When disconnected, old trackers, power
     * meters and ECG devices still receive it, and other types get a disconnect error.
     */
    public void receiveApiCmd(int apiCmd, Object value) {
        if (this.m_isConnected) {
            this.m_protocolDevice.receiveApiCmd(apiCmd, value);
        } else if (this.deviceType != FBKBleDeviceType.BleOldTracker && this.deviceType != FBKBleDeviceType.BlePower && this.deviceType != FBKBleDeviceType.BleECG) {
            this.m_managerControllerCallBack.bleConnectError("Bluetooth is disconnected", this);
        } else {
            this.m_protocolDevice.receiveApiCmd(apiCmd, value);
        }

    }

    /**
     * Must be called before connecting. Heart-rate devices reuse the old tracker protocol and
     * BleFunction reuses the ECG protocol, each built fresh per call.
     */
    public void setDeviceType(FBKBleDeviceType deviceType) {
        this.deviceType = deviceType;
        this.m_bleController.setDeviceType(deviceType);
        if (deviceType == FBKBleDeviceType.BleNewTracker) {
            this.m_protocolDevice = new FBKProtocolNewTracker(this.m_protocolBaseCallBack);
        } else if (deviceType == FBKBleDeviceType.BleNewScale) {
            this.m_protocolDevice = new FBKProtocolNewScale(this.m_protocolBaseCallBack);
        } else if (deviceType == FBKBleDeviceType.BleBikeComputer) {
            this.m_protocolDevice = new FBKProtocolBikeComputer(this.m_protocolBaseCallBack);
        } else if (deviceType == FBKBleDeviceType.BleArmBand) {
            this.m_protocolDevice = new FBKProtocolArmBand(this.m_protocolBaseCallBack);
        } else if (deviceType == FBKBleDeviceType.BleKettleBell) {
            this.m_protocolDevice = new FBKProtocolKettleBell(this.m_protocolBaseCallBack);
        } else if (deviceType == FBKBleDeviceType.BleHubConfig) {
            this.m_protocolDevice = new FBKProtocolHubConfig(this.m_protocolBaseCallBack);
        } else if (deviceType == FBKBleDeviceType.BleBoxing) {
            this.m_protocolDevice = new FBKProtocolBoxing(this.m_protocolBaseCallBack);
        } else if (deviceType == FBKBleDeviceType.BleCadence) {
            this.m_protocolDevice = new FBKProtocolCadence(this.m_protocolBaseCallBack);
        } else if (deviceType == FBKBleDeviceType.BleSkipping) {
            this.m_protocolDevice = new FBKProtocolSkipping(this.m_protocolBaseCallBack);
        } else if (deviceType == FBKBleDeviceType.BleOldTracker) {
            this.m_protocolDevice = new FBKProtocolOldTracker(this.m_protocolBaseCallBack);
        } else if (deviceType == FBKBleDeviceType.BleHeartRate) {
            this.m_protocolDevice = new FBKProtocolOldTracker(this.m_protocolBaseCallBack);
        } else if (deviceType == FBKBleDeviceType.BleKTBBQ) {
            this.m_protocolDevice = new FBKProtocolKTBBQ(this.m_protocolBaseCallBack);
        } else if (deviceType == FBKBleDeviceType.BlePower) {
            this.m_protocolDevice = new FBKProtocolPower(this.m_protocolBaseCallBack);
        } else if (deviceType == FBKBleDeviceType.BleECG) {
            this.m_protocolDevice = new FBKProtocolECG(this.m_protocolBaseCallBack);
        } else if (deviceType == FBKBleDeviceType.BleFunction) {
            this.m_protocolDevice = new FBKProtocolECG(this.m_protocolBaseCallBack);
        } else if (deviceType == FBKBleDeviceType.BleRunning) {
            this.m_protocolDevice = new FBKProtocolRun(this.m_protocolBaseCallBack);
        } else if (deviceType == FBKBleDeviceType.BleDeviceFight) {
            this.m_protocolDevice = new FBKProtocolFight(this.m_protocolBaseCallBack);
        } else if (deviceType == FBKBleDeviceType.BleDeviceTrider) {
            this.m_protocolDevice = new PYTRiderProtocol(this.m_protocolBaseCallBack);
        }

    }

    /**
     * BleConnected and both sync states count as connected; any other status clears m_isConnected.
     */
    private boolean isManagerBleConnected(FBKBleDeviceStatus status) {
        return status == FBKBleDeviceStatus.BleConnected || status == FBKBleDeviceStatus.Blesynchronizing || status == FBKBleDeviceStatus.BleSyncOver;
    }
}
