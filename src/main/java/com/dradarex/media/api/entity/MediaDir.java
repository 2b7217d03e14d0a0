/*
 * Maps a small int code for media direction onto pjsua's pjmedia_dir enum, and also carries one
 * such code as a plain bean field. The no-argument getMediaDir returns the raw stored int, while
 * the static getMediaDir(int) does the mapping, so a stored value is converted with
 * MediaDir.getMediaDir(obj.getMediaDir()).
 */
package com.dradarex.media.api.entity;

import org.pjsip.pjsua.pjmedia_dir;

/**
 * @description: 媒体方向
 */
public class MediaDir {

    /**
     不确定
     */
    public static final int MEDIA_DIR_NONE = 0;

    /**
     编码
     */
    public static final int MEDIA_DIR_ENCODING = 1;

    /**
     捕获
     */
    public static final int MEDIA_DIR_CAPTURE = 2;

    /**
     解码
     */
    public static final int MEDIA_DIR_DECODING = 3;

    /**
     播放
     */
    public static final int MEDIA_DIR_PLAYBACK = 4;

    /**
     渲染
     */
    public static final int MEDIA_DIR_RENDER = 5;

    /**
     编码和解码
     */
    public static final int MEDIA_DIR_ENCODING_DECODING = 6;

    /**
     捕获和播放
     */
    public static final int MEDIA_DIR_CAPTURE_PLAYBACK = 7;

    /**
     捕获和渲染
     */
    public static final int MEDIA_DIR_CAPTURE_RENDER = 8;

    /**
     * Stored unchecked by the setter, so a value outside 0..8 is kept as given and only collapses
     * to NONE when converted.
     */
    private int mediaDir;

    public int getMediaDir() {
        return mediaDir;
    }

    public void setMediaDir(int mediaDir) {
        this.mediaDir = mediaDir;
    }

    /**
     * 媒体方向
     * @param mediaDir 0_none,1_encoding,2_capture,3_decoding,4_playback,5_render,6_encoding_decoding,7_capture_playback,8_capture_render
     */
    public static pjmedia_dir getMediaDir(int mediaDir) {
        // Each code selects the enum constant of the same name, e.g. 7 gives
        // PJMEDIA_DIR_CAPTURE_PLAYBACK.
        switch (mediaDir) {
            case MEDIA_DIR_NONE:
                return pjmedia_dir.PJMEDIA_DIR_NONE;
            case MEDIA_DIR_ENCODING:
                return pjmedia_dir.PJMEDIA_DIR_ENCODING;
            case MEDIA_DIR_CAPTURE:
                return pjmedia_dir .PJMEDIA_DIR_CAPTURE;
            case MEDIA_DIR_DECODING:
                return pjmedia_dir.PJMEDIA_DIR_DECODING ;
            case MEDIA_DIR_PLAYBACK:
                return pjmedia_dir.PJMEDIA_DIR_PLAYBACK;
            case MEDIA_DIR_RENDER:
                return pjmedia_dir.PJMEDIA_DIR_RENDER;
            case MEDIA_DIR_ENCODING_DECODING:
                return pjmedia_dir.PJMEDIA_DIR_ENCODING_DECODING;
            case MEDIA_DIR_CAPTURE_PLAYBACK:
                return pjmedia_dir.PJMEDIA_DIR_CAPTURE_PLAYBACK;
            case MEDIA_DIR_CAPTURE_RENDER:
                return pjmedia_dir.PJMEDIA_DIR_CAPTURE_RENDER;
            // Any unknown code, e.g. -1 or 9, yields PJMEDIA_DIR_NONE, the same result as 0, so
            // the result alone cannot tell an invalid code from an explicit none.
            default:
                return pjmedia_dir.PJMEDIA_DIR_NONE;
        }
    }

}
