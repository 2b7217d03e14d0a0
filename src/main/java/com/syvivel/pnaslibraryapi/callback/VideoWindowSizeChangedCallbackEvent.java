/*
 * Value holder for a new video window size, carrying width and height exactly as the creator
 * passed them, both as public fields and through getters.
 */
package com.syvivel.pnaslibraryapi.callback;

/**
 * 视频窗口大小变化
 */
public class VideoWindowSizeChangedCallbackEvent {
    public int width;
    public int height;

    public VideoWindowSizeChangedCallbackEvent(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
