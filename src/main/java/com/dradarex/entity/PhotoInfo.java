/*
 * Plain holder for one media store entry, filled through setters, which keeps name, path, size,
 * duration and a date value as given without checks.
 */
package com.dradarex.entity;

/**
 * A picture or video found in the media store; duration stays 0 for a picture.
 */
public class PhotoInfo {

    private String name;

    private String path;

    private int size;

    private long duration;

    private long dateToken;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    /**
     * The stored long is cast to int on the way out, so only its low 32 bits reach the caller.
     */
    public int getDuration() {
        return (int) duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDateToken() {
        return dateToken;
    }

    public void setDateToken(long dateToken) {
        this.dateToken = dateToken;
    }
}
