/*
 * Persists each debug log switch under a fixed preferences key and then passes the same value to
 * PnasLogcatUtil, so the stored value and the running logger agree. RemoteLogResponder.apply calls
 * these setters for remote requests, and its currentFlags reads the same keys back when it
 * answers.
 */
package app.remotelog;

import app.settings.PreferencesData;

import com.syvivel.pnaslibraryapi.PnasLogcatUtil;

/**
 * Switches the debug logs on and off: stores each switch in the preferences, where the hidden
 * function screens read it back, and hands it to the service.
 */
public class DebugLogSwitch {

    public static void setLogcatEnabled(boolean enabled) {
        // Written before logging starts or stops, so a read of debug_logcat right after this call
        // already sees the new state.
        PreferencesData.getInstance().setBoolean("debug_logcat", enabled);
        if (enabled) {
            PnasLogcatUtil.getInstance().startLogcat();
        } else {
            PnasLogcatUtil.getInstance().stopLogcat();
        }
    }

    public static void setAudioLog(boolean up, boolean down) {
        PreferencesData.getInstance().setBoolean("debug_log_audio_up", up);
        PreferencesData.getInstance().setBoolean("debug_log_audio_down", down);
        PnasLogcatUtil.getInstance().setAudioPackage(up, down);
    }

    public static void setVideoLog(boolean up, boolean down) {
        PreferencesData.getInstance().setBoolean("debug_log_video_up", up);
        PreferencesData.getInstance().setBoolean("debug_log_video_down", down);
        PnasLogcatUtil.getInstance().setVideoPackage(up, down);
    }

    public static void setPcmLog(boolean up, boolean down) {
        PreferencesData.getInstance().setBoolean("debug_log_pcm_up", up);
        PreferencesData.getInstance().setBoolean("debug_log_pcm_down", down);
        PnasLogcatUtil.getInstance().setPcmPackage(up, down);
    }
}
