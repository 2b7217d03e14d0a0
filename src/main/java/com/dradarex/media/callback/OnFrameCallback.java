package com.dradarex.media.callback;

/**
 * Receives one YUV frame together with its size, rotation angle and mirror flag.
 */
public interface OnFrameCallback {
    /**
     * 
     * @param yuv YUV数据
     * @param yuvWidth 宽度
     * @param yuvHeight 高度
     * @param rotateAngle 旋转角度
     * @param mirror 镜像标志
     */
    void onFrameCallback(byte[] yuv, int yuvWidth, int yuvHeight, int rotateAngle, int mirror);
}
