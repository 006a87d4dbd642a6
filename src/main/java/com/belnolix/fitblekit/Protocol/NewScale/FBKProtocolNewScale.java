package com.belnolix.fitblekit.Protocol.NewScale;

import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;

/**
 * TODO
 */
public class FBKProtocolNewScale extends FBKProtocolBase {
    public FBKProtocolNewScale(FBKProtocolBaseCallBack callBack) {
        m_protocolBaseCallBack = callBack;
    }
}
