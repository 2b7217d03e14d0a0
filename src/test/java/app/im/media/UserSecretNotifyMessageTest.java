/*
 * Runs a key announcement from server push to stored key. A local key server gets version 7 for
 * user 1001, the client's kms_server setting points at it, and a UserSecretNotifyRequest naming
 * version 7 is pushed. The test expects the client's answer for 1001, waits until KmsHelper
 * reports 7 as current, and compares the stored key with the server's. tearDown stops the
 * terminals, the key server and the presence server.
 */
package app.im.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.kms.KmsDataDb;
import app.kms.KmsHelper;
import app.settings.SettingData;

import com.syvivel.pnas.message.tlv.msg.UserSecretNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.UserSecretNotifyResponse;
import com.syvivel.service.RunningStack;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import kms.standin.KmsServerStandIn;
import standin.HttpStandInServer;

/** The server's notice of a new end-to-end key: the client fetches the key and takes it. */
@RunWith(RobolectricTestRunner.class)
public class UserSecretNotifyMessageTest {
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
    public void anAnnouncedKeyVersionIsFetchedStoredAndTaken() throws Exception {
        KmsServerStandIn.trustOnThisHost();
        String kmsServer = kms.start();
        // The presence server serves from a fresh temporary folder, which the TemporaryFolder rule
        // removes after the test.
        presence = new HttpStandInServer(tmp.newFolder());
        terminals = new TwoTerminals("1001", 0, presence.start());
        // the key server the operator set for this user (a user configuration names it), once the
        // registration, whose accept names none here, is taken
        SettingData.setString("kms_server", kmsServer);
        kms.newVersion("1001", 7, 32);

        // each version goes as two bytes of number and one of status
        UserSecretNotifyRequest notice = new UserSecretNotifyRequest(0);
        notice.setSubscriberUid("1001");
        // Traced: chars 0 and 7 are the two number bytes of version 7, matching the version
        // created on the key server above, and 1 is the status byte.
        notice.setEKeyVersionList(Collections.singletonList(new String(new char[] {0, 7, 1})));
        notice.setEncryptKeyOperate((byte) 1);
        terminals.pnas.push("1001", notice);

        UserSecretNotifyResponse answer = terminals.pnas.await(UserSecretNotifyResponse.class, 5000);
        assertNotNull(answer);
        assertEquals("1001", answer.getSubscriberUid());
        // The answer can come back before the key fetch ends, so the test waits on RunningStack
        // instead of checking the version at once.
        RunningStack.await(() -> KmsHelper.getInstance().getCurrentVersion() == 7);
        // Matching the server's content shows the key came from the server named in kms_server.
        assertEquals(kms.content("1001", 7), KmsDataDb.getKmsContent("1001", 7));
    }
}
