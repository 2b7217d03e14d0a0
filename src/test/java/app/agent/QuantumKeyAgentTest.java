/*
 * Robolectric test that sets up a ready SIM, an issued SAF card and a secure-element applet that
 * accepts selection, then starts the running stack. The checks run in order: the agent and the
 * manager exist right after the start, the card's ICCID reaches the cache, and the key service is
 * marked invalid. An encryption request made from a worker thread then returns null, stores no key
 * and leaves no pending request. The agent stays uninitialised throughout.
 */
package app.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.os.Binder;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import app.media.PnasService;
import app.provider.qmkey.QMKeyDataDB;
import app.provider.qmkey.QMKeyHelper;
import app.provider.qmkey.SimKeyManager;
import app.settings.SettingData;
import app.settings.UserData;

import com.ralnelin.simkey.saf.standin.SafCardStandIn;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.service.RunningStack;
import com.syvivel.service.ZenlavioService;
import com.telbedor.simkey.sdk.common.cache.LocalCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSecureElementService;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * The app's side of the SIM key SDK as the program starts it: with quantum encryption supported,
 * the stack's start builds QuantumKeyAgent, which builds SimKeyManager, which starts the SDK in
 * standalone mode (its cache in MMKV, the card through the SE service and the SAF library). The
 * card's network join needs the app authorisation, which the stand-in refuses: the test runs
 * behind it.
 */
@RunWith(RobolectricTestRunner.class)
public class QuantumKeyAgentTest {
    /**
     * The applet identifier in hex; hex() turns it into bytes when the mock applet is registered.
     */
    private static final String SIM_KEY_AID = "A0000006280000050000000002260001";

    @Test
    public void theSdkStartsWithTheStackReadsTheCardAndAMessageKeyWaitsBehindTheRefusedAuthorisation()
            throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the device: a SIM in slot 1 whose secure element holds the SIM key applet
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Index 0 is the first slot, the one the comment above calls slot 1.
        shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_READY);
        SafCardStandIn.issue("12345678", "87654321");
        ShadowSecureElementService.MockApplet applet = new ShadowSecureElementService.MockApplet("SIM1", hex(SIM_KEY_AID));
        // 0x90 0x00 is the ISO 7816 success status word, so selecting the applet succeeds.
        applet.setSelectResponse(new byte[]{(byte) 0x90, 0x00});
        ShadowSecureElementService.addMockApplet(applet);
        // A plain Binder is returned when the platform's SecureElementService component is bound,
        // so binding to the SE service connects.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.se", "com.android.se.SecureElementService"), new Binder());
        // Set before the stack starts, because per the class comment the start is where
        // QuantumKeyAgent is built when quantum is supported.
        PnasConfigUtil.getInstance().setSupportQuantum(true);
        UserData.setUdn("1001@example");

        // The agent and the manager are checked with no wait, so the start builds them before it
        // returns; reading the card happens later and is awaited.
        ZenlavioService service = RunningStack.start();
        assertNotNull(PnasService.getInstance().quantumAgent);
        assertNotNull(SimKeyManager.instance.simQuantum);
        // the SDK opened the card and keeps a new card's ICCID in its cache (MMKV)
        RunningStack.await(() -> SafCardStandIn.iccid().equals(LocalCache.getInstance().getSimIccId()));
        // the card holds no phone number: the SDK reported that, so the key service is not valid
        RunningStack.await(() -> !SettingData.getBooleanWithDefault("quantum_valid", true));

        // a message to encrypt with the quantum key of its session, asked for on a binder thread
        Bundle keys = new Bundle();
        keys.putInt("code_mode", 5);
        keys.putString("quantum_session_id", "sds7");
        // The call runs on its own thread, as a binder call would, which leaves the test thread
        // free to wait on it with RunningStack.await.
        ExecutorService binderThread = Executors.newSingleThreadExecutor();
        Future<byte[]> cipher = binderThread.submit(
                () -> service.binder.encryptText("hello".getBytes(StandardCharsets.UTF_8), keys));
        // The future is read only after isDone, so get() below returns at once and rethrows any
        // failure of encryptText.
        RunningStack.await(cipher::isDone);
        binderThread.shutdown();

        // the card gives no session key before the app has joined, and the join is refused
        assertNull(cipher.get());
        // No key is stored for session sds7, so the null cipher is not a failed encryption of an
        // existing key.
        assertNull(QMKeyDataDB.getQMKey("sds7"));
        // All pending key requests must drain, so none is left waiting on the refused join.
        RunningStack.await(() -> QMKeyHelper.getInstance().pendingRequests.isEmpty());
        assertFalse(SettingData.getBooleanWithDefault("quantum_valid", true));
        assertFalse(PnasService.getInstance().quantumAgent.quantumInitialized);
        // The ICCID cached earlier is unchanged after the refusal.
        assertEquals(SafCardStandIn.iccid(), LocalCache.getInstance().getSimIccId());
    }

    /**
     * Turns each pair of hex digits into one byte. An odd trailing digit is dropped by the integer
     * division, so "A00" gives the single byte 0xA0.
     */
    private static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
