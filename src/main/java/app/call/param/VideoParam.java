/*
 * Holds one side's video media parameters: a codec bit set, frame-rate and resolution bit masks,
 * an optional H.265 parameter object, address, port, SSRC and priorities. Three constructors fill
 * it: H.264 defaults, a copy of another instance, or a decoded VideoDescription whose per-codec
 * and per-format flags are folded into the bit masks. The 0x10 bit of codecs marks H.265, and
 * setCodecs creates a default h265Param when that bit is set and none exists.
 */
package app.call.param;

import com.syvivel.pnas.message.tlv.msg.obj.VideoDescription;

public class VideoParam {
    /**
     * Codec bits OR-ed into codecs; a value can carry several, for example h264Flag | vp8Flag
     * gives 0x03.
     */
    public static byte vp8Flag = 0x01;
    public static byte h264Flag = 0x02;
    public static byte mpeg4Flag = 0x04;
    public static byte h263Flag = 0x08;
    public int codecs = 0;                     //视频编码
    public short port = 0;                     //RTP/RTCP端口
    public PnasIpAddress ipAddress = null;     //IP地址
    public int frameRateMask = 0;              //视频帧率
    public int resolutionMask = 0;             //分辨率mask
    public H264Param h265Param = null;
    public boolean enabled = true;
    public boolean portrait = true;                //true 表示竖屏   false表示横屏
    public int localSsrc = 0;
    /** Media attribute of the local side, carried into the negotiated param. */
    public int mediaAttribute = 0;

    //视频编码优先级
    public int codecListPriority = 0;
    //分辨率和帧率设置优先级
    public int resolutionRatioPriority = 0;
    public int videoDir = 0;

    public VideoParam() {
        // Default params advertise H.264 only, so the H.264 branch below sets the frame-rate mask
        // to 0xf, all four rate bits, and sets the default resolution mask, while the H.265 branch
        // is not taken and h265Param stays null.
        codecs = h264Flag;
        //如果支持h264,默认编码分辨率互相都支持,不需要配置
        if ((codecs & h264Flag) == h264Flag) {
            frameRateMask = 0xf;
            resolutionMask = 0x1863;
        }

        //h265
        if ((codecs & 0x10) == 0x10) {
            h265Param = new H264Param();
        }

        //不设置自由ssrc,从会话那边获取
        localSsrc = 0;
    }

    /**
     * Copies field by field; a null source returns early and keeps the field defaults (codecs 0,
     * masks 0, address null). portrait, enabled and videoDir are not copied, so they keep true,
     * true and 0.
     */
    public VideoParam(VideoParam pnasVideoParam) {
        if (null == pnasVideoParam) {
            return;
        }

        this.codecs = pnasVideoParam.getCodecs();
        // The masks are taken only when the source advertises H.264; a source with only VP8 leaves
        // both masks at 0.
        if ((this.codecs & h264Flag) == h264Flag) {
            this.frameRateMask = pnasVideoParam.getFrameRateMask();
            this.resolutionMask = pnasVideoParam.getResolutionMask();
        }

        // An H.265 object is built only when the source has both the 0x10 bit and a parameter
        // object.
        if ((this.codecs & 0x10) == 0x10 && null != pnasVideoParam.getH265Param()) {
            this.h265Param = new H264Param(pnasVideoParam.getH265Param());
        }

        this.codecListPriority = pnasVideoParam.getCodecListPriority();
        if (null != pnasVideoParam.getIpAddress()) {
            // A new PnasIpAddress is built from the source's address value, so this instance does
            // not hold the source's address object.
            this.ipAddress = new PnasIpAddress(pnasVideoParam.getIpAddress().getIpAddress());
        }
        this.port = pnasVideoParam.getPort();
        this.localSsrc = pnasVideoParam.getLocalSsrc();
        this.resolutionRatioPriority = pnasVideoParam.getResolutionRatioPriority();
        this.mediaAttribute = pnasVideoParam.getMediaAttribute();
    }

    /**
     * Decodes a received description: each codec flag ORs its bit into codecs, and each H.264
     * frame-rate or resolution flag equal to 1 sets one mask bit. For example H.264 plus VP8 gives
     * codecs 0x03, and only bit1280x720 and bit640x480 set give resolutionMask 0x42. localSsrc,
     * mediaAttribute and videoDir stay 0; a null description throws NullPointerException.
     */
    public VideoParam(VideoDescription videoDescription) {
        this.ipAddress = new PnasIpAddress(videoDescription.getIpAddressString());
        this.port = videoDescription.getPort();
        // The priorities are read only when the description carries them; otherwise they stay 0.
        if (videoDescription.getVideoCodecListPriority() != null) {
            this.codecListPriority = videoDescription.getVideoCodecListPriorityInt();
        }
        if (videoDescription.getH263()) {
            this.codecs |= h263Flag;
        }
        if (videoDescription.getH264()) {
            this.codecs |= h264Flag;
        }
        if (videoDescription.getMpeg4()) {
            this.codecs |= mpeg4Flag;
        }
        if (videoDescription.getVp8()) {
            this.codecs |= vp8Flag;
        }

        //h265
        if (videoDescription.getH265()) {
            this.codecs |= 0x10;
        }

        if (null != videoDescription.getH264Parameter()) {
            if (1 == videoDescription.getH264Parameter().bitFrameRate1) {
                this.frameRateMask |= 0x1;
            }

            if (1 == videoDescription.getH264Parameter().bitFrameRate2) {
                this.frameRateMask |= 0x2;
            }

            if (1 == videoDescription.getH264Parameter().bitFrameRate3) {
                this.frameRateMask |= 0x4;
            }

            if (1 == videoDescription.getH264Parameter().bitFrameRate4) {
                this.frameRateMask |= 0x8;
            }

            if (1 == videoDescription.getH264Parameter().bit1920x1088) {
                this.resolutionMask |= 0x1;
            }

            if (1 == videoDescription.getH264Parameter().bit1280x720) {
                this.resolutionMask |= 0x2;
            }

            // 1024x768 takes 0x8 and 800x600 takes 0x4, the reverse of the order in which they are
            // checked here.
            if (1 == videoDescription.getH264Parameter().bit1024x768) {
                this.resolutionMask |= 0x8;
            }

            if (1 == videoDescription.getH264Parameter().bit800x600) {
                this.resolutionMask |= 0x4;
            }

            if (1 == videoDescription.getH264Parameter().bit176x144) {
                this.resolutionMask |= 0x10;
            }

            if (1 == videoDescription.getH264Parameter().bit352x288) {
                this.resolutionMask |= 0x20;
            }

            if (1 == videoDescription.getH264Parameter().bit640x480) {
                this.resolutionMask |= 0x40;
            }

            if (1 == videoDescription.getH264Parameter().bit320x240) {
                this.resolutionMask |= 0x80;
            }

            if (1 == videoDescription.getH264Parameter().bit720x576) {
                this.resolutionMask |= 0x100;
            }

            if (1 == videoDescription.getH264Parameter().bit704x576) {
                this.resolutionMask |= 0x200;
            }

            if (1 == videoDescription.getH264Parameter().bit2048x1080) {
                this.resolutionMask |= 0x800;
            }

            if (1 == videoDescription.getH264Parameter().bit4096x2160) {
                this.resolutionMask |= 0x1000;
            }


        }

        if (null != videoDescription.getH265Parameter()) {
            // Built through H264Param's constructor from the description's H.265 parameter,
            // whether or not the 0x10 codec bit was set above.
            this.h265Param = new H264Param(videoDescription.getH265Parameter());
        }

        this.portrait = videoDescription.getPortrait();

        if (videoDescription.getVideoResolutionRatioPriority() != null) {
            this.resolutionRatioPriority = videoDescription.getVideoResolutionRatioPriorityInt();
        }
    }

    public int getCodecs() {
        return codecs;
    }

    /**
     * Setting codecs with the 0x10 bit creates a default h265Param if none exists; clearing the
     * bit later does not remove an existing one.
     */
    public void setCodecs(int videoCodecList) {
        this.codecs = videoCodecList;
        //h265
        if ((codecs & 0x10) == 0x10 && null == h265Param) {
            h265Param = new H264Param();
        }
    }

    public int getResolutionMask() {
        return resolutionMask;
    }

    public void setResolutionMask(int videoRatio) {
        this.resolutionMask = videoRatio;
    }

    public int getFrameRateMask() {
        return frameRateMask;
    }

    public void setFrameRateMask(int videoFps) {
        this.frameRateMask = videoFps;
    }

    public short getPort() {
        return port;
    }

    public void setPort(short rtpPort) {
        this.port = rtpPort;
    }

    public PnasIpAddress getIpAddress() {
        return ipAddress;
    }

    public void setIpAddress(PnasIpAddress ipAddr) {
        this.ipAddress = ipAddr;
    }

    public int getVideoDir() {
        return videoDir;
    }

    public void setVideoDir(int videoDir) {
        this.videoDir = videoDir;
    }

    public H264Param getH265Param() {
        return h265Param;
    }

    public void setH265Param(H264Param h265Param) {
        this.h265Param = h265Param;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isPortrait() {
        return portrait;
    }

    public void setPortrait(boolean remotePortrait) {
        this.portrait = remotePortrait;
    }

    public int getCodecListPriority() {
        return codecListPriority;
    }

    public int getLocalSsrc() {
        return localSsrc;
    }

    public void setLocalSsrc(int localVideoSsrc) {
        this.localSsrc = localVideoSsrc;
    }

    public int getResolutionRatioPriority() {
        return resolutionRatioPriority;
    }

    public void setResolutionRatioPriority(int videoRatioPriority) {
        this.resolutionRatioPriority = videoRatioPriority;
    }

    public int getMediaAttribute() {
        return mediaAttribute;
    }

    public void setMediaAttribute(int mediaAttribute) {
        this.mediaAttribute = mediaAttribute;
    }
}
