package com.dradarex.media.modules.uvc.utils.mediacodec;

/**
 * Adds decoding to Codec, either into a caller's array with the byte count returned, or rendered
 * to a surface with nothing returned.
 */
public interface Decoder extends Codec {

    /**
     * Decode function, data from inputBuffer and output to outputBuffer.
     * @param inputBuffer inputBuffer
     * @param inputBufSize size of inputBuffer
     * @param outputBuffer outputBuffer
     * @param expectedOutputBufSize Expected Byte size of the decoded data.
     * @return Byte size of the decoded data.
     */
    int decode(byte[] inputBuffer, int inputBufSize, byte[] outputBuffer, int expectedOutputBufSize);

    /**
     * Decode function, data from inputBuffer and render to surface.
     * @param inputBuffer inputBuffer
     * @param inputBufSize size of inputBuffer
     * @param expectedOutputBufSize Expected Byte size of the decoded data.
     */
    void decodeAndRender(byte[] inputBuffer, int inputBufSize, int expectedOutputBufSize);
}
