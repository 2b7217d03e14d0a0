/*
 * Runs KmsHelper against a local key server through its whole cycle. Setup starts the server and
 * points kms_server at it. It also sets code type 2 and the engine's E2EE config, fixes the user
 * id and clears the KmsHelper singleton. Each test adds key versions to the server, calls initKms,
 * and uses await to wait for the expected state and for KmsHelper's handler to go idle, so asserts
 * never race with work still queued there. The tests cover fetching and encrypting, a version not
 * yet known, a change of key server, and a server with no keys.
 */
package app.kms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.net.PnasUtil;
import app.settings.SettingData;
import app.settings.UserData;

import com.dradarex.media.api.impl.E2EEApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua.pjsua;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kms.standin.KmsServerStandIn;

/**
 * End-to-end keys: the client fetches its key versions from the key server (KmsBusiness over
 * HTTPS), stores them (KmsDataDb) and hands the newest to the media engine, which encrypts
 * messages with it.
 */
@RunWith(RobolectricTestRunner.class)
public class KmsHelperTest {
    /**
     * The same id names the server's versions, the stored rows and the request path checked below,
     * so all three must agree.
     */
    private static final String UDN = "1001@example";
    private final KmsServerStandIn server = new KmsServerStandIn();

    @Before
    public void keyServer() throws Exception {
        KmsServerStandIn.trustOnThisHost();
        SettingData.setString("kms_server", server.start());
        // the server's register accept chose AES-256 (code type 2), which the stack hands the engine
        SettingData.setInt("code_type", 2);
        new E2EEApi().sendE2eeConfig(4, 2);
        UserData.setUdn(UDN);
        KmsHelper.instance = null; // process-wide: each test starts as a new process
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Waits for the condition, then for the KMS thread to finish what it is handling. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 10 s; the condition is checked once more after the loop, so
        // a timeout fails with "timed out" rather than passing.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
        CountDownLatch idle = new CountDownLatch(1);
        // The handler runs its tasks in order, so the countDown runs only after every task queued
        // before it has finished.
        KmsHelper.getInstance().handler.post(idle::countDown);
        assertTrue("KMS thread busy", idle.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void keysAreFetchedStoredAndTheNewestEncryptsMessages() throws Exception {
        server.newVersion(UDN, 3, 32);
        server.newVersion(UDN, 5, 32);
        KmsHelper kms = KmsHelper.getInstance();

        kms.initKms();
        // Version 5 is the higher of the two created, so initKms is expected to make the newest
        // one current.
        await(() -> kms.getCurrentVersion() == 5);

        assertEquals(server.content(UDN, 5), KmsDataDb.getKmsContent(UDN, 5));
        assertEquals(server.content(UDN, 3), KmsDataDb.getKmsContent(UDN, 3));
        assertTrue(SettingData.getBooleanWithDefault("kmc_valid", false));
        assertEquals(1, new E2EEApi().isValidEptpd());
        assertTrue(server.requests.get(0).startsWith("GET /ekeyfile/users/" + UDN + "/index?mode=all"));

        EncryptedMessage msg = kms.encryptMsg("hello".getBytes(StandardCharsets.UTF_8));
        // Version and key id are both 5 because the current version's key does the encrypting.
        assertEquals(5, msg.getVersion());
        assertEquals(5, msg.getKeyId());
        // the body that is sent is the cipher text; the receiver opens it (TextMessageHandler)
        // with the version and key id that come with it, and gets the text's bytes as hex
        String body = new String(msg.getMsg(), StandardCharsets.UTF_8);
        assertFalse(body.isEmpty() || body.contains("hello"));
        assertEquals("hello", new String(PnasUtil.hexToBytes(kms.decryptMsg(msg.getMsg(), 5, 5)), StandardCharsets.UTF_8));

        // a received message of the older version: its key goes to the engine as well
        assertTrue(kms.loadVersionForMsg(3));
        // A key id of 3 for version 3 shows the engine now holds the older key alongside version
        // 5.
        assertEquals(3, pjsua.pnas_pjsua_get_keyid(3));
        // and a message does not open under another version's key
        String other = kms.decryptMsg(msg.getMsg(), 3, 3);
        // Either an empty result or text other than "hello" is accepted, since the wrong key may
        // fail or give other bytes.
        assertTrue(other.isEmpty() || !"hello".equals(new String(PnasUtil.hexToBytes(other), StandardCharsets.UTF_8)));
    }

    @Test
    public void aMessageOfAnUnknownVersionWaitsUntilTheServerAnnouncesIt() throws Exception {
        server.newVersion(UDN, 3, 32);
        KmsHelper kms = KmsHelper.getInstance();
        kms.initKms();
        await(() -> kms.getCurrentVersion() == 3);

        // A version neither stored nor on the server gives false and is queued in pendingVersions.
        assertFalse(kms.loadVersionForMsg(7));
        assertEquals(Collections.singletonList(7), kms.pendingVersions);

        server.newVersion(UDN, 7, 32);
        // Only the version is set on the announced bean; the key itself is fetched from the
        // server.
        EKeyBean announced = new EKeyBean();
        announced.setVersion(7);
        kms.notifyKmsUpdate(1, Collections.singletonList(announced));
        // Waiting for 7 in sentVersions, then for the handler to go idle, lets the current-version
        // and pending checks run after the whole update.
        await(() -> kms.sentVersions.contains(7));

        assertEquals(7, kms.getCurrentVersion());
        assertTrue(kms.pendingVersions.isEmpty());
        assertEquals(server.content(UDN, 7), KmsDataDb.getKmsContent(UDN, 7));
        // the client told the server which versions it held
        assertTrue(server.requests.get(server.requests.size() - 1).contains("<version>3</version>"));
    }

    @Test
    public void afterASwitchOfKeyServerTheNewServersKeyEncryptsEvenUnderAKnownVersion() throws Exception {
        server.newVersion(UDN, 5, 32);
        KmsHelper kms = KmsHelper.getInstance();
        kms.initKms();
        await(() -> kms.getCurrentVersion() == 5);

        KmsServerStandIn other = new KmsServerStandIn();
        other.newVersion(UDN, 5, 32);
        try {
            SettingData.setString("kms_server", other.start());
            // Setting kms_server_changed with the new address makes the second initKms fetch
            // version 5 again, though a version 5 is already stored.
            SettingData.setBoolean("kms_server_changed", true);
            kms.initKms();
            await(() -> kms.getCurrentVersion() == 5);

            // a receiver holding the new server's key of version 5 opens the message
            byte[] key = Base64.getDecoder().decode(other.content(UDN, 5));
            // This decryption gives "hello" only if the new server's key of version 5 was the one
            // used to encrypt.
            Cipher aes = Cipher.getInstance("AES/ECB/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            // The sent body is hex text, so it is turned into bytes before decryption.
            byte[] sent = PnasUtil.hexToBytes(new String(kms.encryptMsg("hello".getBytes(StandardCharsets.UTF_8)).getMsg(), StandardCharsets.UTF_8));
            assertEquals("hello", new String(aes.doFinal(sent), StandardCharsets.UTF_8));
        } finally {
            // The second server is stopped here even when an assert fails, since tearDown stops
            // only the first.
            other.stop();
        }
    }

    @Test
    public void withoutAKeyEncryptionIsOffAndWithoutAServerNothingIsAsked() throws Exception {
        KmsHelper kms = KmsHelper.getInstance();
        UserData.putBoolean("e2ee_needed", true);
        kms.initKms();
        // With no versions on the server, exactly one request is expected, the index lookup.
        await(() -> server.requests.size() == 1);
        // e2ee_needed, set true before initKms, is expected to be cleared once no key is found.
        await(() -> !UserData.getBoolean("e2ee_needed"));

        // -1 is the current version when no key was loaded, and encryptMsg then gives key id -1.
        assertEquals(-1, kms.getCurrentVersion());
        assertFalse(SettingData.getBooleanWithDefault("kmc_valid", true));
        assertEquals(-1, kms.encryptMsg("hello".getBytes(StandardCharsets.UTF_8)).getKeyId());

        SettingData.setString("kms_server", "");
        // An empty kms_server makes updateKms return -1 without a request, so the count stays at
        // 1.
        assertEquals(-1, kms.updateKms(0, 0, null, true));
        assertEquals(1, server.requests.size());
    }
}
