/*
 * Has the app send a file to peer 1002 and checks the offer the peer receives and the row stored
 * for it. Then the peer sends a voice message whose file is served by an HttpStandInServer, and
 * the test drives its download as the chat screen would. A last voice message, sent after media
 * messages are turned off, must be answered 113 and not stored.
 */
package app.im.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.syvivel.api.ZenlavioMessage;
import com.syvivel.pnas.message.tlv.msg.MessageRequest;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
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
 * File, image and voice messages: the request over PNAS on both sides, and the download of a
 * received one from the file server (the shared HTTP stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class MediaMessageSenderTest {
    private TwoTerminals terminals;
    private HttpStandInServer files;

    @After
    public void tearDown() {
        // The file server is only created partway through the test, so it may still be null if an
        // earlier step failed.
        if (files != null) {
            files.stop();
        }
        terminals.close();
    }

    /**
     * Builds a voice request to 1001 that carries only the URL and a grant; the file itself is
     * fetched from that URL later.
     */
    private void peerSendsVoice(String url) {
        MessageRequest voice = new MessageRequest(1);
        voice.setCalledUid("1001");
        voice.setMessageContainerType((byte) -15);
        voice.setMessageSqNumber((byte) 1);
        voice.setOriginalUrl(url);
        voice.setAuthorizationGrantInformation("grant-1");
        terminals.send(voice);
    }

    @Test
    public void aFileIsOfferedToThePeerAndAReceivedVoiceMessageIsDownloaded() throws Exception {
        terminals = new TwoTerminals();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "report.txt");
        Files.write(file.toPath(), "shift report".getBytes());
        long id = PnasMessageUtil.getInstance().sendImMessage("1002", file.getAbsolutePath(), false);
        assertEquals(6, TwoTerminals.row(id).getBodyType());
        MessageRequest offer = terminals.peerGets(MessageRequest.class);
        assertEquals(Byte.valueOf((byte) -13), offer.getMessageContainerType());
        assertEquals("1001", offer.getCallingUid());
        // the stand-in server grants no upload: the message ends unauthorized
        RunningStack.await(() -> TwoTerminals.row(id).getStatus() == ZenlavioMessage.ImStatusCode.IM_STATUS_SEND_UNAUTHORIZED);

        // Files lie under files/im in the new root, so the URL path /im/voice 1.amr reaches them.
        File root = Files.createTempDirectory("frs").toFile();
        new File(root, "files/im").mkdirs();
        Files.write(new File(root, "files/im/voice 1.amr").toPath(), "#!AMR voice".getBytes());
        files = new HttpStandInServer(root);
        // The URL keeps its raw space here; the app stores it with the space encoded as %20.
        String url = "http://127.0.0.1:" + files.start() + "/im/voice 1.amr";
        peerSendsVoice(url);
        assertEquals(0, terminals.appAnswers());
        ZenlavioMessage voice = TwoTerminals.latestFrom("1002");
        assertEquals(4, voice.getBodyType());
        // The name before download is the URL's last path segment, space included.
        assertEquals("voice 1.amr", voice.getImNameBeforeDownload());
        assertEquals(url.replace(" ", "%20"), voice.getImRemoteFilePath());
        assertEquals("grant-1", voice.getImAuthGrantMt());

        // as the chat screen does when the voice row is shown
        assertTrue(PnasMessageUtil.getInstance().downloadMediaMessage(0, voice.getId()));
        // Polls the stored row until its status is 202; the path from getFilePathDecrypt must then
        // hold the served bytes.
        RunningStack.await(() -> TwoTerminals.row(voice.getId()).getStatus() == 202);
        assertEquals("#!AMR voice", new String(Files.readAllBytes(
                new File(TwoTerminals.row(voice.getId()).getFilePathDecrypt()).toPath())));

        PnasConfigUtil.getInstance().setUseMediaSms(false);
        peerSendsVoice(url);
        // With media messages off, the same voice is answered 113 and no new row is stored, so the
        // latest message from 1002 is still the earlier voice.
        assertEquals(113, terminals.appAnswers());
        assertEquals(voice.getId(), TwoTerminals.latestFrom("1002").getId());
    }
}
