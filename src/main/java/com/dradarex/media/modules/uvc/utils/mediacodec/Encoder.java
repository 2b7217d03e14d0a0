package com.dradarex.media.modules.uvc.utils.mediacodec;

/**
 * Adds encoding to Codec, writing into a caller's array and returning the encoded byte count.
 */
public interface Encoder extends Codec {

    /**
     * Encode function, data from inputBuffer and output to outputBuffer.
     * @param inputBuffer inputBuffer
     * @param inputBufSize size of inputBuffer
     * @param outputBuffer outputBuffer
     * @param oututBufSize Expected Byte size of the encoded data.
     * @return Byte size of the encoded data.
     */
    int encode(byte[] inputBuffer, int inputBufSize, byte[] outputBuffer, int oututBufSize);
}
