package app.im.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvivel.pnas.message.tlv.msg.MessageRequest;
import com.syvivel.pnaslibraryapi.PnasMessageUtil;
import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.HttpStandInServer;

/**
 * A file message end to end: the server grants the upload, the file goes up by HTTP to the file
 * server that the registration named, and the peer gets the message naming the file.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaUploadTest {
    private TwoTerminals terminals;
    private HttpStandInServer files;

    @After
    public void tearDown() {
        files.stop();
        terminals.close();
    }

    @Test
    public void aFileGoesUpToTheFileServerAndThePeerGetsItsAddress() throws Exception {
        files = new HttpStandInServer(Files.createTempDirectory("frs").toFile());
        int port = files.start();
        terminals = new TwoTerminals("1001", port);
        files.onMediaUploaded = terminals.pnas::mediaUploaded;

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.txt");
        Files.write(file.toPath(), "shift report".getBytes());
        long id = PnasMessageUtil.getInstance().sendImMessage("1002", file.getAbsolutePath(), false);

        MessageRequest relayed = terminals.peerGets(MessageRequest.class);
        assertEquals(Byte.valueOf((byte) -13), relayed.getMessageContainerType());
        assertEquals("1001", relayed.getCallingUid());
        assertEquals("report.txt", relayed.getFileName());
        assertEquals("http://127.0.0.1:" + port + "/report.txt", relayed.getOriginalUrl());
        assertTrue(files.requests.contains("POST /report.txt"));
        assertEquals("shift report", new String(Files.readAllBytes(files.uploaded("unknown", "report.txt").toPath())));
        // The row's status reaches 200 asynchronously, so the server and grant fields are read
        // only after that wait; the stored grant must equal the one the peer received.
        RunningStack.await(() -> TwoTerminals.row(id).getStatus() == 200);
        assertEquals("127.0.0.1:" + port, TwoTerminals.row(id).getImServer());
        assertEquals(relayed.getAuthorizationGrantInformation(), TwoTerminals.row(id).getImAuthGrantMt());
    }
}
