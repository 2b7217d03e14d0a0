/*
 * Holds per-call-type codec settings in two maps keyed by call type. paramSets maps to VideoParam
 * objects that setVideoParams and setH265Params create on demand and mark with codec bits, and
 * extraParams maps to AudioParam values. Removal stores null under the key instead of deleting it,
 * and the next set call for that type then builds a fresh VideoParam.
 */
package kms.params;

import app.call.param.AudioParam;
import app.call.param.H264Param;
import app.call.param.VideoParam;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于设置额外呼叫参数
 */
public class CallParams {
    /**
     * 额外参数
     */
    public Map<Integer, AudioParam> extraParams;
    /**
     * 按呼叫类型保存的视频参数集
     */
    public Map<Integer, VideoParam> paramSets;

    static {
        new CallParams();
    }

    public CallParams() {
        extraParams = new HashMap<Integer, AudioParam>();
        paramSets = new HashMap<Integer, VideoParam>();
    }

    /**
     * 设置视频参数集
     *
     * @param callType     呼叫类型
     * @param exclusive    设置参数时，是否清除另一种编码格式的参数
     * @param videoFps     帧率
     * @param videoRatio   分辨率
     * @return 是否设置成功
     */
    public boolean setVideoParams(int callType, boolean exclusive, int videoFps,int videoRatio) {
        // Rejects negative call types, frame rate masks outside 0 to 8 and resolution masks
        // outside 0 to 512; 0 for either mask leaves that mask unchanged.
        if (callType < 0) {
            //请指定呼叫类型
            return false;
        }
        if (paramSets == null) {
            //视频参数组不存在
            return false;
        }
        if (videoFps < 0 ||videoFps > 8) {
            //帧率参数有误
            return false;
        }
        if (videoRatio < 0 || videoRatio > 512) {
            //分辨率参数有误
            return false;
        }
        VideoParam videoParam = null;
        if (paramSets.get(callType) != null) {
            videoParam = paramSets.get(callType);
        } else {
            videoParam = new VideoParam();
            paramSets.put(callType, videoParam);
        }
        if (videoParam == null) {
            //获取参数集失败
            return false;
        }
        // Codec bit 2 marks this format: exclusive replaces the whole value with 2, otherwise the
        // bit is ORed in, so an existing 0x10 becomes 0x12.
        if (exclusive) {
            //使用独占
            videoParam.setCodecs(2);
        } else {
            //与已存在标准叠加
            int codec = videoParam.getCodecs();
            codec |= 2;
            videoParam.setCodecs(codec);
        }
        if (videoFps != 0) {
            videoParam.setFrameRateMask(videoFps);
        }

        if (videoRatio != 0) {
            videoParam.setResolutionMask(videoRatio);
        }
        return true;
    }
    /**
     * 设置H.265视频参数集
     *
     * @param callType     呼叫类型
     * @param exclusive    设置参数时，是否清除另一种编码格式的参数
     * @param videoFps     帧率
     * @param videoRatio   分辨率
     *
     * @return 是否设置成功
     */
    public boolean setH265Params(int callType, boolean exclusive, int videoFps,int videoRatio) {
        if (callType < 0) {
            //请指定呼叫类型
            return false;
        }
        if (paramSets == null) {
            //视频参数组不存在
            return false;
        }
        if (videoFps < 0 ||videoFps > 8) {
            //帧率参数有误
            return false;
        }
        if (videoRatio < 0 || videoRatio > 512) {
            //分辨率参数有误
            return false;
        }
        VideoParam videoParam = null;
        if (paramSets.get(callType) != null) {
            videoParam = paramSets.get(callType);
        } else {
            videoParam = new VideoParam();
            paramSets.put(callType, videoParam);
        }
        if (videoParam == null) {
            //获取参数集失败
            return false;
        }

        // The H.265 fps and resolution masks live in a separate H264Param attached to the
        // VideoParam and created here on first use, while the VideoParam's own masks stay as
        // setVideoParams left them.
        H264Param mH265Param = videoParam.getH265Param();
        if(mH265Param==null) {
            mH265Param = new H264Param();
            videoParam.setH265Param(mH265Param);
        }

        // Same bit scheme with 0x10: an exclusive call after setVideoParams turns 0x12 into 0x10,
        // clearing bit 2 but not the earlier masks.
        if (exclusive) {
            //使用独占
            videoParam.setCodecs(0x10);
        } else {
            //与已存在标准叠加
            int codec = videoParam.getCodecs();
            codec |= 0x10;
            videoParam.setCodecs(codec);
        }
        if (videoFps != 0) {
            mH265Param.setFrameRateMask(videoFps);
        }

        if (videoRatio != 0) {
            mH265Param.setResolutionMask(videoRatio);
        }
        return true;
    }


    /**
     * 移除额外参数
     *
     * @param callType 呼叫类型
     */
    public void removeExtraParams(int callType) {
        // The key stays in the map with a null value, so containsKey remains true and callers of
        // getExtraParams must expect null entries.
        extraParams.put(callType, null);
    }

    /**
     * 移除单个参数集
     *
     * @param callType 呼叫类型
     */
    public void removeParamSet(int callType) {
        paramSets.put(callType, null);
    }

    public Map<Integer, AudioParam> getExtraParams() {
        return extraParams;
    }

    public Map<Integer, VideoParam> getParamSets() {
        return paramSets;
    }
}
