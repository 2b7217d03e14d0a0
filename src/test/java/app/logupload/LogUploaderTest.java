/*
 * Runs LogUploader against a local HTTP server that is started on a fresh folder before each test
 * and stopped after it. upload starts a run and loops until the uploader's handler thread is gone,
 * moving Robolectric's clock as it sleeps so the uploader's delayed retry comes due. The tests
 * cover a three-part upload of a zip just over 5 MiB, a retry once the server is back on the same
 * port, a 404 from a server without the upload path, and a run whose first zip is missing.
 */
package app.logupload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.settings.UserData;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import standin.HttpStandInServer;
import stubserver.pnas.DmsStubServer;

/**
 * The log upload's rules against the loopback stand-in: a zip larger than one part goes in 2 MiB
 * parts that the server puts together (and checks by MD5), a server that is down for a moment gets
 * the part again, and one that refuses the upload ends the run with the zips kept.
 */
@RunWith(RobolectricTestRunner.class)
public class LogUploaderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpStandInServer server;
    /**
     * Kept so the restarted server can listen on the port the uploader was already given.
     */
    private int port;

    @Before
    public void setUp() throws Exception {
        UserData.setUdn("1001");
        server = new HttpStandInServer(tmp.newFolder("server"));
        port = server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private File zip(String name, int size) throws Exception {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            // A varying byte pattern means parts joined in the wrong order or a lost part change
            // the content; for example i = 1000 gives (byte) 7001 = 89.
            data[i] = (byte) (i * 7 + i / 1000);
        }
        File f = new File(tmp.getRoot(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    private static void upload(String url, List<String> files) throws InterruptedException {
        LogUploader uploader = new LogUploader();
        uploader.startUpload(url, "token-1", files);
        long end = System.currentTimeMillis() + 30000;
        // the uploader's thread ends when the run completes or fails
        while (uploader.handlerThread != null) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            // the uploader's retry waits on its looper for the host's clock, which moves with real time
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
        }
    }

    @Test
    public void aLargeZipGoesInPartsThatTheServerPutsTogether() throws Exception {
        // 5 MiB plus 1000 bytes in 2 MiB parts makes two full parts and a third of 1 MiB plus 1000
        // bytes, hence three requests.
        File big = zip("1001_20261214_190000_log.zip", 5 * 1024 * 1024 + 1000);
        byte[] content = Files.readAllBytes(big.toPath());

        upload("http://127.0.0.1:" + port + "/logupload", Collections.singletonList(big.getPath()));

        assertEquals(3, server.requests.size());
        assertArrayEquals(content, Files.readAllBytes(server.uploaded("1001", big.getName()).toPath()));
        // The local zip is deleted once its upload has gone through.
        assertFalse(big.exists());
    }

    @Test
    public void aServerDownForAMomentGetsThePartAgainAndARefusalKeepsTheZips() throws Exception {
        File first = zip("1001_20261214_190000_crash.zip", 4000);
        byte[] content = Files.readAllBytes(first.toPath());
        // The restart after 500 ms falls well inside the two-second retry delay, so the retry
        // finds the server up.
        server.stop();
        Thread restart = new Thread(() -> {
            try {
                Thread.sleep(500);
                server.start(port);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        restart.start();
        // the first try finds no server; the retry two seconds later gets through
        upload("http://127.0.0.1:" + port + "/logupload", Collections.singletonList(first.getPath()));
        // join makes sure the restart thread has ended before the uploaded file is read.
        restart.join();
        assertArrayEquals(content, Files.readAllBytes(server.uploaded("1001", first.getName()).toPath()));
        assertFalse(first.exists());

        // a server that takes no log uploads answers 404: the run ends and the zips stay
        DmsStubServer other = new DmsStubServer("127.0.0.1:5060");
        other.start();
        try {
            File a = zip("1001_20261214_190100_log.zip", 3000);
            File b = zip("1001_20261214_190100_crash.zip", 3000);
            // The URL uses getPort, so it points at whatever port the second server actually
            // listens on.
            upload("http://127.0.0.1:" + other.getPort() + "/logupload", List.of(a.getPath(), b.getPath()));
            // Neither zip is removed, not even the one tried first.
            assertTrue(a.exists());
            assertTrue(b.exists());
        } finally {
            other.stop();
        }
    }

    @Test
    public void aZipGoneBeforeItsTurnEndsTheRunAndTheOthersStay() throws Exception {
        File kept = zip("1001_20261214_190200_log.zip", 3000);
        upload("http://127.0.0.1:" + port + "/logupload",
                List.of(new File(tmp.getRoot(), "1001_20261214_190200_crash.zip").getPath(), kept.getPath()));
        // The zip after the missing one is not uploaded, so it is still on disk.
        assertTrue(kept.exists());
    }
}
