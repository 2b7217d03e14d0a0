/*
 * Static logger set up once by init, whose LoganConfig path names a folder holding one text file
 * per day, named by Util.getDateStr. w is synchronized and, on each call, opens the day's file,
 * appends one line and closes it; s posts a day's file on a new thread and reports the HTTP code
 * and response body to its callback. init and w report outcomes to the optional
 * OnLoganProtocolStatus listener, 0 for success and -1 for failure, while w before init or with a
 * null path does nothing.
 */
package com.telbedor.simkey.app_logan;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Log files by day: w appends a record to today's file under the configured path, s uploads a
 * day's file to the log server.
 */
public class Logan {
    private static final String TAG = "Logan";
    /** The log server's upload address (a setting; loopback by default). */
    public static String uploadUrl = "http://127.0.0.1/logan/upload.json";
    private static LoganConfig sConfig;
    private static boolean sDebug;
    private static OnLoganProtocolStatus sStatus;

    public static void init(LoganConfig config) {
        sConfig = config;
        if (config.path != null) {
            new File(config.path).mkdirs();
        }
        // Reports -1 only for a null path.
        status("logan_init", config.path == null ? -1 : 0);
    }

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void setOnLoganProtocolStatus(OnLoganProtocolStatus listener) {
        sStatus = listener;
    }

    private static void status(String cmd, int code) {
        if (sStatus != null) {
            sStatus.loganProtocolStatus(cmd, code);
        }
    }

    /**
     * The date string is the file name, so s finds a file only when its date equals what
     * getDateStr produced for that day.
     */
    private static File dayFile(String date) {
        return new File(sConfig.path, date);
    }

    /** Appends one record of the given type to today's file. */
    public static synchronized void w(String log, int type) {
        if (sConfig == null || sConfig.path == null) {
            return;
        }
        if (sDebug) {
            Log.d(TAG, log);
        }
        // The file is chosen by the current time, so records written after midnight go to the new
        // day's file.
        try (FileWriter fw = new FileWriter(dayFile(Util.getDateStr(System.currentTimeMillis())), true)) {
            // Each line is epoch milliseconds, tab, type, tab, text; a text containing newlines
            // spans several lines.
            fw.write(System.currentTimeMillis() + "\t" + type + "\t" + log + "\n");
            status("clogan_write", 0);
        } catch (IOException e) {
            status("clogan_write", -1);
        }
    }

    /** Uploads the file of date (yyyy-MM-dd) to url with the given headers. */
    public static void s(String url, String date, String appId, String unionId, String deviceId,
                         String buildVersion, String appVersion, SendLogCallback callback) {
        // Each call starts its own thread, and the callback runs on that thread, not on the
        // caller's.
        new Thread(() -> {
            // These stay -1 and null when the connection or I/O fails before a response.
            int code = -1;
            byte[] answer = null;
            HttpURLConnection conn = null;
            try {
                File file = dayFile(date);
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "binary/octet-stream");
                conn.setRequestProperty("fileDate", date);
                conn.setRequestProperty("appId", appId);
                conn.setRequestProperty("unionId", unionId);
                conn.setRequestProperty("deviceId", deviceId == null ? "" : deviceId);
                conn.setRequestProperty("buildVersion", buildVersion);
                conn.setRequestProperty("appVersion", appVersion);
                try (OutputStream os = conn.getOutputStream()) {
                    // A missing file still posts an empty body with all the headers.
                    if (file.exists()) {
                        try (InputStream is = new FileInputStream(file)) {
                            copy(is, os);
                        }
                    }
                }
                code = conn.getResponseCode();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Codes of 400 and above carry their body on the error stream, which may be null.
                try (InputStream is = code < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                    if (is != null) {
                        copy(is, bos);
                    }
                }
                answer = bos.toByteArray();
            } catch (IOException e) {
                Log.w(TAG, "upload failed: " + e.getMessage());
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
            if (callback != null) {
                // Called in every case, for example with (500, error body), or with (-1, null)
                // after an IOException.
                callback.onLogUpload(code, answer);
            }
        }).start();
    }

    private static void copy(InputStream is, OutputStream os) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        // read returns -1 at end of stream; 0 can't occur with a non-empty buffer.
        while ((n = is.read(buf)) > 0) {
            os.write(buf, 0, n);
        }
    }
}
