// Stand-in for the uni-app runtime, which hosts this plug-in and is served by no registry: only
// what the plug-in uses. The host creates each module and sets its instance before calling it.
package io.dcloud.feature.uniapp.common;

import io.dcloud.feature.uniapp.UniSDKInstance;

public class UniModule {
    public UniSDKInstance mUniSDKInstance;
}
