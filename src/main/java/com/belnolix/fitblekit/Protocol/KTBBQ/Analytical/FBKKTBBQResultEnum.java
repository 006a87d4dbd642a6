package com.belnolix.fitblekit.Protocol.KTBBQ.Analytical;

/**
 * Thermometer results; the ordinal is the result type handed to the caller.
 */
public enum FBKKTBBQResultEnum {
    BBQTemAck,
    BBQTimeAck,
    BBQUnitAck,
    BBQGetUnit,
    BBQGetTem,
    BBQDeleteTem,
    BBQReadyAlarm,
    BBQDeleteAlarm,
    BBQSetAlarm,
    BBQGetAlarm,
    BBQGetChannelTime,
    BBQRealData,
    BBQDeviceMac,
    BBQDeviceVersion
}
