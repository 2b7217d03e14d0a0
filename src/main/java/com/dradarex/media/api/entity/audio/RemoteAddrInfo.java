/*
 * Holds the remote side of one media stream as plain fields: the media type, the address and the
 * two ports, all set and read without checks.
 */
package com.dradarex.media.api.entity.audio;

/**
 * @description: 远端地址信息 (media type 1 audio, 2 video; remote ip and its RTP/RTCP ports)
 */
public class RemoteAddrInfo {

    private long mediaType;

    private String ip;

    private int rtpPort;

    private int rtcpPort;

    public long getMediaType() {
        return mediaType;
    }

    public void setMediaType(long mediaType) {
        this.mediaType = mediaType;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getRtpPort() {
        return rtpPort;
    }

    public void setRtpPort(int rtpPort) {
        this.rtpPort = rtpPort;
    }

    public int getRtcpPort() {
        return rtcpPort;
    }

    public void setRtcpPort(int rtcpPort) {
        this.rtcpPort = rtcpPort;
    }

    @Override
    public String toString() {
        // Puts every field on one line for logging, with the ip quoted so that its exact bounds
        // show.
        return "RemoteAddrInfo{mediaType=" + mediaType + ", ip='" + ip + "', rtpPort=" + rtpPort + ", rtcpPort=" + rtcpPort + "}";
    }
}
