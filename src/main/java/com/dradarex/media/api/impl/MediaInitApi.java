/*
 * Configures and starts the native pjsua media stack through static pjsua calls. Separate init
 * methods each build one of four native config objects and keep it in a field. initMediaStart then
 * passes all four, with the Context saved by initMediaCodec, to native init in one call.
 * initDefaultCssCfg must run before initTSXTimeout, initZrtp and initMediaCodec, because they
 * change the object it creates and a later call to it replaces that object. The other methods pass
 * audio, sound-device, logging, callback, alarm and teardown settings straight to native code.
 */
package com.dradarex.media.api.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.dradarex.media.api.IMediaInitApi;
import com.dradarex.media.api.callback.MediaCallback;
import com.dradarex.media.api.callback.MediaCallbackImpl;
import com.dradarex.media.api.utils.StringUtil;
import com.dradarex.media.utils.Constants;
import com.dradarex.media.utils.NativeLibManager;
import com.dradarex.media.utils.PhoneModelUtil;

import java.io.File;

import org.pjsip.pjsua.audio_param;
import org.pjsip.pjsua.csipsimple_config;
import org.pjsip.pjsua.dynamic_factory;
import org.pjsip.pjsua.pjmedia_srtp_use;
import org.pjsip.pjsua.pjsua;
import org.pjsip.pjsua.pjsuaConstants;
import org.pjsip.pjsua.pjsua_config;
import org.pjsip.pjsua.pjsua_logging_config;
import org.pjsip.pjsua.pjsua_media_config;

public class MediaInitApi implements IMediaInitApi {
    private static final String TAG = MediaInitApi.class.getSimpleName();

    /**
     * Saved by initMediaCodec and handed to native init by initMediaStart.
     */
    private Context mContext;
    private pjsua_config cfg;
    private pjsua_logging_config logCfg;
    private pjsua_media_config mediaCfg;
    /**
     * Created only by initDefaultCssCfg. The TSX, ZRTP and codec init methods dereference it, so
     * calling any of them first throws NullPointerException.
     */
    private csipsimple_config cssCfg;
    /**
     * Public and never assigned in this class. start_art and stop_art post to it, so a caller must
     * set it before using them.
     */
    public Handler handler;

    /**
     * Native flag values that setUseDualTerminal sends for true and false.
     */
    private final int USE_DUALTERMINAL = 1;
    private final int BAN_DUALTERMINAL = 0;


    /**
     * Replaced on each setCallback call. The field keeps a Java reference to the object handed to
     * setCallbackObject.
     */
    private MediaCallbackImpl callbackImpl = null;

    @Override
    public long getConfSignalLevel(int port) {
        Log.d(TAG, "getConfSignalLevel, port: " + port);
        long[] rx_level = new long[1];
        long[] tx_level = new long[1];


        // Native code fills the one-element arrays as out-parameters. tx is the second argument
        // and rx the third.
        pjsua.conf_get_signal_level(port, tx_level, rx_level);
        long ret = rx_level[0];
        // Packs both levels into one value, with rx shifted above the low byte and tx ORed into
        // it: rx 3 and tx 5 give (3 << 8) | 5 = 773.
        ret = (ret << 8) | tx_level[0];

        return ret;

    }

    @Override
    public void setAudioParam(long clock_rate, long channel_count, long capture_type, long play_type) {

        Log.d(TAG, "setAudioParam, clock_rate: " + clock_rate + ", channel_count: " + channel_count + ", capture_type: " + capture_type + ", play_type: " + play_type);

        pjsua.pnas_set_opensl_param(clock_rate, channel_count, capture_type, play_type);
    }

    @Override
    public String getAudioParam() {

        Log.d(TAG, "getAudioParam");
        audio_param audio_param = pjsua.pnas_get_opensl_param();
        // Joins clock rate, channel count, capture type and play type in that order with commas,
        // with no spaces and no trailing comma.
        StringBuffer strbuf = new StringBuffer();
        strbuf.append(audio_param.getClock_rate());
        strbuf.append(",");
        strbuf.append(audio_param.getChannel_count());
        strbuf.append(",");
        strbuf.append(audio_param.getCapture_type());
        strbuf.append(",");
        strbuf.append(audio_param.getPlay_type());

        return strbuf.toString();
    }

    @Override
    public void setAudioAec(int enableAec, long delayms) {

        Log.d(TAG, "delayms:" + delayms);
        pjsua.pnas_set_audio_aec(enableAec, delayms);
    }


    @Override
    public void setUseDualTerminal(boolean on) {
        Log.d(TAG, "dualterminal:" + on);
        // true sends 1 and false sends 0.
        pjsua.pnas_set_use_dualterminal(on ? USE_DUALTERMINAL : BAN_DUALTERMINAL);
    }

    @Override
    public void setLogLevel(int level) {

        Log.d(TAG, "setLogLevel: " + level);
        pjsua.pnas_set_log_level(level);
    }

    @Override
    public void setCallback(MediaCallback callback) {

        Log.d(TAG, "setCallback: " + callback);

        // Each call makes a new wrapper, so the native side is pointed only at the latest
        // callback.
        callbackImpl = new MediaCallbackImpl();
        callbackImpl.setMediaCallback(callback);
        pjsua.setCallbackObject(callbackImpl);
    }

    @Override
    public void initDefaultCssCfg(int useCompactForm, int forceNoUpdate, int enableNoiseSuppression, int tcpKeepAliveInterval, int tlsKeepAliveInterval, int disableTcpSwitch, int disableRPort, int addBandwidthTiasInSDP) {

        Log.d(TAG, "initDefaultCssCfg");

        // Starts from native defaults and discards any earlier cssCfg, along with the timeout,
        // ZRTP and codec settings made on it.
        cssCfg = new csipsimple_config();
        pjsua.csipsimple_config_default(cssCfg);


        // One flag controls compact form for both SIP headers and SDP.
        cssCfg.setUse_compact_form_headers(useCompactForm);
        cssCfg.setUse_compact_form_sdp(useCompactForm);
        cssCfg.setUse_no_update(forceNoUpdate);
        cssCfg.setUse_noise_suppressor(enableNoiseSuppression);
        cssCfg.setTcp_keep_alive_interval(tcpKeepAliveInterval);
        cssCfg.setTls_keep_alive_interval(tlsKeepAliveInterval);
        cssCfg.setDisable_tcp_switch(disableTcpSwitch);
        cssCfg.setDisable_rport(disableRPort);
        cssCfg.setAdd_bandwidth_tias_in_sdp(addBandwidthTiasInSDP);
    }

    @Override
    public void initTSXTimeout(int tsx_to1, int tsx_to2, int tsx_to4, int tsx_td) {
        Log.d(TAG, "initTSXTimeout");

        // Each timer is checked on its own. A value of zero or below leaves that timer's current
        // setting unchanged.
        if (tsx_to1 > 0)
            cssCfg.setTsx_t1_timeout(tsx_to1);
        if (tsx_to2 > 0)
            cssCfg.setTsx_t2_timeout(tsx_to2);
        if (tsx_to4 > 0)
            cssCfg.setTsx_t4_timeout(tsx_to4);
        if (tsx_td > 0)
            cssCfg.setTsx_td_timeout(tsx_td);

    }

    @Override
    public void initZrtp(File zrtpFolder, int useZRTP) {
        Log.d(TAG, "initZrtp");

        // Without a folder, ZRTP is turned off whatever useZRTP says, and the storage folder is
        // set to an empty string.
        if (zrtpFolder != null) {

            cssCfg.setUse_zrtp(useZRTP);
            cssCfg.setStorage_folder(StringUtil.stringToPjStr(zrtpFolder.getAbsolutePath()));
        } else {

            cssCfg.setUse_zrtp(Constants.FALSE);
            cssCfg.setStorage_folder(StringUtil.stringToPjStr(""));
        }


    }

    @Override
    public void initMediaCodec(Context context, PackageInfo currPackageInfo, boolean isAudioImplementionOpensles, boolean isUseVideo, String actionGetmedia, String actionGetExtraVideoCodec) {

        Log.d(TAG, "initMediaCodec");
        // Kept for initMediaStart, so this method must run before it.
        mContext = context;

        dynamic_factory[] codecs = cssCfg.getExtra_aud_codecs();

        // The extra audio codec library is loaded from the app's native library directory. The
        // code assumes the codec array has at least one slot.
        String nvocLibPath = context.getApplicationInfo().nativeLibraryDir;

        Log.e(TAG, "nvocLibPath = " + nvocLibPath);
        if (TextUtils.isEmpty(nvocLibPath)) {
            // Fallback used when the directory string is null or empty.
            nvocLibPath = "/data/app/com." + StringUtil.SnaeName + ".mptt-1/lib/arm";
        }
        codecs[0].setShared_lib_path(StringUtil.stringToPjStr(nvocLibPath + "/libnvoc.so"));
        // Only the first codec slot is counted as used.
        cssCfg.setExtra_aud_codecs_cnt(1L);

        // OpenSL ES
        if (isAudioImplementionOpensles) {
            dynamic_factory audImp = cssCfg.getAudio_implementation();
            // A null slot is only logged, and the audio implementation is left as it was.
            if (audImp != null) {
                audImp.setInit_factory_name(StringUtil.stringToPjStr("pjmedia_opensl_factory"));
                File openslLib = NativeLibManager.getBundledStackLibFile(context, currPackageInfo, "libopensldev.so");
                audImp.setShared_lib_path(StringUtil.stringToPjStr(openslLib.getAbsolutePath()));
                cssCfg.setAudio_implementation(audImp);
                Log.d(TAG, "Use OpenSL-ES implementation");
            } else {
                Log.e(TAG, "audImp == null");
            }
        }

        // WEBRTC Video
        if (isUseVideo) {
            // One bundled library serves render, capture, codec init and deinit, and the
            // converter. Only the factory names differ.
            File videoLib = NativeLibManager.getBundledStackLibFile(context, currPackageInfo, "libpj_video_android.so");
            // WEBRTC video Impl RENDER
            dynamic_factory vidImpl_render = cssCfg.getVideo_render_implementation();
            if (vidImpl_render != null) {
                vidImpl_render.setInit_factory_name(StringUtil.stringToPjStr("pjmedia_webrtc_vid_render_factory"));
                vidImpl_render.setShared_lib_path(StringUtil.stringToPjStr(videoLib.getAbsolutePath()));
            } else {
                Log.e(TAG, "cssCfg.getVideo_render_implementation() == null");
            }
            // WEBRTC video Impl CAPTURE
            dynamic_factory vidImpl_capture = cssCfg.getVideo_capture_implementation();
            if (vidImpl_capture != null) {
                vidImpl_capture.setInit_factory_name(StringUtil.stringToPjStr("pjmedia_webrtc_vid_capture_factory"));
                vidImpl_capture.setShared_lib_path(StringUtil.stringToPjStr(videoLib.getAbsolutePath()));
            } else {
                Log.e(TAG, "cssCfg.getVideo_capture_implementation() == null");
            }

            dynamic_factory[] codecs_vid = cssCfg.getExtra_vid_codecs();
            dynamic_factory[] codecs_vid_deinit = cssCfg.getExtra_vid_codecs_destroy();

            // Only slot 0 of the video codec arrays is filled, which matches the count of 1 set
            // below.
            int index = 0;

            // CODEC init
            codecs_vid[index].setShared_lib_path(StringUtil.stringToPjStr(videoLib.getAbsolutePath()));
            codecs_vid[index].setInit_factory_name(StringUtil.stringToPjStr("pjmedia_codec_ffmpeg_vid_init"));
            // CODEC deinit
            codecs_vid_deinit[index].setShared_lib_path(StringUtil.stringToPjStr(videoLib.getAbsolutePath()));
            codecs_vid_deinit[index].setInit_factory_name(StringUtil.stringToPjStr("pjmedia_codec_ffmpeg_vid_deinit"));

            cssCfg.setExtra_vid_codecs_cnt(1L);

            // WEBRTC video conv
            dynamic_factory vidImpl_conv = cssCfg.getVid_converter();
            if (vidImpl_conv != null) {
                vidImpl_conv.setShared_lib_path(StringUtil.stringToPjStr(videoLib.getAbsolutePath()));
                vidImpl_conv.setInit_factory_name(StringUtil.stringToPjStr("pjmedia_libswscale_converter_init"));
            } else {
                Log.e(TAG, "convertImpl == null");
            }
        }
    }

    @Override
    public void initMainConfig(int threadCount, String use_srtp, boolean isVM780, boolean isVM580) {

        Log.d(TAG, "initMainConfig isvM580" + isVM580 + ", isVM780: " + isVM780);

        // Starts from native defaults and routes native events to the wrapper callback struct.
        cfg = new pjsua_config();
        pjsua.config_default(cfg);
        cfg.setCb(pjsuaConstants.WRAPPER_CALLBACK_STRUCT);
        // Counts of zero or below become 1: 0 gives 1, and 4 stays 4.
        cfg.setThread_cnt(threadCount <= 0 ? 1 : threadCount);
        cfg.setUse_srtp(getUseSrtp(use_srtp));

        cfg.setSrtp_secure_signaling(0);

        // isVM780 takes priority over the other checks. The VM580 flag or either PhoneModelUtil
        // check selects type 2 and also sets audio stream type 2. Everything else gets type 0.
        if (isVM780) {
            cfg.setApp_type(1);
        } else if (isVM580 || PhoneModelUtil.isYulong5g() || PhoneModelUtil.isUseAutoSdk()) {
            cfg.setApp_type(2);
            cfg.setAudio_stream_type(2);
        } else {
            cfg.setApp_type(0);
        }
    }

    @Override
    public void initLogConfig(int logLevel, boolean useDirectFile, String logFilePath) {
        // init logging config

        Log.d(TAG, "initLogConfig");

        logCfg = new pjsua_logging_config();
        pjsua.logging_config_default(logCfg);
        // The same level is used for console and general logging, and SIP message logging is
        // turned on.
        logCfg.setConsole_level(logLevel);
        logCfg.setLevel(logLevel);
        logCfg.setMsg_logging(Constants.TRUE);


        // A log file name and flags are set only when useDirectFile is true. Otherwise the file
        // settings from logging_config_default stay.
        if (useDirectFile) {
            logCfg.setLog_filename(StringUtil.stringToPjStr(logFilePath));
            logCfg.setLog_file_flags(4360L);
        }
    }

    @Override
    public void initMediaConfig(int autoCloseTime, long ecTailLen, int echoMode, long clockRate, boolean enableVad, long mediaQuality, long framePtime, int mediaThreadCount, boolean hasOwnIoQueue, String filePath) {
        Log.d(TAG, "initMediaConfig");
        mediaCfg = new pjsua_media_config();
        mediaCfg.setPnas_cfg(1);
        pjsua.media_config_default(mediaCfg);
        // Mono is fixed here regardless of the other arguments.
        mediaCfg.setChannel_count((long) 1);
        mediaCfg.setSnd_auto_close_time(autoCloseTime);
        mediaCfg.setEc_tail_len(ecTailLen);
        mediaCfg.setEc_options(echoMode);
        // The native flag is the inverse of enableVad: enabling VAD sends FALSE for no_vad.
        mediaCfg.setNo_vad(boolToPjsuaConstant(!enableVad));
        mediaCfg.setQuality(mediaQuality);
        mediaCfg.setClock_rate(clockRate);
        mediaCfg.setAudio_frame_ptime(framePtime);
        mediaCfg.setThread_cnt(mediaThreadCount);
        mediaCfg.setHas_ioqueue(boolToPjsuaConstant(hasOwnIoQueue));
        mediaCfg.setRing_path(filePath);
    }

    @Override
    public void setNoSndDev() {
        Log.d(TAG, "setNoSndDev");
        pjsua.set_no_snd_dev();
    }

    @Override
    public int setSndDev(int capture_dev, int playback_dev) {
        Log.d(TAG, "setSndDev");
        // Returns the native status unchanged.
        return pjsua.set_snd_dev(capture_dev, playback_dev);
    }


    @Override
    public int resetSndDev(int plug) {
        // reset sound devices
        Log.d(TAG, "resetSndDev, plug: " + plug);
        return pjsua.pnas_pjsua_reset_snd_dev(plug);
    }

    @Override
    public int initMediaStart() {
        Log.d(TAG, "initMeidaStart");
        // init media
        int creationStatus = pjsua.pnas_pnas_media_init(cfg, logCfg, mediaCfg, cssCfg, mContext);
        // Any non-success status is logged with its native error text and reduced to -1. Success
        // returns 0.
        if (creationStatus != Constants.SUCCESS) {

            String msgStr = "Fail to init pjsua " + StringUtil.pjStrToString(pjsua.get_error_message(creationStatus));
            Log.e(TAG, msgStr);
            return -1;
        }

        return 0;
    }

    @Override
    public int policeAlarmStart(String RecDir, String SN, String PoliceID, String AlarmNo) {

        return pjsua.pnas_police_alarm_start(RecDir, SN, PoliceID, AlarmNo);
    }

    @Override
    public void policeAlarmStop() {

        pjsua.pnas_police_alarm_stop();
    }

    public void stop_art()
    {

        // With start_art this forms an endless cycle. 30 seconds after this call the alarm is
        // stopped, and start_art schedules the next start another 30 seconds later.
        handler.postDelayed(() ->{

            Log.e("policeAlart","stop");
            policeAlarmStop();
            start_art();
        },30000);
    }

    public void start_art()
    {

        // After 30 seconds this starts an alarm with fixed arguments, then stop_art schedules the
        // stop 30 seconds later, and so on. Nothing in this class breaks the cycle.
        handler.postDelayed(()->{
            policeAlarmStart("/mnt/sdcard/Android/data/com.hytalkpro.my/files/Documents","SN1234","PID12345","ANO123");
            stop_art();
        },30000);
    }

    @Override
    public int mediaDestroy(long flags) {

        Log.d(TAG, "mediaDestroy flags: " + flags);
        return pjsua.pnas_pnas_media_destroy(flags);
    }


    /**
     * Parses the SRTP mode from text: "1" maps through swigToEnum(1), while "-1", "abc" or null
     * fall through to PJMEDIA_SRTP_DISABLED.
     */
    private pjmedia_srtp_use getUseSrtp(String useSRTP) {
        Log.d(TAG, "getUseSrtp: " + useSRTP);
        try {
            int user_srtp = Integer.parseInt(useSRTP);
            if (user_srtp >= 0) {
                return pjmedia_srtp_use.swigToEnum(user_srtp);
            }
        } catch (NumberFormatException n) {
            // Also reached for null input, since Integer.parseInt throws NumberFormatException for
            // null.
            Log.e(TAG, "Transport port not well formated");
        }
        return pjmedia_srtp_use.PJMEDIA_SRTP_DISABLED;
    }

    /**
     * Maps a Java boolean to the native TRUE or FALSE constant.
     */
    private int boolToPjsuaConstant(boolean v) {
        return v ? Constants.TRUE : Constants.FALSE;
    }


}
