package com.telbedor.simkey.sdk.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.EditText;

import app.util2.AppStateHolder;

import com.telbedor.simkey.sdk.R;
import com.telbedor.simkey.sdk.tools.FingerprintTool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The SDK's login screens open and refuse what their checks refuse. */
@RunWith(RobolectricTestRunner.class)
public class SdkLoginScreensTest {
    @Before
    public void signedIn() {
        AppStateHolder.getInstance().setRegistered(true);
    }

    private static String text(Activity a, int id) {
        return a.getResources().getString(id);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** The second-factor screen opens and refuses a fingerprint check on a device without the hardware. */
    @Test
    public void mfaScreenOpensAndRefusesFingerprintWithoutHardware() {
        MfaAct mfa = Robolectric.buildActivity(MfaAct.class).setup().get();
        click(mfa, R.id.lin_finger);
        assertEquals(text(mfa, R.string.mfa_finger_error01), ShadowToast.getTextOfLatestToast());
    }

    /** A finger enrolled after a passed check is reported as a change on the next check (it passed unnoticed). */
    @Test
    public void mfaScreenReportsAFingerEnrolledSinceTheLastPassedCheck() {
        // the tool keeps the first context of the process; each test here has an application of its own
        ReflectionHelpers.setStaticField(FingerprintTool.class, "sInstance", null);
        ShadowFingerprintManager fingers = Shadow.extract(
                RuntimeEnvironment.getApplication().getSystemService(FingerprintManager.class));
        fingers.setIsHardwareDetected(true);
        fingers.setDefaultFingerprints(1);
        MfaAct mfa = Robolectric.buildActivity(MfaAct.class).setup().get();
        click(mfa, R.id.lin_finger);
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        ShadowLooper.idleMainLooper();
        assertTrue(mfa.isFinishing());

        fingers.setDefaultFingerprints(2);
        MfaAct again = Robolectric.buildActivity(MfaAct.class).setup().get();
        ShadowToast.reset();
        click(again, R.id.lin_finger);
        assertEquals("指纹数据发生了变化", ShadowToast.getTextOfLatestToast());
    }

    /** The login screen opens on the account login and refuses an empty phone number. */
    @Test
    public void loginScreenRefusesAnEmptyAccount() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        click(login, R.id.btn_login);
        assertEquals(text(login, R.string.act_login_account_toast), ShadowToast.getTextOfLatestToast());
    }

    /** Before the SDK's page object exists, a valid account login only says so (it crashed). */
    @Test
    public void loginScreenSaysNotReadyForAValidAccountBeforeInit() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("13800138000");
        ((EditText) login.findViewById(R.id.et_password)).setText("pw123456");
        ShadowToast.reset();
        click(login, R.id.btn_login);
        assertEquals(text(login, R.string.act_login_init_error), ShadowToast.getTextOfLatestToast());
    }

    /** On the SMS login, the send-code button asks for a code: before init it only says so (it was unbound). */
    @Test
    public void smsLoginSendCodeSaysNotReadyBeforeInit() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        click(login, R.id.lin_btn_sms);
        ((EditText) login.findViewById(R.id.et_sms_account)).setText("13800138000");
        ShadowToast.reset();
        click(login, R.id.btn_send);
        assertEquals(text(login, R.string.act_login_init_error), ShadowToast.getTextOfLatestToast());
    }

    /** "Forgot password" opens the reset screen, which refuses an empty verification code. */
    @Test
    public void forgottenPasswordScreenRefusesAnEmptyCode() {
        LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
        click(login, R.id.tv_forget_password);
        Intent opened = Shadows.shadowOf(login).getNextStartedActivity();
        ForgetCodeAct forget = Robolectric.buildActivity(ForgetCodeAct.class, opened).setup().get();
        ((EditText) forget.findViewById(R.id.et_account)).setText("13800138000");
        click(forget, R.id.btn_login);
        assertEquals(text(forget, R.string.act_login_sms_toast), ShadowToast.getTextOfLatestToast());
    }

    /** Before the SDK's page object exists, sending a code to a valid number only says so (it crashed). */
    @Test
    public void forgottenPasswordScreenSaysNotReadyOnSendBeforeInit() {
        ForgetCodeAct forget = Robolectric.buildActivity(ForgetCodeAct.class).setup().get();
        ((EditText) forget.findViewById(R.id.et_account)).setText("13800138000");
        ShadowToast.reset();
        click(forget, R.id.btn_send);
        assertEquals(text(forget, R.string.act_login_init_error), ShadowToast.getTextOfLatestToast());
    }

    /** The public login screen, opened with the SIM's number as the SDK opens it, refuses an empty code. */
    @Test
    public void publicLoginScreenRefusesAnEmptyCode() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), PublicLoginAct.class)
                .putExtra("phoneNum", "13800138000").putExtra("setPhoneNumPageColor", "#7b7de5");
        PublicLoginAct login = Robolectric.buildActivity(PublicLoginAct.class, intent).setup().get();
        click(login, R.id.btn_login);
        assertEquals(text(login, R.string.act_login_sms_toast), ShadowToast.getTextOfLatestToast());
    }
}
