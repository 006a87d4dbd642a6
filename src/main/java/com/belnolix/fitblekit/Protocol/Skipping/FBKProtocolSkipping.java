package com.belnolix.fitblekit.Protocol.Skipping;

import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;

/**
 * The skipping rope's protocol: no API class sends it commands yet.
 */
public class FBKProtocolSkipping extends FBKProtocolBase {
    public FBKProtocolSkipping(FBKProtocolBaseCallBack callBack) {
        m_protocolBaseCallBack = callBack;
    }
}
