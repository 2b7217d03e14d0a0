/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). Plain Java holder: Main stack settings that MediaInitApi.initMainConfig fills.
 */
package org.pjsip.pjsua;

public class pjsua_config {
    private long cb;
    private int thread_cnt;
    private pjmedia_srtp_use use_srtp;
    private int srtp_secure_signaling;
    private int app_type;
    private int audio_stream_type;

    public long getCb() {
        return cb;
    }

    public void setCb(long cb) {
        this.cb = cb;
    }

    public int getThread_cnt() {
        return thread_cnt;
    }

    public void setThread_cnt(int thread_cnt) {
        this.thread_cnt = thread_cnt;
    }

    public pjmedia_srtp_use getUse_srtp() {
        return use_srtp;
    }

    public void setUse_srtp(pjmedia_srtp_use use_srtp) {
        this.use_srtp = use_srtp;
    }

    public int getSrtp_secure_signaling() {
        return srtp_secure_signaling;
    }

    public void setSrtp_secure_signaling(int srtp_secure_signaling) {
        this.srtp_secure_signaling = srtp_secure_signaling;
    }

    public int getApp_type() {
        return app_type;
    }

    public void setApp_type(int app_type) {
        this.app_type = app_type;
    }

    public int getAudio_stream_type() {
        return audio_stream_type;
    }

    public void setAudio_stream_type(int audio_stream_type) {
        this.audio_stream_type = audio_stream_type;
    }
}
