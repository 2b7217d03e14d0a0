/*
 * Runs a login with an SMS verification code for the phone number passed in the intent. The send
 * button calls the getCaptcha endpoint and, once the server confirms, starts a 60-second countdown
 * driven by timerHandler. The login button validates the phone number and code, then posts them to
 * captchaLogin; on success it stores the hash, phone number and tokens, whitelists the reception
 * server, registers network access and closes. The overridden finish reports a failure to the
 * SIMKey callback on every close except a successful login, using isSuccess and
 * GlobalMemoryForInit.publicLoginCode as the state shared with the network callbacks.
 */
package com.telbedor.simkey.sdk.ui;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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
import androidx.appcompat.widget.AppCompatTextView;

import com.telbedor.simkey.base.app_https.BaseObserver;
import com.telbedor.simkey.pivot.ui.data.net.LoginData;
import com.telbedor.simkey.sdk.R;
import com.telbedor.simkey.sdk.api.function.SIMKey;
import com.telbedor.simkey.sdk.base.HttpResponse;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.common.cache.LocalCache;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.common.net.HttpApiService;
import com.telbedor.simkey.sdk.common.net.NetManager;
import com.telbedor.simkey.sdk.common.net.RxSchedulers;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.config.GlobalMemoryForInit;
import com.telbedor.simkey.sdk.config.SimState;
import com.telbedor.simkey.sdk.core.domain.SimManager;
import com.telbedor.simkey.sdk.utils.EmptyUtil;
import com.telbedor.simkey.sdk.utils.RequiredParamsUtils;
import com.telbedor.simkey.sdk.utils.ToastUtils;
import com.telbedor.simkey.sdk.utils.WaitingUtils;

/**
 * <p>
 *      公共登录页面
 * </p>
 **/
public class PublicLoginAct extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "SimKey-SDK-" + PublicLoginAct.class.getSimpleName();

    private AppCompatTextView tvSmsAccount;
    private AppCompatEditText etSms;
    /**
     * Seconds left before the code can be requested again; reset to 60 after each confirmed send
     * and decreased once a second by timerHandler.
     */
    private int smsTime = 60;
    private AppCompatButton btnSend;
    private AppCompatButton btnLogin;
    private LinearLayout lin;
    /**
     * This default is replaced in onCreate by the intent extra, which may be null.
     */
    private String bgColor = "#7b7de5";
    /**
     * Prefix for both endpoint URLs, and also the key under which the returned tokens are saved.
     */
    private String baseUrl;


    private String phoneNum;//sim卡上的手机号码
    /**
     * Stays false until a login succeeds; finish checks it to decide whether to send the failure
     * callback.
     */
    private boolean isSuccess;//是否走到登录回调出去了

    @SuppressLint("HandlerLeak")
    public Handler timerHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                // Trace: a send sets 60 and posts the first tick; ticks then show 59 down to 0,
                // and the tick after that finds 0 and re-enables the button, so the button stays
                // disabled for about 61 seconds.
                if(smsTime == 0){
                    btnSend.setEnabled(true);
                    btnSend.setText("验证码");
                }else{
                    smsTime --;
                    btnSend.setText("已发送" + smsTime + "s");
                    // Each tick schedules the next, so the chain stops only when smsTime reaches
                    // 0.
                    timerHandler.sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_public_login);
        //免密登录后台服务器地址
        baseUrl = GlobalMemory.getInstance().getReception_url();
        //背景色
        bgColor = getIntent().getStringExtra("setPhoneNumPageColor");
        //手机号码
        phoneNum = getIntent().getStringExtra("phoneNum");
        //是否成功
        isSuccess = false;
        //登录的状态码
        GlobalMemoryForInit.publicLoginCode = -1;
        lin = (LinearLayout) findViewById(R.id.lin);
        tvSmsAccount = (AppCompatTextView) findViewById(R.id.tv_sms_account);
        etSms = (AppCompatEditText) findViewById(R.id.et_sms);
        btnSend = (AppCompatButton) findViewById(R.id.btn_send);
        btnLogin = (AppCompatButton) findViewById(R.id.btn_login);
        tvSmsAccount.setText(phoneNum);

        //背景色设置
        SpeedyLog.i(TAG, "背景色：" + bgColor);
        // An absent or malformed color makes Color.parseColor throw; the catch logs it and the
        // layout keeps its default look.
        try {
            int myColor = Color.parseColor(bgColor);
            lin.setBackgroundColor(myColor);

            GradientDrawable sendGradientDrawable = new GradientDrawable();
            sendGradientDrawable.setShape(GradientDrawable.RECTANGLE);//设置为矩形
            // Rounds the button ends; the same styling is applied to the login button below.
            sendGradientDrawable.setCornerRadius(300); // 设置圆角半径
            sendGradientDrawable.setColor(myColor);
            btnSend.setBackgroundDrawable(sendGradientDrawable);

            GradientDrawable loginGradientDrawable = new GradientDrawable();
            loginGradientDrawable.setShape(GradientDrawable.RECTANGLE);//设置为矩形
            loginGradientDrawable.setCornerRadius(300); // 设置圆角半径
            loginGradientDrawable.setColor(myColor);
            btnLogin.setBackgroundDrawable(loginGradientDrawable);
        }catch (Exception e){
            SpeedyLog.e(TAG, "背景色设置异常：" + e.getMessage());
        }

        //登录事件
        findViewById(R.id.btn_login).setOnClickListener(this);
        //发送验证码
        btnSend.setOnClickListener(this);
    }

    @SuppressLint("CheckResult")
    private void loginForSms() {
        // The phone number is checked first, so a bad number is reported even when the code is
        // also invalid.
        String verificationCode = etSms.getText().toString();
        if (!RequiredParamsUtils.toCheckPhoneNum(phoneNum)) {
            showToast(getResources().getString(R.string.act_login_account_toast));
        } else if (!RequiredParamsUtils.toCheckVerificationCode(verificationCode)) {
            showToast(getResources().getString(R.string.act_login_sms_toast));
        } else {
            WaitingUtils.getInstance().showWaitingView(PublicLoginAct.this);
            HttpApiService sendSms = NetManager.createService(HttpApiService.class, 0);

            sendSms.authCodePublicLogin(baseUrl + "iasp/quantumShield/captchaLogin", phoneNum, verificationCode)
                    .compose(RxSchedulers.applyNetSchedulers(new BaseObserver<HttpResponse<LoginData>>() {
                        @Override
                        public void onFailure(Throwable e) {
                            // A transport failure removes the reception server from the whitelist
                            // but leaves publicLoginCode unchanged, so finish may still report -1.
                            WaitingUtils.getInstance().closeWaitingView();
                            //删除 接入方 qms 的请求白名单
                            GlobalMemory.getInstance().removeBusinessServers(GlobalMemory.getInstance().getReception_url());
                            SpeedyLog.i(TAG, "createObserver() publicLogin 登录失败：" + (e != null ? e.getMessage() : ""));
                            showToast(getString(R.string.page_public_login_fail));
                        }

                        @Override
                        public void onSuccess(HttpResponse<LoginData> dataHttpResponse) {
                            WaitingUtils.getInstance().closeWaitingView();
                            //设置最新的 统一登录业务请求状态码
                            GlobalMemory.getInstance().setUnifiedLoginState(dataHttpResponse.code);
                            if (dataHttpResponse.isSuccess()) {
                                //增加 接入方 qms 的请求白名单
                                GlobalMemory.getInstance().addBusinessServers(GlobalMemory.getInstance().getReception_url());
                                SpeedyLog.i(TAG, "createObserver() publicLogin 登录成功");

                                //设置hash
                                GlobalMemory.getInstance().setSimHash(dataHttpResponse.getData().hash);
                                //设置手机号码
                                GlobalMemory.getInstance().setSimPhoneNum(dataHttpResponse.getData().phone);
                                //设置 等待qms连接结果的 名字
                                GlobalMemory.getInstance().addWaitQMSName(GlobalMemory.getInstance().getQuantumName());
                                //SDK联网登录成功，注册联网
                                SimManager.getInstance(SIMKey.appContext).registerAppNetIn(7);
                                //AccessToken RefreshToken 变更，重新保存
                                LocalCache.getInstance().setAccessTokenAndRefreshToken(baseUrl
                                        , dataHttpResponse.getData().getQuantumShieldAccessToken()
                                        , dataHttpResponse.getData().getQuantumShieldRefreshToken());
                                // Set before finish so the overridden finish skips the failure
                                // callback.
                                isSuccess = true;
                                PublicLoginAct.this.finish();
                            } else {
                                //设置 登录状态码
                                GlobalMemoryForInit.publicLoginCode = dataHttpResponse.code;
                                //删除 接入方 qms 的请求白名单
                                GlobalMemory.getInstance().removeBusinessServers(GlobalMemory.getInstance().getReception_url());
                                // Falls back to the generic failure text when the server sends no
                                // message.
                                if (EmptyUtil.isEmpty(dataHttpResponse.getMsg())) {
                                    SpeedyLog.i(TAG, "createObserver() publicLogin 登录失败");
                                    showToast(getString(R.string.page_public_login_fail));
                                } else {
                                    SpeedyLog.i(TAG, "createObserver() publicLogin 登录失败：" + dataHttpResponse.getMsg());
                                    showToast(dataHttpResponse.getMsg());
                                }
                            }
                        }
                    }));
        }
    }

    @SuppressLint("CheckResult")
    private void sendSms() {
        // Sending needs only a valid phone number; the code field is not checked here.
        if (!RequiredParamsUtils.toCheckPhoneNum(phoneNum)) {
            showToast(getResources().getString(R.string.act_login_account_toast));
        } else {
            WaitingUtils.getInstance().showWaitingView(PublicLoginAct.this);
            HttpApiService sendSms = NetManager.createService(HttpApiService.class, 0);
            sendSms.getPublicLoginAuthCode(baseUrl + "iasp/quantumShield/getCaptcha", phoneNum)
                    .compose(RxSchedulers.applyNetSchedulers(new BaseObserver<HttpResponse<LoginData>>() {
                        @Override
                        public void onFailure(Throwable e) {
                            WaitingUtils.getInstance().closeWaitingView();
                            ToastUtils.showToast(PublicLoginAct.this, "发送失败");
                            SpeedyLog.i(TAG, "发送失败：" + e.getMessage());
                        }

                        @Override
                        public void onSuccess(HttpResponse<LoginData> dataHttpResponse) {
                            WaitingUtils.getInstance().closeWaitingView();
                            SpeedyLog.i(TAG, "发送是否成功：" + dataHttpResponse.isSuccess());
                            if (dataHttpResponse.isSuccess()) {
                                // The countdown starts only after the server confirms the send;
                                // failed sends leave the button enabled for an immediate retry.
                                smsTime = 60;
                                btnSend.setText("已发送" + smsTime + "s");
                                // Disabled until timerHandler counts down to 0, which blocks
                                // repeat requests during the countdown.
                                btnSend.setEnabled(false);
                                timerHandler.sendEmptyMessageDelayed(1, 1000);
                            } else {
                                ToastUtils.showToast(PublicLoginAct.this, EmptyUtil.isEmpty(dataHttpResponse.msg) ? "发送失败" : dataHttpResponse.msg);
                            }
                        }
                    }));
        }
    }

    @Override
    public void finish() {
        // Every close except after a successful login, including the system back button, reports
        // code 200023; the message is publicLoginCode, a dash, then the standard text, e.g. -1
        // first when no server reply was received or the server's code after a rejection. Both
        // times are now, and the id is the request mark stored in GlobalMemory.
        if (!isSuccess) {
            //封装错误
            SIMResponse response = new SIMResponse<>(
                    GlobalMemoryForInit.publicLoginCode + "-" + SimState.getResultMsg(200023),
                    200023,
                    GlobalMemoryForInit.publicLoginCode + "-" + SimState.getResultMsg(200023),
                    System.currentTimeMillis(),
                    System.currentTimeMillis(),
                    GlobalMemory.getInstance().getRequestMarkOfSetPhoneNum());
            //回调给接入方
            GlobalMemory.getInstance().getSIMKeyCallback().onJumpPublicLoginPageResult(response);
        }
        // Called in every case so the activity still closes after the callback.
        super.finish();
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id to either the login or the send-code request.
        if (v.getId() == R.id.btn_login) {
            loginForSms();
        } else if (v.getId() == R.id.btn_send) {
            sendSms();
        }

    }
}
