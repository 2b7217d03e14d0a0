/*
 * Runs certificate tasks against the SIM card: certificate login, PIN change, sending and checking
 * a verification code to unlock the PIN, and a direct PIN unlock. The login is a chain. A local
 * certificate login leads to fetching a random code over HTTP. That code is signed on the card
 * (eccSign), the signature is encrypted with the session key handle (doQMEncrypt), and the
 * ciphertext is posted for verification (randomAttestation). Card calls run on executors with a
 * timeout and block the current thread. Network calls are made only after LoginRepository supplies
 * an access token, and they report through callbacks. Every path ends in exactly one
 * SIMCertificateCallback call, built from a SIMFeedbackEntity state and message. GlobalMemory
 * holds the session id and key handle per unified-id url, and LocalCache holds tokens per url;
 * both are shared and are cleared after a PIN change, a PIN unlock or a failed attestation.
 */
package com.telbedor.simkey.pivot.api.imp.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.telbedor.simkey.base.app_https.BaseObserver;
import com.telbedor.simkey.sdk.utils.ByteUtils;
import com.telbedor.simkey.base.app_tools.thread_pool.ThreadPoolUtil;
import com.telbedor.simkey.pivot.api.SIMPivotCertificate;
import com.telbedor.simkey.pivot.api.SIMPivotQuantum;
import com.telbedor.simkey.pivot.api.task.CertificateTask;
import com.telbedor.simkey.pivot.data.CertificateBean;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.pivot.ui.domain.LoginRepository;
import com.telbedor.simkey.sdk.base.HttpResponse;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.callback.SIMCertificateCallback;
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
import com.telbedor.simkey.sdk.data.bean.ChangeQMUserPIN;
import com.telbedor.simkey.sdk.data.bean.UnlockQMWithUserPIN;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraLogin;
import com.telbedor.simkey.sdk.data.response.quantum.ChangeQMUserPINBean;
import com.telbedor.simkey.sdk.data.response.quantum.EccSignBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMEncryptBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMKeyByteBean;
import com.telbedor.simkey.sdk.data.response.quantum.UnlockQMWithUserPINBean;
import com.telbedor.simkey.sdk.exception.RequiredParamException;
import com.telbedor.simkey.sdk.utils.PasswordServiceUtils;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

/**
 * 证书任务执行中转
 */
public final class CertificateTaskImp extends CertificateTask {
    /**
     * Log tag shared by every SpeedyLog call in this class, formed from a fixed prefix plus the
     * simple class name.
     */
    public static final String TAG = "SimKey-SDK-" + CertificateTaskImp.class.getSimpleName();

    /**
     * Assigns the certificate and quantum fields declared in CertificateTask; every card operation
     * in this class goes through these two objects.
     */
    private CertificateTaskImp(Context context) {
        certificate = SIMPivotCertificate.create(context);
        quantum = SIMPivotQuantum.create(context);
    }

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads.
     */
    private volatile static CertificateTaskImp instance = null;

    /**
     * Lazily creates the single instance under the class lock. Only the first caller's context is
     * used; later calls return the same instance and ignore their context argument.
     */
    public static CertificateTaskImp getInstance(Context context) {
        if (instance == null) {
            synchronized (CertificateTaskImp.class) {
                if (instance == null) {
                    instance = new CertificateTaskImp(context);
                }
            }
        }
        return instance;
    }


    /**
     * 证书登录
     * @param task:                 SIMOrderTask
     * @param impSIMSdkCallBakCert:                        com.telbedor.simkey.sdk.callback.SIMCertificateCallback
     * @param executorService       线程池
     */
    @Override
    public void disposeTaskWithId_1(SIMOrderTask task, SIMCertificateCallback impSIMSdkCallBakCert, ExecutorService executorService) {
        // Runs first and gates the whole login: the certificate login is only attempted when this
        // check reports state 200014, and any other state is handed straight back to the caller.
        SIMFeedbackEntity feedbackEntity = LoginRepository.checkKeyHandleAndToken(task);
        SIMOrderEntity orderEntity = new SIMOrderEntity(task);
        // Any state other than 200014 skips all card and network work and goes to the else branch,
        // which returns the check's own state and message with an empty LanriTraLogin.
        if (feedbackEntity.getState() == 200014) {
            SpeedyLog.i(TAG, "disposeTaskWithId_1 证书登录 SIMOrderTask" + task);
            SIMFeedbackEntity feedback = new SIMFeedbackEntity();
            // completeOnTimeout completes the future with null if the supplier has not finished
            // within the simplexExecutorTimeOut from ThreadPoolUtil, which is why get() below may
            // return null.
            CompletableFuture<SIMFeedbackEntity> completableFuture =
                    CompletableFutureTimeout.completeOnTimeout(null, CompletableFuture.supplyAsync(() -> {
                                SIMFeedbackEntity getQMKeyByteResult = new SIMFeedbackEntity();
                                Bundle bundle = new Bundle();
                                // Bundle.getString without a default, so a task without a pinCode
                                // passes null to loginOfCert.
                                String pinCode = task.getParams().getString("pinCode");
                                try {
                                    // Only RequiredParamException is turned into a state here. Any
                                    // other exception completes the future exceptionally, and
                                    // get() rethrows it for the outer catch to report as
                                    // PIVOT_REQUESTED_EXCEPTION.
                                    SIMResponse<QMKeyByteBean> qmKeyByteBeanSIMResponse = certificate.loginOfCert(pinCode);
                                    byte[] hashKey = qmKeyByteBeanSIMResponse.getData().getKey();
                                    bundle.putByteArray("hashKey", hashKey);
                                    getQMKeyByteResult.setResultMsg(bundle);
                                    getQMKeyByteResult.setState(qmKeyByteBeanSIMResponse.getCode());
                                    getQMKeyByteResult.setMsg(qmKeyByteBeanSIMResponse.getMsg());
                                } catch (RequiredParamException e) {
                                    getQMKeyByteResult.setMsg(e.getMessage());
                                    getQMKeyByteResult.setState(e.code);
                                    SpeedyLog.i(TAG, "disposeTaskWithId_1 RequiredParamException" + e.getMessage());
                                }
                                return getQMKeyByteResult;
                            }, executorService),
                            ThreadPoolUtil.getInstance().simplexExecutorTimeOut,
                            ThreadPoolUtil.getInstance().simplexExecutorTimeOutUnit);
            try {
                // Blocks the calling thread until the card login finishes or the timeout supplies
                // null.
                feedback = completableFuture.get();
                // A null result can only come from the timeout branch, so it is reported as
                // PIVOT_REQUESTED_EXCEPTION with message "timeout".
                if (feedback == null) {
                    feedback = new SIMFeedbackEntity();
                    feedback.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
                    feedback.setMsg("timeout");
                }

                // On state 0 the chain continues asynchronously. The key handle and session id for
                // this task's url are read from GlobalMemory now, after loginOfCert, and carried
                // unchanged through eccSign, doQMEncrypt and randomAttestation. The final result
                // then arrives later through getRandomCode's callbacks, not from this method.
                if (feedback.getState() == 0) {//成功
                    //登录QS 获取随机码
                    getRandomCode(task, impSIMSdkCallBakCert,
                            GlobalMemory.getInstance().getKeyHandle(task.getUnifiedIdUrl()),
                            GlobalMemory.getInstance().getSessionId(task.getUnifiedIdUrl()), executorService);
                } else { //失败
                    feedback.setState(feedback.getState());
                    feedback.setMsg(feedback.getMsg());
                    // Any non-zero card state ends the login here with an empty LanriTraLogin, the
                    // card's code and message, and the order's id and creation time.
                    SpeedyLog.i(TAG, "disposeTaskWithId_1 onFeedback " + feedback);
                    impSIMSdkCallBakCert.onGetLoginOfCertResult(
                            new SIMResponse<>(new LanriTraLogin(),
                                    feedback.getState(),
                                    feedback.getMsg(),
                                    orderEntity.getCreateTime(),
                                    feedback.getTime(), orderEntity.getId())
                    );
                }
            } catch (Exception e) {
                // If get() threw, the assignment never happened, so feedback is still the empty
                // entity created before the future and is filled in here.
                e.printStackTrace();
                feedback.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
                feedback.setMsg(e.getMessage());
                SpeedyLog.i(TAG, "disposeTaskWithId_1 onFeedback " + feedback);
                impSIMSdkCallBakCert.onGetLoginOfCertResult(
                        new SIMResponse<>(new LanriTraLogin(), feedback.getState(), feedback.getMsg(), orderEntity.getCreateTime(),
                                feedback.getTime(), orderEntity.getId())
                );
            }

        } else {
            // Pairs the check's state with the order id and creation time from the task so the
            // caller can match the response to its request.
            impSIMSdkCallBakCert.onGetLoginOfCertResult(
                    new SIMResponse<>(new LanriTraLogin(), feedbackEntity.getState(), feedbackEntity.getMsg(), orderEntity.getCreateTime(),
                            feedbackEntity.getTime(), orderEntity.getId())
            );
        }
    }

    /**
     * 修改证书PIN码
     * @param task:                  SIMOrderTask
     * @param impSIMSdkCallBakCert:                         com.telbedor.simkey.sdk.callback.SIMCertificateCallback
     * @param executorService        线程池
     */
    @Override
    public void disposeTaskWithId_2(SIMOrderTask task, SIMCertificateCallback impSIMSdkCallBakCert, ExecutorService executorService) {
        // Unlike login, the PIN change needs no session check; it goes straight to the card on the
        // supplied executor with the shared timeout.
        SpeedyLog.i(TAG, "disposeTaskWithId_2 SIMOrderTask" + task.toString());
        SIMFeedbackEntity feedback = new SIMFeedbackEntity();
        CompletableFuture<SIMFeedbackEntity> completableFuture =
                CompletableFutureTimeout.completeOnTimeout(null, CompletableFuture.supplyAsync(() -> {
                            SIMFeedbackEntity feedbackEntity = new SIMFeedbackEntity();
                            Bundle bundle = new Bundle();
                            Bundle params = task.getParams();
                            // Both PINs are read without defaults, so missing keys arrive at
                            // changePinOfCert as null.
                            String oldPin = params.getString("oldPin");
                            String newPin = params.getString("newPin");
                            try {
                                SIMResponse<ChangeQMUserPINBean> changeQMUserPINBeanSIMResponse = certificate.changePinOfCert(oldPin, newPin);
                                // The card's remaining retry count is put in the result bundle so
                                // the callback can report it even when the change fails.
                                int retryCount = changeQMUserPINBeanSIMResponse.getData().getRetryCount();
                                bundle.putInt("retryCount", retryCount);
                                feedbackEntity.setResultMsg(bundle);
                                feedbackEntity.setState(changeQMUserPINBeanSIMResponse.getCode());
                                feedbackEntity.setMsg(changeQMUserPINBeanSIMResponse.getMsg());

                                // After a successful change, the session id, key handle and all
                                // stored tokens for this url are blanked. Later tasks for the url
                                // then start without any cached login state.
                                if (changeQMUserPINBeanSIMResponse.getCode() == 0){
                                    GlobalMemory.getInstance().setSessionIdKeyHandle(task.getUnifiedIdUrl(), "", 0L);
                                    LocalCache.getInstance().setUserAccessTokenAndRefreshToken(task.getUnifiedIdUrl(), "","","");
                                }
                            } catch (RequiredParamException e) {
                                feedbackEntity.setMsg(e.getMessage());
                                feedbackEntity.setState(e.code);
                                SpeedyLog.i(TAG, "disposeTaskWithId_2 RequiredParamException" + e.getMessage());
                            }
                            return feedbackEntity;
                        }, executorService),
                        ThreadPoolUtil.getInstance().simplexExecutorTimeOut,
                        ThreadPoolUtil.getInstance().simplexExecutorTimeOutUnit);
        try {
            // Blocks until the change finishes or the timeout yields null.
            feedback = completableFuture.get();
            // A null result means the timeout fired first; it is reported as
            // PIVOT_REQUESTED_EXCEPTION with message "timeout".
            if (feedback == null) {
                feedback = new SIMFeedbackEntity();
                feedback.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
                feedback.setMsg("timeout");
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
            feedback.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            feedback.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_2 ExecutionException" + e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            feedback.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            feedback.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_2 InterruptedException" + e.getMessage());
        }
        SIMOrderEntity orderEntity = new SIMOrderEntity(task);
        ChangeQMUserPIN changeQMUserPIN = new ChangeQMUserPIN();
        // getInt falls back to 0 when the bundle has no retryCount key, so only a completed card
        // call reports a real count; for example a timeout yields retryCount 0.
        changeQMUserPIN.setRetryCount(feedback.getResultMsg().getInt("retryCount", 0));
        impSIMSdkCallBakCert.onChangeCertPINCallback(
                new SIMResponse<>(changeQMUserPIN, feedback.getState(), feedback.getMsg(), orderEntity.getCreateTime(),
                        feedback.getTime(), orderEntity.getId())
        );
    }


    /**
     * 发送证书验证码
     * @param task:                 SIMOrderTask
     * @param impSIMSdkCallBakCert:                        impSIMSdkCallBakCert
     * @param executorService       线程池
     */
    @Override
    public void disposeTaskWithId_3(SIMOrderTask task, SIMCertificateCallback impSIMSdkCallBakCert, ExecutorService executorService) {
        // Only logs and delegates; the request runs through Rx, so this method returns before
        // sendAuthCodeOfCert's callback fires.
        SpeedyLog.i(TAG, "disposeTaskWithId_3 SIMOrderTask" + task.toString());
        Bundle params = task.getParams();

        // Defaults of "" mean missing parameters reach the SMS request as empty strings, never
        // null.
        String account = params.getString("account", "");
        String verificationCodeType = params.getString("verificationCodeType", "");
        sendAuthCodeOfCert(task, impSIMSdkCallBakCert, account, verificationCodeType);
    }


    /**
     * 验证验证码并解锁PIN码
     * @param task:                 SIMOrderTask
     * @param impSIMSdkCallBakCert:                        impSIMSdkCallBakCert
     * @param executorService       线程池
     */
    @Override
    public void disposeTaskWithId_4(SIMOrderTask task, SIMCertificateCallback impSIMSdkCallBakCert, ExecutorService executorService) {
        // Reads all four inputs with "" defaults; pinCode is only used if the unlock is reached
        // after the code is verified.
        SpeedyLog.i(TAG, "disposeTaskWithId_4 修改PIN码 SIMOrderTask" + task.toString());
        Bundle params = task.getParams();
        String verificationCodeType = params.getString("verificationCodeType", "");
        String account = params.getString("account", "");
        String authCode = params.getString("authCode", "");
        String pinCode = params.getString("pinCode", "");

        SIMOrderEntity orderEntity = new SIMOrderEntity(task);
        Bundle bundle = new Bundle();
        SIMFeedbackEntity feedback = new SIMFeedbackEntity();
        SIMResponse<UnlockQMWithUserPINBean> getPinRetryCount = null;
        try {
            // Queries the card's remaining PIN attempts synchronously on the calling thread before
            // any network call.
            getPinRetryCount = certificate.getPinRetryCount();
            int retryCount = getPinRetryCount.getData().getRetryCount();
            // The verification request is only sent while more than three attempts remain. For
            // example, a count of 4 proceeds to verifyAuthCodeOfCert, while 3 or less is answered
            // at once.
            if (retryCount > 3) {
                verifyAuthCodeOfCert(task, impSIMSdkCallBakCert, verificationCodeType, account, authCode, pinCode);
            } else {


                // The refused case always reports retryCount 0, together with the query's own code
                // and message, instead of the count read from the card.
                bundle.putInt("retryCount", 0);
                feedback.setResultMsg(bundle);
                feedback.setState(getPinRetryCount.getCode());
                feedback.setMsg(getPinRetryCount.getMsg());
                // Logs the query's message for the refused case.
                SpeedyLog.i(TAG, "获取PIN码错误次数：" + getPinRetryCount.getMsg());
                ChangeQMUserPIN changeQMUserPIN = new ChangeQMUserPIN();
                changeQMUserPIN.setRetryCount(feedback.getResultMsg().getInt("retryCount", 0));
                // The refused case and the verified case both report through
                // verifyAuthCodeAndChangePinCallback, so the caller handles one callback type
                // either way.
                impSIMSdkCallBakCert.verifyAuthCodeAndChangePinCallback(
                        new SIMResponse<>(changeQMUserPIN, feedback.getState(), feedback.getMsg(), orderEntity.getCreateTime(),
                                feedback.getTime(), orderEntity.getId())
                );

            }
        } catch (RequiredParamException e) {
            e.printStackTrace();

            // The exception path mirrors the refused path: retryCount 0, with state and message
            // taken from the exception.
            bundle.putInt("retryCount", 0);
            feedback.setResultMsg(bundle);
            // the query threw, so no response is available here
            feedback.setState(e.code);
            feedback.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "获取PIN码错误次数：" + e.getMessage());
            ChangeQMUserPIN changeQMUserPIN = new ChangeQMUserPIN();
            changeQMUserPIN.setRetryCount(feedback.getResultMsg().getInt("retryCount", 0));
            // Delivers the parameter error through the same callback, so every path of this method
            // calls back exactly once.
            impSIMSdkCallBakCert.verifyAuthCodeAndChangePinCallback(
                    new SIMResponse<>(changeQMUserPIN, feedback.getState(), feedback.getMsg(), orderEntity.getCreateTime(),
                            feedback.getTime(), orderEntity.getId())
            );
        }
    }


    /**
     * 解锁证书PIN码
     * @param task:                  SIMOrderTask
     * @param impSIMSdkCallBakCert:                          impSIMSdkCallBakCert
     * @param executorService        线程池
     */
    @Override
    public void disposeTaskWithId_5(SIMOrderTask task, SIMCertificateCallback impSIMSdkCallBakCert, ExecutorService executorService) {
        SpeedyLog.i(TAG, "disposeTaskWithId_4 SIMOrderTask" + task.toString());
        // Runs the card unlock directly on the calling thread; neither a timeout nor the executor
        // is involved.
        Bundle bundle = new Bundle();
        SIMOrderEntity orderEntity = new SIMOrderEntity(task);
        SIMFeedbackEntity feedback = new SIMFeedbackEntity();
        try {
            SIMResponse<UnlockQMWithUserPINBean> unlockQMWithUserPINBeanSIMResponse = certificate.unlockCertPIN("12345678");
            // The remaining retry count from the card is kept in the bundle for the callback.
            int retryCount = unlockQMWithUserPINBeanSIMResponse.getData().getRetryCount();
            bundle.putInt("retryCount", retryCount);
            feedback.setResultMsg(bundle);
            feedback.setState(unlockQMWithUserPINBeanSIMResponse.getCode());
            feedback.setMsg(unlockQMWithUserPINBeanSIMResponse.getMsg());
            SpeedyLog.i(TAG, "解锁PIN码返回结果：" + unlockQMWithUserPINBeanSIMResponse.getCode());
        } catch (RequiredParamException e) {
            // A RequiredParamException is only printed, so the callback below then carries
            // whatever feedback already held.
            e.printStackTrace();
        }
        // retryCount comes from the bundle with a default of 0 when the key was never set.
        UnlockQMWithUserPIN unlockQMWithUserPIN = new UnlockQMWithUserPIN();
        unlockQMWithUserPIN.setRetryCount(feedback.getResultMsg().getInt("retryCount", 0));
        // Always called once, whether or not the unlock succeeded.
        impSIMSdkCallBakCert.onUnlockQMWithUserPINCallback(
                new SIMResponse<>(unlockQMWithUserPIN, feedback.getState(), feedback.getMsg(), orderEntity.getCreateTime(),
                        feedback.getTime(), orderEntity.getId())
        );
    }


    @SuppressLint("CheckResult")
    private void sendAuthCodeOfCert(SIMOrderTask orderTask, SIMCertificateCallback impSIMSdkCallBakCert, String account, String verificationCodeType) {
        // These three objects are captured by the token callback and the Rx observer, so each
        // request fills in its own feedback.
        SIMFeedbackEntity feedback = new SIMFeedbackEntity();
        SIMOrderEntity orderEntity = new SIMOrderEntity(orderTask);
        Bundle bundle = new Bundle();
        // An access token for the url must be obtained first; the request itself runs inside the
        // callback, and only when code is 0.
        LoginRepository.getQuantumShieldAccessToken(orderTask.getUnifiedIdUrl(), "", orderTask.getLanriTraAppId(), (code, msg) -> {
            SpeedyLog.i(TAG, "getMobileSms-sendAuthCodeOfCert notifyQuantumShieldAccessToken code："
                    + code + " msg：" + msg);
            // A token failure reports its own code and message through sendAuthCodeOfPinCallback
            // with an empty string payload, and no SMS request is made.
            if (code != 0) {
                impSIMSdkCallBakCert.sendAuthCodeOfPinCallback(
                        new SIMResponse<>("", code, msg, orderEntity.getCreateTime(),
                                feedback.getTime(), orderEntity.getId())
                );
                return;
            }

            // Sends account, code type, the access and refresh tokens cached for this url, the SIM
            // phone number and the password-service type derived from qmsName to the sendCode
            // endpoint under the unified-id url.
            NetManager
                    .createService(HttpApiService.class, 0)
                    .getMobileSms(orderTask.getUnifiedIdUrl() + "iasp/quantumShield/sendCode", account, verificationCodeType,
                            LocalCache.getInstance().getQuantumShieldAccessToken(orderTask.getUnifiedIdUrl()),
                            LocalCache.getInstance().getQuantumShieldRefreshToken(orderTask.getUnifiedIdUrl()),
                            GlobalMemory.getInstance().getSimPhoneNum(),
                            PasswordServiceUtils.getPasswordServiceType(orderTask.getQmsName())
                    )
                    .compose(RxSchedulers.applyNetSchedulers(new BaseObserver<HttpResponse<String>>() {
                        @Override
                        public void onFailure(Throwable e) {
                            SpeedyLog.i(TAG, "disposeTaskWithId_3  onFailure 失败" + e.getMessage());
                            feedback.setState(700002);
                            feedback.setMsg(SimState.RESULT.get(feedback.getState()));
                            feedback.setResultMsg(bundle);
                            impSIMSdkCallBakCert.sendAuthCodeOfPinCallback(
                                    new SIMResponse<>("", feedback.getState(), feedback.getMsg(), orderEntity.getCreateTime(),
                                            feedback.getTime(), orderEntity.getId())
                            );
                        }

                        @Override
                        public void onSuccess(HttpResponse<String> response) {
                            SpeedyLog.i(TAG, "" + response.data);
                            // A server reply that is not successful keeps the server's code and
                            // message; success is normalised to state 0 with the server's message.
                            if (response.isSuccess()) {
                                feedback.setMsg(response.msg);
                                feedback.setState(0);
                                SpeedyLog.i(TAG, "disposeTaskWithId_3  onSuccess 成功");
                            } else {
                                feedback.setMsg(response.msg);
                                feedback.setState(response.code);
                                SpeedyLog.i(TAG, "disposeTaskWithId_3  onSuccess 失败");
                            }
                            feedback.setResultMsg(bundle);
                            // The payload is always an empty string; only state and message carry
                            // the outcome.
                            impSIMSdkCallBakCert.sendAuthCodeOfPinCallback(
                                    new SIMResponse<>("", feedback.getState(), feedback.getMsg(), orderEntity.getCreateTime(),
                                            feedback.getTime(), orderEntity.getId())
                            );
                        }
                    }));

        });
    }


    /**
     * 获取证书登录随机码
     */
    @SuppressLint("CheckResult")
    private void getRandomCode(SIMOrderTask task, SIMCertificateCallback impSIMSdkCallBakCert, Long keyHandle, String sessionId,
                               ExecutorService executorService) {
        // The order entity is built once here and reused by both the token-failure path and the
        // network callbacks.
        SIMOrderEntity orderEntity = new SIMOrderEntity(task);
        SIMFeedbackEntity feedback = new SIMFeedbackEntity();
        // Same token-first pattern as sendAuthCodeOfCert: the random-code request is only issued
        // after a code 0 from the token fetch.
        LoginRepository.getQuantumShieldAccessToken(task.getUnifiedIdUrl(), "", task.getLanriTraAppId(), (code, msg) -> {
            SpeedyLog.i(TAG, "getCertLoginRandomCode notifyQuantumShieldAccessToken code："
                    + code + " msg：" + msg);
            // A token failure ends the login with an empty LanriTraLogin and the token fetch's
            // code and message.
            if (code != 0) {
                impSIMSdkCallBakCert.onGetLoginOfCertResult(
                        new SIMResponse<>(new LanriTraLogin(), code, msg, orderEntity.getCreateTime(),
                                feedback.getTime(), orderEntity.getId())
                );
                return;
            }

            // Requests the random number for certificate login. The SIM phone number and the
            // cached access and refresh tokens for the url go with it.
            NetManager
                    .createService(HttpApiService.class, 0)
                    .getCertLoginRandomCode(task.getUnifiedIdUrl() + "iasp/quantumShield/getCertRandomNumber",
                            GlobalMemory.getInstance().getSimPhoneNum(),
                            LocalCache.getInstance().getQuantumShieldAccessToken(task.getUnifiedIdUrl()),
                            LocalCache.getInstance().getQuantumShieldRefreshToken(task.getUnifiedIdUrl()),
                            GlobalMemory.getInstance().getSimPhoneNum(),
                            PasswordServiceUtils.getPasswordServiceType(task.getQmsName())
                    )
                    .compose(RxSchedulers.applyNetSchedulers(new BaseObserver<HttpResponse<String>>() {
                        @Override
                        public void onSuccess(HttpResponse<String> response) {
                            // A fresh entity local to onSuccess, so this branch does not share
                            // state with the outer feedback that onFailure uses.
                            SIMFeedbackEntity feedback = new SIMFeedbackEntity();
                            // The returned data string is the random code that eccSign signs on
                            // the card; the login result then comes from later steps.
                            if (response.isSuccess()) {
                                SpeedyLog.i(TAG, "获取随机码成功>");
                                //返回随机码之后 执行出会话之后的步骤
                                eccSign(task, impSIMSdkCallBakCert, response.getData(), keyHandle, sessionId, executorService);
                            } else {
                                SpeedyLog.i(TAG, "disposeTaskWithId_1 getCertLoginRandomCode 失败");
                                feedback.setMsg(response.msg);
                                feedback.setState(response.code);
                                impSIMSdkCallBakCert.onGetLoginOfCertResult(
                                        new SIMResponse<>(new LanriTraLogin(), feedback.getState(), feedback.getMsg(), orderEntity.getCreateTime(),
                                                feedback.getTime(), orderEntity.getId())
                                );
                            }
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            // Guards the callback call itself, so an exception thrown by the
                            // caller's callback is only logged and is not passed back into the
                            // observer.
                            try {
                                feedback.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
                                feedback.setMsg(e.getMessage());
                                SpeedyLog.i(TAG, "disposeTaskWithId_1 onFeedback " + feedback);
                                impSIMSdkCallBakCert.onGetLoginOfCertResult(
                                        new SIMResponse<>(new LanriTraLogin(), feedback.getState(), feedback.getMsg(), orderEntity.getCreateTime(),
                                                feedback.getTime(), orderEntity.getId())
                                );
                            } catch (Exception exception) {
                                SpeedyLog.i(TAG, "disposeTaskWithId_1 end " + exception.getMessage());
                            }
                        }
                    }));
        });
    }


    private void eccSign(SIMOrderTask orderTask, SIMCertificateCallback impSIMSdkCallBakCert, String randomCode, Long keyHandle, String sessionId,
                         ExecutorService executorService) {
        // Card work here runs on GlobalMemory's multi executor rather than the executorService
        // argument, which is only forwarded to later steps.
        ExecutorService executor = GlobalMemory.getInstance().getMultiExecutor();
        SIMFeedbackEntity feedback = new SIMFeedbackEntity();
        CompletableFuture<SIMFeedbackEntity> completableFuture =
                CompletableFutureTimeout.completeOnTimeout(null, CompletableFuture.supplyAsync(() -> {
                            SIMFeedbackEntity eccSignResult = new SIMFeedbackEntity();
                            try {
                                // Signs the server's random code on the card under the same
                                // timeout as the other card calls.
                                SIMResponse<EccSignBean> eccSignBeanSIMResponse = certificate.eccSign(randomCode);
                                eccSignResult.setState(eccSignBeanSIMResponse.getCode());
                                // The message field carries the signature result, not a text
                                // message. On success, doQMEncrypt receives it through
                                // feedback.getMsg().
                                eccSignResult.setMsg(eccSignBeanSIMResponse.getData().getResult());
                            } catch (RequiredParamException e) {
                                eccSignResult.setMsg(e.getMessage());
                                eccSignResult.setState(e.code);
                                SpeedyLog.i(TAG, "loginQMEncrypt()  RequiredParamException-->" + e.getMessage());
                            }
                            return eccSignResult;
                        }, executor),
                        ThreadPoolUtil.getInstance().simplexExecutorTimeOut,
                        ThreadPoolUtil.getInstance().simplexExecutorTimeOutUnit);
        try {
            // Blocks the thread that delivered the random-code response until signing completes or
            // the timeout yields null.
            feedback = completableFuture.get();


        } catch (Exception e) {
            e.printStackTrace();
            feedback.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            feedback.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "loginQMEncrypt()  ExecutionException-->" + e.getMessage());
        }
        // The null check runs after the catch, so a timeout and an exception both lead to a
        // non-null feedback before the state test.
        if (feedback == null) {
            feedback = new SIMFeedbackEntity();
            feedback.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            feedback.setMsg("timeout");
        }
        // Only state 0 continues to encryption; any other state ends the login with an empty
        // LanriTraLogin.
        if (feedback.getState() == 0) {
            doQMEncrypt(orderTask, impSIMSdkCallBakCert, feedback.getMsg(), keyHandle, sessionId, executorService);
        } else {
            SpeedyLog.i(TAG, "loginQMEncrypt()  失败");
            SIMOrderEntity orderEntity = new SIMOrderEntity(orderTask);
            impSIMSdkCallBakCert.onGetLoginOfCertResult(
                    new SIMResponse<>(new LanriTraLogin(), feedback.getState(), feedback.getMsg(), orderEntity.getCreateTime(),
                            feedback.getTime(), orderEntity.getId())
            );
        }
    }


    private void doQMEncrypt(SIMOrderTask orderTask, SIMCertificateCallback callback, String originDada, Long keyHandle, String sessionId,
                             ExecutorService executorService) {


        // Like eccSign, encryption uses GlobalMemory's multi executor and the shared simplex
        // timeout.
        ExecutorService executor = GlobalMemory.getInstance().getMultiExecutor();

        SIMFeedbackEntity feedback = new SIMFeedbackEntity();
        CompletableFuture<SIMFeedbackEntity> completableFuture =
                CompletableFutureTimeout.completeOnTimeout(null, CompletableFuture.supplyAsync(() -> {
                            SIMFeedbackEntity getSignTextResult = new SIMFeedbackEntity();
                            Bundle bundle = new Bundle();
                            // The conversion runs outside the try. An exception here is therefore
                            // not caught as RequiredParamException; it fails the future and is
                            // reported through the catch around get().
                            byte[] originDada1 = ByteUtils.hexToByteArray(originDada);
                            try {
                                SpeedyLog.i(TAG, "keyHandle--->" + keyHandle);
                                SpeedyLog.i(TAG, "QmsName--->" + orderTask.getQmsName());
                                // Encrypts the signature bytes with the session key handle
                                // captured when the login started; qmsName is passed with it.
                                SIMResponse<QMEncryptBean> qmEncryptBeanSIMResponse = quantum.doQMEncrypt(keyHandle, 1025, 0, null, originDada1, orderTask.getQmsName());
                                // The cipher bytes are turned back into a hex string and stored
                                // under "ciphertext" for randomAttestation.
                                String ciphertext = ByteUtils.bytesToHex(qmEncryptBeanSIMResponse.getData().getCipher());
                                SpeedyLog.i(TAG, "ciphertext--->" + ciphertext);
                                bundle.putString("ciphertext", ciphertext);
                                getSignTextResult.setResultMsg(bundle);
                                getSignTextResult.setState(qmEncryptBeanSIMResponse.getCode());
                                getSignTextResult.setMsg(qmEncryptBeanSIMResponse.getMsg());
                            } catch (RequiredParamException e) {
                                getSignTextResult.setMsg(e.getMessage());
                                getSignTextResult.setState(e.code);
                                SpeedyLog.i(TAG, "loginQMEncrypt()  RequiredParamException-->" + e.getMessage());
                            }
                            return getSignTextResult;
                        }, executor),
                        ThreadPoolUtil.getInstance().simplexExecutorTimeOut,
                        ThreadPoolUtil.getInstance().simplexExecutorTimeOutUnit);
        try {
            // Blocks until encryption finishes or the timeout yields null; the handling below
            // mirrors eccSign.
            feedback = completableFuture.get();


        } catch (Exception e) {
            e.printStackTrace();
            feedback.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            feedback.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "loginQMEncrypt()  ExecutionException-->" + e.getMessage());
        }
        if (feedback == null) {
            feedback = new SIMFeedbackEntity();
            feedback.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            feedback.setMsg("timeout");
        }
        // originLength is the character length of the signature string, not the byte length of
        // what was encrypted. For example, a 128-character signature string sends originLength
        // 128, although 64 bytes went to the card.
        if (feedback.getState() == 0) {
            randomAttestation(orderTask, callback, feedback.getResultMsg().getString("ciphertext", ""), originDada.length(),
                    sessionId, keyHandle, executorService);
            SpeedyLog.i(TAG, "loginQMEncrypt()  成功");
        } else {
            SpeedyLog.i(TAG, "loginQMEncrypt()  失败");
            SIMOrderEntity orderEntity = new SIMOrderEntity(orderTask);
            // An encryption failure ends the login with the card's code and message.
            callback.onGetLoginOfCertResult(
                    new SIMResponse<>(new LanriTraLogin(), feedback.getState(), feedback.getMsg(), orderEntity.getCreateTime(),
                            feedback.getTime(), orderEntity.getId())
            );
        }


    }


    @SuppressLint("CheckResult")
    private void randomAttestation(SIMOrderTask orderTask, SIMCertificateCallback callback, String ciphertext, int originLength,
                                   String sessionId, Long keyHandle, ExecutorService executorService) {
        // Shared by onSuccess and onFailure below; each call of randomAttestation gets its own
        // instance.
        SIMFeedbackEntity feedback = new SIMFeedbackEntity();
        SIMOrderEntity orderEntity = new SIMOrderEntity(orderTask);
        // The attestation request is sent only after a fresh code 0 from the token fetch.
        LoginRepository.getQuantumShieldAccessToken(orderTask.getUnifiedIdUrl(), "", orderTask.getLanriTraAppId(), (code, msg) -> {
            SpeedyLog.i(TAG, "randomCodeVerify notifyQuantumShieldAccessToken code："
                    + code + " msg：" + msg);
            if (code != 0) {
                callback.onGetLoginOfCertResult(
                        new SIMResponse<>(new LanriTraLogin(), code, msg, orderEntity.getCreateTime(),
                                feedback.getTime(), orderEntity.getId())
                );
                return;
            }

            // Posts the ciphertext with the fixed type "qct_certificate", the algorithm string
            // "SM3WITHSM2", originLength, the session id, the SIM phone number, the app id, the
            // ICCID, and the cached tokens and password-service type for this url.
            NetManager
                    .createService(HttpApiService.class, 0)
                    .randomCodeVerify(orderTask.getUnifiedIdUrl() + "iasp/quantumShield/logon_for_sdk",
                            "qct_certificate", ciphertext, "SM3WITHSM2", originLength, sessionId,
                            GlobalMemory.getInstance().getSimPhoneNum(),
                            GlobalMemory.getInstance().getSimPhoneNum(),
                            orderTask.getLanriTraAppId(),
                            GlobalMemory.getInstance().getSimIccId(),
                            LocalCache.getInstance().getQuantumShieldAccessToken(orderTask.getUnifiedIdUrl()),
                            LocalCache.getInstance().getQuantumShieldRefreshToken(orderTask.getUnifiedIdUrl()),
                            GlobalMemory.getInstance().getSimPhoneNum(),
                            PasswordServiceUtils.getPasswordServiceType(orderTask.getQmsName())
                    )
                    .compose(RxSchedulers.applyNetSchedulers(new BaseObserver<HttpResponse<LanriTraLogin>>() {
                        @Override
                        public void onSuccess(HttpResponse<LanriTraLogin> response) {
                            LanriTraLogin lanriTraLogin = new LanriTraLogin();
                            // On success the login fields from the response fill the LanriTraLogin
                            // handed to the caller.
                            if (response.isSuccess()) {
                                SpeedyLog.i(TAG, "disposeTaskWithId_1 randomAttestation 成功");
                                feedback.setMsg(response.msg);
                                feedback.setState(0);

                                lanriTraLogin.setService(response.getData().service);
                                lanriTraLogin.setIndexUrl(response.getData().indexUrl);
                                lanriTraLogin.setTicket(response.getData().ticket);
                                lanriTraLogin.setUserStatus(response.getData().userStatus);

                                String qmsName = orderTask.getQmsName();
                                String unifiedIdUrl = orderTask.getUnifiedIdUrl();
                                // The token argument to saveToken is always an empty string here;
                                // only the access token, refresh token and random value from the
                                // response are saved.
                                String token = "";
                                String accessToken = response.data.accessToken;
                                String refreshToken = response.data.refreshToken;
                                String random = response.data.random;
                                // Stores the new tokens through LoginRepository with the quantum
                                // object and the executor given to the original task. The callback
                                // below is called right after this call returns.
                                LoginRepository.saveToken(token, qmsName, unifiedIdUrl, accessToken, refreshToken, random, quantum, executorService);
                            } else {
                                // A rejected attestation blanks the session id and key handle for
                                // the url, so the next login cannot reuse the handle this chain
                                // started with.
                                GlobalMemory.getInstance().setSessionIdKeyHandle(orderTask.getUnifiedIdUrl(), "", 0L);
                                SpeedyLog.i(TAG, "disposeTaskWithId_1 randomAttestation 失败");
                                feedback.setMsg(response.msg);
                                feedback.setState(response.code);
                            }
                            // Success and rejection both report here. A rejection carries an empty
                            // LanriTraLogin with the server's code and message.
                            callback.onGetLoginOfCertResult(
                                    new SIMResponse<>(lanriTraLogin, feedback.getState(), feedback.getMsg(),
                                            orderEntity.getCreateTime(), feedback.getTime(), orderEntity.getId())
                            );
                        }

                        @Override
                        public void onFailure(Throwable e) {
                            // Network failure also blanks the session for the url, then reports
                            // 700002 with its SimState.RESULT message.
                            GlobalMemory.getInstance().setSessionIdKeyHandle(orderTask.getUnifiedIdUrl(), "", 0L);
                            feedback.setState(700002);
                            feedback.setMsg(SimState.RESULT.get(feedback.getState()));
                            callback.onGetLoginOfCertResult(
                                    new SIMResponse<>(new LanriTraLogin(), feedback.getState(), feedback.getMsg(),
                                            orderEntity.getCreateTime(), feedback.getTime(), orderEntity.getId())
                            );
                        }
                    }));

        });
    }


    @SuppressLint("CheckResult")
    private void verifyAuthCodeOfCert(SIMOrderTask orderTask, SIMCertificateCallback impSIMSdkCallBakCert, String verificationCodeType,
                                      String account, String authCode, String pinCode) {
        SIMOrderEntity orderEntity = new SIMOrderEntity(orderTask);
        SIMFeedbackEntity feedback = new SIMFeedbackEntity();

        // Unlike the other requests, no access token is fetched first. Only account, auth code,
        // code type and the password-service type are sent to the forgetPin endpoint.
        NetManager
                .createService(HttpApiService.class, 0)
                .verifyAuthCodeOfCert(orderTask.getUnifiedIdUrl() + "iasp/quantumShield/forgetPin",
                        account, authCode, verificationCodeType,
                        PasswordServiceUtils.getPasswordServiceType(orderTask.getQmsName())
                )
                .compose(RxSchedulers.applyNetSchedulers(new BaseObserver<HttpResponse<CertificateBean>>() {
                    @Override
                    public void onSuccess(HttpResponse<CertificateBean> response) {
                        SpeedyLog.i(TAG, "验证证书验证码成功>" + response.getMsg());


                        // The try covers both the card unlock and the callback, so any failure
                        // after a response is turned into PIVOT_REQUESTED_EXCEPTION and reported
                        // once.
                        try {
                            if (response.isSuccess()) {
                                // The card unlock with the user's new pinCode only happens after
                                // the server accepts the code, and it runs on the thread that
                                // delivers onSuccess.
                                SIMResponse<UnlockQMWithUserPINBean> unlockQMWithUserPINBeanSIMResponse = certificate.unlockCertPIN(pinCode);
                                Bundle bundle = new Bundle();
                                int retryCount = unlockQMWithUserPINBeanSIMResponse.getData().getRetryCount();
                                bundle.putInt("retryCount", retryCount);
                                feedback.setResultMsg(bundle);
                                feedback.setState(unlockQMWithUserPINBeanSIMResponse.getCode());
                                feedback.setMsg(unlockQMWithUserPINBeanSIMResponse.getMsg());
                                SpeedyLog.i(TAG, "解锁PIN码返回结果：" + unlockQMWithUserPINBeanSIMResponse.getCode());


                                // After a successful unlock, the session and stored tokens for the
                                // url are cleared, as after a PIN change.
                                if(unlockQMWithUserPINBeanSIMResponse.getCode() == 0){
                                    //当通过验证码验证后重置sessionId
                                    GlobalMemory.getInstance().setSessionIdKeyHandle(orderTask.getUnifiedIdUrl(), "", 0L);
                                    LocalCache.getInstance().setUserAccessTokenAndRefreshToken(orderTask.getUnifiedIdUrl(), "","","");
                                }else{
                                    feedback.setMsg(unlockQMWithUserPINBeanSIMResponse.getMsg());
                                    feedback.setState(unlockQMWithUserPINBeanSIMResponse.getCode());
                                }


                            } else {
                                // The server rejected the code, so no card call is made and its
                                // code and message are reported.
                                feedback.setMsg(response.msg);
                                feedback.setState(response.code);
                            }

                            ChangeQMUserPIN changeQMUserPIN = new ChangeQMUserPIN();
                            // retryCount is 0 unless the card unlock ran and stored a count in the
                            // bundle.
                            changeQMUserPIN.setRetryCount(feedback.getResultMsg().getInt("retryCount", 0));
                            impSIMSdkCallBakCert.verifyAuthCodeAndChangePinCallback(
                                    new SIMResponse<>(changeQMUserPIN, feedback.getState(), feedback.getMsg(), orderEntity.getCreateTime(),
                                            feedback.getTime(), orderEntity.getId())
                            );
                        } catch (Exception e) {
                            e.printStackTrace();
                            feedback.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
                            feedback.setMsg(e.getMessage());
                            // The exception path reports an empty ChangeQMUserPIN rather than a
                            // retry count.
                            impSIMSdkCallBakCert.verifyAuthCodeAndChangePinCallback(
                                    new SIMResponse<>(new ChangeQMUserPIN(), feedback.getState(), feedback.getMsg(), orderEntity.getCreateTime(),
                                            feedback.getTime(), orderEntity.getId())
                            );
                        }
                    }


                    @Override
                    public void onFailure(Throwable e) {
                        e.printStackTrace();
                        SpeedyLog.i(TAG, "验证证书验证码失败>" + e.getMessage());
                        // Transport failure reports 700002 and the SimState.RESULT message; the
                        // card is never touched.
                        feedback.setState(700002);
                        feedback.setMsg(SimState.RESULT.get(feedback.getState()));
                        ChangeQMUserPIN changeQMUserPIN = new ChangeQMUserPIN();
                        changeQMUserPIN.setRetryCount(feedback.getResultMsg().getInt("retryCount", 0));
                        impSIMSdkCallBakCert.verifyAuthCodeAndChangePinCallback(
                                new SIMResponse<>(changeQMUserPIN, feedback.getState(), feedback.getMsg(), orderEntity.getCreateTime(),
                                        feedback.getTime(), orderEntity.getId())
                        );
                    }
                }));
    }

}
