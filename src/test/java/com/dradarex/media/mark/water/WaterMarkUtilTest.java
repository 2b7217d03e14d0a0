/*
 * Checks that WaterMarkUtil gates marking by call type and renders an overlay of the right size,
 * then pushes a frame carrying that overlay through CallApi. The config instruments the YuvUtil
 * package and applies ShadowYuvUtil, so the overlay can be built without the native library.
 */
package com.dradarex.media.mark.water;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.dradarex.media.api.impl.CallApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua.pjsua;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The text watermark laid on pushed video frames. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.dradarex.media.mark.util", shadows = ShadowYuvUtil.class)
public class WaterMarkUtilTest {

    @Test
    public void pulledVideoFramesGetAMarkInsideTheFrame() {
        WaterMarkUtil mark = new WaterMarkUtil();
        mark.updataCallType(WaterMarkUtil.CALLTYPE_VOICE_GROUP);
        // A voice group call needs no mark and a pulled video call does; resetStatus later clears
        // the need again.
        assertFalse(mark.needWaterMark());
        mark.updataCallType(WaterMarkUtil.CALLTYPE_VIDEO_PULL);
        assertTrue(mark.needWaterMark());
        mark.setReslution(640, 480);
        mark.updateGpsData(RuntimeEnvironment.getApplication(), 116.4, 39.9);

        MarkInfo info = mark.getMarkInfo(640, 480);
        assertNotNull(info.osdData);
        assertTrue(info.osdWidth > 0 && info.osdHeight > 0);
        // The overlay holds one byte per pixel, so its length is its width times its height.
        assertEquals(info.osdWidth * info.osdHeight, info.osdData.length);
        assertEquals(32, info.offsetX);
        assertEquals(48, info.offsetY);

        byte[] frame = new byte[640 * 480 * 3 / 2];
        int before = pjsua.getFrameCount();
        // A marked frame counts as exactly one frame pushed to the engine.
        new CallApi().onIncomingCaptureFrameWithMark(frame, 640, 480, frame.length, 0,
                info.osdData, info.offsetX, info.offsetY, info.osdWidth, info.osdHeight, 0);
        assertEquals(before + 1, pjsua.getFrameCount());

        mark.resetStatus();
        assertFalse(mark.needWaterMark());
    }
}
