package com.belnolix.fitblekit.Protocol.ThinkRider;

import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;

/**
 * The trainer's protocol: no API class sends it commands yet.
 */
public class PYTRiderProtocol extends FBKProtocolBase {
    public PYTRiderProtocol(FBKProtocolBaseCallBack callBack) {
        m_protocolBaseCallBack = callBack;
    }
}
