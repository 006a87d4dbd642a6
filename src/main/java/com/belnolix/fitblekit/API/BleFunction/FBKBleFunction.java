/*
 * Probes a device's capabilities. When the controller reports the GATT characteristics,
 * checkBleConnectUuids records which of four notify UUIDs are present. It then waits checkTime ms
 * on a one-shot Timer, builds an FBKFunction, reports it through deviceFunction and disconnects.
 * All other controller events are forwarded to the caller's FBKBleFunctionCallBack with this
 * object as the source. m_isHaveHRV is kept up to date from real-time heart-rate results and
 * connection status, and is shared between the two callbacks.
 */
package com.belnolix.fitblekit.API.BleFunction;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeMethod;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceType;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Manager.FBKManagerController;
import com.belnolix.fitblekit.Manager.FBKManagerControllerCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class FBKBleFunction extends FBKApiBsaeMethod {
    private static final String TAG = "FBKBleFunction";


    /**
     * Set true once an FBKECGResultRealHR result carries a non-empty "interval" list. Cleared on
     * BleDisconnected or BleReconnect, so it describes only the current link.
     */
    private boolean m_isHaveHRV = false;

    /**
     * Delay in milliseconds between the characteristic scan and the report. It is truncated to
     * long when scheduled, so 500.9 waits 500 ms, and a negative value makes Timer.schedule throw
     * IllegalArgumentException.
     */
    private double checkTime = 500;

    protected FBKManagerControllerCallBack m_managerControllerCallBack = new FBKManagerControllerCallBack() {
        @Override
        public void bleConnectError(String error, FBKManagerController fbkManagerController) {
            m_bleFunctionCallBack.bleConnectError(error,FBKBleFunction.this);
        }

        @Override
        public void bleConnectStatus(FBKBleDeviceStatus deviceStatus, FBKManagerController fbkManagerController) {
            isConnected = isBleConnected(deviceStatus);
            // Interval data from an earlier link must not carry over, so both disconnect and
            // reconnect reset the flag.
            if (deviceStatus == FBKBleDeviceStatus.BleDisconnected ||
                    deviceStatus == FBKBleDeviceStatus.BleReconnect) {

                m_isHaveHRV = false;
            }

            m_bleFunctionCallBack.bleConnectStatus(deviceStatus,FBKBleFunction.this);
        }

        @Override
        public void bleConnectStatusLog(String log, FBKManagerController fbkManagerController) {
            m_bleFunctionCallBack.bleConnectStatusLog(log,FBKBleFunction.this);
        }

        @Override
        public void bleCommonResult(Object object, FBKManagerController fbkManagerController) {
            commonCmdResult((Map)object,m_bleFunctionCallBack);
        }

        @Override
        public void bleConnectUuids(List<BluetoothGattCharacteristic> gattCharacteristics, FBKManagerController fbkManagerController) {
            // This is what starts the probe: each characteristic report schedules its own timer,
            // report and disconnect.
            checkBleConnectUuids(gattCharacteristics);
        }

        @Override
        public void bleConnectInfo(String info, FBKManagerController fbkManagerController) {
            m_bleFunctionCallBack.bleConnectInfo(info,FBKBleFunction.this);
        }

        @Override
        public void bleWriteDataResult(boolean b, FBKManagerController fbkManagerController) {

        }

        @Override
        public void bleConnectResult(Object object, int type, FBKManagerController fbkManagerController) {
            baseResultData(object,type,m_bleFunctionCallBack);

            FBKResultType currentType = FBKResultType.values()[type];

            if (currentType == FBKResultType.FBKECGResultRealHR) {
                // Expects the result to be a Map whose "interval" value is a List<Integer>. A
                // missing key yields null and leaves the flag as it was.
                List<Integer> arr = (List<Integer>) ((Map)object).get("interval");
                if (arr != null && arr.size() > 0) {
                    m_isHaveHRV = true;
                }
            }
        }
    };

    protected FBKBleFunctionCallBack m_bleFunctionCallBack;


    public FBKBleFunction(Context context , FBKBleFunctionCallBack callBack) {
        m_managerController = new FBKManagerController(context,m_managerControllerCallBack);
        m_managerController.setDeviceType(FBKBleDeviceType.BleFunction);
        m_bleFunctionCallBack = callBack;
        m_apiBaseCallBack = m_bleFunctionCallBack;
    }




    /**
     * Scans the characteristics with an else-if chain, so one characteristic sets at most one
     * flag, and the flags accumulate over the whole list. An empty list leaves all four false,
     * which ends up as FunctionTypeOther.
     */
    public void checkBleConnectUuids(List<BluetoothGattCharacteristic> gattCharacteristics){
        boolean isHave2A37 = false;
        boolean isHaveFC20 = false;
        boolean isHaveFD19 = false;
        boolean isHaveEC09 = false;

        for (int i = 0; i < gattCharacteristics.size(); i++) {
            BluetoothGattCharacteristic gattCharacteristic = gattCharacteristics.get(i);

            if (gattCharacteristic.getUuid().equals(UUID.fromString(FBKBleUuids.UUID_HEARTRATE_NOTIFY))){
                isHave2A37 = true;
            }

            else if (gattCharacteristic.getUuid().equals(UUID.fromString(FBKBleUuids.UUID_OLDBAND_NOTIFYFC20))){
                isHaveFC20 = true;
            }

            else if (gattCharacteristic.getUuid().equals(UUID.fromString(FBKBleUuids.UUID_COMMON_NOTIFY))){
                isHaveFD19 = true;
            }

            else if (gattCharacteristic.getUuid().equals(UUID.fromString(FBKBleUuids.ECG_NOTIFY_UUID))){
                isHaveEC09 = true;
            }
        }



        // The flags are reassigned inside the loop, so they are not effectively final. Final
        // copies are needed before the anonymous TimerTask can capture them.
        final boolean finalIsHave2A37 = isHave2A37;
        final boolean finalIsHaveEC09 = isHaveEC09;
        final boolean finalIsHaveFC20 = isHaveFC20;
        final boolean finalIsHaveFD19 = isHaveFD19;
        // Report the detected device functions after checkTime ms, then disconnect
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                // This run is the timer's only task, so its thread ends after it.
                timer.cancel();
                // The constructor defaults are overwritten, because every branch below sets all
                // five fields.
                FBKFunction deviceFunction = new FBKFunction();

                // Priority is EC09, then FC20, then FD19, and otherwise heart rate only. For
                // example, 2A37 with FC20 gives Old with a record, 2A37 alone gives Old without a
                // record, and EC09 without 2A37 gives ECG with HR and HRV false.
                if (finalIsHave2A37 || finalIsHaveEC09) {

                    if (finalIsHaveEC09) {

                        deviceFunction.setFunctionType(BleFunctionType.FunctionTypeECG);
                        deviceFunction.setHaveRecord(false);
                        deviceFunction.setHR(finalIsHave2A37);
                        deviceFunction.setHRV(finalIsHave2A37);
                        deviceFunction.setECG(true);
                    }else{
                        if (finalIsHaveFC20) {
                                deviceFunction.setFunctionType(BleFunctionType.FunctionTypeOld);
                                deviceFunction.setHaveRecord(true);
                                deviceFunction.setHR(true);
                                deviceFunction.setHRV(true);
                                deviceFunction.setECG(false);
                        }else{
                            if (finalIsHaveFD19) {
                                    deviceFunction.setFunctionType(BleFunctionType.FunctionTypeNew);
                                    deviceFunction.setHaveRecord(true);
                                    deviceFunction.setHR(true);
                                    deviceFunction.setHRV(true);
                                    deviceFunction.setECG(false);
                            }else{
                                    deviceFunction.setFunctionType(BleFunctionType.FunctionTypeOld);
                                    deviceFunction.setHaveRecord(false);
                                    deviceFunction.setHR(true);
                                    deviceFunction.setHRV(true);
                                    deviceFunction.setECG(false);
                            }
                        }
                    }
                }else{
                    deviceFunction.setFunctionType(BleFunctionType.FunctionTypeOther);
                    deviceFunction.setHaveRecord(false);
                    deviceFunction.setHR(false);
                    deviceFunction.setHRV(false);
                    deviceFunction.setECG(false);
                }

                // Runs on the Timer's background thread, not the caller's thread. The link is
                // closed right after the report, so each probe connection lasts about checkTime
                // ms.
                m_bleFunctionCallBack.deviceFunction(deviceFunction,FBKBleFunction.this);
                disconnectBle();
            }
        };
        // The cast drops any fractional milliseconds from checkTime.
        timer.schedule(task, (long)checkTime);
    }

    public double getCheckTime() {
        return checkTime;
    }

    /**
     * Only affects probes scheduled after this call; a timer that is already pending keeps its
     * original delay.
     */
    public void setCheckTime(double checkTime) {
        this.checkTime = checkTime;
    }
}
