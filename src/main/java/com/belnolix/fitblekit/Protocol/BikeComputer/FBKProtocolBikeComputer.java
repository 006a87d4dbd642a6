package com.belnolix.fitblekit.Protocol.BikeComputer;

import android.bluetooth.BluetoothGattCharacteristic;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The bike computer's protocol. Commands go out as private frames whose key is the
 * FBKBikeComputerCmd ordinal plus one (a file name as its UTF-8 bytes, the time zone in one signed
 * byte). The FIT name list (names separated by commas) and a FIT file come back over several
 * frames under the key of their request (FBKProtocolBase.joinFrames).
 */
public class FBKProtocolBikeComputer extends FBKProtocolBase {
    public FBKProtocolBikeComputer(FBKProtocolBaseCallBack callBack) {
        m_protocolBaseCallBack = callBack;
    }

    @Override
    public void receiveApiCmd(int cmdNumber, Object value) {
        writeCommand(cmdNumber, valueBytes(value, 1));
    }

    @Override
    public void receiveBleData(BluetoothGattCharacteristic characteristic) {
        byte[] frame = characteristic.getValue();
        if (analyticalDeviceInfo(characteristic) || !FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.UUID_COMMON_NOTIFY)
                || !checkFrame(frame)) {
            return;
        }
        int key = frame[0] & 0xff;
        if (key != FBKBikeComputerCmd.BikeComputerCmdGetFitList.ordinal() + 1 && key != FBKBikeComputerCmd.BikeComputerCmdGetFitFile.ordinal() + 1) {
            return;
        }
        byte[] data = joinFrames(frame);
        if (data == null) {
            return;
        }
        if (key == FBKBikeComputerCmd.BikeComputerCmdGetFitFile.ordinal() + 1) {
            m_protocolBaseCallBack.analyticalBleData(data, FBKResultType.ResultRecordData.ordinal(), this);
            return;
        }
        String names = new String(data, StandardCharsets.UTF_8);
        List<String> nameList = names.isEmpty() ? new ArrayList<>() : new ArrayList<>(Arrays.asList(names.split(",")));
        m_protocolBaseCallBack.analyticalBleData(nameList, FBKResultType.ResultFitList.ordinal(), this);
    }
}
