/*
 * Logs in through SplashRun, then plays the peer's side by hand. A TwoTerminals peer on the PNAS
 * server sends a picture message request to the account, receives the upload grant, and posts the
 * bytes over HTTPS to the file server with that grant. The test then waits for the picture in the
 * conversation with 1002, asks PnasMessageUtil to download it, and compares the decrypted file
 * with the uploaded bytes. Registration is awaited before the peer is created, so the account can
 * receive the relay.
 */
package com.dradarex.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import app.contact.DbBusiness;
import app.im.media.TwoTerminals;

import com.dradarex.StartWalk;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.pnas.message.tlv.msg.MessageRequest;
import com.syvivel.pnas.message.tlv.msg.MessageResponse;
import com.syvivel.pnaslibraryapi.PnasMessageUtil;
import com.syvivel.service.RunningStack;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.net.ssl.HttpsURLConnection;

/**
 * A picture received after the start's login (StartWalk's account and stand-ins, the file server
 * on HTTPS): the peer's upload under the server's grant is relayed with its address on the file
 * server, and the program downloads it from there as the chat screen asks.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashReceivedPictureTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aPictureFromThePeerIsDownloadedOverHttps() throws Exception {
        String account = "1001@" + RunningStack.REALM;
        StartWalk.udn(folder.getRoot());
        try (SplashRun run = new SplashRun(folder.getRoot(), account)) {
            run.pnas.addUser(account, "secret");
            run.launch();
            SplashRun.await("the main screen", () -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
            SplashRun.await("the registration", () -> run.pnas.isRegistered(account));
            TwoTerminals peer = new TwoTerminals(run.pnas);

            MessageRequest picture = new MessageRequest(1);
            picture.setCalledUid(account);
            picture.setMessageContainerType((byte) -16);
            picture.setMessageSqNumber((byte) 1);
            peer.send(picture);
            // The server answers the sender with a MessageResponse whose grant authorises the
            // upload below.
            String grant = peer.peerGets(MessageResponse.class).getAuthorizationGrantInformation();
            byte[] bytes = "dock.png's bytes".getBytes(StandardCharsets.UTF_8);
            // The file server shares the HTTP server's port and speaks HTTPS, as SplashRun set it
            // up.
            HttpsURLConnection upload = (HttpsURLConnection) new URL("https://127.0.0.1:" + run.contactsPort + "/dock.png").openConnection();
            upload.setRequestMethod("POST");
            upload.setDoOutput(true);
            upload.setRequestProperty("Origin-FileName", "dock.png");
            // Upload-Length is set to the exact length of the body written below.
            upload.setRequestProperty("Upload-Length", String.valueOf(bytes.length));
            upload.setRequestProperty("x-Authgrant", grant);
            try (OutputStream out = upload.getOutputStream()) {
                out.write(bytes);
            }
            // SplashRun forwards uploads to pnas.mediaUploaded, so a 200 here is what sets off the
            // relay to the account.
            assertEquals(200, upload.getResponseCode());

            ZenlavioMessage[] row = new ZenlavioMessage[1];
            // The conversation is looked up by peer 1002 and the account. row carries the message
            // out of the lambda for the checks that follow.
            SplashRun.await("the received picture", () -> (row[0] = DbBusiness.getInstance().getLatestMessageInConversation(
                    DbBusiness.getInstance().getConversationId("1002", account, false))) != null);
            assertEquals(3, row[0].getBodyType());
            assertTrue(PnasMessageUtil.getInstance().downloadMediaMessage(0, row[0].getId()));
            // Polls the stored record until its status becomes 202, as the download proceeds in
            // the background.
            SplashRun.await("the download", () -> PnasMessageUtil.getInstance().getMessageDbRecode(row[0].getId()).getStatus() == 202);
            assertTrue(run.contacts.requests.contains("GET /dock.png"));
            // The decrypted file must hold exactly the bytes the peer uploaded.
            assertArrayEquals(bytes, Files.readAllBytes(new File(
                    PnasMessageUtil.getInstance().getMessageDbRecode(row[0].getId()).getFilePathDecrypt()).toPath()));
            peer.close();
        }
    }
}
