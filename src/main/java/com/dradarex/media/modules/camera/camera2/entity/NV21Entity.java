/*
 * Plain holder for a frame buffer and its size, which keeps a reference to the given array rather
 * than a copy.
 */
package com.dradarex.media.modules.camera.camera2.entity;

/**
 * One NV21 frame taken from the image reader, queued until it is handed to the frame callback.
 */
public class NV21Entity {
    private byte[] data;
    private int width;
    private int height;
    /**
     * Set apart from data, so nothing here makes sure it matches the array length.
     */
    private int length;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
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

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }
}
