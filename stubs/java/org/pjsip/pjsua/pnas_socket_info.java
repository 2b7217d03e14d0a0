/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * library that is not available here). Plain Java holder: Local RTP/RTCP socket description, filled in by the engine on creation.
 */
package org.pjsip.pjsua;

public class pnas_socket_info {
    private long media_type;
    private int local_ip4;
    private int rtp_port;
    private int rtcp_port;
    private int assign_rtp_port;
    private long ssrc;

    public long getMedia_type() {
        return media_type;
    }

    public void setMedia_type(long media_type) {
        this.media_type = media_type;
    }

    public int getLocal_ip4() {
        return local_ip4;
    }

    public void setLocal_ip4(int local_ip4) {
        this.local_ip4 = local_ip4;
    }

    public int getRtp_port() {
        return rtp_port;
    }

    public void setRtp_port(int rtp_port) {
        this.rtp_port = rtp_port;
    }

    public int getRtcp_port() {
        return rtcp_port;
    }

    public void setRtcp_port(int rtcp_port) {
        this.rtcp_port = rtcp_port;
    }

    public int getAssign_rtp_port() {
        return assign_rtp_port;
    }

    public void setAssign_rtp_port(int assign_rtp_port) {
        this.assign_rtp_port = assign_rtp_port;
    }

    public long getSsrc() {
        return ssrc;
    }

    public void setSsrc(long ssrc) {
        this.ssrc = ssrc;
    }
}
