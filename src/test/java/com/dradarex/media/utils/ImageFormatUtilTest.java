/*
 * Feeds ImageFormatUtil a hand-built YUV_420_888 Image and checks the byte arrays it returns for
 * NV21, YUV420SP and YUV420P. The Y plane has a row stride of 6 for a width of 4, so two padding
 * bytes follow its first row. The U and V planes are views into one interleaved buffer with a
 * pixel stride of 2. All three expected arrays share the same 8 luma bytes and differ only in the
 * order of the chroma bytes.
 */
package com.dradarex.media.utils;

import static org.junit.Assert.assertArrayEquals;

import android.graphics.ImageFormat;
import android.media.Image;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;

/** Camera 2 frames (YUV_420_888 with padded rows and interleaved chroma) to the NV21 the call sends. */
@RunWith(RobolectricTestRunner.class)
public class ImageFormatUtilTest {

    /**
     * Each getBuffer call wraps the array anew, so every conversion starts reading at position 0.
     */
    private static Image.Plane plane(byte[] data, int pixelStride, int rowStride) {
        return new Image.Plane() {
            @Override
            public int getRowStride() {
                return rowStride;
            }

            @Override
            public int getPixelStride() {
                return pixelStride;
            }

            @Override
            public ByteBuffer getBuffer() {
                return ByteBuffer.wrap(data);
            }
        };
    }

    /** A 4x2 camera image: Y rows padded to 6 bytes, U and V sharing one interleaved buffer. */
    private static Image image() {
        // The 0,0 after the first row is padding. The last row ends without padding, so the buffer
        // has 10 bytes rather than 12, and the copy must step by the row stride without running
        // past the end.
        byte[] y = {1, 2, 3, 4, 0, 0, 5, 6, 7, 8};
        byte[] uv = {10, 20, 11, 21};
        // The V plane is the U buffer shifted by one byte; with a pixel stride of 2 it reads 20
        // and then 21.
        byte[] vu = {20, 11, 21};
        // The chroma planes declare a row stride of 6 but hold only 3 or 4 bytes; at a height of 2
        // there is a single chroma row.
        Image.Plane[] planes = {plane(y, 1, 6), plane(uv, 2, 6), plane(vu, 2, 6)};
        return new Image() {
            @Override
            public int getFormat() {
                return ImageFormat.YUV_420_888;
            }

            @Override
            public int getWidth() {
                return 4;
            }

            @Override
            public int getHeight() {
                return 2;
            }

            @Override
            public long getTimestamp() {
                return 0;
            }

            @Override
            public int getTransform() {
                return 0;
            }

            @Override
            public int getScalingMode() {
                return 0;
            }

            @Override
            public Plane[] getPlanes() {
                return planes;
            }

            @Override
            public void close() {
            }
        };
    }

    @Test
    public void paddedInterleavedImageBecomesNv21AndTheOtherLayouts() {
        // NV21 puts V before U in each pair: (20,10), then (21,11).
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 20, 10, 21, 11},
                ImageFormatUtil.getBytesFromImageByType(image(), ImageFormatUtil.NV21));
        // YUV420SP keeps the source's U-first interleave: 10,20,11,21.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 10, 20, 11, 21},
                ImageFormatUtil.getBytesFromImageByType(image(), ImageFormatUtil.YUV420SP));
        // YUV420P stores all U samples, then all V samples: 10,11, then 20,21.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 20, 21},
                ImageFormatUtil.getBytesFromImageByType(image(), ImageFormatUtil.YUV420P));
    }
}
