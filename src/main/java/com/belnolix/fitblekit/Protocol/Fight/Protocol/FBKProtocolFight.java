package com.belnolix.fitblekit.Protocol.Fight.Protocol;

import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;

/**
 * TODO
 */
public class FBKProtocolFight extends FBKProtocolBase {
    public FBKProtocolFight(FBKProtocolBaseCallBack callBack) {
        m_protocolBaseCallBack = callBack;
    }
}
