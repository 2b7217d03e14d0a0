/*
 * Plain bean describing one media socket: a media type code, an IPv4 address held as an int, RTP
 * and RTCP ports, an assigned RTP port and an SSRC, with no checks in any setter. The SSRC is a
 * long, so values of RTP's unsigned 32-bit SSRC above Integer.MAX_VALUE fit without turning
 * negative.
 */
package com.dradarex.media.api.entity;

public class SocketInfo {

  /**
   * 1_rpt,2_dmo
   */
  private long mediaType;
  private int ip4;
  private int rtpPort;
  private int rtcpPort;
  private int assignRtpPort;
  private long ssrc;

  public long getMediaType() {
    return mediaType;
  }

  public void setMediaType(long mediaType) {
    this.mediaType = mediaType;
  }

  public int getIp4() {
    return ip4;
  }

  public void setIp4(int ip4) {
    this.ip4 = ip4;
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

  public int getAssignRtpPort() {
    return assignRtpPort;
  }

  public void setAssignRtpPort(int assignRtpPort) {
    this.assignRtpPort = assignRtpPort;
  }

  public long getSsrc() {
    return ssrc;
  }

  public void setSsrc(long ssrc) {
    this.ssrc = ssrc;
  }
}
