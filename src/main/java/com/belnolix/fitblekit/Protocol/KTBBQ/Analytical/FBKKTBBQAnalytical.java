/*
 * Parses notifications from a barbecue thermometer over Bluetooth LE and hands each decoded result
 * to the callback given at construction. receiveBleData picks a decoder by characteristic UUID.
 * Frames on the thermometer notify UUID must pass an additive checksum and are then split by their
 * first (key) byte into acknowledgements, single-value replies and the six-channel real-time
 * temperature frame. Frames on the common notify UUID go to OTAInfoData, which decodes MAC and
 * version replies. Each reply key is one above the request key built in FBKKTBBQCmd, such as 0x01
 * to 0x02 or 0x14 to 0x15.
 */
package com.belnolix.fitblekit.Protocol.KTBBQ.Analytical;

import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.belnolix.fitblekit.Ble.FBKBleDevice.FBKBleUuids;
import com.belnolix.fitblekit.Protocol.KTBBQ.Parameter.FBKKTBBQResultValue;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FBKKTBBQAnalytical {
    private static final String TAG = FBKKTBBQAnalytical.class.getSimpleName();
    /**
     * Receives every decoded result on the caller's own thread, always with this analyser as the
     * last argument; it is called without a null check, so it must be set.
     */
    private FBKKTBBQAnalyCallBack m_KTBBQAnalyCallBack;

    public FBKKTBBQAnalytical(FBKKTBBQAnalyCallBack m_KTBBQAnalyCallBack) {
        this.m_KTBBQAnalyCallBack = m_KTBBQAnalyCallBack;
    }

    /**
     * Data from any other characteristic is ignored with no callback, and frames with an unknown
     * key also produce nothing.
     */
    public void receiveBleData(BluetoothGattCharacteristic characteristic) {
        /** 烤肉温度计数据解析 starting. */
        if (FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.UUID_KTBBQ_NOTIFY)) {
            // Bytes are read at fixed offsets for each key, so a frame must hold at least as many
            // bytes as its branch reads.
            byte[] cm_byte_value = characteristic.getValue();

            /** 数据校验. */
            int i_value = cm_byte_value[cm_byte_value.length-1]&0x0ff;
            // The last byte must equal the low 8 bits of the sum of all earlier bytes taken
            // unsigned, for example 02 01 01 gives 0x04; on a mismatch the frame is logged and
            // dropped.
            int i_check_num = 0;
            for (int i = 0; i<cm_byte_value.length-1; i++) {
                i_check_num += cm_byte_value[i]&0x0ff;
            }
            if (i_value!=(i_check_num%0x100)) {
                Log.e(TAG, "数据校验失败！！！");
                return;
            }

            /** 检验成功之后的数据解析.*/
            int i_key_num = cm_byte_value[0]&0x0ff;

            // The acknowledgement branches fill unused fields with -1 and set status true, so
            // callers can tell them apart only by the result enum.
            if (i_key_num==0x02) {  // 设置当前通道和温度上下限报警值确认帧数据解析.
                int i_channel_id = cm_byte_value[1]&0x0ff;
                int i_status = cm_byte_value[2]&0x0ff;
                FBKKTBBQResultValue cm_BBQCurCh = new FBKKTBBQResultValue();
                cm_BBQCurCh.setChannelId(i_channel_id);
                cm_BBQCurCh.setAlarmNo(-1);
                cm_BBQCurCh.setValue(-1);
                // Byte 2 maps 0 to a lower limit (max false) and any other value to an upper
                // limit, the same encoding setBBQTemperature sends as valueStatus.
                cm_BBQCurCh.setMax(true);
                if (i_status==0) {
                    cm_BBQCurCh.setMax(false);
                }
                cm_BBQCurCh.setStatus(true);
                cm_BBQCurCh.setResultNo(FBKKTBBQResultEnum.BBQTemAck);
                /** 传递设置当前通道和温度上下限报警值确认帧数据解析结果. */
                m_KTBBQAnalyCallBack.KTBBQAnalyticalData(cm_BBQCurCh, FBKKTBBQResultEnum.BBQTemAck, this);
            } else if (i_key_num==0x04) { // 设置当前通道烤肉时长确认帧数据解析.
                int i_channel_id = cm_byte_value[1]&0x0ff;
                FBKKTBBQResultValue cm_BBQTime = new FBKKTBBQResultValue();
                cm_BBQTime.setChannelId(i_channel_id);
                cm_BBQTime.setAlarmNo(-1);
                cm_BBQTime.setValue(-1);
                cm_BBQTime.setMax(true);
                cm_BBQTime.setStatus(true);
                cm_BBQTime.setResultNo(FBKKTBBQResultEnum.BBQTimeAck);
                /** 传递设置当前通道烤肉时长确认帧数据解析结果. */
                m_KTBBQAnalyCallBack.KTBBQAnalyticalData(cm_BBQTime, FBKKTBBQResultEnum.BBQTimeAck, this);
            } else if (i_key_num==0x06) { // 设置当前温度单位确认帧数据解析.
                int i_channel_id = cm_byte_value[1]&0x0ff;
                FBKKTBBQResultValue cm_BBQUnit = new FBKKTBBQResultValue();
                cm_BBQUnit.setChannelId(i_channel_id);
                cm_BBQUnit.setAlarmNo(-1);
                cm_BBQUnit.setValue(-1);
                cm_BBQUnit.setMax(true);
                cm_BBQUnit.setStatus(true);
                cm_BBQUnit.setResultNo(FBKKTBBQResultEnum.BBQUnitAck);
                /** 传递设置当前温度单位确认帧数据解析结果. */
                m_KTBBQAnalyCallBack.KTBBQAnalyticalData(cm_BBQUnit, FBKKTBBQResultEnum.BBQUnitAck, this);
            } else if (i_key_num==0x09) { // 获取当前通道当前温度单位反馈帧数据解析.
                int i_channel_id = cm_byte_value[1]&0x0ff;
                int i_status = cm_byte_value[2]&0x0ff;
                FBKKTBBQResultValue cm_BBQUnit = new FBKKTBBQResultValue();
                cm_BBQUnit.setChannelId(i_channel_id);
                cm_BBQUnit.setAlarmNo(-1);
                // Unlike the acknowledgements, the unit reply puts the raw unit byte into value.
                cm_BBQUnit.setValue(i_status);
                cm_BBQUnit.setMax(true);
                cm_BBQUnit.setStatus(true);
                cm_BBQUnit.setResultNo(FBKKTBBQResultEnum.BBQGetUnit);
                /** 传递获取当前通道当前温度单位反馈帧数据解析结果. */
                m_KTBBQAnalyCallBack.KTBBQAnalyticalData(cm_BBQUnit, FBKKTBBQResultEnum.BBQGetUnit, this);
            } else if (i_key_num==0x0b) { // 请求获取当前通道当前温度上下限上限温度反馈帧数据解析.
                int i_channel_id = cm_byte_value[1]&0x0ff;
                int i_status = cm_byte_value[2]&0x0ff;
                // Bytes 3 and 4 form a big-endian 16-bit word read as two's complement, for
                // example FF 38 gives 65336, minus 65536 gives -200, which matches the encoding in
                // setBBQTemperature.
                i_value = (cm_byte_value[3]&0x0ff)*256 + (cm_byte_value[4]&0x0ff);
                if (i_value>32768) {
                    i_value = i_value - 65536;
                }
                FBKKTBBQResultValue cm_BBQTem = new FBKKTBBQResultValue();
                cm_BBQTem.setChannelId(i_channel_id);
                cm_BBQTem.setAlarmNo(-1);
                cm_BBQTem.setValue(i_value);
                cm_BBQTem.setMax(true);
                if (i_status==0) {
                    cm_BBQTem.setMax(false);
                }
                cm_BBQTem.setStatus(true);
                cm_BBQTem.setResultNo(FBKKTBBQResultEnum.BBQGetTem);
                /** 传递获取当前通道当前温度上下限上限温度反馈帧数据解析结果. */
                m_KTBBQAnalyCallBack.KTBBQAnalyticalData(cm_BBQTem, FBKKTBBQResultEnum.BBQGetTem, this);
            } else if (i_key_num==0x0d) { // 当前通道当前温度上下限数据删除确认帧数据解析.
                int i_channel_id = cm_byte_value[1]&0x0ff;
                int i_status = cm_byte_value[2]&0x0ff;
                FBKKTBBQResultValue cm_BBQTem = new FBKKTBBQResultValue();
                cm_BBQTem.setChannelId(i_channel_id);
                cm_BBQTem.setAlarmNo(-1);
                cm_BBQTem.setValue(-1);
                cm_BBQTem.setMax(true);
                if (i_status==0) {
                    cm_BBQTem.setMax(false);
                }
                cm_BBQTem.setStatus(true);
                cm_BBQTem.setResultNo(FBKKTBBQResultEnum.BBQDeleteTem);
                /** 传递当前通道当前温度上下限数据删除确认帧数据解析结果. */
                m_KTBBQAnalyCallBack.KTBBQAnalyticalData(cm_BBQTem, FBKKTBBQResultEnum.BBQDeleteTem, this);
            } else if (i_key_num==0x0f) { // 报警预准备确认帧数据解析.
                FBKKTBBQResultValue cm_BBQReadyAlarm = new FBKKTBBQResultValue();
                cm_BBQReadyAlarm.setChannelId(-1);
                cm_BBQReadyAlarm.setAlarmNo(-1);
                cm_BBQReadyAlarm.setValue(-1);
                cm_BBQReadyAlarm.setMax(true);
                cm_BBQReadyAlarm.setStatus(true);
                cm_BBQReadyAlarm.setResultNo(FBKKTBBQResultEnum.BBQReadyAlarm);
                /** 传递报警预准备确认帧数据解析结果. */
                m_KTBBQAnalyCallBack.KTBBQAnalyticalData(cm_BBQReadyAlarm, FBKKTBBQResultEnum.BBQReadyAlarm, this);
            } else if (i_key_num==0x11) { // 设置或删除烤肉报警数据确认帧数据解析.
                // Byte 1 echoes the set/delete flag sent by setAlarmTime: 0 reports a delete, and
                // any other value reports a set.
                int i_type = cm_byte_value[1]&0x0ff;
                FBKKTBBQResultValue cm_BBQDeleteAlarm = new FBKKTBBQResultValue();
                cm_BBQDeleteAlarm.setChannelId(-1);
                cm_BBQDeleteAlarm.setAlarmNo(-1);
                cm_BBQDeleteAlarm.setValue(cm_byte_value[2]&0x0ff);
                cm_BBQDeleteAlarm.setMax(true);
                cm_BBQDeleteAlarm.setStatus(true);
                if (i_type==0x00) {
                    cm_BBQDeleteAlarm.setResultNo(FBKKTBBQResultEnum.BBQDeleteAlarm);
                    /** 传递删除烤肉报警数据帧数据解析结果. */
                    m_KTBBQAnalyCallBack.KTBBQAnalyticalData(cm_BBQDeleteAlarm, FBKKTBBQResultEnum.BBQDeleteAlarm, this);
                } else {
                    cm_BBQDeleteAlarm.setResultNo(FBKKTBBQResultEnum.BBQSetAlarm);
                    /** 传递设置烤肉报警数据帧数据解析结果. */
                    m_KTBBQAnalyCallBack.KTBBQAnalyticalData(cm_BBQDeleteAlarm, FBKKTBBQResultEnum.BBQSetAlarm, this);
                }
            } else if (i_key_num==0x13) { // 获取已设置报警数据反馈帧数据解析.
                int i_alarm_id = cm_byte_value[1]&0x0ff;
                // The alarm time is a big-endian unsigned 16-bit value, for example 0E 10 gives
                // 3600.
                int i_time = (cm_byte_value[2]&0x0ff)*256 + (cm_byte_value[3]&0x0ff);
                FBKKTBBQResultValue cm_BBQGetAlarmTime = new FBKKTBBQResultValue();
                cm_BBQGetAlarmTime.setChannelId(-1);
                cm_BBQGetAlarmTime.setAlarmNo(i_alarm_id);
                cm_BBQGetAlarmTime.setValue(i_time);
                cm_BBQGetAlarmTime.setMax(true);
                cm_BBQGetAlarmTime.setStatus(true);
                cm_BBQGetAlarmTime.setResultNo(FBKKTBBQResultEnum.BBQGetAlarm);
                /** 传递获取已设置报警数据反馈帧数据解析结果. */
                m_KTBBQAnalyCallBack.KTBBQAnalyticalData(cm_BBQGetAlarmTime, FBKKTBBQResultEnum.BBQGetAlarm, this);
            } else if (i_key_num==0x15) { // 当前烤肉通道时长反馈帧数据解析.
                int i_channel_id = cm_byte_value[1]&0x0ff;
                // The channel time is a big-endian 32-bit value in bytes 2 to 5, the layout
                // setBBQTime writes.
                int i_time = (cm_byte_value[2]&0x0ff)*0x1000000 + (cm_byte_value[3]&0x0ff)*0x10000
                        + (cm_byte_value[4]&0x0ff)*0x100 + (cm_byte_value[5]&0x0ff);
                FBKKTBBQResultValue cm_BBQChannelTime = new FBKKTBBQResultValue();
                cm_BBQChannelTime.setChannelId(i_channel_id);
                cm_BBQChannelTime.setAlarmNo(-1);
                cm_BBQChannelTime.setValue(i_time);
                cm_BBQChannelTime.setMax(true);
                cm_BBQChannelTime.setStatus(true);
                cm_BBQChannelTime.setResultNo(FBKKTBBQResultEnum.BBQGetChannelTime);
                /** 传递当前烤肉通道时长反馈帧数据解析结果. */
                m_KTBBQAnalyCallBack.KTBBQAnalyticalData(cm_BBQChannelTime, FBKKTBBQResultEnum.BBQGetChannelTime, this);
            } else if (i_key_num==0x07) { // 六路温度实时数据反馈帧数据解析.
                // Needs one key byte, six 2-byte words and a power byte (14 bytes before the
                // checksum); shorter frames are silently skipped.
                if (cm_byte_value.length>=14) {
                    List<FBKKTBBQResultValue> cm_BBQDeviceTempList = new ArrayList<>();
                    for (int i = 0; i < 6; i++) {
                        // Word i is bytes 2i+1 and 2i+2, big-endian, so the six channels take
                        // bytes 1 to 12.
                        int i_real_hex = ((cm_byte_value[i * 2+1]&0x0ff)<<8) + (cm_byte_value[i * 2+2]&0x0ff);
                        // The getIntBit arguments select bit ranges of the word: 13–15 channel,
                        // 10–12 alarm, 9 status, 7–8 protocol, with the reading in bits 0–8.
                        int i_real_channel_id = FBKSpliceBle.getIntBit(i_real_hex, 13, 15);
                        int i_real_alarm_id = FBKSpliceBle.getIntBit(i_real_hex, 10, 12);
                        int i_real_status = FBKSpliceBle.getIntBit(i_real_hex, 9, 9);
                        int i_real_protocol = FBKSpliceBle.getIntBit(i_real_hex, 7, 8);
                        int i_real_low_value = FBKSpliceBle.getIntBit(i_real_hex, 0, 6);
                        int i_real_value = FBKSpliceBle.getIntBit(i_real_hex, 0, 8);
                        // Protocol value 3 marks a negative reading: only the 7 low bits are used
                        // as the magnitude and the sign is flipped, for example 0x05 gives -5.
                        if (i_real_protocol==3) {
                            i_real_value = 0 - i_real_low_value;
                        }
                        FBKKTBBQResultValue cm_BBQDeviceTemp = new FBKKTBBQResultValue();
                        cm_BBQDeviceTemp.setChannelId(i_real_channel_id);
                        cm_BBQDeviceTemp.setAlarmNo(i_real_alarm_id);
                        cm_BBQDeviceTemp.setValue(i_real_value);
                        cm_BBQDeviceTemp.setResultNo(FBKKTBBQResultEnum.BBQRealData);
                        if (i_real_status==1) {
                            cm_BBQDeviceTemp.setStatus(true);
                        } else {
                            cm_BBQDeviceTemp.setStatus(false);
                        }
                        cm_BBQDeviceTempList.add(cm_BBQDeviceTemp);
                    }
                    // Byte 13 is passed through as the power figure, sent as a decimal string.
                    int i_power = cm_byte_value[13]&0x0ff;

                    // This result alone is a map rather than a result object: "value" holds the
                    // six-entry list and "power" holds the string.
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("value", cm_BBQDeviceTempList);
                    map.put("power", String.valueOf(i_power));

                    /** 传递请求六路实时温度数据反馈帧数据解析结果. */
                    m_KTBBQAnalyCallBack.KTBBQAnalyticalData(map, FBKKTBBQResultEnum.BBQRealData, this);
                }
            }
        }
        /** 烤肉温度计数据解析 Ending. */

        /** OTA升级数据解析 starting. */
        else if (FBKSpliceBle.compareUuid(characteristic.getUuid(), FBKBleUuids.UUID_COMMON_NOTIFY09)) {
            // These frames skip the checksum test done above and go straight to OTAInfoData.
            byte[] value = characteristic.getValue();
            /** 接收MAC地址，固件，硬件，软件版本回应. */
            OTAInfoData(value);
        }
        /** OTA升级数据解析 Ending. */
    }

    /** 获取MAC地址，固件，硬件，软件版本解析的数据返回. */
    public void OTAInfoData(byte[] value) {
        // Only frames whose header byte is 0xd2 are decoded; the key at index 2 matches the third
        // byte of getMacAddress (0x80) or getDeviceVersion (0x81).
        int i_head = value[0]&0x0ff;
        if (i_head==0xd2) {
            int i_key_num = value[2]&0x0ff;
            if (i_key_num==0x80) {
                // Bytes 4 to 9 hold the MAC, so the frame must be longer than 10 bytes; shorter
                // replies are ignored.
                if (value.length>10) {
                    String str_mac = "";
                    String str_ota_mac = "";
                    // Each MAC byte becomes two lowercase hex digits, for example 0x0a gives "0a",
                    // giving a 12-character string with no separators.
                    for (int i = 4; i<10; i++) {
                        int i_low_mac = value[i] & 0xFF;
                        String str_low_mac = Integer.toHexString(i_low_mac & 0xFF);
                        if (str_low_mac.length()==1) {
                            str_low_mac = "0" + str_low_mac;
                        }
                        str_mac = str_mac + str_low_mac;

                        // The OTA MAC copies the MAC but adds one to its last byte, wrapping 0xff
                        // to 00, so ...3a gives ...3b.
                        if (i==9) {
                            if (i_low_mac==0xff) {
                                i_low_mac = 0;
                            } else {
                                i_low_mac = i_low_mac + 1;
                            }
                            str_low_mac = Integer.toHexString(i_low_mac & 0xFF);
                            if (str_low_mac.length()==1) {
                                str_low_mac = "0" + str_low_mac;
                            }
                            str_ota_mac = str_ota_mac + str_low_mac;
                        } else {
                            str_ota_mac = str_ota_mac + str_low_mac;
                        }
                    }
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("macString", str_mac);
                    map.put("OTAMacString", str_ota_mac);

                    /** 传递当前设备MAC地址解析的数据返回. */
                    m_KTBBQAnalyCallBack.KTBBQAnalyticalData(map, FBKKTBBQResultEnum.BBQDeviceMac, this);
                }
            } else if (i_key_num==0x81) {
                // Three version triples sit in bytes 4 to 12, so at least 13 bytes are required.
                if (value.length>12) {
                    Map<String, String> map = new HashMap<String, String>();
                    // Triple i starts at byte 4+3i and becomes "V" plus three decimal parts, for
                    // example 1,2,3 gives "V1.2.3", in the order hardware, firmware, software.
                    for (int i = 0; i<3; i++) {
                        int i_value1 = value[4+i * 3] & 0xFF;
                        int i_value2 = value[4+i * 3 + 1] & 0xFF;
                        int i_value3 = value[4+i * 3 + 2] & 0xFF;

                        String str = "V" + i_value1 + "." + i_value2 + "." + i_value3;
                        if (i==0) {
                            map.put("hardwareVersion", str);
                        } else if (i==1) {
                            map.put("firmwareVersion", str);
                        } else if (i==2) {
                            map.put("softwareVersion", str);
                        }
                    }
                    /** 传递当前设备硬件，固件，软件版本解析的数据返回. */
                    m_KTBBQAnalyCallBack.KTBBQAnalyticalData(map, FBKKTBBQResultEnum.BBQDeviceVersion, this);
                }
            }
        }
    }
}
