package com.telbedor.simkey.sdk.ui;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.telbedor.simkey.sdk.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The SDK's login screens open and refuse what their checks refuse. */
@RunWith(RobolectricTestRunner.class)
public class SdkLoginScreensTest {
    private static String text(Activity a, int id) {
        return a.getResources().getString(id);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * The second-factor screen opens and refuses a fingerprint check on a device without the
     * hardware. (The account, forgotten-password and public login screens inflate AppCompat
     * widgets, whose library R class the build does not generate yet.)
     */
    @Test
    public void mfaScreenOpensAndRefusesFingerprintWithoutHardware() {
        MfaAct mfa = Robolectric.buildActivity(MfaAct.class).setup().get();
        click(mfa, R.id.lin_finger);
        assertEquals(text(mfa, R.string.mfa_finger_error01), ShadowToast.getTextOfLatestToast());
    }
}
