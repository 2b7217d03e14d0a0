/*
 * Converts between the app's media entities and the pnas structs that the native pjsua API takes.
 * Each method builds a new struct, copies the fields across one by one and returns it. Only
 * fillSocketInfo goes the other way, turning a pnas_socket_info back into a SocketInfo over the
 * same six fields that fill_pnas_socket_info writes. Strings pass through StringUtil.stringToPjStr
 * and directions through MediaDir.getMediaDir. No method checks its argument for null, so a null
 * source throws NullPointerException.
 */
package com.dradarex.media.api.utils;

import android.text.TextUtils;

import com.dradarex.media.api.entity.MediaDir;
import com.dradarex.media.api.entity.SocketInfo;
import com.dradarex.media.api.entity.Video.OthersVideoInfo;
import com.dradarex.media.api.entity.Video.RemoteVideoInfo;
import com.dradarex.media.api.entity.audio.OthersAudioInfo;
import com.dradarex.media.api.entity.audio.RemoteAddrInfo;
import com.dradarex.media.api.entity.audio.RemoteAudioInfo;

import org.pjsip.pjsua.pnas_audio_info_others;
import org.pjsip.pjsua.pnas_remote_addr_info;
import org.pjsip.pjsua.pnas_remote_audio_info;
import org.pjsip.pjsua.pnas_remote_video_info;
import org.pjsip.pjsua.pnas_socket_info;
import org.pjsip.pjsua.pnas_video_info_others;

public class FillSocketInfoUtil {

    /**
     * Copies media type, RTP and RTCP ports, IPv4 address, assigned RTP port and SSRC.
     * TransportApi uses it both to create a UDP socket and to destroy an RTP/RTCP socket.
     */
    public static pnas_socket_info fill_pnas_socket_info(SocketInfo info) {
        pnas_socket_info sockInfo = new pnas_socket_info();
        sockInfo.setMedia_type(info.getMediaType());
        sockInfo.setRtcp_port(info.getRtcpPort());
        sockInfo.setRtp_port(info.getRtpPort());
        sockInfo.setLocal_ip4(info.getIp4());
        sockInfo.setAssign_rtp_port(info.getAssignRtpPort());
        sockInfo.setSsrc(info.getSsrc());
        return sockInfo;
    }

    /**
     * Reads back the six fields written by fill_pnas_socket_info. createUnicastRtpRtcpSock calls
     * it only after a zero status.
     */
    public static SocketInfo fillSocketInfo(pnas_socket_info socket_info) {
        SocketInfo info = new SocketInfo();
        info.setIp4(socket_info.getLocal_ip4());
        info.setRtpPort(socket_info.getRtp_port());
        info.setRtcpPort(socket_info.getRtcp_port());
        info.setMediaType(socket_info.getMedia_type());
        info.setAssignRtpPort(socket_info.getAssign_rtp_port());
        info.setSsrc(socket_info.getSsrc());
        return info;
    }

    /**
     * Only the IP needs conversion to a pj string; media type and both ports are copied as they
     * are.
     */
    public static pnas_remote_addr_info fill_pnas_remote_addr_info(RemoteAddrInfo remoteInfo) {
        pnas_remote_addr_info info = new pnas_remote_addr_info();
        info.setMedia_type(remoteInfo.getMediaType());
        info.setRemote_ip(StringUtil.stringToPjStr(remoteInfo.getIp()));
        info.setRemote_rtp_port(remoteInfo.getRtpPort());
        info.setRemote_rtcp_port(remoteInfo.getRtcpPort());
        return info;
    }

    public static pnas_remote_audio_info fill_pnas_remote_audio_info(RemoteAudioInfo remoteAudioInfo) {
        pnas_remote_audio_info remote_audio_info = new pnas_remote_audio_info();
        // AMR mode and codec name pass through a getter that is fed the entity's own value, and
        // the struct stores that getter's result.
        remote_audio_info.setAmr_mode(remoteAudioInfo.getAmrMode(remoteAudioInfo.getAmrMode()));
        remote_audio_info.setBitrate(remoteAudioInfo.getBitrate());
        remote_audio_info.setCodec_name(remoteAudioInfo.getCodecName(remoteAudioInfo.getCodecName()));

        remote_audio_info.setDst_address(remoteAudioInfo.getDstAddr());
        remote_audio_info.setGroup_or_single(remoteAudioInfo.getGroupOrSingle());
        remote_audio_info.setHas_pdt(remoteAudioInfo.getHasPdt());
        // The stored direction is the result of MediaDir.getMediaDir applied to the entity's
        // value, not the value itself.
        remote_audio_info.setLocat_audio_dir(MediaDir.getMediaDir(remoteAudioInfo.getLocatAudioDir()));
        remote_audio_info.setLocal_rtp_port(remoteAudioInfo.getLocalRtpPort());
        remote_audio_info.setMedia_type(remoteAudioInfo.getMediaType());

        remote_audio_info.setPtime(remoteAudioInfo.getPtime());
        // The remote IP is the only string field in this struct and goes through stringToPjStr.
        // Source and destination addresses are copied without conversion.
        remote_audio_info.setRemote_ip(StringUtil.stringToPjStr(remoteAudioInfo.getRemoteIp()));
        remote_audio_info.setSource_address(remoteAudioInfo.getSourceAddr());
        remote_audio_info.setRemote_rtp_port(remoteAudioInfo.getRemoteRtpPort());
        remote_audio_info.setRemote_rtcp_port(remoteAudioInfo.getRemoteRtcpPort());

        return remote_audio_info;
    }

    public static pnas_audio_info_others fill_pnas_audio_info_others(OthersAudioInfo othersAudioInfo) {
        pnas_audio_info_others audio_info_others = new pnas_audio_info_others();

        // The E2EE flag and SSRC are always set. The quantum key is set only when it is non-null,
        // and the device serial only when it is non-null and non-empty, so a missing one leaves
        // the new struct's default.
        audio_info_others.setE2ee_needed(othersAudioInfo.getIsNeedE2ee());
        audio_info_others.setSsrc(othersAudioInfo.getSsrc());

        if (othersAudioInfo.getQuantumKey() != null)
            audio_info_others.setQuantum_key(othersAudioInfo.getQuantumKey());

        if (!TextUtils.isEmpty(othersAudioInfo.getDevSN()))
            audio_info_others.setDev_sn(StringUtil.stringToPjStr(othersAudioInfo.getDevSN()));

        return audio_info_others;
    }

    public static pnas_remote_video_info fill_pnas_remote_video_info(RemoteVideoInfo remoteVideoInfo) {
        pnas_remote_video_info remote_video_info = new pnas_remote_video_info();
        // fps, codec name and video size follow the audio pattern: a getter is fed the entity's
        // own value, and its result is stored.
        remote_video_info.setFps(remoteVideoInfo.getVideoFps(remoteVideoInfo.getFps()));
        // The struct's local and remote RTP ports come from getLocalRtcPort and getRemoteRtcPort,
        // while the remote RTCP port has its own getter.
        remote_video_info.setLocal_rtp_port(remoteVideoInfo.getLocalRtcPort());
        remote_video_info.setLocat_video_dir(MediaDir.getMediaDir(remoteVideoInfo.getLocatVideoDir()));
        remote_video_info.setMedia_type(remoteVideoInfo.getMediaType());
        remote_video_info.setRemote_ip(StringUtil.stringToPjStr(remoteVideoInfo.getRemoteIp()));
        remote_video_info.setRemote_rtcp_port(remoteVideoInfo.getRemoteRtcpPort());
        remote_video_info.setRemote_rtp_port(remoteVideoInfo.getRemoteRtcPort());
        remote_video_info.setVid_codec_name(remoteVideoInfo.getVideoCodecName(remoteVideoInfo.getVideoCodecName()));
        remote_video_info.setVideo_size(remoteVideoInfo.getVideoSize(remoteVideoInfo.getVideoSize()));
        return remote_video_info;
    }

    public static pnas_video_info_others fill_pnas_video_info_others(OthersVideoInfo othersVideoInfo) {
        pnas_video_info_others video_info_others = new pnas_video_info_others();
        // The capture device is read from getCatDev. All five fields are copied without checks or
        // conversion.
        video_info_others.setCap_dev(othersVideoInfo.getCatDev());
        video_info_others.setLord_called(othersVideoInfo.getLordCalled());
        video_info_others.setOrient(othersVideoInfo.getOrient());
        video_info_others.setSsrc(othersVideoInfo.getSsrc());
        video_info_others.setE2ee_needed(othersVideoInfo.getIsNeedE2ee());

        return video_info_others;
    }

}
