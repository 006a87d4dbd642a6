/*
 * Wraps a manager controller set to bike-computer mode and turns its events and results into calls
 * on the caller's FBKApiBikeComputerCallBack, always passing this wrapper as the source. The
 * public methods (set time, list FIT files, fetch a file, delete, set time zone) each send one
 * command to the controller through receiveApiCmd. Each command is identified by an
 * FBKBikeComputerCmd ordinal and carries one payload. Results come back through bleConnectResult:
 * they pass through the base handler first, and then FIT-list and record-data results go to
 * dedicated callbacks. The controller, base callback and isConnected flag live in the base class
 * and are shared with it.
 */
package com.belnolix.fitblekit.API.BikeComputer;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeMethod;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceStatus;
import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleDeviceType;
import com.belnolix.fitblekit.Manager.FBKManagerController;
import com.belnolix.fitblekit.Manager.FBKManagerControllerCallBack;
import com.belnolix.fitblekit.Protocol.BikeComputer.FBKBikeComputerCmd;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class FBKApiBikeComputer extends FBKApiBsaeMethod {
    private static final String TAG = "FBKApiBikeComputer";

    protected FBKManagerControllerCallBack m_managerControllerCallBack = new FBKManagerControllerCallBack() {
        @Override
        public void bleConnectError(String error, FBKManagerController fbkManagerController) {
            m_apiBikeComputerCallBack.bleConnectError(error,FBKApiBikeComputer.this);
        }

        @Override
        public void bleConnectStatus(FBKBleDeviceStatus deviceStatus, FBKManagerController fbkManagerController) {
            // isConnected is refreshed before the caller is notified, so the flag already matches
            // deviceStatus when bleConnectStatus runs.
            isConnected = isBleConnected(deviceStatus);
            m_apiBikeComputerCallBack.bleConnectStatus(deviceStatus,FBKApiBikeComputer.this);
        }

        @Override
        public void bleConnectStatusLog(String log, FBKManagerController fbkManagerController) {
            m_apiBikeComputerCallBack.bleConnectStatusLog(log,FBKApiBikeComputer.this);
        }

        @Override
        public void bleCommonResult(Object object, FBKManagerController fbkManagerController) {
            // Common command replies arrive as a Map and are handed to the base class's
            // commonCmdResult together with this callback.
            commonCmdResult((Map)object,m_apiBikeComputerCallBack);
        }

        // Characteristic lists are ignored for this device type.
        @Override
        public void bleConnectUuids(List<BluetoothGattCharacteristic> gattCharacteristics, FBKManagerController fbkManagerController) {

        }

        @Override
        public void bleConnectInfo(String info, FBKManagerController fbkManagerController) {
            m_apiBikeComputerCallBack.bleConnectInfo(info,FBKApiBikeComputer.this);
        }

        // Write results are not passed on to the caller.
        @Override
        public void bleWriteDataResult(boolean b, FBKManagerController fbkManagerController) {

        }

        @Override
        public void bleConnectResult(Object object, int type, FBKManagerController fbkManagerController) {
            // Every result goes through the base handler first; the type-specific routing below
            // only adds extra callbacks.
            baseResultData(object,type,m_apiBikeComputerCallBack);

            // type must be a valid FBKResultType ordinal; an out-of-range value throws
            // ArrayIndexOutOfBoundsException here.
            FBKResultType currentType = FBKResultType.values()[type];

            if(currentType == FBKResultType.ResultFitList){
                m_apiBikeComputerCallBack.getNameList(object,FBKApiBikeComputer.this);
            }else if(currentType == FBKResultType.ResultRecordData){
                m_apiBikeComputerCallBack.getFitFileData(object,FBKApiBikeComputer.this);
            }
        }
    };

    protected FBKApiBikeComputerCallBack m_apiBikeComputerCallBack;

    /**
     * Field initializers run before this body, so the anonymous controller callback already exists
     * when it is handed to the controller. Both callback references point to the same caller
     * object.
     */
    public FBKApiBikeComputer(Context context , FBKApiBikeComputerCallBack callBack) {
        m_managerController = new FBKManagerController(context,m_managerControllerCallBack);
        m_managerController.setDeviceType(FBKBleDeviceType.BleBikeComputer);
        m_apiBikeComputerCallBack = callBack;
        m_apiBaseCallBack = m_apiBikeComputerCallBack;
    }

    public void setUTC(Date date){
        // The int sent is the constant's position in FBKBikeComputerCmd, so the enum's order
        // defines the command ids.
        int type = FBKBikeComputerCmd.BikeComputerCmdSetTime.ordinal();
        m_managerController.receiveApiCmd(type,date);
    }

    public void getFitNameList(){
        int type = FBKBikeComputerCmd.BikeComputerCmdGetFitList.ordinal();
        // The list request takes no argument, so an empty string is sent as the payload.
        m_managerController.receiveApiCmd(type,"");
    }

    public void getFitFile(String fileName){
        int type = FBKBikeComputerCmd.BikeComputerCmdGetFitFile.ordinal();
        m_managerController.receiveApiCmd(type,fileName);
    }

    /**
     * Exactly one of three delete commands is chosen from type, and fileName is sent unchanged. A
     * null or unmatched type sends nothing.
     */
    public void deleteFitFile(String fileName,FBKDeleteFitType type){
        if(type == FBKDeleteFitType.DeleteFitTypeFile){
            int path = FBKBikeComputerCmd.BikeComputerCmdDeleteFit.ordinal();
            m_managerController.receiveApiCmd(path,fileName);
        }else if(type == FBKDeleteFitType.DeleteFitTypeRecord){
            int path = FBKBikeComputerCmd.BikeComputerCmdDeleteFitHis.ordinal();
            m_managerController.receiveApiCmd(path,fileName);
        }else if(type == FBKDeleteFitType.DeleteFitTypeFileAndRecord){
            int path = FBKBikeComputerCmd.BikeComputerCmdDeleteFitAll.ordinal();
            m_managerController.receiveApiCmd(path,fileName);
        }
    }

    public void setFitTimeZone(int zone){
        int type = FBKBikeComputerCmd.BikeComputerCmdSetZone.ordinal();
        // The time-zone value goes to the controller as a raw int, with no range check here.
        m_managerController.receiveApiCmd(type,zone);
    }
}
