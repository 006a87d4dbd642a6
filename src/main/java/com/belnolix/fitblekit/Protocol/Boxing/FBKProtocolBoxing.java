package com.belnolix.fitblekit.Protocol.Boxing;

import android.bluetooth.BluetoothGattCharacteristic;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;
import com.belnolix.fitblekit.Protocol.Common.Analytical.FBKResultType;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The boxing sensor's protocol. Commands go out as private frames whose key is the FBKBoxingCmd
 * ordinal plus one (the axis zone as the x, y and z thresholds, 2 bytes each). On the common
 * notify come the switch ack, the records (over several frames) and live punches (key 0x81); on
 * the axis characteristic, lists of axis samples (key 0x82).
 */
public class FBKProtocolBoxing extends FBKProtocolBase {
    public static final int KEY_FIST_INFO = 0x81;
    public static final int KEY_AXIS_LIST = 0x82;

    public FBKProtocolBoxing(FBKProtocolBaseCallBack callBack) {
        m_protocolBaseCallBack = callBack;
    }

    @Override
    public void receiveApiCmd(int cmdNumber, Object value) {
        byte[] payload = valueBytes(value, 1);
        if (value instanceof FBKBoxingSet) {
            FBKBoxingSet set = (FBKBoxingSet) value;
            payload = new byte[6];
            System.arraycopy(intBytes(set.getXThreshold(), 2), 0, payload, 0, 2);
            System.arraycopy(intBytes(set.getYThreshold(), 2), 0, payload, 2, 2);
            System.arraycopy(intBytes(set.getZThreshold(), 2), 0, payload, 4, 2);
        }
        writeCommand(cmdNumber, payload);
    }

    @Override
    public void receiveBleData(BluetoothGattCharacteristic characteristic) {
        byte[] frame = characteristic.getValue();
        if (analyticalDeviceInfo(characteristic) || !checkFrame(frame)) {
            return;
        }
        int key = frame[0] & 0xff;
        int length = frame.length - 2;
        if (FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.BOX_NOTIFY_AXIS_UUID)) {
            if (key != KEY_AXIS_LIST || length < 6 || (length - 6) % 6 != 0) {
                return;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("sortNo", String.valueOf(readInt(frame, 1, 2)));
            map.put("timestamps", String.valueOf((int) readInt(frame, 3, 4)));
            map.put("axisDataList", axisList(frame, 7, (length - 6) / 6));
            m_protocolBaseCallBack.analyticalBleData(map, FBKResultType.FBKResultAxisList.ordinal(), this);
        } else if (FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.UUID_COMMON_NOTIFY)) {
            if (key == KEY_FIST_INFO && length >= 7) {
                m_protocolBaseCallBack.analyticalBleData(fistInfo(frame, 1), FBKResultType.ResultRTFistInfo.ordinal(), this);
            } else if (key == FBKBoxingCmd.BoxingCmdSetAxisSwitch.ordinal() + 1 && length >= 1) {
                m_protocolBaseCallBack.analyticalBleData(frame[1] == 1, FBKResultType.FBKResultBoxingAxisSwitch.ordinal(), this);
            } else if (key == FBKBoxingCmd.BoxingCmdGetTotalRecord.ordinal() + 1) {
                // Records of 11 bytes: the time (epoch seconds, 4 bytes), then a punch as live.
                byte[] records = joinFrames(frame);
                if (records == null || records.length % 11 != 0) {
                    return;
                }
                List<Map<String, String>> list = new ArrayList<>();
                for (int i = 0; i < records.length; i += 11) {
                    Map<String, String> record = fistInfo(records, i + 4);
                    record.put("timeStamps", String.valueOf(readInt(records, i, 4)));
                    list.add(record);
                }
                Map<String, Object> map = new HashMap<>();
                map.put("boxingRecord", list);
                m_protocolBaseCallBack.analyticalBleData(map, FBKResultType.ResultRecordData.ordinal(), this);
            }
        }
    }

    /**
     * A punch: its kind, power, speed (2 bytes each but the kind) and the punch count.
     */
    private static Map<String, String> fistInfo(byte[] data, int start) {
        Map<String, String> map = new HashMap<>();
        map.put("fistType", String.valueOf(readInt(data, start, 1)));
        map.put("fistPower", String.valueOf(readInt(data, start + 1, 2)));
        map.put("fistSpeed", String.valueOf(readInt(data, start + 3, 2)));
        map.put("fistNumber", String.valueOf(readInt(data, start + 5, 2)));
        return map;
    }
}
