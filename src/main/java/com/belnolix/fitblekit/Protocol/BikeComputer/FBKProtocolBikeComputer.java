package com.belnolix.fitblekit.Protocol.BikeComputer;

import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;

/**
 * TODO
 */
public class FBKProtocolBikeComputer extends FBKProtocolBase {
    public FBKProtocolBikeComputer(FBKProtocolBaseCallBack callBack) {
        m_protocolBaseCallBack = callBack;
    }
}
