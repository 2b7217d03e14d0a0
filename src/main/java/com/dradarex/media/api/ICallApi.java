package com.dradarex.media.api;

import android.view.Surface;

import com.dradarex.media.api.entity.SocketInfo;
import com.dradarex.media.api.entity.Video.OthersVideoInfo;
import com.dradarex.media.api.entity.Video.RemoteVideoInfo;
import com.dradarex.media.api.entity.audio.OthersAudioInfo;
import com.dradarex.media.api.entity.audio.RemoteAudioInfo;

/**
 * @brief  话务模块相关接口
 */
public interface ICallApi {

    /**
     * @brief 设置开始通话是音频类型
     * @param type：
     *   -1：默认
     *   0：电话呼叫(开启回声消除)
     *   1：对讲呼叫(关闭回声消除)
     */
    void setCallMode(int type);

    /**
     * @brief 设置手机摄像头数据旋转
     * @param frameOritation 摄像头采集数据的旋转角度，顺时针传入90, 180, 270度值，不旋转传入0.
     * @param renderOritation 渲染YUV的旋转角度，顺时针传入90, 180, 270度值，不旋转传入0.
     */
    void setFrameOrientation(int frameOritation, int renderOritation);

    /**
     * @brief 开启离线铃声播放
     * @param callId：Call ID号。
     * @return 0：设置或者更新成功。
     *  -1：设置或者更新失败。
     */
    int ringbackStart(int callId);

    /**
     * @brief 停止离线铃声播放等提示音
     * @return 0：设置或者更新成功。
     *  -1：设置或者更新失败。
     */
    int ringbackStop();

    /**
     * @brief 话务初始化
     */
    int callInit(int callId);

    /**
     * @brief 停止所有多媒体，释放资源
     */
    int callDestroy(int callId);

    /**
     * @brief 视频切换
     */
    void switchVideo();

    /**
     * @brief YUV图像数据回调由应用上层填写，底层负责送入视频编码处理
     * @param yuvData : YUV回调数据
     * @param width : yuv图像的宽
     * @param height : yuv图像的高
     * @param piexSize : YUV图像像素byte长度
     * @param format : 图像方向
     * @param camera : 前置摄像头为1，其他为0
     */
    void onIncomingCaptureFrame(byte[] yuvData, int width, int height, int piexSize, int format, int camera);

    /**
     * @brief 与onIncomingCaptureFrame区别在于增加osd水印数据。由应用上层填写，底层负责送入视频编码处理
     * @param yuvData : YUV回调数据
     * @param width : yuv图像的宽
     * @param height : yuv图像的高
     * @param piexSize : YUV图像像素byte长度
     * @param format : 图像方向
     * @param osdYuvData : OSD水印YUV回调数据
     * @param offsetX : OSD 水印条带相对于YUV数据的X偏移量
     * @param offsetY : OSD 水印条带相对于YUV数据的Y偏移量
     * @param osdWidth : OSD 水印条带的宽
     * @param osdHeight : OSD 水印条带的高
     * @param camera : 前置摄像头为1，其他为0
     */
    void onIncomingCaptureFrameWithMark(byte[] yuvData, int width, int height, int piexSize, int format, byte[] osdYuvData, int offsetX, int offsetY, int osdWidth, int osdHeight, int camera);

    /**
     * @brief Call Surface设置
     * @param videoType：刷新的surface类型
     * @param surface
     * @param width：surface宽
     * @param height：surface高
     */
    int surfaceChanged(int videoType, Surface surface, int width, int height);

    /**
     * @brief Call Surface销毁
     * @param videoType：刷新的surface类型
     * @return 0: 数据刷新线程已退出，可正常回收；非0：数据刷新线程仍在执行，不进行回收。
     */
    int surfaceDestroyed(int videoType);

    /**
     * @brief 设置默认话权
     * @param callId：Call ID
     */
    int setMediaDefaultFloor(int callId, int mediaType, int floor, int qci, String destAddr);


    /**
     * @brief   话权申请
     * @param callID 呼叫ID
     * @return 0：成功；其他失败
     */
    int callFloorRequest(int callID);

    /**
     * @brief   话权释放
     * @param callID 呼叫ID
     * @return 0：成功；其他失败
     */
    int callFloorRelease(int callID);

    /**
     * @brief   话权等级设置
     * @param callId 呼叫ID
     * @return 0：成功；其他失败
     */
    int setMediaFloorStatus(int callId, int mediaType, int floorLevel);

    /**
     * @brief 更新传输地址
     * @param callId：Call ID
     * @param mediaType：媒体类型：1：视频，2：音频
     * @param destAddr：通道地址
     * @return 0：更新或者设置成功。
     *          -1：更新或者设置失败。
     */
    int mediaVideoUpdate(int callId, int mediaType, String destAddr, RemoteVideoInfo remoteVideoInfo, OthersVideoInfo othersVideoInfo);

    /**
     * @brief 更新传输地址
     * @param callId：Call ID
     * @param mediaType：媒体类型：1：视频，2：音频
     * @param destAddr：通道地址
     * @return 0：更新或者设置成功。
     *          -1：更新或者设置失败。
     */
    int mediaAudioUpdate(int callId, int mediaType, String destAddr, RemoteAudioInfo remoteAudioInfo, OthersAudioInfo othersAudioInfo);

    /**
     * @brief 终端静音功能设置
     */
    void setAudioMicMute(int callId, boolean mute);

    /**
     * @brief 获取终端静音状态
     */
    boolean isAudioMicMute();

    /**
     * This takes a call id like the other per-call methods, but returns nothing, so callers get no
     * result code.
     */
    void screenshoot(int callId);

    /**
     * @brief 关闭视频媒体
     * @param callId Call ID
     */
    int mediaVideoDestory(int callId, SocketInfo socketInfo);

    /**
     * @brief 关闭音频媒体
     * @param callId Call ID
     */
    int mediaAudioDestroy(int callId, SocketInfo socketInfo);

    /**
     * @brief 设置视频静音功能
     */
    void setMuteVideoStream(boolean mute);

    /**
     * @brief 是否静音视频流
     */
    boolean isMuteVideoStream();

    /**
     * @brief 设置话务模块播放静音
     */
    void setPlaySilent(boolean enable);

    /**
     * @brief 加载声音文件
     * @param id 铃声编号
     * @return 无
     */
    void setFloorGrantyRing(int id);

    /**
     * @brief 加载声音文件
     * @param id 铃声编号
     * @return 无
     */
    void setFloorGrantRingIndex(int id);

    /**
     * @brief 加载声音文件
     * @param id 铃声编号
     * @return 无
     */
    void setFloorReleaseRing(int id);

    /**
     * The mute settings are int flags here, unlike the boolean in setAudioMicMute.
     */
    int openAudioDev(int maxOutSampNum, int playStrategy, int muteSpeaker,
                                 int muteMic);

    /**
     * Unlike callDestroy and mediaAudioDestroy, this takes a mode instead of a call id.
     */
    int closeAudioDev(int mode);

    /**
     * Pair this with openAudioDev and closeAudioDev to check the device state before opening it
     * again.
     */
    boolean getAudioDevOpenStat();
}
