/*
 * Reorders frames with no allocation, since callers supply both arrays.
 */
package com.dradarex.media.utils;

/**
 * Frame helpers for the H.264 paths: the encoders take NV21, UVC cameras deliver NV12.
 */
public class H264Utils {

    /**
     * NV12 (Y plane, then interleaved U,V) to NV21 (Y plane, then interleaved V,U).
     *
     * @param nv12   source frame
     * @param offset where the frame starts in nv12
     * @param nv21   destination, at least width * height * 3 / 2 bytes
     */
    public static void swapNV12toNV21(byte[] nv12, int offset, byte[] nv21, int width, int height) {
        int ySize = width * height;
        // The Y plane is the same in both layouts, so it is copied in one block.
        System.arraycopy(nv12, offset, nv21, 0, ySize);
        int end = ySize + ySize / 2;
        // Swaps each chroma byte pair: a 4x2 frame has ySize 8 and end 12, so the pairs at 8 and
        // 10 are swapped.
        for (int i = ySize; i + 1 < end; i += 2) {
            nv21[i] = nv12[offset + i + 1];
            nv21[i + 1] = nv12[offset + i];
        }
    }
}
