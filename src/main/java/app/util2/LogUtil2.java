/*
 * Wraps android.util.Log with one numeric threshold and adds the prefix "pnas_" to every tag. Each
 * level logs only when logLevel reaches its number: verbose 5, debug 4, info 3, warn 2, error 1.
 * The default Log.ERROR is 6, so every level prints until setLogLevel() lowers it. The
 * two-argument debug() also writes the version lines to logcat at most every 10 s, then calls
 * checkLogUpload(). checkLogUpload() asks the upload utility to handle a timeout once the deadline
 * set by setUploadDeadline() has passed.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import app.settings.ManageUtil;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;
import com.syvivel.pnaslibraryapi.PnasLogUploadUtil;

public class LogUtil2 {

  public static String appVersion;
  public static int logLevel = Log.ERROR;
  public static boolean enabled = false;
  public static long lastFlushTime = 0;
  /**
   * Stays -1 until setUploadDeadline() is called; any value of 0 or below disables the timeout
   * check.
   */
  public static long uploadDeadline = -1;
  public static long lastUploadCheckTime = -1;

  public static void setLogLevel(int level) {
    // Logged before the assignment, so the message is filtered by the old level.
    error("Log", "setLogLevel " + level);
    logLevel = level;
  }

  public static int getLogLevel() {
    return logLevel;
  }

  public static void verbose(String tag, String msg) {
    tag = "pnas_" + tag;
    if (logLevel >= 5) {
      Log.v(tag, msg);
    }
  }

  public static void flush() {}

  public static void debug(String tag, String msg) {
    tag = "pnas_" + tag;
    if (logLevel >= 4) {
      Log.d(tag, msg);
    }
    // Throttles the version lines: lastFlushTime starts at 0, so the first debug call always
    // writes them.
    if (System.currentTimeMillis() - lastFlushTime > 10000) {
      logVersion();
      lastFlushTime = System.currentTimeMillis();
    }

    checkLogUpload();
  }

  public static void logVersion() {
    if (!TextUtils.isEmpty(appVersion)) {
      Log.d("version name", appVersion);
    }
    Log.d("version name", "SDK_PnasSDK_3.1.02");
  }

  public static void setUploadDeadline(long clock) {
    uploadDeadline = clock;
  }

  /**
   * Checks at most once per 10 s. It calls the upload utility only when a positive deadline has
   * passed and the current process is a UI process.
   */
  public static void checkLogUpload() {
    if (System.currentTimeMillis() - lastUploadCheckTime > 10000) {
      lastUploadCheckTime = System.currentTimeMillis();
      if (uploadDeadline > 0 && System.currentTimeMillis() > uploadDeadline) {
        if (PnasApplicationUtil.getInstance().isUIProcesses()) {
          PnasLogUploadUtil.getInstance().checkLogUploadTimeOut();
        }
      }
    }
  }

  public static void loadVersionName(Context context) {
    PackageInfo info = ManageUtil.getPackageInfo2(context);
    if (info != null) {
      appVersion = info.versionName;
    }
  }

  /**
   * Unlike the two-argument overload, this one neither writes the version lines nor checks the
   * upload deadline.
   */
  public static void debug(String tag, String msg, Throwable tr) {
    tag = "pnas_" + tag;
    if (logLevel >= 4) {
      Log.d(tag, msg, tr);
    }
  }

  public static void info(String tag, String msg) {
    tag = "pnas_" + tag;
    if (logLevel >= 3) {
      Log.i(tag, msg);
    }
  }

  public static void warn(String tag, String msg) {
    tag = "pnas_" + tag;
    if (logLevel >= 2) {
      Log.w(tag, msg);
    }
  }

  public static void warn(String tag, String msg, Throwable tr) {
    tag = "pnas_" + tag;
    if (logLevel >= 2) {
      Log.w(tag, msg, tr);
    }
  }

  public static void error(String tag, String msg) {
    tag = "pnas_" + tag;
    if (logLevel >= 1) {
      Log.e(tag, msg);
    }
  }

  public static void error(String tag, String msg, Throwable tr) {
    tag = "pnas_" + tag;
    if (logLevel >= 1) {
      Log.e(tag, msg, tr);
    }
  }

  public static void logE(String tag, String msg, Exception e) {
    error(tag, msg, e);
  }

  public static String stringify(Object object) {
    if (object != null) {
      return object.toString();
    } else {
      return "null";
    }
  }

  /**
   * Every value, including the last, is followed by a comma, and nulls print as "null":
   * joinValues(1, null) gives "1,null,".
   */
  public static String joinValues(Object... objects) {
    StringBuilder stringBuilder = new StringBuilder();
    for (Object object : objects) {
      stringBuilder.append(stringify(object));
      stringBuilder.append(",");
    }
    return stringBuilder.toString();
  }
}
