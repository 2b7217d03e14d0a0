/*
 * Converts frames pixel by pixel in integer arithmetic, allocating one int array per call.
 */
package com.dradarex.media.utils;

import android.graphics.Bitmap;

/**
 * Conversions of raw video frames.
 */
public class VideoDataFormatUtils {

    /**
     * An NV21 (YUV420SP) frame to an ARGB_8888 bitmap, with the BT.601 video-range coefficients.
     *
     * @return the bitmap, or null when the buffer is shorter than width * height * 3 / 2
     */
    public static Bitmap yuvToBitmap(byte[] nv21, int width, int height) {
        if (nv21 == null || width <= 0 || height <= 0 || nv21.length < width * height * 3 / 2) {
            return null;
        }
        int frameSize = width * height;
        int[] argb = new int[frameSize];
        for (int j = 0; j < height; j++) {
            // Each chroma row of width bytes serves two luma rows, hence j >> 1.
            int uvp = frameSize + (j >> 1) * width;
            int u = 0;
            int v = 0;
            for (int i = 0; i < width; i++) {
                int y = (0xff & nv21[j * width + i]) - 16;
                if (y < 0) {
                    y = 0;
                }
                // One V,U pair covers two neighbouring pixels, so it is read only on even columns.
                if ((i & 1) == 0) {
                    v = (0xff & nv21[uvp++]) - 128;
                    u = (0xff & nv21[uvp++]) - 128;
                }
                // The coefficients are scaled by 1024, so the results carry 10 fraction bits: for
                // Y 235 with neutral chroma, y1192 is 261048 and each channel shifts down to 254.
                int y1192 = 1192 * y;
                int r = clamp(y1192 + 1634 * v);
                int g = clamp(y1192 - 833 * v - 400 * u);
                int b = clamp(y1192 + 2066 * u);
                argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
            }
        }
        return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int clamp(int c) {
        // 262143 is the largest value whose top eight bits still fit one channel after the 10-bit
        // shift.
        return c < 0 ? 0 : (c > 262143 ? 262143 : c);
    }
}
