/*
 * Reaches the SIM key applet through the OMA path under Robolectric. Before each test, the shadow
 * secure element service gets one mock applet that answers select with 90 00, and the SE service
 * component is bound to a plain Binder. The SDK is then initialised and the test blocks until
 * onSEServiceConnected fires. Tests queue raw responses on the applet, drive either the
 * SEUnifyOMApi facade or the OMApiByGoogle singleton, and check the status codes and the exact
 * bytes the applet received.
 */
package com.ralnelin.simkey.oma.imp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.ralnelin.simkey.oma.SEUnifyOMApi;
import com.ralnelin.simkey.oma.data.APDUResponse;
import com.ralnelin.simkey.oma.data.OMAResponse;
import com.ralnelin.simkey.oma.exception.OMAException;
import com.ralnelin.simkey.oma.listen.OpenMobileAPIListener;

import com.ralnelin.simkey.skf.RalnelinSkfSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import android.os.Binder;

import org.robolectric.shadows.ShadowSecureElementService;

/**
 * Reading the SIM key over the OMA channel. The card is Robolectric's secure element service
 * (ShadowSecureElementService), holding the SIM key applet.
 */
@RunWith(RobolectricTestRunner.class)
public class OMApiByGoogleTest {
    private static final String SIM_KEY_AID = "A0000006280000050000000002260001";
    /**
     * Kept per test so that tests can queue responses on it and read back the requests it
     * recorded.
     */
    private ShadowSecureElementService.MockApplet applet;
    private OMApiByGoogle oma;

    @Before
    public void bind() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        applet = new ShadowSecureElementService.MockApplet("SIM1", hex(SIM_KEY_AID));
        // 90 00 is the ISO 7816 success status word, so selecting the applet succeeds.
        applet.setSelectResponse(new byte[]{(byte) 0x90, 0x00});
        ShadowSecureElementService.addMockApplet(applet);
        // Makes a bind to the platform SecureElementService resolve to this Binder, so that the
        // bind started by the SDK succeeds.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName("com.android.se", "com.android.se.SecureElementService"), new Binder());
        CountDownLatch connected = new CountDownLatch(1);
        // the SDK's own way in: RalnelinSkfSdk binds through SEUnifyOMApi, which picks
        // OMApiByGoogle on Android 9 and later
        RalnelinSkfSdk.initOMA(app, new OpenMobileAPIListener() {
            @Override
            public void onSEServiceConnected() {
                connected.countDown();
            }

            // Error callbacks are ignored; a failed connection shows up as the latch timing out
            // below.
            @Override
            public void onSEServiceError(int errorCode, Exception e) {
            }

            @Override
            public void onOMASystemError(int errorCode, OMAResponse res) {
            }
        });
        // Taken after initOMA so that it is the same singleton the SDK set up.
        oma = OMApiByGoogle.getInstance();
        // The connection callback is delivered on the main looper, so without this idle the latch
        // would wait out its full 5 s.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("SE service connected", connected.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void selectsTheSimKeyAppletAndExchangesAnApdu() throws OMAException {
        assertEquals(0, RalnelinSkfSdk.isSupportPhone().getStatus());
        // Eight data bytes followed by 9000, which is 10 bytes or 20 hex characters; the length
        // check below therefore shows that r_apdu is a hex string that includes the status word.
        applet.addApduResponse(hex("01020304050607089000"));
        APDUResponse r = SEUnifyOMApi.getInstance().sendAPDUAndOverClose("0084000008", "9000");
        assertEquals(0, r.getStatus());
        assertEquals(20, r.getR_apdu().length());
        r.check("^9000$");
        // Index 0 holds the command itself, so the select exchange does not appear in this request
        // list.
        assertEquals("0084000008", HexUtilsView.of(applet.getAdpuRequests().get(0)));
    }

    @Test
    public void aRefusedInstructionIsReportedWithItsStatusWord() {
        applet.addApduResponse(hex("6D00"));
        // The response is the bare status word 6D00, with no data.
        APDUResponse r = oma.send("00CA000000", true);
        try {
            r.check("^9000$");
            fail("6D00 accepted");
        } catch (OMAException e) {
            // The exception code is the status word read as an int, 0x6D00.
            assertEquals(0x6D00, e.getCode());
        }
    }

    @Test
    public void aCommandAfterTheServiceIsClosedFailsInsteadOfCrashing() {
        RalnelinSkfSdk.closeService(true);
        // After closeService(true), send returns a response with status -1 instead of throwing.
        assertEquals(-1, oma.send("00CA000000", true).getStatus());
    }

    private static byte[] hex(String s) {
        return com.ralnelin.simkey.oma.utils.HexUtils.hexStringToBytes(s);
    }

    /**
     * Turns recorded request bytes back into a hex string so that they can be compared with the
     * command as it was sent.
     */
    private static final class HexUtilsView {
        static String of(byte[] b) {
            return com.ralnelin.simkey.oma.utils.HexUtils.bytesToHexString(b);
        }
    }
}
