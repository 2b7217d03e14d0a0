/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). Plain Java holder: Remote RTP/RTCP address of a media stream.
 */
package org.pjsip.pjsua;

public class pnas_remote_addr_info {
    private long media_type;
    private pj_str_t remote_ip;
    private int remote_rtp_port;
    private int remote_rtcp_port;

    public long getMedia_type() {
        return media_type;
    }

    public void setMedia_type(long media_type) {
        this.media_type = media_type;
    }

    public pj_str_t getRemote_ip() {
        return remote_ip;
    }

    public void setRemote_ip(pj_str_t remote_ip) {
        this.remote_ip = remote_ip;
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
