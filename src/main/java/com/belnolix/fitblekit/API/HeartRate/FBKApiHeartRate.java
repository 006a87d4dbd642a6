/*
 * Drives a heart-rate strap through a manager controller: most public methods send one numbered
 * command with an int, boolean, string or empty-string payload, and the controller callback maps
 * each result type to a FBKApiHeartRateCallBack method. Real-time readings carry the rate itself,
 * so nothing is derived locally. While HRV mode is on, each reading's rate is summed and counted
 * and its RR intervals are collected. enterHRVMode(true) arms the session, and enterHRVMode(false)
 * or a disconnect reports the integer average and intervals once. Most configuration replies
 * report true whenever their result type arrives, without looking at the data.
 */
package com.belnolix.fitblekit.API.HeartRate;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeMethod;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceType;
import com.belnolix.fitblekit.Manager.FBKManagerController;
import com.belnolix.fitblekit.Manager.FBKManagerControllerCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Protocol.OldTracker.FBKOldTrackerCmd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FBKApiHeartRate extends FBKApiBsaeMethod {

    protected FBKApiHeartRateCallBack  m_apiHeartRateCallBack;

    /**
     * HRV session state, shared by enterHRVMode, the ResultRealTimeHR branch and the disconnect
     * branch.
     */
    private List<String> m_rriArray = new ArrayList<String>();
    private boolean         m_isStartHRV = false;
    private int             m_hrvHeartRate = 0;
    private int             m_hrvHrNumber = 0;

    private static final String TAG     ="FBKApiHeartRate";

    /** 构造函数 */
    public FBKApiHeartRate (Context context, FBKApiHeartRateCallBack apiHeartRateCallBack) {
        // The callback field initializer has run before the constructor body, so the controller
        // receives a non-null callback.
        m_managerController = new FBKManagerController(context, m_managerControllerCallBack);
        m_managerController.setDeviceType(FBKBleDeviceType.BleHeartRate);
        m_apiHeartRateCallBack = apiHeartRateCallBack;
        m_apiBaseCallBack = apiHeartRateCallBack;
    }

    // 心跳带记录查看请求
    public void getHeartRateRecord() {
        int cmd = FBKOldTrackerCmd.OldTrackerCmdGetTotalRecord.ordinal();
        // An empty string is the payload for commands that take no parameter; only the ordinal
        // selects the action.
        m_managerController.receiveApiCmd(cmd, "");
    }

    // 进入HRV模式
    public void enterHRVMode(boolean isStart) {
        // A new session zeroes the sum, count and intervals; a stop leaves the intervals in place
        // until this reset or a disconnect.
        if (isStart) {
            m_hrvHeartRate = 0;
            m_hrvHrNumber = 0;
            m_rriArray.clear();

            m_isStartHRV = true;
        } else {
            if (m_isStartHRV) {
                int hr = 0;
                // The guard prevents division by zero for a session with no readings; the result
                // is truncated, e.g. 215 over 3 gives 71.
                if (m_hrvHrNumber != 0) {
                    hr = m_hrvHeartRate / m_hrvHrNumber;
                }

                Map<String, Object> hrv = new HashMap<String, Object>();
                hrv.put("heartRate", String.valueOf(hr));
                // The copy keeps the reported list independent of later additions or clearing.
                hrv.put("RRIInterval", new ArrayList<>(m_rriArray));

                // true marks a requested stop; the disconnect path reports the same map with
                // false.
                m_apiHeartRateCallBack.HRHrvResultData(true, hrv, this);

                // With the flag cleared, a repeated stop call skips the whole branch and reports
                // nothing.
                m_isStartHRV = false;
            }
        }
    }

    // 修改设备名称
    public void resetDeviceName(String deviceName) {
        int cmd = FBKOldTrackerCmd.OldTrackerCmdResetName.ordinal();
        m_managerController.receiveApiCmd(cmd, deviceName);
    }

    // 设置心率振动
    public void setShock(int heartRate) {
        int cmd = FBKOldTrackerCmd.OTrackerCmdSetShock.ordinal();
        // The int is passed unchanged as the command payload; any range check would happen in the
        // controller.
        m_managerController.receiveApiCmd(cmd, heartRate);
    }

    //读取振动设置
    public void getShock() {
        int cmd = FBKOldTrackerCmd.OTrackerCmdGetShock.ordinal();
        m_managerController.receiveApiCmd(cmd, "");
    }

    //关闭振动
    public void closeShock() {
        int cmd = FBKOldTrackerCmd.OTrackerCmdCloseShock.ordinal();
        m_managerController.receiveApiCmd(cmd, "");
    }

    //设置最大间隔
    public void setMaxInterval(int maxInterval){
        int cmd = FBKOldTrackerCmd.OTrackerCmdMaxInterval.ordinal();
        m_managerController.receiveApiCmd(cmd, maxInterval);
    }

    //设置灯状态
    public void setLightSwitch(boolean isOn){
        int cmd = FBKOldTrackerCmd.OTrackerCmdLightSwitch.ordinal();
        m_managerController.receiveApiCmd(cmd, isOn);
    }

    //设置根据颜色振动
    public void setColorShock(boolean isOn){
        int cmd = FBKOldTrackerCmd.OTrackerCmdColorShock.ordinal();
        m_managerController.receiveApiCmd(cmd, isOn);
    }

    //设置颜色间隔
    public void setColorInterval(int colorInterval){
        int cmd = FBKOldTrackerCmd.OTrackerCmdColorInterval.ordinal();
        m_managerController.receiveApiCmd(cmd, colorInterval);
    }

    //清除设备记录
    public void clearRecord() {
        int cmd = FBKOldTrackerCmd.OTrackerCmdClearRecord.ordinal();
        m_managerController.receiveApiCmd(cmd, "");
    }

    // 管理类回调
    protected FBKManagerControllerCallBack m_managerControllerCallBack = new FBKManagerControllerCallBack() {
        @Override
        public void bleConnectUuids(List<BluetoothGattCharacteristic> uuids, FBKManagerController controller) {
        }

        @Override
        public void bleConnectStatus(FBKBleDeviceStatus status, FBKManagerController controller) {
            // isConnected is updated first, so the HRV report and status callback below see the
            // new state.
            isConnected = isBleConnected(status);

            // A disconnect mid-session reports the partial result with a false flag and clears the
            // intervals.
            if (status == FBKBleDeviceStatus.BleDisconnected) {
                if (m_isStartHRV) {
                    int hr = 0;
                    if (m_hrvHrNumber != 0) {
                        hr = m_hrvHeartRate / m_hrvHrNumber;
                    }

                    Map<String, Object> hrv = new HashMap<String, Object>();
                    hrv.put("heartRate", String.valueOf(hr));
                    hrv.put("RRIInterval", new ArrayList<>(m_rriArray));

                    m_apiHeartRateCallBack.HRHrvResultData(false, hrv, FBKApiHeartRate.this);

                    m_isStartHRV = false;
                    m_rriArray.clear();
                }
            }

            // Forwarded after the HRV report, so that report always arrives before the disconnect
            // status.
            m_apiHeartRateCallBack.bleConnectStatus(status, FBKApiHeartRate.this);
        }

        @Override
        public void bleConnectStatusLog(String log, FBKManagerController controller) {
            m_apiHeartRateCallBack.bleConnectStatusLog(log, FBKApiHeartRate.this);
        }

        @Override
        public void bleConnectError(String error, FBKManagerController controller) {
            m_apiHeartRateCallBack.bleConnectError(error, FBKApiHeartRate.this);
        }

        @Override
        public void bleConnectInfo(String info, FBKManagerController controller) {
            m_apiHeartRateCallBack.bleConnectInfo(info, FBKApiHeartRate.this);
        }

        @Override
        public void bleConnectResult(Object data, int type, FBKManagerController controller) {
            // Every result is offered to the base handling first, before the type-specific
            // branches.
            baseResultData(data, type, m_apiHeartRateCallBack);

            // type indexes FBKResultType by position; an out-of-range value throws
            // ArrayIndexOutOfBoundsException.
            FBKResultType resultType = FBKResultType.values()[type];
            if (resultType == FBKResultType.ResultRealTimeHR) {
                Map<String, Object> dictionary = (Map<String, Object>) data;

                // Unlike the ECG path, every reading counts, including zero: readings 70, 0 and 74
                // average to 48.
                if (m_isStartHRV) {
                    // heartRate must be a numeric string, or Integer.valueOf throws
                    // NumberFormatException.
                    m_hrvHeartRate += Integer.valueOf((String) dictionary.get("heartRate"));
                    m_hrvHrNumber += 1;

                    // RR strings are appended in arrival order; a reading without an interval list
                    // adds only to the rate average.
                    List<String> interval = (List<String>) dictionary.get("interval");
                    if (interval != null) {
                        for (int i = 0; i < interval.size(); i++) {
                            String rri = interval.get(i);
                            m_rriArray.add(rri);
                        }
                    }
                }

                // The same map is forwarded after accumulation, so the receiver can change it
                // without affecting the stored totals.
                m_apiHeartRateCallBack.realTimeHeartRate(dictionary, FBKApiHeartRate.this);
            } else if (resultType == FBKResultType.ResultRecordData) {
                // Record data is passed through unconverted; its shape is whatever the controller
                // produced.
                m_apiHeartRateCallBack.heartRateRecord(data, FBKApiHeartRate.this);
            } else if (resultType == FBKResultType.ResultSetShock) {
                // true is reported whenever this result type arrives, regardless of the data's
                // content.
                m_apiHeartRateCallBack.setHRShockStatus(true, FBKApiHeartRate.this);
            } else if (resultType == FBKResultType.ResultGetShock) {
                // The shock settings read back are forwarded as raw data.
                m_apiHeartRateCallBack.getHRShockStatus(data, FBKApiHeartRate.this);
            } else if (resultType == FBKResultType.ResultCloseShock) {
                m_apiHeartRateCallBack.closeHRShockStatus(true, FBKApiHeartRate.this);
            } else if(resultType == FBKResultType.ResultMaxInterval){
                m_apiHeartRateCallBack.setHRMaxIntervalStatus(true, FBKApiHeartRate.this);
            } else if(resultType == FBKResultType.ResultLightSwitch){
                m_apiHeartRateCallBack.setHRLightSwitchStatus(true, FBKApiHeartRate.this);
            } else if(resultType == FBKResultType.ResultColorShock){
                m_apiHeartRateCallBack.setHRColorShockStatus(true, FBKApiHeartRate.this);
            } else if(resultType == FBKResultType.ResultColorInterval){
                m_apiHeartRateCallBack.setHRColorIntervalStatus(true, FBKApiHeartRate.this);
            } else if(resultType == FBKResultType.ResultClearRecord){
                m_apiHeartRateCallBack.clearHRRecordStatus(true, FBKApiHeartRate.this);
            }

        }

        @Override
        public void bleWriteDataResult(boolean isSuccess, FBKManagerController controller) {
        }

        @Override
        public void bleCommonResult(Object commonResult, FBKManagerController controller) {
            commonCmdResult((Map) commonResult, m_apiHeartRateCallBack);
        }
    };
}
