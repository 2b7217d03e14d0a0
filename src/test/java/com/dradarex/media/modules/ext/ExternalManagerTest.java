/*
 * Drives the external manager chosen for the TVZ580 model through one whole call. A start before
 * setContext and init is refused. After init, the video encoder starts once, and one H.264 frame
 * and one PoC audio buffer are fed through the listeners held by the device's MediaManager. The
 * encoder and audio are then stopped and the manager deinitialised. The StreamCallback set before
 * init turns each frame into a string in arrival order, so one list checks both the routing and
 * the order.
 */
package com.dradarex.media.modules.ext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaCodec;

import com.dradarex.media.modules.ext.callback.StreamCallback;
import com.dradarex.media.modules.ext.vm580.VM580Manager;
import com.support.mms.camera.MediaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.util.ArrayList;
import java.util.List;

/** The VM580 body camera's own encoder: started for a call, its H.264 frames and PoC audio handed on. */
@RunWith(RobolectricTestRunner.class)
public class ExternalManagerTest {

    @Test
    public void vm580EncoderAndAudioRunOnceAndTheirFramesReachTheStream() {
        // The model is set first so that the lookup on the next line returns the VM580 manager
        // checked below.
        ShadowBuild.setModel("TVZ580");
        BaseExtManager ext = ExternalManager.getInstance().getBaseExtManager();
        assertTrue(ext instanceof VM580Manager);
        // Before setContext and init, the encoder refuses to start and returns -1.
        assertEquals(-1, ext.startVideoEncoder(0, 0, 640, 480, 25, 512000));

        List<String> stream = new ArrayList<>();
        ext.setStreamCallback(new StreamCallback() {
            @Override
            public void onVideoFrameAvailable(byte[] h264Frame, int size, long timestamp, int bufferFlag) {
                stream.add("video " + size + " " + timestamp + " " + bufferFlag);
            }

            @Override
            public void onAudioFrameAvailable(byte[] aacFrame, int size) {
                stream.add("audio " + size);
            }
        });
        ext.setContext(RuntimeEnvironment.getApplication());
        ext.init();
        assertEquals(0, ext.startVideoEncoder(0, 0, 640, 480, 25, 512000));
        // A second start while the encoder runs returns -1, so it runs only once.
        assertEquals(-1, ext.startVideoEncoder(0, 0, 640, 480, 25, 512000));
        MediaManager device = MediaManager.getInstance();
        assertTrue(device.isEncoderRunning());
        assertEquals(25, device.getPocVideoConfig().getFrameRate());
        // The PoC config handed to the device carries the frame rate passed in (25) and the
        // manager's own width.
        assertEquals(ext.getWidth(), device.getPocVideoConfig().getWidth());

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        // The frame is set with offset 0, size 4, presentation time 1000 and the key-frame flag;
        // that flag has the value 1, so the callback records "video 4 1000 1".
        info.set(0, 4, 1000L, MediaCodec.BUFFER_FLAG_KEY_FRAME);
        device.getOnH264FrameAvailableListener().onFrameAvailable(new byte[]{0, 0, 0, 1}, info);
        assertEquals(0, ext.startAudioRecoder(8000, 16, 1));
        // The 320-byte array arrives as size 160: the length passed with the buffer is forwarded,
        // not the array's length.
        device.getOnPoCAudioBufferAvailableListener().onPoCAudioBufferAvailable(new byte[320], 160);
        assertEquals("[video 4 1000 1, audio 160]", stream.toString());

        assertEquals(0, ext.stopVideoEncoder());
        // Stopping takes the H.264 listener off the device, and a second stop then returns -1.
        assertNull(device.getOnH264FrameAvailableListener());
        assertEquals(-1, ext.stopVideoEncoder());
        assertEquals(0, ext.stopAudioRecoder());
        ext.deInit();
        // After deInit the audio can no longer start and returns -1.
        assertEquals(-1, ext.startAudioRecoder(8000, 16, 1));
    }
}
