/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). Plain Java holder: Remote audio parameters handed to pnas_pjsua_media_audio_update.
 */
package org.pjsip.pjsua;

public class pnas_remote_audio_info {
    private PNAS_AUDIO_CODEC_AMR_MODE amr_mode;
    private int bitrate;
    private PNAS_AUDIO_CODEC_NAME codec_name;
    private int dst_address;
    private int group_or_single;
    private int has_pdt;
    private pjmedia_dir locat_audio_dir;
    private int local_rtp_port;
    private int media_type;
    private int ptime;
    private pj_str_t remote_ip;
    private int source_address;
    private int remote_rtp_port;
    private int remote_rtcp_port;

    public PNAS_AUDIO_CODEC_AMR_MODE getAmr_mode() {
        return amr_mode;
    }

    public void setAmr_mode(PNAS_AUDIO_CODEC_AMR_MODE amr_mode) {
        this.amr_mode = amr_mode;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public PNAS_AUDIO_CODEC_NAME getCodec_name() {
        return codec_name;
    }

    public void setCodec_name(PNAS_AUDIO_CODEC_NAME codec_name) {
        this.codec_name = codec_name;
    }

    public int getDst_address() {
        return dst_address;
    }

    public void setDst_address(int dst_address) {
        this.dst_address = dst_address;
    }

    public int getGroup_or_single() {
        return group_or_single;
    }

    public void setGroup_or_single(int group_or_single) {
        this.group_or_single = group_or_single;
    }

    public int getHas_pdt() {
        return has_pdt;
    }

    public void setHas_pdt(int has_pdt) {
        this.has_pdt = has_pdt;
    }

    public pjmedia_dir getLocat_audio_dir() {
        return locat_audio_dir;
    }

    public void setLocat_audio_dir(pjmedia_dir locat_audio_dir) {
        this.locat_audio_dir = locat_audio_dir;
    }

    public int getLocal_rtp_port() {
        return local_rtp_port;
    }

    public void setLocal_rtp_port(int local_rtp_port) {
        this.local_rtp_port = local_rtp_port;
    }

    public int getMedia_type() {
        return media_type;
    }

    public void setMedia_type(int media_type) {
        this.media_type = media_type;
    }

    public int getPtime() {
        return ptime;
    }

    public void setPtime(int ptime) {
        this.ptime = ptime;
    }

    public pj_str_t getRemote_ip() {
        return remote_ip;
    }

    public void setRemote_ip(pj_str_t remote_ip) {
        this.remote_ip = remote_ip;
    }

    public int getSource_address() {
        return source_address;
    }

    public void setSource_address(int source_address) {
        this.source_address = source_address;
    }

    public int getRemote_rtp_port() {
        return remote_rtp_port;
    }

    public void setRemote_rtp_port(int remote_rtp_port) {
        this.remote_rtp_port = remote_rtp_port;
    }

    public int getRemote_rtcp_port() {
        return remote_rtcp_port;
    }

    public void setRemote_rtcp_port(int remote_rtcp_port) {
        this.remote_rtcp_port = remote_rtcp_port;
    }
}
