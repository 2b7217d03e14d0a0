/*
 * Stand-in for the vendor camera SDK of the VM580 body camera (com.support.mms, device code that is
 * not available here). Receives the device encoder's H.264 frames.
 */
package com.support.mms.imp;

import android.media.MediaCodec;

public interface OnH264FrameAvailableListener {
    void onFrameAvailable(byte[] frame, MediaCodec.BufferInfo bufferInfo);
}
