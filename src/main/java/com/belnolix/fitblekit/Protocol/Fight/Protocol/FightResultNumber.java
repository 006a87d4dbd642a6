package com.belnolix.fitblekit.Protocol.Fight.Protocol;

/**
 * Fight results; FBKApiFight decodes the result type with these ordinals, not FBKResultType.
 */
public enum FightResultNumber {
    FightResultInfo,
    FightResultEnterDfu,
    FightResultTurnOffDevice,
    FightResultSetSandbag
}
