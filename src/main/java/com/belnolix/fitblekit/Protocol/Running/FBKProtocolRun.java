package com.belnolix.fitblekit.Protocol.Running;

import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;

/**
 * The running sensor's protocol: no API class sends it commands yet.
 */
public class FBKProtocolRun extends FBKProtocolBase {
    public FBKProtocolRun(FBKProtocolBaseCallBack callBack) {
        m_protocolBaseCallBack = callBack;
    }
}
