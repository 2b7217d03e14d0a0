package com.dradarex.media.mark.util;

/**
 * YUV的处理工具
 */
public class YuvUtil {

    static {
        // Runs once at class load. If the library cannot be loaded, the class fails to initialize
        // and none of the native methods can be used.
        System.loadLibrary("videomark");
    }

    /**
     * RGBA转Y
     * @param rgbaByteArray RGBA 数组
     * @param yByteArray    Y  数组
     */
    public static native void argbToY(byte[] rgbaByteArray, byte[] yByteArray, int width, int height);

    /**
     * 添加osd到yuv
     * @param yuv yuv数据
     * @param osd osd数组
     */
    public static native void addYuvOsd(byte[] yuv, byte[] osd, int osdWidth, int osdHeight);

    /**
     * 添加osd到yuv,位置自选
     * @param yuv yuv数据
     * @param osd osd数组
     * @param offsetX 水印所在的x坐标
     * @param offsetY 水印所在的y坐标
     */
    public static native void addYuvOsdWithOffset(byte[] yuv, int yuvWidth, int yuvHeight, byte[] osd, int osdWidth, int osdHeight, int offsetX , int offsetY);
}
