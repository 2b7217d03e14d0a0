/*
 * Drives UVCCameraManager against a USB camera registered with Robolectric's shadow UsbManager. A
 * dynamic proxy stands in for UVCPluginsStateCallback: it records every call in events and passes
 * setUVCCameraManager and setCameraId on to the MediaEngineApiUtil singleton. The main test walks
 * the whole life of the camera: connect, open, frames, screenshot, close, detach and release. The
 * second test asks the engine to switch to a missing camera and checks that the UVC camera keeps
 * capturing.
 */
package com.dradarex.media.modules.uvc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.dradarex.media.api.MediaEngineApiUtil;
import com.dradarex.media.api.callback.MediaCallback;
import com.dradarex.media.api.impl.MediaInitApi;
import com.dradarex.media.callback.UVCPluginsStateCallback;
import com.dradarex.media.modules.BasePluginCameraManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua.pjsua;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** A UVC camera plugged in over USB: connect, capture and the NV12 frames it hands to the call. */
@RunWith(RobolectricTestRunner.class)
public class UVCCameraManagerTest {
    /**
     * Holds one entry per callback call, written as the method name, followed by "(firstArg)" when
     * the method has arguments.
     */
    private final List<String> events = new ArrayList<>();
    private UVCCameraManager handedManager;

    /**
     * The device class is USB_CLASS_VIDEO, so the manager sees the device as a video camera.
     */
    private static UsbDevice uvcCamera() {
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, UsbConstants.USB_CLASS_VIDEO, 0, 0,
                "maker", "camera", "1.0", new UsbConfiguration[0], "sn1", false, false, false, false, true)
                .build(new android.hardware.usb.IUsbSerialReader.Default());
    }

    private final UVCPluginsStateCallback pluginState = (UVCPluginsStateCallback) Proxy.newProxyInstance(
            UVCPluginsStateCallback.class.getClassLoader(), new Class<?>[]{UVCPluginsStateCallback.class},
            (proxy, method, args) -> {
                // Proxies route equals, hashCode and toString through this handler too, so these
                // methods get fixed answers: identity for equals, 0 for hashCode, and "state" for
                // toString.
                if (method.getDeclaringClass() == Object.class) {
                    return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? 0 : "state";
                }
                if (method.getName().equals("setUVCCameraManager")) {
                    handedManager = (UVCCameraManager) args[0];
                    MediaEngineApiUtil.getInStance().setUVCCameraManager(handedManager);
                } else if (method.getName().equals("setCameraId")) {
                    MediaEngineApiUtil.getInStance().setCameraId((Integer) args[0]);
                }
                // args is null for methods without parameters, so only the name is recorded for
                // them.
                events.add(method.getName() + (args == null ? "" : "(" + args[0] + ")"));
                return null;
            });

    /**
     * MediaEngineApiUtil is a singleton, so the manager and camera id set during a test are reset
     * here; otherwise they would leak into the next test.
     */
    @After
    public void tearDown() {
        MediaEngineApiUtil.getInStance().setUVCCameraManager(null);
        MediaEngineApiUtil.getInStance().setCameraId(0);
    }

    @Test
    public void pluggedCameraConnectsCapturesAndPassesNv21FramesToTheCall() {
        Context context = RuntimeEnvironment.getApplication();
        UsbManager usb = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDevice device = uvcCamera();
        // The true argument grants USB permission, so the manager can open the device without
        // asking.
        shadowOf(usb).addOrUpdateUsbDevice(device, true);
        MediaEngineApiUtil engine = MediaEngineApiUtil.getInStance();
        engine.init(context, 0);
        List<byte[]> shots = new ArrayList<>();
        MediaInitApi init = new MediaInitApi();
        init.setCallback((MediaCallback) Proxy.newProxyInstance(MediaCallback.class.getClassLoader(),
                new Class<?>[]{MediaCallback.class}, (p, m, a) -> {
                    if (m.getName().equals("onScreenshootCallback")) {
                        shots.add((byte[]) a[0]);
                    }
                    // Returning null from an int method would fail when the proxy unboxes it, so
                    // int methods get 0.
                    return m.getReturnType() == int.class ? 0 : null;
                }));

        UVCCameraManager manager = new UVCCameraManager();
        manager.initUVCCamera(pluginState);
        assertSame(manager, handedManager);
        // After init, the callback receives camera id 7 both as the UE capacity and as the
        // external camera id, and the engine's camera id becomes 7.
        assertTrue(events.contains("changeUeCapacity(7)"));
        assertTrue(events.contains("addExternalCameraId(7)"));
        assertTrue(manager.isUVCInUsed());
        assertEquals(7, engine.getCameraId());

        engine.createVideoProgress(1, 4, 2);
        assertEquals(BasePluginCameraManager.OPENED, manager.getCurState());
        assertTrue(manager.getUSBMonitor().isCapturing());

        // The array is 12 bytes of NV12: eight Y bytes (1 to 8) followed by interleaved UV pairs
        // (10,20) and (11,21).
        byte[] nv12 = {1, 2, 3, 4, 5, 6, 7, 8, 10, 20, 11, 21};
        int frames = pjsua.getFrameCount();
        // A 5-byte buffer is too short to be a frame, so the pjsua frame count stays the same.
        manager.onFrame(ByteBuffer.wrap(new byte[5]));
        assertEquals(frames, pjsua.getFrameCount());
        manager.onFrame(ByteBuffer.wrap(nv12));
        assertEquals(frames + 1, pjsua.getFrameCount());
        engine.getCallApi().screenshoot(0);
        assertEquals(1, shots.size());
        // The screenshot is NV21, so the Y bytes stay in place (index 4 is still 5) and each
        // chroma pair is swapped to VU: 20,10,21,11.
        byte[] nv21 = shots.get(0);
        assertEquals(12, nv21.length);
        assertEquals(5, nv21[4]);
        assertEquals(20, nv21[8]);
        assertEquals(10, nv21[9]);
        assertEquals(21, nv21[10]);

        engine.releaseVideoProgress();
        assertEquals(BasePluginCameraManager.CLOSED, manager.getCurState());

        events.clear();
        // Detaching goes through a broadcast, and the main looper must run before the receiver
        // reacts.
        context.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, device));
        ShadowLooper.idleMainLooper();
        assertTrue(events.contains("removeExternalCameraId(7)"));
        // The proxy set handedManager to null because the detach made the manager call
        // setUVCCameraManager(null).
        assertNull(handedManager);
        assertFalse(manager.isUVCInUsed());
        assertEquals(0, engine.getCameraId());
        manager.release();
        // After release, no receiver for USB attach is left registered.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED)).isEmpty());
    }

    @Test
    public void serverAskingForAMissingRvmCameraKeepsTheUvcCameraOpen() {
        Context context = RuntimeEnvironment.getApplication();
        shadowOf((UsbManager) context.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(uvcCamera(), true);
        MediaEngineApiUtil engine = MediaEngineApiUtil.getInStance();
        engine.init(context, 0);
        UVCCameraManager manager = new UVCCameraManager();
        manager.initUVCCamera(pluginState);
        engine.createVideoProgress(1, 4, 2);
        assertEquals(BasePluginCameraManager.OPENED, manager.getCurState());

        // the server asks for the RVM camera (10), and none is attached
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // Asking for camera 10 when none is attached returns -2, and the camera id stays at 7.
        assertEquals(-2, engine.switchCamera(10));
        assertEquals(7, engine.getCameraId());
        assertEquals(BasePluginCameraManager.OPENED, manager.getCurState());
        assertTrue(manager.getUSBMonitor().isCapturing());
        engine.releaseVideoProgress();
        manager.release();
    }
}
