/*
 * Static helpers for the login flow that share the GlobalMemory singleton (sim1Type, phone number,
 * ICCID and per-URL key handles) and the LocalCache singleton. checkKeyHandleAndToken classifies
 * the current state into one of three codes from those stores. getQuantumShieldAccessToken logs in
 * only when no token pair is cached for a base URL, then reports the outcome through
 * QuantumShieldAccessTokenInterface. saveToken decrypts the access token and then the refresh
 * token, and writes both to LocalCache only after both steps succeed.
 */
package com.telbedor.simkey.pivot.ui.domain;

import android.annotation.SuppressLint;

import com.telbedor.simkey.base.app_https.BaseObserver;
import com.telbedor.simkey.base.app_tools.SM3Util;
import com.telbedor.simkey.base.app_tools.SM4Util;
import com.telbedor.simkey.base.app_tools.StringUtil;
import com.telbedor.simkey.base.app_tools.thread_pool.ThreadPoolUtil;
import com.telbedor.simkey.pivot.api.SIMPivotQuantum;
import com.telbedor.simkey.pivot.ui.data.net.LoginData;
import com.telbedor.simkey.sdk.base.HttpResponse;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.common.asyn.CompletableFutureTimeout;
import com.telbedor.simkey.sdk.common.cache.LocalCache;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.common.net.HttpApiService;
import com.telbedor.simkey.sdk.common.net.NetManager;
import com.telbedor.simkey.sdk.common.net.RxSchedulers;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.config.SimState;
import com.telbedor.simkey.sdk.data.SIMFeedbackEntity;
import com.telbedor.simkey.sdk.data.SIMOrderTask;
import com.telbedor.simkey.sdk.data.response.quantum.QMDecryptBean;
import com.telbedor.simkey.sdk.exception.RequiredParamException;
import com.telbedor.simkey.sdk.utils.EmptyUtil;
import com.ralnelin.simkey.define.SafError;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;

public class LoginRepository {

    /**
     * Log tag shared by every message here and exposed through getTag.
     */
    private static final String TAG = "SimKey-SDK-" + LoginRepository.class.getSimpleName();
    public static String getTag() {
        return TAG;
    }


    /**
     * 检查密钥句柄和登录token
     */
    @SuppressLint("CheckResult")
    public static SIMFeedbackEntity checkKeyHandleAndToken(SIMOrderTask simOrderTask) {
        SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
        // The key handle is looked up per unified id URL, so each URL has its own handle.
        Long currentKeyHandle = GlobalMemory.getInstance().getKeyHandle(simOrderTask.getUnifiedIdUrl());
        SpeedyLog.i(TAG, "checkKeyHandleAndToken keyHandle：" + currentKeyHandle);
        SpeedyLog.i(TAG, "checkKeyHandleAndToken sim1Type：" + GlobalMemory.getInstance().sim1Type);
        SpeedyLog.i(TAG, "checkKeyHandleAndToken SimPhoneNum：" + EmptyUtil.isEmpty(GlobalMemory.getInstance().getSimPhoneNum()));
        // 密钥句柄为空
        if (currentKeyHandle == 0 && GlobalMemory.getInstance().sim1Type == 0 && !EmptyUtil.isEmpty(GlobalMemory.getInstance().getSimPhoneNum())) {
            // Reached only when the handle is 0, sim1Type is 0 and a phone number is known. With
            // any other sim1Type, a zero handle is ignored: for example, handle 0 with sim1Type 1
            // and a cached token gives 200013.
            SpeedyLog.i(TAG, "getSingleLoginState 密钥句柄为空，请先获取登录密钥句柄");
            simFeedbackEntity.setState(200012);
        } else if (!EmptyUtil.isEmpty(LocalCache.getInstance().getUserAccessToken(simOrderTask.getUnifiedIdUrl()))) {
            SpeedyLog.i(TAG, "getSingleLoginState 缓存中已存在token，去获取ticket");
            // A cached user access token for this URL is enough for 200013, and its expiry is not
            // checked here.
            simFeedbackEntity.setState(200013);
        } else {
            SpeedyLog.i(TAG, "getSingleLoginState 登录token为空，请先登录");
            simFeedbackEntity.setState(200014);
        }
        // The message is derived from the chosen state through SimState.getResultMsg, so the two
        // always match.
        simFeedbackEntity.setMsg(SimState.getResultMsg(simFeedbackEntity.getState()));
        return simFeedbackEntity;
    }


    /**
     * 获取量子盾令牌
     */
    @SuppressLint("CheckResult")
    public static void getQuantumShieldAccessToken(String loginBaseUrl, String publicFreePassId, String publicFreePassKey, QuantumShieldAccessTokenInterface quantumShieldAccessTokenInterface) {
        // The cached token is keyed by loginBaseUrl; when one exists, the network is skipped and
        // the callback gets 0 at once.
        if (EmptyUtil.isEmpty(LocalCache.getInstance().getQuantumShieldAccessToken(loginBaseUrl))) {
            SpeedyLog.i(TAG, "getQuantumShieldAccessToken：" + loginBaseUrl + " ShieldAccessToken为空");
            // iccid为空时使用默认值
            String iccidTemp = !EmptyUtil.isEmpty(GlobalMemory.getInstance().getSimIccId()) ? GlobalMemory.getInstance().getSimIccId() : "YOUR_LOCAL_KEY_SALT";
            // A non-empty publicFreePassId selects free-pass login; otherwise the private login
            // sends the phone number from GlobalMemory. Both send the ICCID from GlobalMemory, or
            // a fixed fallback string when none is known, and both append the endpoint path
            // directly to loginBaseUrl, which must therefore already end with a slash.
            if (!EmptyUtil.isEmpty(publicFreePassId)) {
                // 公网免密登录
                NetManager.createService(HttpApiService.class, 0)
                        .publicFreePassLoginPortForBusiness(loginBaseUrl + "iasp/quantumShield/accessAppFreePassLogin", publicFreePassId, publicFreePassKey, iccidTemp)
                        .compose(RxSchedulers.applyNetSchedulers(new BaseObserver<HttpResponse<LoginData>>() {
                            @Override
                            public void onSuccess(HttpResponse<LoginData> result) {
                                SpeedyLog.i(TAG, "getQuantumShieldAccessToken result：" + result.isSuccess());
                                // Only a successful response writes the token pair; in this branch
                                // a failed response leaves any earlier cache entry untouched.
                                if (result.isSuccess()) {
                                    LocalCache.getInstance().setAccessTokenAndRefreshToken(loginBaseUrl, result.getData().getQuantumShieldAccessToken(), result.getData().getQuantumShieldRefreshToken());
                                }
                                // The callback receives 0 on success and the server's own code
                                // otherwise, always with the server's message.
                                quantumShieldAccessTokenInterface.notifyQuantumShieldAccessToken(result.isSuccess() ? 0 : result.code, result.msg);
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                // A transport failure, as opposed to an error response from the
                                // server, is reported with the fixed code 700002 and its message
                                // from SimState.RESULT.
                                SpeedyLog.i(TAG, "getQuantumShieldAccessToken fail：" + t.getMessage());
                                //请求失败，通知调用者
                                quantumShieldAccessTokenInterface.notifyQuantumShieldAccessToken(700002, SimState.RESULT.get(700002));
                            }

                        }));
            } else {
                // 私网手机号登录
                NetManager.createService(HttpApiService.class, 0)
                        .privatePhoneLogin(loginBaseUrl + "iasp/quantumShield/privateNetworkLogin",
                                GlobalMemory.getInstance().getSimPhoneNum(),
                                iccidTemp)
                        .compose(RxSchedulers.applyNetSchedulers(new BaseObserver<HttpResponse<LoginData>>() {
                            @Override
                            public void onSuccess(HttpResponse<LoginData> result) {
                                SpeedyLog.i(TAG, "getQuantumShieldAccessToken result：" + result.isSuccess());
                                // Same flow as the free-pass branch, except that a failed response
                                // also resets the cached pair.
                                if (result.isSuccess()) {//登录成功就把量子盾令牌和刷新盾令牌缓存
                                    LocalCache.getInstance().setAccessTokenAndRefreshToken(loginBaseUrl, result.getData().getQuantumShieldAccessToken(), result.getData().getQuantumShieldRefreshToken());
                                } else {//失败置空令牌重新登录
                                    // Storing empty strings makes the cached-token check at the
                                    // top of this method fail next time, so the next call logs in
                                    // again instead of reporting a cached token.
                                    LocalCache.getInstance().setAccessTokenAndRefreshToken(loginBaseUrl, "", "");
                                }
                                quantumShieldAccessTokenInterface.notifyQuantumShieldAccessToken(result.isSuccess() ? 0 : result.code, result.msg);
                            }

                            @Override
                            public void onFailure(Throwable t) {
                                SpeedyLog.i(TAG, "getQuantumShieldAccessToken fail：" + t.getMessage());
                                //请求失败，通知调用者
                                quantumShieldAccessTokenInterface.notifyQuantumShieldAccessToken(700002, SimState.RESULT.get(700002));
                            }

                        }));
            }
        } else {
            SpeedyLog.i(TAG, "getQuantumShieldAccessToken：" + loginBaseUrl + " ShieldAccessToken不为空");
            // A cached token counts as success, so callers cannot tell a fresh login from a cache
            // hit by the code alone.
            quantumShieldAccessTokenInterface.notifyQuantumShieldAccessToken(0, "Token已存在");
        }
    }


    /**
     * errorCode 0 means a token was found or just stored for the base URL; any other value is a
     * server code or 700002.
     */
    public interface QuantumShieldAccessTokenInterface {
        void notifyQuantumShieldAccessToken(int errorCode, String errorMsg);
    }


    /**
     * 将登录token、刷新token解密，并且在应用层存储
     */
    public static void saveToken(String iccid, String appId, String unifiedIdUrl, String encryptedAccessToken, String encryptedRefreshToken,
                                 String delimiter, SIMPivotQuantum QuantumInstance, ExecutorService executor) {
        // The two stages run in sequence: the refresh token is decrypted only after the access
        // token yields a delimited plaintext, and both are written together at the end, so a
        // failure at any step stores nothing. Each stage runs on the given executor, bounded by
        // the ThreadPoolUtil timeout, with null as the timeout value.
        CompletableFutureTimeout.completeOnTimeout(null,
                CompletableFuture.supplyAsync(() -> {
                    SIMResponse simResponse = null;
                    SpeedyLog.i(TAG, "当前解密类型：" + GlobalMemory.getInstance().sim1Type);
                    // Hardware decryption through QuantumInstance is chosen under the same
                    // condition as the zero-handle check in checkKeyHandleAndToken: sim1Type 0 and
                    // a known phone number. Every other case uses the software path.
                    if (GlobalMemory.getInstance().sim1Type == 0 && !EmptyUtil.isEmpty(GlobalMemory.getInstance().getSimPhoneNum())) {
                        //通过量子盾解密
                        try {
                            // The ciphertext is hex-decoded to bytes and decrypted with the key
                            // handle stored for unifiedIdUrl.
                            simResponse = QuantumInstance.doQMDecrypt(GlobalMemory.getInstance().getKeyHandle(unifiedIdUrl), 1025,
                                    0, null, StringUtil.hexString2Bytes(encryptedAccessToken), appId);
                        } catch (RequiredParamException e) {
                            // A RequiredParamException leaves simResponse null, which the
                            // completion handler treats as a failure.
                            e.printStackTrace();
                            SpeedyLog.i(TAG, "解密token异常：" + e.getMessage());
                        }
                    } else {
                        //通过软实现解密
                        String s = "";
                        try {
                            SpeedyLog.i(TAG, "解密token：" + encryptedAccessToken);
                            // The software path decrypts the ciphertext string with SM4 in ECB
                            // mode with PKCS7 padding, using a key that SM3Util.getLocalKey
                            // derives from the ICCID plus a fixed suffix.
                            s = SM4Util.decryptEcb_pkcs7Padding(SM3Util.getLocalKey(iccid + "YOUR_LOCAL_KEY_SALT"), encryptedAccessToken);
                        } catch (Exception e) {
                            // On an exception, s stays empty but is still wrapped in a response
                            // with code 0, so the empty plaintext goes on to the delimiter check.
                            e.printStackTrace();
                            SpeedyLog.i(TAG, "SM4Util.decryptEcb_pkcs7Padding Exception " + e.getMessage());
                        }
                        QMDecryptBean qmDecryptBean = new QMDecryptBean(s.getBytes(), s.length());
                        simResponse = new SIMResponse(qmDecryptBean, 0, SafError.ERRORS.get(0));
                    }
                    return simResponse;
                }, executor),
                ThreadPoolUtil.getInstance().initExecutorTimeOut, ThreadPoolUtil.getInstance().initExecutorTimeOutUnit).whenComplete((simResponse, throwable) -> {
            // A thrown error, a null from the timeout or a response without data ends the flow
            // here with only a log line.
            if (throwable != null || simResponse == null || simResponse.getData() == null) {
                SpeedyLog.i(TAG, "解密token失败：" + (throwable != null ? throwable.getMessage() : "结果为空"));
                return;
            }
            // new String(byte[]) decodes the plaintext with the platform default charset.
            String accessToken = new String(((QMDecryptBean) simResponse.getData()).getPlain());
            // Only the text before the first delimiter is kept: with delimiter "#", the plaintext
            // "tok123#pad" gives "tok123". If the delimiter is absent, the flow stops and nothing
            // is saved.
            int accessEnd = accessToken.indexOf(delimiter);
            if (accessEnd < 0) {
                SpeedyLog.i(TAG, "解密后的token不含分隔符");
                return;
            }
            accessToken = accessToken.substring(0, accessEnd);
            SpeedyLog.i(TAG, "解密后的token长度：" + accessToken.length());
            // accessToken was reassigned above, so the nested lambda needs an effectively final
            // copy.
            String finalAccessToken = accessToken;
            // The second stage has the same shape as the first but handles the refresh token, and
            // it starts only from the first stage's completion handler.
            CompletableFutureTimeout.completeOnTimeout(null,
                    CompletableFuture.supplyAsync(() -> {
                        SIMResponse simResponse1 = null;
                        SpeedyLog.i(TAG, "当前解密类型：" + GlobalMemory.getInstance().sim1Type);
                        if (GlobalMemory.getInstance().sim1Type == 0 && !EmptyUtil.isEmpty(GlobalMemory.getInstance().getSimPhoneNum())) {
                            //通过量子盾解密
                            try {
                                simResponse1 = QuantumInstance.doQMDecrypt(GlobalMemory.getInstance().getKeyHandle(unifiedIdUrl), 1025,
                                        0, null, StringUtil.hexString2Bytes(encryptedRefreshToken), appId);
                            } catch (RequiredParamException e) {
                                e.printStackTrace();
                                SpeedyLog.i(TAG, "解密refreshToken异常：" + e.getMessage());
                            }
                        } else {
                            //通过软实现解密
                            String s = "";
                            try {
                                s = SM4Util.decryptEcb_pkcs7Padding(SM3Util.getLocalKey(iccid + "YOUR_LOCAL_KEY_SALT"), encryptedRefreshToken);
                            } catch (Exception e) {
                                e.printStackTrace();
                                SpeedyLog.i(TAG, "SM4Util.decryptEcb_pkcs7Padding Exception " + e.getMessage());
                            }
                            QMDecryptBean qmDecryptBean = new QMDecryptBean(s.getBytes(), s.length());
                            simResponse1 = new SIMResponse(qmDecryptBean, 0, SafError.ERRORS.get(0));
                        }
                        return simResponse1;
                    }, executor),
                    ThreadPoolUtil.getInstance().initExecutorTimeOut, ThreadPoolUtil.getInstance().initExecutorTimeOutUnit).whenComplete((simResponse1, throwable1) -> {
                // The same failure rule applies here, and returning drops the already decrypted
                // access token without storing it.
                if (throwable1 != null || simResponse1 == null || simResponse1.getData() == null) {
                    SpeedyLog.i(TAG, "解密refreshToken失败：" + (throwable1 != null ? throwable1.getMessage() : "结果为空"));
                    return;
                }
                String refreshToken = new String(((QMDecryptBean) simResponse1.getData()).getPlain());
                int refreshEnd = refreshToken.indexOf(delimiter);
                if (refreshEnd < 0) {
                    SpeedyLog.i(TAG, "解密后的refreshToken不含分隔符");
                    return;
                }
                refreshToken = refreshToken.substring(0, refreshEnd);
                SpeedyLog.i(TAG, "解密后的refreshToken长度：" + refreshToken.length());
                // This is the only cache write in saveToken: both tokens and the ICCID are stored
                // together under unifiedIdUrl, the same key checkKeyHandleAndToken uses to look up
                // a user access token.
                LocalCache.getInstance().setUserAccessTokenAndRefreshToken(unifiedIdUrl, finalAccessToken, refreshToken, iccid);
            });
        });
    }
}
