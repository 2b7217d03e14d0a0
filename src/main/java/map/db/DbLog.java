/*
 * Joins the step code and the throwable's string form into one error line, for example "insert: "
 * followed by the exception, under the given tag.
 */
package map.db;

import map.log.MapLogger;

/** Logs a failed database step of EntityDao: the tag and a short code of the step. */
public class DbLog {

    public static void logException(Throwable t, String tag, String step) {
        MapLogger.error(tag, step + ": " + t);
    }
}
