/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). Plain Java holder: Remote video parameters handed to pnas_pjsua_media_video_update.
 */
package org.pjsip.pjsua;

public class pnas_remote_video_info {
    private PNAS_VIDEO_FPS fps;
    private int local_rtp_port;
    private pjmedia_dir locat_video_dir;
    private int media_type;
    private pj_str_t remote_ip;
    private int remote_rtcp_port;
    private int remote_rtp_port;
    private PNAS_VIDEO_CODEC_NAME vid_codec_name;
    private PNAS_VIDEO_SIZE video_size;

    public PNAS_VIDEO_FPS getFps() {
        return fps;
    }

    public void setFps(PNAS_VIDEO_FPS fps) {
        this.fps = fps;
    }

    public int getLocal_rtp_port() {
        return local_rtp_port;
    }

    public void setLocal_rtp_port(int local_rtp_port) {
        this.local_rtp_port = local_rtp_port;
    }

    public pjmedia_dir getLocat_video_dir() {
        return locat_video_dir;
    }

    public void setLocat_video_dir(pjmedia_dir locat_video_dir) {
        this.locat_video_dir = locat_video_dir;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public pj_str_t getRemote_ip() {
        return remote_ip;
    }

    public void setRemote_ip(pj_str_t remote_ip) {
        this.remote_ip = remote_ip;
    }

    public int getRemote_rtcp_port() {
        return remote_rtcp_port;
    }

    public void setRemote_rtcp_port(int remote_rtcp_port) {
        this.remote_rtcp_port = remote_rtcp_port;
    }

    public int getRemote_rtp_port() {
        return remote_rtp_port;
    }

    public void setRemote_rtp_port(int remote_rtp_port) {
        this.remote_rtp_port = remote_rtp_port;
    }

    public PNAS_VIDEO_CODEC_NAME getVid_codec_name() {
        return vid_codec_name;
    }

    public void setVid_codec_name(PNAS_VIDEO_CODEC_NAME vid_codec_name) {
        this.vid_codec_name = vid_codec_name;
    }

    public PNAS_VIDEO_SIZE getVideo_size() {
        return video_size;
    }

    public void setVideo_size(PNAS_VIDEO_SIZE video_size) {
        this.video_size = video_size;
    }
}
