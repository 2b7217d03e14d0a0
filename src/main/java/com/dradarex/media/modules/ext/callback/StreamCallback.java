/*
 * Receives encoded video and audio frames delivered by a device manager.
 */
package com.dradarex.media.modules.ext.callback;

public interface StreamCallback {
    void onVideoFrameAvailable(byte[] h264Frame, int size, long timestamp, int bufferFlag);

    void onAudioFrameAvailable(byte[] aacFrame, int size);
}
