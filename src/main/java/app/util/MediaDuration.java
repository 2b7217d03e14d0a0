/*
 * Reads audio durations through MediaMetadataRetriever and caches positive results per path in a
 * static map. It also formats millisecond counts as short hour, minute and second labels.
 */
package app.util;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import app.util2.LogUtil2;

import java.util.HashMap;
import java.util.Map;

public class MediaDuration {

    public static Map<String, Integer> durationCache = new HashMap<>();

    /**
     * 语音文件时长
     */
    public synchronized static int getDurationMillis(String audioPath) {
        // The synchronized method also guards the plain HashMap cache from concurrent access.
        LogUtil2.debug("MeadiaMethod", "getDurationMilsec " + audioPath);

        if (TextUtils.isEmpty(audioPath)) {
            return 0;
        }

        // Only durations above zero are cached, so a zero or failed read is retried on the next
        // call.
        if (durationCache.containsKey(audioPath)) {
            return durationCache.get(audioPath);
        }

        MediaMetadataRetriever mtr = new MediaMetadataRetriever();
        int duration = 0;

        try {
            mtr.setDataSource(audioPath);
            String stringExtract = mtr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

            LogUtil2.debug("MeadiaMethod", "getDurationMilsec duration=" + stringExtract);

            // A missing duration arrives as null, and Integer.valueOf then throws; the catch
            // returns 0.
            duration = Integer.valueOf(stringExtract);

            if (duration > 0) {
                durationCache.put(audioPath, duration);
            }

            return duration;
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil2.error("MeadiaMethod", e.toString());
            return 0;
        } finally {
            // Runs on every path, including the return inside try, so the retriever is always
            // released. On API 29+ release() declares IOException.
            try { mtr.release(); } catch (Exception ignored) { }
        }
    }

    public static String formatDuration(int milsec) {

        LogUtil2.debug("MeadiaMethod", "toDurationStr_voice " + milsec);

        if (milsec <= 0) {
            return "";
        }

        String result = "";
        // 不足一秒按一秒计
        int totalSeconds = milsec < 1000 ? 1 : milsec / 1000;
        // Worked: 3725000 ms gives 3725 s, so second 5, minute 2, hour 1, and the label 1h2'5".
        // 500 ms gives 1".
        int second = totalSeconds % 60;
        int minute = totalSeconds / 60 % 60;
        int hour = totalSeconds / 3600;

        if (hour > 0) {
            result += hour + "h";
        }

        // Minutes are printed whenever hours are, so 3600000 ms gives 1h0'0" rather than 1h0".
        if (minute > 0 || !result.isEmpty()) {
            result += minute + "'";
        }

        return result + second + "\"";
    }
}
