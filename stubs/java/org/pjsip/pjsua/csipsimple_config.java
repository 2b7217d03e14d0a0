/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). Plain Java holder of the extra stack settings; the
 * factory slots are created by pjsua.csipsimple_config_default.
 */
package org.pjsip.pjsua;

/**
 * Each setter here only stores a Java field for its getter to return, whereas the SWIG binding's
 * accessors read and write the native struct, so no setting made here, including the factory
 * slots, reaches native code.
 */
public class csipsimple_config {
    private int use_compact_form_headers;
    private int use_compact_form_sdp;
    private int use_no_update;
    private int use_noise_suppressor;
    private int tcp_keep_alive_interval;
    private int tls_keep_alive_interval;
    private int disable_tcp_switch;
    private int disable_rport;
    private int add_bandwidth_tias_in_sdp;
    private int tsx_t1_timeout;
    private int tsx_t2_timeout;
    private int tsx_t4_timeout;
    private int tsx_td_timeout;
    private int use_zrtp;
    private pj_str_t storage_folder;
    private dynamic_factory[] extra_aud_codecs;
    private long extra_aud_codecs_cnt;
    private dynamic_factory audio_implementation;
    private dynamic_factory video_render_implementation;
    private dynamic_factory video_capture_implementation;
    private dynamic_factory[] extra_vid_codecs;
    private dynamic_factory[] extra_vid_codecs_destroy;
    private long extra_vid_codecs_cnt;
    private dynamic_factory vid_converter;

    public int getUse_compact_form_headers() {
        return use_compact_form_headers;
    }

    public void setUse_compact_form_headers(int use_compact_form_headers) {
        this.use_compact_form_headers = use_compact_form_headers;
    }

    public int getUse_compact_form_sdp() {
        return use_compact_form_sdp;
    }

    public void setUse_compact_form_sdp(int use_compact_form_sdp) {
        this.use_compact_form_sdp = use_compact_form_sdp;
    }

    public int getUse_no_update() {
        return use_no_update;
    }

    public void setUse_no_update(int use_no_update) {
        this.use_no_update = use_no_update;
    }

    public int getUse_noise_suppressor() {
        return use_noise_suppressor;
    }

    public void setUse_noise_suppressor(int use_noise_suppressor) {
        this.use_noise_suppressor = use_noise_suppressor;
    }

    public int getTcp_keep_alive_interval() {
        return tcp_keep_alive_interval;
    }

    public void setTcp_keep_alive_interval(int tcp_keep_alive_interval) {
        this.tcp_keep_alive_interval = tcp_keep_alive_interval;
    }

    public int getTls_keep_alive_interval() {
        return tls_keep_alive_interval;
    }

    public void setTls_keep_alive_interval(int tls_keep_alive_interval) {
        this.tls_keep_alive_interval = tls_keep_alive_interval;
    }

    public int getDisable_tcp_switch() {
        return disable_tcp_switch;
    }

    public void setDisable_tcp_switch(int disable_tcp_switch) {
        this.disable_tcp_switch = disable_tcp_switch;
    }

    public int getDisable_rport() {
        return disable_rport;
    }

    public void setDisable_rport(int disable_rport) {
        this.disable_rport = disable_rport;
    }

    public int getAdd_bandwidth_tias_in_sdp() {
        return add_bandwidth_tias_in_sdp;
    }

    public void setAdd_bandwidth_tias_in_sdp(int add_bandwidth_tias_in_sdp) {
        this.add_bandwidth_tias_in_sdp = add_bandwidth_tias_in_sdp;
    }

    public int getTsx_t1_timeout() {
        return tsx_t1_timeout;
    }

    public void setTsx_t1_timeout(int tsx_t1_timeout) {
        this.tsx_t1_timeout = tsx_t1_timeout;
    }

    public int getTsx_t2_timeout() {
        return tsx_t2_timeout;
    }

    public void setTsx_t2_timeout(int tsx_t2_timeout) {
        this.tsx_t2_timeout = tsx_t2_timeout;
    }

    public int getTsx_t4_timeout() {
        return tsx_t4_timeout;
    }

    public void setTsx_t4_timeout(int tsx_t4_timeout) {
        this.tsx_t4_timeout = tsx_t4_timeout;
    }

    public int getTsx_td_timeout() {
        return tsx_td_timeout;
    }

    public void setTsx_td_timeout(int tsx_td_timeout) {
        this.tsx_td_timeout = tsx_td_timeout;
    }

    public int getUse_zrtp() {
        return use_zrtp;
    }

    public void setUse_zrtp(int use_zrtp) {
        this.use_zrtp = use_zrtp;
    }

    public pj_str_t getStorage_folder() {
        return storage_folder;
    }

    public void setStorage_folder(pj_str_t storage_folder) {
        this.storage_folder = storage_folder;
    }

    public dynamic_factory[] getExtra_aud_codecs() {
        return extra_aud_codecs;
    }

    public void setExtra_aud_codecs(dynamic_factory[] extra_aud_codecs) {
        this.extra_aud_codecs = extra_aud_codecs;
    }

    public long getExtra_aud_codecs_cnt() {
        return extra_aud_codecs_cnt;
    }

    public void setExtra_aud_codecs_cnt(long extra_aud_codecs_cnt) {
        this.extra_aud_codecs_cnt = extra_aud_codecs_cnt;
    }

    public dynamic_factory getAudio_implementation() {
        return audio_implementation;
    }

    public void setAudio_implementation(dynamic_factory audio_implementation) {
        this.audio_implementation = audio_implementation;
    }

    public dynamic_factory getVideo_render_implementation() {
        return video_render_implementation;
    }

    public void setVideo_render_implementation(dynamic_factory video_render_implementation) {
        this.video_render_implementation = video_render_implementation;
    }

    public dynamic_factory getVideo_capture_implementation() {
        return video_capture_implementation;
    }

    public void setVideo_capture_implementation(dynamic_factory video_capture_implementation) {
        this.video_capture_implementation = video_capture_implementation;
    }

    public dynamic_factory[] getExtra_vid_codecs() {
        return extra_vid_codecs;
    }

    public void setExtra_vid_codecs(dynamic_factory[] extra_vid_codecs) {
        this.extra_vid_codecs = extra_vid_codecs;
    }

    public dynamic_factory[] getExtra_vid_codecs_destroy() {
        return extra_vid_codecs_destroy;
    }

    public void setExtra_vid_codecs_destroy(dynamic_factory[] extra_vid_codecs_destroy) {
        this.extra_vid_codecs_destroy = extra_vid_codecs_destroy;
    }

    public long getExtra_vid_codecs_cnt() {
        return extra_vid_codecs_cnt;
    }

    public void setExtra_vid_codecs_cnt(long extra_vid_codecs_cnt) {
        this.extra_vid_codecs_cnt = extra_vid_codecs_cnt;
    }

    public dynamic_factory getVid_converter() {
        return vid_converter;
    }

    public void setVid_converter(dynamic_factory vid_converter) {
        this.vid_converter = vid_converter;
    }
}
