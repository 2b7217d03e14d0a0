package com.dradarex.media.api;

/**
 * @brief VM580(L3.0/L2.0)
 */
public interface IOtherApi {

    /**
     * @performs    VM580(L3.0)/UVC上传音频数据
     * @param audio	音频数据
     * @param len	音频数据长度
     */
    int pushVm580AudioFrame(byte[] audio, int len);

    /**
     * @performs    VM580(L3.0)/UVC上传视频数据
     * @param video	视频数据
     * @param timestamp	时间戳
     * @param len	视频数据长度
     */
    int pushVm580VidioFrame(byte[] video, long timestamp, long len);

    /**
     * This takes a type code, not frame data or a call id like the push methods above.
     */
    int timerFire(int type);
}
