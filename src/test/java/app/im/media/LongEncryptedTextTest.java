/*
 * Starts a local KMS server, a local presence HTTP server and two terminals. A key notice is then
 * pushed so that client 1001 takes up key version 7. A long text is sent as two parts, each
 * encrypted on its own, and the test checks that the message shown from 1002 is the joined
 * plaintext.
 */
package app.im.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.kms.EncryptedMessage;
import app.kms.KmsHelper;
import app.settings.SettingData;

import com.syvivel.pnas.message.tlv.msg.MessageRequest;
import com.syvivel.pnas.message.tlv.msg.UserSecretNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.help.EKeyVersionHelp;
import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import kms.standin.KmsServerStandIn;
import standin.HttpStandInServer;

/** An end-to-end encrypted long text that comes in several parts, each enciphered on its own. */
@RunWith(RobolectricTestRunner.class)
public class LongEncryptedTextTest {
    private final KmsServerStandIn kms = new KmsServerStandIn();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private HttpStandInServer presence;
    private TwoTerminals terminals;

    @After
    public void tearDown() {
        terminals.close();
        kms.stop();
        presence.stop();
    }

    @Test
    public void theEncryptedPartsOfALongTextAreJoinedAsText() throws Exception {
        KmsServerStandIn.trustOnThisHost();
        String kmsServer = kms.start();
        presence = new HttpStandInServer(tmp.newFolder());
        terminals = new TwoTerminals("1001", 0, presence.start());
        // The client reads the KMS address from the kms_server setting, so the setting is written
        // before the notice that makes the client fetch a key.
        SettingData.setString("kms_server", kmsServer);
        // Creates key version 7 for user 1001 on the KMS server, so the pushed notice has a key to
        // refer to.
        kms.newVersion("1001", 7, 32);
        UserSecretNotifyRequest notice = new UserSecretNotifyRequest(0);
        notice.setSubscriberUid("1001");
        notice.setEKeyVersionList(Collections.singletonList(new String(new char[] {0, 7, 1})));
        notice.setEncryptKeyOperate((byte) 1);
        terminals.pnas.push("1001", notice);
        // The current version changes on another thread, so the test polls until it reads 7.
        RunningStack.await(() -> KmsHelper.getInstance().getCurrentVersion() == 7);
        // the KMS thread hands the key to the media engine just after it names the version
        assertTrue(KmsHelper.getInstance().loadVersionForMsg(7));

        // 1002 holds the same key: each part enciphered under version 7, numbered 1 and 2 of 2
        String[] parts = {"the first part of a long text, ", "and the second part of it"};
        for (int i = 0; i < parts.length; i++) {
            EncryptedMessage cipher = KmsHelper.getInstance().encryptMsg(parts[i].getBytes(StandardCharsets.UTF_8));
            MessageRequest part = new MessageRequest(1);
            part.setCalledUid("1001");
            part.setMessageContainerType((byte) 0xF5);
            part.setCharset((byte) 0);
            part.setMessageSqNumber((byte) 3);
            // The high nibble holds the part count and the low nibble the part number: 2<<4|1
            // gives 0x21 for the first part, and 2<<4|2 gives 0x22 for the second.
            part.setLmessageDivideNumber((byte) (parts.length << 4 | (i + 1)));
            // The E2E key field is built from the version and key id that the cipher reports, so
            // the receiver can choose the key that deciphers this part.
            part.setE2eKey(EKeyVersionHelp.getE2EEKey(cipher.getVersion(), cipher.getKeyId()));
            part.setMessageContainer(cipher.getMsg());
            terminals.send(part);
            // Each part must be answered with 0 before the next one is sent.
            assertEquals(0, terminals.appAnswers());
        }

        RunningStack.await(() -> TwoTerminals.latestFrom("1002") != null);
        // The body is the two parts joined in their numbered order.
        assertEquals(parts[0] + parts[1], TwoTerminals.latestFrom("1002").getBody());
    }
}
