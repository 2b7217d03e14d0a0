/*
 * Drives DownloadHelper against an HttpStandInServer that serves files from the temporary folder's
 * root, while the helper writes into a separate version folder. Each outcome reaches the test
 * through the FileStore callback, which puts it on a queue that the tests poll with a timeout. The
 * server's cutAfter field breaks a response off after that many bytes, and its requests list
 * records every request line. Tests can therefore check both the bytes saved and how many requests
 * were made.
 */
package app.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.HttpStandInServer;

/**
 * The update package download's rules against the loopback stand-in: a dropped transfer resumes
 * from the bytes on disk, a package that changes on the server midway is reported as changed, and a
 * package that fails its MD5 or is missing is not kept.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadHelperTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Filled from the helper's callback and drained by the test thread; the blocking queue lets
     * each test wait for a result with poll instead of sleeping.
     */
    private final BlockingQueue<Integer> results = new LinkedBlockingQueue<>();
    private HttpStandInServer server;
    private int port;
    private File served;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // The server reads request paths under the root's files folder, so a request for
        // /MPTTVS/APP/name is served from files/MPTTVS/APP/name.
        File files = new File(tmp.getRoot(), "files/MPTTVS/APP");
        files.mkdirs();
        served = new File(files, "hytalk-2.apk");
        // Kept apart from the served tree so that a saved package is never mistaken for the
        // server's copy.
        dir = tmp.newFolder("version");
        server = new HttpStandInServer(tmp.getRoot());
        port = server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Makes 204800 repeatable bytes from a seed; seeds 31 and 17 give different contents and so
     * different MD5 sums. At index 13 with seed 31 the value is 403 + 1 = 404, stored as the byte
     * 0x94.
     */
    private static byte[] bytes(int seed) {
        byte[] data = new byte[200 * 1024];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * seed + i / 13);
        }
        return data;
    }

    private static String md5(byte[] data) throws Exception {
        // Signum 1 keeps the BigInteger positive, and %032x puts back the leading zeros a
        // BigInteger drops, giving 32 lowercase hex digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }

    /**
     * Starts a download of name into dir and hands back the helper; results come only through
     * onResult, and progress is ignored.
     */
    private DownloadHelper download(String name, String md5) {
        DownloadHelper.AudioNegoParam info = new DownloadHelper.AudioNegoParam();
        info.url = "http://127.0.0.1:" + port + "/MPTTVS/APP/" + name;
        info.md5 = md5;
        info.dir = dir.getAbsolutePath();
        info.name = name;
        DownloadHelper helper = new DownloadHelper(null, info, new DownloadHelper.FileStore() {
            @Override
            public void onProgress(double percent) {
            }

            @Override
            public void onResult(int result) {
                results.add(result);
            }
        });
        helper.start();
        return helper;
    }

    @Test
    public void aDroppedTransferResumesFromTheBytesOnDisk() throws Exception {
        byte[] apk = bytes(31);
        Files.write(served.toPath(), apk);
        // After 70000 of the 204800 bytes the first response breaks off, leaving a partial file
        // for the resume to continue.
        server.cutAfter = 70000;

        download("hytalk-2.apk", md5(apk));

        assertEquals(Integer.valueOf(0), results.poll(20, TimeUnit.SECONDS));
        // a second request fetched only the rest; had it started over, the file would fail its MD5
        assertEquals(2, server.requests.size());
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "hytalk-2.apk").toPath()));
        // No leftover .tmp file may remain next to the finished package.
        assertFalse(new File(dir, "hytalk-2.apk.tmp").exists());
    }

    @Test
    public void aPackageReplacedOnTheServerMidwayIsReportedAsChanged() throws Exception {
        byte[] apk = bytes(31);
        Files.write(served.toPath(), apk);
        server.cutAfter = 70000;

        DownloadHelper helper = download("hytalk-2.apk", md5(apk));
        // The ten-second cap keeps the loop from hanging if the cut never happens.
        long end = System.currentTimeMillis() + 10000;
        // until the first answer has read the file and broken off (the stand-in then clears cutAfter)
        while (server.cutAfter >= 0 && System.currentTimeMillis() < end) {
            Thread.sleep(5);
        }
        // the resume waits a second after the drop; the server's copy changes meanwhile
        Files.write(served.toPath(), bytes(17));

        // 2: changed; the next start begins anew
        assertEquals(Integer.valueOf(2), results.poll(20, TimeUnit.SECONDS));
        assertEquals(5, helper.getState());
        assertFalse(new File(dir, "hytalk-2.apk").exists());
    }

    @Test
    public void aPackageFailingItsMd5OrMissingIsNotKept() throws Exception {
        // The server holds seed-31 bytes while the expected MD5 below is that of seed 17.
        Files.write(served.toPath(), bytes(31));

        // 1: MD5 mismatch; the partial file is not taken for the package
        DownloadHelper helper = download("hytalk-2.apk", md5(bytes(17)));
        assertEquals(Integer.valueOf(1), results.poll(20, TimeUnit.SECONDS));
        assertEquals(3, helper.getState());
        assertFalse(new File(dir, "hytalk-2.apk").exists());

        // -1: HTTP 404, not retried
        download("hytalk-3.apk", null);
        assertEquals(Integer.valueOf(-1), results.poll(20, TimeUnit.SECONDS));
        assertFalse(new File(dir, "hytalk-3.apk").exists());
        assertTrue(server.requests.contains("GET /MPTTVS/APP/hytalk-3.apk"));
        // Two requests in all, one per name, so neither the mismatch nor the 404 led to another
        // request.
        assertEquals(2, server.requests.size());
    }

    @Test
    public void aStartAfterAnMd5MismatchFetchesThePackageAgain() throws Exception {
        byte[] apk = bytes(31);
        // Serves seed-17 bytes against the MD5 of seed 31, so the first run must end in a
        // mismatch.
        Files.write(served.toPath(), bytes(17));
        DownloadHelper helper = download("hytalk-2.apk", md5(apk));
        assertEquals(Integer.valueOf(1), results.poll(20, TimeUnit.SECONDS));

        // the server's package is put right and the download is started again
        Files.write(served.toPath(), apk);
        // The same helper is started again; result 0 and matching bytes show that the new start
        // does not build on the rejected file.
        helper.start();
        assertEquals(Integer.valueOf(0), results.poll(20, TimeUnit.SECONDS));
        assertArrayEquals(apk, Files.readAllBytes(new File(dir, "hytalk-2.apk").toPath()));
    }
}
