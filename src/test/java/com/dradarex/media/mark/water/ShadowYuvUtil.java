/*
 * Replaces YuvUtil's native code under Robolectric: the static initializer does nothing, so no
 * library is loaded, and argbToY converts RGBA pixels to luma in Java.
 */
package com.dradarex.media.mark.water;

import com.dradarex.media.mark.util.YuvUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test stand-in for the native "videomark" library behind YuvUtil (not loadable on the test host):
 * no library load, and RGBA to luma (BT.601) in Java.
 */
@Implements(YuvUtil.class)
public class ShadowYuvUtil {

    @Implementation
    protected static void __staticInitializer__() {
    }

    @Implementation
    protected static void argbToY(byte[] rgba, byte[] y, int width, int height) {
        // Stops at width times height pixels or at the end of the RGBA buffer, whichever comes
        // first.
        for (int i = 0; i < width * height && i * 4 + 2 < rgba.length; i++) {
            int r = rgba[i * 4] & 0xFF;
            int g = rgba[i * 4 + 1] & 0xFF;
            int b = rgba[i * 4 + 2] & 0xFF;
            // Fixed-point luma with rounding: white gives (220×255+128)>>8 = 219, plus 16 = 235,
            // and black gives 16.
            y[i] = (byte) (((66 * r + 129 * g + 25 * b + 128) >> 8) + 16);
        }
    }
}
