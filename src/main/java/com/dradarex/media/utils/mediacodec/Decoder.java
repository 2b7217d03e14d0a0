/*
 * Codec that decodes into a caller buffer, or decodes and renders directly.
 */
package com.dradarex.media.utils.mediacodec;

public interface Decoder extends Codec {
    int decode(byte[] inBuf, int inBufSize, byte[] outBuf, int outBuffSize);

    void decodeAndRender(byte[] inBuf, int inBufSize, int formatInfo);
}
