/*
 * Checks CrashHandler. The program's start installs it as the default uncaught-exception handler.
 * It writes a crash log with device facts and the cause chain, trims old logs and counts restarts
 * in PreferencesData. Before each test the application util, PreferencesData and CrashHandler
 * singletons are cleared, so initApplication runs the start again and installs a new handler. The
 * database provider is registered only when nothing answers its authority yet.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import app.settings.ManageUtil;
import app.settings.PreferencesData;

import com.syvivel.db.DBProvider;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {
    // The program's start installs CrashHandler, which ends the process on an uncaught exception.
    final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        // Puts back the handler captured before @Before installed CrashHandler. A later uncaught
        // exception in the test run would otherwise end the process.
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // External storage is reported as mounted before the program's start runs.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ReflectionHelpers.setStaticField(PnasApplicationUtil.class, "instance", null);
        PreferencesData.instance = null;
        // Without clearing these, getInstance would return the handler and preferences of an
        // earlier test.
        CrashHandler.instance = null;
        if (app.getPackageManager().resolveContentProvider("com.syvivel.ocean.db.micro", 0) == null) {
            Robolectric.setupContentProvider(DBProvider.class, "com.syvivel.ocean.db.micro");
        }
        PnasApplicationUtil.getInstance().initApplication(app);
    }

    /** The program's start installs the handler; a crash leaves a log with the device facts and the stack. */
    @Test
    public void startInstallsTheHandlerAndACrashIsLogged() throws Exception {
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        CrashHandler handler = CrashHandler.getInstance();

        // handleException returns true once the log is written. The nested cause checks that the
        // log follows the cause chain and not only the top exception.
        assertTrue(handler.handleException(new IllegalStateException("boom", new RuntimeException("root cause"))));

        File[] logs = ManageUtil.getCrashLogDir(app).listFiles();
        // Exactly one file shows that a single crash writes a single log.
        assertEquals(1, logs.length);
        String text = new String(Files.readAllBytes(logs[0].toPath()), StandardCharsets.UTF_8);
        assertTrue(text.contains("android.os.Build.MODEL"));
        assertTrue(text.contains("IllegalStateException: boom"));
        assertTrue(text.contains("root cause"));
    }

    /** Only the latest 20 and the first 10 of more than 30 crash logs are kept. */
    @Test
    public void oldCrashLogsAreTrimmed() throws Exception {
        File dir = ManageUtil.getCrashLogDir(app);
        // Creates 35 logs with modification times 1 000 000 + i * 1000 ms, so crash_logs_0 is the
        // oldest and crash_logs_34 the newest.
        for (int i = 0; i < 35; i++) {
            File f = new File(dir, "crash_logs_" + i + ".txt");
            f.createNewFile();
            f.setLastModified(1_000_000L + i * 1000L);
        }
        CrashHandler.getInstance().trimLogFiles();
        // From 35 logs, 5 are deleted. The oldest 10 (0 to 9) and the newest 20 (15 to 34) stay,
        // and 10 to 14 go. The checks sample both ends and one deleted file.
        assertEquals(30, dir.listFiles().length);
        assertTrue(new File(dir, "crash_logs_0.txt").exists());
        assertTrue(new File(dir, "crash_logs_34.txt").exists());
        assertTrue(!new File(dir, "crash_logs_10.txt").exists());
    }

    /** A start after a UI crash counts it; a normal start resets the count. */
    @Test
    public void crashRestartsAreCounted() {
        CrashHandler handler = CrashHandler.getInstance();
        assertTrue(handler.restartEnabled);
        // Each call with true adds one to the count stored under ui_exception_continuous_times, so
        // two calls store 2. getRestartCount reads the same value.
        handler.recordCrashRestart(true);
        handler.recordCrashRestart(true);
        assertEquals(2, PreferencesData.getInstance().getIntWithDefault("ui_exception_continuous_times", 0));
        assertEquals(2, handler.getRestartCount());
        // A call with false, a normal start, sets the stored count back to 0.
        handler.recordCrashRestart(false);
        assertEquals(0, PreferencesData.getInstance().getIntWithDefault("ui_exception_continuous_times", 0));
    }
}
