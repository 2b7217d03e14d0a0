/*
 * Feeds uniform-luma frames to MotionDetectManger, which judges them asynchronously and reports
 * onMotionDetectStart or onMotionDetectEnd. The overrides count these verdicts so that feed can
 * wait for each one. After five frames that each differ from the one before, a frame equal to its
 * predecessor ends the motion, and the manager asks the camera to autofocus. A second test calls
 * MotionDetectionLuma directly.
 */
package com.dradarex.media.modules.camera.motiondetect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

/** Motion detection on preview frames, and the autofocus it starts. */
@RunWith(RobolectricTestRunner.class)
public class MotionDetectMangerTest {
    private static final int W = 64;
    private static final int H = 48;

    /**
     * Fills the whole NV21 buffer, chroma included, with one value, so every pixel has the same
     * luma.
     */
    private static byte[] frame(int luma) {
        byte[] f = new byte[W * H * 3 / 2];
        Arrays.fill(f, (byte) luma);
        return f;
    }

    /** Feeds each frame and waits (bounded) until the detector has judged it. */
    private static void feed(MotionDetectManger manager, AtomicInteger judged, byte[] f) throws InterruptedException {
        int before = judged.get();
        manager.process(f);
        // Waits at most 200 × 10 ms; if a frame gets no verdict, the test moves on after about 2
        // seconds.
        for (int i = 0; i < 200 && judged.get() == before; i++) {
            Thread.sleep(10);
        }
    }

    @Test
    public void fiveMovingFramesThenAStillOneStartAutofocus() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Camera camera = Camera.open(0);
        AtomicInteger judged = new AtomicInteger();
        AtomicInteger motions = new AtomicInteger();
        MotionDetectManger manager = new MotionDetectManger() {
            @Override
            public void onMotionDetectStart() {
                motions.incrementAndGet();
                super.onMotionDetectStart();
                judged.incrementAndGet();
            }

            @Override
            public void onMotionDetectEnd() {
                super.onMotionDetectEnd();
                judged.incrementAndGet();
            }
        };
        manager.initCamera(W, H, camera);
        try {
            // The first frame only sets the reference; no motion is counted for it, which is why
            // the count ends at five.
            feed(manager, judged, frame(0x10));
            for (int i = 0; i < 5; i++) {
                // The values 0xF0 and 0x10 alternate, so each of these five frames differs from
                // the frame before it.
                feed(manager, judged, frame(i % 2 == 0 ? 0xF0 : 0x10));
            }
            // Motion alone has not asked for focus.
            assertFalse(shadowOf(camera).hasRequestedAutoFocus());
            // Same luma as the previous frame: the motion ends and autofocus is requested.
            feed(manager, judged, frame(0xF0));
            assertTrue(motions.get() == 5);
            assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        } finally {
            manager.release();
            ShadowCamera.clearCameraInfo();
        }
    }

    @Test
    public void smallLumaChangesAcrossMidGreyAreNoMotion() {
        MotionDetectionLuma detector = new MotionDetectionLuma();
        assertFalse(detector.detect(frame(120), W, H));
        // A step of 10, from 120 to 130, counts as no motion; the jump of 120, from 130 to 250,
        // does.
        assertFalse(detector.detect(frame(130), W, H));
        assertTrue(detector.detect(frame(250), W, H));
    }
}
