/*
 * Wraps a manager controller for the new body-fat scale. App commands become a scale command
 * ordinal plus an argument, which is handed to the controller. Device events come back through one
 * anonymous listener that forwards them to the app callback. Each parsed result first goes through
 * the shared base-class handling, and only real-time weight and stored records also get a
 * scale-specific call. The inherited connection flag is refreshed from every status event before
 * the app is told about it.
 */
package com.belnolix.fitblekit.API.NewScale;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeMethod;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceType;
import com.belnolix.fitblekit.Manager.FBKManagerController;
import com.belnolix.fitblekit.Manager.FBKManagerControllerCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Protocol.NewScale.FBKNewScaleCmd;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 该API适用于新版体脂秤（NewScale）
 */
public class FBKApiNewScale extends FBKApiBsaeMethod {
    // LogCat tag
    private static final String TAG = FBKApiNewScale.class.getSimpleName();

    /**
     * This app callback receives every forwarded event; the constructor also stores it as the base
     * callback.
     */
    protected FBKApiNewScaleCallBack m_apiNewScaleCallBack;

    // 该设备对应的 FBKManagerController 回调
    protected FBKManagerControllerCallBack m_managerControllerCallBack = new FBKManagerControllerCallBack() {
        @Override
        public void bleConnectError(String message, FBKManagerController manager) {
            m_apiNewScaleCallBack.bleConnectError(message, FBKApiNewScale.this);
        }

        @Override
        public void bleConnectStatus(FBKBleDeviceStatus bleState, FBKManagerController manager) {
            // The flag is updated before forwarding, so an app callback that reads it sees the new
            // state.
            isConnected = isBleConnected(bleState);
            m_apiNewScaleCallBack.bleConnectStatus(bleState, FBKApiNewScale.this);
        }

        @Override
        public void bleConnectStatusLog(String message, FBKManagerController manager) {
            m_apiNewScaleCallBack.bleConnectStatusLog(message, FBKApiNewScale.this);
        }

        @Override
        public void bleWriteDataResult(boolean result, FBKManagerController manager) {
        }

        @Override
        public void bleCommonResult(Object object, FBKManagerController manager) {
            commonCmdResult((Map) object, m_apiNewScaleCallBack);
        }

        @Override
        public void bleConnectResult(Object object, int type, FBKManagerController manager) {
            // The base class handles shared result types first; types not matched below get only
            // this handling.
            baseResultData(object, type, m_apiNewScaleCallBack);

            // type is used as an FBKResultType ordinal, so it must lie between 0 and the enum size
            // minus one, or the values() lookup throws ArrayIndexOutOfBoundsException.
            FBKResultType resultType = FBKResultType.values()[type];
            // 实时体重回调
            if (resultType == FBKResultType.ResultRTWeight) {
                m_apiNewScaleCallBack.realTimeWeight(object, FBKApiNewScale.this);
            // 数据记录回调
            } else if (resultType == FBKResultType.ResultRecordData) {
                m_apiNewScaleCallBack.weightRecord(object, FBKApiNewScale.this);
            }
        }

        @Override
        public void bleConnectInfo(String message, FBKManagerController manager) {
            m_apiNewScaleCallBack.bleConnectInfo(message, FBKApiNewScale.this);
        }

        @Override
        public void bleConnectUuids(List<BluetoothGattCharacteristic> uuids, FBKManagerController manager) {

        }
    };

    /**
     * FBKApiNewScale构造方法
     *
     * @param context  上下文
     * @param callBack 回调方法
     */
    public FBKApiNewScale(Context context, FBKApiNewScaleCallBack callBack) {
        // The listener field is already set here because field initializers run before the
        // constructor body.
        m_managerController = new FBKManagerController(context, m_managerControllerCallBack);
        m_managerController.setDeviceType(FBKBleDeviceType.BleNewScale);
        m_apiNewScaleCallBack = callBack;
        // The callback is stored twice so the base-class methods and the scale-specific dispatch
        // reach the same app object.
        m_apiBaseCallBack = callBack;
    }

    /**
     * 设置秤的时间
     * @param date 时间对象
     * */
    public void setUTC(Date date) {
        FBKNewScaleCmd target = FBKNewScaleCmd.NScaleCmdSetTime;
        // The command is sent as its enum ordinal, so reordering the FBKNewScaleCmd constants
        // changes the number the controller receives.
        m_managerController.receiveApiCmd(target.ordinal(), date);
    }

    /**
     * 设置秤单位
     *
     * @param weightUnits 体重单位
     */
    public void setScaleUnit(FBKWeightUnits weightUnits) {
        FBKNewScaleCmd target = FBKNewScaleCmd.NScaleCmdSetUnit;
        // The unit is also sent by ordinal; for example, the first FBKWeightUnits constant becomes
        // 0, so that enum's order must stay aligned with the controller.
        m_managerController.receiveApiCmd(target.ordinal(), weightUnits.ordinal());
    }

    /**
     * 获取存储的数据，解析后由FBKApiNewScaleCallBack中[weightRecord]方法返回
     */
    public void getWeightRecord() {
        FBKNewScaleCmd target = FBKNewScaleCmd.NScaleCmdSetType;
        // This sends the set-type command with a fixed argument of 0x04, and the stored records
        // arrive later in bleConnectResult as ResultRecordData, which calls weightRecord.
        m_managerController.receiveApiCmd(target.ordinal(), 0x04);
    }
}
