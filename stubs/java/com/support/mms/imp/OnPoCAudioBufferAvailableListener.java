/*
 * Stand-in for the vendor camera SDK of the VM580 body camera (com.support.mms, device code that is
 * not available here). Receives the device's PoC audio buffers.
 */
package com.support.mms.imp;

public interface OnPoCAudioBufferAvailableListener {
    void onPoCAudioBufferAvailable(byte[] buffer, int size);
}
