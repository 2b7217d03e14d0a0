/*
 * Builds default audio and video capabilities and converts audio and video params, bit by bit,
 * into the message library's codec capability objects. createDefaultAudioParam and
 * createDefaultVideoParam set fixed masks; the video one returns null when the use_video
 * preference is off or the model is Pnc370. fillAudioCodecCapability and fillVideoCodecCapability
 * read the top-level codec mask and set one boolean per known codec bit. For each codec enabled
 * there, they fill a parameter helper, either inline or through the fill methods below. Most
 * helper fields are bytes set to 1 when their source bit is set and 0 otherwise.
 */
package app.call.param;

import app.settings.DeviceModelUtil;
import app.settings.PreferencesData;
import app.util2.LogUtil2;
import com.syvivel.pnas.message.tlv.msg.help.AmrParameterHelp;
import com.syvivel.pnas.message.tlv.msg.help.AmrWbParameterHelp;
import com.syvivel.pnas.message.tlv.msg.help.EvsParameterHelp;
import com.syvivel.pnas.message.tlv.msg.help.H264OrH265ParameterHelp;
import com.syvivel.pnas.message.tlv.msg.obj.AudioCodecCapability;
import com.syvivel.pnas.message.tlv.msg.obj.VideoCodecCapability;

public class PnasMediaParamWrap {

  // Returns the default audio capability
  public static AudioParam createDefaultAudioParam() {
    AudioParam pnasAudioParam = new AudioParam();

    // 198 is 0xC6. Under the bit layout read in fillAudioCodecCapability, that enables NVOC (0x2),
    // AMR-WB (0x4), AMBE2 (0x40) and EVS (0x80), but not AMR (0x1).
    pnasAudioParam.setCodecMask(198);

    pnasAudioParam.getAmrWbParam().setEncryptLibSupported(false); // "amrwb encrypt",

    // 48 is 0x30, which fillAmrWbParameter turns into both bitFormatByteAlignment (0x10) and
    // bitFormatSaveMode (0x20).
    pnasAudioParam
        .getAmrWbParam()
        .setFormatMask(48);

    // 5 is 0x1 | 0x4, which is read back as the 20 ms and 60 ms flags.
    pnasAudioParam.getAmrWbParam().setPtimeMask(5); // "Amrwb ptime",

    // 129 is 0x81, which is read back as the 6.6 and 23.05 bitrate flags.
    pnasAudioParam.getAmrWbParam().setBitrateMask(129); // "AmrWb BitRate"

    return pnasAudioParam;
  }

  // Returns the default videoParam, or null when video is not used
  public static VideoParam createDefaultVideoParam() {

    VideoParam pnasVideoParam = new VideoParam();

    // The use_video preference defaults to true when it is unset; when it is false, no video
    // capability is produced at all.
    int isSupportVideo =
        PreferencesData.getInstance().getBooleanWithDefault("use_video", true)
            ? 1
            : 0;
    if (isSupportVideo == 0) {
      return null;
    }
    if (DeviceModelUtil.isPnc370()) {
      return null;
    }

    int supportedVideoCodeMask;

    // All three branches use frame-rate mask 8 (only bitFrameRate4) and resolution mask 98 (0x62:
    // 1280x720, 352x288 and 640x480). They differ only in codec mask, where 2 enables H264 alone.
    if (DeviceModelUtil.isPnc380Family() || DeviceModelUtil.isMnc360()|| DeviceModelUtil.isP50()) {
      supportedVideoCodeMask = 2;
      pnasVideoParam.setCodecs(supportedVideoCodeMask);

      pnasVideoParam.setFrameRateMask(8);
      pnasVideoParam.setResolutionMask(98);
    } else {
      if (DeviceModelUtil.isTvz580()) {
        supportedVideoCodeMask = 2;
        pnasVideoParam.setCodecs(supportedVideoCodeMask);

        pnasVideoParam.setFrameRateMask(8);
        pnasVideoParam.setResolutionMask(98);
      } else {
        LogUtil2.debug("PnasMediaParamWrap", "other terminal regist.");
        // 18 is 0x12, so both H264 and H265 are advertised. Only this branch fills the H265
        // sub-param, and its resolution mask 1 sets 1920x1088 only.
        supportedVideoCodeMask = 18;
        pnasVideoParam.setCodecs(supportedVideoCodeMask);

        pnasVideoParam.setFrameRateMask(8);
        pnasVideoParam.setResolutionMask(98);

        pnasVideoParam.getH265Param().setFrameRateMask(8);
        pnasVideoParam.getH265Param().setResolutionMask(1);
      }
    }
    return pnasVideoParam;
  }

  // Converts "audioParam" to "audioCodecCapability"
  public static void fillAudioCodecCapability(
      AudioParam audioParam, AudioCodecCapability audioCodecCapability) {
    // A null audioParam leaves audioCodecCapability untouched.
    if (audioParam == null) {
      return;
    }

    // The codec flags are written only for a non-zero mask; with a mask of 0 they keep their
    // previous values. Bits 0x1, 0x2, 0x4, 0x8, 0x40 and 0x80 map to AMR, NVOC, AMR-WB, ACELP,
    // AMBE2 and EVS.
    if (audioParam.getCodecMask() > 0x0) {
      audioCodecCapability.setAmr((audioParam.getCodecMask() & 0x1) > 0 ? true : false);
      audioCodecCapability.setNvoc((audioParam.getCodecMask() & 0x2) > 0 ? true : false);
      audioCodecCapability.setAmrWb((audioParam.getCodecMask() & 0x4) > 0 ? true : false);
      audioCodecCapability.setAcelp((audioParam.getCodecMask() & 0x8) > 0 ? true : false);
      audioCodecCapability.setAMBE2((audioParam.getCodecMask() & 0x40) > 0 ? true : false);
      audioCodecCapability.setEvs((audioParam.getCodecMask() & 0x80) > 0 ? true : false);
    }

    // AMR params come from three separate masks: bitrate bits 0x1 and 0x2, ptime bits 0x1, 0x2,
    // 0x4 and 0x10, and format bits 0x10 and 0x20 from getOctetAlignedMode. Example: a ptime mask
    // of 5 sets only the 20 ms and 60 ms flags.
    if ((audioParam.getCodecMask() & 0x1) > 0) {
      AmrParameterHelp amrParameterHelp = new AmrParameterHelp();
      int rateMask = audioParam.getAmrBitrate();
      amrParameterHelp.bitRate4_75 = (byte) ((rateMask & 0x1) > 0 ? 1 : 0);
      amrParameterHelp.bitRate12_2 = (byte) ((rateMask & 0x2) > 0 ? 1 : 0);

      int pTimeMask = audioParam.getPtime();
      amrParameterHelp.bitPtime20ms = (byte) ((pTimeMask & 0x1) > 0 ? 1 : 0);
      amrParameterHelp.bitPtime40ms = (byte) ((pTimeMask & 0x2) > 0 ? 1 : 0);
      amrParameterHelp.bitPtime60ms = (byte) ((pTimeMask & 0x4) > 0 ? 1 : 0);
      amrParameterHelp.bitPtime120ms = (byte) ((pTimeMask & 0x10) > 0 ? 1 : 0);

      int formatMask = audioParam.getOctetAlignedMode();
      amrParameterHelp.bitFormatByteAlignment = (byte) ((formatMask & 0x10) > 0 ? 1 : 0);
      amrParameterHelp.bitFormatSaveMode = (byte) ((formatMask & 0x20) > 0 ? 1 : 0);

      amrParameterHelp.bitAmrOverPdcpInd = audioParam.isAmrOverPdcpSupported() ? (byte) 1 : (byte) 0;

      audioCodecCapability.setAmrParameter(amrParameterHelp);
    }

    // The AMR-WB block here and the EVS block below work the same way. If the fill method rejects
    // a null input, it only logs, and the helper is still attached with whatever values its
    // constructor set.
    if ((audioParam.getCodecMask() & 0x4) > 0) {
      AmrWbParameterHelp amrWbParameterHelp = new AmrWbParameterHelp();
      fillAmrWbParameter(audioParam.getAmrWbParam(), amrWbParameterHelp);
      audioCodecCapability.setAmrWbParameter(amrWbParameterHelp);
    }

    if ((audioParam.getCodecMask() & 0x80) > 0) {
      EvsParameterHelp evsParameterHelp = new EvsParameterHelp();
      fillEvsParameter(audioParam.getEvsParam(), evsParameterHelp);
      audioCodecCapability.setEvsParameter(evsParameterHelp);
    }
  }

  /**
   * Bitrate bits 0x1 through 0x100 go to the nine rate fields in ascending order, ptime bits 0x1,
   * 0x2, 0x4 and 0x10 go to the 20, 40, 60 and 120 ms fields, and format bits 0x10 and 0x20 go to
   * byte alignment and save mode. Example: bitrate mask 129 (0x81) sets bitRate6_6 and
   * bitRate23_05 to 1 and the other seven to 0. If either argument is null, it logs an error and
   * writes nothing.
   */
  public static void fillAmrWbParameter(AmrWbParam pnasAmrWbParam, AmrWbParameterHelp ieAmrWbParam) {
    if (pnasAmrWbParam == null || ieAmrWbParam == null) {
      LogUtil2.error(
          "PnasMediaParamWrap",
          "AmrWbParam can not change to PNAS_IE_AMR_WB_PARAMETER, pnasAmrWbParam or ieAmrWbParam is null");
      return;
    }

    // mask is reset to 0 before each test, so a set bit never carries over into the next field.
    int mask = 0x0;
    if ((pnasAmrWbParam.getBitrateMask() & 0x1) > 0) {
      mask = 0x1;
    }
    ieAmrWbParam.bitRate6_6 = (byte) mask;

    mask = 0x0;
    if ((pnasAmrWbParam.getBitrateMask() & 0x2) > 0) {
      mask = 0x1;
    }
    ieAmrWbParam.bitRate8_85 = (byte) mask;

    mask = 0x0;
    if ((pnasAmrWbParam.getBitrateMask() & 0x4) > 0) {
      mask = 0x1;
    }
    ieAmrWbParam.bitRate12_65 = (byte) mask;

    mask = 0x0;
    if ((pnasAmrWbParam.getBitrateMask() & 0x8) > 0) {
      mask = 0x1;
    }
    ieAmrWbParam.bitRate14_25 = (byte) mask;

    mask = 0x0;
    if ((pnasAmrWbParam.getBitrateMask() & 0x10) > 0) {
      mask = 0x1;
    }
    ieAmrWbParam.bitRate15_85 = (byte) mask;

    mask = 0x0;
    if ((pnasAmrWbParam.getBitrateMask() & 0x20) > 0) {
      mask = 0x1;
    }
    ieAmrWbParam.bitRate18_25 = (byte) mask;

    mask = 0x0;
    if ((pnasAmrWbParam.getBitrateMask() & 0x40) > 0) {
      mask = 0x1;
    }
    ieAmrWbParam.bitRate19_85 = (byte) mask;

    mask = 0x0;
    if ((pnasAmrWbParam.getBitrateMask() & 0x80) > 0) {
      mask = 0x1;
    }
    ieAmrWbParam.bitRate23_05 = (byte) mask;

    mask = 0x0;
    if ((pnasAmrWbParam.getBitrateMask() & 0x100) > 0) {
      mask = 0x1;
    }
    ieAmrWbParam.bitRate23_85 = (byte) mask;

    mask = 0x0;
    if ((pnasAmrWbParam.getPtimeMask() & 0x1) > 0) {
      mask = 0x1;
    }
    ieAmrWbParam.bitPtime20ms = (byte) mask;

    mask = 0x0;
    if ((pnasAmrWbParam.getPtimeMask() & 0x2) > 0) {
      mask = 0x1;
    }
    ieAmrWbParam.bitPtime40ms = (byte) mask;

    mask = 0x0;
    if ((pnasAmrWbParam.getPtimeMask() & 0x4) > 0) {
      mask = 0x1;
    }
    ieAmrWbParam.bitPtime60ms = (byte) mask;

    mask = 0x0;
    if ((pnasAmrWbParam.getPtimeMask() & 0x10) > 0) {
      mask = 0x1;
    }
    ieAmrWbParam.bitPtime120ms = (byte) mask;

    mask = 0x0;
    if ((pnasAmrWbParam.getFormatMask() & 0x10) > 0) {
      mask = 0x1;
    }
    ieAmrWbParam.bitFormatByteAlignment = (byte) mask;

    mask = 0x0;
    if ((pnasAmrWbParam.getFormatMask() & 0x20) > 0) {
      mask = 0x1;
    }
    ieAmrWbParam.bitFormatSaveMode = (byte) mask;

    ieAmrWbParam.bitAmrwbEncryptLib = pnasAmrWbParam.isEncryptLibSupported() ? (byte) 1 : (byte) 0;
  }

  /**
   * Same scheme as fillAmrWbParameter, for EVS. Bitrate bits 0x1 through 0x800 fill the twelve
   * rate fields from 5.9 to 128 in ascending order, and ptime uses the same 0x1, 0x2, 0x4, 0x10
   * layout. Example: a bit rate of 0x30 sets only bitRate13_2 and bitRate16_4. Null input logs an
   * error and writes nothing.
   */
  public static void fillEvsParameter(EvsParam pnasEvsParam, EvsParameterHelp ieEvsParam) {
    if (pnasEvsParam == null || ieEvsParam == null) {
      LogUtil2.error(
          "PnasMediaParamWrap",
          "EvsParam can not change to PNAS_IE_EVS_PARAMETER, pnasEvsParam or ieEvsParam is null");
      return;
    }

    int mask = 0x0;
    if ((pnasEvsParam.getBitRate() & 0x1) > 0) {
      mask = 0x1;
    }
    ieEvsParam.bitRate5_9 = (byte) mask;

    mask = 0x0;
    if ((pnasEvsParam.getBitRate() & 0x2) > 0) {
      mask = 0x1;
    }
    ieEvsParam.bitRate7_2 = (byte) mask;

    mask = 0x0;
    if ((pnasEvsParam.getBitRate() & 0x4) > 0) {
      mask = 0x1;
    }
    ieEvsParam.bitRate8 = (byte) mask;

    mask = 0x0;
    if ((pnasEvsParam.getBitRate() & 0x8) > 0) {
      mask = 0x1;
    }
    ieEvsParam.bitRate9_6 = (byte) mask;

    mask = 0x0;
    if ((pnasEvsParam.getBitRate() & 0x10) > 0) {
      mask = 0x1;
    }
    ieEvsParam.bitRate13_2 = (byte) mask;

    mask = 0x0;
    if ((pnasEvsParam.getBitRate() & 0x20) > 0) {
      mask = 0x1;
    }
    ieEvsParam.bitRate16_4 = (byte) mask;

    mask = 0x0;
    if ((pnasEvsParam.getBitRate() & 0x40) > 0) {
      mask = 0x1;
    }
    ieEvsParam.bitRate24_4 = (byte) mask;

    mask = 0x0;
    if ((pnasEvsParam.getBitRate() & 0x80) > 0) {
      mask = 0x1;
    }
    ieEvsParam.bitRate32 = (byte) mask;

    mask = 0x0;
    if ((pnasEvsParam.getBitRate() & 0x100) > 0) {
      mask = 0x1;
    }
    ieEvsParam.bitRate48 = (byte) mask;

    mask = 0x0;
    if ((pnasEvsParam.getBitRate() & 0x200) > 0) {
      mask = 0x1;
    }
    ieEvsParam.bitRate64 = (byte) mask;

    mask = 0x0;
    if ((pnasEvsParam.getBitRate() & 0x400) > 0) {
      mask = 0x1;
    }
    ieEvsParam.bitRate96 = (byte) mask;

    mask = 0x0;
    if ((pnasEvsParam.getBitRate() & 0x800) > 0) {
      mask = 0x1;
    }
    ieEvsParam.bitRate128 = (byte) mask;

    mask = 0x0;
    if ((pnasEvsParam.getPtime() & 0x1) > 0) {
      mask = 0x1;
    }
    ieEvsParam.bitPtime20ms = (byte) mask;

    mask = 0x0;
    if ((pnasEvsParam.getPtime() & 0x2) > 0) {
      mask = 0x1;
    }
    ieEvsParam.bitPtime40ms = (byte) mask;

    mask = 0x0;
    if ((pnasEvsParam.getPtime() & 0x4) > 0) {
      mask = 0x1;
    }
    ieEvsParam.bitPtime60ms = (byte) mask;

    mask = 0x0;
    if ((pnasEvsParam.getPtime() & 0x10) > 0) {
      mask = 0x1;
    }
    ieEvsParam.bitPtime120ms = (byte) mask;

    // The over-PDCP flag comes from a boolean, not from a mask bit.
    ieEvsParam.bitEvsOverPdcpInd = pnasEvsParam.isOverPdcpSupported() ? (byte) 1 : (byte) 0;
  }

  // Converts "videoParam" to "videoCodecCapability"
  public static void fillVideoCodecCapability(
      VideoParam videoParam, VideoCodecCapability videoCodecCapability) {
    // A null videoParam, or one whose codec mask is 0, leaves videoCodecCapability untouched.
    if (videoParam == null) {
      return;
    }

    if (videoParam.getCodecs() > 0) {
      int tmpList = videoParam.getCodecs();

      // Bits 0x1, 0x2, 0x4, 0x8 and 0x10 map to VP8, H264, MPEG-4, H263 and H265. For example, the
      // default mask 18 (0x12) sets H264 and H265.
      videoCodecCapability.setVp8((tmpList & 0x1) > 0 ? true : false);
      videoCodecCapability.setH264((tmpList & 0x2) > 0 ? true : false);
      videoCodecCapability.setMpeg4((tmpList & 0x4) > 0 ? true : false);
      videoCodecCapability.setH263((tmpList & 0x8) > 0 ? true : false);
      videoCodecCapability.setH265((tmpList & 0x10) > 0 ? true : false);

      // The H264 helper is filled inline from the top-level frame-rate and resolution masks, while
      // the H265 helper below is filled from getH265Param. Both use the same bit layout and always
      // set bitE2EE to 1. In this layout resolution bit 0x4 is 800x600 and bit 0x8 is 1024x768.
      if (videoCodecCapability.getH264()) {
        H264OrH265ParameterHelp h264ParameterHelp = new H264OrH265ParameterHelp(false);
        int fpsMask = videoParam.getFrameRateMask();
        h264ParameterHelp.bitFrameRate1 = (byte) ((fpsMask & 0x1) > 0 ? 1 : 0);
        h264ParameterHelp.bitFrameRate2 = (byte) ((fpsMask & 0x2) > 0 ? 1 : 0);
        h264ParameterHelp.bitFrameRate3 = (byte) ((fpsMask & 0x4) > 0 ? 1 : 0);
        h264ParameterHelp.bitFrameRate4 = (byte) ((fpsMask & 0x8) > 0 ? 1 : 0);
        h264ParameterHelp.bitE2EE = 1;
        int videoRatio = videoParam.getResolutionMask();
        h264ParameterHelp.bit1920x1088 = (byte) ((videoRatio & 0x1) > 0 ? 1 : 0);
        h264ParameterHelp.bit1280x720 = (byte) ((videoRatio & 0x2) > 0 ? 1 : 0);
        h264ParameterHelp.bit1024x768 = (byte) ((videoRatio & 0x8) > 0 ? 1 : 0);
        h264ParameterHelp.bit800x600 = (byte) ((videoRatio & 0x4) > 0 ? 1 : 0);
        h264ParameterHelp.bit176x144 = (byte) ((videoRatio & 0x10) > 0 ? 1 : 0);
        h264ParameterHelp.bit352x288 = (byte) ((videoRatio & 0x20) > 0 ? 1 : 0);
        h264ParameterHelp.bit640x480 = (byte) ((videoRatio & 0x40) > 0 ? 1 : 0);
        h264ParameterHelp.bit320x240 = (byte) ((videoRatio & 0x80) > 0 ? 1 : 0);
        h264ParameterHelp.bit720x576 = (byte) ((videoRatio & 0x100) > 0 ? 1 : 0);
        h264ParameterHelp.bit704x576 = (byte) ((videoRatio & 0x200) > 0 ? 1 : 0);

        videoCodecCapability.setH264Parameter(h264ParameterHelp);
      }

      // Reached only when codec bit 0x10 is set. getH265Param must then return an object, because
      // fillH264Parameter calls methods on it directly.
      if (videoCodecCapability.getH265()) {
        H264OrH265ParameterHelp h265ParameterHelp = new H264OrH265ParameterHelp(true);
        fillH264Parameter(videoParam.getH265Param(), h265ParameterHelp);
        videoCodecCapability.setH265Parameter(h265ParameterHelp);
      }
    }
  }

  // "h264ParameterHelp" is "H265" params
  public static void fillH264Parameter(H264Param pnasH264Param, H264OrH265ParameterHelp ieH264Param) {
    // Same mapping as the inline H264 block in fillVideoCodecCapability. Example: the default H265
    // resolution mask 1 sets only bit1920x1088, and frame-rate mask 8 sets only bitFrameRate4.
    int fpsMask = pnasH264Param.getFrameRateMask();
    ieH264Param.bitFrameRate1 = (byte) ((fpsMask & 0x1) > 0 ? 1 : 0);
    ieH264Param.bitFrameRate2 = (byte) ((fpsMask & 0x2) > 0 ? 1 : 0);
    ieH264Param.bitFrameRate3 = (byte) ((fpsMask & 0x4) > 0 ? 1 : 0);
    ieH264Param.bitFrameRate4 = (byte) ((fpsMask & 0x8) > 0 ? 1 : 0);
    ieH264Param.bitE2EE = 1;
    int videoRatio = pnasH264Param.getResolutionMask();
    ieH264Param.bit1920x1088 = (byte) ((videoRatio & 0x1) > 0 ? 1 : 0);
    ieH264Param.bit1280x720 = (byte) ((videoRatio & 0x2) > 0 ? 1 : 0);
    ieH264Param.bit1024x768 = (byte) ((videoRatio & 0x8) > 0 ? 1 : 0);
    ieH264Param.bit800x600 = (byte) ((videoRatio & 0x4) > 0 ? 1 : 0);
    ieH264Param.bit176x144 = (byte) ((videoRatio & 0x10) > 0 ? 1 : 0);
    ieH264Param.bit352x288 = (byte) ((videoRatio & 0x20) > 0 ? 1 : 0);
    ieH264Param.bit640x480 = (byte) ((videoRatio & 0x40) > 0 ? 1 : 0);
    ieH264Param.bit320x240 = (byte) ((videoRatio & 0x80) > 0 ? 1 : 0);
    ieH264Param.bit720x576 = (byte) ((videoRatio & 0x100) > 0 ? 1 : 0);
    ieH264Param.bit704x576 = (byte) ((videoRatio & 0x200) > 0 ? 1 : 0);
  }
}
