package com.belnolix.fitblekit.Protocol.NewTracker;

import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;

/**
 * TODO
 */
public class FBKProtocolNewTracker extends FBKProtocolBase {
    public FBKProtocolNewTracker(FBKProtocolBaseCallBack callBack) {
        m_protocolBaseCallBack = callBack;
    }
}
