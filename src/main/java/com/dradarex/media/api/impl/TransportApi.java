/*
 * Wraps the native pjsua transport calls behind ITransportApi. These calls cover RTP/RTCP sockets,
 * remote addresses, NAT packets, the call-start message, media function bits and PCM saving. Each
 * method logs and converts its Java arguments to the native types: entities through
 * FillSocketInfoUtil, strings through StringUtil.stringToPjStr and bytes through
 * pjsua.pj_byte_copy. It then returns the native status as it comes back. Only
 * createUnicastRtpRtcpSock reads data back, copying the struct the native call received into a new
 * SocketInfo. The null guards on RemoteAddrInfo and SocketInfo return -1 before any native call is
 * made.
 */
package com.dradarex.media.api.impl;

import android.util.Log;

import com.dradarex.media.api.ITransportApi;
import com.dradarex.media.api.entity.SocketInfo;
import com.dradarex.media.api.entity.audio.RemoteAddrInfo;
import com.dradarex.media.api.utils.FillSocketInfoUtil;
import com.dradarex.media.api.utils.StringUtil;

import org.pjsip.pjsua.pjsua;
import org.pjsip.pjsua.pnas_socket_info;

public class TransportApi implements ITransportApi {

    private static final String TAG = TransportApi.class.getSimpleName();

    /**
     * 创建UDP Socket
     *
     * @param info socket信息
     */
    @Override
    public int createUdpRtpRtcpSock(SocketInfo info) {
        // info must be non-null: the log line calls toString() on it, so a null argument throws
        // NullPointerException before the native call.
        Log.d(TAG, "create udp rtp rtcp sock" + info.toString());
        // The native call gets a fresh struct built from info, and nothing is copied back, so the
        // caller's SocketInfo is left as it was.
        return pjsua.pnas_create_udp_rtp_rtcp_sock(FillSocketInfoUtil.fill_pnas_socket_info(info));
    }


    /**
     * 销毁UDP Socket
     *
     * @param mediaType 传输类型
     */
    @Override
    public int destoryUdpRtpRtcpSock(long mediaType) {
        Log.d(TAG, "destoryUdpRtpRtcpSock");
        return pjsua.pnas_destory_udp_rtp_rtcp_sock(mediaType);
    }

    /**
     * 创建UNICAST udp socket
     *
     * @return socket信息，失败返回null
     */
    @Override
    public SocketInfo createUnicastRtpRtcpSock(int call_id, int mediaType, int ip, int ssrc) {
        Log.d(TAG, "createUnicastRtpRtcpSock() called with: call_id = [" + call_id + "], mediaType = [" + mediaType + "], ip = [" + ip + "], ssrc = [" + ssrc + "]");
        // Only media type, the local IPv4 address (passed as an int) and SSRC are set. The struct
        // is then handed to the native call, and whatever it holds afterwards is read back on
        // success.
        pnas_socket_info socket_info = new pnas_socket_info();
        socket_info.setMedia_type(mediaType);
        socket_info.setLocal_ip4(ip);
        socket_info.setSsrc(ssrc);
        int status = pjsua.pnas_create_unicast_rtp_rtcp_sock(call_id, socket_info);
        // Any nonzero status turns into null, so callers check the result for null rather than
        // reading a status code.
        if (status != 0) {
            Log.d(TAG, "createUnicastRtpRtcpSock failure, status: " + status);
            return null;
        } else {
            return FillSocketInfoUtil.fillSocketInfo(socket_info);
        }
    }

    /**
     * 设置远端UDP地址信息
     *
     * @return remoteInfo为空时返回-1
     */
    @Override
    public int setRemoteUdpInfo(String callNum, RemoteAddrInfo remoteInfo) {
        Log.d(TAG, "setRemoteUdpInfo  callNum: " + callNum);
        if (remoteInfo == null) {
            Log.e(TAG, "setRemoteUdpInfo return, remoteInfo: " + remoteInfo);
            return -1;
        }
        // callNum is converted here, and the remote IP is converted inside
        // fill_pnas_remote_addr_info. Both reach the native call as pj strings.
        return pjsua.pnas_set_remote_udp_info(StringUtil.stringToPjStr(callNum), FillSocketInfoUtil.fill_pnas_remote_addr_info(remoteInfo));
    }

    /**
     * 查询UDP socket是否存在
     */
    @Override
    public int isUDPSocketExits() {
        Log.d(TAG, "isUDPSocketExits");
        return pjsua.pnas_get_udp_socket_exist();
    }

    /**
     * 发送NAT保活包
     *
     * @return remoteInfo为空时返回-1
     */
    @Override
    public int sendNatPacket(int callId, String callNum, RemoteAddrInfo remoteInfo) {
        Log.d(TAG, "sendNatPacket callId: " + callId + ", callNum: " + callNum);
        if (remoteInfo == null) {
            Log.e(TAG, "sendNatPacket return, remoteInfo: " + remoteInfo);
            return -1;
        }
        return pjsua.pnas_send_nat_packet(callId, StringUtil.stringToPjStr(callNum), FillSocketInfoUtil.fill_pnas_remote_addr_info(remoteInfo));
    }

    /**
     * 销毁socket
     *
     * @return info为空时返回-1
     */
    @Override
    public int rtpRtcpSockDestory(int callId, SocketInfo info) {
        // A null info returns -1 without reaching the native layer and before the debug log below.
        if (info == null) {
            Log.e(TAG, "mediaAudioDestroy failure.info: " + info);
            return -1;
        }
        Log.d(TAG, "rtpRtcpSockDestory, callId: " + callId);
        return pjsua.pnas_destory_rtp_rtcp_sock(callId, FillSocketInfoUtil.fill_pnas_socket_info(info));
    }

    /**
     * 设置发NAT包的次数
     */
    @Override
    public int sendNatPacketTimes(int times) {
        Log.d(TAG, "sendNatPacketTimes: " + times);
        return pjsua.pnas_send_nat_packet_times(times);
    }

    /**
     * 设置NAT包的PT号
     */
    @Override
    public int setNatPt(short pt) {
        Log.d(TAG, "setNatPt: " + pt);
        return pjsua.pnas_set_nat_pt(pt);
    }

    /**
     * 通过UDP发送通话建立的消息
     */
    @Override
    public int sendCallStartMsgByUDP(byte[] msg) {
        Log.d(TAG, "sendCallStartMsgByUDP");
        // The native send receives the result of pj_byte_copy(msg), not msg itself.
        return pjsua.pnas_udp_send_call_start_msg(pjsua.pj_byte_copy(msg));
    }

    /**
     * 打开媒体功能控制
     */
    @Override
    public void openMediaFunction(int bitPosition) {
        Log.d(TAG, "openMediaFunction: " + bitPosition);
        // bitPosition is passed through unchecked. Open and close return nothing, so a caller
        // wanting the resulting value reads getMediaFunction afterwards.
        pjsua.pnas_open_media_function(bitPosition);
    }

    /**
     * 关闭媒体功能控制
     */
    @Override
    public void closeMediaFunction(int bitPosition) {
        Log.d(TAG, "closeMediaFunction: " + bitPosition);
        pjsua.pnas_close_media_function(bitPosition);
    }

    /**
     * 获取媒体功能控制
     */
    @Override
    public int getMediaFunction() {
        Log.d(TAG, "getMediaFunction");
        return pjsua.pnas_get_media_function();
    }

    /**
     * 设置pcm保存
     *
     * @param upload_flag   上传标志
     * @param download_flag 下载标志
     */
    @Override
    public void saveAudioPcm(int upload_flag, int download_flag) {
        Log.d(TAG, "saveAudioPcm, upload_flag: " + upload_flag + ", download_flag: " + download_flag);
        pjsua.pnas_save_auido_pcm(upload_flag, download_flag);
    }
}
