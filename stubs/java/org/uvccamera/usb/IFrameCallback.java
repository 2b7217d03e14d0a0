/*
 * Stand-in for the UVC camera library (org.uvccamera.usb, native USB video code that is not
 * available here). Receives the camera's frames (NV12) while capture runs.
 */
package org.uvccamera.usb;

import java.nio.ByteBuffer;

public interface IFrameCallback {
    void onFrame(ByteBuffer frame);
}
