package com.dradarex.media.api;

/**
 * @brief   录音相关接口
 */
public interface IRecorderApi {

    /**
     * @brief 创建录音对象
     * @param recordPath 录音路径
     * @param callId 呼叫号
     * @param recvFormat 接受端的音频格式
     * @return 成功返回录音实例
     */
    int createRecorder(String recordPath, long callId, byte[] recvFormat, int recvCodeLen, long writeUnite);


    /**
     * @brief 连接录音
     * @param recid createRecorder返回的录音实例
     * @param recformat 录音格式
     */
    int connectConfig(int recid, int recformat);


    /**
     * @brief 获取录音端口
     * @param recid 录音实例ID
     */
    int getRecorderConfPort(int recid);

    /**
     * @brief 结束录音
     * @param recorderId 录音ID号
     */
    int destroyRecorder(int recorderId);

    /**
     * @brief 获取媒体端口
     */
    int getConfSlot(int callId);

}
