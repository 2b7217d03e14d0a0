/*
 * Codec that encodes an input buffer into a caller-supplied output buffer.
 */
package com.dradarex.media.utils.mediacodec;

public interface Encoder extends Codec {
    int encode(byte[] inBuf, int inBufSize, byte[] outBuf, int outBufSize);
}
