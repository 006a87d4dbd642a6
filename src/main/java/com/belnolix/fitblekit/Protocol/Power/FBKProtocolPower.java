package com.belnolix.fitblekit.Protocol.Power;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;

/**
 * The power meter's protocol. Its one command asks the Cycling Power Control Point (0x2A66) for
 * the factory calibration data (op code 0x0F, Request Factory Calibration Date).
 */
public class FBKProtocolPower extends FBKProtocolBase {
    public FBKProtocolPower(FBKProtocolBaseCallBack callBack) {
        m_protocolBaseCallBack = callBack;
    }

    @Override
    public void receiveApiCmd(int cmdNumber, Object value) {
        if (cmdNumber == PowerCmdNumber.GetCalibrationData.ordinal()) {
            m_protocolBaseCallBack.writeCmdData(new byte[]{0x0F}, FBKBleUuids.POWER_WRITE_NOTIFY_UUID, this);
        }
    }
}
