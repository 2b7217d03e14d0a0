/*
 * Dispatches numbered SIM key tasks: each handler reads its inputs from the order's Bundle, does
 * the work, and reports back through one SIMKeyCallback method as a SIMResponse carrying the
 * order's id and creation time. Most handlers run one keyPivot call on the given executor, wrap it
 * with a timeout, block for the result and turn it into a SIMFeedbackEntity. A null result becomes
 * state -11 "time out". The set-phone task writes login state into GlobalMemory and LocalCache and
 * calls registerAppNetIn(6); its network branch finishes asynchronously. The log task sets the
 * static Logan upload URL and reports from the upload callback.
 */
package com.telbedor.simkey.pivot.api.imp.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.telbedor.simkey.app_logan.LogAgent;
import com.telbedor.simkey.app_logan.Logan;
import com.telbedor.simkey.base.app_https.BaseObserver;
import com.telbedor.simkey.base.app_tools.MD5Utils;
import com.telbedor.simkey.base.app_tools.SM3Util;
import com.telbedor.simkey.base.app_tools.StringUtil;
import com.telbedor.simkey.base.app_tools.thread_pool.ThreadPoolUtil;
import com.telbedor.simkey.pivot.api.SIMKeyPivot;
import com.telbedor.simkey.pivot.api.task.SIMKeyTask;
import com.telbedor.simkey.pivot.data.SIMAppEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.pivot.ui.data.net.LoginData;
import com.telbedor.simkey.sdk.api.function.SIMKey;
import com.telbedor.simkey.sdk.base.HttpResponse;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.callback.SIMKeyCallback;
import com.telbedor.simkey.sdk.common.asyn.CompletableFutureTimeout;
import com.telbedor.simkey.sdk.common.cache.LocalCache;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.common.net.HttpApiService;
import com.telbedor.simkey.sdk.common.net.NetManager;
import com.telbedor.simkey.sdk.common.net.RxSchedulers;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.config.SimState;
import com.telbedor.simkey.sdk.core.domain.SimManager;
import com.telbedor.simkey.sdk.data.SIMFeedbackEntity;
import com.telbedor.simkey.sdk.data.SIMOrderTask;
import com.telbedor.simkey.sdk.data.bean.DevOnlyKeyBean;
import com.telbedor.simkey.sdk.data.bean.LoganUploadBean;
import com.telbedor.simkey.sdk.data.bean.SessionKeyByte;
import com.telbedor.simkey.sdk.data.bean.StateBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMKeyByteBean;
import com.telbedor.simkey.sdk.data.response.simkey.AppAuthorization;
import com.telbedor.simkey.sdk.exception.RequiredParamException;
import com.telbedor.simkey.sdk.utils.EmptyUtil;
import com.telbedor.simkey.sdk.utils.LoganUploadUtils;
import com.google.gson.Gson;

import java.net.HttpURLConnection;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

/**
 * Process-wide singleton; keyPivot, inherited from SIMKeyTask, is created once in the constructor
 * and shared by every handler below.
 */
public final class SIMKeyTaskImp extends SIMKeyTask {
    /**
     * Resolves to "SimKey-SDK-SIMKeyTaskImp", the tag every SpeedyLog call in this class uses.
     */
    public static final String LOG_TAG = "SimKey-SDK-" + SIMKeyTaskImp.class.getSimpleName();
    /**
     * volatile so that a thread passing the unsynchronized null check in getInstance sees a fully
     * constructed instance, not a half-initialised one.
     */
    private static volatile SIMKeyTaskImp sInstance = null;

    /**
     * Context from the first getInstance call; only the log upload task uses it, for LogAgent and
     * LoganUploadUtils.
     */
    private Context mContext;

    /**
     * Every keyPivot call in the handlers depends on this assignment, so the instance is unusable
     * before the constructor finishes.
     */
    private SIMKeyTaskImp(Context context) {
        mContext = context;
        keyPivot = SIMKeyPivot.create(context);
    }

    /**
     * Double-checked locking: only the first call's context is used; later calls return the
     * existing instance and ignore their argument.
     */
    public static SIMKeyTaskImp getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SIMKeyTaskImp.class) {
                // Second check inside the lock stops two threads that both saw null from building
                // two instances.
                if (sInstance == null) {
                    sInstance = new SIMKeyTaskImp(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * TaskId_0 注册任务
     */
    @Override
    public void disposeTaskWithId_0(SIMOrderTask simOrderTask, ExecutorService executorService) {
        // Registration task: builds a SIMAppEntity from the Bundle and runs keyPivot.verifyAppInfo
        // under the simplex timeout. The outcome stays in a local SIMFeedbackEntity, since this
        // method has no callback parameter.
        SpeedyLog.i(LOG_TAG, "disposeTaskWithId_0 注册任务");
        Bundle bundle = simOrderTask.getParams();

        // Missing string keys default to "" and clientType to -1, so absent inputs reach
        // SIMAppEntity as empty values rather than null.
        String appName = bundle.getString("appName", "");   //app名称
        String appPackage = bundle.getString("appPackage", "");     //app包名
        String appSHA1 = bundle.getString("appSHA1", ""); // app签名sha1值
        String appKey = bundle.getString("appKey", "");    //分配给应用的key
        String lanriTraAppId = bundle.getString("lanriTraAppId", "");  //统一身份认证应用ID
        String organizationCode = bundle.getString("organizationCode", "");    //机构码
        String quantumName = bundle.getString("quantumName", "");    //量子安全APP
        String receptionUrl = bundle.getString("receptionUrl", "");    //量子安全APP公有云地址
        String unifiedIdUrl = bundle.getString("unifiedIdUrl", "");    //量子安全统一身份认证平台地址
        int clientType = bundle.getInt("clientType", -1);  //客户端类型

        SpeedyLog.i(LOG_TAG, "disposeTaskWithId_0 注册任务1");
        SIMAppEntity simAppEntity = new SIMAppEntity(appName, appPackage, appSHA1, appKey, lanriTraAppId, organizationCode, quantumName, receptionUrl, unifiedIdUrl, clientType);

        SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();

        SpeedyLog.i(LOG_TAG, "disposeTaskWithId_0 注册任务2");
        // The lambda runs on executorService. The supplied default is null, and the null check
        // further down treats a null result as a timeout. The limit comes from ThreadPoolUtil's
        // simplex timeout fields, unlike the other handlers, which use the multi fields.
        CompletableFuture<SIMFeedbackEntity> auth_Future_timeout = CompletableFutureTimeout.completeOnTimeout(
                null,
                CompletableFuture.supplyAsync(() -> {
                    SIMFeedbackEntity simFeedbackEntity1 = new SIMFeedbackEntity();
                    Bundle bundle1 = new Bundle();
                    try {
                        SIMResponse<AppAuthorization> authorizationSIMResponse = keyPivot.verifyAppInfo(simAppEntity);
                        // Registration returns no payload, so an empty Bundle is attached and only
                        // the response's code and message matter.
                        simFeedbackEntity1.setResultMsg(bundle1);
                        simFeedbackEntity1.setState(authorizationSIMResponse.getCode());
                        simFeedbackEntity1.setMsg(authorizationSIMResponse.getMsg());
                    } catch (RequiredParamException e) {
                        simFeedbackEntity1.setMsg(e.getMessage());
                        simFeedbackEntity1.setState(e.code);
                        SpeedyLog.i(LOG_TAG, "disposeTaskWithId_0  RequiredParamException" + e.getMessage());
                    }
                    return simFeedbackEntity1;
                }, executorService),
                ThreadPoolUtil.getInstance().simplexExecutorTimeOut, ThreadPoolUtil.getInstance().simplexExecutorTimeOutUnit
        );

        SpeedyLog.i(LOG_TAG, "disposeTaskWithId_0 注册任务3");
        try {
            // Blocks the calling thread until the lambda finishes or the timeout yields null. If
            // get throws, simFeedbackEntity still holds the instance created before the future, so
            // the setters in the catch blocks act on a non-null object.
            simFeedbackEntity = auth_Future_timeout.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            simFeedbackEntity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            simFeedbackEntity.setMsg(e.getMessage());
            SpeedyLog.i(LOG_TAG, "disposeTaskWithId_0  ExecutionException" + e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            simFeedbackEntity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            simFeedbackEntity.setMsg(e.getMessage());
            SpeedyLog.i(LOG_TAG, "disposeTaskWithId_0  InterruptedException" + e.getMessage());
        } catch (Exception e) {
            SpeedyLog.i(LOG_TAG, "disposeTaskWithId_0 Exception" + e.getMessage());
        }
        SpeedyLog.i(LOG_TAG, "disposeTaskWithId_0 注册任务结束１");
        // Null here can only come from the timeout default, so it is reported as state -11 with
        // message "time out".
        if (simFeedbackEntity == null) {
            simFeedbackEntity = new SIMFeedbackEntity();
            simFeedbackEntity.setState(-11);
            simFeedbackEntity.setMsg("time out");
            SpeedyLog.i(LOG_TAG, "disposeTaskWithId_0 ExecutionException time out");
        }
        SpeedyLog.i(LOG_TAG, "disposeTaskWithId_0 注册任务结束2");
    }

    /**
     * TaskId_6 设置手机号任务
     */
    @SuppressLint("CheckResult")
    @Override
    public void disposeTaskWithId_6(SIMOrderTask simOrderTask, SIMKeyCallback callback, ExecutorService executorService) {
        // Set-phone task. GlobalMemory picks one of three paths: key type 1, no unified platform,
        // or a private-network login against the reception URL. Successful paths end by calling
        // registerAppNetIn(6) and send nothing through callback here. Only failures are reported,
        // with code 200020.
        SpeedyLog.i(LOG_TAG, "disposeTaskWithId_6 SIMOrderTask" + simOrderTask.toString());
        Bundle bundle = simOrderTask.getParams();
        SIMOrderEntity simOrderEntity = new SIMOrderEntity(simOrderTask);
        // Stored before any branch runs, so the order is recorded even when the phone number is
        // later rejected.
        GlobalMemory.getInstance().setAppOrderOfSetPhoneNum(simOrderEntity);
        String phoneNum = bundle.getString("phoneNum");
        String url = GlobalMemory.getInstance().getReception_url();

        String TFCardSerialNo = GlobalMemory.getInstance().getSimIccId();
        // Cleared first so that login data from an earlier call does not survive a failed attempt;
        // each successful branch sets it again.
        GlobalMemory.getInstance().setUnifiedPlatformLoginData(null);
        // Key type 1 skips validation and the server. The hash is the MD5 of the phone number, and
        // LocalCache stores the phone and hash in the access-token and refresh-token slots for
        // url.
        if (GlobalMemory.getInstance().getKeyType() == 1) {
            SpeedyLog.i(LOG_TAG, "TF卡直接入网，getKeyType：" + GlobalMemory.getInstance().getKeyType());
            // 直接入网
            String hash = MD5Utils.getMD5(phoneNum);
            LoginData loginData = new LoginData();
            loginData.phone = phoneNum;
            loginData.hash = hash;
            //把该url设置为可用的url
            GlobalMemory.getInstance().addBusinessServers(url);
            LocalCache.getInstance().setAccessTokenAndRefreshToken(url, phoneNum, hash);
            GlobalMemory.getInstance().setSimHash(hash);
            GlobalMemory.getInstance().setSimPhoneNum(phoneNum);
            // Phone, hash and the quantum name are placed in GlobalMemory before
            // registerAppNetIn(6) runs, in this branch and the two below.
            GlobalMemory.getInstance().addWaitQMSName(GlobalMemory.getInstance().getQuantumName());
            SimManager.getInstance(SIMKey.appContext).registerAppNetIn(6);
            GlobalMemory.getInstance().setUnifiedPlatformLoginData(loginData);
        } else if (!GlobalMemory.getInstance().isUserUnifiedPlatform()) {
            SpeedyLog.i(LOG_TAG, "不使用身份认证，直接设置手机号");
            //不使用身份认证，直接设置手机号
            boolean isPhone = StringUtil.isValidPhoneNumber(phoneNum);
            if (isPhone) {
                String hash = SM3Util.getLocalKey(phoneNum);
                LoginData loginData = new LoginData();
                loginData.setPhone(phoneNum);
                loginData.setHash(hash);
                GlobalMemory.getInstance().setUnifiedPlatformLoginData(loginData);
                GlobalMemory.getInstance().setSimHash(hash);
                GlobalMemory.getInstance().setSimPhoneNum(phoneNum);
                GlobalMemory.getInstance().addWaitQMSName(GlobalMemory.getInstance().getQuantumName());
                SimManager.getInstance(SIMKey.appContext).registerAppNetIn(6);
            } else {
                SpeedyLog.i(LOG_TAG, "设置的手机号不合法：" + phoneNum);
                // The rejection message is also used as the response data. The start time comes
                // from the order and the finish time is now.
                callback.onSetPhoneNumResult(new SIMResponse<>("设置的手机号不合法", 200020, "设置的手机号不合法", simOrderEntity.getCreateTime(), System.currentTimeMillis(), simOrderEntity.getId()));
            }
        } else {
            SpeedyLog.i(LOG_TAG, "开始设置手机号url：" + url);
            // Private-network login: sends the phone number and the SIM ICCID to url plus the
            // login path. The reply arrives on the observer after this method has returned.
            // CheckResult is suppressed because the subscription result is not kept.
            NetManager.createService(HttpApiService.class, 0).privatePhoneLogin(url + "iasp/quantumShield/privateNetworkLogin", phoneNum, TFCardSerialNo)
                    .compose(RxSchedulers.applyNetSchedulers(new BaseObserver<HttpResponse<LoginData>>() {
                        @Override
                        public void onSuccess(HttpResponse<LoginData> response) {
                            // Recorded for every server reply, success or not, so the state task
                            // can report the latest login state.
                            GlobalMemory.getInstance().setUnifiedLoginState(response.code);
                            if (response.isSuccess()) {
                                // Success needs a success flag plus non-empty phone and hash. The
                                // tokens saved for url come from the reply's quantum-shield
                                // fields, and the phone and hash stored globally are the server's,
                                // not the input.
                                if (response.getData() != null && !EmptyUtil.isEmpty(response.getData().phone) && !EmptyUtil.isEmpty(response.getData().hash)) {
                                    // 登录成功，则把该地址设置为可用的业务服务地址
                                    GlobalMemory.getInstance().addBusinessServers(url);
                                    //登录成功后把 token保存
                                    LocalCache.getInstance().setAccessTokenAndRefreshToken(url, response.getData().getQuantumShieldAccessToken(), response.getData().getQuantumShieldRefreshToken());
                                    SpeedyLog.i(LOG_TAG, "createObserver() privateLogin 登录成功");
                                    GlobalMemory.getInstance().setSimHash(response.getData().hash);
                                    GlobalMemory.getInstance().setSimPhoneNum(response.getData().phone);
                                    GlobalMemory.getInstance().addWaitQMSName(GlobalMemory.getInstance().getQuantumName());
                                    SimManager.getInstance(SIMKey.appContext).registerAppNetIn(6);
                                    GlobalMemory.getInstance().setUnifiedPlatformLoginData(response.data);
                                } else {
                                    // A reply without phone or hash counts as failure: the tokens
                                    // for url are blanked and url is dropped from the business
                                    // servers, so no usable entry is left for it.
                                    LocalCache.getInstance().setAccessTokenAndRefreshToken(url, "", "");
                                    GlobalMemory.getInstance().removeBusinessServers(url);
                                    SpeedyLog.i(LOG_TAG, "createObserver() privateLogin 登录失败 phone或hash为空");
                                    // The message joins the server code and message with a dash;
                                    // code 401 with message "x" gives "401-x", used as both data
                                    // and message.
                                    callback.onSetPhoneNumResult(new SIMResponse<>(response.code + "-" + response.msg, 200020, response.code + "-" + response.msg, simOrderEntity.getCreateTime(), System.currentTimeMillis(), simOrderEntity.getId()));
                                }
                            } else {
                                // A reply the server marks unsuccessful gets the same cleanup and
                                // "code-msg" report as a reply missing phone or hash.
                                LocalCache.getInstance().setAccessTokenAndRefreshToken(url, "", "");
                                GlobalMemory.getInstance().removeBusinessServers(url);
                                SpeedyLog.i(LOG_TAG, "createObserver() privateLogin 登录失败");
                                callback.onSetPhoneNumResult(new SIMResponse<>(response.code + "-" + response.msg, 200020, response.code + "-" + response.msg, simOrderEntity.getCreateTime(), System.currentTimeMillis(), simOrderEntity.getId()));
                            }
                        }

                        @Override
                        public void onFailure(Throwable t) {
                            // Transport failure: url is removed from the business servers but its
                            // cached tokens are left as they were. The message is the toast text
                            // for 200020.
                            SpeedyLog.i(LOG_TAG, "onFailure 设置手机号失败：" + t.getMessage());
                            GlobalMemory.getInstance().removeBusinessServers(url);
                            callback.onSetPhoneNumResult(new SIMResponse<>(SimState.getToastMsg(200020), 200020, SimState.getToastMsg(200020), simOrderEntity.getCreateTime(), System.currentTimeMillis(), simOrderEntity.getId()));
                        }
                    }));
        }
    }

    /**
     * TaskId_9 获取当前量子能力状态
     */
    @Override
    public void disposeTaskWithId_9(SIMOrderTask simOrderTask, SIMKeyCallback callback, ExecutorService executorService) {
        // State query: runs synchronously on the caller's thread without the executor. It copies
        // three GlobalMemory states into a StateBean and always reports code 0, with both
        // timestamps set to now.
        SpeedyLog.i(LOG_TAG, "disposeTaskWithId_9 SIMOrderTask" + simOrderTask.toString());
        SIMOrderEntity simOrderEntity = new SIMOrderEntity(simOrderTask);

        int simInitState = GlobalMemory.getInstance().getSimInitState();
        int InNetState = GlobalMemory.getInstance().getInNetState();
        int unifiedPlatformLoginState = GlobalMemory.getInstance().getUnifiedLoginState();
        StateBean stateBean = new StateBean(simInitState, InNetState, unifiedPlatformLoginState);
        callback.onGetCurrQuantumStateResult(new SIMResponse<>(stateBean, 0, "获取当前量子能力状态成功",
                System.currentTimeMillis(),
                System.currentTimeMillis(),
                simOrderEntity.getId()));
    }

    /**
     * TaskId_4 计算哈希
     * 输入一个 String，返回其哈希后的 byte[]
     */
    @Override
    public void disposeTaskWithId_4(SIMOrderTask simOrderTask, SIMKeyCallback callback, ExecutorService executorService) {
        // Hash task: hashes the string under "hashKey" with keyPivot.toHash and returns the digest
        // bytes under the same Bundle key, within the multi-executor timeout.
        SpeedyLog.i(LOG_TAG, "disposeTaskWithId_4 SIMOrderTask" + simOrderTask.toString());
        SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
        CompletableFuture<SIMFeedbackEntity> auth_Future_timeout = CompletableFutureTimeout.completeOnTimeout(
                null,
                CompletableFuture.supplyAsync(() -> {
                    SIMFeedbackEntity simFeedbackEntity1 = new SIMFeedbackEntity();
                    Bundle bundle = new Bundle();
                    Bundle paramBundle = simOrderTask.getParams();
                    String hashKeyStr = paramBundle.getString("hashKey");
                    try {
                        // getBytes() uses the platform default charset, which is UTF-8 on Android,
                        // so the same string always hashes to the same input bytes.
                        SIMResponse<QMKeyByteBean> hashKeyResult = keyPivot.toHash(hashKeyStr.getBytes());
                        bundle.putByteArray("hashKey", hashKeyResult.getData().getKey());
                        simFeedbackEntity1.setResultMsg(bundle);
                        simFeedbackEntity1.setState(hashKeyResult.getCode());
                        simFeedbackEntity1.setMsg(hashKeyResult.getMsg());
                    } catch (RequiredParamException e) {
                        simFeedbackEntity1.setMsg(e.getMessage());
                        simFeedbackEntity1.setState(e.code);
                        SpeedyLog.i(LOG_TAG, "disposeTaskWithId_4 RequiredParamException" + e.getMessage());
                    }
                    return simFeedbackEntity1;
                }, executorService),
                ThreadPoolUtil.getInstance().multiExecutorTimeOut, ThreadPoolUtil.getInstance().multiExecutorTimeOutUnit
        );

        try {
            simFeedbackEntity = auth_Future_timeout.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            simFeedbackEntity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            simFeedbackEntity.setMsg(e.getMessage());
            SpeedyLog.i(LOG_TAG, "disposeTaskWithId_4 ExecutionException" + e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            simFeedbackEntity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            simFeedbackEntity.setMsg(e.getMessage());
            SpeedyLog.i(LOG_TAG, "disposeTaskWithId_4 InterruptedException" + e.getMessage());
        }
        // Built after the wait, yet its creation time is taken from the order, so the reported
        // start time is when the order was made.
        SIMOrderEntity simOrderEntity = new SIMOrderEntity(simOrderTask);
        if (simFeedbackEntity == null) {
            simFeedbackEntity = new SIMFeedbackEntity();
            simFeedbackEntity.setState(-11);
            simFeedbackEntity.setMsg("time out");
            SpeedyLog.i(LOG_TAG, "disposeTaskWithId_4 ExecutionException time out");
        }
        // The digest is read back from the result Bundle. The finish time is the feedback entity's
        // own time, not the callback moment.
        callback.onGetHashResult(new SIMResponse<>(simFeedbackEntity.getResultMsg().getByteArray("hashKey"), simFeedbackEntity.getState(), simFeedbackEntity.getMsg(), simOrderEntity.getCreateTime(), simFeedbackEntity.getTime(), simOrderEntity.getId()));
    }

    /**
     * TaskId_12 导出 DevOnlyKey
     */
    @Override
    public void disposeTaskWithId_12(SIMOrderTask simOrderTask, SIMKeyCallback callback, ExecutorService executorService) {
        // Dev-only key export: exports by keyHandle through keyPivot.exportDevOnlyKey and returns
        // the raw key bytes wrapped in a DevOnlyKeyBean.
        SpeedyLog.i(LOG_TAG, "disposeTaskWithId_12 SIMOrderTask" + simOrderTask.toString());
        SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
        SIMOrderEntity simOrderEntity = new SIMOrderEntity(simOrderTask);
        CompletableFuture<SIMFeedbackEntity> mkeyExport_future_timeout = CompletableFutureTimeout.completeOnTimeout(
                null,
                CompletableFuture.supplyAsync(() -> {
                    SIMFeedbackEntity simFeedbackEntity1 = new SIMFeedbackEntity();
                    Bundle bundle = new Bundle();
                    Bundle paramBundle = simOrderTask.getParams();
                    // Bundle.getLong returns 0 when "keyHandle" is absent, so a missing handle is
                    // passed to the export as 0 rather than rejected here.
                    Long keyHandle = paramBundle.getLong("keyHandle");
                    SpeedyLog.i(LOG_TAG, "disposeTaskWithId_12 keyHandle：" + keyHandle);
                    try {
                        SIMResponse<DevOnlyKeyBean> mkeyExport = keyPivot.exportDevOnlyKey(keyHandle);
                        // Boolean.TRUE.equals is null-safe, so an unknown success flag counts as
                        // failure. Bytes are stored only for a successful export with data.
                        if (Boolean.TRUE.equals(mkeyExport.isSuccess()) && mkeyExport.getData() != null) {
                            bundle.putByteArray("qmKeyString", mkeyExport.getData().bytesKeyBuff);
                        }
                        // The Bundle is attached even when empty, so a failed export yields null
                        // bytes on read-back rather than a missing Bundle.
                        simFeedbackEntity1.setResultMsg(bundle);
                        simFeedbackEntity1.setState(mkeyExport.getCode());
                        simFeedbackEntity1.setMsg(mkeyExport.getMsg());
                    } catch (RequiredParamException e) {
                        simFeedbackEntity1.setMsg(e.getMessage());
                        simFeedbackEntity1.setState(e.code);
                        SpeedyLog.e(LOG_TAG, "disposeTaskWithId_12 RequiredParamException" + e.getMessage());
                    }
                    return simFeedbackEntity1;
                }, executorService),
                ThreadPoolUtil.getInstance().multiExecutorTimeOut, ThreadPoolUtil.getInstance().multiExecutorTimeOutUnit
        );

        try {
            simFeedbackEntity = mkeyExport_future_timeout.get();
        } catch (Exception e) {
            e.printStackTrace();
            simFeedbackEntity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            simFeedbackEntity.setMsg(e.getMessage());
            SpeedyLog.e(LOG_TAG, "disposeTaskWithId_12 ExecutionException" + e.getMessage());
        }
        if (simFeedbackEntity == null) {
            simFeedbackEntity = new SIMFeedbackEntity();
            simFeedbackEntity.setState(-11);
            simFeedbackEntity.setMsg("time out");
        }

        // When the export failed, the bean wraps null bytes while state and message carry the
        // reason.
        DevOnlyKeyBean devOnlyKeyBean = new DevOnlyKeyBean(simFeedbackEntity.getResultMsg().getByteArray("qmKeyString"));

        callback.onExportDevOnlyKeyResult(new SIMResponse<>(devOnlyKeyBean, simFeedbackEntity.getState(), simFeedbackEntity.getMsg(), simOrderEntity.getCreateTime(), simFeedbackEntity.getTime(), simOrderEntity.getId()));
    }

    /**
     * TaskId_11 密钥导出
     */
    @Override
    public void disposeTaskWithId_11(SIMOrderTask simOrderTask, SIMKeyCallback callback, ExecutorService executorService) {
        // Key export by handle: returns the key as a string inside a SessionKeyByte. It follows
        // the same timeout, success-check and fallback steps as the dev-only export.
        SpeedyLog.i(LOG_TAG, "disposeTaskWithId_11 SIMOrderTask" + simOrderTask.toString());
        SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
        SIMOrderEntity simOrderEntity = new SIMOrderEntity(simOrderTask);
        CompletableFuture<SIMFeedbackEntity> mkeyExport_future_timeout = CompletableFutureTimeout.completeOnTimeout(
                null,
                CompletableFuture.supplyAsync(() -> {
                    SIMFeedbackEntity simFeedbackEntity1 = new SIMFeedbackEntity();
                    Bundle bundle = new Bundle();
                    Bundle paramBundle = simOrderTask.getParams();
                    Long keyHandle = paramBundle.getLong("keyHandle");
                    SpeedyLog.i(LOG_TAG, "disposeTaskWithId_11 keyHandle" + keyHandle);
                    try {
// 根据密钥句柄导出字符串密钥
                        SIMResponse<SessionKeyByte> qmKeyResult = keyPivot.exportKey(keyHandle);

                        if (Boolean.TRUE.equals(qmKeyResult.isSuccess()) && qmKeyResult.getData() != null) {
                            // Only a successful export with data stores a key string; otherwise
                            // the Bundle stays empty.
                            bundle.putString("qmKeyString", qmKeyResult.getData().getKey());
                        }
                        simFeedbackEntity1.setResultMsg(bundle);
                        simFeedbackEntity1.setState(qmKeyResult.getCode());
                        simFeedbackEntity1.setMsg(qmKeyResult.getMsg());
                    } catch (RequiredParamException e) {
                        simFeedbackEntity1.setMsg(e.getMessage());
                        simFeedbackEntity1.setState(e.code);
                        SpeedyLog.e(LOG_TAG, "disposeTaskWithId_8 RequiredParamException" + e.getMessage());
                    }
                    return simFeedbackEntity1;
                }, executorService),
                ThreadPoolUtil.getInstance().multiExecutorTimeOut, ThreadPoolUtil.getInstance().multiExecutorTimeOutUnit
        );

        try {
            simFeedbackEntity = mkeyExport_future_timeout.get();
        } catch (Exception e) {
            e.printStackTrace();
            simFeedbackEntity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            simFeedbackEntity.setMsg(e.getMessage());
            SpeedyLog.e(LOG_TAG, "disposeTaskWithId_8 ExecutionException" + e.getMessage());
        }
        if (simFeedbackEntity == null) {
            simFeedbackEntity = new SIMFeedbackEntity();
            simFeedbackEntity.setState(-11);
            simFeedbackEntity.setMsg("time out");
        }
        SessionKeyByte sessionKeyByte = new SessionKeyByte();
        // The "" default means a failed export delivers an empty key string, never null.
        sessionKeyByte.setKey(simFeedbackEntity.getResultMsg().getString("qmKeyString", ""));
        callback.onExportKeyByKeyHandlerResult(new SIMResponse<>(sessionKeyByte, simFeedbackEntity.getState(), simFeedbackEntity.getMsg(), simOrderEntity.getCreateTime(), simFeedbackEntity.getTime(), simOrderEntity.getId()));
    }

    /**
     * TaskId_8 校验签名是否匹配
     */
    @Override
    public void disposeTaskWithId_8(SIMOrderTask simOrderTask, SIMKeyCallback callback, ExecutorService executorService) {
        // Signature check: passes the "hashKey" and "signContent" byte arrays to
        // keyPivot.toEccVerifySign. The outcome is expressed only through the state code and
        // message.
        SpeedyLog.i(LOG_TAG, "disposeTaskWithId_8 SIMOrderTask" + simOrderTask.toString());
        SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
        SIMOrderEntity simOrderEntity = new SIMOrderEntity(simOrderTask);
        CompletableFuture<SIMFeedbackEntity> auth_Future_timeout = CompletableFutureTimeout.completeOnTimeout(
                null,
                CompletableFuture.supplyAsync(() -> {
                    SIMFeedbackEntity simFeedbackEntity1 = new SIMFeedbackEntity();
                    Bundle bundle = new Bundle();

                    Bundle bundle1 = simOrderTask.getParams();
                    byte[] key = bundle1.getByteArray("hashKey");
                    byte[] signContent = bundle1.getByteArray("signContent");
                    try {
// 校验签名，结果通过状态码和消息返回
                        SIMResponse<QMKeyByteBean> qmKeyByteBeanSIMResponse = keyPivot.toEccVerifySign(key, signContent);

                        // Verification produces no bytes, so an empty Bundle is attached just as
                        // in registration.
                        simFeedbackEntity1.setResultMsg(bundle);
                        simFeedbackEntity1.setState(qmKeyByteBeanSIMResponse.getCode());
                        simFeedbackEntity1.setMsg(qmKeyByteBeanSIMResponse.getMsg());
                    } catch (RequiredParamException e) {
                        simFeedbackEntity1.setMsg(e.getMessage());
                        simFeedbackEntity1.setState(e.code);
                        SpeedyLog.e(LOG_TAG, "disposeTaskWithId_8 RequiredParamException" + e.getMessage());
                    }
                    return simFeedbackEntity1;
                }, executorService),
                ThreadPoolUtil.getInstance().multiExecutorTimeOut, ThreadPoolUtil.getInstance().multiExecutorTimeOutUnit
        );

        try {
            simFeedbackEntity = auth_Future_timeout.get();
        } catch (Exception e) {
            e.printStackTrace();
            simFeedbackEntity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            simFeedbackEntity.setMsg(e.getMessage());
            SpeedyLog.e(LOG_TAG, "disposeTaskWithId_8 ExecutionException" + e.getMessage());
        }
        if (simFeedbackEntity == null) {
            simFeedbackEntity = new SIMFeedbackEntity();
            simFeedbackEntity.setState(-11);
            simFeedbackEntity.setMsg("time out");
        }
        // The response data is the message itself. The finish time is taken at callback, not from
        // the feedback entity as in the export tasks.
        callback.onEccVerifySign(new SIMResponse<>(simFeedbackEntity.getMsg(), simFeedbackEntity.getState(), simFeedbackEntity.getMsg(), simOrderEntity.getCreateTime(), System.currentTimeMillis(), simOrderEntity.getId()));
    }

    /**
     * TaskId_7 ECC签名
     */
    @Override
    public void disposeTaskWithId_7(SIMOrderTask simOrderTask, SIMKeyCallback callback, ExecutorService executorService) {
        // ECC signing: signs the "signContent" bytes through keyPivot.toEccSign and returns the
        // signature bytes.
        SpeedyLog.i(LOG_TAG, "disposeTaskWithId_7 SIMOrderTask" + simOrderTask.toString());
        SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
        SIMOrderEntity simOrderEntity = new SIMOrderEntity(simOrderTask);
        CompletableFuture<SIMFeedbackEntity> auth_Future_timeout = CompletableFutureTimeout.completeOnTimeout(
                null,
                CompletableFuture.supplyAsync(() -> {
                    SIMFeedbackEntity simFeedbackEntity1 = new SIMFeedbackEntity();
                    Bundle bundle = new Bundle();

                    Bundle bundle1 = simOrderTask.getParams();
                    byte[] signContent = bundle1.getByteArray("signContent");
                    try {
// 输入一个 byte[] 的 signContent， 返回签名后的 byte[]
                        SIMResponse<QMKeyByteBean> signatureResult = keyPivot.toEccSign(signContent);

                        // The signature is stored under "hashKey", the key the callback line reads
                        // back, so the two names must stay in step.
                        bundle.putByteArray("hashKey", signatureResult.getData().getKey());
                        simFeedbackEntity1.setResultMsg(bundle);
                        simFeedbackEntity1.setState(signatureResult.getCode());
                        simFeedbackEntity1.setMsg(signatureResult.getMsg());
                    } catch (RequiredParamException e) {
                        simFeedbackEntity1.setMsg(e.getMessage());
                        simFeedbackEntity1.setState(e.code);
                        SpeedyLog.e(LOG_TAG, "disposeTaskWithId_7 RequiredParamException" + e.getMessage());
                    }
                    return simFeedbackEntity1;
                }, executorService),
                ThreadPoolUtil.getInstance().multiExecutorTimeOut, ThreadPoolUtil.getInstance().multiExecutorTimeOutUnit
        );

        try {
            simFeedbackEntity = auth_Future_timeout.get();
        } catch (Exception e) {
            e.printStackTrace();
            simFeedbackEntity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            simFeedbackEntity.setMsg(e.getMessage());
            SpeedyLog.e(LOG_TAG, "disposeTaskWithId_7 ExecutionException" + e.getMessage());
        }
        if (simFeedbackEntity == null) {
            simFeedbackEntity = new SIMFeedbackEntity();
            simFeedbackEntity.setState(-11);
            simFeedbackEntity.setMsg("time out");
        }
        // Delivers the signature bytes read from the result Bundle together with the state and
        // message, with the finish time taken now.
        callback.onEccSign(new SIMResponse<>(simFeedbackEntity.getResultMsg().getByteArray("hashKey"), simFeedbackEntity.getState(), simFeedbackEntity.getMsg(), simOrderEntity.getCreateTime(), System.currentTimeMillis(), simOrderEntity.getId()));
    }

    /**
     * TaskId_10 日志上传
     */
    @Override
    public void disposeTaskWithId_10(SIMOrderTask simOrderTask, SIMKeyCallback callback, ExecutorService executorService) {
        // Log upload: sets the static Logan upload URL, sends the encrypted log tagged with the
        // stored phone number, then starts the SDK zip-log upload. It reports through callback
        // when the first upload answers.
        SpeedyLog.i(LOG_TAG, "disposeTaskWithId_10 SIMOrderTask" + simOrderTask.toString());
        SIMOrderEntity simOrderEntity = new SIMOrderEntity(simOrderTask);

        //  获取日志上传的url
        Bundle bundle = simOrderTask.getParams();
        String uploadLogUrl = bundle.getString("uploadLogUrl", "");

        // An empty or missing URL selects the built-in endpoint. Otherwise the path is appended to
        // the given base, so base B becomes B + "/logan/uploadMinio.json". Because uploadUrl is
        // static, this also applies to later Logan uploads.
        if (EmptyUtil.isEmpty(uploadLogUrl)) {
            Logan.uploadUrl = "http://203.0.113.10:9090/applogsave/logan/uploadMinio.json";
        } else {
            Logan.uploadUrl = uploadLogUrl + "/logan/uploadMinio.json";
        }
        SpeedyLog.i(LOG_TAG, "日志上传路径：" + Logan.uploadUrl);

        LogAgent logAgent = LogAgent.getInstance(mContext);
        // Runs when the encrypted upload answers, with the HTTP code and the raw response body.
        logAgent.sendLogan(GlobalMemory.getInstance().getSimPhoneNum(), (code, byteData) -> {
            String sdkLogResult = "";
            if (byteData != null) {
                // A null body leaves sdkLogResult empty, and Gson parses empty input to null, so
                // loganUploadBean is null in that case.
                sdkLogResult = new String(byteData);
            }
            Gson gson = new Gson();
            LoganUploadBean loganUploadBean = gson.fromJson(sdkLogResult, LoganUploadBean.class);
            SpeedyLog.i(LOG_TAG, "密文日志上传结果: " + code + ", 详细: " + sdkLogResult);
            SpeedyLog.i(LOG_TAG, "密文日志上传LoganUploadBean: " + loganUploadBean);

            // 上传SDK 日志
            LoganUploadUtils.uploadZipLog(mContext);

            // HTTP 200 maps to state 0 with "执行成功". Any other code is reported as it is; for
            // example, 500 gives state 500 with "执行失败".
            boolean uploadOk = code == HttpURLConnection.HTTP_OK;
            callback.onUploadSdkLogResult(new SIMResponse<>(loganUploadBean, uploadOk ? 0 : code, uploadOk ? "执行成功" : "执行失败", System.currentTimeMillis(), System.currentTimeMillis(), simOrderEntity.getId()));
        });

    }
}
