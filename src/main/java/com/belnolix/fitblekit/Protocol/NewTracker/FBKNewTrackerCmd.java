/*
 * Lists the tracker's commands in wire order, where the key sent is ordinal plus one.
 * FBKProtocolNewTracker finds a record's kind by subtracting NTrackerCmdGetTotalRecord's key. The
 * seven Get...Record entries must therefore stay together and in RECORD_TYPES order.
 */
package com.belnolix.fitblekit.Protocol.NewTracker;

/**
 * Tracker commands; the ordinal is the command number passed to receiveApiCmd.
 */
public enum FBKNewTrackerCmd {
    NTrackerCmdSetTime,
    NTrackerCmdSetUserInfo,
    NTrackerCmdSetSleepInfo,
    NTrackerCmdSetWaterInfo,
    NTrackerCmdSetSitInfo,
    NTrackerCmdSetNoticeInfo,
    NTrackerCmdSetAlarmInfo,
    NTrackerCmdSetBikeInfo,
    NTrackerCmdSetHRMax,
    NTrackerCmdOpenRealTImeSteps,
    NTrackerCmdOpenTakePhoto,
    NTrackerCmdOpenHRMode,
    NTrackerCmdOpenANCSMode,
    /**
     * Ordinal 13, key 14. The record keys run from 14 to 20.
     */
    NTrackerCmdGetTotalRecord,
    NTrackerCmdGetStepRecord,
    NTrackerCmdGetHRRecord,
    NTrackerCmdGetBikeRecord,
    NTrackerCmdGetTrainRecord,
    NTrackerCmdGetSleepRecord,
    NTrackerCmdGetEverydayRecord
}
