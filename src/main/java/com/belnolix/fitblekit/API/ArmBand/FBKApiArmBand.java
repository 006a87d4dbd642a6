/*
 * Controls one BLE arm band by translating each public method into an FBKArmBandCmd ordinal plus a
 * payload handed to the manager controller, and by turning the controller's callbacks back into
 * typed FBKApiArmBandCallBack calls. Every result goes first to the base class and is then
 * dispatched by its FBKResultType. The class also runs HRV measurement state: enterHRVMode(true)
 * resets the accumulators, and real-time heart-rate results add to them while the flag is set. A
 * measurement ends when the band sends its HRV result, when the app stops it, or when the link
 * drops; each path reports an averaged heart rate and the intervals.
 */
package com.belnolix.fitblekit.API.ArmBand;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeMethod;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceType;
import com.belnolix.fitblekit.Manager.FBKManagerController;
import com.belnolix.fitblekit.Manager.FBKManagerControllerCallBack;
import com.belnolix.fitblekit.Protocol.ArmBand.FBKArmBandCmd;
import com.belnolix.fitblekit.Protocol.ArmBand.FBKArmBandPrivate;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Tools.FBKTemAlgorithm;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ZH:手环外设实例对象
 * EN:ArmBand peripheral instance object
 */
@SuppressWarnings(value = {"all"})
public class FBKApiArmBand extends FBKApiBsaeMethod {
    private static final String TAG = FBKApiArmBand.class.getSimpleName();

    /**
     * 手环代理回调
     * ArmBand delegate callback
     */
    protected FBKApiArmBandCallBack m_apiArmBandCallBack;

    // Used only for ResultRTTem results, so listeners receive its computed map instead of the
    // band's raw temperature data.
    private FBKTemAlgorithm m_temAlgorithm = new FBKTemAlgorithm();

    // Interval strings gathered from every real-time heart-rate result while the HRV flag is set.
    // The list is cleared on start and on disconnect, but not when the band's result or an app
    // stop ends the measurement, so it persists until the next start.
    private List<String> m_rriArray = new ArrayList<>();
    // Set by enterHRVMode(true) and cleared by each of the three ending paths. It gates
    // accumulation and makes a second enterHRVMode(false) return without reporting again.
    private boolean m_isStartHRV = false;
    // Running sum of heart rates received during HRV. The reported average is this sum
    // integer-divided by m_hrvHrNumber, so readings of 70, 71 and 73 give 214 / 3 = 71.
    private int m_hrvHeartRate = 0;
    // Count of heart-rate readings added to the sum. When it is zero, every averaging site reports
    // 0 rather than dividing.
    private int m_hrvHrNumber = 0;

    /**
     * ZH:创建一个手环对象
     * @param context : ZH:上下文对象 EN:Context object
     * @param apiArmBandCallBack : ZH:代理回调 EN:Proxy callback
     */
    /**
     * EN:Create a ArmBand object
     * @param context : ZH:上下文对象 EN:Context object
     * @param apiArmBandCallBack : ZH:代理回调 EN:Proxy callback
     */
    public FBKApiArmBand(Context context, FBKApiArmBandCallBack apiArmBandCallBack) {
        super();

        // m_managerControllerCallBack is a field initializer, and those run after super() and
        // before this line, so the controller receives a non-null listener.
        m_managerController = new FBKManagerController(context,m_managerControllerCallBack);
        // Set before any command method runs, because those methods pass only a bare enum ordinal
        // and the controller must know which device family it belongs to.
        m_managerController.setDeviceType(FBKBleDeviceType.BleArmBand);

        // The same listener is stored twice: the typed field is used for arm-band calls, and the
        // base field for results that the base class handles.
        m_apiArmBandCallBack = apiArmBandCallBack;
        m_apiBaseCallBack = apiArmBandCallBack;
    }

    // Bridges controller events to the arm-band listener and keeps the HRV accumulators up to
    // date; each method passes FBKApiArmBand.this so the listener knows which band spoke.
    protected FBKManagerControllerCallBack m_managerControllerCallBack = new FBKManagerControllerCallBack() {
        @Override
        public void bleConnectStatus(FBKBleDeviceStatus deviceStatus, FBKManagerController managerController) {
            // Updated before anything is forwarded, so a listener that queries the connection
            // state inside bleConnectStatus sees the new value.
            isConnected = FBKApiArmBand.this.isBleConnected(deviceStatus);

            // A drop during HRV ends the measurement early with success false. For example, three
            // readings summing to 214 report "71" with the intervals gathered so far.
            if (deviceStatus == FBKBleDeviceStatus.BleDisconnected && m_isStartHRV) {
                int hr = 0;
                if (m_hrvHrNumber != 0) {
                    hr = m_hrvHeartRate / m_hrvHrNumber;
                }

                Map<String, Object> map = new HashMap<>();
                map.put("heartRate", String.valueOf(hr));
                // A copy, so clearing m_rriArray below leaves the listener's list whole.
                map.put("RRIInterval", new ArrayList<>(m_rriArray));

                // The map holds a copy of the intervals, so clearing m_rriArray afterwards does
                // not empty what the listener received.
                m_apiArmBandCallBack.HRVResultData(false, map , FBKApiArmBand.this);
                m_isStartHRV = false;
                m_rriArray.clear();
            }

            // Runs for every status, after any partial HRV report, so the listener gets the HRV
            // result before the disconnect status.
            m_apiArmBandCallBack.bleConnectStatus(deviceStatus,FBKApiArmBand.this);
        }

        @Override
        public void bleConnectResult(Object data, int type, FBKManagerController managerController) {
            // Every result goes through the base handler first, even types that the branches below
            // also forward.
            FBKApiArmBand.this.baseResultData(data,type,m_apiArmBandCallBack);

            // type must be a valid FBKResultType ordinal; any other value makes the array index
            // throw before any branch runs.
            FBKResultType resultType = FBKResultType.values()[type];
            if (resultType == FBKResultType.ResultRealTimeHR) {
                Map<String,Object> map = (Map) data;

                if (m_isStartHRV) {
                    // "heartRate" must hold an integer string; a missing or non-numeric value
                    // makes Integer.valueOf throw, so no reading is counted and realTimeHeartRate
                    // is not called.
                    m_hrvHeartRate += Integer.valueOf((String) map.get("heartRate"));
                    m_hrvHrNumber += 1;

                    // A reading without an "interval" list still adds to the heart-rate average
                    // but contributes no intervals.
                    List<String> list = (List) map.get("interval");
                    if (list != null) {
                        for (int i = 0; i < list.size(); i++) {
                            m_rriArray.add(list.get(i));
                        }
                    }
                }

                // Forwarded whether or not HRV is running, so live heart rate keeps flowing during
                // a measurement.
                m_apiArmBandCallBack.realTimeHeartRate(data,FBKApiArmBand.this);
            } else if (resultType == FBKResultType.ResultRTStepFrequency) {
                m_apiArmBandCallBack.realTimeStepFrequency(data,FBKApiArmBand.this);
            } else if (resultType == FBKResultType.ResultRecordData) {
                m_apiArmBandCallBack.armBandRecord(data,FBKApiArmBand.this);
            } else if (resultType == FBKResultType.ResultRTTem) {
                // Converts the raw map before the listener sees it; the data must be a Map.
                Map<String, String> map = m_temAlgorithm.algorithmBodyTemperature((Map) data);
                m_apiArmBandCallBack.armBandTemperature(map, FBKApiArmBand.this);
            } else if (resultType == FBKResultType.ResultRTSPO2) {
                m_apiArmBandCallBack.armBandSPO2(data,FBKApiArmBand.this);
            } else if (resultType == FBKResultType.ResultHRVData) {
                // The band's own HRV result is added to in place: the average and a copy of the
                // intervals are put into the band's map, so that map must accept puts.
                int hr = 0;
                if (m_hrvHrNumber != 0) {
                    hr = m_hrvHeartRate / m_hrvHrNumber;
                }

                ((Map)data).put("heartRate",String.valueOf(hr));
                ((Map)data).put("RRIInterval",new ArrayList<>(m_rriArray));

                m_apiArmBandCallBack.HRVResultData(true, data,FBKApiArmBand.this);
                // m_rriArray is left as it is here; only the next enterHRVMode(true) or a
                // disconnect clears it.
                m_isStartHRV = false;
            } else if (resultType == FBKResultType.ResultSetAge) {
                // Acknowledgement types like this report true without reading data; arrival of the
                // result is taken as success.
                m_apiArmBandCallBack.setAgeStatus(true,FBKApiArmBand.this);
            } else if (resultType == FBKResultType.ResultSetShock) {
                m_apiArmBandCallBack.setShockStatus(true,FBKApiArmBand.this);
            } else if (resultType == FBKResultType.ResultGetShock) {
                m_apiArmBandCallBack.getShockStatus(data,FBKApiArmBand.this);
            } else if (resultType == FBKResultType.ResultCloseShock) {
                m_apiArmBandCallBack.closeShockStatus(true,FBKApiArmBand.this);
            } else if (resultType == FBKResultType.ResultMaxInterval) {
                m_apiArmBandCallBack.setMaxIntervalStatus(true,FBKApiArmBand.this);
            } else if (resultType == FBKResultType.ResultLightSwitch) {
                m_apiArmBandCallBack.setLightSwitchStatus(true,FBKApiArmBand.this);
            } else if (resultType == FBKResultType.ResultColorShock) {
                m_apiArmBandCallBack.setColorShockStatus(true,FBKApiArmBand.this);
            } else if (resultType == FBKResultType.ResultColorInterval) {
                m_apiArmBandCallBack.setColorIntervalStatus(true,FBKApiArmBand.this);
            } else if (resultType == FBKResultType.ResultClearRecord) {
                m_apiArmBandCallBack.clearRecordStatus(true,FBKApiArmBand.this);
            } else if (resultType == FBKResultType.ResultMacAddress) {
                m_apiArmBandCallBack.deviceMacAddress(data,FBKApiArmBand.this);
            } else if (resultType == FBKResultType.ResultAllVersion) {
                m_apiArmBandCallBack.totalVersion(data,FBKApiArmBand.this);
            } else if (resultType == FBKResultType.FBKArmBandResultECG) {
                // Not support
            } else if (resultType == FBKResultType.ResultAcceleration) {
                // Acceleration results must arrive as a List of maps, or the cast fails when the
                // list is read.
                List<Map<String,String>> list = (List) data;
                m_apiArmBandCallBack.accelerationData(list,FBKApiArmBand.this);
            } else if (resultType == FBKResultType.FBKArmBandResultFiveZone) {
                // These three results pass the band's own Boolean through, so data must be a
                // Boolean or unboxing throws.
                m_apiArmBandCallBack.setPrivateFiveZone((boolean)data,FBKApiArmBand.this);
            } else if (resultType == FBKResultType.FBKArmBandResultOpenShow) {
                m_apiArmBandCallBack.openSettingShow((boolean)data,FBKApiArmBand.this);
            } else if (resultType == FBKResultType.FBKArmBandResultCloseShow) {
                m_apiArmBandCallBack.closeSettingShow((boolean)data,FBKApiArmBand.this);
            }
        }

        // Characteristic lists are not used by this class.
        @Override
        public void bleConnectUuids(List<BluetoothGattCharacteristic> uuidList, FBKManagerController managerController) {

        }

        @Override
        public void bleConnectError(String errorMessage, FBKManagerController managerController) {
            m_apiArmBandCallBack.bleConnectError(errorMessage,FBKApiArmBand.this);
        }

        @Override
        public void bleConnectStatusLog(String middleLog, FBKManagerController managerController) {
            m_apiArmBandCallBack.bleConnectStatusLog(middleLog,FBKApiArmBand.this);
        }

        @Override
        public void bleConnectInfo(String deviceInfo, FBKManagerController managerController) {
            m_apiArmBandCallBack.bleConnectInfo(deviceInfo, FBKApiArmBand.this);
        }

        // Write acknowledgements are not forwarded to the listener.
        @Override
        public void bleWriteDataResult(boolean isSuccess, FBKManagerController managerController) {

        }

        @Override
        public void bleCommonResult(Object data, FBKManagerController managerController) {
            // Common results must arrive as a Map; the base class decides which base-callback
            // method handles them.
            FBKApiArmBand.this.commonCmdResult((Map)data,m_apiArmBandCallBack);
        }
    };

    // ============= Api functional method =============

    /**
     * ZH:设置UTC时间
     * @param date : ZH:日期对象 EN:Date object
     */
    /**
     * EN:Set UTC time
     * @param date : ZH:日期对象 EN:Date object
     */
    public void setUTC(Date date) {
        // Every command method follows this pattern: the enum ordinal selects the command and the
        // second argument is its payload, which the controller encodes.
        int cmd = FBKArmBandCmd.ArmBandCmdSetTime.ordinal();
        m_managerController.receiveApiCmd(cmd,date);
    }

    /**
     * ZH:设置最大心率
     * @param maxHeartRate 最大心率值
     */
    /**
     * EN:Set Max Heart Rate
     * @param maxHeartRate max heartRate
     */
    public void setMaxHr(int maxHeartRate) {
        int cmd = FBKArmBandCmd.ArmBandCmdMaxHR.ordinal();
        // The value is passed through unchanged; the range is not checked here.
        m_managerController.receiveApiCmd(cmd,maxHeartRate);
    }

    /**
     * ZH:获取设备记录
     */
    /**
     * EN:Obtain device records
     */
    public void getArmBandRecord() {
        int cmd = FBKArmBandCmd.ArmBandCmdGetTotalRecord.ordinal();
        // Commands that carry no data pass an empty string as the payload.
        m_managerController.receiveApiCmd(cmd,"");
    }

    /**
     * ZH:HRV模式下,测量
     * @param hrv T: 开始测量 F: 结束测量
     */
    /**
     * EN:In HRV mode, measure
     * @param hrv T: start to measure F: end to measure
     */
    public void enterHRVMode(boolean hrv) {
        // The command is sent before the local state changes, for both start and stop.
        int cmd = FBKArmBandCmd.ArmBandCmdEnterHRVMode.ordinal();
        m_managerController.receiveApiCmd(cmd,hrv);

        if (hrv) {
            // Resets the sum, the count and the intervals so a new measurement never mixes in
            // readings from an earlier one.
            m_hrvHeartRate = 0;
            m_hrvHrNumber = 0;
            m_rriArray.clear();

            m_isStartHRV = true;
        } else {
            // A stop without a running measurement sends the command but reports nothing, which
            // also prevents a duplicate report after the band's result or a disconnect.
            if (!m_isStartHRV) {
                return;
            }
            int hr = 0;
            if (m_hrvHrNumber != 0) {
                hr = m_hrvHeartRate / m_hrvHrNumber;
            }

            Map<String, Object> map = new HashMap<>();
            map.put("heartRate", String.valueOf(hr));
            map.put("RRIInterval", new ArrayList<>(m_rriArray));

            // An app-initiated stop counts as success and reports immediately, without waiting for
            // the band.
            m_apiArmBandCallBack.HRVResultData(true, map ,FBKApiArmBand.this);
            m_isStartHRV = false;
        }
    }

    /**
     * ZH:SPO2模式下测量
     * @param spo2 T:开始测量 F:结束测量
     */
    /**
     * EN:Measured in SPO2 mode
     * @param spo2 T: start measurement F: end measurement
     */
    public void enterSPO2Mode(boolean spo2) {
        int cmd = FBKArmBandCmd.ArmBandCmdEnterSPO2Mode.ordinal();
        m_managerController.receiveApiCmd(cmd,spo2);
    }

    /**
     * ZH:温度模式下测量
     * @param temperature T:开始测量 F:结束测量
     */
    /**
     * EN:Measure in temperature mode
     * @param temperature T: start measurement F: end measurement
     */
    public void enterTemperatureMode(boolean temperature) {
        int cmd = FBKArmBandCmd.ArmBandCmdEnterTemMode.ordinal();
        m_managerController.receiveApiCmd(cmd,temperature);
    }

    /**
     * ZH:HRV测量窗口时间长度
     * @param second 单位秒
     */
    /**
     * EN:HRV measurement window time
     * @param second unit: S
     */
    public void setHrvTime(int second) {
        int cmd = FBKArmBandCmd.ArmBandCmdSetHrvTime.ordinal();
        // The window length is sent in seconds and is not checked here.
        m_managerController.receiveApiCmd(cmd,second);
    }

    /**
     * ZH:设置用户年龄
     * @param age 年龄
     */
    /**
     * EN:Set user age
     * @param age age
     */
    public void setDeviceAge(int age) {
        int cmd = FBKArmBandCmd.ArmBandCmdSetAge.ordinal();
        m_managerController.receiveApiCmd(cmd,age);
    }

    /**
     * ZH:设置震动开关
     * EN:Set the vibration switch
     */
    public void setShock(int shock) {
        int cmd = FBKArmBandCmd.ArmBandCmdSetShock.ordinal();
        // Unlike setLightSwitch and setColorShock, this switch takes an int payload that is passed
        // through as is.
        m_managerController.receiveApiCmd(cmd,shock);
    }

    /**
     * ZH:获取震动开关的状态
     */
    /**
     * EN:Obtain the state of the vibration switch
     */
    public void getShock() {
        int cmd = FBKArmBandCmd.ArmBandCmdGetShock.ordinal();
        m_managerController.receiveApiCmd(cmd,"");
    }

    /**
     * ZH:关闭设备震动
     */
    /**
     * EN:Close vibration
     */
    public void closeShock() {
        int cmd = FBKArmBandCmd.ArmBandCmdCloseShock.ordinal();
        m_managerController.receiveApiCmd(cmd,"");
    }

    /**
     * ZH:设置最大久坐时间
     * @param minute 最大时间间隔
     */
    /**
     * EN:Sets the maximum time to be seated
     * @param minute maximum interval
     */
    public void setMaxInterval(int minute) {
        int cmd = FBKArmBandCmd.ArmBandCmdMaxInterval.ordinal();
        m_managerController.receiveApiCmd(cmd,minute);
    }

    /**
     * ZH:设置指示灯状态
     */
    /**
     * EN:Set indicator light status
     */
    public void setLightSwitch(boolean lightSwitch) {
        int cmd = FBKArmBandCmd.ArmBandCmdLightSwitch.ordinal();
        m_managerController.receiveApiCmd(cmd,lightSwitch);
    }

    /**
     * ZH:设置心率颜色提示开关
     */
    /**
     * EN:Set the heart rate color alert switch
     */
    public void setColorShock(boolean colorShock) {
        int cmd = FBKArmBandCmd.ArmBandCmdColorShock.ordinal();
        m_managerController.receiveApiCmd(cmd,colorShock);
    }

    /**
     * ZH:设置心率颜色提示间隔
     * @param interval 间隔
     */
    /**
     * EN:Set the heart rate color prompt interval
     * @param interval interval
     */
    public void setColorInterval(int interval) {
        int cmd = FBKArmBandCmd.ArmBandCmdColorInterval.ordinal();
        m_managerController.receiveApiCmd(cmd,interval);
    }

    /**
     * ZH:清除记录
     */
    /**
     * EN:Clear records
     */
    public void clearRecord() {
        int cmd = FBKArmBandCmd.ArmBandCmdClearRecord.ordinal();
        m_managerController.receiveApiCmd(cmd,"");
    }

    /**
     * ZH:获取MAC数据
     */
    /**
     * EN:Gets the MAC address
     */
    public void getDeviceMacAddress() {
        int cmd = FBKArmBandCmd.ArmBandCmdGetMacAddress.ordinal();
        m_managerController.receiveApiCmd(cmd,"");
    }

    /**
     * ZH:获取版本数据
     */
    /**
     * EN:Get version data
     */
    public void getDeviceVersion() {
        int cmd = FBKArmBandCmd.ArmBandCmdGetVersion.ordinal();
        m_managerController.receiveApiCmd(cmd,"");
    }

    /**
     * ZH:设置进入到OTA模式
     */
    /**
     * EN:Set to enter OTA mode
     */
    @Override
    public void enterOTAMode() {
        // Overrides the base method so the arm-band enum ordinal is sent instead of a base
        // command.
        int cmd = FBKArmBandCmd.ArmBandCmdEnterOTA.ordinal();
        m_managerController.receiveApiCmd(cmd,"");
    }

    /**
     * ZH:设置数据推送频率
     * @param dataFrequency 推送频率
     */
    /**
     * EN:Sets the data push frequency
     * @param dataFrequency push frequency
     */
    public void setDataFrequency(int dataFrequency) {
        int cmd = FBKArmBandCmd.ArmBandCmdDataFrequency.ordinal();
        m_managerController.receiveApiCmd(cmd,dataFrequency);
    }

    /**
     * ZH:设置私人心率五区间
     * @param privateFiveZone 私人心率区间
     */
    /**
     * EN:Set the private heart rate five zones
     * @param privateFiveZone private heart rate zone value
     */
    public void setPrivateFiveZone(List<FBKArmBandPrivate> privateFiveZone) {
        int cmd = FBKArmBandCmd.ArmBandCmdFiveZone.ordinal();
        // The list is handed to the controller as is; the outcome returns as
        // FBKArmBandResultFiveZone and reaches setPrivateFiveZone with the band's flag.
        m_managerController.receiveApiCmd(cmd,privateFiveZone);
    }

    /**
     * ZH:开启设置页展示功能
     */
    /**
     * EN:Open Settings page demo function
     */
    public void openSettingShow() {
        int cmd = FBKArmBandCmd.ArmBandCmdOpenShow.ordinal();
        // The outcome returns as FBKArmBandResultOpenShow, carrying the band's own Boolean rather
        // than a fixed true.
        m_managerController.receiveApiCmd(cmd,"");
    }

    /**
     * ZH:关闭设置页展示功能
     */
    /**
     * EN:Close the Settings page demo feature
     */
    public void closeSettingShow() {
        int cmd = FBKArmBandCmd.ArmBandCmdCloseShow.ordinal();
        // The outcome returns as FBKArmBandResultCloseShow and is reported through
        // closeSettingShow.
        m_managerController.receiveApiCmd(cmd,"");
    }

}
