/*
 * Pushes two log notices to user 1001 through the PNAS side of TwoTerminals: one asks for an
 * upload to an HttpStandInServer, and the other turns logging on. For each notice the app's
 * NotifyResponse is awaited first, because the effects follow later and are polled with
 * RunningStack.await. The upload starts from a log in the offline log folder, becomes a zip in the
 * outgoing folder, and reaches the server, after which the outgoing copy is removed.
 */
package app.im.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.settings.ManageUtil;
import app.settings.PreferencesData;

import com.syvivel.pnas.message.tlv.msg.NotifyResponse;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import standin.HttpStandInServer;
import stubserver.pnas.LogNotice;

/** The server's log notice: the app answers it and sends its logs up to the log server named. */
@RunWith(RobolectricTestRunner.class)
public class LogNotifyMessageTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpStandInServer logServer;
    private TwoTerminals terminals;

    @After
    public void tearDown() {
        terminals.close();
        logServer.stop();
    }

    @Test
    public void anUploadNoticeSendsTheZippedLogsToTheServerNamed() throws Exception {
        logServer = new HttpStandInServer(tmp.newFolder());
        int port = logServer.start();
        terminals = new TwoTerminals();
        // the user lets the server fetch the logs (else the main screen asks first)
        PnasConfigUtil.getInstance().setLogUploadSwitch(true);
        File offline = ManageUtil.getOfflineLogDir(RuntimeEnvironment.getApplication());
        Files.write(new File(offline, "app.log").toPath(), "a line of the log".getBytes(StandardCharsets.UTF_8));

        // The notice carries the upload URL and a token; encode is passed as a method reference,
        // so push does the encoding.
        terminals.pnas.push("1001", new LogNotice(2).upload("http://127.0.0.1:" + port + "/logupload", "tok-1")::encode);

        NotifyResponse answer = terminals.pnas.await(NotifyResponse.class, 5000);
        assertNotNull(answer);
        assertEquals(Byte.valueOf((byte) 0), answer.getCause());
        // the zip is on the server and the app has let go of its copy
        File uploads = logServer.uploaded("1001", "x").getParentFile();
        File outgoing = ManageUtil.getUploadedLogDir(RuntimeEnvironment.getApplication());
        // Both conditions sit in one wait, because the zip reaching the server and the outgoing
        // copy being deleted happen at different moments.
        RunningStack.await(() -> zips(uploads).size() == 1 && zips(outgoing).isEmpty());
        String name = zips(uploads).get(0);
        // The name must start with the user number and end with _log.zip; the part in between is
        // not checked.
        assertTrue(name, name.startsWith("1001_") && name.endsWith("_log.zip"));
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(new File(uploads, name))) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                entries.add(e.getName());
            }
        }
        // Entries may lie under folders inside the zip, so only the suffix app.log is matched.
        assertTrue(entries.toString(), entries.stream().anyMatch(e -> e.endsWith("app.log")));

        // logging on at level 5, text logs, for two hours
        long now = System.currentTimeMillis();
        terminals.pnas.push("1001", new LogNotice(1).level(5, 1, 2)::encode);
        assertNotNull(terminals.pnas.await(NotifyResponse.class, 5000));
        RunningStack.await(() -> PnasConfigUtil.getInstance().getLogLevel() == 5);
        assertTrue(PreferencesData.getInstance().getBoolean("debug_logcat"));
        long until = PreferencesData.getInstance().getLong("debug_logcat_open_timeout");
        // The switch-off time must be now plus two hours, 7,200,000 ms, with up to a minute
        // allowed for handling the notice.
        assertTrue(until >= now + 2 * 3600_000L && until < now + 2 * 3600_000L + 60_000L);
    }

    /**
     * Gives an empty list when the folder is missing or can't be listed, since File.list then
     * returns null, so the await above keeps polling until the folder exists.
     */
    private static List<String> zips(File dir) {
        String[] names = dir.list();
        return names == null ? Collections.emptyList() : List.of(names);
    }
}
