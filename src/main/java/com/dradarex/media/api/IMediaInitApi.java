package com.dradarex.media.api;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.dradarex.media.api.callback.MediaCallback;

import java.io.File;

/**
 * @brief   多媒体初始化相关接口
 */
public interface IMediaInitApi {

    /**
     * @brief 开始多媒体任务
     */
    int initMediaStart();

    /**
     * @brief 多媒体设置。
     */
    void initMainConfig(int sipType, String atpPtl, boolean atpType, boolean isAeEncode);

    /**
     * @brief 视频总进程参数设置
     * @param lcdWidth：LCD宽。
     * @param lcdHeight：LCD高。
     */
    void initDefaultCssCfg(int lcdWidth, int lcdHeight, int lcdMinWidth, int lcdMinHeight, int lcdMaxWidth,
                           int lcdMaxHeight, int isSkipFrameMp, int extraConfig);


    /**
     * This sets only the level. initLogConfig also takes a level along with the log switch and
     * path.
     */
    void setLogLevel(int logLevel);

    /**
     * @brief 日志配置
     * @param isEnableLog：日志开关。true：日志打开， false：日志关闭。
     * @param logPath：日志路径。
     */
    void initLogConfig(int logLevel, boolean isEnableLog, String logPath);

    /**
     * @brief 视频参数设置接口
     */
    void initMediaConfig(int videoIdOb, long target, int format, long skip,
                         boolean enableDecode, long slice, long partitionSize, int lUdpInterval, boolean lTsxReSendNum, String code_fmt);

    /**
     * This is the read side of setAudioParam, returned as one String instead of its four long
     * values.
     */
    String getAudioParam();

    /**
     * @brief 音频参数设置
     * @param sample_fmt：采样大小（位）； sample_rate：采样率；channels：通道数；nb_samples：每通道样本数；
     */
    void setAudioParam(long sample_fmt, long sample_rate, long channels, long nb_samples);

    /**
     * @brief 媒体编码配置。
     * @param encoderName：编码器名称。
     * @param decoderName：解码器名称。
     */
    void initMediaCodec(Context context, PackageInfo packageInfo, boolean isHwEncoder, boolean isHwDecoder,
                        String encoderName, String decoderName);

    /**
     * @brief 交互回调注册
     */
    void setCallback(MediaCallback playState);

    /**
     * @brief 音频采集回声消除开关设置
     * @param aecMethod：Aec类型。
     * @param flag：开关。
     */
    void setAudioAec(int aecMethod, long flag);

    /**
     * This is the counterpart of setSndDev and takes no device id.
     */
    void setNoSndDev();

    /**
     * @brief 设置音频设备
     */
    int setSndDev(int devId, int devType);

    /**
     * @brief 重置音频设备
     */
    int resetSndDev(int devId);

    /**
     * @brief 初始化公安报警功能
     * @param callId
     * @param relServerNum
     * @param statuId
     * @param localServerId
     */
    int policeAlarmStart(String callId, String relServerNum, String statuId, String localServerId);

    /**
     * @brief 停止公安报警功能
     */
    void policeAlarmStop();

    /**
     * @brief 初始化ZRTP
     */
    void initZrtp(File securityPath, int mckenable);

    /**
     * The call id here is a long, while ICallApi takes int call ids, so callers must widen the
     * value.
     */
    int mediaDestroy(long callId);

    /**
     * This is a plain boolean switch with no result code.
     */
    void setUseDualTerminal(boolean isUseDualTerminal);

    /**
     * @brief 初始化消息传输中的超时参数
     * @param tsxT1 超时重传间隔
     * @param tsxT4 生存期时间
     * @param retryNum 重传次数
     */
    void initTSXTimeout(int tsxT1, int tsxT2, int tsxT4, int retryNum);

    /**
     * This is looked up by conference id, not by call id.
     */
    long getConfSignalLevel(int confId);

}
