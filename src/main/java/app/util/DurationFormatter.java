package app.util;

/**
 * Media durations (milliseconds, as long) in the app's duration text, the one MediaDuration
 * gives voice messages: 65000 gives 1'5".
 */
public class DurationFormatter {
    public static String formatDuration(long millis) {
        return MediaDuration.formatDuration((int) Math.min(millis, Integer.MAX_VALUE));
    }
}
