/*
 * Wraps an FBKManagerController for a boxing device, turning its low-level events into calls on
 * the app-supplied FBKApiBoxingCallBack and turning API calls into controller commands. The
 * constructor builds the controller around the inner m_managerControllerCallBack, tags it as
 * BleBoxing and stores the app callback in both the boxing field and the base-class field.
 * Incoming events flow through the inner callback: status, error, log and info are forwarded, and
 * results are first handed to the base class and then dispatched by result type. Each command
 * method sends the ordinal of an FBKBoxingCmd constant plus its argument to receiveApiCmd.
 */
package com.belnolix.fitblekit.API.Boxing;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeMethod;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceType;
import com.belnolix.fitblekit.Manager.FBKManagerController;
import com.belnolix.fitblekit.Manager.FBKManagerControllerCallBack;
import com.belnolix.fitblekit.Protocol.Boxing.FBKBoxingCmd;
import com.belnolix.fitblekit.Protocol.Boxing.FBKBoxingSet;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class FBKApiBoxing extends FBKApiBsaeMethod {
    private static final String TAG = "FBKApiBoxing";


    /**
     * 协议回调类（工具内部使用，不需要关心）
     * The protocol callback class (used internally by the tool, don't need to care about it)
     */
    protected FBKManagerControllerCallBack m_managerControllerCallBack = new FBKManagerControllerCallBack() {
        @Override
        public void bleConnectStatus(FBKBleDeviceStatus status, FBKManagerController manager) {
            // isConnected is updated before the callback runs, so the flag matches the status
            // being reported.
            isConnected = isBleConnected(status);
            m_apiBoxingCallBack.bleConnectStatus(status,FBKApiBoxing.this);
        }

        @Override
        public void bleConnectError(String error, FBKManagerController manager) {
            m_apiBoxingCallBack.bleConnectError(error,FBKApiBoxing.this);
        }

        @Override
        public void bleConnectStatusLog(String log, FBKManagerController manager) {
            m_apiBoxingCallBack.bleConnectStatusLog(log,FBKApiBoxing.this);
        }

        @Override
        public void bleConnectInfo(String info, FBKManagerController manager) {
            m_apiBoxingCallBack.bleConnectInfo(info,FBKApiBoxing.this);
        }

        @Override
        public void bleConnectUuids(List<BluetoothGattCharacteristic> list, FBKManagerController manager) {
        }

        @Override
        public void bleWriteDataResult(boolean result, FBKManagerController manager) {

        }

        @Override
        public void bleCommonResult(Object result, FBKManagerController manager) {
            // The cast requires the controller to deliver a Map here; any other object throws
            // ClassCastException.
            commonCmdResult((Map) result, m_apiBoxingCallBack);
        }

        @Override
        public void bleConnectResult(Object result, int type, FBKManagerController manager) {
            // Every result goes to the base-class handler first, so common results are reported
            // before any boxing-specific dispatch.
            baseResultData(result, type, m_apiBoxingCallBack);
            // The int is an ordinal of FBKResultType; a value outside its range throws
            // ArrayIndexOutOfBoundsException.
            FBKResultType resultType = FBKResultType.values()[type];
            if (resultType == FBKResultType.ResultRTFistInfo) {
                m_apiBoxingCallBack.realTimeBoxing(result,FBKApiBoxing.this);
            } else if (resultType == FBKResultType.ResultRecordData) {
                m_apiBoxingCallBack.boxingRecord(result,FBKApiBoxing.this);
            } else if (resultType == FBKResultType.FBKResultBoxingAxis) {

            } else if (resultType == FBKResultType.FBKResultBoxingAxisSwitch) {
                // The unboxing cast throws NullPointerException if the result is null.
                m_apiBoxingCallBack.boxingAxisSwitchResult((boolean)result,FBKApiBoxing.this);
            } else if (resultType == FBKResultType.FBKResultAxisList) {
                Map<String, Object> map = (Map<String, Object>) result;
                String sortNo = (String) map.get("sortNo");
                String timestamps = (String) map.get("timestamps");
                List axisList = (List) map.get("axisDataList");
                // sortNo and timestamps arrive as strings and are parsed here, so "12" becomes 12;
                // a missing or non-numeric value throws NumberFormatException.
                m_apiBoxingCallBack.realtimeAxis(axisList, Integer.valueOf(sortNo), Integer.valueOf(timestamps),
                        FBKApiBoxing.this);
            }
        }
    };

    protected FBKApiBoxingCallBack m_apiBoxingCallBack;//对应API协议回调类/The API corresponds to the protocol callback class

    /**
     * 构造方法
     * Constructors
     *
     * @param context
     * @param call
     */
    public FBKApiBoxing(Context context, FBKApiBoxingCallBack call) {
        // The inner callback field is initialised before the constructor body runs, so it is
        // already non-null when handed to the controller.
        m_managerController = new FBKManagerController(context, m_managerControllerCallBack);
        m_managerController.setDeviceType(FBKBleDeviceType.BleBoxing);
        m_apiBoxingCallBack = call;
        // The base class reports common results through m_apiBaseCallBack, so both fields must
        // point at the same app callback.
        m_apiBaseCallBack = m_apiBoxingCallBack;
    }


    /**
     * 设置时间/Set time
     *
     * @param date
     */
    public void setUTC(Date date) {
        // The Date is passed as the command payload; the controller decides how it is encoded.
        int cmd = FBKBoxingCmd.BoxingCmdSetTime.ordinal();
        m_managerController.receiveApiCmd(cmd, date);
    }

    /**
     * 获取记录/Get Record
     */
    public void getBoxingRecord() {
        int cmd = FBKBoxingCmd.BoxingCmdGetTotalRecord.ordinal();
        // The total-record command takes no parameter; record data of type ResultRecordData is
        // forwarded to boxingRecord.
        m_managerController.receiveApiCmd(cmd, "");
    }

    /**
     * 设置xyz三个轴的打拳识别阈值/Set xyz boxing recognition threshold
     * @param set
     */
    public void setBoxingZone(FBKBoxingSet set) {
        int cmd = FBKBoxingCmd.BoxingCmdSetAxisZone.ordinal();
        // The FBKBoxingSet carries the per-axis thresholds and goes to the controller unchanged.
        m_managerController.receiveApiCmd(cmd, set);
    }

    /**
     * 设置拳击打拳的数据上传开关/Set the data upload switch for boxing
     * @param isOpen
     */
    public void setBoxingAxisSwitch(boolean isOpen) {
        int cmd = FBKBoxingCmd.BoxingCmdSetAxisSwitch.ordinal();
        // A reply typed FBKResultBoxingAxisSwitch is passed to boxingAxisSwitchResult as a
        // boolean.
        m_managerController.receiveApiCmd(cmd, isOpen);
    }
}
