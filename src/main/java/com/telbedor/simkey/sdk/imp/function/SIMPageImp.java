/*
 * Implements the page-level SIMPage operations as a lazily built singleton. It opens the login or
 * face screens, and for account and certificate operations it validates arguments, packs them into
 * a SIMOrderEntity with a Bundle of params and hands that to LooperManager together with the
 * shared bridge and callback. The constructor publishes the callback to GlobalMemory and, in
 * standard SDK mode, takes the bridge from SIMKeyImp into a static field that bindCallback also
 * reads. Every method except toJumpLoginPage first calls checkConnectionState, then collects every
 * failing parameter into one message and throws a single RequestTimeException with code 400000.
 * The methods return nothing; the callback goes along with each order instead.
 */
package com.telbedor.simkey.sdk.imp.function;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.api.SIMKeyBridge;
import com.telbedor.simkey.sdk.api.function.SIMKey;
import com.telbedor.simkey.sdk.api.function.SIMPage;
import com.telbedor.simkey.sdk.callback.SIMPageCallback;
import com.telbedor.simkey.sdk.callback.SIMSelfCallback;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.core.domain.LooperManager;
import com.telbedor.simkey.sdk.exception.RequestTimeException;
import com.telbedor.simkey.sdk.tools.OrderTools;
import com.telbedor.simkey.sdk.ui.LoginAct;
import com.telbedor.simkey.sdk.ui.MfaAct;
import com.telbedor.simkey.sdk.utils.EmptyUtil;
import com.telbedor.simkey.sdk.utils.RequiredParamsUtils;

/**
 * SDK页面级别的控制
 */
public final class SIMPageImp extends SIMPage {

    /**
     * Prefix for the SpeedyLog calls in this class.
     */
    private static final String TAG = "SimKey-SDK-" + SIMPageImp.class.getSimpleName();
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed instance.
     */
    private static volatile SIMPageImp sInstance = null;
    /**
     * Static and assigned only by the constructor in standard SDK mode. Otherwise it stays null,
     * bindCallback does nothing, and sendOrder receives null as its bridge.
     */
    private static SIMKeyBridge mSIMKeyBridge;
    /**
     * Passed unchanged to every sendOrder call; it is the same object that the constructor stores
     * in GlobalMemory.
     */
    private final SIMPageCallback callback;

    /**
     * Runs once, from getInstance. The cast to SIMKeyImp happens only in standard mode, so there a
     * SIMKey of any other class throws ClassCastException.
     */
    private SIMPageImp(SIMKey simKey, SIMPageCallback callback) {
        this.callback = callback;
        // Assigned before the mode check, so the global callback is set in independent mode too.
        GlobalMemory.getInstance().mSIMPageCallback = callback;
        if (GlobalMemory.getInstance().isStandardSdk()) {
            mSIMKeyBridge = ((SIMKeyImp)simKey).getMSIMKeyBridge();
        }
    }

    /**
     * Static, so it can be called without an instance. It has no effect until getInstance has
     * built the instance in standard mode and the bridge is set, so it must be called after that.
     */
    public static void bindCallback(final SIMSelfCallback selfCallBack) {
        if (null != mSIMKeyBridge) {
            mSIMKeyBridge.bindSIMSelfCallback(selfCallBack);
        }
    }

    /**
     * Only the first successful call uses its arguments; later calls return the existing instance
     * and ignore the simKey and callback they pass.
     */
    public static SIMPageImp getInstance(SIMKey simKey, SIMPageCallback callback) {
        if (sInstance == null) {
            synchronized (SIMPageImp.class) {
                if (sInstance == null) {
                    sInstance = new SIMPageImp(simKey, callback);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void toJumpLoginPage(Activity activity) {
        // Only the standard SDK has a login screen to open; the independent build just logs and
        // returns.
        if (GlobalMemory.getInstance().isStandardSdk()) {
            // A plain Intent with no extras, started from the caller's activity, so LoginAct joins
            // that activity's task.
            Intent intent = new Intent(activity, LoginAct.class);
            activity.startActivity(intent);
        } else {
            SpeedyLog.i(TAG, "独立版本SDK，toJumpLoginPage不做处理");
        }
    }

    @Override
    public void toUploadFace(final Activity activity, final String phoneNum, final String requestMark) {
        // Runs before validation, so whatever it checks happens even when the arguments are
        // invalid.
        this.checkConnectionState();
        // Both face methods use this "phoneNumCheck()" prefix in their error text.
        StringBuilder error = new StringBuilder("phoneNumCheck()方法 请求时异常 { ");
        boolean b = true;
        if (!RequiredParamsUtils.toCheckPhoneNum(phoneNum)) {
            b = false;
            error.append("account : '参数不合法' , ");
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            b = false;
            error.append("requestMark : '参数不能为空或者null' , ");
        }

        if (!b) {
            // Each failure appends a segment ending in " , ". Cutting the last two characters
            // leaves a trailing space before "}". For a single empty requestMark the message
            // becomes "phoneNumCheck()方法 请求时异常 { requestMark : '参数不能为空或者null' }". This code is
            // reached only when b is false, so at least one segment is there to trim.
            error.delete(error.length() - 2, error.length());
            error.append("}");
            throw new RequestTimeException(400000,
                    error.toString());
        }

        // The entity carries only the requestMark as its id; phoneNum is validated but not passed
        // to MfaAct.
        SIMOrderEntity simOrderEntity = new SIMOrderEntity();
        simOrderEntity.setId(requestMark);
        Intent mfaIntent = new Intent(activity, MfaAct.class);
        // TYPE 1 here and TYPE 2 in toVerifyFace is the only difference between the two face
        // methods.
        mfaIntent.putExtra("TYPE", 1);
        mfaIntent.putExtra("ENTITY", simOrderEntity);
        activity.startActivity(mfaIntent);
    }

    @Override
    public void toVerifyFace(final Activity activity, final String phoneNum, final String requestMark) {
        this.checkConnectionState();
        StringBuilder error = new StringBuilder("phoneNumCheck()方法 请求时异常 { ");
        boolean b = true;
        if (!RequiredParamsUtils.toCheckPhoneNum(phoneNum)) {
            b = false;
            error.append("account : '参数不合法' , ");
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            b = false;
            error.append("requestMark : '参数不能为空或者null' , ");
        }

        if (!b) {
            error.delete(error.length() - 2, error.length());
            error.append("}");
            throw new RequestTimeException(400000,
                    error.toString());
        }

        SIMOrderEntity simOrderEntity = new SIMOrderEntity();
        simOrderEntity.setId(requestMark);
        Intent mfaIntent = new Intent(activity, MfaAct.class);
        // Same flow as toUploadFace except for this TYPE value.
        mfaIntent.putExtra("TYPE", 2);
        mfaIntent.putExtra("ENTITY", simOrderEntity);
        activity.startActivity(mfaIntent);
    }

    @Override
    public void getPhoneVerificationCode(final String phoneNum,
            final String type,
            final String requestMark) {
        this.checkConnectionState();
        StringBuilder error = new StringBuilder("getPhoneVerificationCode()方法 请求时异常 { ");
        boolean b = true;
        if (!RequiredParamsUtils.toCheckPhoneNum(phoneNum)) {
            b = false;
            error.append("account : '参数不合法' , ");
        }
        // The type goes through its own validator here, while verifyAuthCodeAndChangePin only
        // checks that type is non-empty.
        if (!RequiredParamsUtils.toCheckVerificationCodeType(type)) {
            b = false;
            error.append("type : '参数不合法' , ");
        }
        if (EmptyUtil.isEmpty(requestMark)) {
            b = false;
            error.append("requestMark : '参数不能为空或者null' , ");
        }
        if (!b) {
            error.delete(error.length() - 2, error.length());
            error.append("}");
            throw new RequestTimeException(400000,
                    error.toString());
        }
        // Each request uses the first number 6. The second number tells the operations apart: 3
        // here, 4 code login, 8 password verify, 1 password login, 6 forget password, 9 phone
        // number, 5 certificate login, 7 PIN change. The Chinese string is a readable label for
        // the order.
        SIMOrderEntity simOrderEntity = OrderTools.createLanriTraOrder(
                6, 3,
                "获取验证码", requestMark);
        Bundle paramsBundle = new Bundle();
        paramsBundle.putString("account", phoneNum);
        paramsBundle.putString("verificationCodeType", type);
        simOrderEntity.setParams(paramsBundle);
        // Most orders pass false as the third argument; getAccountAndPasswordLoginQMKey,
        // loginOfCert and verifyAuthCodeAndChangePin pass true.
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, false, callback);
    }

    @Override
    public void toVerificationCodeLogin(final String phoneNum,
            final String verificationCode,
            final String requestMark) {
        this.checkConnectionState();
        StringBuilder error = new StringBuilder("toVerificationCodeLogin()方法 请求时异常 { ");
        boolean b = true;
        if (!RequiredParamsUtils.toCheckPhoneNum(phoneNum)) {
            b = false;
            error.append("account : '参数不合法' , ");
        }
        // The same toCheckVerificationCode rule covers forgetPassword, but the failure is reported
        // under the key "code", not "verificationCode".
        if (!RequiredParamsUtils.toCheckVerificationCode(verificationCode)) {
            b = false;
            error.append("code : '参数不合法' , ");
        }
        if (EmptyUtil.isEmpty(requestMark)) {
            b = false;
            error.append("requestMark : '参数不能为空或者null' , ");
        }
        if (!b) {
            error.delete(error.length() - 2, error.length());
            error.append("}");
            throw new RequestTimeException(400000,
                    error.toString());
        }
        SIMOrderEntity simOrderEntity = OrderTools.createLanriTraOrder(
                6, 4,
                "验证码登录", requestMark);
        Bundle paramsBundle = new Bundle();
        paramsBundle.putString("account", phoneNum);
        paramsBundle.putString("verificationCode", verificationCode);
        simOrderEntity.setParams(paramsBundle);
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, false, callback);
    }

    @Override
    public void toSelfAccountAndPasswordVerify(final String phoneNum,
            final String password,
            final String requestMark) {
        this.checkConnectionState();
        StringBuilder error = new StringBuilder("toSelfAccountAndPasswordVerify()方法 请求时异常 { ");
        boolean b = true;
        if (!RequiredParamsUtils.toCheckPhoneNum(phoneNum)) {
            b = false;
            error.append("account : '参数不合法' , ");
        }
        if (!RequiredParamsUtils.toCheckPassword(password)) {
            b = false;
            error.append("password : '参数不合法' , ");
        }
        if (EmptyUtil.isEmpty(requestMark)) {
            b = false;
            error.append("requestMark : '参数不能为空或者null' , ");
        }
        if (!b) {
            error.delete(error.length() - 2, error.length());
            error.append("}");
            throw new RequestTimeException(400000,
                    error.toString());
        }
        SIMOrderEntity simOrderEntity = OrderTools.createLanriTraOrder(
                6, 8,
                "账号密码验证", requestMark);
        Bundle paramsBundle = new Bundle();
        paramsBundle.putString("account", phoneNum);
        paramsBundle.putString("password", password);
        // The same account and password keys as toSelfAccountAndPasswordLogin; this flag and the
        // second order number 8 (not 1) are what set verify apart from login.
        paramsBundle.putBoolean("verify",true);
        simOrderEntity.setParams(paramsBundle);
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, false, callback);
    }

    @Override
    public void toSelfAccountAndPasswordLogin(final String phoneNum,
            final String password,
            final String requestMark) {
        this.checkConnectionState();
        StringBuilder error = new StringBuilder("toSelfAccountAndPasswordLogin()方法 请求时异常 { ");
        boolean b = true;
        if (!RequiredParamsUtils.toCheckPhoneNum(phoneNum)) {
            b = false;
            error.append("account : '参数不合法' , ");
        }
        if (!RequiredParamsUtils.toCheckPassword(password)) {
            b = false;
            error.append("password : '参数不合法' , ");
        }
        if (EmptyUtil.isEmpty(requestMark)) {
            b = false;
            error.append("requestMark : '参数不能为空或者null' , ");
        }
        // Validation mirrors toSelfAccountAndPasswordVerify exactly, so a change to one password
        // rule should be reviewed in both.
        if (!b) {
            error.delete(error.length() - 2, error.length());
            error.append("}");
            throw new RequestTimeException(400000,
                    error.toString());
        }
        SIMOrderEntity simOrderEntity = OrderTools.createLanriTraOrder(
                6, 1,
                "账号密码登录", requestMark);
        Bundle paramsBundle = new Bundle();
        paramsBundle.putString("account", phoneNum);
        paramsBundle.putString("password", password);
        simOrderEntity.setParams(paramsBundle);
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, false, callback);
    }

    @Override
    public void forgetPassword(final String phoneNum,
            final String verificationCode,
            final String newPassword,
            final String requestMark) {
        this.checkConnectionState();
        StringBuilder error = new StringBuilder("forgetPassword()方法 请求时异常 { ");
        boolean b = true;
        if (!RequiredParamsUtils.toCheckPhoneNum(phoneNum)) {
            b = false;
            error.append("account : '参数不合法' , ");
        }
        if (!RequiredParamsUtils.toCheckVerificationCode(verificationCode)) {
            b = false;
            error.append("code : '参数不合法' , ");
        }
        if (!RequiredParamsUtils.toCheckPassword(newPassword)) {
            b = false;
            error.append("newPassword : '参数不合法' , ");
        }
        if (EmptyUtil.isEmpty(requestMark)) {
            b = false;
            error.append("requestMark : '参数不能为空或者null' , ");
        }
        if (!b) {
            error.delete(error.length() - 2, error.length());
            error.append("}");
            throw new RequestTimeException(400000,
                    error.toString());
        }
        // Needs a code from getPhoneVerificationCode. The code is sent as it is, with nothing in
        // this class linking the two requests.
        SIMOrderEntity simOrderEntity = OrderTools.createLanriTraOrder(
                6, 6,
                "忘记密码", requestMark);
        Bundle paramsBundle = new Bundle();
        paramsBundle.putString("account", phoneNum);
        paramsBundle.putString("verificationCode", verificationCode);
        paramsBundle.putString("newPassword", newPassword);
        simOrderEntity.setParams(paramsBundle);
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, false, callback);
    }

    @Override
    public void getPhoneNum(final String requestMark) {
        this.checkConnectionState();
        StringBuilder error = new StringBuilder("getPhoneNum()方法 请求时异常 { ");
        boolean b = true;
        // requestMark is the only argument, so at most one segment can be appended before the
        // trim.
        if (EmptyUtil.isEmpty(requestMark)) {
            b = false;
            error.append("requestMark : '参数不能为空或者null' , ");
        }
        if (!b) {
            error.delete(error.length() - 2, error.length());
            error.append("}");
            throw new RequestTimeException(400000,
                    error.toString());
        }
        SIMOrderEntity simOrderEntity = OrderTools.createLanriTraOrder(
                6, 9,
                "获取本机号码", requestMark);
        // No params Bundle is attached; the order carries only its numbers, label and requestMark.
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, false, callback);
    }

    @Override
    public void getAccountAndPasswordLoginQMKey(String sessionId, String requestMark) {
        // Logged before validation, so an empty or null sessionId is still logged, as an empty
        // string or "null".
        SpeedyLog.i(TAG, "getAccountAndPasswordLoginQMKey  sessionId-->" + sessionId);
        this.checkConnectionState();
        StringBuilder error = new StringBuilder("getAccountAndPasswordLoginQMKey()方法 请求时异常 { ");
        boolean b = true;
        if (EmptyUtil.isEmpty(sessionId)) {
            b = false;
            error.append("sessionId : '参数不能为空或者null' , ");
        }
        if (EmptyUtil.isEmpty(requestMark)) {
            b = false;
            error.append("requestMark : '参数不能为空或者null' , ");
        }
        if (!b) {
            error.delete(error.length() - 2, error.length());
            error.append("}");
            throw new RequestTimeException(400000,
                    error.toString());
        }
        // This is the only order built with createOrder and an explicit 100006 instead of
        // createLanriTraOrder.
        SIMOrderEntity simOrderEntity = OrderTools.createOrder(
                6, 2,
                100006, "获取账号登录密钥", requestMark);
        Bundle paramsBundle = new Bundle();
        // sessionId is the only param; unlike the other login orders, no account is sent.
        paramsBundle.putString("sessionId", sessionId);
        simOrderEntity.setParams(paramsBundle);
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, true, callback);
    }

    @Override
    public void loginOfCert(final String pinCode, final String requestMark) {
        this.checkConnectionState();
        StringBuilder error = new StringBuilder("loginOfCert()方法 请求时异常 { ");
        boolean b = true;
        // toCheckPIN decides validity; the message states the rule it enforces, non-empty and 8
        // characters long.
        if (!RequiredParamsUtils.toCheckPIN(pinCode)) {
            b = false;
            error.append("pinCode : '参数不能为空或者null,且长度必须是8位' , ");
        }
        if (EmptyUtil.isEmpty(requestMark)) {
            b = false;
            error.append("requestMark : '参数不能为空或者null' , ");
        }
        if (!b) {
            error.delete(error.length() - 2, error.length());
            error.append("}");
            throw new RequestTimeException(400000,
                    error.toString());
        }
        SIMOrderEntity simOrderEntity = OrderTools.createLanriTraOrder(
                6, 5,
                "数字证书登录", requestMark);
        // The PIN travels under the key "pinCode", the same key verifyAuthCodeAndChangePin uses
        // for the new PIN.
        Bundle params = new Bundle();
        params.putString("pinCode", pinCode);
        simOrderEntity.setParams(params);
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, true, callback);
    }

    @Override
    public void verifyAuthCodeAndChangePin(String phoneNumber, String type, String authCode, String newPinCode, String requestMark) {
        this.checkConnectionState();
        // The message lists requestMark first because it is checked first here, unlike in the
        // other methods.
        StringBuilder error = new StringBuilder("getQMKeyWithSessionIdSender()方法 请求时异常");
        boolean b = true;
        if (EmptyUtil.isEmpty(requestMark)) {
            b = false;
            error.append("requestMark : '参数不能为空或者null' , ");
        }
        if (!RequiredParamsUtils.toCheckPhoneNum(phoneNumber)) {
            b = false;
            error.append("account : '参数不合法' , ");
        }
        if (EmptyUtil.isEmpty(type)) {
            b = false;
            error.append("type : '参数不能为空或者null' , ");
        }
        // authCode is only checked for emptiness, not passed through toCheckVerificationCode.
        if (EmptyUtil.isEmpty(authCode)) {
            b = false;
            error.append("authCode : '参数不能为空或者null' , ");
        }
        if (!RequiredParamsUtils.toCheckPIN(newPinCode)) {
            b = false;
            error.append("newPinCode : '参数不能为空或者null,且长度必须是8位' , ");
        }
        // With all five checks failing, five segments are appended and only the final ", " is
        // trimmed.
        if (!b) {
            error.delete(error.length() - 2, error.length());
            error.append("}");
            throw new RequestTimeException(400000,
                    error.toString());
        }
        SIMOrderEntity simOrderEntity = OrderTools.createLanriTraOrder(
                6, 7,
                "数字证书忘记PIN码步骤2:输入新PIN码", requestMark);
        Bundle params = new Bundle();
        params.putString("account", phoneNumber);
        params.putString("verificationCodeType", type);
        params.putString("authCode", authCode);
        // The new PIN is stored as "pinCode", not "newPinCode", matching the key loginOfCert
        // sends.
        params.putString("pinCode", newPinCode);
        simOrderEntity.setParams(params);
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, true, callback);
    }
}
