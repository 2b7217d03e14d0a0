/*
 * Sends digital-certificate PIN requests as orders through LooperManager: login, PIN change, the
 * two steps of the forgotten-PIN flow, and unblock. Every public method first calls
 * checkConnectionState and then validates its arguments. It collects every failed check into one
 * message and, if any check failed, throws RequestTimeException with code 400000. Valid requests
 * become a SIMOrderEntity from OrderTools.createLanriTraOrder with major code 3, a sub code that
 * differs per method, and the arguments in a Bundle. The SDK mode fixed when the singleton is
 * built decides whether the bridge or the plain callback is set.
 */
package com.telbedor.simkey.sdk.imp.function;

import android.os.Bundle;

import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.api.SIMKeyBridge;
import com.telbedor.simkey.sdk.api.function.SIMCertificate;
import com.telbedor.simkey.sdk.api.function.SIMKey;
import com.telbedor.simkey.sdk.callback.SIMCertificateCallback;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.core.domain.LooperManager;
import com.telbedor.simkey.sdk.exception.RequestTimeException;
import com.telbedor.simkey.sdk.tools.OrderTools;
import com.telbedor.simkey.sdk.utils.EmptyUtil;
import com.telbedor.simkey.sdk.utils.RequiredParamsUtils;

public final class SIMCertificateImp extends SIMCertificate {
    private static final String TAG = "SimKey-SDK-" + SIMCertificateImp.class.getSimpleName();
    private static volatile SIMCertificateImp sInstance = null;
    /**
     * Set only in standard SDK mode and null otherwise. It is passed to sendOrder in both modes.
     */
    private SIMKeyBridge mSIMKeyBridge;
    /**
     * Set only outside standard SDK mode. In standard mode the callback is bound to the bridge
     * instead, and this field stays null.
     */
    private SIMCertificateCallback callback;

    /**
     * The mode check runs only once, so a later change to isStandardSdk does not switch an
     * existing instance. In standard mode simKey must be a SIMKeyImp because of the cast.
     */
    private SIMCertificateImp(SIMKey simKey, SIMCertificateCallback simCertificateCallback) {
        if (GlobalMemory.getInstance().isStandardSdk()) {
            this.mSIMKeyBridge=((SIMKeyImp)simKey).getMSIMKeyBridge();
            this.mSIMKeyBridge.bindSIMCertificateCallback(simCertificateCallback);
        }else{
            this.callback=simCertificateCallback;
        }
    }

    /**
     * Only the first call's simKey and callback take effect; later calls get the existing
     * instance.
     */
    public static SIMCertificateImp getInstance(SIMKey simKey, SIMCertificateCallback simCertificateCallback) {
        if (sInstance == null) {
            synchronized (SIMCertificateImp.class) {
                if (sInstance == null) {
                    sInstance = new SIMCertificateImp(simKey, simCertificateCallback);
                }
            }
        }
        return sInstance;
    }

    @Override
    public void changePinOfCert(String oldPin, String newPin, String requestMark) {
        checkConnectionState();
        String tag = "changePinOfCert()方法";
        // The message collects one entry per failed check, and each entry ends in a comma and a
        // space.
        StringBuilder stringBuilder = new StringBuilder(tag + " 请求时异常 { ");
        boolean isOkPhoneNumParam = true;
        if (EmptyUtil.isEmpty(requestMark)) {
            isOkPhoneNumParam = false;
            stringBuilder.append("phoneNum : '参数不能为空或者null' , ");
        }
        if (!RequiredParamsUtils.toCheckPIN(oldPin)) {
            isOkPhoneNumParam = false;
            stringBuilder.append("oldPinCode : '参数不能为空或者null,且长度必须是8位' , ");
        }
        if (!RequiredParamsUtils.toCheckPIN(newPin)) {
            isOkPhoneNumParam = false;
            stringBuilder.append("newPinCode : '参数不能为空或者null,且长度必须是8位' , ");
        }
        if (EmptyUtil.isEmpty(requestMark)) {
            isOkPhoneNumParam = false;
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
        }
        if (!isOkPhoneNumParam) {
            // Drops the comma and space left by the last entry before the closing brace. This runs
            // only after at least one entry has been appended, so there is always something to
            // trim.
            stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }
        //创建指令并发送
        SIMOrderEntity simOrderEntity = OrderTools.createLanriTraOrder(
                3, 2, "数字证书修改PIN码", requestMark);
        // Sub code 2 marks this as the PIN change order. The old and new PINs travel in the params
        // Bundle under the keys oldPin and newPin.
        Bundle bundle = new Bundle();
        bundle.putString("oldPin", oldPin);
        bundle.putString("newPin", newPin);
        simOrderEntity.setParams(bundle);
        // Both mSIMKeyBridge and callback are passed, and in each SDK mode the constructor leaves
        // one of them null.
        LooperManager.getInstance(SIMKey.appContext).sendOrder(this.mSIMKeyBridge, simOrderEntity, true, this.callback);

    }

    @Override
    public void loginOfCert(String pinCode, String requestMark) {
        checkConnectionState();
        String tag = "loginOfCert()方法";
        StringBuilder stringBuilder = new StringBuilder(tag + " 请求时异常 { ");
        boolean isOkPhoneNumParam = true;
        if (!RequiredParamsUtils.toCheckPIN(pinCode)) {
            isOkPhoneNumParam = false;
            stringBuilder.append("pinCode : '参数不能为空或者null,且长度必须是8位' , ");
        }
        if (EmptyUtil.isEmpty(requestMark)) {
            isOkPhoneNumParam = false;
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
        }
        if (!isOkPhoneNumParam) {
            // Example with only an empty requestMark: the text ends "null' , ". Deleting its last
            // two characters leaves "null' ", and the closing brace gives "null' }".
            stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }
        //创建指令并发送
        SIMOrderEntity simOrderEntity = OrderTools.createLanriTraOrder(
                3, 1, "数字证书登录", requestMark);
        // Sub code 1 identifies certificate login, and only the PIN is sent.
        Bundle bundle = new Bundle();
        bundle.putString("pinCode", pinCode);
        simOrderEntity.setParams(bundle);
        LooperManager.getInstance(SIMKey.appContext).sendOrder(this.mSIMKeyBridge, simOrderEntity, true, this.callback);
    }

    @Override
    public void sendAuthCodeOfPin(String account, String verificationCodeType, String requestMark) {
        checkConnectionState();
        String tag = "getPhoneVerificationCode()方法";
        StringBuilder stringBuilder = new StringBuilder(tag + " 请求时异常 { ");
        boolean isOkPhoneNumParam = true;
        // Step 1 of the forgotten-PIN flow. account must pass the phone-number check, and
        // verificationCodeType must pass toCheckVerificationCodeType.
        if (!RequiredParamsUtils.toCheckPhoneNum(account)) {
            isOkPhoneNumParam = false;
            stringBuilder.append("account : '参数不合法' , ");
        }
        if (!RequiredParamsUtils.toCheckVerificationCodeType(verificationCodeType)) {
            isOkPhoneNumParam = false;
            stringBuilder.append("type : '参数不合法' , ");
        }
        if (EmptyUtil.isEmpty(requestMark)) {
            isOkPhoneNumParam = false;
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
        }
        if (!isOkPhoneNumParam) {
            stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }
        //创建指令并发送
        SIMOrderEntity simOrderEntity = OrderTools.createLanriTraOrder(
                3, 3, "数字证书忘记PIN码步骤1:发送验证码", requestMark);
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("verificationCodeType", verificationCodeType);
        simOrderEntity.setParams(bundle);
        // Unlike the other four requests in this class, this one passes false as the third
        // sendOrder argument.
        LooperManager.getInstance(SIMKey.appContext).sendOrder(this.mSIMKeyBridge, simOrderEntity, false, this.callback);

    }

    @Override
    public void unblockCertPIN(String requestMark) {
        checkConnectionState();
        String tag = "unblockCertPIN()方法";
        StringBuilder stringBuilder = new StringBuilder(tag + " 请求时异常 { ");
        boolean isOkPhoneNumParam = true;
        // requestMark is the only argument, so an empty one is the only reason this method throws
        // after the connection check.
        if (EmptyUtil.isEmpty(requestMark)) {
            isOkPhoneNumParam = false;
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
        }
        if (!isOkPhoneNumParam) {
            stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }
        //创建指令并发送
        SIMOrderEntity simOrderEntity = OrderTools.createLanriTraOrder(
                3, 5, "解锁证书PIN码", requestMark);
        // No Bundle is attached, so sub code 5 alone identifies the unblock request.
        LooperManager.getInstance(SIMKey.appContext).sendOrder(this.mSIMKeyBridge, simOrderEntity, true, this.callback);

    }

    @Override
    public void verifyAuthCodeAndChangePin(String account, String verificationCodeType, String authCode, String newPin, String requestMark) {
        checkConnectionState();
        String tag = "getQMKeyWithSessionIdSender()方法";
        StringBuilder stringBuilder = new StringBuilder(tag + " 请求时异常");
        boolean isOkPhoneNumParam = true;
        // Step 2 of the forgotten-PIN flow. Here verificationCodeType is only checked for
        // emptiness, while sendAuthCodeOfPin runs toCheckVerificationCodeType on it.
        if (EmptyUtil.isEmpty(requestMark)) {
            isOkPhoneNumParam = false;
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
        }
        if (!RequiredParamsUtils.toCheckPhoneNum(account)) {
            isOkPhoneNumParam = false;
            stringBuilder.append("account : '参数不合法' , ");
        }
        if (EmptyUtil.isEmpty(verificationCodeType)) {
            isOkPhoneNumParam = false;
            stringBuilder.append("type : '参数不能为空或者null' , ");
        }
        if (EmptyUtil.isEmpty(authCode)) {
            isOkPhoneNumParam = false;
            stringBuilder.append("authCode : '参数不能为空或者null' , ");
        }
        if (!RequiredParamsUtils.toCheckPIN(newPin)) {
            isOkPhoneNumParam = false;
            stringBuilder.append("newPinCode : '参数不能为空或者null,且长度必须是8位' , ");
        }
        if (!isOkPhoneNumParam) {
            stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }
        //创建指令并发送
        SIMOrderEntity simOrderEntity = OrderTools.createLanriTraOrder(
                3, 4, "数字证书忘记PIN码步骤2:输入新PIN码", requestMark);
        // The new PIN is sent under the key pinCode, the same key loginOfCert uses, together with
        // the account, code type and auth code.
        Bundle bundle = new Bundle();
        bundle.putString("account", account);
        bundle.putString("verificationCodeType", verificationCodeType);
        bundle.putString("authCode", authCode);
        bundle.putString("pinCode", newPin);
        simOrderEntity.setParams(bundle);
        LooperManager.getInstance(SIMKey.appContext).sendOrder(this.mSIMKeyBridge, simOrderEntity, true, this.callback);

    }
}
