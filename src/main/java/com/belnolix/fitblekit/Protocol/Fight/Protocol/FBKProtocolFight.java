/*
 * Turns fight-sensor commands into outgoing frames and turns notifications on FIGHT_NOTIFY_UUID
 * into callback results. receiveApiCmd builds a payload only for a sandbag, sends an empty one
 * otherwise, and passes it with the command number to writeCommand. receiveBleData drops frames
 * from other characteristics or frames that fail checkFrame. It then branches on the first byte to
 * either a punch reading or a command acknowledgement.
 */
package com.belnolix.fitblekit.Protocol.Fight.Protocol;

import android.bluetooth.BluetoothGattCharacteristic;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;
import com.belnolix.fitblekit.Protocol.Fight.Command.FBKFightSandbag;
import com.belnolix.fitblekit.Protocol.Fight.Command.FightCmdNumber;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;

/**
 * The fight sensor's protocol; its results are FightResultNumber ordinals. Commands go out as
 * private frames whose key is the FightCmdNumber ordinal plus one (the sandbag as its weight and
 * height, 2 bytes each), and the sensor acks each with that key and its flag. Live punches come
 * with key 0x81.
 */
public class FBKProtocolFight extends FBKProtocolBase {
    public static final int KEY_FIGHT_INFO = 0x81;

    public FBKProtocolFight(FBKProtocolBaseCallBack callBack) {
        m_protocolBaseCallBack = callBack;
    }

    @Override
    public void receiveApiCmd(int cmdNumber, Object value) {
        // Enter-DFU and turn-off carry no data, so any value other than a sandbag, null included,
        // yields an empty payload.
        byte[] payload = new byte[0];
        if (value instanceof FBKFightSandbag) {
            FBKFightSandbag sandbag = (FBKFightSandbag) value;
            payload = new byte[4];
            // Weight fills payload bytes 0 and 1 and height fills bytes 2 and 3.
            System.arraycopy(intBytes(sandbag.getSandbagWeight(), 2), 0, payload, 0, 2);
            System.arraycopy(intBytes(sandbag.getSandbagHeight(), 2), 0, payload, 2, 2);
        }
        writeCommand(cmdNumber, payload);
    }

    @Override
    public void receiveBleData(BluetoothGattCharacteristic characteristic) {
        byte[] frame = characteristic.getValue();
        // Testing the UUID first means checkFrame never sees data from other characteristics.
        if (!FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.FIGHT_NOTIFY_UUID) || !checkFrame(frame)) {
            return;
        }
        // Masking with 0xff reads the key as 0 to 255, so 0x81 compares equal here instead of as
        // -127.
        int key = frame[0] & 0xff;
        // The last byte read is index 12. The 14-byte minimum leaves room for one trailing byte
        // after it, which is not parsed. A shorter 0x81 frame is ignored.
        if (key == KEY_FIGHT_INFO && frame.length >= 14) {
            FBKFightInfo info = new FBKFightInfo();
            info.setSortNo((int) readInt(frame, 1, 2));
            info.setPunchNumber((int) readInt(frame, 3, 2));
            info.setPunchPower((int) readInt(frame, 5, 2));
            info.setPunchSpeed((int) readInt(frame, 7, 2));
            info.setTimestamps((int) readInt(frame, 9, 4));
            m_protocolBaseCallBack.analyticalBleData(info, FightResultNumber.FightResultInfo.ordinal(), this);
        } else if (key >= 1 && key <= FightCmdNumber.values().length && frame.length >= 3) {
            // Key 1 maps to enter-DFU and key 2 to turn-off. The only other key in range, 3, maps
            // to set-sandbag.
            FightResultNumber result = key == FightCmdNumber.FightCmdEnterDfu.ordinal() + 1 ? FightResultNumber.FightResultEnterDfu
                    : key == FightCmdNumber.FightCmdTurnOffDevice.ordinal() + 1 ? FightResultNumber.FightResultTurnOffDevice
                    : FightResultNumber.FightResultSetSandbag;
            // The flag reports true only when its byte equals 1; any other value gives false.
            m_protocolBaseCallBack.analyticalBleData(frame[1] == 1, result.ordinal(), this);
        }
    }
}
