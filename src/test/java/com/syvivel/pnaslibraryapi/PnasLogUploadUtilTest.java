package com.syvivel.pnaslibraryapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import app.settings.ManageUtil;
import app.settings.PreferencesData;
import app.settings.UserData;
import app.util2.CrashHandler;

import com.syvivel.service.ZenlavioService;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import standin.HttpStandInServer;

/**
 * The server's "upload your logs" command as the program takes it: the stack hands it to the SDK's
 * listener, which (log upload allowed) stops logging, zips the text and crash logs and uploads
 * the zips to the URL the command names, the loopback stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PnasLogUploadUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpStandInServer server;
    /**
     * The service is assigned inside the test, and tearDown uses it to stop the stack and the
     * loggers.
     */
    private ZenlavioService service;
    private int port;

    @Before
    public void setUp() throws Exception {
        server = new HttpStandInServer(tmp.getRoot());
        port = server.start();
    }

    @After
    public void tearDown() {
        server.stop();
        PnasSDK.getInstance().destroy();
        // onDestroy's teardown without its System.exit, which would end the test JVM.
        service.pnasService.stopStackBusiness(service);
        service.destroyCommonPart();
        service.logcatManager.stopService();
        service.logCollector.stop();
    }

    /**
     * Polls every 20 ms for up to 20 s. Each round idles the main looper, so work posted to the
     * main thread can run between checks. fail ends the wait by throwing.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Concatenates the UTF-8 text of every entry in the zip. The callers only check substrings, so
     * entry order does not matter.
     */
    private static String unzip(File zip) throws Exception {
        StringBuilder text = new StringBuilder();
        try (ZipFile zf = new ZipFile(zip)) {
            Enumeration<? extends ZipEntry> entries = zf.entries();
            while (entries.hasMoreElements()) {
                try (InputStream in = zf.getInputStream(entries.nextElement())) {
                    text.append(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            }
        }
        return text.toString();
    }

    @Test
    public void theServersCommandZipsTheLogsAndUploadsThem() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The account number; both zip names checked below must start with it.
        UserData.setUdn("1001");
        // the user has allowed the server to collect logs
        PnasConfigUtil.getInstance().setLogUploadSwitch(true);
        // Logging is on at the start so the test can see the command turn it off.
        PreferencesData.getInstance().setBoolean("debug_logcat", true);
        // The storage state is set to mounted before any log directory is used.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // what the app's log writers left: the logcat text and a crash report
        File offline = ManageUtil.getOfflineLogDir(app);
        // One logcat line in the offline log folder must appear in the log zip.
        Files.write(new File(offline, "pnas_1.log").toPath(), "D/pnas_Sip: registered\n".getBytes(StandardCharsets.UTF_8));
        // The crash handler writes a report whose message must appear in the crash zip.
        CrashHandler.getInstance().writeCrashLog(new IllegalStateException("boom in the audio thread"));

        // the stack and the SDK joined as at the program's start
        service = Robolectric.buildService(ZenlavioService.class).create().get();
        // Any bindService to ZenlavioService is answered with this service's binder, so
        // PnasSDK.init connects to the instance built here.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ZenlavioService.class), service.onBind(new Intent()));
        PnasSDK.getInstance().init(app);
        // The upload command is sent only after init completes, so the SDK's listener is in place
        // to receive it.
        waitFor(() -> PnasSDK.getInstance().isInit());

        // the server's command, as the stack reports it
        service.setUploadLogSetting(2, "http://127.0.0.1:" + port + "/logupload", "token-1");
        File held = new File(tmp.getRoot(), "uploads/1001");
        File uploaded = ManageUtil.getUploadedLogDir(app);
        waitFor(() -> held.isDirectory() && held.list().length == 2 && uploaded.list().length == 0);

        List<String> names = new ArrayList<>(Arrays.asList(held.list()));
        // Natural order: with the same prefix and timestamp, _crash sorts before _log because c
        // comes before l.
        names.sort(null);
        // The expected name is the account, an 8-digit date, a 6-digit time and the kind of log,
        // each separated by an underscore.
        assertTrue(names.get(0), names.get(0).matches("1001_\\d{8}_\\d{6}_crash\\.zip"));
        assertTrue(names.get(1), names.get(1).matches("1001_\\d{8}_\\d{6}_log\\.zip"));
        assertTrue(unzip(new File(held, names.get(0))).contains("boom in the audio thread"));
        assertTrue(unzip(new File(held, names.get(1))).contains("D/pnas_Sip: registered"));
        // the sources are cleared, and logging is off again
        assertEquals(0, offline.list().length);
        assertEquals(0, ManageUtil.getCrashLogDir(app).list().length);
        // The command leaves the debug_logcat preference off once the upload is done.
        assertFalse(PreferencesData.getInstance().getBoolean("debug_logcat"));
    }
}
