// Stand-in for the uni-app runtime, which hosts this plug-in and is served by no registry: only
// what the plug-in uses. invoke answers JS once; invokeAndKeepAlive keeps the JS callback for
// later events.
package io.dcloud.feature.uniapp.bridge;

public interface UniJSCallback {
    void invoke(Object data);

    void invokeAndKeepAlive(Object data);
}
