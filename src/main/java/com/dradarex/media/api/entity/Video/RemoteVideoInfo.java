/*
 * Holds the parameters of one remote video stream (address, ports, direction, codec, frame rate,
 * resolution) as int codes, and converts those codes into the pjsua enums PNAS_VIDEO_FPS,
 * PNAS_VIDEO_CODEC_NAME and PNAS_VIDEO_SIZE. The converters are instance methods that ignore the
 * object's fields and take the code as an argument, so converting a stored value means passing the
 * matching getter, e.g. getVideoSize(getVideoSize()). Each converter falls back to a fixed default
 * for codes it does not know rather than throwing.
 */
package com.dradarex.media.api.entity.Video;

import org.pjsip.pjsua.PNAS_VIDEO_CODEC_NAME;
import org.pjsip.pjsua.PNAS_VIDEO_FPS;
import org.pjsip.pjsua.PNAS_VIDEO_SIZE;

public class RemoteVideoInfo {

    /**
     * 视频格式
     * 0_h263
     * 1_h264
     * 2_mpeg4
     * 3_vp8
     * 4_h265
     */
    public static final int VIDEO_CODEC_H263 = 0;
    public static final int VIDEO_CODEC_H264 = 1;
    public static final int VIDEO_CODEC_MPEG4 = 2;
    public static final int VIDEO_CODEC_VP8 = 3;
    public static final int VIDEO_CODEC_H265 = 4;
    /**
     * 帧率
     * 0_15
     * 1_20
     * 2_25
     * 3_30
     */
    public static final int VIDEO_FPS_15 = 0;
    public static final int VIDEO_FPS_20 = 1;
    public static final int VIDEO_FPS_25 = 2;
    public static final int VIDEO_FPS_30 = 3;
    /**
     * 分辨率
     * 0_1920*1080
     * 1_1280*720
     * 2_1024*768
     * 3_800*600
     * 4_176*144
     * 5_352*288
     * 6_640*480
     * 7_320*240
     * 8_720*576
     * 9_704*576
     * 10_2560*1440
     * 11_3840*2160
     */
    public static final int VIDEO_SIZE_1920_1080 = 0;
    public static final int VIDEO_SIZE_1280_720 = 1;
    public static final int VIDEO_SIZE_1024_768 = 2;
    public static final int VIDEO_SIZE_800_600 = 3;
    public static final int VIDEO_SIZE_176_144 = 4;
    public static final int VIDEO_SIZE_352_288 = 5;
    public static final int VIDEO_SIZE_640_480 = 6;
    public static final int VIDEO_SIZE_320_240 = 7;
    public static final int VIDEO_SIZE_720_576 = 8;
    public static final int VIDEO_SIZE_704_576 = 9;
    public static final int VIDEO_SIZE_2560_1440 = 10;
    public static final int VIDEO_SIZE_3840_2160 = 11;

    /**
     * 1_rpt,2_dmo
     */
    private int mediaType;

    /**
     * 远端ip地址
     */
    private String remoteIp;

    /**
     * 期望远端媒体端口
     */
    private int remoteRtcPort;

    /**
     * 期望远端媒体控制端口
     */
    private int remoteRtcpPort;

    /**
     * 本端媒体端口
     */
    private int localRtcPort;

    /**
     * 本端媒体控制端口
     */
    private int localRtcpPort;

    /**
     * 视频方向,0_sendonly 1_recvonly
     */
    private int locatVideoDir;

    /**
     * 视频格式,与视频媒体描述多语句一致
     */
    private int videoCodecName;

    /**
     * 帧率
     */
    private int fps;

    /**
     * 分辨率
     */
    private int videoSize;

    /**
     * mediaType, locatVideoDir, videoCodecName, fps and videoSize are raw ints that no setter
     * checks; an out-of-range value survives storage and is only replaced by a default when passed
     * through a converter.
     */
    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public int getRemoteRtcPort() {
        return remoteRtcPort;
    }

    public void setRemoteRtcPort(int remoteRtcPort) {
        this.remoteRtcPort = remoteRtcPort;
    }

    public int getRemoteRtcpPort() {
        return remoteRtcpPort;
    }

    public void setRemoteRtcpPort(int remoteRtcpPort) {
        this.remoteRtcpPort = remoteRtcpPort;
    }

    public int getLocalRtcPort() {
        return localRtcPort;
    }

    public void setLocalRtcPort(int localRtcPort) {
        this.localRtcPort = localRtcPort;
    }

    public int getLocalRtcpPort() {
        return localRtcpPort;
    }

    public void setLocalRtcpPort(int localRtcpPort) {
        this.localRtcpPort = localRtcpPort;
    }

    /**
     * Direction here uses its own codes, 0 and 1, not the MediaDir constants, and the class has no
     * converter for it.
     */
    public int getLocatVideoDir() {
        return locatVideoDir;
    }

    public void setLocatVideoDir(int locatVideoDir) {
        this.locatVideoDir = locatVideoDir;
    }

    /**
     * getVideoCodecName() returns the stored int while getVideoCodecName(int) below returns an
     * enum; the two share a name and differ only by parameter list.
     */
    public int getVideoCodecName() {
        return videoCodecName;
    }

    public void setVideoCodecName(int videoCodecName) {
        this.videoCodecName = videoCodecName;
    }

    public int getFps() {
        return fps;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    /**
     * Same overload pattern as the codec name: this getter returns the raw code, and
     * getVideoSize(int) maps a code to PNAS_VIDEO_SIZE.
     */
    public int getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(int videoSize) {
        this.videoSize = videoSize;
    }

    /**
     * 将帧率int转换成为设定值
     *
     * @param fps :0_15
     *            1_20
     *            2_25
     *            3_30
     */
    public PNAS_VIDEO_FPS getVideoFps(int fps) {
        // Codes 0 to 3 map to 15, 20, 25 and 30 frames per second in that order, e.g. 2 gives
        // PNAS_VIDEO_FPS_25.
        switch (fps) {
            case VIDEO_FPS_15:
                return PNAS_VIDEO_FPS.PNAS_VIDEO_FPS_15;
            case VIDEO_FPS_20:
                return PNAS_VIDEO_FPS.PNAS_VIDEO_FPS_20;
            case VIDEO_FPS_25:
                return PNAS_VIDEO_FPS.PNAS_VIDEO_FPS_25;
            case VIDEO_FPS_30:
                return PNAS_VIDEO_FPS.PNAS_VIDEO_FPS_30;
            // An unknown code such as 4 or -1 gives 25 fps, the same as code 2, so a bad value is
            // silently turned into a valid rate.
            default:
                return PNAS_VIDEO_FPS.PNAS_VIDEO_FPS_25;
        }
    }

    /**
     * 将编码格式int转换成为设定值
     *
     * @param codename :0_h263
     *                 1_h264
     *                 2_mpeg4
     *                 3_vp8
     *                 4_h265
     */
    public PNAS_VIDEO_CODEC_NAME getVideoCodecName(int codename) {
        // Codes 0 to 4 map in turn to H263, H264, MPEG4, VP8 and H265.
        switch (codename) {
            case VIDEO_CODEC_H263:
                return PNAS_VIDEO_CODEC_NAME.PNAS_VIDEO_CODEC_H263;
            case VIDEO_CODEC_H264:
                return PNAS_VIDEO_CODEC_NAME.PNAS_VIDEO_CODEC_H264;
            case VIDEO_CODEC_MPEG4:
                return PNAS_VIDEO_CODEC_NAME.PNAS_VIDEO_CODEC_MPEG4;
            case VIDEO_CODEC_VP8:
                return PNAS_VIDEO_CODEC_NAME.PNAS_VIDEO_CODEC_VP8;
            case VIDEO_CODEC_H265:
                return PNAS_VIDEO_CODEC_NAME.PNAS_VIDEO_CODEC_H265;
            // Unknown codes fall back to H264, which is code 1, not code 0; e.g. 5 yields
            // PNAS_VIDEO_CODEC_H264.
            default:
                return PNAS_VIDEO_CODEC_NAME.PNAS_VIDEO_CODEC_H264;
        }
    }

    /**
     * 将分辨率int转换成为设定值
     *
     * @param videosize :0_1920*1080
     *                  1_1280*720
     *                  2_1024*768
     *                  3_800*600
     *                  4_176*144
     *                  5_352*288
     *                  6_640*480
     *                  7_320*240
     *                  8_720*576
     *                  9_704*576
     *                  10_2560*1440
     *                  11_3840*2160
     */
    public PNAS_VIDEO_SIZE getVideoSize(int videosize) {
        // Twelve codes, 0 to 11, each select the same-named size, e.g. 8 gives
        // PNAS_VIDEO_SIZE_720_576. Codes do not rise with resolution: 4 is 176x144, 5 is 352x288,
        // and 10 and 11 are the two largest, so a larger code does not mean a larger picture.
        switch (videosize) {
            case VIDEO_SIZE_1920_1080:
                return PNAS_VIDEO_SIZE.PNAS_VIDEO_SIZE_1920_1080;
            case VIDEO_SIZE_1280_720:
                return PNAS_VIDEO_SIZE.PNAS_VIDEO_SIZE_1280_720;
            case VIDEO_SIZE_1024_768:
                return PNAS_VIDEO_SIZE.PNAS_VIDEO_SIZE_1024_768;
            case VIDEO_SIZE_800_600:
                return PNAS_VIDEO_SIZE.PNAS_VIDEO_SIZE_800_600;
            case VIDEO_SIZE_176_144:
                return PNAS_VIDEO_SIZE.PNAS_VIDEO_SIZE_176_144;
            case VIDEO_SIZE_352_288:
                return PNAS_VIDEO_SIZE.PNAS_VIDEO_SIZE_352_288;
            case VIDEO_SIZE_640_480:
                return PNAS_VIDEO_SIZE.PNAS_VIDEO_SIZE_640_480;
            case VIDEO_SIZE_320_240:
                return PNAS_VIDEO_SIZE.PNAS_VIDEO_SIZE_320_240;
            case VIDEO_SIZE_720_576:
                return PNAS_VIDEO_SIZE.PNAS_VIDEO_SIZE_720_576;
            case VIDEO_SIZE_704_576:
                return PNAS_VIDEO_SIZE.PNAS_VIDEO_SIZE_704_576;
            case VIDEO_SIZE_2560_1440:
                return PNAS_VIDEO_SIZE.PNAS_VIDEO_SIZE_2560_1440;
            case VIDEO_SIZE_3840_2160:
                return PNAS_VIDEO_SIZE.PNAS_VIDEO_SIZE_3840_2160;
            // An unknown code gives 352x288, which is code 5, not code 0's 1920x1080.
            default:
                return PNAS_VIDEO_SIZE.PNAS_VIDEO_SIZE_352_288;
        }
    }
}
