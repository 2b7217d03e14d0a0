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
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

import kms.standin.KmsServerStandIn;

/** The server's notice of a new end-to-end key: the client fetches the key and takes it. */
@RunWith(RobolectricTestRunner.class)
public class UserSecretNotifyMessageTest {
    private final KmsServerStandIn kms = new KmsServerStandIn();
    private TwoTerminals terminals;

    @After
    public void tearDown() {
        terminals.close();
        kms.stop();
    }

    @Test
    public void anAnnouncedKeyVersionIsFetchedStoredAndTaken() throws Exception {
        File store = new File(getClass().getResource(KmsServerStandIn.KEYSTORE).toURI());
        System.setProperty("javax.net.ssl.trustStore", store.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        System.setProperty("javax.net.ssl.trustStorePassword", KmsServerStandIn.PASSWORD);
        String kmsServer = kms.start();
        terminals = new TwoTerminals();
        // the key server the operator set for this user (a user configuration names it)
        SettingData.setString("kms_server", kmsServer);
        kms.newVersion("1001", 7, 32);

        // each version goes as two bytes of number and one of status
        UserSecretNotifyRequest notice = new UserSecretNotifyRequest(0);
        notice.setSubscriberUid("1001");
        notice.setEKeyVersionList(Collections.singletonList(new String(new char[] {0, 7, 1})));
        notice.setEncryptKeyOperate((byte) 1);
        terminals.pnas.push("1001", notice);

        UserSecretNotifyResponse answer = terminals.pnas.await(UserSecretNotifyResponse.class, 5000);
        assertNotNull(answer);
        assertEquals("1001", answer.getSubscriberUid());
        RunningStack.await(() -> KmsHelper.getInstance().getCurrentVersion() == 7);
        assertEquals(kms.content("1001", 7), KmsDataDb.getKmsContent("1001", 7));
    }
}
