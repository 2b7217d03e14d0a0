/*
 * Stand-in for the native media engine's Java layer (org.pjsip.pjsua, a SWIG binding of a native
 * audio/video engine that is not available here). It is not an engine: no codec, no audio device,
 * no rendering. It keeps what the callers set and read back (configs, calls and their floor,
 * audio-device and mute state, media parameters, sockets, recorders, device flags, E2EE keys),
 * enciphers messages under those keys (Bouncy Castle), binds
 * real UDP sockets for the RTP/RTCP pairs and sends the NAT and call-start packets through them,
 * keeps the last captured frame and hands it back as the screenshot. Results follow the stack's
 * convention: 0 (PJ_SUCCESS) or an error code.
 */
package org.pjsip.pjsua;

import android.content.Context;
import android.view.Surface;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.DataLengthException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.AESEngine;
import org.bouncycastle.crypto.engines.RC4Engine;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class pjsua {
    public static final int PJ_SUCCESS = 0;
    public static final int PJ_EINVAL = 70004;
    public static final int PJ_ENOTFOUND = 70006;
    public static final int PJ_ETOOMANY = 70010;
    public static final int PJ_EINVALIDOP = 70013;
    public static final int PJ_EEXISTS = 70015;
    public static final int PJ_ESOCKET = 120000;
    static final int MAX_CALLS = 32;
    static final int MAX_RECORDERS = 32;

    /** What the engine holds for one call. */
    public static class CallState {
        public int callType = -1;
        public int floorStatus = -1;
        public int defaultFloorRx;
        public String speakerUdn;
        public boolean floorRequested;
        public boolean audioDevOpen;
        public int headsetPlug;
        public int audioMode;
        public int micMute;
        public String callerUdn;
        public pnas_remote_audio_info remoteAudio;
        public pnas_audio_info_others audioOthers;
        public pnas_remote_video_info remoteVideo;
        public pnas_video_info_others videoOthers;
        public int cameraDev;
        final Map<Long, DatagramSocket[]> sockets = new HashMap<>();
    }

    private static Callback callback;
    private static boolean initialized;
    private static pjsua_config config;
    private static pjsua_logging_config loggingConfig;
    private static pjsua_media_config mediaConfig;
    private static csipsimple_config cssConfig;
    private static final audio_param openslParam = new audio_param();
    private static final Map<Integer, CallState> calls = new HashMap<>();
    private static final Map<Long, DatagramSocket[]> udpSockets = new HashMap<>();
    private static final Map<String, pnas_remote_addr_info> remoteUdp = new HashMap<>();
    private static pnas_remote_addr_info lastRemoteUdp;
    private static final Map<Integer, String> recorders = new HashMap<>();
    private static final Map<Integer, Integer> confLinks = new HashMap<>();
    private static final Map<Integer, String> e2eeKeys = new HashMap<>();
    private static int e2eeVersion = -1;
    private static int e2eeType;
    private static int e2eeAlgorithm;
    private static int logLevel;
    private static int useDualTerminal;
    private static int callMode;
    private static int playSilent;
    private static int floorGrantyRing;
    private static int floorReleaseRing;
    private static int floorPermissionRingIndex;
    private static int mediaFunction;
    private static short natPt;
    private static int natTimes = 1;
    private static int useScoState;
    private static int nvocGain;
    private static int ambeFunction;
    private static int rvmExistedState;
    private static int uvcExistedState;
    private static int vm680ConnectState;
    private static int callUseCameraDev;
    private static int captureDev = -1;
    private static int playbackDev = -1;
    private static boolean noSndDev;
    private static int aecEnable;
    private static long aecDelay;
    private static int uploadPcm;
    private static int downloadPcm;
    private static boolean ringback;
    private static boolean policeAlarm;
    private static int natSeq;
    private static byte[] lastFrame;
    private static int lastFrameWidth;
    private static int lastFrameHeight;
    private static int lastFrameOrientation;
    private static int lastFrameFront;
    private static int frameCount;
    private static long pushedAudioBytes;
    private static int pushedVideoFrames;
    private static final Map<Integer, Surface> surfaces = new HashMap<>();

    // ---- strings and buffers ----

    public static pj_str_t pj_str_copy(String str) {
        pj_str_t s = new pj_str_t();
        s.setPtr(str);
        s.setSlen(str == null ? 0 : str.length());
        return s;
    }

    public static byte[] pj_byte_copy(byte[] data) {
        return data == null ? null : data.clone();
    }

    /**
     * Text comes only from this table, so any code outside these seven reads "Unknown error" and
     * the number, whereas pj_strerror knows many more codes and words some of these differently
     * (for PJ_ETOOMANY it gives "Too many objects of the specified type").
     */
    public static pj_str_t get_error_message(int status) {
        String text;
        switch (status) {
            case PJ_SUCCESS: text = "Success"; break;
            case PJ_EINVAL: text = "Invalid argument"; break;
            case PJ_ENOTFOUND: text = "Not found"; break;
            case PJ_ETOOMANY: text = "Too many objects"; break;
            case PJ_EINVALIDOP: text = "Invalid operation"; break;
            case PJ_EEXISTS: text = "Object already exists"; break;
            case PJ_ESOCKET: text = "Socket error"; break;
            default: text = "Unknown error " + status;
        }
        return pj_str_copy(text);
    }

    // ---- configuration and start ----

    public static void setCallbackObject(Callback cb) {
        callback = cb;
    }

    public static Callback getCallbackObject() {
        return callback;
    }

    /**
     * Sets only the thread count and the two SRTP fields and clears nothing, while
     * pjsua_config_default first zeroes the struct and also fills max_calls and its other
     * defaults; here every other field keeps whatever the object already held.
     */
    public static void config_default(pjsua_config cfg) {
        cfg.setThread_cnt(1);
        cfg.setUse_srtp(pjmedia_srtp_use.PJMEDIA_SRTP_DISABLED);
        cfg.setSrtp_secure_signaling(pjsuaJNI.PJSUA_DEFAULT_SRTP_SECURE_SIGNALING_get());
    }

    /**
     * Leaves decor and every other field as they were, while pjsua_logging_config_default zeroes
     * the struct and also sets the log decoration flags.
     */
    public static void logging_config_default(pjsua_logging_config cfg) {
        cfg.setMsg_logging(1);
        cfg.setLevel(5);
        cfg.setConsole_level(4);
    }

    /**
     * Unlike pjsua_media_config_default, which zeroes the struct and also sets max_media_ports,
     * the jitter-buffer and sound-latency fields and the iLBC mode, this writes only the fields
     * below; the clock rate reads pnas_cfg from cfg, so that field must be set before the call to
     * get 8000 rather than 16000.
     */
    public static void media_config_default(pjsua_media_config cfg) {
        cfg.setClock_rate(cfg.getPnas_cfg() == 1 ? 8000 : 16000);
        cfg.setChannel_count(1);
        cfg.setAudio_frame_ptime(pjsuaJNI.PJSUA_DEFAULT_AUDIO_FRAME_PTIME_get());
        cfg.setQuality(8);
        cfg.setEc_tail_len(200);
        cfg.setThread_cnt(1);
        cfg.setHas_ioqueue(1);
        cfg.setSnd_auto_close_time(1);
    }

    public static void csipsimple_config_default(csipsimple_config cfg) {
        cfg.setTsx_t1_timeout(500);
        cfg.setTsx_t2_timeout(4000);
        cfg.setTsx_t4_timeout(5000);
        cfg.setTsx_td_timeout(32000);
        cfg.setExtra_aud_codecs(factories(64));
        cfg.setExtra_vid_codecs(factories(64));
        cfg.setExtra_vid_codecs_destroy(factories(64));
        cfg.setAudio_implementation(new dynamic_factory());
        cfg.setVideo_render_implementation(new dynamic_factory());
        cfg.setVideo_capture_implementation(new dynamic_factory());
        cfg.setVid_converter(new dynamic_factory());
    }

    private static dynamic_factory[] factories(int n) {
        dynamic_factory[] f = new dynamic_factory[n];
        for (int i = 0; i < n; i++) {
            f[i] = new dynamic_factory();
        }
        return f;
    }

    public static synchronized int pnas_pnas_media_init(pjsua_config cfg, pjsua_logging_config logCfg,
                                                        pjsua_media_config mediaCfg, csipsimple_config cssCfg, Context context) {
        if (cfg == null || logCfg == null || mediaCfg == null || cssCfg == null) {
            return PJ_EINVAL;
        }
        if (initialized) {
            return PJ_EEXISTS;
        }
        config = cfg;
        loggingConfig = logCfg;
        mediaConfig = mediaCfg;
        cssConfig = cssCfg;
        logLevel = logCfg.getLevel();
        initialized = true;
        return PJ_SUCCESS;
    }

    public static synchronized int pnas_pnas_media_destroy(long flags) {
        if (!initialized) {
            return PJ_EINVALIDOP;
        }
        for (CallState c : calls.values()) {
            closeAll(c.sockets);
        }
        calls.clear();
        closeAll(udpSockets);
        recorders.clear();
        confLinks.clear();
        initialized = false;
        return PJ_SUCCESS;
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized pjsua_config getConfig() {
        return config;
    }

    public static synchronized pjsua_logging_config getLoggingConfig() {
        return loggingConfig;
    }

    public static synchronized pjsua_media_config getMediaConfig() {
        return mediaConfig;
    }

    public static synchronized csipsimple_config getCssConfig() {
        return cssConfig;
    }

    public static synchronized void pnas_set_log_level(int level) {
        logLevel = level;
    }

    public static synchronized int getLogLevel() {
        return logLevel;
    }

    public static synchronized void pnas_set_opensl_param(long clockRate, long channelCount, long captureType, long playType) {
        openslParam.setClock_rate(clockRate);
        openslParam.setChannel_count(channelCount);
        openslParam.setCapture_type(captureType);
        openslParam.setPlay_type(playType);
    }

    public static synchronized audio_param pnas_get_opensl_param() {
        audio_param p = new audio_param();
        p.setClock_rate(openslParam.getClock_rate());
        p.setChannel_count(openslParam.getChannel_count());
        p.setCapture_type(openslParam.getCapture_type());
        p.setPlay_type(openslParam.getPlay_type());
        return p;
    }

    public static synchronized void pnas_set_audio_aec(int enable, long delayMs) {
        aecEnable = enable;
        aecDelay = delayMs;
    }

    public static synchronized void pnas_set_use_dualterminal(int use) {
        useDualTerminal = use;
    }

    public static synchronized int getUseDualTerminal() {
        return useDualTerminal;
    }

    /**
     * Returns nothing and builds no port, while pjsua_set_no_snd_dev hands back the bridge's
     * master port for the application to clock.
     */
    public static synchronized void set_no_snd_dev() {
        noSndDev = true;
    }

    /**
     * Opens no device and accepts any ids, while pjsua_set_snd_dev opens the chosen devices and
     * returns an error when that fails.
     */
    public static synchronized int set_snd_dev(int capture, int playback) {
        captureDev = capture;
        playbackDev = playback;
        noSndDev = false;
        return PJ_SUCCESS;
    }

    public static synchronized int pnas_pjsua_reset_snd_dev(int plug) {
        return noSndDev ? PJ_EINVALIDOP : PJ_SUCCESS;
    }

    public static synchronized void setUseScoState(int state) {
        useScoState = state;
    }

    public static synchronized void pnas_set_nvoc_gain(int gain) {
        nvocGain = gain;
    }

    public static synchronized void pnas_set_ambe_function(int function) {
        ambeFunction = function;
    }

    public static synchronized void set_call_mode(int mode) {
        callMode = mode;
    }

    public static synchronized void pnas_set_play_silent(int silent) {
        playSilent = silent;
    }

    public static synchronized int getPlaySilent() {
        return playSilent;
    }

    // ---- calls and floor ----

    public static synchronized CallState getCall(int callId) {
        return calls.get(callId);
    }

    public static synchronized int pnas_pjsua_call_init(int callId) {
        if (callId < 0 || callId >= MAX_CALLS) {
            return PJ_EINVAL;
        }
        if (!calls.containsKey(callId)) {
            calls.put(callId, new CallState());
        }
        return PJ_SUCCESS;
    }

    public static synchronized int pnas_pjsua_call_destory(int callId) {
        CallState c = calls.remove(callId);
        if (c == null) {
            return PJ_ENOTFOUND;
        }
        closeAll(c.sockets);
        return PJ_SUCCESS;
    }

    public static synchronized int pnas_pjsua_call_floor_request(int callId) {
        CallState c = calls.get(callId);
        if (c == null) {
            return PJ_ENOTFOUND;
        }
        c.floorRequested = true;
        return PJ_SUCCESS;
    }

    public static synchronized int pnas_pjsua_call_floor_release(int callId) {
        CallState c = calls.get(callId);
        if (c == null) {
            return PJ_ENOTFOUND;
        }
        c.floorRequested = false;
        return PJ_SUCCESS;
    }

    public static synchronized int pnas_pjsua_media_floor_status(int callId, int callType, int floorStatus) {
        CallState c = calls.get(callId);
        if (c == null) {
            return PJ_ENOTFOUND;
        }
        c.callType = callType;
        c.floorStatus = floorStatus;
        return PJ_SUCCESS;
    }

    public static synchronized int pnas_floor_ctrl_media(int callId, int floorStatus, int isRx, int callType, String speakerUdn) {
        CallState c = calls.get(callId);
        if (c == null) {
            return PJ_ENOTFOUND;
        }
        c.floorStatus = floorStatus;
        c.defaultFloorRx = isRx;
        c.callType = callType;
        c.speakerUdn = speakerUdn;
        return PJ_SUCCESS;
    }

    public static synchronized void pnas_set_floor_granty_ring(int ringSwitch) {
        floorGrantyRing = ringSwitch;
    }

    public static synchronized void pnas_set_floor_release_ring(int ringSwitch) {
        floorReleaseRing = ringSwitch;
    }

    public static synchronized void pnas_set_floor_permission_ring_index(int index) {
        floorPermissionRingIndex = index;
    }

    public static synchronized int pnas_pjsua_media_audio_update(int callId, int callType, pj_str_t callerUdn,
                                                                 pnas_remote_audio_info remote, pnas_audio_info_others others) {
        CallState c = calls.get(callId);
        if (c == null) {
            return PJ_ENOTFOUND;
        }
        c.callType = callType;
        c.callerUdn = callerUdn == null ? null : callerUdn.getPtr();
        c.remoteAudio = remote;
        c.audioOthers = others;
        return PJ_SUCCESS;
    }

    public static synchronized int pnas_pjsua_media_audio_destory(int callId, pnas_socket_info info) {
        CallState c = calls.get(callId);
        if (c == null) {
            return PJ_ENOTFOUND;
        }
        c.remoteAudio = null;
        c.audioOthers = null;
        close(c.sockets.remove(info.getMedia_type()));
        return PJ_SUCCESS;
    }

    public static synchronized int pnas_pjsua_media_video_update(int callId, int callType, pj_str_t callNum,
                                                                 pnas_remote_video_info remote, pnas_video_info_others others) {
        CallState c = calls.get(callId);
        if (c == null) {
            return PJ_ENOTFOUND;
        }
        c.callType = callType;
        c.remoteVideo = remote;
        c.videoOthers = others;
        c.cameraDev = others.getCap_dev();
        callUseCameraDev = others.getCap_dev();
        return PJ_SUCCESS;
    }

    public static synchronized int pnas_pjsua_media_video_destory(int callId, pnas_socket_info info) {
        CallState c = calls.get(callId);
        if (c == null) {
            return PJ_ENOTFOUND;
        }
        c.remoteVideo = null;
        c.videoOthers = null;
        close(c.sockets.remove(info.getMedia_type()));
        return PJ_SUCCESS;
    }

    public static synchronized int pnas_open_audio_dev(int callType, int callId, int isHeadsetPlug, int mode) {
        CallState c = calls.get(callId);
        if (c == null || noSndDev) {
            return c == null ? PJ_ENOTFOUND : PJ_EINVALIDOP;
        }
        c.callType = callType;
        c.audioDevOpen = true;
        c.headsetPlug = isHeadsetPlug;
        c.audioMode = mode;
        return PJ_SUCCESS;
    }

    public static synchronized int pnas_close_audio_dev(int callId) {
        CallState c = calls.get(callId);
        if (c == null) {
            return PJ_ENOTFOUND;
        }
        c.audioDevOpen = false;
        return PJ_SUCCESS;
    }

    public static synchronized void pnas_audio_mic_is_mute(int callId, int mute) {
        CallState c = calls.get(callId);
        if (c != null) {
            c.micMute = mute;
        }
    }

    public static synchronized void pnas_pjsua_ringback_start(int duplex) {
        ringback = true;
    }

    public static synchronized void pnas_pjsua_ringback_stop() {
        ringback = false;
    }

    public static synchronized boolean isRingback() {
        return ringback;
    }

    public static synchronized int pnas_police_alarm_start(String recDir, String sn, String policeId, String alarmNo) {
        if (policeAlarm) {
            return PJ_EEXISTS;
        }
        policeAlarm = true;
        return PJ_SUCCESS;
    }

    public static synchronized void pnas_police_alarm_stop() {
        policeAlarm = false;
    }

    // ---- video frames, surfaces, screenshot ----

    public static int on_incoming_capture_frame(byte[] data, int length, int rotation, int orientation, int renderOrientation,
                                                int width, int height, int stride, int format, int isFront) {
        if (data == null || width <= 0 || height <= 0 || length > data.length || length < width * height * 3 / 2) {
            return PJ_EINVAL;
        }
        synchronized (pjsua.class) {
            lastFrame = java.util.Arrays.copyOf(data, length);
            lastFrameWidth = width;
            lastFrameHeight = height;
            lastFrameOrientation = orientation;
            lastFrameFront = isFront;
            frameCount++;
        }
        return PJ_SUCCESS;
    }

    public static int on_incoming_capture_frame_with_mark(byte[] data, int length, int rotation, int orientation, int renderOrientation,
                                                          int width, int height, int stride, int format, int isFront,
                                                          byte[] osd, int offsetX, int offsetY, int osdWidth, int osdHeight) {
        if (osd != null && (offsetX < 0 || offsetY < 0 || offsetX + osdWidth > width || offsetY + osdHeight > height)) {
            return PJ_EINVAL;
        }
        return on_incoming_capture_frame(data, length, rotation, orientation, renderOrientation, width, height, stride, format, isFront);
    }

    public static synchronized int getFrameCount() {
        return frameCount;
    }

    public static synchronized int getLastFrameOrientation() {
        return lastFrameOrientation;
    }

    public static synchronized int surfaceChanged(int type, Surface surface, int width, int height) {
        if (surface == null) {
            return PJ_EINVAL;
        }
        surfaces.put(type, surface);
        return PJ_SUCCESS;
    }

    public static synchronized int surfaceDestroy(int type) {
        return surfaces.remove(type) == null ? PJ_ENOTFOUND : PJ_SUCCESS;
    }

    public static synchronized void changeRender() {
        Surface a = surfaces.get(0);
        Surface b = surfaces.get(1);
        if (a != null && b != null) {
            surfaces.put(0, b);
            surfaces.put(1, a);
        }
    }

    /** Hands the last frame (NV21) to the callback, on the caller's thread. */
    public static void screenshoot(int type) {
        byte[] frame;
        int w;
        int h;
        Callback cb;
        synchronized (pjsua.class) {
            frame = lastFrame == null ? null : lastFrame.clone();
            w = lastFrameWidth;
            h = lastFrameHeight;
            cb = callback;
        }
        if (frame != null && cb != null) {
            cb.on_screenshoot_callback(frame, frame.length, w, h);
        }
    }

    // ---- sockets ----

    private static DatagramSocket[] openPair(int assignRtpPort) throws IOException {
        DatagramSocket rtp = new DatagramSocket(null);
        rtp.setReuseAddress(true);
        rtp.bind(new InetSocketAddress(assignRtpPort));
        DatagramSocket rtcp;
        try {
            rtcp = new DatagramSocket(null);
            rtcp.bind(new InetSocketAddress(0));
        } catch (IOException e) {
            rtp.close();
            throw e;
        }
        return new DatagramSocket[]{rtp, rtcp};
    }

    private static void fill(pnas_socket_info info, DatagramSocket[] pair) {
        info.setRtp_port(pair[0].getLocalPort());
        info.setRtcp_port(pair[1].getLocalPort());
    }

    private static void close(DatagramSocket[] pair) {
        if (pair != null) {
            pair[0].close();
            pair[1].close();
        }
    }

    private static void closeAll(Map<Long, DatagramSocket[]> map) {
        for (DatagramSocket[] p : map.values()) {
            close(p);
        }
        map.clear();
    }

    public static synchronized int pnas_create_udp_rtp_rtcp_sock(pnas_socket_info info) {
        if (info == null) {
            return PJ_EINVAL;
        }
        close(udpSockets.remove(info.getMedia_type()));
        try {
            DatagramSocket[] pair = openPair(info.getAssign_rtp_port());
            udpSockets.put(info.getMedia_type(), pair);
            fill(info, pair);
            return PJ_SUCCESS;
        } catch (IOException e) {
            return PJ_ESOCKET;
        }
    }

    public static synchronized int pnas_destory_udp_rtp_rtcp_sock(long mediaType) {
        DatagramSocket[] pair = udpSockets.remove(mediaType);
        close(pair);
        return pair == null ? PJ_ENOTFOUND : PJ_SUCCESS;
    }

    public static synchronized int pnas_get_udp_socket_exist() {
        return udpSockets.isEmpty() ? 0 : 1;
    }

    public static synchronized int pnas_create_unicast_rtp_rtcp_sock(int callId, pnas_socket_info info) {
        CallState c = calls.get(callId);
        if (c == null) {
            return PJ_ENOTFOUND;
        }
        close(c.sockets.remove(info.getMedia_type()));
        try {
            DatagramSocket[] pair = openPair(info.getAssign_rtp_port());
            c.sockets.put(info.getMedia_type(), pair);
            fill(info, pair);
            return PJ_SUCCESS;
        } catch (IOException e) {
            return PJ_ESOCKET;
        }
    }

    public static synchronized int pnas_destory_rtp_rtcp_sock(int callId, pnas_socket_info info) {
        CallState c = calls.get(callId);
        if (c == null) {
            return PJ_ENOTFOUND;
        }
        DatagramSocket[] pair = c.sockets.remove(info.getMedia_type());
        close(pair);
        return pair == null ? PJ_ENOTFOUND : PJ_SUCCESS;
    }

    public static synchronized int pnas_set_remote_udp_info(pj_str_t callNum, pnas_remote_addr_info info) {
        remoteUdp.put(callNum == null ? "" : callNum.getPtr(), info);
        lastRemoteUdp = info;
        return PJ_SUCCESS;
    }

    public static synchronized int pnas_send_nat_packet_times(int times) {
        natTimes = times;
        return PJ_SUCCESS;
    }

    public static synchronized int pnas_set_nat_pt(short pt) {
        natPt = pt;
        return PJ_SUCCESS;
    }

    /** Sends natTimes RTP headers (payload type natPt) from the call's sockets to the remote RTP and RTCP ports. */
    public static synchronized int pnas_send_nat_packet(int callId, pj_str_t callNum, pnas_remote_addr_info remote) {
        CallState c = calls.get(callId);
        DatagramSocket[] pair = c != null ? c.sockets.get(remote.getMedia_type()) : udpSockets.get(remote.getMedia_type());
        if (pair == null) {
            return PJ_ENOTFOUND;
        }
        if (remote.getRemote_rtp_port() == 0) {
            return PJ_SUCCESS;
        }
        try {
            InetAddress addr = InetAddress.getByName(remote.getRemote_ip().getPtr());
            for (int i = 0; i < natTimes; i++) {
                byte[] rtp = new byte[12];
                rtp[0] = (byte) 0x80;
                rtp[1] = (byte) (natPt & 0x7F);
                rtp[2] = (byte) (natSeq >> 8);
                rtp[3] = (byte) natSeq++;
                pair[0].send(new DatagramPacket(rtp, rtp.length, addr, remote.getRemote_rtp_port()));
                if (remote.getRemote_rtcp_port() != 0) {
                    pair[1].send(new DatagramPacket(rtp, rtp.length, addr, remote.getRemote_rtcp_port()));
                }
            }
            return PJ_SUCCESS;
        } catch (IOException e) {
            return PJ_ESOCKET;
        }
    }

    /** Sends the message from the UDP socket to the last remote set by pnas_set_remote_udp_info. */
    public static synchronized int pnas_udp_send_call_start_msg(byte[] msg) {
        pnas_remote_addr_info remote = lastRemoteUdp;
        DatagramSocket[] pair = remote == null ? null : udpSockets.get(remote.getMedia_type());
        if (msg == null || pair == null) {
            return msg == null ? PJ_EINVAL : PJ_ENOTFOUND;
        }
        try {
            InetAddress addr = InetAddress.getByName(remote.getRemote_ip().getPtr());
            pair[0].send(new DatagramPacket(msg, msg.length, addr, remote.getRemote_rtp_port()));
            return PJ_SUCCESS;
        } catch (IOException e) {
            return PJ_ESOCKET;
        }
    }

    // ---- media functions, pcm dump, timers ----

    public static synchronized void pnas_open_media_function(int bitPosition) {
        mediaFunction |= 1 << bitPosition;
    }

    public static synchronized void pnas_close_media_function(int bitPosition) {
        mediaFunction &= ~(1 << bitPosition);
    }

    public static synchronized int pnas_get_media_function() {
        return mediaFunction;
    }

    public static synchronized void pnas_save_auido_pcm(int upload, int download) {
        uploadPcm = upload;
        downloadPcm = download;
    }

    /** The stand-in schedules no timers of its own, so no entry is ever pending. */
    public static int pj_timer_fire(int entryId) {
        return PJ_ENOTFOUND;
    }

    // ---- recorders and conference bridge ----

    public static synchronized int recorder_create(pj_str_t filename, long encType, byte[] encParam, int maxSize, long options, int[] recorderId) {
        if (filename == null || filename.getPtr() == null || filename.getPtr().isEmpty() || recorderId == null) {
            return PJ_EINVAL;
        }
        for (int id = 0; id < MAX_RECORDERS; id++) {
            if (!recorders.containsKey(id)) {
                recorders.put(id, filename.getPtr());
                recorderId[0] = id;
                return PJ_SUCCESS;
            }
        }
        return PJ_ETOOMANY;
    }

    /**
     * Ports are computed, not allocated: recorder 0 reads 32 and recorder 5 reads 37, while
     * pjsua_recorder_get_conf_port returns the slot the bridge gave the recorder's port when it
     * was added.
     */
    public static synchronized int recorder_get_conf_port(int recorderId) {
        return recorders.containsKey(recorderId) ? MAX_CALLS + recorderId : -1;
    }

    public static synchronized int recorder_destroy(int recorderId) {
        if (recorders.remove(recorderId) == null) {
            return PJ_EINVAL;
        }
        confLinks.values().remove(MAX_CALLS + recorderId);
        return PJ_SUCCESS;
    }

    public static synchronized int pnas_get_conf_slot(int callId) {
        return calls.containsKey(callId) ? callId : -1;
    }

    /**
     * Keeps one sink per source: connecting 3 to 7 and then 3 to 9 leaves only 3 to 9, whereas
     * pjsua_conf_connect adds a listener, so a source can feed several sinks; neither port is
     * checked to exist here.
     */
    public static synchronized int conf_connect(int source, int sink) {
        if (source < 0 || sink < 0) {
            return PJ_EINVAL;
        }
        confLinks.put(source, sink);
        return PJ_SUCCESS;
    }

    public static synchronized Integer getConfSink(int source) {
        return confLinks.get(source);
    }

    /** No audio flows through the stand-in, so both levels read 0 for a known port. */
    public static synchronized int conf_get_signal_level(int slot, long[] txLevel, long[] rxLevel) {
        if (slot < 0) {
            return PJ_EINVAL;
        }
        txLevel[0] = 0;
        rxLevel[0] = 0;
        return PJ_SUCCESS;
    }

    // ---- end-to-end encryption: keys per version, messages enciphered with Bouncy Castle ----

    public static synchronized int send_e2ee_config(int type, int algorithm) {
        e2eeType = type;
        e2eeAlgorithm = algorithm;
        return PJ_SUCCESS;
    }

    public static synchronized void send_e2ee_kmc(pj_str_t key, int verId) {
        if (key != null && key.getPtr() != null && !key.getPtr().isEmpty()) {
            e2eeKeys.put(verId, key.getPtr());
        }
    }

    public static synchronized void send_e2ee_current_ver(int verId) {
        e2eeVersion = verId;
    }

    /** 1 while a key for the current version is loaded, else 0. */
    public static synchronized int is_valid_eptpd() {
        return e2eeKeys.containsKey(e2eeVersion) ? 1 : 0;
    }

    public static synchronized int pnas_pjsua_get_keyid(int version) {
        return e2eeKeys.containsKey(version) ? version : -1;
    }

    /**
     * A message under the key of its version, with the algorithm that send_e2ee_config set (the
     * client's codes: 0 ARC4, 1 AES-128, 5 SM4, any other AES-256; block ciphers in ECB with
     * PKCS#7 padding, as no vector is given); the key is the version's key as the client hands it
     * (hex), of which the algorithm takes the length it needs. The cipher text is hex; "" when
     * the key id is not the version's or the key is too short.
     */
    public static pj_str_t pnas_pjsua_msg_encrypt(pj_str_t text, int keyId, int version) {
        return pj_str_copy(hex(e2eeCipher(true, keyId, version, utf8(text))));
    }

    /** The plain text's bytes as hex, or "" when the cipher text does not open under that key. */
    public static pj_str_t pnas_pjsua_msg_decrypt(pj_str_t text, int keyId, int version) {
        return pj_str_copy(hex(e2eeCipher(false, keyId, version, unhex(text))));
    }

    /** SM4 (CBC, PKCS#7) under the quantum key (hex, 16 bytes); the vector is the device's id. */
    public static pj_str_t pnas_pjsua_msg_quantum_encrypt(pj_str_t text, pj_str_t keyHex, pj_str_t devSn) {
        return pj_str_copy(hex(sm4(true, keyHex, devSn, utf8(text))));
    }

    /** The plain text's bytes as hex, or "" when the cipher text does not open under that key. */
    public static pj_str_t pnas_pjsua_msg_quantum_decrypt(pj_str_t text, pj_str_t keyHex, pj_str_t devSn) {
        return pj_str_copy(hex(sm4(false, keyHex, devSn, unhex(text))));
    }

    private static byte[] e2eeCipher(boolean encrypt, int keyId, int version, byte[] in) {
        byte[] key;
        int algorithm;
        synchronized (pjsua.class) {
            key = keyId == pnas_pjsua_get_keyid(version) ? unhex(pj_str_copy(e2eeKeys.get(version))) : null;
            algorithm = e2eeAlgorithm;
        }
        if (key == null || in == null) {
            return null;
        }
        int length = algorithm == 0 ? key.length : algorithm == 1 || algorithm == 5 ? 16 : 32;
        if (key.length < length) {
            return null;
        }
        KeyParameter k = new KeyParameter(key, 0, length);
        if (algorithm == 0) {
            RC4Engine rc4 = new RC4Engine();
            rc4.init(encrypt, k);
            byte[] out = new byte[in.length];
            rc4.processBytes(in, 0, in.length, out, 0);
            return out;
        }
        return block(new PaddedBufferedBlockCipher(algorithm == 5 ? new SM4Engine() : new AESEngine(), new PKCS7Padding()), encrypt, k, in);
    }

    private static byte[] sm4(boolean encrypt, pj_str_t keyHex, pj_str_t devSn, byte[] in) {
        byte[] key = unhex(keyHex);
        if (key == null || key.length != 16 || in == null) {
            return null;
        }
        byte[] iv = Arrays.copyOf(utf8(devSn), 16);
        return block(new PaddedBufferedBlockCipher(new CBCBlockCipher(new SM4Engine()), new PKCS7Padding()), encrypt,
                new ParametersWithIV(new KeyParameter(key), iv), in);
    }

    private static byte[] block(PaddedBufferedBlockCipher cipher, boolean encrypt, CipherParameters params, byte[] in) {
        try {
            cipher.init(encrypt, params);
            byte[] out = new byte[cipher.getOutputSize(in.length)];
            int n = cipher.processBytes(in, 0, in.length, out, 0);
            n += cipher.doFinal(out, n);
            return Arrays.copyOf(out, n);
        } catch (InvalidCipherTextException | DataLengthException e) {
            return null;
        }
    }

    private static byte[] utf8(pj_str_t s) {
        return s == null || s.getPtr() == null ? new byte[0] : s.getPtr().getBytes(StandardCharsets.UTF_8);
    }

    private static byte[] unhex(pj_str_t s) {
        String h = s == null ? null : s.getPtr();
        if (h == null || h.length() % 2 != 0) {
            return null;
        }
        byte[] b = new byte[h.length() / 2];
        for (int i = 0; i < b.length; i++) {
            int hi = Character.digit(h.charAt(2 * i), 16);
            int lo = Character.digit(h.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return null;
            }
            b[i] = (byte) (hi << 4 | lo);
        }
        return b;
    }

    private static String hex(byte[] b) {
        if (b == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(Character.toUpperCase(Character.forDigit((x >> 4) & 0xF, 16)))
                    .append(Character.toUpperCase(Character.forDigit(x & 0xF, 16)));
        }
        return sb.toString();
    }

    // ---- external cameras and plug-ins ----

    public static synchronized void rtsp_set_rvm_existed_state(int state) {
        rvmExistedState = state;
    }

    public static synchronized int rtsp_get_rvm_existed_state() {
        return rvmExistedState;
    }

    public static synchronized void set_UVC_existed_state(int state) {
        uvcExistedState = state;
    }

    public static synchronized int getUVCExistedState() {
        return uvcExistedState;
    }

    public static synchronized void pnas_set_vm680_connect_state(int connected) {
        vm680ConnectState = connected;
    }

    public static synchronized int pnas_get_call_use_camera_dev() {
        return callUseCameraDev;
    }

    public static synchronized int pnas_change_camera_dev(int callId, int cameraId) {
        CallState c = calls.get(callId);
        if (c == null) {
            return PJ_ENOTFOUND;
        }
        c.cameraDev = cameraId;
        callUseCameraDev = cameraId;
        return PJ_SUCCESS;
    }

    public static synchronized int pnas_open_vm680_camera(int callId, int cameraId) {
        if (vm680ConnectState == 0) {
            return PJ_EINVALIDOP;
        }
        return pnas_change_camera_dev(callId, cameraId);
    }

    public static synchronized void vm580_push_audio_frame(byte[] pcm, int len) {
        if (pcm != null && len > 0) {
            pushedAudioBytes += Math.min(len, pcm.length);
        }
    }

    public static synchronized void vm580_push_video_frame(byte[] i420, long timeStamp, long widthHeight) {
        if (i420 != null) {
            pushedVideoFrames++;
        }
    }

    public static synchronized long getPushedAudioBytes() {
        return pushedAudioBytes;
    }

    public static synchronized int getPushedVideoFrames() {
        return pushedVideoFrames;
    }
}
