/*
 * Builds, recognizes and splits the remote log command texts, and carries out both sides of the
 * exchange. handleRequest sorts every received message: answers go to
 * RemoteLogController.onAnswer, and requests go to the service, which hands them back through
 * applyLogSettings in a bundle. A query is answered with the current level and flags. A setting is
 * applied through apply and DebugLogSwitch and confirmed unless its mode is 2. A fetch zips the
 * logs and sends each archive as a media message. currentFlags, apply and flagsText must keep the
 * same flag order on both terminals.
 */
package app.remotelog;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import app.media.PnasService;
import app.settings.PreferencesData;
import app.util2.LogArchive;
import app.util2.LogUtil2;

import com.syvivel.api.ZenlavioMessage;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasLogcatUtil;
import com.syvivel.pnaslibraryapi.PnasMessageUtil;
import com.syvivel.service.ZenlavioService;

import java.io.File;
import java.util.List;

/**
 * The remote log commands carried in text messages, as "*#*#rlog#mode#name#args...#*#*".
 * A terminal that receives a query, a setting or a fetch request answers it here; the answers go to
 * the RemoteLogController that asked.
 */
public class RemoteLogResponder {

    private static final String TAG = "RemoteLogResponder";
    private static final String PREFIX = "*#*#rlog#";
    private static final String SUFFIX = "#*#*";

    public static final String QUERY = "query";
    public static final String SET = "set";
    public static final String FETCH = "fetch";
    public static final String STATE = "state";
    public static final String SET_OK = "setok";
    public static final String FETCH_OK = "fetchok";

    public static String command(int mode, String name, String... args) {
        // For example, command(1, QUERY) gives "*#*#rlog#1#query#*#*"; the mode always comes first
        // and the name second, which is where parts expects them.
        StringBuilder text = new StringBuilder(PREFIX).append(mode).append('#').append(name);
        for (String arg : args) {
            text.append('#').append(arg);
        }
        return text.append(SUFFIX).toString();
    }

    public static String flagsText(boolean[] flags) {
        StringBuilder text = new StringBuilder();
        // One character per flag in array order, so currentFlags() gives a nine-character string
        // such as "101000000".
        for (boolean flag : flags) {
            text.append(flag ? '1' : '0');
        }
        return text.toString();
    }

    public static boolean isRemoteLogMessage(String content) {
        // The length check rejects texts where the prefix and suffix overlap, such as
        // "*#*#rlog#*#*" (12 characters, below 13), which would make parts take a substring that
        // ends before it starts.
        return content != null && content.startsWith(PREFIX) && content.endsWith(SUFFIX)
                && content.length() >= PREFIX.length() + SUFFIX.length();
    }

    private static String[] parts(String content) {
        // Index 0 is the mode and 1 the name, then come the arguments; split drops trailing empty
        // fields, so a missing last argument shortens the array.
        return content.substring(PREFIX.length(), content.length() - SUFFIX.length()).split("#");
    }

    /**
     * Takes a received remote log message: an answer goes to the controllers, a request to the
     * service's remote log listener. Returns false for any other message.
     */
    public static boolean handleRequest(ZenlavioService service, String from, String content) {
        if (!isRemoteLogMessage(content)) {
            return false;
        }
        String[] parts = parts(content);
        // A recognized but empty command is still reported as handled, so no other handler takes
        // it.
        if (parts.length < 2) {
            return true;
        }
        String name = parts[1];
        if (STATE.equals(name) || SET_OK.equals(name)) {
            int op = STATE.equals(name) ? 0 : 1;
            // An answer with an invalid flag string still reaches onAnswer with null flags: the
            // controller is told it was answered but keeps its old level and flags.
            if (parts.length >= 4) {
                RemoteLogController.onAnswer(from, op, parseInt(parts[2], -1), parseFlags(parts[3]));
            }
        } else if (FETCH_OK.equals(name)) {
            RemoteLogController.onAnswer(from, 2, -1, null);
        } else if (service != null) {
            service.setRemoteLogOperate(from, content);
        }
        return true;
    }

    /**
     * Carries out a request that handleRequest handed to the service: the bundle holds the asking
     * terminal ("remote_log_operator_udn") and the message ("remote_log_setting").
     */
    public static void applyLogSettings(Bundle bundle) {
        String from = bundle.getString("remote_log_operator_udn");
        String setting = bundle.getString("remote_log_setting");
        if (TextUtils.isEmpty(from) || !isRemoteLogMessage(setting)) {
            return;
        }
        String[] parts = parts(setting);
        if (parts.length < 2) {
            return;
        }
        // An unreadable mode is treated as 1, so a setting with a garbled mode is still confirmed.
        int mode = parseInt(parts[0], 1);
        String name = parts[1];
        LogUtil2.debug(TAG, "applyLogSettings " + name + " from " + from);
        if (QUERY.equals(name)) {
            answer(from, mode, STATE);
        } else if (SET.equals(name) && parts.length >= 4) {
            boolean[] flags = parseFlags(parts[3]);
            if (flags == null) {
                return;
            }
            // An unreadable level keeps the current one while the flags are still applied.
            apply(parseInt(parts[2], PnasConfigUtil.getInstance().getLogLevel()), flags);
            // Mode 2 is the controller's set-without-answer mode, so no setok goes back.
            if (mode != 2) {
                answer(from, mode, SET_OK);
            }
        } else if (FETCH.equals(name)) {
            sendLogs(from);
        }
    }

    /**
     * After a log file went out: deletes it and tells the asking terminal.
     */
    public static void cleanupAfterSend(ZenlavioMessage imMessage, String filePath) {
        if (!TextUtils.isEmpty(filePath)) {
            File file = new File(filePath);
            if (file.isFile() && !file.delete()) {
                LogUtil2.error(TAG, "del file fail " + filePath);
            }
        }
        String to = imMessage.getTo();
        if (!TextUtils.isEmpty(to)) {
            // The confirmation always uses mode 1 and carries no level or flags, matching the
            // FETCH_OK branch of handleRequest.
            PnasMessageUtil.getInstance().sendTextMessage(command(1, FETCH_OK), to, false);
        }
    }

    /**
     * Replies in the asker's mode with the live level and flags, so a state or setok answer
     * reports what is in force after any change.
     */
    private static void answer(String to, int mode, String name) {
        PnasMessageUtil.getInstance().sendTextMessage(
                command(mode, name, String.valueOf(PnasConfigUtil.getInstance().getLogLevel()), flagsText(currentFlags())), to, false);
    }

    /**
     * In the order of HideFunctionRemoteActivity: network state, media bitrate, log switch, audio
     * up, audio down, video up, video down, PCM up, PCM down.
     */
    static boolean[] currentFlags() {
        PreferencesData prefs = PreferencesData.getInstance();
        return new boolean[]{
                prefs.getBooleanWithDefault("log_network_state", false),
                PnasLogcatUtil.getInstance().getMediaRateLog(),
                prefs.getBoolean("debug_logcat"),
                prefs.getBoolean("debug_log_audio_up"), prefs.getBoolean("debug_log_audio_down"),
                prefs.getBoolean("debug_log_video_up"), prefs.getBoolean("debug_log_video_down"),
                prefs.getBoolean("debug_log_pcm_up"), prefs.getBoolean("debug_log_pcm_down")};
    }

    private static void apply(int level, boolean[] flags) {
        PnasConfigUtil.getInstance().setLogLevel(level);
        // The level goes to both the config and the logcat helper; answer reads it back from
        // PnasConfigUtil, not from the flags.
        PnasLogcatUtil.getInstance().setLogLevel(level);
        PreferencesData.getInstance().setBoolean("log_network_state", flags[0]);
        PnasLogcatUtil.getInstance().setNetworkInfoLog(flags[0]);
        // The media rate flag is kept only in PnasLogcatUtil, which is also where currentFlags
        // reads it.
        PnasLogcatUtil.getInstance().setMediaRateLog(flags[1]);
        DebugLogSwitch.setLogcatEnabled(flags[2]);
        DebugLogSwitch.setAudioLog(flags[3], flags[4]);
        DebugLogSwitch.setVideoLog(flags[5], flags[6]);
        DebugLogSwitch.setPcmLog(flags[7], flags[8]);
    }

    private static void sendLogs(String to) {
        Context context = PnasApplicationUtil.getInstance().getApplication();
        LogArchive.zipLogs(context);
        List<String> files = LogArchive.listZipFiles(context);
        PnasService service = PnasService.getInstance();
        // An empty list sends nothing, and nothing here sends fetchok.
        for (String path : files) {
            service.getMessageAgent().sendMediaMessage(to, new File(path).getName(), path, false, true);
        }
    }

    private static boolean[] parseFlags(String text) {
        // Only exactly nine characters, each '0' or '1', pass; anything else gives null, which
        // callers treat as no valid flags.
        if (text.length() != RemoteLogController.FLAG_COUNT) {
            return null;
        }
        boolean[] flags = new boolean[text.length()];
        for (int i = 0; i < flags.length; i++) {
            char c = text.charAt(i);
            if (c != '0' && c != '1') {
                return null;
            }
            flags[i] = c == '1';
        }
        return flags;
    }

    private static int parseInt(String text, int fallback) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
