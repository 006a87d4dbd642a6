package com.belnolix.fitblekit.Protocol.KettleBell;

import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;

/**
 * The kettlebell's protocol: no API class sends it commands yet.
 */
public class FBKProtocolKettleBell extends FBKProtocolBase {
    public FBKProtocolKettleBell(FBKProtocolBaseCallBack callBack) {
        m_protocolBaseCallBack = callBack;
    }
}
