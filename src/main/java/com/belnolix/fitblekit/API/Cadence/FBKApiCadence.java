/*
 * Wraps an FBKManagerController for a cadence and speed sensor, forwarding connection events to
 * the app's FBKApiCadenceCallBack. Sensor packets that are not one of the listed information
 * result types are assumed to be string maps of raw counters. They pass through a shared
 * FBKCadenceData, and the computed cadence and speed are reported only when non-negative. When a
 * status shows the link is down, that object's history is cleared, so the first packet after a
 * reconnect is treated as a new first sample.
 */
package com.belnolix.fitblekit.API.Cadence;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeMethod;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceType;
import com.belnolix.fitblekit.Manager.FBKManagerController;
import com.belnolix.fitblekit.Manager.FBKManagerControllerCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;

import java.util.List;
import java.util.Map;

public class FBKApiCadence extends FBKApiBsaeMethod{
    private static final String TAG = "FBKApiCadence";


    /**
     * Kept here and pushed into m_cadenceData; until setWhellDiameter is called, FBKCadenceData
     * uses its own default of 2.096.
     */
    private double wheelDiameter;
    private FBKCadenceData m_cadenceData;
    //工具内部使用/Used internally
    /**
     * 协议回调类（工具内部使用，不需要关心）
     * The protocol callback class (used internally by the tool, don't need to care about it)
     */
    protected FBKManagerControllerCallBack m_managerControllerCallBack = new FBKManagerControllerCallBack() {
        @Override
        public void bleConnectStatus(FBKBleDeviceStatus status, FBKManagerController manager) {

            isConnected = isBleConnected(status);
            if(!isConnected){
                // Without this reset the next delta would span the disconnection and compare
                // counters from two separate sessions.
                m_cadenceData.clearSpeedData();
                m_cadenceData.clearCadenceData();
            }
            m_apiCadenceCallBack.bleConnectStatus(status,FBKApiCadence.this);
        }

        @Override
        public void bleConnectError(String error, FBKManagerController manager) {
            m_apiCadenceCallBack.bleConnectError(error,FBKApiCadence.this);
        }

        @Override
        public void bleConnectStatusLog(String log, FBKManagerController manager) {
            m_apiCadenceCallBack.bleConnectStatusLog(log,FBKApiCadence.this);
        }

        @Override
        public void bleConnectInfo(String info, FBKManagerController manager) {
            m_apiCadenceCallBack.bleConnectInfo(info,FBKApiCadence.this);
        }

        @Override
        public void bleConnectUuids(List<BluetoothGattCharacteristic> list, FBKManagerController manager) {
        }

        @Override
        public void bleWriteDataResult(boolean result, FBKManagerController manager) {

        }

        @Override
        public void bleCommonResult(Object result, FBKManagerController manager) {
            commonCmdResult((Map) result, m_apiCadenceCallBack);
        }

        @Override
        public void bleConnectResult(Object result, int type, FBKManagerController manager) {
            baseResultData(result,type,m_apiCadenceCallBack);

            // The int is an ordinal of FBKResultType; an out-of-range value throws
            // ArrayIndexOutOfBoundsException.
            FBKResultType resultType = FBKResultType.values()[type];
            if ( resultType == FBKResultType.ResultPower ) {

            } else if (resultType == FBKResultType.ResultFirmVersion) {

            } else if (resultType == FBKResultType.ResultHardVersion) {

            } else if (resultType == FBKResultType.ResultSoftVersion) {

            } else if (resultType == FBKResultType.ResultSystemData) {

            } else if (resultType == FBKResultType.ResultModelString) {

            } else if(resultType == FBKResultType.ResultSerialNumber) {

            }else if(resultType == FBKResultType.ResultManufacturerName) {

            }else{
                // Any other type is cast to a String-to-String map; a different object throws
                // ClassCastException.
                Map<String, String> map = (Map<String, String>) result;

                // "cadence" is missing only when earlier cadence history exists and this packet
                // has no cadenceCount. "distance" is always present, and "speed" is missing when
                // speed history exists but the packet has no wheelCount.
                Map<String,String> calculationMap =  m_cadenceData.calculationDeviceData(map);
                if(calculationMap.get("cadence") != null) {
                    double cadence = Double.valueOf(calculationMap.get("cadence"));
                    // Rounds to the nearest rpm, so 87.6 is reported as 88.
                    int intCadence = (int) Math.round(cadence);
                    // A first sample, or a zero held over a -1 history, yields -1, which this
                    // check suppresses.
                    if(cadence >= 0) {
                        m_apiCadenceCallBack.getCadence(intCadence, FBKApiCadence.this);
                    }
                }

                if(calculationMap.get("speed") !=null ) {
                    double speed = Double.valueOf(calculationMap.get("speed"));
                    // Whenever "speed" is present, calculationSpeed has also set "distance", so
                    // this parse gets a value.
                    double distance = Double.valueOf(calculationMap.get("distance"));
                    // The -1 produced on the first wheel sample is filtered out here.
                    if(speed >= 0 && distance >=0 ) {
                        m_apiCadenceCallBack.getSpeed(speed, distance, FBKApiCadence.this);
                    }
                }
            }
        }
    };

    protected FBKApiCadenceCallBack m_apiCadenceCallBack;//对应API协议回调类/The API corresponds to the protocol callback class


    /**
     * 构造方法
     * Constructors
     * @param context
     * @param call
     */
    public FBKApiCadence(Context context, FBKApiCadenceCallBack call){
        m_managerController = new FBKManagerController(context, m_managerControllerCallBack);
        m_managerController.setDeviceType(FBKBleDeviceType.BleCadence);

        m_apiCadenceCallBack = call;
        m_apiBaseCallBack = m_apiCadenceCallBack; // Api共用类的统一变量名/The uniform variable name of the Api common class
        // The calculator must exist before any sensor result arrives, because bleConnectResult and
        // bleConnectStatus use it without a null check.
        m_cadenceData = new FBKCadenceData();
    }

    /**
     * The new diameter affects speed and distance only from the next sample on.
     */
    public void setWhellDiameter(double diameter){
        wheelDiameter = diameter;
        m_cadenceData.setWhellDiameter(wheelDiameter);
    }

}
