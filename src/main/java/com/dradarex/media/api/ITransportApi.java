package com.dradarex.media.api;

import com.dradarex.media.api.entity.SocketInfo;
import com.dradarex.media.api.entity.audio.RemoteAddrInfo;

/**
 * Controls transport sockets and the set of enabled media functions.
 */
public interface ITransportApi {

    /**
     * @brief 关闭媒体功能
     */
    void closeMediaFunction(int mediaFunction);

    /**
     * @brief 打开媒体功能
     */
    void openMediaFunction(int mediaFunction);

    /**
     * Reads back the value changed by openMediaFunction and closeMediaFunction.
     */
    int getMediaFunction();

    /**
     * @brief UDP/RTPRTCP socket create
     */
    int createUdpRtpRtcpSock(SocketInfo pSockInfo);

    /**
     * @brief UDP/RTPRTCP socket destroy
     */
    int destoryUdpRtpRtcpSock(long rtpSock);

    /**
     * @brief rtpRtcp sock destory
     */
    int rtpRtcpSockDestory(int type, SocketInfo pSockInfo);

    /**
     * @brief 创建RTP/RTCP Socket.
     */
    SocketInfo createUnicastRtpRtcpSock(int type, int AddrType, int rtpLPort, int rtcpLPort);

    /**
     * The port is a Java short, so a port above 32767 must be cast and arrives as a negative
     * value.
     */
    int setNatPt(short rportnum);

    /**
     * @brief Terminal NaTUDP Packet
     * @param natSock
     */
    int sendNatPacket(int natSock, String address, RemoteAddrInfo remoteAddrInfo);

    /**
     * @brief Terminal NaTUDP Packet
     * @param timer
     */
    int sendNatPacketTimes(int timer);

    /**
     * @brief 设置对端UDP地址信息
     */
    int setRemoteUdpInfo(String ip, RemoteAddrInfo remoteAddr);

    /**
     * @brief 通过UDP发送呼叫开始消息
     */
    int sendCallStartMsgByUDP(byte[] callMsg);

    /**
     * @brief 查询UPDsock的状态
     */
    int isUDPSocketExits();

    /**
     * @brief 保存通话的pcm
     */
    void saveAudioPcm(int culScopeSwitch, int locScopeSwitch);

}
