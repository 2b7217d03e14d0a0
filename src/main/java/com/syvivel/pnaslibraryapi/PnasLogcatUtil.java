/*
 * Singleton that routes logging controls to local loggers and to the service returned by PnasSDK,
 * and keeps some switches in PreferencesData. initLogcat restores the network and media-rate
 * switches from preferences. Once the service is connected, initLogcatOnStackStartSuccess rechecks
 * log upload, resends LogUtil2's level and replays the stored audio, video and PCM capture
 * switches. Service calls catch exceptions, and the int-returning ones report failure as -1.
 */
package com.syvivel.pnaslibraryapi;

import map.log.MapLogger;
import app.settings.PreferencesData;
import app.util2.LogUtil2;
import app.common.util.NetworkLogHelper;

import android.content.Context;

public class PnasLogcatUtil {
    private static final String TAG = "SDK_PnasLogcatUtil";

    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * built instance.
     */
    private static volatile PnasLogcatUtil instance = null;

    /**
     * Read once, when getInstance first builds the instance, and reused by setNetworkInfoLog.
     */
    private final Context context;

    /**
     * Cached copy of the "log_media_transport_state" preference; it stays false until initLogcat
     * or setMediaRateLog sets it.
     */
    private boolean mediaRateLog = false;

    private PnasLogcatUtil() {
        context = PnasApplicationUtil.getInstance().getApplication();
    }

    public static PnasLogcatUtil getInstance() {
        if (null == instance) {
            synchronized (PnasLogcatUtil.class) {
                // Checked again under the lock so two threads racing past the first check create
                // only one instance.
                if (null == instance) {
                    instance = new PnasLogcatUtil();
                }
            }
        }
        return instance;
    }

    public void initLogcat() {
        LogUtil2.debug(TAG, "initLogcat() called");
        // A missing key counts as false.
        mediaRateLog = PreferencesData.getInstance().getBooleanWithDefault("log_media_transport_state", false);

        boolean netLogSwitch = PreferencesData.getInstance().getBooleanWithDefault("log_network_state", false);
        // The network switch is not cached here; it goes straight to NetworkLogHelper.
        setNetworkInfoLog(netLogSwitch);

    }

    public void initLogcatOnStackStartSuccess() {
        if (PnasSDK.getInstance().serviceConnected()) {
            try {
                //重新检查app日志上传
                PnasLogUploadUtil.getInstance().checkLogUploadTimeOut();

                // setLogLevel skips the service while it is disconnected, so the current LogUtil2
                // level is resent here once the stack is up.
                PnasSDK.getInstance().getService().setLogLevel(LogUtil2.getLogLevel());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        boolean audioLogUp = PreferencesData.getInstance().getBoolean("debug_log_audio_up");
        boolean audioLogDown = PreferencesData.getInstance().getBoolean("debug_log_audio_down");
        boolean videoLogUp = PreferencesData.getInstance().getBoolean("debug_log_video_up");
        boolean videoLogDown = PreferencesData.getInstance().getBoolean("debug_log_video_down");
        boolean pcmLogUp = PreferencesData.getInstance().getBoolean("debug_log_pcm_up");
        boolean pcmLogDown = PreferencesData.getInstance().getBoolean("debug_log_pcm_down");

        // Each kind is replayed only if at least one direction is on, so with both flags off
        // nothing is sent for that kind.
        if (audioLogUp || audioLogDown) {
            setAudioPackage(audioLogUp, audioLogDown);
        }
        if (videoLogUp || videoLogDown) {
            setVideoPackage(videoLogUp, videoLogDown);
        }
        if (pcmLogUp || pcmLogDown) {
            setPcmPackage(pcmLogUp, pcmLogDown);
        }
    }

    public void setNetworkInfoLog(boolean open) {
        if (open) {
            NetworkLogHelper.getInstance(context).enable();
        } else {
            NetworkLogHelper.getInstance(context).disable();
        }
    }

    public void setMediaRateLog(boolean open) {
        // Stored before the field is updated, so the next initLogcat restores the same value.
        PreferencesData.getInstance().setBoolean("log_media_transport_state", open);
        mediaRateLog = open;
    }

    public boolean getMediaRateLog() {
        return mediaRateLog;
    }


    public void setLogLevel(int logLevel) {
        LogUtil2.debug(TAG, "setLogLevel() called with: logLevel = [" + logLevel + "]");
        try {
            // Local loggers are updated even while the service is disconnected;
            // initLogcatOnStackStartSuccess later resends LogUtil2's level to the service.
            MapLogger.setLevel(logLevel);
            LogUtil2.setLogLevel(logLevel);
            if (PnasSDK.getInstance().serviceConnected()) {
                PnasSDK.getInstance().getService().setLogLevel(logLevel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int startLogcat() {
        LogUtil2.debug(TAG, "startLogcat() called");
        try {
            // No connection check is made here, so a missing or failing service falls through to
            // the -1 result.
            return PnasSDK.getInstance().getService().startLogcat();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int stopLogcat() {
        LogUtil2.debug(TAG, "stopLogcat() called");
        try {
            return PnasSDK.getInstance().getService().stopLogcat();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public int getLogcatState() {
        LogUtil2.debug(TAG, "getLogcatState() called");
        try {
            return PnasSDK.getInstance().getService().getLogcatState();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    //开启上下行音频数据包抓取
    public void setAudioPackage(boolean up, boolean down) {
        try {
            if (PnasSDK.getInstance().serviceConnected()) {
                // Both directions are always sent, so a false flag turns that direction off; up
                // goes to function 3 and down to function 2, each as 1 or 0.
                PnasSDK.getInstance().getService().setMediaFunction(3, up ? 1:0);
                PnasSDK.getInstance().getService().setMediaFunction(2, down ? 1:0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.debug(TAG, "setAudioPackage error:" + e.toString());
        }
    }

    //开启上下行视频数据包抓取
    public void setVideoPackage(boolean up, boolean down) {
        try {
            if (PnasSDK.getInstance().serviceConnected()) {
                // Same pattern as audio, with up on function 13 and down on function 12.
                PnasSDK.getInstance().getService().setMediaFunction(13, up ? 1:0);
                PnasSDK.getInstance().getService().setMediaFunction(12, down ? 1:0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.debug(TAG, "setVideoPackage error:" + e.toString());
        }
    }
    //开启上下行AECPcm数据包抓取
    public void setPcmPackage(boolean up, boolean down) {
        try {
            if (PnasSDK.getInstance().serviceConnected()) {
                // Up sets bit 0 and down sets bit 1, so up only gives 1, down only gives 2 and
                // both give 3.
                int index = 0x00 | (up ? 0x01 : 0x00) | (down ? 0x02 : 0x00);
                // Unlike audio and video, both PCM directions go in a single call as the combined
                // mask.
                PnasSDK.getInstance().getService().setMediaFunction(1073741824, index);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.debug(TAG, "setPcmPackage error:" + e.toString());
        }
    }
}
