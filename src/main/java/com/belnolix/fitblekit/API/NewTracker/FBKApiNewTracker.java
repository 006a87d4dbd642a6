/*
 * Drives a new-model fitness tracker through a manager controller. Each setter or getter picks one
 * FBKNewTrackerCmd constant and passes its ordinal, plus a parameter, to the controller. Answers
 * from the device come back later through the anonymous listener. The listener refreshes the
 * inherited connection flag on status events and routes common results and shared parsed data to
 * the base class. It then sends tracker-specific result types, such as heart rate, steps, music
 * status and records, to the app callback. The getters return nothing themselves: every record
 * kind reaches the app through recordDetailData, so several requests share one callback method.
 */
package com.belnolix.fitblekit.API.NewTracker;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeMethod;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceType;
import com.belnolix.fitblekit.Manager.FBKManagerController;
import com.belnolix.fitblekit.Manager.FBKManagerControllerCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaAlarm;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaNotice;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaSitWater;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaSleep;
import com.belnolix.fitblekit.Protocol.Common.Parameter.FBKParaUserInfo;
import com.belnolix.fitblekit.Protocol.NewTracker.FBKNewTrackerCmd;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 该API适用于新版手环（NewTracker）
 */
public class FBKApiNewTracker extends FBKApiBsaeMethod {
    // LogCat tag
    private static final String TAG = FBKApiNewTracker.class.getSimpleName();

    /**
     * This app callback receives every forwarded event; the constructor also stores it as the base
     * callback.
     */
    protected FBKApiNewTrackerCallBack m_apiNewTrackerCallBack;

    // 该设备对应的 FBKManagerController 回调
    protected FBKManagerControllerCallBack m_managerControllerCallBack = new FBKManagerControllerCallBack() {
        @Override
        public void bleConnectError(String message, FBKManagerController manager) {
            m_apiNewTrackerCallBack.bleConnectError(message, FBKApiNewTracker.this);
        }

        @Override
        public void bleConnectStatus(FBKBleDeviceStatus bleState, FBKManagerController manager) {
            // The flag is set before forwarding, so the app callback already sees the new
            // connection state.
            isConnected = isBleConnected(bleState);
            m_apiNewTrackerCallBack.bleConnectStatus(bleState, FBKApiNewTracker.this);
        }

        @Override
        public void bleConnectStatusLog(String message, FBKManagerController manager) {
            m_apiNewTrackerCallBack.bleConnectStatusLog(message, FBKApiNewTracker.this);
        }

        @Override
        public void bleWriteDataResult(boolean result, FBKManagerController manager) {
        }

        @Override
        public void bleCommonResult(Object object, FBKManagerController manager) {
            // The payload is cast to Map without a check, so common results must arrive as a map
            // or a ClassCastException is thrown.
            commonCmdResult((Map) object, m_apiNewTrackerCallBack);
        }

        @Override
        public void bleConnectResult(Object object, int type, FBKManagerController manager) {
            // Base handling runs first for every type; only the types matched below also get a
            // tracker-specific call.
            baseResultData(object, type, m_apiNewTrackerCallBack);

            // type is used as an FBKResultType ordinal and must be within the enum's range, or the
            // array lookup throws ArrayIndexOutOfBoundsException.
            FBKResultType resultType = FBKResultType.values()[type];
            // 实时心率回调
            if (resultType == FBKResultType.ResultRealTimeHR) {
                m_apiNewTrackerCallBack.realTimeHeartRate(object, FBKApiNewTracker.this);
            } else if (resultType == FBKResultType.ResultFindPhone) {
                // The find-phone payload is cast to Boolean, so any other payload type throws
                // ClassCastException.
                m_apiNewTrackerCallBack.findPhone((Boolean) object, FBKApiNewTracker.this);
            } else if (resultType == FBKResultType.ResultTakePhoto) {
                // Only the event itself is reported to the app; the payload is not passed on for
                // photos.
                m_apiNewTrackerCallBack.takePhoto(FBKApiNewTracker.this);
            } else if (resultType == FBKResultType.ResultMusicStatus) {
                // The payload is unboxed to int and used as an FBKMusicStatus ordinal; for
                // example, 0 selects the first constant, and a value outside the enum range
                // throws.
                FBKMusicStatus musicStatus = FBKMusicStatus.values()[(int) object];
                m_apiNewTrackerCallBack.musicStatus(musicStatus, FBKApiNewTracker.this);
            } else if (resultType == FBKResultType.ResultLastSyncTime) {
                // The last sync time must arrive as a String, since it is cast without a check.
                m_apiNewTrackerCallBack.lastSyncTime((String) object, FBKApiNewTracker.this);
            } else if (resultType == FBKResultType.ResultRealTimeSteps) {
                m_apiNewTrackerCallBack.realTimeSteps(object, FBKApiNewTracker.this);
            } else if (resultType == FBKResultType.ResultRecordData) {
                // Every record kind requested by the get…Record methods lands here under the
                // single ResultRecordData type.
                m_apiNewTrackerCallBack.recordDetailData(object, FBKApiNewTracker.this);
            }
        }

        @Override
        public void bleConnectInfo(String message, FBKManagerController manager) {
            m_apiNewTrackerCallBack.bleConnectInfo(message, FBKApiNewTracker.this);
        }

        @Override
        public void bleConnectUuids(List<BluetoothGattCharacteristic> uuids, FBKManagerController manager) {

        }
    };


    /**
     * FBKApiNewTracker构造方法
     *
     * @param context  上下文
     * @param callBack 回调方法
     */
    public FBKApiNewTracker(Context context, FBKApiNewTrackerCallBack callBack) {
        // The listener field is non-null here because field initializers run before the
        // constructor body.
        m_managerController = new FBKManagerController(context, m_managerControllerCallBack);
        m_managerController.setDeviceType(FBKBleDeviceType.BleNewTracker);
        m_apiNewTrackerCallBack = callBack;
        // Both references point to one object, so base-class and tracker-specific events reach the
        // same app callback.
        m_apiBaseCallBack = callBack;
    }

    /**
     * 设备同步时间
     *
     * @param date 时间对象
     */
    public void setUTC(Date date) {
        FBKNewTrackerCmd target = FBKNewTrackerCmd.NTrackerCmdSetTime;
        // Every command in this class is sent as its FBKNewTrackerCmd ordinal, so reordering that
        // enum changes the numbers the controller receives.
        m_managerController.receiveApiCmd(target.ordinal(), date);
    }

    /**
     * 设置用户信息
     *
     * @param info 用户信息类
     */
    public void setUserInfo(FBKParaUserInfo info) {
        FBKNewTrackerCmd target = FBKNewTrackerCmd.NTrackerCmdSetUserInfo;
        // The setters pass their parameter object unchanged alongside the command ordinal.
        m_managerController.receiveApiCmd(target.ordinal(), info);
    }

    /**
     * 设置睡眠信息
     *
     * @param paraSleep 睡眠参数
     */
    public void setSleepInfo(FBKParaSleep paraSleep) {
        FBKNewTrackerCmd target = FBKNewTrackerCmd.NTrackerCmdSetSleepInfo;
        m_managerController.receiveApiCmd(target.ordinal(), paraSleep);
    }

    /**
     * 设置喝水提醒
     *
     * @param paraSitWater 喝水参数
     */
    public void setWaterInfo(FBKParaSitWater paraSitWater) {
        FBKNewTrackerCmd target = FBKNewTrackerCmd.NTrackerCmdSetWaterInfo;
        // The water and sit reminders share the FBKParaSitWater type; only the command constant
        // decides which reminder is set.
        m_managerController.receiveApiCmd(target.ordinal(), paraSitWater);
    }

    /**
     * 设置久坐提醒
     *
     * @param paraSitWater 久坐参数
     */
    public void setSitInfo(FBKParaSitWater paraSitWater) {
        FBKNewTrackerCmd target = FBKNewTrackerCmd.NTrackerCmdSetSitInfo;
        // This uses the same parameter type as setWaterInfo, but a different command ordinal
        // selects the sit reminder.
        m_managerController.receiveApiCmd(target.ordinal(), paraSitWater);
    }

    /**
     * 设置推送提醒
     *
     * @param paraNotice 推送提醒参数
     */
    public void setNoticeInfo(FBKParaNotice paraNotice) {
        FBKNewTrackerCmd target = FBKNewTrackerCmd.NTrackerCmdSetNoticeInfo;
        m_managerController.receiveApiCmd(target.ordinal(), paraNotice);
    }

    /**
     * 设置闹钟提醒
     *
     * @param paraNotice 闹钟提醒参数
     */
    public void setAlarmInfo(List<FBKParaAlarm> paraNotice) {
        FBKNewTrackerCmd target = FBKNewTrackerCmd.NTrackerCmdSetAlarmInfo;
        // The whole alarm list is sent in one call; despite the parameter name, it holds
        // FBKParaAlarm items.
        m_managerController.receiveApiCmd(target.ordinal(), paraNotice);
    }

    /**
     * 设置骑行目标值
     *
     * @param target 骑行目标值
     */
    public void setBikeInfo(double target) {
        FBKNewTrackerCmd command = FBKNewTrackerCmd.NTrackerCmdSetBikeInfo;
        // The goal value already uses the name target, so the command constant goes in a local
        // with a different name from the other setters.
        m_managerController.receiveApiCmd(command.ordinal(), target);
    }

    /**
     * 设置心率上限
     *
     * @param heartRateMax 心率上限值
     */
    public void setHeartRateMax(int heartRateMax) {
        FBKNewTrackerCmd target = FBKNewTrackerCmd.NTrackerCmdSetHRMax;
        // The limit is passed exactly as given, with no range check in this method.
        m_managerController.receiveApiCmd(target.ordinal(), heartRateMax);
    }

    /**
     * 开启实时步数参数上报
     * @param isOpen true 开启上报，false 关闭上报
     */
    public void openRealTimeSteps(boolean isOpen) {
        FBKNewTrackerCmd target = FBKNewTrackerCmd.NTrackerCmdOpenRealTImeSteps;
        // Once reporting is on, step updates arrive as ResultRealTimeSteps and are forwarded to
        // realTimeSteps.
        m_managerController.receiveApiCmd(target.ordinal(), isOpen);
    }

    /**
     * 开启拍照功能
     * @param isOpen true 开启拍照功能，false 关闭拍照功能
     */
    public void openTakePhoto(boolean isOpen) {
        FBKNewTrackerCmd target = FBKNewTrackerCmd.NTrackerCmdOpenTakePhoto;
        // While enabled, shutter events from the device come back as ResultTakePhoto and reach
        // takePhoto.
        m_managerController.receiveApiCmd(target.ordinal(), isOpen);
    }

    /**
     * 开启心率检测模式
     * @param isOpen true 开启手环对应的心率检测模式，false 关闭手环对应的心率检测模式
     */
    public void openHeartRateMode(boolean isOpen) {
        FBKNewTrackerCmd target = FBKNewTrackerCmd.NTrackerCmdOpenHRMode;
        m_managerController.receiveApiCmd(target.ordinal(), isOpen);
    }

    /**
     * 开启ANCS模式 Apple Notification Center Service
     * @param isOpen true 开启Apple Notification Center Service，false 关闭Apple Notification Center Service
     */
    public void openANCSMode(boolean isOpen) {
        FBKNewTrackerCmd target = FBKNewTrackerCmd.NTrackerCmdOpenANCSMode;
        // The same boolean pattern as the other open methods applies; only the command ordinal
        // differs.
        m_managerController.receiveApiCmd(target.ordinal(), isOpen);
    }

    /**
     * 获取总计数据，解析后由FBKApiNewTrackerCallBack中[recordDetailData]方法返回
     */
    public void getTotalRecord() {
        FBKNewTrackerCmd target = FBKNewTrackerCmd.NTrackerCmdGetTotalRecord;
        // Getter requests send an empty string rather than a parameter object; the command
        // constant is the only thing that differs between them.
        m_managerController.receiveApiCmd(target.ordinal(), "");
    }

    /**
     * 获取计步数据 解析后由{@link FBKApiNewTrackerCallBack} [recordDetailData]方法返回
     */
    public void getStepRecord() {
        FBKNewTrackerCmd target = FBKNewTrackerCmd.NTrackerCmdGetStepRecord;
        m_managerController.receiveApiCmd(target.ordinal(), "");
    }

    /**
     * 获取心率数据 解析后由{@link FBKApiNewTrackerCallBack} [recordDetailData]方法返回
     */
    public void getHeartRateRecord() {
        FBKNewTrackerCmd target = FBKNewTrackerCmd.NTrackerCmdGetHRRecord;
        // Heart-rate records come back through recordDetailData, not realTimeHeartRate, which
        // handles only ResultRealTimeHR.
        m_managerController.receiveApiCmd(target.ordinal(), "");
    }

    /**
     * 获取骑行数据 解析后由{@link FBKApiNewTrackerCallBack} [recordDetailData]方法返回
     */
    public void getBikeRecord() {
        FBKNewTrackerCmd target = FBKNewTrackerCmd.NTrackerCmdGetBikeRecord;
        m_managerController.receiveApiCmd(target.ordinal(), "");
    }

    /**
     * 获取训练数据 解析后由{@link FBKApiNewTrackerCallBack} [recordDetailData]方法返回
     */
    public void getTrainRecord() {
        FBKNewTrackerCmd target = FBKNewTrackerCmd.NTrackerCmdGetTrainRecord;
        m_managerController.receiveApiCmd(target.ordinal(), "");
    }

    /**
     * 获取睡眠数据 解析后由{@link FBKApiNewTrackerCallBack} [recordDetailData]方法返回
     */
    public void getSleepRecord() {
        FBKNewTrackerCmd target = FBKNewTrackerCmd.NTrackerCmdGetSleepRecord;
        // Sleep records share the ResultRecordData path with the other getters.
        m_managerController.receiveApiCmd(target.ordinal(), "");
    }

    /**
     * 获取每日记录数据
     * 解析后由{@link FBKApiNewTrackerCallBack} [recordDetailData]方法返回
     */
    public void getEverydayRecord() {
        FBKNewTrackerCmd target = FBKNewTrackerCmd.NTrackerCmdGetEverydayRecord;
        // Everyday records also reach recordDetailData, so the app cannot tell them apart from
        // other record requests by the callback method alone.
        m_managerController.receiveApiCmd(target.ordinal(), "");
    }
}
