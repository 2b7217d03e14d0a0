/*
 * Drives the media side of one call against the media engine returned by getInStance(). It opens
 * RTP/RTCP socket pairs for audio and video, turns negotiated codec bit masks into engine info
 * objects, pushes audio and video channel updates, sends NAT packets toward the peer, and tears
 * each piece down again. createMediaTransport runs callInit before opening either socket, then
 * writes the local IP, RTP port and SSRC back into the caller's param objects. The channel and
 * destroy methods later read ports back from those param objects, so the same instances must be
 * passed through. The public sourceAddr and destAddr fields feed every audio channel update, and
 * the ringing flag keeps ringback start and stop from repeating.
 */
package app.call.param;

import app.core.pnas.call.param.PnasCall2;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.text.TextUtils;

import com.dradarex.media.api.entity.SocketInfo;
import com.dradarex.media.api.entity.Video.OthersVideoInfo;
import com.dradarex.media.api.entity.Video.RemoteVideoInfo;
import com.dradarex.media.api.entity.audio.OthersAudioInfo;
import com.dradarex.media.api.entity.audio.RemoteAddrInfo;
import com.dradarex.media.api.entity.audio.RemoteAudioInfo;
import com.dradarex.media.mark.water.WaterMarkUtil;
import com.syvivel.pnas.message.tlv.msg.help.CallIndicationHelp;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;

import org.pjsip.pjsua.pjsua;

import app.net.TransportInstance;
import app.agent.PnasCallAgent;
import app.talrovik.udp.UdpSession;
import app.provider.qmkey.QMKeyHelper;
import app.settings.DeviceModelUtil;
import app.settings.PreferencesData;
import app.settings.SettingData;
import app.settings.UserData;
import app.util2.DeviceCompat;
import app.util2.LogUtil2;

import static com.dradarex.media.api.MediaEngineApiUtil.getInStance;
import static com.syvivel.pnas.message.tlv.msg.help.IpAddressHelp.stringIP2integer;

public class PnasMediaSession {
    private static final String TAG = "PnasMediaSession";

    /**
     * Encoded caller address copied into the RemoteAudioInfo built by createAudioChannel; it is 0
     * until setSourceAddr stores a value.
     */
    public int sourceAddr = 0;
    /**
     * Encoded callee address copied into each audio channel update as the destination; it is 0
     * until setDestAddr stores a value.
     */
    public int destAddr = 0;
    /**
     * True from a startRingback that reached the engine until the next stopRingback, so repeated
     * starts or stops are not forwarded to the engine.
     */
    public boolean ringing = false;

    public PnasMediaSession(PnasCallAgent callAgent) {
    }

    /**
     * Must be called before createAudioChannel, because that method copies whatever value is
     * stored at the moment it runs.
     */
    public void setSourceAddr(int callerEncodingAddress) {
        this.sourceAddr = callerEncodingAddress;
    }

    /**
     * Same timing rule as setSourceAddr: createAudioChannel reads destAddr when it builds the
     * channel update, not when this setter runs.
     */
    public void setDestAddr(int calleeEncodingAddress) {
        this.destAddr = calleeEncodingAddress;
    }

    /**
     * create audio transport
     *
     * @param pnasAudioParam The audio param of local or remote.
     * @return 0:client state is okay, or this function will return a error number
     */
    public final int createAudioTransport(int callId, AudioParam pnasAudioParam) {
        // Opens one unicast RTP/RTCP socket pair with media type 1 on the transport's current IP.
        // The IP, RTP port and SSRC that the engine assigns are recorded in pnasAudioParam, and
        // destroyAudioChannel and destroyAudioTransport later read that port back to address the
        // same socket.
        LogUtil2.debug(TAG, "createPnasAudioTransport call id: " + callId);
        int ssrc;
        // socketCreated and ssrc are read together under the UdpSession class lock, so code that
        // locks on the same class sees them as a consistent pair. An existing UDP session's SSRC
        // is reused; otherwise a random one is drawn.
        synchronized (UdpSession.class) {
            if (UdpSession.socketCreated) {
                ssrc = UdpSession.ssrc;
            } else {
                ssrc = UdpSession.randomSsrc();
            }
        }
        // The transport's IP string is converted to an int with stringIP2integer before the engine
        // opens the socket pair.
        SocketInfo localInfo = getInStance().getTransportApi().createUnicastRtpRtcpSock(callId, 1, stringIP2integer(TransportInstance.getInstance().getIpAddress()), ssrc);

        // A null SocketInfo means the engine did not open the pair. The method reports -1 and
        // leaves pnasAudioParam unchanged.
        if (localInfo == null) {
            LogUtil2.error(TAG, "createPnasAudioTransport failed");
            return -1;
        }

        // Reuses the caller's address object when there is one, then overwrites it with the bound
        // socket's IPv4 address.
        PnasIpAddress ipAddress = pnasAudioParam.getIpAddress();
        if (ipAddress == null) {
            ipAddress = new PnasIpAddress();
        }
        ipAddress.setIpAddressFromInt(localInfo.getIp4());
        pnasAudioParam.setIpAddress(ipAddress);
        // The port is narrowed to short, so ports above 32767 are stored as negative values, and
        // readers mask them with 0xFFFF. For example, port 40000 is stored as -25536, and -25536 &
        // 0xFFFF gives 40000 again.
        pnasAudioParam.setRtpPort((short) localInfo.getRtpPort());
        // The engine's SSRC is cast to int before it is stored in the param.
        pnasAudioParam.setLocalAudioSsrc((int) localInfo.getSsrc());

        LogUtil2.debug(TAG, "createPnasAudioTransport ip:" + AudioParam.ipToString(localInfo.getIp4()) + " port:" +
                localInfo.getRtpPort() + " rtcp port:" + localInfo.getRtcpPort());

        return 0;
    }

    public final int sendAudioNatPacket(int callId, String callNum, AudioSessionParam audioParam) {
        // Builds a media-type-1 RemoteAddrInfo and hands it to the engine's sendNatPacket,
        // returning the engine status unchanged; sendNatPackets treats any non-zero status as
        // failure.
        RemoteAddrInfo remoteInfo = new RemoteAddrInfo();
        remoteInfo.setMediaType(1L);
        String strIp;
        // A remote RTP port of 0 means the peer port is not known, so the local IP is sent with
        // both ports 0. Otherwise RTCP is RTP plus one, masked to 16 bits: a stored short -1 gives
        // RTP 65535 and RTCP 0.
        if (audioParam.getRemoteRtpPort() != 0) {
            remoteInfo.setIp(audioParam.getRemoteIpAddress().getIpAddress());
            int tmpVideoRtpPort = audioParam.getRemoteRtpPort() & 0x0000FFFF;
            remoteInfo.setRtpPort(tmpVideoRtpPort);
            int tmpVideoRtcpPort = (audioParam.getRemoteRtpPort() + 1) & 0x0000FFFF;
            remoteInfo.setRtcpPort(tmpVideoRtcpPort);
            strIp = audioParam.getRemoteIpAddress().getIpAddress();
            LogUtil2.error(TAG, "audio remote IP: " + strIp + "; port : " + audioParam.getRemoteRtpPort());
        } else {
            remoteInfo.setIp(audioParam.getLocalIpAddress().getIpAddress());
            remoteInfo.setRtpPort(0);
            remoteInfo.setRtcpPort(0);
        }

        strIp = audioParam.getRemoteIpAddress().getIpAddress();
        LogUtil2.debug(TAG, "audio call  number:" + callNum + "  media_type:1  strIp:" + strIp);

        return getInStance().getTransportApi().sendNatPacket(callId, callNum, remoteInfo);
    }

    /**
     * Mirrors sendAudioNatPacket for the video endpoint, using media type 2 and the same zero-port
     * rule and RTCP = RTP + 1 masking.
     */
    public final int sendVideoNatPacket(int callId, String callNum, VideoEndpointParam videoParam) {
        RemoteAddrInfo remoteInfo = new RemoteAddrInfo();
        remoteInfo.setMediaType(2L);
        String strIp;
        if (videoParam.getRemoteRtpPort() != 0) {
            remoteInfo.setIp(videoParam.getRemoteIpAddress().getIpAddress());
            int tmpVideoRtpPort = videoParam.getRemoteRtpPort() & 0x0000FFFF;
            remoteInfo.setRtpPort(tmpVideoRtpPort);
            int tmpVideoRtcpPort = (videoParam.getRemoteRtpPort() + 1) & 0x0000FFFF;
            remoteInfo.setRtcpPort(tmpVideoRtcpPort);
        } else {
            remoteInfo.setIp(videoParam.getLocalIpAddress().getIpAddress());
            remoteInfo.setRtpPort(0);
            remoteInfo.setRtcpPort(0);
        }

        strIp = videoParam.getRemoteIpAddress().getIpAddress();
        LogUtil2.debug(TAG, "video call  number:" + callNum + "  media_type:2  strIp:" + strIp);

        return getInStance().getTransportApi().sendNatPacket(callId, callNum, remoteInfo);
    }

    /**
     * create the pnas audio channel
     *
     * @param pnasCall the pnasCall2.
     * @return 0:client state is okay, or this function will return a error number
     */
    public final int createAudioChannel(PnasCall2 pnasCall) {
        // Maps the negotiated audio parameters onto a RemoteAudioInfo and pushes it to the engine
        // with mediaAudioUpdate. Every rejection before that call returns -1; after the call, the
        // engine status is returned as is.
        int status = -1;

        int callId = pnasCall.getUiCallId();
        AudioSessionParam audioParam = pnasCall.getNegoAudioParam();
        int calltype = pnasCall.getCallType();
        PnasCallParam othorsMediaInfo = pnasCall.getOthersMediaInfo();
        String callNum = pnasCall.getUserName();

        // Without a negotiated audio param there is nothing to configure. createMediaChannel also
        // checks this before it calls here.
        if (audioParam == null) {
            return status;
        }

        LogUtil2.debug(TAG, "createPnasAudioChannel call id: " + callId + " call type is:" + calltype);

        RemoteAudioInfo remoteInfo = new RemoteAudioInfo();
        // Codec bits are tried in a fixed order: 0x01, 0x02, 0x04, 0x40, then 0x80. Only the first
        // set bit decides the codec id, so a mask of 0x05 takes this branch and ignores 0x04.
        if ((audioParam.getCodecMask() & 0x01) == 0x01) {
            remoteInfo.setCodecName(0);
            // Bitrate bit 0x02 picks 12200; anything else picks 4750. For ptime, the lowest set
            // bit among 0x01, 0x02 and 0x04 gives 20, 40 or 60, and none of them gives 80, so mask
            // 0x06 yields 40. Octet-aligned bit 0x10 selects amr mode 0; otherwise mode 1.
            if ((audioParam.getAmrBitrate() & 0x02) != 0)
                remoteInfo.setBitrate(12200);
            else
                remoteInfo.setBitrate(4750);

            // ptime
            if ((audioParam.getPtime() & 0x01) != 0)
                remoteInfo.setPtime(20);
            else if ((audioParam.getPtime() & 0x02) != 0)
                remoteInfo.setPtime(40);
            else if ((audioParam.getPtime() & 0x04) != 0)
                remoteInfo.setPtime(60);
            else
                remoteInfo.setPtime(80);

            // mode
            if ((audioParam.getOctetAlignedMode() & 0x10) != 0)
                remoteInfo.setAmrMode(0);
            else
                remoteInfo.setAmrMode(1);
        } else if ((audioParam.getCodecMask() & 0x02) == 0x02) {
            // Codec id 2 has a fixed 60 ms ptime. Its bitrate depends only on the call attribute.
            remoteInfo.setCodecName(2);
            // A missing call attribute counts as normal mode, giving 2400. Low-bitrate mode drops
            // the bitrate to 2200.
            if (pnasCall.getCallAttribute() != null && pnasCall.getCallAttribute().isLowBitrateMode()) {
                remoteInfo.setBitrate(2200);
            } else {
                remoteInfo.setBitrate(2400);
            }
            remoteInfo.setPtime(60);
        } else if ((audioParam.getCodecMask() & 0x04) == 0x04) {
            // Codec id 1 reads its bitrate, ptime and format from the separate AMR-WB
            // sub-parameter object.
            remoteInfo.setCodecName(1);

            // Bitrate mask bit 0x80 picks 23050. Any mask without it, including 0, picks 6600.
            if ((audioParam.getAmrWbParam().getBitrateMask() & 0x80) != 0)
                remoteInfo.setBitrate(23050);
            else
                remoteInfo.setBitrate(6600);

            // Ptime bits are checked in the order 0x01, 0x02, 0x04, 0x10, giving 20, 40, 60 and
            // 120. A mask with none of these bits aborts with -1 before the engine is contacted.
            // For example, 0x08 fails, while 0x18 gives 120.
            int amr_wb_ptime = audioParam.getAmrWbParam().getPtimeMask();
            if ((amr_wb_ptime & 0x01) != 0)
                remoteInfo.setPtime(20);
            else if ((amr_wb_ptime & 0x02) != 0)
                remoteInfo.setPtime(40);
            else if ((amr_wb_ptime & 0x04) != 0)
                remoteInfo.setPtime(60);
            else if ((amr_wb_ptime & 0x10) != 0)
                remoteInfo.setPtime(120);
            else {
                LogUtil2.error(TAG, "createPnasAudioChannel failed, amr wb ptime is err : " + amr_wb_ptime);
                return status;
            }

            // Format bit 0x10 selects amr mode 0 and its absence selects mode 1, the same rule as
            // the 0x01 branch.
            if ((audioParam.getAmrWbParam().getFormatMask() & 0x10) != 0)
                remoteInfo.setAmrMode(0);
            else
                remoteInfo.setAmrMode(1);
        } else if ((audioParam.getCodecMask() & 0x40) == 0x40) {
            // Codec id 3 uses no negotiated sub-parameters: bitrate 3600 and ptime 60 are fixed.
            remoteInfo.setCodecName(3);
            remoteInfo.setBitrate(3600);
            remoteInfo.setPtime(60);
        } else if ((audioParam.getCodecMask() & 0x80) == 0x80) {
            remoteInfo.setCodecName(4);

            // EVS bitrate bits are checked 0x01 then 0x02, giving 5900 or 7200; any other pattern
            // gives 24400.
            if ((audioParam.getEvsParam().getBitRate() & 0x01) != 0)
                remoteInfo.setBitrate(5900);
            else if ((audioParam.getEvsParam().getBitRate() & 0x02) != 0)
                remoteInfo.setBitrate(7200);
            else
                remoteInfo.setBitrate(24400);

            // Only ptime bit 0x01 (20 ms) is accepted. Any other EVS ptime mask returns -1 before
            // the engine is contacted.
            int evs_ptime = audioParam.getEvsParam().getPtime();
            if ((evs_ptime & 0x01) != 0)
                remoteInfo.setPtime(20);
            else {
                LogUtil2.error(TAG, "createPnasAudioChannel failed, evs ptime is err : " + evs_ptime);
                return status;
            }
        } else {
            // A mask with none of 0x01, 0x02, 0x04, 0x40 or 0x80 set, such as 0x08 or 0, fails
            // here and the engine is never called.
            LogUtil2.error(TAG, "createPnasAudioChannel failed, current not support any audio codec! " + audioParam.getCodecMask());
            return status;
        }

        LogUtil2.debug(TAG, "remote audio codec is : " + remoteInfo.getCodecName() + " ;ptime is: " + remoteInfo.getPtime() +
                " ;bitrate is: " + remoteInfo.getBitrate() + " ; mode is: " + remoteInfo.getAmrMode());
        String strIp;
        // With a known remote port, RTP is that port masked to 16 bits and RTCP is the masked
        // value plus one, so 5000 gives 5001. With port 0, the local IP and zero ports are sent
        // instead.
        if (audioParam.getRemoteRtpPort() != 0) {
            remoteInfo.setRemoteIp(audioParam.getRemoteIpAddress().getIpAddress());
            int tmpAudioRtpPort = audioParam.getRemoteRtpPort() & 0x0000FFFF;
            remoteInfo.setRemoteRtpPort(tmpAudioRtpPort);
            int tmpAudioRtcpPort = (audioParam.getRemoteRtpPort() & 0x0000FFFF) + 1;
            remoteInfo.setRemoteRtcpPort(tmpAudioRtcpPort);
            strIp = audioParam.getRemoteIpAddress().getIpAddress();
            LogUtil2.error(TAG, "remote IP: " + strIp + "; port : " + audioParam.getRemoteRtpPort());
        } else {
            remoteInfo.setRemoteIp(audioParam.getLocalIpAddress().getIpAddress());
            remoteInfo.setRemoteRtpPort(0);
            remoteInfo.setRemoteRtcpPort(0);
        }

        // The local direction and the masked local RTP port come from the negotiated param. Source
        // and destination are whatever the setters last stored.
        remoteInfo.setLocatAudioDir(audioParam.getAudioDir());
        remoteInfo.setLocalRtpPort(audioParam.getLocalRtpPort() & 0x0000FFFF);
        remoteInfo.setMediaType(1);
        remoteInfo.setSourceAddr(sourceAddr);
        remoteInfo.setDstAddr(destAddr);
        // Calls that PnasCall2.isGroupType reports as group calls are flagged 1; all others are
        // flagged 0.
        remoteInfo.setGroupOrSingle(PnasCall2.isGroupType(calltype)?1:0);

        // Stays null when the call carries no extra media info, and the engine then receives null
        // for it.
        OthersAudioInfo others_audio_info = null;
        if (othorsMediaInfo != null) {
            // A non-zero PDT indication is passed through intToByte and decoded by
            // CallIndicationHelp. Its PDT flag goes into remoteInfo, and its multiple is set as
            // the gain through pjsua before the channel update.
            if (othorsMediaInfo.getPdtCall() != 0) {
                CallIndicationHelp callIndicationHelp = new CallIndicationHelp(ValueExchangeUtil.intToByte(othorsMediaInfo.getPdtCall()));
                remoteInfo.setHasPdt(callIndicationHelp.getPdtCallInt());
                pjsua.pnas_set_nvoc_gain(callIndicationHelp.getMultiple());
                LogUtil2.debug(TAG, "narrow band msg" + ", pdt:"
                        + callIndicationHelp.getPdtCallInt() + ", gain:" + callIndicationHelp.getMultiple());
            }

            others_audio_info = new OthersAudioInfo();
            others_audio_info.setIsNeedE2ee(othorsMediaInfo.getAudioE2eeEnable());
            others_audio_info.setSsrc(audioParam.getLocalAudioSsrc());
            // A quantum key is attached only when all three hold: audio E2EE is 1, the config
            // reports quantum support, and the E2EE code mode equals 5. It also needs both a
            // cached key for this session id and a stored device serial. If any piece is missing,
            // the E2EE flag is still sent, but without key material.
            if ((othorsMediaInfo.getAudioE2eeEnable() == 1) && PnasConfigUtil.getInstance().isSupportQuantum()
                    && (PnasConfigUtil.getInstance().getE2EECodeMode() == 5)) {
                String key = QMKeyHelper.getInstance().getCachedQMKey(pnasCall.getSessionId());
                String devSN = SettingData.getString("quantum_sim_unique_business_id");
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(devSN)) {
                    // The cached key string is converted to a short array by QMKeyHelper before it
                    // is handed to the engine.
                    short[] keyBytes = QMKeyHelper.getInstance().toShortArray(key);
                    others_audio_info.setQuantumKey(keyBytes);
                    others_audio_info.setDevSN(devSN);
                }
            }
            LogUtil2.debug(TAG, "others_audio_info is pdt: " + remoteInfo.getHasPdt() + ", is e2ee:" + others_audio_info.getIsNeedE2ee());
        }

        LogUtil2.debug(TAG, "local port " + audioParam.getLocalRtpPort() + ", call  number:" + callNum);

        // The call type goes to the engine unchanged here, while createVideoChannel remaps type
        // 36.
        status = getInStance().getCallApi().mediaAudioUpdate(callId, calltype, callNum, remoteInfo, others_audio_info);

        if (status != 0) {
            LogUtil2.error(TAG, "createPnasAudioChannel failed, can not update the audio stream:" + status);
            return status;
        }

        return status;
    }

    /**
     * destroy the pnas audio channel
     *
     * @param pnasAudioParam The audio param of local or remote.
     * @return 0:client state is okay, or this function will return a error number
     */
    public final int destroyAudioChannel(int callId, AudioParam pnasAudioParam) {
        // Identifies the channel to the engine by media type 1 and the local RTP port stored by
        // createAudioTransport. The port is masked back to its unsigned value.
        SocketInfo info = new SocketInfo();
        info.setMediaType(1L);
        info.setRtpPort(pnasAudioParam.getRtpPort() & 0x0000FFFF);
        int status = getInStance().getCallApi().mediaAudioDestroy(callId, info);
        if (status != 0) {
            LogUtil2.error(TAG, "destroyPnasAudioChannel failed, the audio channel not create:" + status);
        }

        return status;
    }

    /**
     * destroy the pnas audio transport
     *
     * @param pnasAudioParam The audio param of local or remote.
     * @return 0:client state is okay, or this function will return a error number
     */
    public final int destroyAudioTransport(int callId, AudioParam pnasAudioParam) {
        // Closes the socket pair at the stored RTP port and the next port up.
        int rtpPort = pnasAudioParam.getRtpPort() & 0x0000FFFF;
        SocketInfo info = new SocketInfo();
        info.setMediaType(1L);
        info.setRtpPort(rtpPort);
        info.setRtcpPort(rtpPort + 1);

        // On success the stored port is reset to 0. On failure it is kept, and the engine status
        // is returned.
        int status = getInStance().getTransportApi().rtpRtcpSockDestory(callId, info);
        if (status != 0) {
            LogUtil2.error(TAG, "destroyPnasAudioTransport failed, the status:" + status);
        } else {
            pnasAudioParam.setRtpPort((short) 0);
        }

        LogUtil2.debug(TAG, "PnasAudioTransport already destroy, the port is:" + rtpPort);
        return status;
    }

////////////////////////////////////////////video///////////////////////////////////////////

    /**
     * create the pnas video transport
     *
     * @param pnasVideoParam The video param of local or remote.
     * @return 0:client state is okay, or this function will return a error number
     */
    public final int createVideoTransport(int callId, VideoParam pnasVideoParam) {
        // Unlike audio, the video SSRC is freshly randomised on every call to this method and does
        // not consult UdpSession. The pair is opened with media type 2.
        int ssrc = UdpSession.randomSsrc();
        SocketInfo localInfo = getInStance().getTransportApi().createUnicastRtpRtcpSock
                (callId, 2, stringIP2integer(TransportInstance.getInstance().getIpAddress()), ssrc);

        if (localInfo == null) {
            LogUtil2.error(TAG, "createPnasVideoTransport failed");
            return -1;
        }

        PnasIpAddress ipAddress = pnasVideoParam.getIpAddress();
        if (ipAddress == null) {
            ipAddress = new PnasIpAddress();
        }
        ipAddress.setIpAddressFromInt(localInfo.getIp4());
        pnasVideoParam.setIpAddress(ipAddress);
        // The same short narrowing as the audio port applies, so readers mask the stored value
        // with 0xFFFF.
        pnasVideoParam.setPort((short) localInfo.getRtpPort());
        pnasVideoParam.setLocalSsrc((int) localInfo.getSsrc());
        LogUtil2.debug(TAG, "createPnasVideoTransport ip:" + AudioParam.ipToString(localInfo.getIp4()) + " port:" +
                localInfo.getRtpPort() + " rtcp port:" + localInfo.getRtcpPort());

        return 0;
    }

    /**
     * destroy the pnas video transport
     *
     * @param pnasVideoParam The video param of local or remote.
     * @return 0:client state is okay, or this function will return a error number
     */
    public final int destroyVideoTransport(int callId, VideoParam pnasVideoParam) {
        // Returns -1 without calling the engine when the stored port is 1000 or less. That range
        // includes the 0 written after a successful destroy, so a second call is skipped but still
        // reports failure.
        int status = -1;
        int rtpPort = pnasVideoParam.getPort() & 0x0000FFFF;

        if (rtpPort > 1000) {
            SocketInfo info = new SocketInfo();
            info.setRtpPort(rtpPort);
            info.setRtcpPort(rtpPort + 1);

            // Only this path reaches the engine, and the media type is left at whatever SocketInfo
            // starts with.
            status = getInStance().getTransportApi().rtpRtcpSockDestory(callId, info);
            if (status != 0) {
                LogUtil2.error(TAG, "destoryPnasVideoTransport failed, the status:" + status);
            } else {
                // Resetting the port to 0 sends any later call into the else branch.
                pnasVideoParam.setPort((short) 0);
            }
        } else {
            LogUtil2.error(TAG, "PnasVideoTransport already destory, the rtp port is:" + rtpPort);
        }

        return status;
    }

    /**
     * init the call and create its audio and video transports
     *
     * @param pnasAudioParam The audio param of local or remote.
     * @param pnasVideoParam The video param of local or remote.
     * @return true success,or false failure.
     */
    public boolean createMediaTransport(int callId, AudioParam pnasAudioParam, VideoParam pnasVideoParam) {
        // A call id of -1 is rejected before the engine is touched.
        if (callId == -1) {
            LogUtil2.error(TAG, "Invalid callID");
            return false;
        }
        // callInit must return 0 before any socket is created for the call.
        if (getInStance().getCallApi().callInit(callId) != 0) {
            LogUtil2.error(TAG, "callInit failed");
            return false;
        }
        // Audio is set up before video. The method returns false at the first failure without
        // undoing earlier steps, such as callInit or an audio socket that was already opened.
        if (pnasAudioParam != null) {
            int status;
            status = createAudioTransport(callId, pnasAudioParam);
            if (status != 0) {
                LogUtil2.error(TAG, "createPnasMediaTransport(audio) failed");
                return false;
            }
        }

        if (pnasVideoParam != null) {
            int status;
            status = createVideoTransport(callId, pnasVideoParam);
            if (status != 0) {
                LogUtil2.error(TAG, "createPnasMediaTransport(video) failed");
                return false;
            }
        }

        return true;
    }

    /**
     * The highest frame-rate bit wins: 0x08 maps to fps index 3, 0x04 to 2, 0x02 to 1 and 0x01 to
     * 0, so mask 0x0A gives 3. A mask with none of these bits returns false and leaves fps
     * untouched.
     */
    public final boolean setRemoteVideoFrame(RemoteVideoInfo remoteVideoInfo, int videoFrame) {
        if (remoteVideoInfo == null)
            return false;

        LogUtil2.debug(TAG, "setRemoteVideoFrame frame is : " + videoFrame);

        if ((videoFrame & 0x08) != 0)
            remoteVideoInfo.setFps(3);
        else if ((videoFrame & 0x04) != 0)
            remoteVideoInfo.setFps(2);
        else if ((videoFrame & 0x02) != 0)
            remoteVideoInfo.setFps(1);
        else if ((videoFrame & 0x01) != 0)
            remoteVideoInfo.setFps(0);
        else {
            LogUtil2.error(TAG, "setRemoteVideoFrame err");
            return false;
        }
        return true;
    }

    /**
     * Bits 0x1000 and 0x800 are checked first and map to sizes 11 and 10. After that, the lowest
     * set bit from 0x01 to 0x200 wins, with bit 1<<n mapping to size n. So 0x1801 gives 11 and
     * 0x0A gives 1; a mask with no listed bit returns false.
     */
    public final boolean setRemoteVideoRatio(RemoteVideoInfo remoteVideoInfo, int videoRatio) {
        if (remoteVideoInfo == null)
            return false;

        LogUtil2.debug(TAG, "setRemoteVideoRatio ratio is : " + videoRatio);

        if ((videoRatio & 0x1000) != 0)
            remoteVideoInfo.setVideoSize(11);
        else if ((videoRatio & 0x800) != 0)
            remoteVideoInfo.setVideoSize(10);
        else if ((videoRatio & 0x01) != 0)
            remoteVideoInfo.setVideoSize(0);
        else if ((videoRatio & 0x02) != 0)
            remoteVideoInfo.setVideoSize(1);
        else if ((videoRatio & 0x04) != 0)
            remoteVideoInfo.setVideoSize(2);
        else if ((videoRatio & 0x08) != 0)
            remoteVideoInfo.setVideoSize(3);
        else if ((videoRatio & 0x10) != 0)
            remoteVideoInfo.setVideoSize(4);
        else if ((videoRatio & 0x20) != 0)
            remoteVideoInfo.setVideoSize(5);
        else if ((videoRatio & 0x40) != 0)
            remoteVideoInfo.setVideoSize(6);
        else if ((videoRatio & 0x80) != 0)
            remoteVideoInfo.setVideoSize(7);
        else if ((videoRatio & 0x100) != 0)
            remoteVideoInfo.setVideoSize(8);
        else if ((videoRatio & 0x200) != 0)
            remoteVideoInfo.setVideoSize(9);
        else {
            LogUtil2.error(TAG, "setRemoteVideoRatio err");
            return false;
        }
        return true;
    }

    /**
     * set remote video info from default videoparam
     *
     * @param mediaType   the mediaType of video .
     * @param videoParam The video param of remote.
     * @return RemoteVideoInfo
     */
    public final RemoteVideoInfo createRemoteVideoInfo(int mediaType, VideoEndpointParam videoParam) {
        // Builds the remote video description from the negotiated endpoint, or returns null when
        // no codec can be chosen.
        RemoteVideoInfo remoteVideoInfo = new RemoteVideoInfo();

        int videoSupportList = videoParam.getCodecs();
        // A mask of zero or less returns null. Otherwise codec bits are tried in the order 0x01,
        // 0x02, 0x04, 0x08, 0x10, mapping to codec ids 3, 1, 2, 0 and 4; no listed bit also
        // returns null.
        if (videoSupportList > 0) {
            if ((videoSupportList & 0x01) != 0) {
                remoteVideoInfo.setVideoCodecName(3);
            } else if ((videoSupportList & 0x02) != 0) {
                remoteVideoInfo.setVideoCodecName(1);
            } else if ((videoSupportList & 0x04) != 0) {
                remoteVideoInfo.setVideoCodecName(2);
            } else if ((videoSupportList & 0x08) != 0) {
                remoteVideoInfo.setVideoCodecName(0);
            } else if ((videoSupportList & 0x10) != 0) {
                remoteVideoInfo.setVideoCodecName(4);
            } else {
                return null;
            }

            // Codec id 1 decodes its masks inline, with the same priorities as setRemoteVideoFrame
            // and setRemoteVideoRatio. An empty mask here leaves the field unchanged instead of
            // failing.
            if (remoteVideoInfo.getVideoCodecName() == 1) {
                if ((videoParam.getFrameRateMask() & 0x08) != 0)
                    remoteVideoInfo.setFps(3);
                else if ((videoParam.getFrameRateMask() & 0x04) != 0)
                    remoteVideoInfo.setFps(2);
                else if ((videoParam.getFrameRateMask() & 0x02) != 0)
                    remoteVideoInfo.setFps(1);
                else if ((videoParam.getFrameRateMask() & 0x01) != 0)
                    remoteVideoInfo.setFps(0);

                if ((videoParam.getResolutionMask() & 0x1000) != 0)
                    remoteVideoInfo.setVideoSize(11);
                else if ((videoParam.getResolutionMask() & 0x800) != 0)
                    remoteVideoInfo.setVideoSize(10);
                else if ((videoParam.getResolutionMask() & 0x01) != 0)
                    remoteVideoInfo.setVideoSize(0);
                else if ((videoParam.getResolutionMask() & 0x02) != 0)
                    remoteVideoInfo.setVideoSize(1);
                else if ((videoParam.getResolutionMask() & 0x04) != 0)
                    remoteVideoInfo.setVideoSize(2);
                else if ((videoParam.getResolutionMask() & 0x08) != 0)
                    remoteVideoInfo.setVideoSize(3);
                else if ((videoParam.getResolutionMask() & 0x10) != 0)
                    remoteVideoInfo.setVideoSize(4);
                else if ((videoParam.getResolutionMask() & 0x20) != 0)
                    remoteVideoInfo.setVideoSize(5);
                else if ((videoParam.getResolutionMask() & 0x40) != 0)
                    remoteVideoInfo.setVideoSize(6);
                else if ((videoParam.getResolutionMask() & 0x80) != 0)
                    remoteVideoInfo.setVideoSize(7);
                else if ((videoParam.getResolutionMask() & 0x100) != 0)
                    remoteVideoInfo.setVideoSize(8);
                else if ((videoParam.getResolutionMask() & 0x200) != 0)
                    remoteVideoInfo.setVideoSize(9);
            } else if (remoteVideoInfo.getVideoCodecName() == 4) {
                // Codec id 4 reads the H.265 sub-parameters through the two helpers. Their
                // failures are only logged, so the info is still returned with whatever fps and
                // size were set.
                int videoFps = videoParam.getH265Param().getFrameRateMask();
                LogUtil2.debug(TAG, "setRemoteVideoInfo, h265 fps is : " + videoFps);
                boolean res = setRemoteVideoFrame(remoteVideoInfo, videoFps);
                if (!res)
                    LogUtil2.error(TAG, "setRemoteVideoInfo, h265 fps err");

                int videoRatio = videoParam.getH265Param().getResolutionMask();
                LogUtil2.debug(TAG, "setRemoteVideoInfo, h265 ratio is : " + videoRatio);
                res = setRemoteVideoRatio(remoteVideoInfo, videoRatio);
                if (!res)
                    LogUtil2.error(TAG, "setRemoteVideoInfo, h265 ratio err");
            } else {
                // Codec ids 3, 2 and 0 get no fps or size, but still receive the addresses and
                // ports set below.
                LogUtil2.error(TAG, "setRemoteVideoInfo, no supported video param");
            }

            // The remote IP and ports are filled even when the remote port is 0, and RTCP is the
            // masked RTP port plus one. mediaType comes from the caller; createVideoChannel passes
            // 2.
            remoteVideoInfo.setRemoteIp(videoParam.getRemoteIpAddress().getIpAddress());
            int tmpVideoRtpPort = videoParam.getRemoteRtpPort() & 0x0000FFFF;
            remoteVideoInfo.setRemoteRtcPort(tmpVideoRtpPort);
            int tmpVideoRtcpPort = (videoParam.getRemoteRtpPort() & 0x0000FFFF) + 1;
            remoteVideoInfo.setRemoteRtcpPort(tmpVideoRtcpPort);
            remoteVideoInfo.setMediaType(mediaType);
            remoteVideoInfo.setLocatVideoDir(videoParam.getVideoDir());
            remoteVideoInfo.setLocalRtcPort(videoParam.getLocalRtpPort() & 0x0000FFFF);
            LogUtil2.debug(TAG, "set remoteVideoInfo codec is: " + remoteVideoInfo.getVideoCodecName() + " ;fps is:" + remoteVideoInfo.getFps());
        } else {
            return null;
        }

        return remoteVideoInfo;
    }

    /**
     * create the pnas video channel
     *
     * @param pnasCall the pnasCall2.
     * @return 0:client state is okay, or this function will return a error number
     */
    public final int createVideoChannel(PnasCall2 pnasCall) {
        // Sends the description built by createRemoteVideoInfo through mediaVideoUpdate. It
        // returns -1 when there is no negotiated video param or no codec could be chosen, and
        // otherwise returns the engine status.
        int status = -1;
        VideoEndpointParam videoParam = pnasCall.getNegoVideoParam();
        PnasCallParam othorsMediaInfo = pnasCall.getOthersMediaInfo();
        int callId = pnasCall.getUiCallId();
        int callType = pnasCall.getCallType();

        // Call type 36 is passed to the engine as 13; every other type goes through unchanged.
        if (callType == 36) {
            callType = 13;
        }
        String callNum = pnasCall.getUserName();

        if (videoParam == null) {
            return status;
        }

        RemoteVideoInfo remoteVideoInfo = createRemoteVideoInfo(2, videoParam);
        if (remoteVideoInfo == null) {
            LogUtil2.error(TAG, "createPnasVideoChannel failed, set the remote video info error!");
            return status;
        }

        LogUtil2.info(TAG, "createPnasVideoChannel : "
                + "remote ip:" + remoteVideoInfo.getRemoteIp() + "---"+ remoteVideoInfo.getLocalRtcPort()
                + ": remote rtpport:" + remoteVideoInfo.getRemoteRtcPort()
                + ": remote rtcpport:" + remoteVideoInfo.getRemoteRtcpPort()
                + ": remote video size:" + remoteVideoInfo.getVideoSize()
                + "videoParam.isPortrait(): " + videoParam.isPortrait());

        // Stays null when the call has no extra media info, and the engine then receives null.
        OthersVideoInfo others_video_info = null;
        if (othorsMediaInfo != null) {
            others_video_info = new OthersVideoInfo();
            others_video_info.setCatDev(othorsMediaInfo.getCameraType());
            others_video_info.setLordCalled(othorsMediaInfo.getLordCalled());
            others_video_info.setIsNeedE2ee(othorsMediaInfo.getVideoE2eeEnable());

            // These device families always report orientation 1. Other devices send 0 for a
            // portrait remote and 1 otherwise.
            if (DeviceModelUtil.isDeviceFlagK() || DeviceModelUtil.isPnc380Family() || DeviceModelUtil.isNewGeneration()) {
                others_video_info.setOrient(1);
            } else {
                others_video_info.setOrient(videoParam.isPortrait() ? 0 : 1);
            }

            others_video_info.setSsrc(videoParam.getLocalSsrc());
            // isIrfa is true when either isIranFarsiLocale() or the Set_Local_Fa preference
            // (default false) is set. It is passed to the watermark update together with the
            // remote orientation.
            boolean isIrfa = DeviceCompat.isIranFarsiLocale() || PreferencesData.getInstance().getBooleanWithDefault("Set_Local_Fa", false);
            // remote
            WaterMarkUtil.getInstance().updateRemotePortrait(videoParam.isPortrait(), isIrfa);
            LogUtil2.debug(TAG, "others_video_info camera type: " + others_video_info.getCatDev()
                    + " ;Lord_called:" + others_video_info.getLordCalled() + " ;RemotePortrait:" + others_video_info.getOrient()
                    + " ;videoE2eeEnable:" + others_video_info.getIsNeedE2ee());
        }

        // The remapped call type is used for the video update only.
        status = getInStance().getCallApi().mediaVideoUpdate(callId, callType, callNum, remoteVideoInfo, others_video_info);

        if (status != 0) {
            LogUtil2.error(TAG, "createPnasVideoChannel failed, the status:" + status);
        }

        return status;
    }

    /**
     * destroy the pnas video channel
     *
     * @param videoParam The video param of local or remote.
     * @return 0:client state is okay, or this function will return a error number
     */
    public final int destroyVideoChannel(int callId, VideoEndpointParam videoParam) {
        // Identifies the channel by media type 2 and the endpoint's getPort() value, masked to 16
        // bits, with RTCP at that value plus one. The remote port is only logged.
        LogUtil2.debug(TAG, "videoParam.getRemoteRtpPort()" + videoParam.getRemoteRtpPort());

        SocketInfo info = new SocketInfo();
        info.setMediaType(2L);
        info.setRtpPort(videoParam.getPort() & 0x0000FFFF);
        info.setRtcpPort((videoParam.getPort() & 0x0000FFFF) + 1);

        int status = getInStance().getCallApi().mediaVideoDestory(callId, info);
        if (status != 0) {
            LogUtil2.error(TAG, "destroyPnasVideoChannel failed, the status:" + status);
        }

        return status;
    }


////////////////////////////////////////////////////////////////////////////////////

    /**
     * create the pnas media channel
     *
     * @param pnasCall the pnasCall2.
     * @return true success,or false failure.
     */
    public boolean createMediaChannel(PnasCall2 pnasCall) {
        // status starts at -1, so a call with neither param returns false. With audio only, the
        // audio result decides the outcome.
        int status = -1;
        int callType = pnasCall.getCallType();
        AudioSessionParam audioParam = pnasCall.getNegoAudioParam();
        VideoEndpointParam videoParam = pnasCall.getNegoVideoParam();

        if (audioParam != null) {
            status = createAudioChannel(pnasCall);
            if (status != 0) {
                LogUtil2.error(TAG, "createPnasMediaChannel failed, can not update the audio Channel:" + status);
                return false;
            }
        }

        if (videoParam != null) {
            LogUtil2.debug(TAG, "createPnasMediaChannel videoParam:" + videoParam.getResolutionMask()
                    + " fps:" + videoParam.getFrameRateMask() + "video dir" + videoParam.getVideoDir());

            String strIp = videoParam.getRemoteIpAddress().getIpAddress();
            LogUtil2.debug(TAG, "remote IP: " + strIp + "; port : " + videoParam.getRemoteRtpPort());

            //Does the terminal support H265?
            if ((videoParam.getCodecs() & 0x10) != 0) {
                LogUtil2.error(TAG, "media codec h265 judge ");
                boolean st = checkHevcSupport();
                if (!st)
                    return false;
            }

            status = createVideoChannel(pnasCall);
        }

        return (status == 0);
    }

    /**
     * Asks MediaCodecList (ALL_CODECS) for an encoder that handles an HEVC format at 352x288. A
     * non-empty encoder name counts as support.
     */
    public final boolean checkHevcSupport() {
        boolean status = false;
        String encodeName;

        MediaCodecList codecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaFormat format=MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_HEVC, 352, 288);

        if (format != null)
        {
            encodeName = codecList.findEncoderForFormat(format);
            if(!TextUtils.isEmpty(encodeName)) {
                status = true;
                LogUtil2.info(TAG, "media codec support: " + encodeName);
            }
        }

        // When no HEVC encoder is found, every codec name on the device is logged before false is
        // returned.
        if (!status)
        {
            LogUtil2.info(TAG, "media codec not support HEVC");
            logCodecList();
        }
        return status;
    }

    public final void logCodecList() {
        MediaCodecInfo codecInfo;
        // Walks the static codec count and index accessors and logs each codec's name.
        int n = MediaCodecList.getCodecCount();
        for (int i =0; i < n; i++) {
            codecInfo = MediaCodecList.getCodecInfoAt(i);
            LogUtil2.info(TAG, "media codec name:" + codecInfo.getName());
        }
    }

    /**
     * send Nat packet to peer
     *
     * @param audioParam The audio param of remote.
     * @param videoParam The video param of remote.
     * @return true success,or false failure.
     */
    public boolean sendNatPackets(int callId, String callNum, AudioSessionParam audioParam, VideoEndpointParam videoParam) {
        // Both packets are attempted even if the audio one fails. The result is false if either
        // engine call returns non-zero, and true when both params are null.
        boolean res = true;
        int status;
        if (audioParam != null) {
            status = sendAudioNatPacket(callId, callNum, audioParam);
            if (status != 0) {
                LogUtil2.error(TAG, "send audio nat packet failed" + status);
                res = false;
            }
        }

        if (videoParam != null) {
            status = sendVideoNatPacket(callId, callNum, videoParam);
            if (status != 0) {
                LogUtil2.error(TAG, "send video nat packet failed" + status);
                res = false;
            }
        }

        return res;
    }

    /**
     * destroy the pnas media Channel
     *
     * @param audioParam The audio param of local or remote.
     * @param videoParam The video param of local or remote.
     * @return true success,or false failure.
     */
    public boolean destroyMediaChannel(int callId, AudioSessionParam audioParam, VideoEndpointParam videoParam) {
        // The two channels are torn down independently. A failure is logged and recorded but does
        // not stop the other teardown.
        boolean res = true;

        if (audioParam != null) {
            int status = destroyAudioChannel(callId, audioParam);
            if (status != 0) {
                LogUtil2.error(TAG, "destroyPnasMediaChannel failed, can not Destroy the audio Channel:" + status);
                res = false;
            }
        }

        if (videoParam != null) {
            int status = destroyVideoChannel(callId, videoParam);
            if (status != 0) {
                LogUtil2.error(TAG, "destroyPnasVideoChannel failed, can not Destroy the video Channel:" + status);
                res = false;
            }
        }

        return res;
    }

    /**
     * destroy the pnas media transport
     *
     * @param pnasAudioParam The audio param of local or remote.
     * @param pnasVideoParam The video param of local or remote.
     * @return true success,or false failure.
     */
    public boolean destroyMediaTransport(int callId, AudioParam pnasAudioParam, VideoParam pnasVideoParam) {
        // Both transports are attempted. destroyVideoTransport returns -1 for a port already reset
        // to 0, so a repeated call with a video param reports false.
        boolean res = true;

        if (pnasAudioParam != null) {
            int status = destroyAudioTransport(callId, pnasAudioParam);
            if (status != 0) {
                LogUtil2.error(TAG, "destoryPnasMediaTransport failed, can not Destroy the audio transport:" + status);
                res = false;
            }
        }

        if (pnasVideoParam != null) {
            int status = destroyVideoTransport(callId, pnasVideoParam);
            if (status != 0) {
                LogUtil2.error(TAG, "destoryPnasMediaTransport failed, can not Destroy the video transport:" + status);
                res = false;
            }
        }

        return res;
    }

    /**
     * open Audio Device
     *
     * @param call_type    //callType.
     * @param call_id      //callId.
     * @param isHeadsetPlug //isHeadsetPlug.
     * @return true success,or false failure.
     */
    public boolean openAudioDevice(int call_type, int call_id, int isHeadsetPlug, boolean isAnyHeadsetPlug) {
        // The Key_Indoor user flag is passed to the engine as 1 or 0.
        boolean indoor = UserData.getBoolean("Key_Indoor");
        LogUtil2.debug(TAG, "openPnasAudioDevice, call_id :" + call_id + " call_type:" + call_type + " isHeadsetPlug:" + isHeadsetPlug + " indoor:" + indoor);

        int indoorV = indoor ? 1 : 0;
        // Playback is set silent when isStealMode() is true and no headset of any kind is plugged.
        // This is applied before the device opens.
        getInStance().getCallApi().setPlaySilent(PnasConfigUtil.getInstance().isStealMode() && !isAnyHeadsetPlug);
        int status = getInStance().getCallApi().openAudioDev(call_type, call_id, isHeadsetPlug, indoorV);
        if (status != 0) {
            LogUtil2.error(TAG, "openPnasAudioDevice failed, status is:" + status);
            return false;
        }
        return true;
    }

    /**
     * close Audio Device
     *
     * @param call_id //callId.
     * @return true success,or false failure.
     */
    public boolean closeAudioDevice(int call_id) {
        // Returns false for any non-zero engine status from closeAudioDev.
        LogUtil2.debug(TAG, "closePnasAudioDevice, call_id:" + call_id);

        int status = getInStance().getCallApi().closeAudioDev(call_id);
        if (status != 0) {
            LogUtil2.error(TAG, " closePnasAudioDevice failed, status is:" + status);
            return false;
        }
        return true;
    }

    /**
     * start play RingBack
     *
     * @param duplex //duplex.
     */
    public void startRingback(int duplex) {
        // 不具备提示音播放功能
        if (!PnasConfigUtil.getInstance().isCueToneOpen("Key_Cue_Tone_CallRing")) {
            // Returns without touching ringing when the Key_Cue_Tone_CallRing cue tone is off, so
            // no ringback starts.
            LogUtil2.debug(TAG, "CueToneClose!");
            return;
        }
        // ringing is set before ringbackStart, so repeated calls do nothing until stopRingback
        // clears the flag.
        if (!ringing) {
            LogUtil2.debug(TAG, "begin ring!");
            ringing = true;
            getInStance().getCallApi().ringbackStart(duplex);
        }
    }

    /**
     * stop play RingBack
     */
    public void stopRingback() {
        // The engine is only asked to stop when a start was recorded, so calling this while not
        // ringing does nothing.
        if (ringing) {
            LogUtil2.debug(TAG, "stop ring!");
            ringing = false;
            getInStance().getCallApi().ringbackStop();
        }
    }

    /**
     * destroy the pnas  CallSystem
     *
     * @param call_id //callId.
     * @return true success,or false failure.
     */
    public boolean destroyCallSystem(int call_id) {
        // Releases the call in the engine with callDestroy, the counterpart of the callInit in
        // createMediaTransport. None of the channel or transport destroy methods call it.
        boolean res = true;

        int status = getInStance().getCallApi().callDestroy(call_id);
        if (status != 0) {
            LogUtil2.error(TAG, " destoryPnasCallSystem failed, status is:" + status);
            res = false;
        }

        return res;
    }
}
