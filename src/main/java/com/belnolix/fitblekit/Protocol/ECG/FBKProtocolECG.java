package com.belnolix.fitblekit.Protocol.ECG;

import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;

/**
 * TODO
 */
public class FBKProtocolECG extends FBKProtocolBase {
    public FBKProtocolECG(FBKProtocolBaseCallBack callBack) {
        m_protocolBaseCallBack = callBack;
    }
}
