/*
 * Sends three parameterless or single-object commands to a boxing device (enter DFU, power off,
 * sandbag setup) through a manager controller, and routes results back to the FBKApiFightCallBack.
 * Results are indexed by FightResultNumber; only the four listed kinds are dispatched, and any
 * other type is dropped without a callback. Connection status, logs, errors and info are passed
 * straight through with this wrapper as the source.
 */
package com.belnolix.fitblekit.API.Fight;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeMethod;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceType;
import com.belnolix.fitblekit.Manager.FBKManagerController;
import com.belnolix.fitblekit.Manager.FBKManagerControllerCallBack;
import com.belnolix.fitblekit.Protocol.Fight.Command.FBKFightSandbag;
import com.belnolix.fitblekit.Protocol.Fight.Command.FightCmdNumber;
import com.belnolix.fitblekit.Protocol.Fight.Protocol.FBKFightInfo;
import com.belnolix.fitblekit.Protocol.Fight.Protocol.FightResultNumber;

import java.util.List;
import java.util.Map;

public class FBKApiFight extends FBKApiBsaeMethod {

    protected FBKApiFightCallBack m_apiFightCallBack;

    private static final String TAG = "FBKApiFight";

    /** 构造方法 */
    public FBKApiFight(Context context, FBKApiFightCallBack apiFightCallBack) {
        // The callback field initializer has already run at this point, so the controller is given
        // a non-null callback.
        m_managerController = new FBKManagerController(context, m_managerControllerCallBack);
        m_managerController.setDeviceType(FBKBleDeviceType.BleDeviceFight);
        m_apiFightCallBack = apiFightCallBack;
        m_apiBaseCallBack = apiFightCallBack;
    }

    // 拳击打开DFU升级模式
    public void enterDfuMode() {
        int cmd = FightCmdNumber.FightCmdEnterDfu.ordinal();
        // null is the payload because this command carries no parameters; the controller is handed
        // only the command's ordinal.
        m_managerController.receiveApiCmd(cmd, null);
    }

    //拳击关机接口
    public void turnOffDevice() {
        int cmd = FightCmdNumber.FightCmdTurnOffDevice.ordinal();
        m_managerController.receiveApiCmd(cmd,null);
    }

    //拳击设备沙袋设置接口
    public void setSandbag(FBKFightSandbag sandbag){
        int cmd = FightCmdNumber.FightCmdSetSandbag.ordinal();
        // The sandbag object is passed unchanged as the payload for the controller to encode.
        m_managerController.receiveApiCmd(cmd,sandbag);
    }

    //管理类回调
    protected FBKManagerControllerCallBack m_managerControllerCallBack = new FBKManagerControllerCallBack() {
        @Override
        public void bleConnectUuids(List<BluetoothGattCharacteristic> uuids, FBKManagerController controller) {
        }

        @Override
        public void bleConnectStatus(FBKBleDeviceStatus status, FBKManagerController controller) {
            // isConnected is refreshed before the status is forwarded, so the receiver sees a
            // consistent flag.
            isConnected = isBleConnected(status);
            m_apiFightCallBack.bleConnectStatus(status, FBKApiFight.this);
        }

        @Override
        public void bleConnectStatusLog(String log, FBKManagerController controller) {
            m_apiFightCallBack.bleConnectStatusLog(log, FBKApiFight.this);
        }

        @Override
        public void bleConnectError(String error, FBKManagerController controller) {
            m_apiFightCallBack.bleConnectError(error, FBKApiFight.this);
        }

        @Override
        public void bleConnectInfo(String info, FBKManagerController controller) {
            m_apiFightCallBack.bleConnectInfo(info, FBKApiFight.this);
        }

        @Override
        public void bleConnectResult(Object data, int type, FBKManagerController controller) {
            // type is an index into FightResultNumber; a value outside its range throws
            // ArrayIndexOutOfBoundsException.
            FightResultNumber resultNumber = FightResultNumber.values()[type];
            if (resultNumber == FightResultNumber.FightResultInfo) {
                // Live readings must arrive as an FBKFightInfo; another type throws
                // ClassCastException.
                FBKFightInfo fightInfo = (FBKFightInfo) data;

                m_apiFightCallBack.realTimeFight(fightInfo, FBKApiFight.this);
            } else if (resultNumber == FightResultNumber.FightResultEnterDfu) {
                // The three command replies carry a Boolean; a null value throws
                // NullPointerException when unboxed.
                boolean isSuccess = (Boolean) data;
                m_apiFightCallBack.enterDfuResult(isSuccess, FBKApiFight.this);
            } else if(resultNumber == FightResultNumber.FightResultTurnOffDevice){
                boolean isSuccess = (Boolean) data;
                m_apiFightCallBack.turnOffDeviceResult(isSuccess,FBKApiFight.this);
            } else if(resultNumber == FightResultNumber.FightResultSetSandbag){
                boolean isSuccess = (Boolean) data;
                m_apiFightCallBack.setSandbagResult(isSuccess,FBKApiFight.this);
            }
        }

        @Override
        public void bleWriteDataResult(boolean isSuccess, FBKManagerController controller) {
        }

        @Override
        public void bleCommonResult(Object commonResult, FBKManagerController controller) {
            // Shared command replies are handled by the base class with the same callback object.
            commonCmdResult((Map) commonResult, m_apiFightCallBack);
        }
    };

}
