/*
 * Drives an ECG device through a manager controller: the public methods send numbered commands,
 * and the anonymous controller callback turns results into calls on the FBKApiECGCallBack. Each
 * incoming ECG sample batch is first forwarded raw, then passed to m_ecgHR, which derives a heart
 * rate that is reported with a timestamp. While HRV mode is on, each positive derived rate is
 * summed and counted, and its RR intervals are collected. enterHRVMode(true) must arm this before
 * anything is collected; enterHRVMode(false) or a disconnect reports the averaged rate and
 * intervals once and disarms it.
 */
package com.belnolix.fitblekit.API.ECG;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeMethod;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceType;
import com.belnolix.fitblekit.Manager.FBKManagerController;
import com.belnolix.fitblekit.Manager.FBKManagerControllerCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Protocol.ECG.Command.ECGShowColor;
import com.belnolix.fitblekit.Protocol.ECG.ECGCmdNumber;
import com.belnolix.fitblekit.Tools.FBKECGFilter;
import com.belnolix.fitblekit.Tools.FBKECGHeartRate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FBKApiECG extends FBKApiBsaeMethod {

    protected FBKApiECGCallBack         m_apiECGCallBack;

    private static final String TAG     ="FBKApiECG";

    /**
     * HRV session state, shared by enterHRVMode, getHeartRateData and the disconnect branch of the
     * controller callback; it holds RR intervals and the running heart-rate sum and count used for
     * the integer average.
     */
    private List<String> m_rriArray = new ArrayList<String>();
    private boolean         m_isStartHRV = false;
    private int             m_hrvHeartRate = 0;
    private int             m_hrvHrNumber = 0;

    private FBKECGFilter    m_ecgFilter = new FBKECGFilter();
    private FBKECGHeartRate m_ecgHR = new FBKECGHeartRate();
    private int             ECGFILERNUMBER = 250;

    /** 构造函数 */
    public FBKApiECG (Context context, FBKApiECGCallBack apiECGCallBack) {
        // m_managerControllerCallBack is an instance field initializer, so it has already run and
        // is non-null when the constructor body passes it here.
        m_managerController = new FBKManagerController(context, m_managerControllerCallBack);
        m_managerController.setDeviceType(FBKBleDeviceType.BleECG);
        m_apiECGCallBack = apiECGCallBack;
        m_apiBaseCallBack = apiECGCallBack;
    }


    // 设置ECG灯颜色
    public void setDeviceColor(ECGShowColor showColor) {
        // The controller receives the enum constant's position, so the command sent depends on the
        // declaration order of ECGCmdNumber.
        int cmd = ECGCmdNumber.ECGSetColor.ordinal();
        m_managerController.receiveApiCmd(cmd, showColor);
    }

    // 开启数据上传
    public void ecgDataSwitch(boolean isUp) {
        int cmd = ECGCmdNumber.ECGSendSwitch.ordinal();
        m_managerController.receiveApiCmd(cmd, isUp);
    }

    // 进入HRV模式
    public void enterHRVMode(boolean isStart) {
        // Starting a session discards any earlier totals and intervals, including those left over
        // from a stop, which does not clear the list.
        if (isStart) {
            m_hrvHeartRate = 0;
            m_hrvHrNumber = 0;
            m_rriArray.clear();

            m_isStartHRV = true;
        } else {
            if (m_isStartHRV) {
                int hr = 0;
                // The guard avoids division by zero when no reading arrived; the division
                // truncates, e.g. a sum of 215 over 3 readings reports 71.
                if (m_hrvHrNumber != 0) {
                    hr = m_hrvHeartRate / m_hrvHrNumber;
                }

                Map<String, Object> hrv = new HashMap<String, Object>();
                hrv.put("heartRate", String.valueOf(hr));
                // The list is copied so the map given to the callback is unaffected when the list
                // is later cleared or appended to.
                hrv.put("RRIInterval", new ArrayList<>(m_rriArray));

                // The flag is true here and false in the disconnect path, so the receiver can tell
                // a requested stop from a lost connection.
                m_apiECGCallBack.ECGHrvResultData(true, hrv, this);

                // Clearing the flag makes a second stop call do nothing, because the whole branch
                // requires an active session.
                m_isStartHRV = false;
            }
        }
    }

    // 进入ECG模式（空实现）
    public void enterECGMode(boolean isStart) {
    }

    // ecg 心率数据处理
    private void getHeartRateData(final List<String> dataList) {
        // A null map means the filter produced no rate for this batch, and nothing is reported.
        Map<String, Object> heartrate = m_ecgHR.ecgHeartRate(dataList);
        if (heartrate != null) {
            // The heartRate value must be a numeric string; Integer.valueOf throws
            // NumberFormatException otherwise.
            int hr = Integer.valueOf((String) heartrate.get("heartRate"));
            // Only positive rates are reported and enter the HRV average, so zero readings do not
            // drag it down.
            if (hr > 0) {
                Map<String, Object> rateData = new HashMap<String, Object>();
                // The keys are copied into a new map so adding the time fields does not alter the
                // map returned by m_ecgHR.
                rateData.putAll(heartrate);
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // timeStamps is in whole seconds since the epoch; createTime formats the current
                // local time to the second.
                long timeStamps = System.currentTimeMillis() / 1000;
                String createTime = format.format(new Date());
                rateData.put("timeStamps", String.valueOf(timeStamps));
                rateData.put("createTime", createTime);

                m_apiECGCallBack.realTimeHR(rateData, FBKApiECG.this);

                if (m_isStartHRV) {
                    m_hrvHeartRate += hr;
                    m_hrvHrNumber += 1;

                    // Each string in the interval list is appended in order, so m_rriArray keeps
                    // the arrival order across batches.
                    List<String> interval = (List<String>) rateData.get("interval");
                    if (interval != null) {
                        for (int i = 0; i < interval.size(); i++) {
                            String rri = interval.get(i);
                            m_rriArray.add(rri);
                        }
                    }
                }
            }
        }
    }

    // 管理类回调
    protected FBKManagerControllerCallBack m_managerControllerCallBack = new FBKManagerControllerCallBack() {
        @Override
        public void bleConnectUuids(List<BluetoothGattCharacteristic> uuids, FBKManagerController controller) {
        }

        @Override
        public void bleConnectStatus(FBKBleDeviceStatus status, FBKManagerController controller) {
            // The inherited isConnected flag is updated before any other handling, so callbacks
            // below already see the new state.
            isConnected = isBleConnected(status);

            // A disconnect during an HRV session closes it with a false flag and clears the
            // collected intervals.
            if (status == FBKBleDeviceStatus.BleDisconnected) {
                if (m_isStartHRV) {
                    int hr = 0;
                    if (m_hrvHrNumber != 0) {
                        hr = m_hrvHeartRate / m_hrvHrNumber;
                    }

                    Map<String, Object> hrv = new HashMap<String, Object>();
                    hrv.put("heartRate", String.valueOf(hr));
                    hrv.put("RRIInterval", new ArrayList<>(m_rriArray));

                    m_apiECGCallBack.ECGHrvResultData(false, hrv, FBKApiECG.this);

                    m_isStartHRV = false;
                    m_rriArray.clear();
                }
            }

            // The status is forwarded last, so any HRV result reaches the callback before the
            // disconnect notice.
            m_apiECGCallBack.bleConnectStatus(status, FBKApiECG.this);
        }

        @Override
        public void bleConnectStatusLog(String log, FBKManagerController controller) {
            m_apiECGCallBack.bleConnectStatusLog(log, FBKApiECG.this);
        }

        @Override
        public void bleConnectError(String error, FBKManagerController controller) {
            m_apiECGCallBack.bleConnectError(error, FBKApiECG.this);
        }

        @Override
        public void bleConnectInfo(String info, FBKManagerController controller) {
            m_apiECGCallBack.bleConnectInfo(info, FBKApiECG.this);
        }

        @Override
        public void bleConnectResult(Object data, int type, FBKManagerController controller) {
            // Every result goes through the base handling first, then through the type-specific
            // branches below.
            baseResultData(data, type, m_apiECGCallBack);

            // type indexes FBKResultType by position; a value outside its range throws
            // ArrayIndexOutOfBoundsException.
            FBKResultType resultType = FBKResultType.values()[type];
            if (resultType == FBKResultType.FBKArmBandResultECG) {
                // The map must hold a String list under "ECG" and an Integer under "sortNo"; a
                // missing sortNo throws NullPointerException when unboxed.
                Map<String, Object> dictionary = (Map<String, Object>) data;
                List<String> ecgArray = (List<String>) dictionary.get("ECG");
                int sortNo = (Integer) dictionary.get("sortNo");

                m_apiECGCallBack.realTimeECG(ecgArray, sortNo, FBKApiECG.this);

                // Raw samples go to the callback before heart-rate derivation, so realTimeECG
                // precedes any realTimeHR for the same batch.
                getHeartRateData(ecgArray);
            } else if (resultType == FBKResultType.FBKArmBandResultECGColor) {
                boolean isSuccess = (Boolean) data;
                m_apiECGCallBack.setColorResult(isSuccess, FBKApiECG.this);
            } else if (resultType == FBKResultType.FBKArmBandResultECGSwitch) {
                boolean isUploadSuccess = (Boolean) data;
                m_apiECGCallBack.ecgSwitchResult(isUploadSuccess, FBKApiECG.this);
            }
        }

        @Override
        public void bleWriteDataResult(boolean isSuccess, FBKManagerController controller) {
        }

        @Override
        public void bleCommonResult(Object commonResult, FBKManagerController controller) {
            commonCmdResult((Map) commonResult, m_apiECGCallBack);
        }
    };
}
