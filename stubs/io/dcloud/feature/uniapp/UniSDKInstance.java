// Stand-in for the uni-app runtime, which hosts this plug-in and is served by no registry: only
// what the plug-in uses. The host gives each module an instance whose context is the app's
// Activity.
package io.dcloud.feature.uniapp;

import android.content.Context;

public class UniSDKInstance {
    private final Context context;

    public UniSDKInstance(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
