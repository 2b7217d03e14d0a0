/*
 * Checks the order of GDTokenUtils.isLegalToken's refusals under Robolectric. The first slot's SIM
 * state is set on the TelephonyManager shadow, and each token's outcome is read as the
 * RequiredParamException code, or 0 when nothing is thrown. An absent card gives 200025 even for
 * token 12345. With a ready card, the two empty markers give 600002 and 12345 passes.
 */
package com.telbedor.simkey.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.telbedor.simkey.sdk.api.function.SIMKey;
import com.telbedor.simkey.sdk.exception.RequiredParamException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The gate before each quantum call: a quantum card in slot 1 first, then a live token. */
@RunWith(RobolectricTestRunner.class)
public class GDTokenUtilsTest {
    /**
     * Any exception other than RequiredParamException escapes this method and fails the test.
     */
    private static int refusal(long token) {
        try {
            GDTokenUtils.isLegalToken(token, false, null, null);
            return 0;
        } catch (RequiredParamException e) {
            return e.code;
        }
    }

    @Test
    public void noCardIsRefusedBeforeTheTokenAndEmptyOrExpiredTokensAfterIt() {
        Application app = RuntimeEnvironment.getApplication();
        SIMKey.appContext = app;
        TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

        shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_ABSENT);
        assertEquals(200025, refusal(12345L));

        shadowOf(tm).setSimState(0, TelephonyManager.SIM_STATE_READY);
        assertEquals(600002, refusal(GDTokenUtils.emptyToken));
        assertEquals(600002, refusal(GDTokenUtils.emptyTimeOut));
        assertEquals(0, refusal(12345L));
    }
}
