/*
 * Performs one-time application setup and tells apart the process it runs in. initApplication
 * stores the Application, loads SQLCipher's native libraries, and starts crash handling, version
 * logging and tones. In the UI process it also migrates the database to encrypted form, registers
 * for process lifecycle events, and consumes the "ui_exception_restart" flag. Process type comes
 * from matching the current pid in ActivityManager's running processes: the main package name
 * means the UI process, and a name containing ":sipStack" means the stack process. On a
 * single-process device model both checks return true. Lifecycle start and stop events forward the
 * foreground state to the SDK service when a user is logged in.
 */
package com.syvivel.pnaslibraryapi;

import app.settings.DeviceModelUtil;
import app.settings.GreenDaoDatabaseUtil;
import app.settings.PreferencesData;
import app.util2.LogUtil2;
import app.util2.CrashHandler;
import app.util2.DelayHandler;
import app.util2.SafeActivityManager;
import app.util2.ToneUtil;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

/**
 * 实现SDK lib内部的Application部分的逻辑，可供application使用
 * 进程分类如下：
 *         1. PNAS stack service: :sipStack 进程
 *         2. UI process : 非 PNAS service进程
 */
public class PnasApplicationUtil  implements LifecycleObserver {
    private static final String THIS_FILE = "PnasApplicationUtil";

    /**
     * Created lazily by getInstance's double-checked lock, and volatile so other threads see the
     * constructed object.
     */
    private static volatile PnasApplicationUtil instance = null;
    private Application application;
    private boolean lastUIException;
    public boolean onAppForeground = true;

    public static PnasApplicationUtil getInstance() {
        if (instance == null) {
            synchronized (PnasCallLogUtil.class) {
                if (instance == null) {
                    instance = new PnasApplicationUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 应初始化放在Application子类里面
     *
     * @param app
     */
    public void initApplication(Application app) {
        // Only the first call does anything. Later calls, even with a different Application, are
        // ignored because application is already set.
        if (application == null) {
            /**
             * SQLCipher数据库需要注册
             */
            SQLiteDatabase.loadLibs(app);
            // application is set before getCurrentProcessName, which returns null while it is
            // unset.
            application = app;
            String processName = getCurrentProcessName();
            LogUtil2.error(THIS_FILE, "PnasBaseApplication: " + processName);

            CrashHandler.getInstance().init(app);
            LogUtil2.loadVersionName(app.getApplicationContext());
            ToneUtil.init(app);

            if (isPnasProcesses()) {
                LogUtil2.error(THIS_FILE, "isPnasProcesses");
            }
            if (isUIProcesses()) {
                LogUtil2.error(THIS_FILE, "isUIProcesses");
                GreenDaoDatabaseUtil.migrateToEncrypted();
                DelayHandler.initHandler();
                SafeActivityManager.getInstance().init(app);
                ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
                // The flag is read and then immediately written back as false. This way it
                // describes only the restart right after the recorded exception, not later
                // launches.
                if (GreenDaoDatabaseUtil.dbEncrypted) {
                    lastUIException = PreferencesData.getInstance().getBooleanWithDefault("ui_exception_restart", false);
                    LogUtil2.debug(THIS_FILE, "check UI_EXCEPTION_RESTART: " + lastUIException);
                    PreferencesData.getInstance().setBoolean("ui_exception_restart", false);
                    CrashHandler.getInstance().recordCrashRestart(lastUIException);
                    SafeActivityManager.getInstance().setLastUIException(lastUIException);
                }
            }
        }
    }

    /**
     * True only in the UI process, and only if initApplication read a true restart flag.
     */
    private boolean isLastUIException() {
        return lastUIException && isUIProcesses();
    }

    /**
     * 发生UI异常重启后，设置可安全进入的页面
     *
     * @param saveHomePages
     */
    public void setSafeActivitiesForUIException(Class<? extends Activity>[] saveHomePages) {
        // Has no effect before initApplication or when the last start was not an exception
        // restart.
        if (application != null && isLastUIException()) {
            SafeActivityManager.getInstance().setSafeActivitiesForUIException(saveHomePages);
        }
    }

    /**
     * 设置不受认证影响的页面
     *
     * @param authPages
     */
    public void setSafeActivitiesForAuth(Class<? extends Activity>[] authPages) {
        if (application != null && isUIProcesses()) {
            SafeActivityManager.getInstance().setSafeActivitiesForAuth(authPages);
        }
    }

    /**
     * service异常重启时，UI返回到指定的activity
     * @param returnPages
     */
    public void returnSafeActivitiesOnServiceException(Class<? extends Activity>[] returnPages){
        // Applies only when the stack runs in a separate process and this is the UI process.
        if (application != null && isDualProcess() && isUIProcesses()) {
            SafeActivityManager.getInstance().setReturnActivitiesOnServiceException(returnPages);
        }
    }

    /**
     * Runs as an observer of ProcessLifecycleOwner, which initApplication registers only in the UI
     * process. Service errors are caught so a lifecycle change never throws.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onAppForeground() {
        LogUtil2.info(THIS_FILE, "onAppForeground");
        onAppForeground = true;
        if (PnasUserUtil.getInstance().isLogin()) {
            try {
                PnasSDK.getInstance().getService().setAppResume(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onAppBackground() {
        LogUtil2.info(THIS_FILE, "onAppBackground");
        onAppForeground = false;
        if (PnasUserUtil.getInstance().isLogin()) {
            try {
                PnasSDK.getInstance().getService().setAppResume(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获得当前进程的名字
     *
     * @return 进程名称
     */
    public String getCurrentProcessName() {
        // Returns null before initApplication. It also returns null if no running process matches
        // this pid.
        if (application == null) {
            return null;
        }
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager manager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = manager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : runningAppProcesses) {
            if (process.pid == pid) {
                processName = process.processName;
                break;
            }
        }
        return processName;
    }

    /**
     * 获得当前进程是否UI界面主process
     *
     * @return 如果是UI主process，则返回true
     */
    public boolean isUIProcesses() {
        // On a single-process device both the UI and the stack code share one process, so both
        // checks report true.
        if (!isDualProcess()) {
            return true;
        }
        // The UI process is the one whose name equals the package name exactly. Any process with a
        // ":" suffix fails this test.
        String processName = getCurrentProcessName();
        //返回当前进程是否UI界面主process
        return processName.equals(application.getPackageName());
    }

    public boolean isPnasProcesses() {
        if (!isDualProcess()) {
            return true;
        }
        String processName = getCurrentProcessName();
        return processName.contains(":sipStack");
    }

    public boolean isDualProcess() {
        // Only the model identified by DeviceModelUtil.isTvz580 runs in a single process. Every
        // other device is treated as dual-process.
        return !DeviceModelUtil.isTvz580();
    }

    public Application getApplication() {
        return application;
    }

    public String getAppPackageName() {
        LogUtil2.info(THIS_FILE, application.getPackageName());
        return application.getPackageName();
    }
}
