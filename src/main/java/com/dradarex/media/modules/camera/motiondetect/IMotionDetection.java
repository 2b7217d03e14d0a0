/*
 * Motion detector contract: detect judges a frame against the detector's state, and getPrevious
 * exposes the stored frame.
 */
package com.dradarex.media.modules.camera.motiondetect;

public interface IMotionDetection {
    boolean detect(byte[] data, int width, int height);

    byte[] getPrevious();
}
