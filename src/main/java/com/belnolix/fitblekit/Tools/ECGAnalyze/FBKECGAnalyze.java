/*
 * Decodes ECG packets from a device into signed samples and reports them, a heart rate and
 * filtered windows through the callback. ecgRawAnalyzeFilter decodes a packet with ecgRawAnalyze,
 * passes the result to realTimeEcg, then hands the samples to ecgListAnalyzeFilter. That method
 * first computes a heart rate on the new samples, then appends them to m_rawEcgList. The list is a
 * buffer that persists across calls. Once it holds m_filterCount samples, that many are taken from
 * its front, filtered and sent to ecgFilterResult.
 */
package com.belnolix.fitblekit.Tools.ECGAnalyze;

import com.belnolix.fitblekit.Tools.FBKECGFilter;
import com.belnolix.fitblekit.Tools.FBKECGHeartRate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FBKECGAnalyze {
    private List<String> m_rawEcgList;
    private FBKECGAnalyzeCallback m_analyzeCallback;
    private FBKECGFilter m_ecgFilter;
    private FBKECGHeartRate m_ecgHR;
    private int m_filterCount;

    public FBKECGAnalyze(FBKECGAnalyzeCallback callback,int filterCount){
        m_rawEcgList = new ArrayList<>();
        m_ecgFilter = new FBKECGFilter();
        m_ecgHR = new FBKECGHeartRate();
        m_analyzeCallback = callback;
        // Window sizes of 150 or less fall back to 200, so 100 becomes 200 while 151 stays 151.
        if (filterCount > 150){
            m_filterCount = filterCount;
        } else {
            m_filterCount = 200;
        }

    }

    public void ecgRawAnalyzeFilter(byte[] rawEcg){
        Map<String,Object> map = ecgRawAnalyze(rawEcg);
        // realTimeEcg is called before the null check, so it also receives a null map when the
        // checksum fails or the command byte is unknown.
        m_analyzeCallback.realTimeEcg(map,rawEcg,this);
        if (map == null){
            return;
        }
        List<String> list = (List<String>)map.get("ECG");
        ecgListAnalyzeFilter(list);
    }

    public void ecgListAnalyzeFilter(List<String> ecgList){
        getHeartRateNumber(ecgList);
        m_rawEcgList.addAll(ecgList);
        // Only one window is cut per call. Leftover samples wait for later calls: with a window of
        // 200, 190 buffered plus 25 new gives one window and keeps 15.
        if (m_rawEcgList.size() >= m_filterCount){
            List<String> twoSecondEcg = new ArrayList<>();
            for (int i = 0;i < m_filterCount; i++){
                twoSecondEcg.add(m_rawEcgList.get(i));
            }
            for (int j =0;j < m_filterCount; j++){
                m_rawEcgList.remove(0);
            }
            double[] dAry = new double[twoSecondEcg.size()];
            for (int i =0; i< twoSecondEcg.size();i++){
                dAry[i] = Double.parseDouble(twoSecondEcg.get(i));
            }
            double[] filterAry = m_ecgFilter.ecgFilterC(dAry);
            List<String> filterList = new ArrayList<>();
            for (int i=0;i < filterAry.length;i++){
                filterList.add(String.valueOf(filterAry[i]));
            }
            m_analyzeCallback.ecgFilterResult(twoSecondEcg,filterList,this);

        }

    }

    public Map<String, Object> ecgRawAnalyze(byte[] rawEcg){
        int cmd = rawEcg[0] & 0xFF;
        // The last byte is a checksum over every earlier byte, summed modulo 256.
        int verify = rawEcg[rawEcg.length-1] & 0xFF;
        int localVerify = 0;
        for (int i = 0; i < rawEcg.length-1;i++){
            int checkData = rawEcg[i] & 0xFF;

            // Addition binds tighter than &, so this is (localVerify + checkData) & 0xFF, which
            // keeps the running sum in 0..255.
            localVerify = localVerify+checkData&0xFF;
        }
        if ( verify != localVerify%256 ){
            return null;
        }
        if (cmd==0xA2){
            List<String> ecgList = new ArrayList<>();
            int length = rawEcg[1]&0xFF;
            // The declared length in byte 1 is ignored when it disagrees with the real array size,
            // so parsing always follows the actual bytes.
            if (length != rawEcg.length){
                length = rawEcg.length;
            }
            for (int i=2;i<length-1;i++){
                // In this format the samples start at index 2 as big-endian pairs. The bound i <
                // length-2 stops before the pair would reach the checksum byte.
                if (i%2 == 0 && i<(length-2)){
                    int ecg = ((rawEcg[i]&0xFF)<<8)+(rawEcg[i+1]&0xFF);
                    // Reinterprets the 16-bit value as two's complement: bytes 0xFF 0xFE give
                    // 65534, which becomes -2.
                    if (ecg>32767){
                        ecg=ecg-65536;
                    }
                    ecgList.add(String.valueOf(ecg));
                }

            }
            Map<String,Object> result = new HashMap<>();
            result.put("ECG",ecgList);
            // This format carries no sequence byte, so -1 marks its absence.
            result.put("sortNo",-1);
            return result;

        } else if (cmd==0xA3){

            List<String> ecgList = new ArrayList<>();
            int length = rawEcg[1]&0xFF;
            if (length != rawEcg.length){
                length = rawEcg.length;
            }
            // Byte 2 is a sequence number, so samples start at index 3 and pairs begin on odd
            // indices.
            int sortNo = rawEcg[2]&0xFF;
            for (int i=3;i<length-1;i++){
                if (i%2 == 1 && i<(length-2)){
                    int ecg = ((rawEcg[i]&0xFF)<<8)+(rawEcg[i+1]&0xFF);
                    if (ecg>32767){
                        ecg=ecg-65536;
                    }
                    ecgList.add(String.valueOf(ecg));
                }

            }
            Map<String,Object> result = new HashMap<>();
            result.put("ECG",ecgList);
            result.put("sortNo",sortNo);
            return result;

        } else if (cmd==0xA4){

            List<String> ecgList = new ArrayList<>();
            int length = (rawEcg[1]&0xFF);
            if (length != rawEcg.length){
                length = rawEcg.length;
            }
            int sortNo = (rawEcg[2]&0xFF);
            // each sample byte is XOR-masked with length ^ sortNo
            int key = (length) ^ (sortNo);
            for (int i=3;i<length-1;i++){
                if (i%2 == 1 && i<(length-2)){
                    int ecg = (((rawEcg[i]&0xFF)^key)<<8)+((rawEcg[i+1]&0xFF)^key);
                    if (ecg>32767){
                        ecg=ecg-65536;
                    }
                    ecgList.add(String.valueOf(ecg));
                }

            }
            Map<String,Object> result = new HashMap<>();
            result.put("ECG",ecgList);
            result.put("sortNo",sortNo);
            return result;
        }
        return null;
    }

    private void getHeartRateNumber(List<String> list){
        Map<String,Object> heartRateDict = m_ecgHR.ecgHeartRate(list);
        if (heartRateDict == null){
            return;
        }
        // The heart rate arrives as a String and is parsed here.
        int heartRate = Integer.valueOf((String)heartRateDict.get("heartRate"));
        // Only positive rates are reported, so a zero or negative value produces no callback.
        if (heartRate <= 0 ){
            return;
        }
        Map<String,Object> mData = new HashMap<>();
        mData.putAll(heartRateDict);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timeStamps = System.currentTimeMillis() / 1000;
        Date nowDate = new Date();
        String createTime = formatter.format(nowDate);
        // Adds the current time in whole epoch seconds and as local "yyyy-MM-dd HH:mm:ss" text to
        // a copy of the heart-rate map.
        mData.put("timeStamps",String.valueOf(timeStamps));
        mData.put("createTime",createTime);
        m_analyzeCallback.realTimeHR(mData,this);

    }


}
