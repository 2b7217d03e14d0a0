/*
 * Keeps one shared pair of codec capability tables, one local and one remote, that initParams
 * fills once according to the device model. getInstance builds the single object on first use, and
 * the constructor runs initParams, so the model checks happen only at that moment. Each of the
 * four getters looks up a codec type in its table and wraps the entry in a new AudioParam or
 * VideoParam. Only the local video getter then narrows the resolution mask, using the user's
 * frame-type preference, through shouldUpdateVideoSize and updateVideoSize.
 */
package app.call.param;

import android.text.TextUtils;
import kms.params.CallParams;
import app.settings.DeviceModelUtil;
import app.settings.UserData;
import app.util2.LogUtil2;

public class PnasMediaParamProducer {
  /**
   * Written only inside the synchronized block in getInstance; volatile lets threads that pass the
   * first unlocked null check see a fully built object.
   */
  public static volatile PnasMediaParamProducer instance = null;

  /** local codec capabilities */
  public final CallParams localParams;

  /**
   * Read by the getRemote methods; initParams writes a different set of codec keys here than into
   * localParams, and which keys it writes depends on the device model.
   */
  public final CallParams remoteParams;

  /**
   * Double-checked locking: the second null check under the class lock stops two threads that both
   * saw null from each building an instance.
   */
  public static PnasMediaParamProducer getInstance() {
    if (instance == null) {
      synchronized (PnasMediaParamProducer.class) {
        if (instance == null) {
          instance = new PnasMediaParamProducer();
        }
      }
    }
    return instance;
  }

  /** Construct method to make and initialize object */
  public PnasMediaParamProducer() {
    localParams = new CallParams();
    remoteParams = new CallParams();
    initParams();
  }

  /** Init some parameters, all the parameters used by media will be add here firstly */
  public void initParams() {
    /* Here to initialize the local capabilities */
    if (DeviceModelUtil.isPnc380Family() || DeviceModelUtil.isMnc360()||DeviceModelUtil.isP50()) {
      // None of the removals that follow name key 10, so on these models this setting is kept.
      localParams.setVideoParams(10, true, 0, 96);
    }

    // Drops param sets 1 to 4 and 160, and extra params 162, 18, 16 and 14, before the
    // model-specific video settings below are written.
    localParams.removeParamSet(1);
    localParams.removeParamSet(2);
    localParams.removeParamSet(3);
    localParams.removeParamSet(4);
    localParams.removeParamSet(160);
    localParams.removeExtraParams(162);
    localParams.removeExtraParams(18);
    localParams.removeExtraParams(14);
    localParams.removeExtraParams(16);
    localParams.removeExtraParams(14);

    // On these three models codec types 16 and 14 get both video and H265 settings; every other
    // model gets only video settings for them.
    if (DeviceModelUtil.isMsm8953() || DeviceModelUtil.isSc780() || DeviceModelUtil.isVm750d()) {
      localParams.setVideoParams(16, false, 0, 2);
      localParams.setVideoParams(14, false, 0, 2);
      localParams.setH265Params(16, false, 0, 1);
      localParams.setH265Params(14, false, 0, 1);
    } else {
      localParams.setVideoParams(14, true, 0, 0);
      localParams.setVideoParams(16, true, 0, 0);
    }
    // Runs after the branch above, so on these models this is the last call that writes video
    // settings for codec type 16 in the local table.
    if (DeviceModelUtil.isTvz580() |DeviceModelUtil.isVm750d()) {
      localParams.setVideoParams(16, true, 0, 64);
    }
    // On these models the remote table gets video and H265 entries for a long list of codec types;
    // other models get only type 14. Vm750d is in this list as well as in the branch at the top,
    // so it takes both sets of entries.
    if (DeviceModelUtil.isDeviceFlagK()
        || DeviceModelUtil.isPnc550()
        || DeviceModelUtil.isPdc550OrH821()
        || DeviceModelUtil.isMsm8953()
        || DeviceModelUtil.isSc780() || DeviceModelUtil.isVm750d()) {
      remoteParams.setH265Params(162, false, 0, 0);
      remoteParams.setH265Params(17, false, 0, 0);
      remoteParams.setH265Params(18, false, 0, 0);

      remoteParams.setH265Params(10, false, 0, 0);
      remoteParams.setH265Params(40, false, 0, 0);
      remoteParams.setH265Params(11, false, 0, 0);
      remoteParams.setH265Params(12, false, 0, 0);
      remoteParams.setH265Params(13, false, 0, 0);
      remoteParams.setH265Params(36, false, 0, 0);
      remoteParams.setH265Params(15, false, 0, 0);
      remoteParams.setH265Params(161, false, 0, 0);


      remoteParams.setVideoParams(162, false, 0, 0);
      remoteParams.setVideoParams(17, false, 0, 0);
      remoteParams.setVideoParams(18, false, 0, 0);

      remoteParams.setVideoParams(10, false, 0, 0);
      remoteParams.setVideoParams(40, false, 0, 0);
      remoteParams.setVideoParams(11, false, 0, 0);
      remoteParams.setVideoParams(12, false, 0, 0);
      remoteParams.setVideoParams(13, false, 0, 0);
      remoteParams.setVideoParams(36, false, 0, 0);
      remoteParams.setVideoParams(15, false, 0, 0);
      remoteParams.setVideoParams(161, false, 0, 0);
      remoteParams.setVideoParams(16, false, 0, 0);

      remoteParams.setH265Params(16, false, 0, 0);
      remoteParams.setVideoParams(14, false, 0, 0);
      remoteParams.setH265Params(14, false, 0, 0);

    } else {

      remoteParams.setVideoParams(14, false, 0, 0);
      remoteParams.setH265Params(14, false, 0, 0);

    }
    // These model blocks run after the general branch, so for the keys they name, their values are
    // the last ones written to remoteParams.
    if (DeviceModelUtil.isPnc380Family() || DeviceModelUtil.isMnc360()|| DeviceModelUtil.isP50()) {
      remoteParams.setVideoParams(10, true, 0, 96);
      remoteParams.setVideoParams(14, true, 0, 98);
      remoteParams.setVideoParams(17, true, 0, 98);
      remoteParams.setVideoParams(18, true, 0, 98);
    }
    if (DeviceModelUtil.isTvz580() ) {
      remoteParams.setVideoParams(14, true, 0,0);
      remoteParams.setVideoParams(17, true, 0, 0);
      remoteParams.setVideoParams(18, true, 0, 0);
    }
    if (DeviceModelUtil.isVm750d()){
      remoteParams.setVideoParams(39, false, 0, 0);
      remoteParams.setH265Params(39, false, 0, 0);
    }
  }

  /**
   * A key that is present but mapped to null yields null, while an absent key yields a default
   * AudioParam. A null result therefore always means the key exists with no value, never that it
   * is missing.
   */
  public AudioParam getLocalAudioParam(int audioCodecType) {
    AudioParam pnasAudioParam;
    if (localParams.getExtraParams().containsKey(audioCodecType)) {
      if (localParams.getExtraParams().get(audioCodecType) == null) {
        return null;
      } else {
        pnasAudioParam = new AudioParam(localParams.getExtraParams().get(audioCodecType));
      }
    } else {
      // If the codec list does not contain the audioCodecType codec, return a local one
      // used for encapulating IE params for putting in message
      pnasAudioParam = new AudioParam();
    }
    return pnasAudioParam;
  }

  /**
   * Same lookup rule as getLocalAudioParam, applied to param sets. The result, including the
   * default object made for a missing key, may then have its resolution mask narrowed by
   * updateVideoSize.
   */
  public VideoParam getLocalVideoParam(int videoCodecType) {
    VideoParam pnasVideoParam;
    if (localParams.getParamSets().containsKey(videoCodecType)) {
      if (localParams.getParamSets().get(videoCodecType) == null) {
        return null;
      } else {
        pnasVideoParam = new VideoParam(localParams.getParamSets().get(videoCodecType));
      }
    } else {
      // If the codec list does not contain the videoCodecType codec, return a local one
      // used for encapulating IE params for putting in message
      pnasVideoParam = new VideoParam();
    }

    if (shouldUpdateVideoSize(videoCodecType)) {
      updateVideoSize(pnasVideoParam);
    }

    return pnasVideoParam;
  }

  public AudioParam getRemoteAudioParam(int audioCodecType) {
    AudioParam pnasAudioParam;
    if (remoteParams.getExtraParams().containsKey(audioCodecType)) {
      if (remoteParams.getExtraParams().get(audioCodecType) == null) {
        return null;
      } else {
        pnasAudioParam = new AudioParam(remoteParams.getExtraParams().get(audioCodecType));
      }
    } else {
      pnasAudioParam = new AudioParam();
    }
    return pnasAudioParam;
  }

  /**
   * Same lookup as getLocalVideoParam but on remoteParams, and the resolution mask is never
   * narrowed here.
   */
  public VideoParam getRemoteVideoParam(int videoCodecType) {
    VideoParam pnasVideoParam;
    if (remoteParams.getParamSets().containsKey(videoCodecType)) {
      if (remoteParams.getParamSets().get(videoCodecType) == null) {
        return null;
      } else {
        pnasVideoParam = new VideoParam(remoteParams.getParamSets().get(videoCodecType));
      }
    } else {
      pnasVideoParam = new VideoParam();
    }

    return pnasVideoParam;
  }

  /** Codec type 16 keeps its configured size on the listed device models */
  public final boolean shouldUpdateVideoSize(int videoCodecType) {
    // The listed models are Msm8953, Sc780 and Vm750d, plus Tvz580. Any other codec type or model
    // returns true.
    boolean hitMsm = (DeviceModelUtil.isMsm8953() || DeviceModelUtil.isSc780() || DeviceModelUtil.isVm750d())
        && (videoCodecType == 16);
    boolean hitTv = (DeviceModelUtil.isTvz580())
        && (videoCodecType == 16);
    return !hitMsm && !hitTv;
  }

  /**
   * Keeps only the resolution bits named in the comma-separated frame-type preference and records
   * their order as decimal digits (720p=2, CIF=6, VGA=7). Example: the default "CIF,VGA,720p" with
   * mask 98 (0x62) builds the priority as 6, then 67, then 672, and the mask as 0x20, then 0x60,
   * then 0x62. Unknown names are skipped, and a name whose bit is absent from the mask adds no
   * digit.
   */
  public final void updateVideoSize(VideoParam pnasVideoParam) {
    String frameType = UserData.getStringOrDefault("shared_pref_value_frame_type", "CIF,VGA,720p");

    LogUtil2.error("PnasMediaParamProducer", "updateVideoSize fp:" + frameType);
    if (TextUtils.isEmpty(frameType)) {
      return;
    }

    int videoRatio = 0;
    int setVideoRatio = 0;
    int setVideoRatioPriority = 0;

    videoRatio = pnasVideoParam.getResolutionMask();

    String[] arrRatio = frameType.split(",");
    int ratioLength = arrRatio.length;
    for (int i = 0; i < ratioLength; i++) {
      switch (arrRatio[i]) {
        case "720p":
          if ((videoRatio & 0x02) != 0) {
            setVideoRatioPriority = setVideoRatioPriority * 10 + 2;
            setVideoRatio |= 0x02;
          }
          break;

        case "CIF":
          if ((videoRatio & 0x20) != 0) {
            setVideoRatioPriority = setVideoRatioPriority * 10 + 6;
            setVideoRatio |= 0x20;
          }
          break;

        case "VGA":
          if ((videoRatio & 0x40) != 0) {
            setVideoRatioPriority = setVideoRatioPriority * 10 + 7;
            setVideoRatio |= 0x40;
          }
          break;
        default:
      }
    }

    // If no listed name matched a bit of the mask, both values stay 0 and the object keeps its
    // existing mask and priority instead of being cleared.
    if (setVideoRatioPriority > 0) {
      pnasVideoParam.setResolutionRatioPriority(setVideoRatioPriority);
    }
    if (setVideoRatio > 0) {
      pnasVideoParam.setResolutionMask(setVideoRatio);
    }

    // The H265 sub-param takes the final H264 mask, whether it was narrowed above or left
    // unchanged.
    if (pnasVideoParam.getH265Param() != null) {
      pnasVideoParam.getH265Param().setResolutionMask(pnasVideoParam.getResolutionMask());
    }
    LogUtil2.debug("PnasMediaParamProducer", "pnasVideoParam setVideoRatio:" + setVideoRatio
        + " setVideoRatioPriority:" + setVideoRatioPriority);
  }
}
