/*
 * Stand-in for the vendor camera SDK of the VM580 body camera (com.support.mms, device code that is
 * not available here). The encoder settings handed to MediaManager.
 */
package com.support.mms.media;

public class VideoConfig {
    private int format;
    private int frameRate;
    private int width;
    private int height;
    private int bitrate;

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }
}
