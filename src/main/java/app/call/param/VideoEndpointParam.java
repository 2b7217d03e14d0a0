/*
 * Adds a local and a remote RTP port and IP address for one media endpoint on top of the video
 * parameters, each in a public field with a plain getter and setter. Ports start at 0 and
 * addresses at null; the implicit constructor runs VideoParam's default one, so H.264 defaults
 * apply. Ports are shorts, so values above 32767 read back negative.
 */
package app.call.param;

/**
 * 端点参数.
 */
public class VideoEndpointParam extends VideoParam {
    public short localRtpPort = 0;
    public PnasIpAddress localIpAddress = null;
    public PnasIpAddress remoteIpAddress = null;
    public short remoteRtpPort = 0;

    public short getLocalRtpPort() {
        return localRtpPort;
    }

    public void setLocalRtpPort(short localRtpPort) {
        this.localRtpPort = localRtpPort;
    }

    public PnasIpAddress getLocalIpAddress() {
        return localIpAddress;
    }

    public void setLocalIpAddress(PnasIpAddress localIpAddress) {
        this.localIpAddress = localIpAddress;
    }

    public PnasIpAddress getRemoteIpAddress() {
        return remoteIpAddress;
    }

    public void setRemoteIpAddress(PnasIpAddress remoteIpAddress) {
        this.remoteIpAddress = remoteIpAddress;
    }

    public short getRemoteRtpPort() {
        return remoteRtpPort;
    }

    public void setRemoteRtpPort(short remoteRtpPort) {
        this.remoteRtpPort = remoteRtpPort;
    }
}
