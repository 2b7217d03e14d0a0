/*
 * Gates Android log calls on a static level: debug needs 4 or more and error 1 or more, so the
 * default 6 allows both; tags get a map_ prefix.
 */
package map.log;

import android.util.Log;

public class MapLogger {

    public static int level = 6;

    public static void setLevel(int level) {
        MapLogger.level = level;
    }

    public static void debug(String tag, String msg) {
        if (level >= 4) {
            Log.d("map_" + tag, msg);
        }
    }

    public static void error(String tag, String msg) {
        if (level >= 1) {
            Log.e("map_" + tag, msg);
        }
    }
}
