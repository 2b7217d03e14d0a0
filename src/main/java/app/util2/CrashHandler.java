/*
 * Records uncaught exceptions and may schedule the app to relaunch itself. init() must run first:
 * it stores the context, decides whether restarts are allowed, builds the relaunch PendingIntent
 * and installs this object as the default handler. On a crash, uncaughtException() writes a
 * device-info-plus-stack-trace log file, shows a toast, sets an alarm to relaunch after a delay,
 * then kills the process. The delay grows with a counter kept in PreferencesData under
 * "ui_exception_continuous_times". recordCrashRestart() and getRestartCount() raise and reset that
 * counter. The counter only carries over when a crash falls within a time window measured from
 * init().
 */
package app.util2;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.format.DateFormat;
import android.widget.Toast;

import app.settings.ManageUtil;
import app.settings.PreferencesData;
import com.hytalkpro.my.R;
import com.syvivel.pnaslibraryapi.PnasSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Process-wide uncaught exception handler that also keeps crash logs and
 * counts consecutive UI crashes.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

  /**
   * Lazily created singleton; it is volatile so the double-checked locking in getInstance() never
   * hands out a partly built object.
   */
  public static volatile CrashHandler instance;

  public Context context;
  public final Object lock = "\n";
  /**
   * True only in the process whose name equals the package name; all relaunch and crash-counter
   * logic is skipped in other processes.
   */
  public boolean restartEnabled;
  public PendingIntent restartIntent;
  public Thread.UncaughtExceptionHandler defaultHandler;
  /**
   * Set in init(); getRestartCount() measures the time since this to decide whether a crash counts
   * as continuous.
   */
  public long startTime;
  public PackageInfo packageInfo;

  public CrashHandler() {}

  /**
   * Double-checked locking: the unsynchronized check keeps later calls cheap, and the second check
   * inside the lock stops two racing threads from both creating an instance.
   */
  public static CrashHandler getInstance() {
    if (instance == null) {
      synchronized (CrashHandler.class) {
        if (instance == null) {
          instance = new CrashHandler();
        }
      }
    }
    return instance;
  }

  public void init(Context context) {
    // Keeps the application context, because the singleton outlives any activity or service passed
    // in.
    this.context = context.getApplicationContext();
    this.restartEnabled = isMainProcess(context);
    packageInfo = ManageUtil.getPackageInfo2(context);

    startTime = System.currentTimeMillis();

    // The previous default handler is read before this one replaces it; swapping the two lines
    // would store this object itself.
    defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler(this);

    if (restartEnabled) {
      try {
        LogUtil2.debug("CrashHandler", "init restartIntent");
        Intent intent =
            this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
        // FLAG_ONE_SHOT makes the intent usable once, and request code 1 identifies it for the
        // later cancel(). If the package has no launch intent or creation throws, restartIntent
        // stays null and crashes only log and kill.
        restartIntent =
            PendingIntent.getActivity(this.context.getApplicationContext(), 1, intent,
                PendingIntent.FLAG_ONE_SHOT);
      } catch (Exception ex) {
        ex.printStackTrace();
      }
    }
  }

  /**
   * Finds this pid among the running app processes and compares its name with the package name;
   * returns false for a null context, a missing ActivityManager or a pid not in the list.
   */
  public boolean isMainProcess(Context context) {
    if (context == null) {
      return false;
    }
    int pid = android.os.Process.myPid();
    ActivityManager mActivityManager =
        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    if (mActivityManager != null) {
      List<ActivityManager.RunningAppProcessInfo> runningProcesses =
          mActivityManager.getRunningAppProcesses();
      for (ActivityManager.RunningAppProcessInfo appProcess : runningProcesses) {
        if (appProcess.pid == pid) {
          return appProcess.processName.equals(context.getPackageName());
        }
      }
    }
    return false;
  }

  /**
   * With true, cancels any pending relaunch alarm and adds one to the continuous-crash counter;
   * with false, resets the counter to 0. Does nothing outside the main process.
   */
  public void recordCrashRestart(boolean isCrashOrANR) {
    if (restartEnabled) {
      if (isCrashOrANR) {
        LogUtil2.debug("CrashHandler", "last UI exception deal CrashOrANR");

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null) {
          if (restartIntent != null) {
            alarmManager.cancel(restartIntent);
          }
        }

        PnasSDK.getInstance().getService();
        int exTimes = PreferencesData.getInstance().getIntWithDefault("ui_exception_continuous_times", 0);
        PreferencesData.getInstance().setInt("ui_exception_continuous_times", ++exTimes);
      } else {
        PreferencesData.getInstance().setInt("ui_exception_continuous_times", 0);
      }
    }
  }

  /**
   * Returns the stored counter if the process is still inside the window for that count, otherwise
   * resets it to 0. For example, with a count of 1 the window is 4000 + 10000 = 14000 ms: a crash
   * 12 s after init() returns 1, a crash 20 s after returns 0.
   */
  public final int getRestartCount() {
    long nowTime = System.currentTimeMillis();
    long timeDiff = Math.abs(nowTime - startTime);
    int continuousTimes = PreferencesData.getInstance().getIntWithDefault("ui_exception_continuous_times", 0);
    if (timeDiff < computeRestartDelay(continuousTimes) + 10000) {
      return continuousTimes;
    }
    PreferencesData.getInstance().setInt("ui_exception_continuous_times", 0);
    return 0;
  }

  /**
   * Gives 1000 ms times 4 to the power n: 0 gives 1000, 1 gives 4000, 2 gives 16000, 3 gives
   * 64000. From n = 11 the int product overflows.
   */
  public final int computeRestartDelay(int continuousTimes) {
    return 1000 * (1 << (continuousTimes * 2));
  }

  @Override
  public void uncaughtException(Thread thread, Throwable ex) {
    // Keeps the crash log. In the main process the crash is marked for the next start and the
    // app is restarted, later each time it crashes again soon after a restart.
    handleException(ex);
    // The "ui_exception_restart" flag is written before the kill so it persists to the next start.
    if (restartEnabled && restartIntent != null) {
      PreferencesData.getInstance().setBoolean("ui_exception_restart", true);
      AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      // The delay comes from the counter as filtered by getRestartCount(), so it only grows for
      // crashes that follow quickly after a start.
      alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + computeRestartDelay(getRestartCount()), restartIntent);
    }
    // Nothing after killProcess is expected to run; System.exit is a second way to end the
    // process.
    android.os.Process.killProcess(android.os.Process.myPid());
    System.exit(0);
  }

  /**
   * 用来处理异常信息以及异常信息的收集等
   * 
   * @return true：处理了该异常信息/操作；false：没有处理
   */
  public final boolean handleException(final Throwable ex) {
    if (ex == null) {
      return false;
    }
    // A throwaway thread gets its own Looper because Toast needs one. Looper.loop() never returns,
    // so that thread lives until the process is killed.
    new Thread("CrashHandler") {
      @Override
      public void run() {
        Looper.prepare();
        Toast.makeText(CrashHandler.getContext(CrashHandler.this), R.string.app_crashed, Toast.LENGTH_LONG).show();
        Looper.loop();
      }
    }.start();

    // Runs on the crashing thread, so the file is written before uncaughtException goes on to kill
    // the process.
    writeCrashLog(ex);

    return true;
  }

  /**
   * Builds a plain-text header with one "label : value" line per Build field, then the app version
   * and the crash time as yy-MM-dd_kkmmss.
   */
  public final StringBuffer buildDeviceInfo() {
    StringBuffer log = new StringBuffer();
    log.append("Here are important informations about Device : ");
    log.append("\n");
    log.append("android.os.Build.BOARD : " + Build.BOARD);
    log.append("\n");
    log.append("android.os.Build.BRAND : " + Build.BRAND);
    log.append("\n");
    log.append("android.os.Build.DEVICE : " + Build.DEVICE);
    log.append("\n");
    log.append("android.os.Build.ID : " + Build.ID);
    log.append("\n");
    log.append("android.os.Build.MODEL : " + Build.MODEL);
    log.append("\n");
    log.append("android.os.Build.PRODUCT : " + Build.PRODUCT);
    log.append("\n");
    log.append("android.os.Build.TAGS : " + Build.TAGS);
    log.append("\n");
    log.append("android.os.Build.CPU_ABI : " + Build.CPU_ABI2);
    log.append("\n");
    log.append("android.os.Build.VERSION.INCREMENTAL : " + Build.VERSION.INCREMENTAL);
    log.append("\n");
    log.append("android.os.Build.VERSION.RELEASE : " + Build.VERSION.RELEASE);
    log.append("\n");
    log.append("android.os.Build.VERSION.SDK_INT : " + Build.VERSION.SDK_INT);
    log.append("\n");
    log.append("MPTT VERSION :MPTT-" + packageInfo.versionName);
    log.append("\n");
    log.append("CRASH TIME :" + DateFormat.format("yy-MM-dd_kkmmss", new Date()));
    log.append("\n");
    return log;
  }

  /**
   * 将异常信息写入文件
   */
  public final void writeCrashLog(Throwable ex) {

    // Old logs are trimmed before the new file is created, so the new file is never a deletion
    // candidate in this call.
    trimLogFiles();

    StringBuffer sb = new StringBuffer();
    sb.append(buildDeviceInfo());

    File outFile = ManageUtil.createCrashLogFile(context, false);

    Writer writer = new StringWriter();
    PrintWriter printWriter = new PrintWriter(writer);

    // Prints the full trace into an in-memory writer, then appends the trace of each nested cause
    // in turn, until getCause() returns null.
    ex.printStackTrace(printWriter);
    Throwable cause = ex.getCause();
    while (cause != null) {
      cause.printStackTrace(printWriter);
      cause = cause.getCause();
    }
    printWriter.close();
    String result = writer.toString();
    LogUtil2.error("CrashHandler", result);
    sb.append(result);

    // 写入文件
    try {
      // The file is written only when external storage is mounted; otherwise the trace reaches
      // only logcat via LogUtil2.error above.
      if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
        FileOutputStream fos = new FileOutputStream(outFile.getAbsolutePath());
        fos.write(sb.toString().getBytes());
        fos.close();
      }
    } catch (Exception e) {
      LogUtil2.error("CrashHandler", "an error occured while writing file...", e);
    }
  }

  public final void trimLogFiles() {
    try {
      File logFileDir = ManageUtil.getCrashLogDir(context);
      File[] subFile = logFileDir.listFiles();
      // A missing directory makes listFiles() return null; the resulting exception is swallowed by
      // the catch below.
      if (subFile.length > 30) {
        // After sorting with LogFileComparator, indices 10 through length-21 are deleted. For
        // example, 35 files lose indices 10 to 14, leaving 30.
        Arrays.sort(subFile, new LogFileComparator());

        // keep the first 10 and the last 20 files after sorting
        for (int i = 10; i < subFile.length - 20; i++) {
          subFile[i].delete();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public final void release() {
  }

  public static Context getContext(CrashHandler crashHandler) {
    return crashHandler.context;
  }
}
