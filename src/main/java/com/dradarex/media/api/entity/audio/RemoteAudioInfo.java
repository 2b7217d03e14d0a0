/*
 * Holds the parameters of one remote audio stream (address, RTP and RTCP ports, direction, codec,
 * bitrate, packet time and codec-specific addressing) as plain ints and a string. It also maps the
 * codec and AMR mode codes onto the pjsua enums PNAS_AUDIO_CODEC_NAME and
 * PNAS_AUDIO_CODEC_AMR_MODE. As in the video class, the converters take the code as an argument
 * instead of reading the fields, so a stored value is converted with e.g.
 * getCodecName(getCodecName()). Unknown codes fall back to an AMR default.
 */
package com.dradarex.media.api.entity.audio;

import org.pjsip.pjsua.PNAS_AUDIO_CODEC_AMR_MODE;
import org.pjsip.pjsua.PNAS_AUDIO_CODEC_NAME;

/**
 * @description: 音频远端参数体
 */
public class RemoteAudioInfo {

    /**
     * amr格式  4gvoice
     */
    public static final int AUDIO_CODEC_AMR = 0;

    /**
     * amr-wb格式
     */
    public static final int AUDIO_CODEC_AMR_WB = 1;

    /**
     * nvoc格式  自有音频编码
     */
    public static final int AUDIO_CODEC_NVOC = 2;

    /**
     * ambe格式
     */
    public static final int AUDIO_CODEC_AMBE = 3;

    /**
     * evs格式
     */
    public static final int AUDIO_CODEC_EVS = 4;

    /**
     * amr传输mode为对齐
     */
    public static final int AUDIO_CODEC_AMR_MODE_ALIGN = 0;

    /**
     * amr传输mode为带宽高效
     */
    public static final int AUDIO_CODEC_AMR_MODE_BANDWIDTH = 1;

    /**
     * 远端ip地址
     */
    private String remoteIp;

    /**
     * 接收的rtp端口
     */
    private int localRtpPort;

    /**
     * 接收的rtcp端口
     */
    private int localRtcpPort;

    /**
     * 期望接收的rtp端口
     */
    private int remoteRtpPort;

    /**
     * 期望接收的rtcp端口
     */
    private int remoteRtcpPort;

    /**
     * 音频方向
     * 0_sendonly
     * 1_recvonly
     * 2_sendrecv
     * 3_inactive
     */
    private int locatAudioDir;

    /**
     * 编码格式
     * 0_amr
     * 1_amr-wb
     * 2_自有语音编码
     * 3_ambe
     * 4_evs
     */
    private int codecName;

    /**
     * 码率 单位：kbps
     */
    private int bitrate;

    /**
     * 打包时间 单位：ms
     */
    private int ptime;

    /**
     * 1_rpt,2_dmo
     */
    private int mediaType;

    /**
     * 仅amr格式有 amr格式中传输的mode
     * 0_对齐
     * 1_高效
     */
    private int amrMode;

    /**
     * 发起方设备号
     * 当amr格式为自有语音编码时有
     */
    private int sourceAddr;

    /**
     * 基站号  目标地址
     * 当amr格式时有  ok
     */
    private int dstAddr;

    /**
     * 呼叫类型  0_group_call  1_private_call
     * 当amr格式时有
     */
    private int groupOrSingle;

    /**
     * 是否存在pdt
     */
    private int hasPdt;


    /**
     * No setter checks its value, so codes outside the ranges in the field comments, or a zero
     * bitrate or ptime, are stored as given; only codecName and amrMode get a fallback, and only
     * when passed through their converters.
     */
    public int getMediaType() {
        return mediaType;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public String getRemoteIp() {
        return remoteIp;
    }

    public void setRemoteIp(String remoteIp) {
        this.remoteIp = remoteIp;
    }

    public int getLocalRtpPort() {
        return localRtpPort;
    }

    public void setLocalRtpPort(int localRtpPort) {
        this.localRtpPort = localRtpPort;
    }

    public int getLocalRtcpPort() {
        return localRtcpPort;
    }

    public void setLocalRtcpPort(int localRtcpPort) {
        this.localRtcpPort = localRtcpPort;
    }

    public int getRemoteRtpPort() {
        return remoteRtpPort;
    }

    public void setRemoteRtpPort(int remoteRtpPort) {
        this.remoteRtpPort = remoteRtpPort;
    }

    public int getRemoteRtcpPort() {
        return remoteRtcpPort;
    }

    public void setRemoteRtcpPort(int remoteRtcpPort) {
        this.remoteRtcpPort = remoteRtcpPort;
    }

    public int getLocatAudioDir() {
        return locatAudioDir;
    }

    public void setLocatAudioDir(int locatAudioDir) {
        this.locatAudioDir = locatAudioDir;
    }

    /**
     * getCodecName() returns the stored int, while getCodecName(int) below maps a code to the
     * enum; the two share a name and differ only by parameters.
     */
    public int getCodecName() {
        return codecName;
    }

    public void setCodecName(int codecName) {
        this.codecName = codecName;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getPtime() {
        return ptime;
    }

    public void setPtime(int ptime) {
        this.ptime = ptime;
    }

    /**
     * Same overload pattern as getCodecName: this returns the raw mode code, and getAmrMode(int)
     * returns PNAS_AUDIO_CODEC_AMR_MODE.
     */
    public int getAmrMode() {
        return amrMode;
    }

    public void setAmrMode(int amrMode) {
        this.amrMode = amrMode;
    }

    public int getSourceAddr() {
        return sourceAddr;
    }

    public void setSourceAddr(int sourceAddr) {
        this.sourceAddr = sourceAddr;
    }

    public int getDstAddr() {
        return dstAddr;
    }

    public void setDstAddr(int dstAddr) {
        this.dstAddr = dstAddr;
    }

    public int getGroupOrSingle() {
        return groupOrSingle;
    }

    public void setGroupOrSingle(int groupOrSingle) {
        this.groupOrSingle = groupOrSingle;
    }

    public int getHasPdt() {
        return hasPdt;
    }

    public void setHasPdt(int hasPdt) {
        this.hasPdt = hasPdt;
    }

    /**
     * 根据mode的int类型获取定义的mode类型
     *
     * @param mode :amr的模式
     *             0_AUDIO_CODEC_AMR_ALIGN
     *             1_AUDIO_CODEC_AMR_BANDWIDTH
     */
    public PNAS_AUDIO_CODEC_AMR_MODE getAmrMode(int mode) {
        // Code 0 selects the aligned mode and 1 the bandwidth-efficient mode, e.g. getAmrMode(1)
        // gives PNAS_AUDIO_CODEC_AMR_BANDWIDTH.
        switch (mode) {
            case AUDIO_CODEC_AMR_MODE_ALIGN:
                return PNAS_AUDIO_CODEC_AMR_MODE.PNAS_AUDIO_CODEC_AMR_ALIGN;
            case AUDIO_CODEC_AMR_MODE_BANDWIDTH:
                return PNAS_AUDIO_CODEC_AMR_MODE.PNAS_AUDIO_CODEC_AMR_BANDWIDTH;
            // Any other code, e.g. 2 or -1, gives the aligned mode, the same as 0, so callers
            // cannot tell an invalid mode from an explicit aligned one.
            default:
                return PNAS_AUDIO_CODEC_AMR_MODE.PNAS_AUDIO_CODEC_AMR_ALIGN;
        }
    }

    /**
     * 根据编码类型获取定义的编码类型
     *
     * @param name :0_amr
     *             1_amr-wb
     *             2_自有语音编码
     *             3_ambe
     *             4_evs
     */
    public PNAS_AUDIO_CODEC_NAME getCodecName(int name) {
        // Codes 0 to 4 map in turn to AMR, AMR-WB, NVOC, AMBE and EVS, e.g. 4 gives
        // PNAS_AUDIO_CODEC_EVS.
        switch (name) {
            case AUDIO_CODEC_AMR:
                return PNAS_AUDIO_CODEC_NAME.PNAS_AUDIO_CODEC_AMR;
            case AUDIO_CODEC_AMR_WB:
                return PNAS_AUDIO_CODEC_NAME.PNAS_AUDIO_CODEC_AMR_WB;
            case AUDIO_CODEC_NVOC:
                return PNAS_AUDIO_CODEC_NAME.PNAS_AUDIO_CODEC_NVOC;
            case AUDIO_CODEC_AMBE:
                return PNAS_AUDIO_CODEC_NAME.PNAS_AUDIO_CODEC_AMBE;
            case AUDIO_CODEC_EVS:
                return PNAS_AUDIO_CODEC_NAME.PNAS_AUDIO_CODEC_EVS;
            // Unknown codes such as 5 become AMR, code 0, so a bad codec code turns silently into
            // AMR.
            default:
                return PNAS_AUDIO_CODEC_NAME.PNAS_AUDIO_CODEC_AMR;
        }
    }
}
