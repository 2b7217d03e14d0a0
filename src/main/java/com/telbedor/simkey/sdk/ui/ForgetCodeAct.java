/*
 * Resets either the login password or the PIN by SMS verification code, depending on an intent
 * extra. onCreate picks the mode, shows the matching form, registers this activity as the SDK
 * callback and asks for the device phone number to fill in the account field. The send button
 * requests a code, and the confirm button validates the fields and submits the reset. Results come
 * back through the SIMSelfCallback methods, which start the resend countdown, show the server
 * message, or close the screen. Each SDK request first requires SIMPage.mSIMPage to be non-null,
 * otherwise it stops with an init-error toast.
 */
package com.telbedor.simkey.sdk.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.telbedor.simkey.sdk.R;
import com.telbedor.simkey.sdk.api.function.SIMPage;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.callback.SIMSelfCallback;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.data.bean.ChangeQMUserPIN;
import com.telbedor.simkey.sdk.data.bean.SessionKey;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraForgetPassword;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraLogin;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraVerificationCode;
import com.telbedor.simkey.sdk.imp.function.SIMPageImp;
import com.telbedor.simkey.sdk.utils.RequiredParamsUtils;
import com.telbedor.simkey.sdk.utils.WaitingUtils;

import java.util.UUID;

/**
 * Implements SIMSelfCallback in full, but only the verification code, password reset, PIN change
 * and phone number results do anything here; the login-related results are left empty.
 */
public class ForgetCodeAct extends BaseActivity implements View.OnClickListener, SIMSelfCallback {
    private static final String TAG = "SimKey-SDK-" + ForgetCodeAct.class.getSimpleName();

    /**
     * Intent extra key for the mode: 0, or a missing extra, selects password reset, and any other
     * int selects PIN reset.
     */
    public static final String FORGET_TYPE = "FORGET_TYPE";

    private LinearLayout linForgetPassword;
    private LinearLayout linForgetPin;
    private AppCompatTextView tvTitle;
    private LinearLayout linBack;
    private AppCompatEditText etAccount;
    private AppCompatEditText etSms;
    private AppCompatEditText etPassword;
    private AppCompatEditText etPasswordConfirm;
    private AppCompatEditText etPin;
    private AppCompatEditText etPinConfirm;
    private AppCompatButton btnSend;
    private AppCompatButton btnLogin;

    /**
     * Set once in onCreate from FORGET_TYPE and read on every click to choose the form fields, the
     * SMS purpose string and which reset request is sent.
     */
    private int forgetType = 0;

    /**
     * Seconds left before another code may be requested; reset to 60 on each successful send and
     * lowered by smsCountdownHandler.
     */
    private int smsTime = 60;

    // Ticks the SMS resend countdown once per second until it reaches zero
    @SuppressLint("HandlerLeak")
    public Handler smsCountdownHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (msg.what == 1) {
                // Trace: a successful send shows "已发送60s" and schedules a tick; each tick lowers
                // the value, so the tick at 60 shows 59s, and the tick at 1 shows 0s. Only the
                // next tick finds 0 and re-enables the button, so it stays disabled for about 61
                // seconds.
                if (smsTime == 0) {
                    btnSend.setEnabled(true);
                    btnSend.setText("验证码");
                } else {
                    smsTime--;
                    btnSend.setText("已发送" + smsTime + "s");
                    smsCountdownHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lin_back) {
            this.finish();
        } else if (v.getId() == R.id.btn_send) {
            String strAccount = etAccount.getText().toString();
            if (!RequiredParamsUtils.toCheckPhoneNum(strAccount)) {
                showToast(getResources().getString(R.string.act_login_account_toast));
                return;
            }
            if (SIMPage.mSIMPage == null) {
                showToast(getResources().getString(R.string.act_login_init_error));
                return;
            }

            // The purpose string follows the mode, and each request carries a fresh random UUID;
            // the outcome arrives later in onGetSelfPhoneVerificationCodeResult, not here.
            SIMPage.mSIMPage.getPhoneVerificationCode(
                    strAccount, forgetType == 0 ? "forgetPassword" : "forgetPin", UUID.randomUUID().toString()
            );
        } else if (v.getId() == R.id.btn_login) {
            String strAccount = etAccount.getText().toString();
            String strSms = etSms.getText().toString();

            // Checks run in a fixed order (account, SMS code, SDK ready, then the mode-specific
            // fields), so the user sees only the first problem found.
            if (!RequiredParamsUtils.toCheckPhoneNum(strAccount)) {
                showToast(getResources().getString(R.string.act_login_account_toast));
                return;
            }

            if (!RequiredParamsUtils.toCheckVerificationCode(strSms)) {
                showToast(getResources().getString(R.string.act_login_sms_toast));
                return;
            }
            if (SIMPage.mSIMPage == null) {
                showToast(getResources().getString(R.string.act_login_init_error));
                return;
            }

            if (forgetType == 0) {
                String strPassword = etPassword.getText().toString();
                String strPasswordConfirm = etPasswordConfirm.getText().toString();

                // Both entries must pass the format check before they are compared, so the
                // mismatch toast appears only when both are well formed.
                if (!RequiredParamsUtils.toCheckPassword(strPassword) || !RequiredParamsUtils.toCheckPassword(strPasswordConfirm)) {
                    showToast(getResources().getString(R.string.act_login_password_toast));
                    return;
                }

                if (!strPassword.equals(strPasswordConfirm)) {
                    showToast(getResources().getString(R.string.act_login_password_error_toast));
                    return;
                }

                // The waiting view stays up until onSelfForgetPasswordResult closes it, whether
                // the reset succeeds or fails.
                WaitingUtils.getInstance().showWaitingView(this);
                SIMPage.mSIMPage.forgetPassword(
                        strAccount, strSms, strPassword, UUID.randomUUID().toString()
                );
            } else {
                String strPin = etPin.getText().toString();
                String strPinConfirm = etPinConfirm.getText().toString();

                if (!RequiredParamsUtils.toCheckPIN(strPin) || !RequiredParamsUtils.toCheckPIN(strPinConfirm)) {
                    showToast(getResources().getString(R.string.act_login_pin_toast));
                    return;
                }

                if (!strPin.equals(strPinConfirm)) {
                    showToast(getResources().getString(R.string.act_login_pin_error_toast));
                    return;
                }

                WaitingUtils.getInstance().showWaitingView(this);
                // The PIN path always passes the "forgetPin" purpose, matching the code requested
                // in PIN mode; the result arrives in onSelfVerifyAuthCodeAndChangePinCallback,
                // which closes the waiting view.
                SIMPage.mSIMPage.verifyAuthCodeAndChangePin(
                        strAccount, "forgetPin", strSms, strPin, UUID.randomUUID().toString()
                );
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_forget_code);

        linForgetPassword = findViewById(R.id.lin_forget_password);
        linForgetPin = findViewById(R.id.lin_forget_pin);
        tvTitle = findViewById(R.id.tv_title);
        linBack = findViewById(R.id.lin_back);
        etAccount = findViewById(R.id.et_account);
        etSms = findViewById(R.id.et_sms);
        etPassword = findViewById(R.id.et_password);
        etPasswordConfirm = findViewById(R.id.et_password_confirm);
        etPin = findViewById(R.id.et_pin);
        etPinConfirm = findViewById(R.id.et_pin_confirm);
        btnSend = findViewById(R.id.btn_send);
        btnLogin = findViewById(R.id.btn_login);

        linBack.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnLogin.setOnClickListener(this);

        // Read after the views are bound but before their visibility is set, because the next
        // three lines depend on it.
        forgetType = getIntent().getIntExtra(FORGET_TYPE, 0);

        linForgetPassword.setVisibility(forgetType == 0 ? View.VISIBLE : View.GONE);
        linForgetPin.setVisibility(forgetType == 0 ? View.GONE : View.VISIBLE);
        tvTitle.setText(forgetType == 0 ? getResources().getString(R.string.act_login_forget_password) : getResources().getString(R.string.act_login_forget_pin));

        if (SIMPage.mSIMPage == null) {
            showToast(getResources().getString(R.string.act_login_init_error));
        } else {
            // The callback must be bound before any request is made, or the results would not
            // reach this activity; the getPhoneNum result is handled in onToGetPhoneNumResult.
            SIMPageImp.bindCallback(this);
            SIMPage.mSIMPage.getPhoneNum(UUID.randomUUID().toString());
        }
    }

    @Override
    public void onToSelfVerificationCodeLoginResult(SIMResponse<LanriTraLogin> response) {

    }

    @Override
    public void onToSelfAccountAndPasswordVerifyResult(SIMResponse<LanriTraLogin> response) {

    }

    @Override
    public void onGetSelfAccountAndPasswordLoginQMKeyCallback(SIMResponse<SessionKey> response) {

    }

    @Override
    public void onToSelfAccountAndPasswordLoginResult(SIMResponse<LanriTraLogin> response) {

    }

    @Override
    public void onGetSelfPhoneVerificationCodeResult(SIMResponse<LanriTraVerificationCode> response) {
        SpeedyLog.i(TAG, "onGetSelfPhoneVerificationCodeResult 返回值 " + response.toString());

        // UI changes are posted with runOnUiThread so they run on the main thread, whatever thread
        // delivers this callback.
        if (response.isSuccess()) {
            runOnUiThread(() -> {
                smsTime = 60;
                btnSend.setText("已发送" + smsTime + "s");
                // Disabling the button blocks a new request while a countdown runs, so only one
                // chain of handler ticks is pending at a time.
                btnSend.setEnabled(false);
                smsCountdownHandler.sendEmptyMessageDelayed(1, 1000);
            });
        } else {
            runOnUiThread(() -> showToast(response.getMsg()));
        }
    }

    @Override
    public void onSelfForgetPasswordResult(SIMResponse<LanriTraForgetPassword> response) {
        SpeedyLog.i(TAG, "onSelfForgetPasswordResult 返回值 " + response.toString());

        // Closed before branching so the waiting view goes away on both success and failure.
        WaitingUtils.getInstance().closeWaitingView();

        if (response.isSuccess()) {
            // On success the screen simply closes with no message; on failure the server message
            // is shown and the form stays filled for another try.
            finish();
        } else {
            runOnUiThread(() -> showToast(response.getMsg()));
        }
    }

    @Override
    public void onSelfVerifyAuthCodeAndChangePinCallback(SIMResponse<ChangeQMUserPIN> response) {
        SpeedyLog.i(TAG, "onSelfVerifyAuthCodeAndChangePinCallback 返回值 " + response.toString());

        // Same handling as the password result: dismiss the waiting view, close on success,
        // otherwise show the returned message.
        WaitingUtils.getInstance().closeWaitingView();

        if (response.isSuccess()) {
            finish();
        } else {
            runOnUiThread(() -> showToast(response.getMsg()));
        }
    }

    @Override
    public void onToGetPhoneNumResult(SIMResponse<String> response) {
        SpeedyLog.i(TAG, "获取手机号码：" + response);

        // Only code 0 counts as success, and the phone number comes back in the msg field; on any
        // other code the account field is left for manual entry.
        if (response.getCode() == 0) {
            etAccount.setText(response.getMsg());
        }
    }

    @Override
    public void onGetSelfLoginOfCertResult(SIMResponse<LanriTraLogin> response) {

    }
}
