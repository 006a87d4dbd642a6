/*
 * Static helpers for Bluetooth LE byte handling: hex and text conversions, finding the
 * manufacturer data in an advertising packet, reading a device address and sensor readings out of
 * that data, single-byte XOR, loose UUID matching, and bit-field extraction. bleMacAddress relies
 * on getIntBit to split each 16-bit sensor word. No method keeps state between calls.
 */
package com.belnolix.fitblekit.Tools;

import com.belnolix.fitblekit.Protocol.KTBBQ.Analytical.FBKKTBBQResultEnum;
import com.belnolix.fitblekit.Protocol.KTBBQ.Parameter.FBKKTBBQResultValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 关于java中的各种进制转换及计算
 */
public class FBKSpliceBle {

    public FBKSpliceBle(){

    }

    /**
     * bytes转换成String的方法（16进制）
     * @param bytes  raw数据
     * @return 转换后的String型的16进制数据
     */
    public static String bytesToHexString(byte[]  bytes)
    {
        if (bytes == null){
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer(bytes.length);
        String hexString;
        for (int i = 0; i < bytes.length; i++)
        {
            // Masking with 0xFF keeps negative bytes from printing as ffffffxx; single digits get
            // a leading 0, so {0x0A, 0xFF} gives "0AFF".
            hexString = Integer.toHexString(bytes[i] & 0xFF);
            if (hexString.length() < 2)
            {
                stringBuffer.append(0);
            }
            stringBuffer.append(hexString.toUpperCase());
        }
        return stringBuffer.toString();
    }

    /**
     * String转换成byte[]的方法，（16进制）
     * @param hexString  待转换的字符串
     * @return  转换后的byte[]型数据
     */
    public static byte[] hexStringToBytes(String hexString)
    {
        if (hexString == null)
        {
            return new byte[0];
        }

        // Each pair of characters makes one byte; a trailing odd character is ignored, and a
        // non-hex pair makes parseInt throw. "FF" parses as 255 and casts to -1.
        byte[] byteArray = new byte[hexString.length() / 2];

        for (int i = 0; i < byteArray.length; i++)
        {
            String subStr = hexString.substring(2 * i, 2 * i + 2);
            byteArray[i] = ((byte) Integer.parseInt(subStr, 16));
        }
        return byteArray;
    }

    /**
     * StringToASCII字符串转换成ALSICII
     * @param valueString  AsCII字符串
     * @return 转换后的ALSICII码
     */
    public static byte[] stringToAscii(String valueString)
    {
        // Uses the platform default charset, so the bytes match ASCII codes only for ASCII text.
        return valueString.getBytes();
    }

    /**
     * utf8 字符串转Unicode
     * @param inStr  待转换字符串
     * @return 转换后的byte[]数组
     */
    public static byte[] utf8ToUnicode(String inStr)
    {
        char[] myBuffer = inStr.toCharArray();
        String unicodeHex = "";

        for (int i = 0; i < myBuffer.length; i++)
        {
            // Each UTF-16 char becomes four hex digits and so two big-endian bytes: "A" gives
            // 0x00, 0x41; a character outside the basic plane yields two such units.
            String hexStr = Integer.toHexString(myBuffer[i]);
            while (hexStr.length() < 4)
            {
                hexStr = "0" + hexStr;
            }
            unicodeHex = unicodeHex + hexStr;
        }

        return hexStringToBytes(unicodeHex);
    }




    public static boolean compareByte(byte[] byte0, byte[] byte1){
        // A null array throws here; arrays of the same length with the same bytes in order return
        // true.
        boolean isEqual = byte0.length == byte1.length;
        if (!isEqual) {
            return false;
        }
        for (int i=0; i<byte0.length; i++){
            if (byte0[i] != byte1[i]) {
                return false;
            }
        }
        return isEqual;
    }

    /*
    * 解析设备的Mac地址
    * */
    public static Map<String,Object> bleMacAddress(byte[] ContentValue){

        if (ContentValue == null){
            return null;
        }

        if (ContentValue.length < 8){
            return null;
        }

        // Bytes 0 and 1 form a big-endian identifier; only the four listed values pass, and any
        // other returns null.
        int companyID1 = (ContentValue[0] & 0xff) << 8;
        int companyID2 = (ContentValue[1] & 0xff);

        int companyID = (companyID1) + companyID2;

        if (companyID != 0x0104 &&
                companyID != 0x0107 &&
                companyID != 0x0184 &&
                companyID != 0x0187){
            return null;
        }

        String macAddress = "";
        // Bytes 2 to 7 become six lowercase hex pairs joined by colons, in buffer order.
        for (int i=2; i<8; i++){
            String macStr = Integer.toHexString(ContentValue[i] & 0xFF);
            if (macStr.length() == 1){
                macAddress = macAddress + "0" + macStr;
            }else {
                macAddress = macAddress + macStr;
            }
            if (i != 7){
                macAddress = macAddress + ":";
            }
        }

        Map<String, Object> macDict = new HashMap<>();
        macDict.put("macAddress", macAddress);

        // Data of 21 bytes or more holds six 16-bit sensor words at bytes 8 to 19 and a power byte
        // at 20; 15 to 20 bytes hold three words at 8 to 13 and power at 14; shorter data yields
        // only the address.
        if (ContentValue.length >= 21){
            List<Object> valueArray = new ArrayList<Object>();
            for (int i=0; i<6; i++){
                int sensor1 = (ContentValue[i*2+8] & 0xff) << 8;
                int sensor2 = (ContentValue[i*2+9] & 0xff) ;
                int sensor = (sensor1 + sensor2);

                // Word layout: bits 13-15 channel, 10-12 alarm, 9 status, 0-8 value; e.g. 0x2A05
                // gives channel 1, alarm 2, status true, value 5.
                int channelID = getIntBit(sensor, 13, 15);
                int alarmNo = getIntBit(sensor, 10, 12);
                int statusBit = getIntBit(sensor, 9, 9);
                int value = getIntBit(sensor, 0, 8);

                FBKKTBBQResultValue sensorModel = new FBKKTBBQResultValue();
                sensorModel.setChannelId(channelID);
                sensorModel.setAlarmNo(alarmNo);
                sensorModel.setValue(value);
                sensorModel.setResultNo(FBKKTBBQResultEnum.BBQRealData);
                if (statusBit == 1){
                    sensorModel.setStatus(true);
                }else {
                    sensorModel.setStatus(false);
                }

                valueArray.add(sensorModel);
            }
            int power = (ContentValue[20] & 0xff) ;
            macDict.put("value", valueArray);
            macDict.put("power", String.valueOf(power));
        }else if (ContentValue.length >= 15){
            List<Object> valueArray = new ArrayList<Object>();
            for (int i=0; i<3; i++){
                int sensor1 = (ContentValue[i*2+8] & 0xff) << 8;
                int sensor2 = (ContentValue[i*2+9] & 0xff) ;
                int sensor = (sensor1 + sensor2);

                int channelID = getIntBit(sensor, 13, 15);
                int alarmNo = getIntBit(sensor, 10, 12);
                int statusBit = getIntBit(sensor, 9, 9);
                int value = getIntBit(sensor, 0, 8);

                FBKKTBBQResultValue sensorModel = new FBKKTBBQResultValue();
                sensorModel.setChannelId(channelID);
                sensorModel.setAlarmNo(alarmNo);
                sensorModel.setValue(value);
                sensorModel.setResultNo(FBKKTBBQResultEnum.BBQRealData);
                if (statusBit == 1){
                    sensorModel.setStatus(true);
                }else {
                    sensorModel.setStatus(false);
                }

                valueArray.add(sensorModel);
            }
            int power = (ContentValue[14] & 0xff) ;
            macDict.put("value", valueArray);
            macDict.put("power", String.valueOf(power));
        }

        return  macDict;
    }

    /*
    * advData 广播中，其中一个field类型为0xFF的数据，即为Manufacturer Data
    * */
    public static byte[] decodeManufacturerData(byte[] raw){
        if (raw == null){
            return null;
        }
        byte manufacturer[] = null;
        int length=raw.length;
        int pos = 0;
        while (pos < raw.length) {
            // Each advertising structure starts with a length byte that counts its type byte and
            // its data.
            int stLen = raw[pos]&0xFF;

            // A zero length, or one that would run past the end, moves the scan forward a single
            // byte to retry.
            if (stLen <= 0 || stLen + 1 > length || pos + stLen >= length) {
                pos = pos + 1;
                continue;
            }
            // For type 0xFF the stLen-1 bytes after the type are copied, e.g. 05 FF 01 04 AA BB
            // gives 01 04 AA BB; the first such structure wins, and null means none was found.
            if (raw[pos + 1] == (byte) 0xff) {
                manufacturer = new byte[stLen - 1];
                System.arraycopy(raw, pos + 2,
                        manufacturer, 0,
                        stLen-1);
                break;
            }
            // Skips the length byte and the stLen bytes it covers.
            pos = pos + stLen + 1;
        }
        return manufacturer;
    }

    public static byte[] encryptionData(byte[] bArray, int key){
        // Only the low 8 bits of key are used; applying the same key twice restores the input.
        byte encryptionKey = (byte) (key&0xff);
        byte[] bret = new byte[bArray.length];
        for (int i=0; i<bArray.length; i++){
            bret[i] = (byte)((bArray[i]&0xff)^encryptionKey);
        }

        return bret;
    }

    public static boolean compareUuid(UUID uuid, String uuidString){
        //直接比较完整的UUID
        boolean isEqualToString = uuid.equals(UUID.fromString(uuidString));
        if (isEqualToString) {
            return true;
        }

        //比较UUID字符串中第4到第8位（16位短UUID部分）
        String UUIDString = uuid.toString();
        UUIDString = UUIDString.toUpperCase();
        // Characters 4 to 7 are compared without regard to case, and all other characters are
        // ignored, so UUIDs that differ elsewhere still match when these four agree.
        UUIDString= UUIDString.substring(4, 8);
        boolean isUUIDContainsString = (UUIDString.equals(uuidString.toUpperCase().substring(4, 8)));
        if (isUUIDContainsString){
            return true;
        }

        return false;
    }

    public static int byteOverflow(int m, int bytes){
        int n = m;
        if(m < 0) {
            if (bytes == 4){
                // 2^32 added to an int leaves the same 32 bits.
                n = m + (int) 0x100000000L;
            }else if (bytes == 2){
                // For 2 bytes, a negative value moves up by 65536, so -1 becomes 65535; other byte
                // counts and non-negative values come back unchanged.
                n = m + (int) Math.pow(2, 16);
            }
        }
        return n;
    }

    public static int getIntBit(int value, int tail, int head){
        int local = 0;
        // Positions outside 0-15, or tail above head, give 0.
        if (tail < 0 || tail > 15 || head < 0 || head > 15){
            return local;
        }
        if (tail > head){
            local = 0;
        }else {
           // The mask keeps bits 0 to head, and the shift drops those below tail; e.g. 0x2A05 with
           // tail 10 and head 12: mask 0x1FFF gives 0x0A05, and a shift by 10 gives 2.
           local = (value&(65535>>(15-head))) >>tail;
        }
        return local;
    }
}
