/*
 * Copies call media settings from the app's audio and video parameter objects into the TLV audio
 * and video description objects, turning integer bit masks into one-byte 0/1 flags and booleans.
 * fillAudioDescription and fillVideoDescription are the entry points and hand AMR-WB, EVS and
 * H.265 details to the three fill helpers, which can also be called on their own. Every method is
 * static and writes into an output object the caller supplies. Several outputs are written only
 * when the source value is present, positive or non-zero, so the output otherwise keeps whatever
 * it already held.
 */
package app.message.adapter;

import app.call.param.AmrWbParam;
import app.call.param.AudioParam;
import app.call.param.EvsParam;
import app.call.param.H264Param;
import app.call.param.VideoParam;
import app.util2.LogUtil2;

import com.syvivel.pnas.message.tlv.msg.help.AmrParameterHelp;
import com.syvivel.pnas.message.tlv.msg.help.AmrWbParameterHelp;
import com.syvivel.pnas.message.tlv.msg.help.EvsParameterHelp;
import com.syvivel.pnas.message.tlv.msg.help.H264OrH265ParameterHelp;
import com.syvivel.pnas.message.tlv.msg.obj.AudioDescription;
import com.syvivel.pnas.message.tlv.msg.obj.VideoDescription;

/**
 * The MessageAdapter class is a static class responsible for performing the task of
 * transforming objects or data from one format or interface to another.
 */
public class MessageAdapter {

    /**
     * Fill a AudioDescription from AudioParam.
     *
     * @param audioParam input AudioParameter
     * @param audioDescription Output AudioDescription
     */
    public static void fillAudioDescription(AudioParam audioParam, AudioDescription audioDescription) {
        // A null address leaves the description's IP string as it was; the port below is written
        // unconditionally, even when it is zero.
        if (audioParam.getIpAddress() != null) {
            audioDescription.setIpAddressString(audioParam.getIpAddress().getIpAddress());
        }
        audioDescription.setPort(audioParam.getRtpPort());

        // Codec booleans are set only for a positive mask, and then all six are written, so codecs
        // absent from the mask are cleared; for example 133 (1+4+128) sets AMR, AMR-WB and EVS and
        // clears NVOC, ACELP and AMBE2. Mask bits 16 and 32 are not read here.
        if (audioParam.getCodecMask() > 0) {
            audioDescription.setAmr((audioParam.getCodecMask() & 1) > 0);
            audioDescription.setNvoc((audioParam.getCodecMask() & 2) > 0);
            audioDescription.setAmrWb((audioParam.getCodecMask() & 4) > 0);
            audioDescription.setAcelp((audioParam.getCodecMask() & 8) > 0);
            audioDescription.setAMBE2((audioParam.getCodecMask() & 64) > 0);
            audioDescription.setEvs((audioParam.getCodecMask() & 128) > 0);
        }
        // The parameter blocks below test the mask bits directly rather than the booleans just
        // set, so they do not depend on the positive-mask guard above.
        if ((audioParam.getCodecMask() & 1) > 0) {   // AMR
            AmrParameterHelp amrParameter = new AmrParameterHelp();
            // Only bits 1 and 2 of the AMR bitrate value are read: 3 enables both 4.75 and 12.2,
            // and 0 leaves both flags at 0.
            amrParameter.bitRate4_75 = (byte) ((audioParam.getAmrBitrate() & 1) > 0 ? 1 : 0);
            amrParameter.bitRate12_2 = (byte) ((audioParam.getAmrBitrate() & 2) > 0 ? 1 : 0);

            // The ptime bits are 1, 2, 4 and 16 for 20, 40, 60 and 120 ms, with bit 8 not read; a
            // ptime of 19 (1+2+16) sets the 20, 40 and 120 ms flags.
            amrParameter.bitPtime20ms = (byte) ((audioParam.getPtime() & 1) > 0 ? 1 : 0);
            amrParameter.bitPtime40ms = (byte) ((audioParam.getPtime() & 2) > 0 ? 1 : 0);
            amrParameter.bitPtime60ms = (byte) ((audioParam.getPtime() & 4) > 0 ? 1 : 0);
            amrParameter.bitPtime120ms = (byte) ((audioParam.getPtime() & 16) > 0 ? 1 : 0);

            // The octet-aligned mode is read as a mask in which only bits 16 and 32 count, so
            // values below 16 set neither format flag.
            amrParameter.bitFormatByteAlignment = (byte) ((audioParam.getOctetAlignedMode() & 16) > 0 ? 1 : 0);
            amrParameter.bitFormatSaveMode = (byte) ((audioParam.getOctetAlignedMode() & 32) > 0 ? 1 : 0);

            amrParameter.bitAmrOverPdcpInd = (byte) (audioParam.isAmrOverPdcpSupported() ? 1 : 0);

            audioDescription.setAmrParameter(amrParameter);
        }
        // The AMR-WB and EVS helpers log and return on a null source, leaving a default-built
        // parameter object that is still attached to the description.
        if ((audioParam.getCodecMask() & 4) > 0) {   // AMR-WB
            AmrWbParameterHelp amrWbParameter = new AmrWbParameterHelp();
            fillAmrWbParameter(audioParam.getAmrWbParam(), amrWbParameter);
            audioDescription.setAmrWbParameter(amrWbParameter);
        }
        if ((audioParam.getCodecMask() & 128) > 0) {   // EVS
            EvsParameterHelp evsParameter = new EvsParameterHelp();
            fillEvsParameter(audioParam.getEvsParam(), evsParameter);
            audioDescription.setEvsParameter(evsParameter);
        }
        // A zero SSRC is treated as not set and keeps the description's existing SSRC.
        if (audioParam.getLocalAudioSsrc() != 0) {
            audioDescription.setSsrc(audioParam.getLocalAudioSsrc());
        }
        // Only a positive priority is copied; zero and negative values leave the description's own
        // priority.
        if (audioParam.getCodecPriority() > 0) {
            audioDescription.setAudioCodeListPriorityInt(audioParam.getCodecPriority());
        }
    }

    /**
     * Fill a VideoDescription from VideoParam.
     *
     * @param videoParam input VideoParameter
     * @param videoDescription Output VideoDescription
     */
    public static void fillVideoDescription(VideoParam videoParam, VideoDescription videoDescription) {
        if (videoParam.getIpAddress() != null) {
            videoDescription.setIpAddressString(videoParam.getIpAddress().getIpAddress());
        }
        videoDescription.setPort(videoParam.getPort());

        // As with audio, a positive codec mask writes all five video booleans, and no codec
        // parameters are built when the mask is zero or negative.
        if (videoParam.getCodecs() > 0) {
            videoDescription.setVp8((videoParam.getCodecs() & 1) > 0);
            videoDescription.setH264((videoParam.getCodecs() & 2) > 0);
            videoDescription.setMpeg4((videoParam.getCodecs() & 4) > 0);
            videoDescription.setH263((videoParam.getCodecs() & 8) > 0);
            videoDescription.setH265((videoParam.getCodecs() & 16) > 0);

            // The H.264 check reads back the flag written just above, so the block runs exactly
            // when codec bit 2 is set.
            if (videoDescription.getH264()) {
                H264OrH265ParameterHelp h264Parameter = new H264OrH265ParameterHelp(false);
                // Frame-rate bits 1, 2, 4 and 8 map to the four frame-rate flags; a mask of 5 sets
                // flags 1 and 3.
                h264Parameter.bitFrameRate1 = (byte) ((videoParam.getFrameRateMask() & 1) > 0 ? 1 : 0);
                h264Parameter.bitFrameRate2 = (byte) ((videoParam.getFrameRateMask() & 2) > 0 ? 1 : 0);
                h264Parameter.bitFrameRate3 = (byte) ((videoParam.getFrameRateMask() & 4) > 0 ? 1 : 0);
                h264Parameter.bitFrameRate4 = (byte) ((videoParam.getFrameRateMask() & 8) > 0 ? 1 : 0);
                h264Parameter.bit1920x1088 = (byte) ((videoParam.getResolutionMask() & 1) > 0 ? 1 : 0);
                h264Parameter.bit1280x720 = (byte) ((videoParam.getResolutionMask() & 2) > 0 ? 1 : 0);
                // Bit 4 maps to 800x600 and bit 8 to 1024x768, so a resolution mask of 10 (2+8)
                // sets 1280x720 and 1024x768.
                h264Parameter.bit1024x768 = (byte) ((videoParam.getResolutionMask() & 8) > 0 ? 1 : 0);
                h264Parameter.bit800x600 = (byte) ((videoParam.getResolutionMask() & 4) > 0 ? 1 : 0);
                h264Parameter.bit176x144 = (byte) ((videoParam.getResolutionMask() & 16) > 0 ? 1 : 0);
                h264Parameter.bit352x288 = (byte) ((videoParam.getResolutionMask() & 32) > 0 ? 1 : 0);
                h264Parameter.bit640x480 = (byte) ((videoParam.getResolutionMask() & 64) > 0 ? 1 : 0);
                h264Parameter.bit320x240 = (byte) ((videoParam.getResolutionMask() & 128) > 0 ? 1 : 0);
                h264Parameter.bit720x576 = (byte) ((videoParam.getResolutionMask() & 256) > 0 ? 1 : 0);
                h264Parameter.bit704x576 = (byte) ((videoParam.getResolutionMask() & 512) > 0 ? 1 : 0);
                // Bit 1024 is not read; 2048 and 4096 map to the two widest resolutions, so a mask
                // of 6144 sets both.
                h264Parameter.bit2048x1080 = (byte) ((videoParam.getResolutionMask() & 2048) > 0 ? 1 : 0);
                h264Parameter.bit4096x2160 = (byte) ((videoParam.getResolutionMask() & 4096) > 0 ? 1 : 0);

                videoDescription.setH264Parameter(h264Parameter);
            }

            // The H.265 parameters go through the same frame-rate and resolution mapping as H.264,
            // via fillH264Parameter, with the help object built using true instead of false.
            if (videoDescription.getH265()) {
                H264OrH265ParameterHelp h265Parameter = new H264OrH265ParameterHelp(true);
                fillH264Parameter(videoParam.getH265Param(), h265Parameter);
                videoDescription.setH265Parameter(h265Parameter);
            }
        }
        // The portrait flag is copied even when the codec mask is zero.
        videoDescription.setPortrait(videoParam.isPortrait());
        if (videoParam.getLocalSsrc() != 0) {
            videoDescription.setSsrc(videoParam.getLocalSsrc());
        }
        if (videoParam.getCodecListPriority() > 0) {
            videoDescription.setVideoCodecListPriorityInt(videoParam.getCodecListPriority());
        }
        // Unlike the codec-list priority, any non-zero value is copied here, so negative
        // resolution-ratio priorities pass through.
        if (videoParam.getResolutionRatioPriority() != 0) {
            videoDescription.setVideoResolutionRatioPriorityInt(videoParam.getResolutionRatioPriority());
        }
    }

    /**
     * Fill the AMR-WB Parameters to IE class.
     *
     * @param pnasAmrWbParam PNAS AMR-WB Parameter
     * @param ieAmrWbParam Output AMR-WB Parameter
     */
    public static void fillAmrWbParameter(AmrWbParam pnasAmrWbParam, AmrWbParameterHelp ieAmrWbParam) {
        // With either argument null the method only logs and returns, so the output keeps whatever
        // flags it already had.
        if (pnasAmrWbParam == null || ieAmrWbParam == null) {
            LogUtil2.error("MsgAdapter", "AmrWbParam can not change to PNAS_IE_AMR_WB_PARAMETER, " +
                    "pnasAmrWbParam or ieAmrWbParam is null");
            return;
        }

        // Nine bitrate bits, 1 through 256, map in ascending rate order from 6.6 to 23.85; a mask
        // of 260 (4+256) enables 12.65 and 23.85 only.
        ieAmrWbParam.bitRate6_6 = (byte) ((pnasAmrWbParam.getBitrateMask() & 1) > 0 ? 1 : 0);
        ieAmrWbParam.bitRate8_85 = (byte) ((pnasAmrWbParam.getBitrateMask() & 2) > 0 ? 1 : 0);
        ieAmrWbParam.bitRate12_65 = (byte) ((pnasAmrWbParam.getBitrateMask() & 4) > 0 ? 1 : 0);
        ieAmrWbParam.bitRate14_25 = (byte) ((pnasAmrWbParam.getBitrateMask() & 8) > 0 ? 1 : 0);
        ieAmrWbParam.bitRate15_85 = (byte) ((pnasAmrWbParam.getBitrateMask() & 16) > 0 ? 1 : 0);
        ieAmrWbParam.bitRate18_25 = (byte) ((pnasAmrWbParam.getBitrateMask() & 32) > 0 ? 1 : 0);
        ieAmrWbParam.bitRate19_85 = (byte) ((pnasAmrWbParam.getBitrateMask() & 64) > 0 ? 1 : 0);
        ieAmrWbParam.bitRate23_05 = (byte) ((pnasAmrWbParam.getBitrateMask() & 128) > 0 ? 1 : 0);
        ieAmrWbParam.bitRate23_85 = (byte) ((pnasAmrWbParam.getBitrateMask() & 256) > 0 ? 1 : 0);
        // The ptime bits follow the AMR layout: 1, 2, 4 and 16 for 20, 40, 60 and 120 ms.
        ieAmrWbParam.bitPtime20ms = (byte) ((pnasAmrWbParam.getPtimeMask() & 1) > 0 ? 1 : 0);
        ieAmrWbParam.bitPtime40ms = (byte) ((pnasAmrWbParam.getPtimeMask() & 2) > 0 ? 1 : 0);
        ieAmrWbParam.bitPtime60ms = (byte) ((pnasAmrWbParam.getPtimeMask() & 4) > 0 ? 1 : 0);
        ieAmrWbParam.bitPtime120ms = (byte) ((pnasAmrWbParam.getPtimeMask() & 16) > 0 ? 1 : 0);
        // The format mask uses bits 16 and 32 for byte alignment and the other format mode, the
        // same bits the AMR branch reads from the octet-aligned mode.
        ieAmrWbParam.bitFormatByteAlignment = (byte) ((pnasAmrWbParam.getFormatMask() & 16) > 0 ? 1 : 0);
        ieAmrWbParam.bitFormatSaveMode = (byte) ((pnasAmrWbParam.getFormatMask() & 32) > 0 ? 1 : 0);
        ieAmrWbParam.bitAmrwbEncryptLib = (byte) (pnasAmrWbParam.isEncryptLibSupported() ? 1 : 0);
    }

    /**
     * Fill the EVS Parameters to IE class.
     *
     * @param pnasEvsParam PNAS EVS Parameter
     * @param ieEvsParam Output EVS Parameter
     */
    public static void fillEvsParameter(EvsParam pnasEvsParam, EvsParameterHelp ieEvsParam) {
        // Null handling matches fillAmrWbParameter: log, return, and leave the output unchanged.
        if (pnasEvsParam == null || ieEvsParam == null) {
            LogUtil2.error("MsgAdapter", "pnasEvsParam can not change to PNAS_IE_EVS_PARAMETER, "
                    + "pnasAmrWbParam or ieAmrWbParam is null");
            return;
        }
        // Twelve bitrate bits, 1 through 2048, map in ascending order from 5.9 to 128; a value of
        // 48 (16+32) enables 13.2 and 16.4.
        ieEvsParam.bitRate5_9 = (byte) ((pnasEvsParam.getBitRate() & 1) > 0 ? 1 : 0);
        ieEvsParam.bitRate7_2 = (byte) ((pnasEvsParam.getBitRate() & 2) > 0 ? 1 : 0);
        ieEvsParam.bitRate8 = (byte) ((pnasEvsParam.getBitRate() & 4) > 0 ? 1 : 0);
        ieEvsParam.bitRate9_6 = (byte) ((pnasEvsParam.getBitRate() & 8) > 0 ? 1 : 0);
        ieEvsParam.bitRate13_2 = (byte) ((pnasEvsParam.getBitRate() & 16) > 0 ? 1 : 0);
        ieEvsParam.bitRate16_4 = (byte) ((pnasEvsParam.getBitRate() & 32) > 0 ? 1 : 0);
        ieEvsParam.bitRate24_4 = (byte) ((pnasEvsParam.getBitRate() & 64) > 0 ? 1 : 0);
        ieEvsParam.bitRate32 = (byte) ((pnasEvsParam.getBitRate() & 128) > 0 ? 1 : 0);
        ieEvsParam.bitRate48 = (byte) ((pnasEvsParam.getBitRate() & 256) > 0 ? 1 : 0);
        ieEvsParam.bitRate64 = (byte) ((pnasEvsParam.getBitRate() & 512) > 0 ? 1 : 0);
        ieEvsParam.bitRate96 = (byte) ((pnasEvsParam.getBitRate() & 1024) > 0 ? 1 : 0);
        ieEvsParam.bitRate128 = (byte) ((pnasEvsParam.getBitRate() & 2048) > 0 ? 1 : 0);
        // The ptime mapping is the same as for AMR and AMR-WB, with bit 8 not read.
        ieEvsParam.bitPtime20ms = (byte) ((pnasEvsParam.getPtime() & 1) > 0 ? 1 : 0);
        ieEvsParam.bitPtime40ms = (byte) ((pnasEvsParam.getPtime() & 2) > 0 ? 1 : 0);
        ieEvsParam.bitPtime60ms = (byte) ((pnasEvsParam.getPtime() & 4) > 0 ? 1 : 0);
        ieEvsParam.bitPtime120ms = (byte) ((pnasEvsParam.getPtime() & 16) > 0 ? 1 : 0);
        ieEvsParam.bitEvsOverPdcpInd = (byte) (pnasEvsParam.isOverPdcpSupported() ? 1 : 0);
    }

    /**
     * Fill the H.264 Parameters to IE class.
     *
     * @param pnasH264Param PNAS H264 Parameter
     * @param ieH264Param Output H264 Parameter
     */
    public static void fillH264Parameter(H264Param pnasH264Param, H264OrH265ParameterHelp ieH264Param) {
        // There is no null guard here, so both arguments must be non-null; the mapping matches the
        // inline H.264 block in fillVideoDescription bit for bit.
        ieH264Param.bitFrameRate1 = (byte)((pnasH264Param.getFrameRateMask() & 1) > 0 ? 1 : 0);
        ieH264Param.bitFrameRate2 = (byte)((pnasH264Param.getFrameRateMask() & 2) > 0 ? 1 : 0);
        ieH264Param.bitFrameRate3 = (byte)((pnasH264Param.getFrameRateMask() & 4) > 0 ? 1 : 0);
        ieH264Param.bitFrameRate4 = (byte)((pnasH264Param.getFrameRateMask() & 8) > 0 ? 1 : 0);

        // The resolution order matches the video method, including 4 mapping to 800x600 and 8 to
        // 1024x768, with bit 1024 not read.
        ieH264Param.bit1920x1088 = (byte)((pnasH264Param.getResolutionMask() & 1) > 0 ? 1 : 0);
        ieH264Param.bit1280x720 = (byte)((pnasH264Param.getResolutionMask() & 2) > 0 ? 1 : 0);
        ieH264Param.bit1024x768 = (byte)((pnasH264Param.getResolutionMask() & 8) > 0 ? 1 : 0);
        ieH264Param.bit800x600 = (byte)((pnasH264Param.getResolutionMask() & 4) > 0 ? 1 : 0);
        ieH264Param.bit176x144 = (byte)((pnasH264Param.getResolutionMask() & 16) > 0 ? 1 : 0);
        ieH264Param.bit352x288 = (byte)((pnasH264Param.getResolutionMask() & 32) > 0 ? 1 : 0);
        ieH264Param.bit640x480 = (byte)((pnasH264Param.getResolutionMask() & 64) > 0 ? 1 : 0);
        ieH264Param.bit320x240 = (byte)((pnasH264Param.getResolutionMask() & 128) > 0 ? 1 : 0);
        ieH264Param.bit720x576 = (byte)((pnasH264Param.getResolutionMask() & 256) > 0 ? 1 : 0);
        ieH264Param.bit704x576 = (byte)((pnasH264Param.getResolutionMask() & 512) > 0 ? 1 : 0);
        ieH264Param.bit2048x1080 = (byte)((pnasH264Param.getResolutionMask() & 2048) > 0 ? 1 : 0);
        ieH264Param.bit4096x2160 = (byte)((pnasH264Param.getResolutionMask() & 4096) > 0 ? 1 : 0);
    }
}
