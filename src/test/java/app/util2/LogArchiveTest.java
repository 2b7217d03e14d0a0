/*
 * Runs LogArchive on a Robolectric application. startApp rebuilds the application state before
 * each test: it clears the PnasApplicationUtil singleton, registers DBProvider when no provider is
 * registered for its authority, initializes the application, and clears LogArchive.logsPath. Each
 * test writes offline.log into the offline log directory, zips it, and reads the result back
 * through listZipFiles.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.settings.ManageUtil;

import com.syvivel.db.DBProvider;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class LogArchiveTest {
    // The program's start installs CrashHandler, which ends the process on an uncaught exception.
    final Thread.UncaughtExceptionHandler previousHandler = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void restoreHandler() {
        // Puts back the handler captured when the test object was built, so later tests do not
        // inherit the handler that the program's start installed.
        Thread.setDefaultUncaughtExceptionHandler(previousHandler);
    }

    Application app;

    @Before
    public void startApp() {
        app = RuntimeEnvironment.getApplication();
        // Without clearing this static field, initApplication would find the singleton from an
        // earlier test and keep that test's application.
        ReflectionHelpers.setStaticField(PnasApplicationUtil.class, "instance", null);
        // The provider is registered only when its authority does not resolve yet, which avoids
        // registering it twice.
        if (app.getPackageManager().resolveContentProvider("com.syvivel.ocean.db.micro", 0) == null) {
            Robolectric.setupContentProvider(DBProvider.class, "com.syvivel.ocean.db.micro");
        }
        PnasApplicationUtil.getInstance().initApplication(app);
        // This static path is cleared so that it is worked out again from this test's application.
        LogArchive.logsPath = null;
    }

    /** The offline logs are zipped into the upload folder, listed for sending, and deleted after. */
    @Test
    public void offlineLogsAreZippedListedAndDeleted() throws Exception {
        // The log goes into the directory ManageUtil reports for offline logs, which is where
        // zipLogs is expected to collect it.
        File log = new File(ManageUtil.getOfflineLogDir(app), "offline.log");
        try (FileOutputStream out = new FileOutputStream(log)) {
            out.write("12-14 18:00:00.000 E pnas_Test: boom\n".getBytes(StandardCharsets.UTF_8));
        }

        LogArchive.zipLogs(app);
        List<String> zips = LogArchive.listZipFiles(app);
        assertEquals(1, zips.size());
        try (ZipFile zip = new ZipFile(zips.get(0))) {
            // The entry is found by its name suffix, so the folder prefix inside the archive does
            // not matter to the test.
            ZipEntry entry = zip.stream().filter(e -> e.getName().endsWith("offline.log")).findFirst().orElseThrow();
            String text = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(text.contains("pnas_Test: boom"));
        }

        LogArchive.deleteZipFiles(app);
        // After deleteZipFiles, listZipFiles returns an empty list instead of a stale path.
        assertTrue(LogArchive.listZipFiles(app).isEmpty());
    }

    /** A second request after the logs changed zips them anew instead of keeping the first archive. */
    @Test
    public void aSecondZipReplacesTheFirstArchive() throws Exception {
        File log = new File(ManageUtil.getOfflineLogDir(app), "offline.log");
        Files.write(log.toPath(), "first\n".getBytes(StandardCharsets.UTF_8));
        LogArchive.zipLogs(app);
        // The log is rewritten between the two zipLogs calls, so only a fresh archive can hold the
        // text "second".
        Files.write(log.toPath(), "second\n".getBytes(StandardCharsets.UTF_8));
        LogArchive.zipLogs(app);

        List<String> zips = LogArchive.listZipFiles(app);
        // Exactly one archive must remain, which shows the second zip replaced the first instead
        // of adding to it.
        assertEquals(1, zips.size());
        try (ZipFile zip = new ZipFile(zips.get(0))) {
            ZipEntry entry = zip.stream().filter(e -> e.getName().endsWith("offline.log")).findFirst().orElseThrow();
            assertEquals("second\n", new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
