/*
 * Receives remote and local video frames per call, with frame size, rotation and mirror flag.
 */
package com.dradarex.media.callback;

public interface VideoDataCallback {
    void onRemoteVideoData(int callId, byte[] yBuffer, int yWidth, int yHeight, int rotation, int mirrorFlag);
    void onLocalVideoData(int callId, byte[] yBuffer, int yWidth, int yHeight, int rotation, int mirrorFlag);
}
