package com.dradarex.media.mark.water;

/**
 * 水印信息
 */
public class MarkInfo {

    /**水印数据*/
    public byte[] osdData;

    /**水印宽度*/
    public int osdWidth;

    /**水印高度*/
    public int osdHeight;

    /**水印所在的x坐标*/
    public int offsetX;

    /**水印所在的y坐标*/
    public int offsetY;

}
