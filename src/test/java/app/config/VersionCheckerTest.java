/*
 * Drives the splash's version check end to end over loopback. setUp puts the test Application into
 * the PnasApplicationUtil singleton, serves a temporary folder over HTTP, and starts a DMS stub
 * whose profile names that HTTP server as the version server. check asks the splash's
 * VersionChecker about user 1001 and records each callback result; publish writes the APK and
 * versioninfo.xml the server hands out. waitFor pumps the main looper until a condition holds, and
 * tearDown releases the checker and stops both servers so no listener or socket outlives a test.
 */
package app.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import app.settings.ManageUtil;
import app.download.VersionUpdater;

import com.dradarex.ui.SplashActivity;
import com.hytalkpro.my.R;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import standin.HttpStandInServer;
import stubserver.pnas.DmsStubServer;

/**
 * The splash's version check as the program runs it: the DMS profile names the version server
 * (the loopback stand-in), the check reads its version info, a newer version is downloaded once
 * the user agrees and handed to the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Callbacks may arrive on a worker thread while waitFor reads the list on the test thread,
     * hence a copy-on-write list.
     */
    private final List<Integer> results = new CopyOnWriteArrayList<>();
    private HttpStandInServer server;
    private DmsStubServer dms;
    private SplashActivity splash;
    private VersionChecker checker;
    private File mpttvs;
    private int localVersion;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a new process for each test: the app's singletons start anew
        Field application = PnasApplicationUtil.class.getDeclaredField("application");
        application.setAccessible(true);
        application.set(PnasApplicationUtil.getInstance(), app);
        // Clearing the static instance makes the check build a fresh VersionUpdater rather than
        // reuse one from an earlier test.
        VersionUpdater.instance = null;
        // The installed versionCode; publish posts either this version plus one or the same
        // version.
        localVersion = ManageUtil.getPackageInfo2(app).versionCode;
        // The request log shows that requests for /MPTTVS/... are answered from files/MPTTVS under
        // the temporary root.
        mpttvs = new File(tmp.getRoot(), "files/MPTTVS");
        new File(mpttvs, "APP").mkdirs();
        server = new HttpStandInServer(tmp.getRoot());
        int port = server.start();
        // The stub knows only user 1001. versionServer is set before start, so the profile it
        // serves names the HTTP server's port.
        dms = new DmsStubServer("127.0.0.1:5060").addUser("1001");
        dms.versionServer = "127.0.0.1:" + port;
        dms.start();
        // setup runs the activity through create, start and resume, after which updateChecker
        // holds the checker the tests use.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        checker = splash.updateChecker;
        // the splash's own start (its permission request) is not what these tests look at
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        checker.release();
        // The splash registered itself on the default EventBus; unregistering it keeps it from
        // receiving events meant for the next test.
        EventBus.getDefault().unregister(splash);
        server.stop();
        dms.stop();
    }

    private byte[] publish(int version, String name) throws Exception {
        // 300 KiB of bytes that depend only on the index, so every run gets the same content and
        // MD5. For example, i=7 gives 7*31 + 7/7 = 218, stored as the byte -38.
        byte[] apk = new byte[300 * 1024];
        for (int i = 0; i < apk.length; i++) {
            apk[i] = (byte) (i * 31 + i / 7);
        }
        Files.write(new File(mpttvs, "APP/" + name).toPath(), apk);
        // Signum 1 reads the digest as unsigned, and %032x restores leading zeros the hex form
        // would drop, giving 32 hex digits.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(apk)));
        // apksize is the real length, 307200, and mandatory-update is false, so the check offers
        // the update and waits for the user.
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><versioninfo><version>" + version
                + "</version><versionname>" + name + "</versionname><md5>" + md5 + "</md5><apksize>" + apk.length
                + "</apksize><mandatory-update>false</mandatory-update><log>fixes</log></versioninfo>";
        Files.write(new File(mpttvs, "versioninfo.xml").toPath(), xml.getBytes(StandardCharsets.UTF_8));
        return apk;
    }

    private void check() {
        checker.checkVersionByUdn("127.0.0.1:" + dms.getPort(), "", "1001", splash.new VersionCheckCallback() {
            @Override
            public void onDownloadResult(int result, boolean isForceUpdate) {
                results.add(result);
            }
        });
    }

    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives up after 20 s and fails with the results and requests seen so far.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out " + results + " " + server.requests);
            }
            // Dialogs and callbacks are posted to the main looper, which Robolectric runs only
            // when idled; the short sleep lets the background download threads make progress.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aNewerVersionIsDownloadedWhenTheUserAgreesAndHandedToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The test expects the installer to be started, so the shadow package manager reports that
        // the app may request package installs.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        byte[] apk = publish(localVersion + 1, "hytalk-2.apk");

        check();
        // Waits for the offer dialog, then presses its confirm button as a user agreeing would.
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.btn_comfirm).performClick();
        waitFor(() -> !results.isEmpty());

        // After the user agrees, the callback reports 6 exactly once, and the saved file must
        // equal the published bytes.
        assertEquals(List.of(6), results);
        File saved = new File(ManageUtil.getVersionDir(app), "hytalk-2.apk");
        assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
        assertTrue(server.requests.contains("GET /MPTTVS/versioninfo.xml"));
        assertTrue(server.requests.contains("GET /MPTTVS/APP/hytalk-2.apk"));
        // The installer is started with a content URI from the app's file provider and a read
        // grant on it, so it can open the APK.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.dradarex.version.fileProvider.micro", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void theSameVersionOffersNothingAndDropsAnOldDownload() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The published version equals the installed one; old stands for a leftover download in
        // the version directory.
        publish(localVersion, "hytalk-1.apk");
        File old = new File(ManageUtil.getVersionDir(app), "hytalk-1.apk");
        Files.write(old.toPath(), new byte[]{1, 2, 3});

        check();
        waitFor(() -> !results.isEmpty());

        // 1: no update, the login goes on
        assertEquals(List.of(1), results);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(old.exists());
        // Only the version info is fetched, never an APK.
        assertEquals(List.of("GET /MPTTVS/versioninfo.xml"), server.requests);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aVersionServerThatFailsLetsTheLoginGoOnAndAFailedProfileRetries() throws Exception {
        // no version info on the server: HTTP 404
        check();
        waitFor(() -> !results.isEmpty());
        // A 404 still ends the check with a result instead of leaving it waiting.
        assertEquals(List.of(0), results);

        // the version server is down
        server.stop();
        results.clear();
        check();
        waitFor(() -> !results.isEmpty());
        // A refused connection gives 0 as well.
        assertEquals(List.of(0), results);

        // the DMS does not know the user: -1, the splash tries again later
        results.clear();
        // User 1999 is unknown to the DMS stub, so no version server is learned and no offer
        // dialog appears.
        checker.checkVersionByUdn("127.0.0.1:" + dms.getPort(), "", "1999", splash.new VersionCheckCallback() {
            @Override
            public void onDownloadResult(int result, boolean isForceUpdate) {
                results.add(result);
            }
        });
        waitFor(() -> !results.isEmpty());
        assertEquals(List.of(-1), results);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
