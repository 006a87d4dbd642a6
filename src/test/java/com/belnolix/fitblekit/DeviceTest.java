package com.belnolix.fitblekit;

import android.app.Activity;

import com.belnolix.fitblekit.API.Base.FBKApiBsaeMethod;
import com.belnolix.fitblekit.Tools.FBKSpliceBle;
import com.example.FBKDeviceStandIn;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

/**
 * What the device tests share: the phone, the device stand-in and the writes it hears, a Recorder
 * for the callbacks, a connection the device accepts, and the bytes of frames.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTest {
    public static final String MAC = "C8:0A:11:22:33:44";
    protected final List<String> writes = Collections.synchronizedList(new ArrayList<>());
    protected final FBKDeviceStandIn device;
    protected final Recorder recorder = new Recorder();
    protected Activity activity;

    /**
     * @param kept what the test keeps of each write, given as "UUID HEX".
     */
    protected DeviceTest(Function<String, String> kept) {
        device = new FBKDeviceStandIn(write -> writes.add(kept.apply(write)));
    }

    @Before
    public void startPhone() {
        activity = FBKDeviceStandIn.startPhone();
    }

    /** Connects the API to MAC, and the device accepts, offering those characteristics (all if none). */
    protected <T extends FBKApiBsaeMethod> T connect(T api, String... uuid16s) throws Exception {
        api.connectBluetooth(MAC);
        device.accept(MAC, uuid16s);
        return api;
    }

    public static byte[] hex(String hex) {
        return FBKSpliceBle.hexStringToBytes(hex);
    }

    /** A private frame: the hex given, then its checksum. */
    public static byte[] frame(String hex) {
        byte[] body = hex(hex);
        byte[] frame = java.util.Arrays.copyOf(body, body.length + 1);
        for (byte b : body) {
            frame[body.length] += b;
        }
        return frame;
    }
}
