package com.belnolix.fitblekit.Protocol.ArmBand;

import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBase;
import com.belnolix.fitblekit.Protocol.Base.FBKProtocolBaseCallBack;

/**
 * TODO
 */
public class FBKProtocolArmBand extends FBKProtocolBase {
    public FBKProtocolArmBand(FBKProtocolBaseCallBack callBack) {
        m_protocolBaseCallBack = callBack;
    }
}
