/*
 * Extends an audio offer with separate local and remote RTP endpoints and an audio direction, each
 * a plain field with a getter and a setter. These endpoints are distinct from the inherited
 * ipAddress and rtpPort, and both addresses start null until set.
 */
package app.call.param;

public class AudioSessionParam extends AudioParam
{

    /**
     * Ports are Java shorts, so values above 32767 read back negative; mask with 0xFFFF to get the
     * unsigned port.
     */
    public short localRtpPort          = 0;

    public PnasIpAddress localIpAddress     = null;

    public int audioDir                = 0;

    public PnasIpAddress remoteIpAddress    = null;

    public short remoteRtpPort          = 0;



    public short getLocalRtpPort()
    {
        return localRtpPort;
    }

    public void setLocalRtpPort(short localRtpPort)
    {
        this.localRtpPort = localRtpPort;
    }

    public PnasIpAddress getLocalIpAddress()
    {
        return localIpAddress;
    }

    public void setLocalIpAddress(PnasIpAddress localIpAddress)
    {
        this.localIpAddress = localIpAddress;
    }

    public int getAudioDir()
    {
        return audioDir;
    }

    public void setAudioDir(int audioDir)
    {
        this.audioDir = audioDir;
    }

    public PnasIpAddress getRemoteIpAddress()
    {
        return remoteIpAddress;
    }

    public void setRemoteIpAddress(PnasIpAddress remoteIpAddress)
    {
        this.remoteIpAddress = remoteIpAddress;
    }

    public short getRemoteRtpPort()
    {
        return remoteRtpPort;
    }

    public void setRemoteRtpPort(short remoteRtpPort)
    {
        this.remoteRtpPort = remoteRtpPort;
    }

}
