/*
 * Runs the SDK's login screen, which offers four modes: account and password, SMS code,
 * certificate PIN, and two-factor. The static loginType picks which panel is visible and which
 * SIMPage request the login button sends. Results come back through the SIMSelfCallback methods
 * once initBinding has bound this activity. On success each result is forwarded to GlobalMemory's
 * mSIMPageCallback and the activity finishes. Code 200012 first fetches a QMKey, then the QMKey
 * callback resends the request for the current loginType. Two-factor runs in two steps: a verify
 * call opens MfaAct, and its result sets loginType to 4 and sends the real login.
 */
package com.telbedor.simkey.sdk.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;

import com.telbedor.simkey.sdk.R;
import com.telbedor.simkey.sdk.api.function.SIMPage;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.callback.SIMSelfCallback;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.data.bean.ChangeQMUserPIN;
import com.telbedor.simkey.sdk.data.bean.SessionKey;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraForgetPassword;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraLogin;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraVerificationCode;
import com.telbedor.simkey.sdk.exception.RequestTimeException;
import com.telbedor.simkey.sdk.imp.function.SIMPageImp;
import com.telbedor.simkey.sdk.utils.RequiredParamsUtils;
import com.telbedor.simkey.sdk.utils.WaitingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * SIM Key SDK 登录页面
 */
public class LoginAct extends BaseActivity implements View.OnClickListener, SIMSelfCallback {

    /**
     * Log tag passed to every SpeedyLog call in this class.
     */
    private static final String TAG = "SimKey-SDK-" + LoginAct.class.getSimpleName();
    // 登录方式
    private LinearLayout linBtnAccount, linBtnSms, linBtnCert, linBtnMfa;
    /**
     * Filled lazily by switchLoginPage; list index i pairs with loginType value i, so the order
     * there must stay account, SMS, cert, MFA.
     */
    private List<LinearLayout> viewLoginList = new ArrayList<>();
    private List<LinearLayout> btnLoginList = new ArrayList<>();
    // 区分当前的状态
    private static int loginType;
    // 登录View
    private LinearLayout linLoginAccount, linLoginSms, linLoginCert, linLoginMfa;
    // 账号登录View 控件
    private AppCompatEditText etAccount, etPassword,// 手机号输入框、密码输入框
            // 短信验证码登录View 控件
            etSmsAccount, etSms,// 手机号输入框、短信验证码输入框
            // 双因子登录View 控件
            etMfaAccount, etMfaPassword, // 手机号输入框、密码输入框
            // 证书登录View 控件
            etCertPin;  // PIN码输入框
    /**
     * Its text and enabled state are driven by sendSms and the countdown in handler.
     */
    private AppCompatButton btnSend;    // 发送短信按钮
    // ssl
    private AppCompatImageView ivCheckSsl;
    /**
     * Flipped in onClick, where it only picks the radio drawable for ivCheckSsl.
     */
    private boolean checkSsl; // ssl选择项
    // 短信发送时间
    private int smsTime = 60;

    /**
     * Runs the SMS resend countdown on the main thread with message what == 1. Each tick either
     * counts down and reposts itself one second later, or re-enables the button once smsTime is 0.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Worked example: sendSms shows "60s". Tick 1 shows 59, and tick 60 shows 0 and
                // reposts. Tick 61 sees 0 and restores the button, about 61 seconds after sending.
                if (smsTime == 0) {
                    btnSend.setEnabled(true);
                    btnSend.setText("验证码");
                } else {
                    smsTime--;
                    btnSend.setText("已发送" + smsTime + "s");
                    handler.sendEmptyMessageDelayed(1, 1000);
                }

            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, and every later method
        // assumes these fields are non-null.
        setContentView(R.layout.act_login);

        linBtnAccount = findViewById(R.id.lin_btn_account);
        linBtnSms = findViewById(R.id.lin_btn_sms);
        linBtnCert = findViewById(R.id.lin_btn_cert);
        linBtnMfa = findViewById(R.id.lin_btn_mfa);

        linLoginAccount = findViewById(R.id.lin_login_account);
        linLoginSms = findViewById(R.id.lin_login_sms);
        linLoginCert = findViewById(R.id.lin_login_cert);
        linLoginMfa = findViewById(R.id.lin_login_mfa);

        etAccount = findViewById(R.id.et_account);
        etPassword = findViewById(R.id.et_password);

        etSmsAccount = findViewById(R.id.et_sms_account);
        etSms = findViewById(R.id.et_sms);

        etMfaAccount = findViewById(R.id.et_mfa_account);
        etMfaPassword = findViewById(R.id.et_mfa_password);

        btnSend = findViewById(R.id.btn_send);

        ivCheckSsl = findViewById(R.id.iv_check_ssl);

        etCertPin = findViewById(R.id.et_cert_pin);


        // The login button, the four mode buttons, the forget links, the send button and the SSL
        // toggle all go to onClick, which tells them apart by view id.
        findViewById(R.id.btn_login).setOnClickListener(this);
        linBtnAccount.setOnClickListener(this);
        linBtnSms.setOnClickListener(this);
        linBtnCert.setOnClickListener(this);
        linBtnMfa.setOnClickListener(this);
        findViewById(R.id.tv_forget_password).setOnClickListener(this);
        findViewById(R.id.tv_forget_password_mfa).setOnClickListener(this);
        findViewById(R.id.tv_forget_pin).setOnClickListener(this);
        btnSend.setOnClickListener(this);
        ivCheckSsl.setOnClickListener(this);

        // loginType is static, so it is shared by every instance and is reset to 0 on each
        // creation. The panel shown at start comes from the layout, because switchLoginPage only
        // runs when a mode button is tapped.
        initBinding();
        // 设置默认登录方式
        loginType = 0;
    }

    /**
     * Result callbacks reach this activity only after binding. The login button's methods check
     * SIMPage.mSIMPage after their field checks and only toast while it is null; loginForMFA,
     * run after the MFA page, expects it to be non-null.
     */
    private void initBinding() {
        if (SIMPage.mSIMPage != null) {
            SIMPageImp.bindCallback(this);
        } else {
            showToast(getResources().getString(R.string.act_login_init_error));
        }
    }

    /**
     * Request 999 is handled for any resultCode. Request 1000 counts only when MfaAct returns
     * 1001; any other result leaves loginType at 3 and sends nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 999) {
            // 从忘记密码/PIN页面返回后重新绑定回调
            initBinding();
        } else if (requestCode == 1000 && resultCode == 1001) {
            // 双因子认证通过，进行登录
            loginType = 4;
            // Setting 4 before the call makes the login result and QMKey callbacks treat this as
            // the MFA login rather than a plain account login.
            loginForMFA();
        }

    }

    /**
     * Dispatches by view id; the login button branches on loginType, and the mode buttons set it.
     */
    @Override
    public void onClick(View v) {
        // 登录
        if (v.getId() == R.id.btn_login) {
            // Value 3 starts the verify step, not a login; value 4 is set only by onActivityResult
            // and has no branch here.
            if (loginType == 0) {
                // 账号登录
                loginForAccount();

            } else if (loginType == 1) {
                // 验证码登录
                loginForSms();
            } else if (loginType == 2) {
                // 证书登录
                loginForCert();
            } else if (loginType == 3) {
                // 双因子登录
                verifyForMFA();
            }
        }

        //账号登录切换
        else if (v.getId() == R.id.lin_btn_account) {
            // Each mode button stores its index 0–3 and redraws the tabs and panels to match.
            loginType = 0;
            switchLoginPage();
        }
        //短信登录切换
        else if (v.getId() == R.id.lin_btn_sms) {
            loginType = 1;
            switchLoginPage();
        }
        //证书登录切换
        else if (v.getId() == R.id.lin_btn_cert) {
            loginType = 2;
            switchLoginPage();
        }
        //双因子登录切换
        else if (v.getId() == R.id.lin_btn_mfa) {
            loginType = 3;
            switchLoginPage();
        }

        //忘记密码
        else if (v.getId() == R.id.tv_forget_password || v.getId() == R.id.tv_forget_password_mfa) {
            // Both forget-password links open ForgetCodeAct with FORGET_TYPE 0; the PIN link below
            // uses 1. Both use request 999, so onActivityResult rebinds on return.
            Intent getCodeIntent = new Intent(this, ForgetCodeAct.class);
            getCodeIntent.putExtra("FORGET_TYPE", 0);
            startActivityForResult(getCodeIntent, 999);
        }
        //忘记pin码
        else if (v.getId() == R.id.tv_forget_pin) {
            Intent getCodeIntent = new Intent(this, ForgetCodeAct.class);
            getCodeIntent.putExtra("FORGET_TYPE", 1);
            startActivityForResult(getCodeIntent, 999);
        }

        //获取短信验证码
        else if (v.getId() == R.id.btn_send) {
            sendSms();
        }

        //切换ssl选择项
        else if (v.getId() == R.id.iv_check_ssl) {
            // Only the local flag and icon change here.
            checkSsl = !checkSsl;
            ivCheckSsl.setImageResource(checkSsl ? R.drawable.ic_radio_checked : R.drawable.ic_radio_unchecked);
        }
    }

    /**
     * 账号登录
     */
    private void loginForAccount() {
        // Checks run in order: phone number, then password format, then SDK presence. The first
        // one that fails shows its toast and stops, so the waiting view never appears.
        String m = etAccount.getText().toString();
        String pwd = etPassword.getText().toString();
        if (!RequiredParamsUtils.toCheckPhoneNum(m)) {
            showToast(getResources().getString(R.string.act_login_account_toast));
            return;
        }
        if (!RequiredParamsUtils.toCheckPassword(pwd)) {
            showToast(getResources().getString(R.string.act_login_password_toast));
            return;
        }
        if (SIMPage.mSIMPage == null) {
            showToast(getResources().getString(R.string.act_login_init_error));
            return;
        }
        // 进入账号登录流程
        try {
            WaitingUtils.getInstance().showWaitingView(this);
            // A fresh UUID is made as the sequence id for each request.
            String seqId = UUID.randomUUID().toString();
            // The result arrives in onToSelfAccountAndPasswordLoginResult, which closes the
            // waiting view opened above. Only a RequestTimeException thrown right here closes it
            // at once.
            SIMPage.mSIMPage.toSelfAccountAndPasswordLogin(m, pwd, seqId);
        } catch (RequestTimeException e) {
            WaitingUtils.getInstance().closeWaitingView();
            e.printStackTrace();
            // 获取日志内容
            String logs = e.getMessage();
            SpeedyLog.i(TAG, logs);
        }
    }

    /**
     * 验证码登录
     */
    private void loginForSms() {
        // Same check order as the account login, using the SMS code check. This call has no
        // RequestTimeException handler.
        String m = etSmsAccount.getText().toString();
        String pwd = etSms.getText().toString();
        if (!RequiredParamsUtils.toCheckPhoneNum(m)) {
            showToast(getResources().getString(R.string.act_login_account_toast));
            return;
        }
        if (!RequiredParamsUtils.toCheckVerificationCode(pwd)) {
            showToast(getResources().getString(R.string.act_login_sms_toast));
            return;
        }
        if (SIMPage.mSIMPage == null) {
            showToast(getResources().getString(R.string.act_login_init_error));
            return;
        }
        WaitingUtils.getInstance().showWaitingView(this);
        String seqId = UUID.randomUUID().toString();
        // Answered by onToSelfVerificationCodeLoginResult.
        SIMPage.mSIMPage.toVerificationCodeLogin(m, pwd, seqId);
    }

    /**
     * 证书登录
     */
    private void loginForCert() {
        String pin = etCertPin.getText().toString();
        // Only the PIN is checked; no account is needed for certificate login.
        if (!RequiredParamsUtils.toCheckPIN(pin)) {
            showToast(getResources().getString(R.string.act_login_pin_toast));
            return;
        }
        if (SIMPage.mSIMPage == null) {
            showToast(getResources().getString(R.string.act_login_init_error));
            return;
        }
        WaitingUtils.getInstance().showWaitingView(this);
        String seqId = UUID.randomUUID().toString();
        // Answered by onGetSelfLoginOfCertResult.
        SIMPage.mSIMPage.loginOfCert(pin, seqId);
    }

    /**
     * 双因子登录
     */
    private void loginForMFA() {
        // Second step of two-factor, reached from onActivityResult after MfaAct returns 1001. It
        // reads the MFA panel fields, not the account panel.
        String m = etMfaAccount.getText().toString();
        String pwd = etMfaPassword.getText().toString();
        if (!RequiredParamsUtils.toCheckPhoneNum(m)) {
            showToast(getResources().getString(R.string.act_login_account_toast));
            return;
        }
        if (!RequiredParamsUtils.toCheckPassword(pwd)) {
            showToast(getResources().getString(R.string.act_login_password_toast));
            return;
        }

        // 进入账号登录流程
        try {
            // This sends the same request as loginForAccount. Because loginType is now 4,
            // onToSelfAccountAndPasswordLoginResult forwards the result through
            // onGetPageLoginOfMfaResult.
            WaitingUtils.getInstance().showWaitingView(this);
            String seqId = UUID.randomUUID().toString();
            SIMPage.mSIMPage.toSelfAccountAndPasswordLogin(m, pwd, seqId);
        } catch (RequestTimeException e) {
            WaitingUtils.getInstance().closeWaitingView();
            e.printStackTrace();
            // 获取日志内容
            String logs = e.getMessage();
            SpeedyLog.i(TAG, logs);
        }
    }

    /**
     * 认证双因子
     */
    private void verifyForMFA() {
        // First step of two-factor. It validates the MFA panel fields like loginForMFA and asks
        // the SDK to verify them, without logging in.
        String m = etMfaAccount.getText().toString();
        String pwd = etMfaPassword.getText().toString();
        if (!RequiredParamsUtils.toCheckPhoneNum(m)) {
            showToast(getResources().getString(R.string.act_login_account_toast));
            return;
        }
        if (!RequiredParamsUtils.toCheckPassword(pwd)) {
            showToast(getResources().getString(R.string.act_login_password_toast));
            return;
        }

        if (SIMPage.mSIMPage == null) {
            showToast(getResources().getString(R.string.act_login_init_error));
            return;
        }
        // 进入账号登录流程
        try {
            // 进行双因子认证，成功后进入双因子认证页面
            WaitingUtils.getInstance().showWaitingView(this);
            String seqId = UUID.randomUUID().toString();
            // Answered by onToSelfAccountAndPasswordVerifyResult, which may open MfaAct.
            SIMPage.mSIMPage.toSelfAccountAndPasswordVerify(m, pwd, seqId);
        } catch (RequestTimeException e) {
            WaitingUtils.getInstance().closeWaitingView();
            e.printStackTrace();
            // 获取日志内容
            String logs = e.getMessage();
            SpeedyLog.i(TAG, logs);
        }
    }

    /**
     * 切换按钮选中状态
     */
    private void switchLoginPage() {
        // Logs the thread id along with the mode.
        SpeedyLog.i(TAG, "switchLoginPage>loginType>" + loginType + "   " + Thread.currentThread().getId());

        // Filled once on first use. Whichever button's index equals loginType is hidden and its
        // panel shown. Example: loginType 2 hides linBtnCert and shows linLoginCert; the other
        // three buttons are shown and the other panels hidden.
        if (btnLoginList.size() == 0) {
            btnLoginList.add(linBtnAccount);
            btnLoginList.add(linBtnSms);
            btnLoginList.add(linBtnCert);
            btnLoginList.add(linBtnMfa);
        }
        for (int i = 0; i < btnLoginList.size(); i++) {
            btnLoginList.get(i).setVisibility(i == loginType ? View.GONE : View.VISIBLE);
        }

        if (viewLoginList.size() == 0) {
            viewLoginList.add(linLoginAccount);
            viewLoginList.add(linLoginSms);
            viewLoginList.add(linLoginCert);
            viewLoginList.add(linLoginMfa);
        }
        for (int i = 0; i < viewLoginList.size(); i++) {
            viewLoginList.get(i).setVisibility(i == loginType ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 获取短信验证码
     */
    private void sendSms() {
        // Reads the phone number from the SMS panel; only its format and SDK presence are checked.
        String m = etSmsAccount.getText().toString();
        if (!RequiredParamsUtils.toCheckPhoneNum(m)) {
            showToast(getResources().getString(R.string.act_login_account_toast));
            return;
        }
        if (SIMPage.mSIMPage == null) {
            showToast(getResources().getString(R.string.act_login_init_error));
            return;
        }
        String seqId = UUID.randomUUID().toString();
        // The result only reaches onGetSelfPhoneVerificationCodeResult, which logs it; the
        // countdown below starts whatever the outcome.
        SIMPage.mSIMPage.getPhoneVerificationCode(m, "login", seqId);
        // 请求发出后开始倒计时
        smsTime = 60;
        btnSend.setText("已发送" + smsTime + "s");
        btnSend.setEnabled(false);
        handler.sendEmptyMessageDelayed(1, 1000);
    }

    /**
     * Outcome of the verify step. 200013 forwards straight to the MFA page callback and finishes.
     * 0 closes the waiting view and opens MfaAct for request 1000. 200012 fetches a QMKey with the
     * waiting view still open. Any other code shows the server message.
     */
    @Override
    public void onToSelfAccountAndPasswordVerifyResult(SIMResponse<LanriTraLogin> response) {
        if (response.getCode() == 200013) {
            WaitingUtils.getInstance().closeWaitingView();
            GlobalMemory.getInstance().mSIMPageCallback.onGetPageLoginOfMfaResult(response);
            finish();
        } else if (response.getCode() == 0) {
            WaitingUtils.getInstance().closeWaitingView();
            Intent intent = new Intent(this, MfaAct.class);
            startActivityForResult(intent, 1000);
        } else if (response.getCode() == 200012) {
            // 生成32位随机字符串
            String ranNum = UUID.randomUUID().toString().replace("-", "");
            String seqId = UUID.randomUUID().toString();
            // 获取账号密码登录QMKey
            SIMPage.mSIMPage.getAccountAndPasswordLoginQMKey(ranNum, seqId);
        } else {
            WaitingUtils.getInstance().closeWaitingView();
            // runOnUiThread makes the toast run on the main thread whatever thread delivers this
            // callback.
            runOnUiThread(() -> showToast(response.getMsg()));
        }
    }

    @Override
    public void onGetSelfAccountAndPasswordLoginQMKeyCallback(SIMResponse<SessionKey> response) {
        SpeedyLog.i(TAG, "onGetSelfAccountAndPasswordLoginQMKeyCallback 返回值 " + response.toString() + "  loginType：" + loginType);
        // On code 0 the request for the current loginType is sent again with a new sequence id.
        // Its result returns to that mode's usual callback, which closes the waiting view.
        if (response.getCode() == 0) {
            // 获取QMKey成功后按当前登录方式重新发起请求
            switch (loginType) {
                case 0://账号登录
                case 4://双因子认证后的账号登录
                    // 再次进行账号密码登录
                    String account = loginType == 0 ? etAccount.getText().toString() : etMfaAccount.getText().toString();
                    String password = loginType == 0 ? etPassword.getText().toString() : etMfaPassword.getText().toString();
                    SIMPage.mSIMPage.toSelfAccountAndPasswordLogin(account, password, UUID.randomUUID().toString());
                    break;
                case 1://短信登录
                    // 再次进行短信验证码登录
                    String mobile = etSmsAccount.getText().toString();
                    String smsCode = etSms.getText().toString();
                    SIMPage.mSIMPage.toVerificationCodeLogin(mobile, smsCode, UUID.randomUUID().toString());
                    break;
                case 2://证书登录
                    // 再次进行证书登录
                    String userPin = etCertPin.getText().toString();
                    SIMPage.mSIMPage.loginOfCert(userPin, UUID.randomUUID().toString());
                    break;
                // Type 3 repeats the verify call, not the login, so the two-factor flow carries on
                // from where code 200012 interrupted it.
                case 3://双因子认证登录
                    // 再次进行双因子认证
                    String user = etMfaAccount.getText().toString();
                    String pw = etMfaPassword.getText().toString();
                    SIMPage.mSIMPage.toSelfAccountAndPasswordVerify(user, pw, UUID.randomUUID().toString());
                    break;
                default:
                    break;
            }
        } else {
            // 失败结果提示
            WaitingUtils.getInstance().closeWaitingView();
            runOnUiThread(() -> showToast(response.getMsg()));
        }
    }

    @Override
    public void onToSelfAccountAndPasswordLoginResult(SIMResponse<LanriTraLogin> response) {
        SpeedyLog.i(TAG, "onToSelfAccountAndPasswordLoginResult 返回值 " + response.toString() + "  loginType：" + loginType);
        // Codes 0 and 200013 are both handled as success. Type 0 goes to the account callback and
        // types 3 and 4 to the MFA callback. Any other type forwards nothing but still finishes.
        if (response.getCode() == 0 || response.getCode() == 200013) {
            WaitingUtils.getInstance().closeWaitingView();
            if (LoginAct.loginType == 0) {
                // 账号密码登录
                GlobalMemory.getInstance().mSIMPageCallback.onToPageAccountAndPasswordLoginResult(response);
            } else if (loginType == 3 || loginType == 4) {
                // 双因子登录
                GlobalMemory.getInstance().mSIMPageCallback.onGetPageLoginOfMfaResult(response);
            }
            finish();
        } else if (response.getCode() == 200012) {

            // 生成32位随机字符串
            String ranNum = UUID.randomUUID().toString().replace("-", "");
            String seqId = UUID.randomUUID().toString();
            // 获取账号密码登录QMKey
            SIMPage.mSIMPage.getAccountAndPasswordLoginQMKey(ranNum, seqId);
        } else {
            // 失败结果提示
            WaitingUtils.getInstance().closeWaitingView();
            runOnUiThread(() -> showToast(response.getMsg()));
        }
    }

    /**
     * No action for this callback.
     */
    @Override
    public void onToGetPhoneNumResult(SIMResponse<String> response) {

    }

    @Override
    public void onGetSelfPhoneVerificationCodeResult(SIMResponse<LanriTraVerificationCode> response) {
        // Only logged; sendSms already started the countdown when it sent the request.
        SpeedyLog.i(TAG, "onGetSelfPhoneVerificationCodeResult 返回值 " + response.toString());
    }

    @Override
    public void onGetSelfLoginOfCertResult(SIMResponse<LanriTraLogin> response) {
        SpeedyLog.i(TAG, "onGetSelfLoginOfCertResult 返回值 " + response.toString());
        // Certificate result, handled like the account login: success forwards to
        // onGetPageLoginOfCertResult and finishes, and 200012 goes through the QMKey retry, which
        // resends loginOfCert.
        if (response.getCode() == 0 || response.getCode() == 200013) {
            WaitingUtils.getInstance().closeWaitingView();
            GlobalMemory.getInstance().mSIMPageCallback.onGetPageLoginOfCertResult(response);
            finish();
        } else if (response.getCode() == 200012) {

            // 生成32位随机字符串
            String ranNum = UUID.randomUUID().toString().replace("-", "");
            String seqId = UUID.randomUUID().toString();
            // 获取账号密码登录QMKey
            SIMPage.mSIMPage.getAccountAndPasswordLoginQMKey(ranNum, seqId);
        } else {
            // 失败结果提示
            WaitingUtils.getInstance().closeWaitingView();
            runOnUiThread(() -> showToast(response.getMsg()));
        }

    }

    @Override
    public void onToSelfVerificationCodeLoginResult(SIMResponse<LanriTraLogin> response) {
        SpeedyLog.i(TAG, "onToSelfVerificationCodeLoginResult 返回值 " + response.toString());
        // SMS login result: success forwards to onToPageVerificationCodeLoginResult, and 200012
        // triggers the QMKey retry for loginType 1.
        if (response.getCode() == 0 || response.getCode() == 200013) {
            WaitingUtils.getInstance().closeWaitingView();
            GlobalMemory.getInstance().mSIMPageCallback.onToPageVerificationCodeLoginResult(response);
            finish();
        } else if (response.getCode() == 200012) {

            // 生成32位随机字符串
            String ranNum = UUID.randomUUID().toString().replace("-", "");
            String seqId = UUID.randomUUID().toString();
            // 获取账号密码登录QMKey
            SIMPage.mSIMPage.getAccountAndPasswordLoginQMKey(ranNum, seqId);
        } else {
            // 失败结果提示
            WaitingUtils.getInstance().closeWaitingView();
            runOnUiThread(() -> showToast(response.getMsg()));
        }
    }

    /**
     * No action for this callback.
     */
    @Override
    public void onSelfForgetPasswordResult(SIMResponse<LanriTraForgetPassword> reset) {

    }

    /**
     * No action for this callback.
     */
    @Override
    public void onSelfVerifyAuthCodeAndChangePinCallback(SIMResponse<ChangeQMUserPIN> response) {

    }
}
