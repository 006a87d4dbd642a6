/*
 * Builds the request frames sent to the barbecue thermometer, each as a new byte array. The first
 * byte is the command key, the fields taken from FBKKTBBQCmdValue follow, and the last byte is a
 * checksum. The checksum is the low 8 bits of the sum of the earlier bytes. The OTA-style requests
 * start with 0xA2 and carry their key in byte 2, which is the byte the reply parser checks.
 */
package com.belnolix.fitblekit.Protocol.KTBBQ.Command;

import com.belnolix.fitblekit.Protocol.KTBBQ.Parameter.FBKKTBBQCmdValue;

public class FBKKTBBQCmd {

    private static final String TAG = FBKKTBBQCmd.class.getSimpleName();

    /** 获取MAC Address. */
    public byte[] getMacAddress() {
        // 0xA2, 0x04, 0x80 with checksum 162+4+128=294, giving 0x26; the reply is decoded by
        // OTAInfoData under key 0x80.
        byte[] bytes = {-94,4,-128,0};

        int i_num = 0;
        for (int i = 0; i<bytes.length-1; i++) {
            // The bytes are summed as signed values, but the (byte) cast keeps only the low 8
            // bits, so the result equals the unsigned sum mod 256: -218 here casts to 38.
            i_num = i_num + bytes[i];
        }
        bytes[3] = (byte)(i_num % 256);

        return bytes;
    }

    /** 获取设备硬件版本，固件版本，软件版本. */
    public byte[] getDeviceVersion() {
        // Same frame as getMacAddress with key 0x81, checksum 295 mod 256 = 0x27.
        byte[] bytes = {-94,4,-127,0};

        int i_num = 0;
        for (int i = 0; i<bytes.length-1; i++) {
            i_num = i_num + bytes[i];
        }
        bytes[3] = (byte)(i_num % 256);

        return bytes;
    }

    public byte[] enterOTAMode() {
        // Key byte 0x01 under the same 0xA2 header, checksum 167; no reply decoder for it appears
        // in the analyser.
        byte[] bytes = {-94,4,1,0};

        int i_num = 0;
        for (int i = 0; i<bytes.length-1; i++) {
            i_num = i_num + bytes[i];
        }
        bytes[3] = (byte)(i_num % 256);

        return bytes;
    }

    /**
     * 设置当前通道和温度上下限报警值.
     * value = 当前通道的温度值
     * channelId = 当前选择通道的ID
     * valueStatus =1-上限，0-下限
     * */
    public byte[] setBBQTemperature(FBKKTBBQCmdValue cm_BBQDeviceCmd) {
        // A negative temperature is stored as its 16-bit two's complement, for example -200
        // becomes 65336, sent as FF 38.
        int i_value = cm_BBQDeviceCmd.getValue();
        if (i_value<0) {
            i_value = i_value + 0x10000;
        }
        byte[] cm_bytes = new byte[6];
        cm_bytes[0] = 0x01;
        cm_bytes[1] = (byte)cm_BBQDeviceCmd.getChannelId();
        cm_bytes[2] = (byte)cm_BBQDeviceCmd.getValueStatus();
        cm_bytes[3] = (byte)(i_value / 256);
        cm_bytes[4] = (byte)(i_value % 256);
        cm_bytes[5] = 0x00;

        int i_num = 0;
        // The loop also adds the last slot, which is still 0 at this point, so the sum matches the
        // receiver's rule of summing all bytes before the checksum.
        for (int i = 0; i<cm_bytes.length; i++) {
            i_num = i_num + cm_bytes[i];
        }
        cm_bytes[5] = (byte)(i_num % 256);

        return cm_bytes;
    }

    /**
     * 设置当前通道烤肉时长值.
     * value = 时长值
     * */
    public byte[] setBBQTime(FBKKTBBQCmdValue cm_BBQDeviceCmd) {
        int i_value = cm_BBQDeviceCmd.getValue();
        byte[] cm_bytes = new byte[7];
        cm_bytes[0] = 0x03;
        cm_bytes[1] = (byte)cm_BBQDeviceCmd.getChannelId();
        // Writes the duration big-endian over four bytes, for example 3600 gives 00 00 0E 10.
        cm_bytes[2] = (byte)(i_value / 0x1000000);
        cm_bytes[3] = (byte)((i_value % 0x1000000) / 0x10000);
        cm_bytes[4] = (byte)((i_value % 0x10000) / 0x100);
        cm_bytes[5] = (byte)(i_value % 0x100);
        cm_bytes[6] = 0x00;

        int i_num = 0;
        for (int i = 0; i<cm_bytes.length; i++) {
            i_num = i_num + cm_bytes[i];
        }
        cm_bytes[6] = (byte)(i_num % 256);

        return cm_bytes;
    }

    /**
     * 设置当前温度单位
     * */
    public byte[] setBBQUnit(FBKKTBBQCmdValue cm_BBQDeviceCmd) {
        int i_value = cm_BBQDeviceCmd.getValue();
        byte[] cm_bytes = new byte[4];
        cm_bytes[0] = 0x05;
        cm_bytes[1] = (byte)cm_BBQDeviceCmd.getChannelId();
        // Only the low byte of value is sent as the unit code.
        cm_bytes[2] = (byte)i_value;
        cm_bytes[3] = 0x00;

        int i_num = 0;
        for (int i = 0; i<cm_bytes.length; i++) {
            i_num = i_num + cm_bytes[i];
        }
        cm_bytes[3] = (byte)(i_num % 256);

        return cm_bytes;
    }

    /**
     * 获取当前温度单位
     * */
    public byte[] getBBQUnit(FBKKTBBQCmdValue cm_BBQDeviceCmd) {
        int i_value = cm_BBQDeviceCmd.getValue();
        byte[] cm_bytes = new byte[4];
        cm_bytes[0] = 0x08;
        cm_bytes[1] = (byte)cm_BBQDeviceCmd.getChannelId();
        // Carries value in byte 2 like setBBQUnit, but key 0x08 asks for the unit, which comes
        // back in frame 0x09.
        cm_bytes[2] = (byte)i_value;
        cm_bytes[3] = 0x00;

        int i_num = 0;
        for (int i = 0; i<cm_bytes.length; i++) {
            i_num = i_num + cm_bytes[i];
        }
        cm_bytes[3] = (byte)(i_num % 256);

        return cm_bytes;
    }

    /** 获取当前通道当前温度上下限设定温度. */
    public byte[] getBBQTempurature(FBKKTBBQCmdValue cm_BBQDeviceCmd) {
        byte[] cm_bytes = new byte[4];
        cm_bytes[0] = 0x0a;
        cm_bytes[1] = (byte)cm_BBQDeviceCmd.getChannelId();
        // valueStatus selects the limit (1 upper, 0 lower), and the reply 0x0b echoes it in byte
        // 2.
        cm_bytes[2] = (byte)cm_BBQDeviceCmd.getValueStatus();
        cm_bytes[3] = 0x00;

        int i_num = 0;
        for (int i = 0; i<cm_bytes.length; i++) {
            i_num = i_num + cm_bytes[i];
        }
        cm_bytes[3] = (byte)(i_num % 256);

        return cm_bytes;
    }

    /** 删除当前通道当前温度上下限设定温度. */
    public byte[] deleteBBQTempurature(FBKKTBBQCmdValue cm_BBQDeviceCmd) {
        byte[] cm_bytes = new byte[4];
        cm_bytes[0] = 0x0c;
        cm_bytes[1] = (byte)cm_BBQDeviceCmd.getChannelId();
        cm_bytes[2] = (byte)cm_BBQDeviceCmd.getValueStatus();
        cm_bytes[3] = 0x00;

        int i_num = 0;
        for (int i = 0; i<cm_bytes.length; i++) {
            i_num = i_num + cm_bytes[i];
        }
        cm_bytes[3] = (byte)(i_num % 256);

        return cm_bytes;
    }

    /** 报警预准备. */
    public byte[] readyAlarm(FBKKTBBQCmdValue cm_BBQDeviceCmd) {
        int i_value = cm_BBQDeviceCmd.getValue();
        byte[] cm_bytes = new byte[3];
        cm_bytes[0] = 0x0e;
        // Only the low byte of value is sent; the reply 0x0f carries no fields.
        cm_bytes[1] = (byte)i_value;
        cm_bytes[2] = 0x00;

        int i_num = 0;
        for (int i = 0; i<cm_bytes.length; i++) {
            i_num = i_num + cm_bytes[i];
        }
        cm_bytes[2] = (byte)(i_num % 256);

        return cm_bytes;
    }

    /**
     * 设置烤肉报警数据 or 删除烤肉报警数据.
     * valueStatus=0 -> 删除
     * valueStatus=1 -> 设置
     * */
    public byte[] setAlarmTime(FBKKTBBQCmdValue cm_BBQDeviceCmd) {
        int i_value = cm_BBQDeviceCmd.getValue();
        byte[] cm_bytes = new byte[5];
        cm_bytes[0] = 0x10;
        // The analyser reports a 0 flag in the reply as a delete and any other value as a set.
        cm_bytes[1] = (byte)cm_BBQDeviceCmd.getValueStatus();
        // The alarm value is written big-endian over two bytes, so only values 0 to 65535 survive
        // intact.
        cm_bytes[2] = (byte)(i_value / 256);
        cm_bytes[3] = (byte)(i_value % 256);
        cm_bytes[4] = 0x00;

        int i_num = 0;
        for (int i = 0; i<cm_bytes.length; i++) {
            i_num = i_num + cm_bytes[i];
        }
        cm_bytes[4] = (byte)(i_num % 256);

        return cm_bytes;
    }

    /** 获取已经设置报警数据. */
    public byte[] getAlarmTime(FBKKTBBQCmdValue cm_BBQDeviceCmd) {
        int i_value = cm_BBQDeviceCmd.getValue();
        byte[] cm_bytes = new byte[3];
        cm_bytes[0] = 0x12;
        cm_bytes[1] = (byte)i_value;
        cm_bytes[2] = 0x00;

        int i_num = 0;
        for (int i = 0; i<cm_bytes.length; i++) {
            i_num = i_num + cm_bytes[i];
        }
        cm_bytes[2] = (byte)(i_num % 256);

        return cm_bytes;
    }

    /** 获得当前烤肉通道时长. */
    public byte[] getChannelTime(FBKKTBBQCmdValue cm_BBQDeviceCmd) {
        byte[] cm_bytes = new byte[4];
        // The reply 0x15 returns the channel and a 32-bit duration.
        cm_bytes[0] = 0x14;
        cm_bytes[1] = (byte)cm_BBQDeviceCmd.getChannelId();
        cm_bytes[2] = (byte)cm_BBQDeviceCmd.getValueStatus();
        cm_bytes[3] = 0x00;

        int i_num = 0;
        for (int i = 0; i<cm_bytes.length; i++) {
            i_num = i_num + cm_bytes[i];
        }
        cm_bytes[3] = (byte)(i_num % 256);

        return cm_bytes;
    }
}
