/*
 * Drives the SIM security medium through its lifecycle: initialising it and reading its card
 * identifier, phone number and hash; logging into business platforms over HTTP; logging named QMS
 * services in ("network entry"); and resetting the medium. `unifyInitSim`, `qmsAppNetIn` and
 * `resetSimKey` each run their pivot calls on an executor, wrapped in a timeout future. Each
 * blocks on `get()`, turns a timed-out null into state -11 "time out", then hands the result to
 * the `SIMSelfOrderCallback`. `qmsAppNetInAgent` and `resetSimKeyOrder` instead queue self orders
 * on `LooperManager` and react in the order callback. `qmsAppNetInAgent` then calls
 * `registerAppNetIn`, so queued QMS names are worked through one after another. All cross-call
 * state lives in the `GlobalMemory` (in-memory) and `LocalCache` (persisted) singletons, and
 * outcomes reach the host app through the SIMKey callback.
 */
package com.telbedor.simkey.sdk.core.domain;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.telbedor.simkey.base.app_https.BaseObserver;
import com.telbedor.simkey.base.app_tools.DeviceInfoUtils;
import com.telbedor.simkey.base.app_tools.MD5Utils;
import com.telbedor.simkey.base.app_tools.SM3Util;
import com.telbedor.simkey.base.app_tools.StringUtil;
import com.telbedor.simkey.base.app_tools.thread_pool.ThreadPoolUtil;
import com.telbedor.simkey.pivot.api.SIMKeyPivot;
import com.telbedor.simkey.pivot.api.SIMPivotQuantum;
import com.telbedor.simkey.pivot.data.SIMAppEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.pivot.inf.SimUnInitListener;
import com.telbedor.simkey.pivot.ui.data.net.LoginData;
import com.telbedor.simkey.pivot.ui.domain.LoginRepository;
import com.telbedor.simkey.sdk.api.function.SIMKey;
import com.telbedor.simkey.sdk.base.HttpResponse;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.callback.SIMSelfOrderCallback;
import com.telbedor.simkey.sdk.common.asyn.CompletableFutureTimeout;
import com.telbedor.simkey.sdk.common.cache.LocalCache;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.common.net.HttpApiService;
import com.telbedor.simkey.sdk.common.net.NetManager;
import com.telbedor.simkey.sdk.common.net.RxSchedulers;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.config.GlobalMemoryForInit;
import com.telbedor.simkey.sdk.config.SimState;
import com.telbedor.simkey.sdk.data.SIMFeedbackEntity;
import com.telbedor.simkey.sdk.data.SIMOrderTask;
import com.telbedor.simkey.sdk.data.bean.QMSLogin;
import com.telbedor.simkey.sdk.data.response.quantum.LoginBean;
import com.telbedor.simkey.sdk.data.response.quantum.SimAccountId;
import com.telbedor.simkey.sdk.data.response.quantum.SimMessageBean;
import com.telbedor.simkey.sdk.data.response.simkey.FinalizeBean;
import com.telbedor.simkey.sdk.data.response.simkey.GetPhoneMessageBean;
import com.telbedor.simkey.sdk.data.response.simkey.SimSpaceAppBean;
import com.telbedor.simkey.sdk.exception.RequiredParamException;
import com.telbedor.simkey.sdk.imp.function.SIMKeyImp;
import com.telbedor.simkey.sdk.tools.OrderTools;
import com.telbedor.simkey.sdk.utils.BusinessErrorUtils;
import com.telbedor.simkey.sdk.utils.EmptyUtil;
import com.telbedor.simkey.sdk.utils.GDTokenUtils;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

/**
 * Sim卡管理：初始化、业务登录、入网、重置
 */
public class SimManager {
    /**
     * Log tag for this class; `getSimpleName()` makes it read "SimKey-SDK-SimManager".
     */
    public static final String logTag = "SimKey-SDK-" + SimManager.class.getSimpleName();
    /**
     * Both executors are read from `GlobalMemory` once, when the singleton is constructed. Later
     * replacement of the executors in `GlobalMemory` is not seen here. `simplexExecutor` runs QMS
     * login and card writes; `initExecutor` runs initialisation and reset.
     */
    public ExecutorService simplexExecutor = GlobalMemory.getInstance().getSimplexExecutor();
    public ExecutorService initExecutor = GlobalMemory.getInstance().getInitExecutor();

    //不要直接进行SimManager的new动作，而是要通过getInstance()来生成新实例
    private static volatile SimManager sInstance = null;

    /**
     * The context argument is ignored; the instance holds no reference to it.
     */
    private SimManager(Context context) {
    }

    /**
     * 获取单例
     *
     * @param context 任意Context
     * @return SimManager instance
     */
    public static SimManager getInstance(Context context) {
        // Double-checked locking: the volatile field makes the fully built instance visible to
        // other threads, and the inner check stops two threads that both saw null from each
        // creating one.
        if (sInstance == null) {
            synchronized (SimManager.class) {
                if (sInstance == null) {
                    sInstance = new SimManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * 【SIMKey 初始化返回错误码处理】
     *
     * @param code 0：获取卡内手机号失败；-1：初始化失败
     */
    private void initFailToLoginPage(int code) {
        // Only 0 and -1 are handled, and both end up setting the first-login flag in `LocalCache`;
        // any other code is ignored.
        switch (code) {
            case 0:
                initErrorOfNewQuantumSim();

                break;
            case -1://无SIM服务程序（无安全卡）
                initErrorOfNormalSim();

                break;

            default:
                break;

        }

    }


    /**
     * 激活客户端应用，同一应用包名与地址只激活一次
     */
    @SuppressLint("CheckResult")
    public void activateClientApp(String phoneNum, String appPackage, String receptionUrl, String unifyAppId) {
        // Activates the app at most once per package/URL pair: fetch a quantum-shield access
        // token, then upload the device status. Success is remembered under an MD5 key. A failed
        // token request or upload stores nothing, so the next call tries again.
        SpeedyLog.i(logTag, "activateClientApp " + receptionUrl);
        // The key is the MD5 of `appPackage` concatenated with `receptionUrl`, so a different
        // package or reception address counts as a separate activation.
        String key = MD5Utils.getMD5(appPackage + receptionUrl);
        // Any stored value (the success timestamp) means the pair is already activated and the
        // whole method does nothing.
        if (EmptyUtil.isEmpty(LocalCache.getInstance().getClientAppActivateState(key))) {
            String phoneType = DeviceInfoUtils.getBuildModel();
            String phoneBrand = DeviceInfoUtils.getBuildBrand();
            String androidId = DeviceInfoUtils.getBuildSystemVersion();
            // An empty string is passed as the second argument. The callback runs when the token
            // request finishes, and only errorCode 0 continues to the upload.
            LoginRepository.getQuantumShieldAccessToken(receptionUrl, "", unifyAppId, (errorCode, msg) -> {
                SpeedyLog.i(logTag, "activateClientApp notifyQuantumShieldAccessToken code：" + errorCode + " msg：" + msg);
                if (errorCode != 0) {
                    SpeedyLog.e(logTag, "量盾登录失败，activateClientApp Fail");
                } else {
                    // The endpoint path is appended directly to `receptionUrl`, so the URL is
                    // expected to end with a separator. The access and refresh tokens are read
                    // from `LocalCache` under `receptionUrl`, which the token request above is
                    // expected to have filled.
                    NetManager.createService(HttpApiService.class, 0).activateClientApp(receptionUrl + "iasp/quantumShield/uploadStatus", phoneNum, appPackage, phoneType, phoneBrand, androidId, LocalCache.getInstance().getQuantumShieldAccessToken(receptionUrl), LocalCache.getInstance().getQuantumShieldRefreshToken(receptionUrl), GlobalMemory.getInstance().getSimPhoneNum()).compose(RxSchedulers.applyNetSchedulers(new BaseObserver<HttpResponse<String>>() {
                        @Override
                        public void onFailure(Throwable e) {
                            SpeedyLog.e(logTag, "activateClientApp onFailure" + e.getMessage());
                        }

                        @Override
                        public void onSuccess(HttpResponse<String> stringHttpResponse) {
                            // Only a response whose `isSuccess()` is true marks activation; a
                            // failed body and a transport failure both leave the cache empty.
                            if (stringHttpResponse.isSuccess()) {
                                String key2 = MD5Utils.getMD5(appPackage + receptionUrl);
                                long timeStamp = Calendar.getInstance().getTimeInMillis();
                                // The stored value is the current time in milliseconds as a
                                // string; only its non-emptiness is checked in
                                // `activateClientApp`.
                                LocalCache.getInstance().setClientAppActivateState(key2, timeStamp + "");
                                SpeedyLog.i(logTag, "activateClientApp isSuccess");
                            } else {
                                SpeedyLog.e(logTag, "activateClientApp Fail");
                            }
                        }
                    }));
                }
            });
        }
    }


    /**
     * 业务平台登录；新卡且不使用统一身份认证时直接写入手机号
     *
     * @param phoneNum       登录手机号，必传
     * @param iccId          SIM卡号，必传
     * @param businessUrl    业务平台地址，必传
     * @param initAndOutFrom 来源
     */
    @SuppressLint("CheckResult")
    public void cacheBusinessLogin(String phoneNum, String iccId, String businessUrl, int initAndOutFrom) {
        // Gets the user's phone and hash onto the card or into the business platform. A new card
        // outside unified authentication is handled locally; every other case goes through the
        // private-network login request. `initAndOutFrom` is only logged.
        SpeedyLog.i(logTag, "cacheBusinessLogin from：" + initAndOutFrom);
        // `getIsNewSim() == 0` is the new-card value set by `unifyInitSim` when the card holds no
        // phone number.
        if (GlobalMemory.getInstance().getIsNewSim() == 0 && !GlobalMemory.getInstance().isUserUnifiedPlatform()) {
            //未使用身份认证的新卡，手机号直接写入
            SpeedyLog.i(logTag, "cacheBusinessLogin，不使用身份认证，直接设置手机号");
            // An invalid number is only logged; nothing is written and no callback is raised.
            if (StringUtil.isValidPhoneNumber(phoneNum)) {
                String hash = SM3Util.getLocalKey(phoneNum);
                LoginData loginData = new LoginData();
                loginData.setPhone(phoneNum);
                loginData.setHash(hash);
                // The login data must be stored in `GlobalMemory` before
                // `saveUserSimPhoneMessage`, because on a successful write that method caches the
                // `GlobalMemory` copy, not its argument. Passing `from` 0 means no set-phone or
                // public-login callback is fired.
                GlobalMemory.getInstance().setUnifiedPlatformLoginData(loginData);
                saveUserSimPhoneMessage(loginData, 0);
            } else {
                SpeedyLog.i(logTag, "cacheBusinessLogin 设置的手机号不合法：" + phoneNum);
            }
        } else {
            // Posts phone and ICCID to the business platform's private-network login; the result
            // arrives on the Rx callbacks below.
            NetManager.createService(HttpApiService.class, 0).privatePhoneLogin(businessUrl + "iasp/quantumShield/privateNetworkLogin", phoneNum, iccId).compose(RxSchedulers.applyNetSchedulers(new BaseObserver<HttpResponse<LoginData>>() {
                @Override
                public void onFailure(Throwable e) {
                    // A transport failure clears both tokens for this URL and drops it from the
                    // logged-in servers. The URL stays in the waiting list, because only
                    // `onSuccess` removes it.
                    LocalCache.getInstance().setAccessTokenAndRefreshToken(businessUrl, "", "");
                    GlobalMemory.getInstance().removeBusinessServers(businessUrl);
                    SpeedyLog.i(logTag, "cacheBusinessLogin() onFailure" + e.getMessage());
                }

                @Override
                public void onSuccess(HttpResponse<LoginData> loginDataHttpResponse) {
                    // The response code is recorded as the unified login state whether or not the
                    // login succeeded, and the URL leaves the waiting list in both cases.
                    GlobalMemory.getInstance().setUnifiedLoginState(loginDataHttpResponse.code);
                    GlobalMemory.getInstance().removeWaitBusinessUrl(businessUrl);
                    if (loginDataHttpResponse.isSuccess()) {
                        SpeedyLog.i(logTag, "cacheBusinessLogin isSuccess");
                        // The URL is added to the logged-in servers before the token check below,
                        // so it is listed even if the response carries no data.
                        GlobalMemory.getInstance().addBusinessServers(businessUrl);
                        // Only a new card gets the returned phone data written into it; an old
                        // card (value 1) is just logged.
                        if (GlobalMemory.getInstance().getIsNewSim() == 0) {
                            saveUserSimPhoneMessage(loginDataHttpResponse.getData(), 0);
                            SpeedyLog.i(logTag, "cacheBusinessLogin 代表是新卡，写入手机号");
                        } else if (GlobalMemory.getInstance().getIsNewSim() == 1) {
                            SpeedyLog.i(logTag, "cacheBusinessLogin 代表是老卡");
                        }
                        // The tokens are saved only when the response has data; otherwise the
                        // URL's previous tokens are left untouched.
                        if (loginDataHttpResponse.getData() != null) {//防止异常情况数据传回为空
                            LocalCache.getInstance().setAccessTokenAndRefreshToken(businessUrl, loginDataHttpResponse.getData().getQuantumShieldAccessToken(), loginDataHttpResponse.getData().getQuantumShieldRefreshToken());//量盾AccessToken
                        }
                    } else {
                        // An unsuccessful response body is treated like a transport failure:
                        // tokens cleared and server removed.
                        LocalCache.getInstance().setAccessTokenAndRefreshToken(businessUrl, "", "");
                        GlobalMemory.getInstance().removeBusinessServers(businessUrl);
                        SpeedyLog.i(logTag, "cacheBusinessLogin isSuccess Fail");
                    }
                }
            }));

        }


    }

    /**
     * 获取卡内手机号失败，标记需要重新登录
     */
    public void initErrorOfNewQuantumSim() {
        // Sets the first-login flag so a later login is required; it is called when the card's
        // phone number cannot be read during init.
        SpeedyLog.i(logTag, "initErrorOfNewQuantumSim()");
        LocalCache.getInstance().changeFirstLogin(true);
    }

    /**
     * 没有安全介质，标记需要重新登录
     */
    public void initErrorOfNormalSim() {
        // Same flag change as `initErrorOfNewQuantumSim`; it is reached when the security medium's
        // `initialize` returns -1.
        SpeedyLog.i(logTag, "initErrorOfNormalSim()");
        LocalCache.getInstance().changeFirstLogin(true);
    }


    /**
     * 量盾无token 错误，重新入网
     *
     * @param qmsName
     */
    public void interceptNullQuantumTokenError(String qmsName) {
        // Re-enters the network with source 4 through the agent, so a request for a service
        // already entering is dropped.
        SpeedyLog.i(logTag, "interceptNullQuantumTokenError 劫持到Quantum token\u3000null qmsName-->" + qmsName);
        qmsAppNetInAgent(qmsName, 4);
    }


    /**
     * 量盾token错误则重新入网，安全介质错误则重新初始化
     *
     * @param qmsName 服务的名称
     * @param code
     */
    public void interceptQuantumError(String qmsName, int code) {
        SpeedyLog.i("interceptQuantumError 劫持Quantum错误  code-->" + code);
        // Token errors and security-medium errors are handled separately; a code matching neither
        // check is ignored apart from the log line.
        if (BusinessErrorUtils.isQuantumError(code)) {
            SpeedyLog.e(logTag, "interceptQuantumError 劫持到Quantum token错误  qmsName-->" + qmsName);
            qmsAppNetInAgent(qmsName, 3);
        } else if (BusinessErrorUtils.isSimError(code)) {//安全介质错误
            SpeedyLog.e(logTag, "安全介质读取错误，重新初始化");
            // A handle other than -1 means `initialize` succeeded earlier and has not been
            // cleared. The medium is then reset first, and init runs again only from the reset's
            // callback.
            if (GlobalMemory.getInstance().getAppHandle() != -1) {//已调过初始化了
                // State -3 is recorded and the net-in server list is emptied before the reset
                // order is queued.
                GlobalMemory.getInstance().setSimInitAndOutState(-3);
                //需要清理入网的缓存
                GlobalMemory.getInstance().removeAllNetInQMSServer();

                //先重置，再重新初始化
                getInstance(SIMKey.appContext).resetSimKeyOrder(1, new SimUnInitListener() {
                    @Override
                    public void onSimUnInitDone() {
                        //重置完成后，再调初始化接口
                        SIMKeyImp.getInstance(SIMKey.appContext, GlobalMemory.getInstance().getSimKeyConfig(), GlobalMemory.getInstance().getSIMKeyCallback()).initSdkAgain();
                    }
                });
            } else {
                GlobalMemory.getInstance().setSimInitAndOutState(-1);
                // With no live handle there is nothing to finalise, so state -1 is set and init is
                // started again directly. If the reset above fails, `resetSimKeyOrder` does not
                // call the listener, so init is not retried on that path.
                SIMKeyImp.getInstance(SIMKey.appContext, GlobalMemory.getInstance().getSimKeyConfig(), GlobalMemory.getInstance().getSIMKeyCallback()).initSdkAgain();
            }


        }
    }


    /**
     * 按应用类型通知业务侧去登录
     */
    public void notifyAppJumpLogin() {
        // App type 2 reports register state 200019 and type 1 reports 200022; any other type
        // reports nothing.
        int appOrigin = GlobalMemory.getInstance().getAppType();
        SpeedyLog.i(logTag, "appType：" + appOrigin);
        if (appOrigin == 2) {
            GlobalMemory.getInstance().getSIMKeyCallback().onSIMKeyRegisterStateResult(200019, SimState.getResultMsg(200019));
        } else if (appOrigin == 1) {
            GlobalMemory.getInstance().getSIMKeyCallback().onSIMKeyRegisterStateResult(200022, SimState.getResultMsg(200022));
        }
    }

    /**
     * 业务入网（量盾登录）
     */
    public void qmsAppNetIn(String qmsName, SIMOrderTask orderTask, SIMSelfOrderCallback listener) {
        // Logs one QMS service in on `simplexExecutor` and blocks the calling thread until the
        // result or the timeout arrives. It records the outcome as a `QMSLogin` entry in
        // `GlobalMemory` and passes the feedback to `listener`.
        SpeedyLog.i(logTag, "qmsAppNetIn操作");
        SIMFeedbackEntity finalResult = new SIMFeedbackEntity();
        SIMPivotQuantum pivotQuantum = GlobalMemory.getInstance().getMSIMPivotQuantum();
        // `completeOnTimeout(null, …)` makes the future yield null once the init timeout passes. A
        // null result is how a timeout is detected below.
        CompletableFuture<SIMFeedbackEntity> future = CompletableFutureTimeout.completeOnTimeout(null, CompletableFuture.supplyAsync(() -> {
            SIMFeedbackEntity orderState = new SIMFeedbackEntity();
            SIMResponse<LoginBean> LoginBeanResponse = new SIMResponse<>();
            try {
                SpeedyLog.i(logTag, "pivot service login QM ->" + qmsName);
                // If login throws `RequiredParamException`, `LoginBeanResponse` keeps the freshly
                // constructed response, and the success check below runs against that.
                LoginBeanResponse = pivotQuantum.login(qmsName);
            } catch (RequiredParamException e) {
                e.printStackTrace();
                SpeedyLog.i(logTag, "pivot service login QM has RequiredParamException code->" + e.code + "  ->" + e.getMessage());
                orderState.setState(e.code);
                orderState.setMsg(e.getMessage());
            }
            // The token travels back to the calling thread inside this `Bundle`, under keys
            // "selfToken" (long) and "selfTokenPerid" (int).
            Bundle bundle = new Bundle();
            if (LoginBeanResponse.isSuccess()) {
                orderState.setState(0);
                orderState.setMsg("入网成功");
                bundle.putLong("selfToken", LoginBeanResponse.getData().getToken());
                bundle.putInt("selfTokenPerid", LoginBeanResponse.getData().getTokenPerid());

                SIMAppEntity simAppEntity = GlobalMemory.getInstance().getSelfApp();
                String receptionUrl = simAppEntity.getReception_url();
                // Only unified-authentication setups activate the app. `activateClientApp` returns
                // at once and does its network work asynchronously, so it does not delay this
                // result.
                if (GlobalMemory.getInstance().isUserUnifiedPlatform()) {//统一身份验证的应用才激活
                    SpeedyLog.i(logTag, "qmsAppNetIn  --> 当前配置需进行统一身份验证，激活 App");
                    activateClientApp(GlobalMemory.getInstance().getSimPhoneNum(), simAppEntity.getAppPackage(), receptionUrl, orderTask.getLanriTraAppId());
                }

            } else {//量盾异常
                orderState.setState(LoginBeanResponse.getCode());
                orderState.setMsg(LoginBeanResponse.getMsg());
            }
            orderState.setResultMsg(bundle);
            return orderState;
        }, simplexExecutor), ThreadPoolUtil.getInstance().initExecutorTimeOut, ThreadPoolUtil.getInstance().initExecutorTimeOutUnit);

        try {
            // Blocks until the task finishes or the timeout substitutes null.
            finalResult = future.get();
            if (finalResult != null) {
                SpeedyLog.i(logTag, "finalResult--> " + finalResult.getState());
                // On success the two `GlobalMemory` maps are emptied before the new login is
                // recorded. The service becomes the last QMS name, and its token is stored.
                if (finalResult.getState() == 0) {
                    GlobalMemory.getInstance().unifiedIdUrlSHArrayMap.clear();
                    GlobalMemory.getInstance().sessionKeyHandleArrayMap.clear();
                    LocalCache.getInstance().setLastQmsName(qmsName);
                    Bundle resultMsg = finalResult.getResultMsg();
                    long token = resultMsg.getLong("selfToken");
                    SpeedyLog.i(logTag, qmsName + " qmsAppNetIn--pivot service login QM success---tokenPerid" + resultMsg.getInt("selfTokenPerid") + "token--->" + token);
                    QMSLogin qmsLogin = new QMSLogin(qmsName, token);
                    GlobalMemory.getInstance().addQMSServer(qmsLogin);
                } else {
                    SpeedyLog.i(logTag, qmsName + "--pivot service login QM fail msg->");
                    // Failure and timeout also add a `QMSLogin` entry, using the `GDTokenUtils`
                    // empty-token or timeout marker in place of a real token. Every
                    // non-exceptional path therefore leaves an entry for `qmsName`.
                    QMSLogin qmsLogin = new QMSLogin(qmsName, Long.valueOf(GDTokenUtils.emptyToken));
                    GlobalMemory.getInstance().addQMSServer(qmsLogin);
                }

            } else {
                SpeedyLog.i(logTag, "pivot service login QM 超时->" + qmsName);
                QMSLogin qmsLogin = new QMSLogin(qmsName, Long.valueOf(GDTokenUtils.emptyTimeOut));
                GlobalMemory.getInstance().addQMSServer(qmsLogin);
            }
        } catch (ExecutionException e) {
            // `get()` threw before assigning, so `finalResult` is still the object created at the
            // start and can be updated here.
            e.printStackTrace();
            finalResult.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            finalResult.setMsg(e.getMessage());
            SpeedyLog.i(logTag, "qmsAppNetIn ExecutionException" + e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            finalResult.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            finalResult.setMsg(e.getMessage());
            SpeedyLog.i(logTag, "qmsAppNetIn InterruptedException" + e.getMessage());
        }

        SIMOrderEntity orderEntity = new SIMOrderEntity(orderTask);
        // Null here only comes from the timeout, and is reported as state -11 with message "time
        // out".
        if (finalResult == null) {
            finalResult = new SIMFeedbackEntity();
            finalResult.setState(-11);
            finalResult.setMsg("time out");
        }

        SpeedyLog.i(logTag, "qmsAppNetIn listener：" + listener);
        // A null listener only loses the notification; the `QMSLogin` entry has already been
        // recorded.
        if (listener != null) {
            listener.onAppSelfOrderCallback(finalResult, orderEntity);
        } else {
            SpeedyLog.i(logTag, "unifyInitSim end listener==null");
        }
    }


    /**
     * 业务入网代理，同一服务入网中时忽略重复请求
     *
     * @param qmsName
     * @param from
     */
    public void qmsAppNetInAgent(String qmsName, int from) {
        // Queues one network-entry order per QMS name. `from` decides how the outcome is reported:
        // 6 is set phone number, 7 is the public login page, and any other value goes to the
        // register-state callback.
        SpeedyLog.i(logTag, "qmsAppNetInAgent代理入网 qmsName > " + qmsName + "  from > " + from);
        // A second request for a name already entering is dropped. The flag is cleared only in the
        // order callback, so an order whose callback never runs keeps the name blocked.
        if (GlobalMemory.getInstance().getInNetIng(qmsName)) {
            SpeedyLog.i(logTag, qmsName + " 正在入网，此次请求取消");
            return;
        }
        // Set before the order is queued, so a concurrent request made while the order is pending
        // sees it.
        GlobalMemory.getInstance().setInNetIng(qmsName, true);
        Bundle bundle = new Bundle();
        bundle.putString("selfQmsName", qmsName);
        // The service name travels in the order's params under "selfQmsName"; the feedback read
        // back below uses the "selfToken" and "selfTokenPerid" keys.
        SIMOrderEntity simOrderEntity = OrderTools.createSelfOrder(2, "入网操作");
        simOrderEntity.setParams(bundle);
        LooperManager.getInstance(SIMKey.appContext).addSelfSingleOrderToDo(simOrderEntity, (simFeedbackEntity, order) -> {
            GlobalMemory.getInstance().setInNetIng(qmsName, false);
            SpeedyLog.i(logTag, "qmsAppNetInAgent onAppSelfOrderCallback" + order.toString() + "---" + simFeedbackEntity.getState());
            // Success and failure both remove the name from the waiting list; `registerAppNetIn`
            // relies on this to move on to the next name.
            GlobalMemory.getInstance().removeWaitQMSName(qmsName);//针对所有情况都删除
            if (simFeedbackEntity.getState() == 0) {//成功
                LocalCache.getInstance().setLastQmsName(qmsName);
                Bundle resultMsg = simFeedbackEntity.getResultMsg();
                Long token = resultMsg.getLong("selfToken");
                SpeedyLog.i(logTag, qmsName + "--pivot service login QM success---tokenPerId " + resultMsg.getInt("selfTokenPerid") + "token--->" + token);
                // For sources 6 and 7, success leads to writing the stored login data into a new
                // card, and `saveUserSimPhoneMessage` sends the matching callback. For an old card
                // or missing login data, no callback is sent on this path.
                if (from == 7 || from == 6) {//跳公网登录或设置手机号
                    if (GlobalMemory.getInstance().getIsNewSim() == 0 && GlobalMemory.getInstance().getUnifiedPlatformLoginData() != null) {//新卡
                        SpeedyLog.i(logTag, "登录成功，将信息写入卡内");
                        //新卡，登录参数存储入卡内
                        getInstance(SIMKey.appContext).saveUserSimPhoneMessage(GlobalMemory.getInstance().getUnifiedPlatformLoginData(), from);
                    }
                } else {
                    // Every other source reports success through the register-state callback with
                    // code 0.
                    GlobalMemory.getInstance().getSIMKeyCallback().onSIMKeyRegisterStateResult(0, "初始化成功");
                }
                SpeedyLog.i(logTag, "qmsAppNetInAgent 成功");
            } else {//异常，按来源回调结果
                // `sim1Type` 3 marks a failed network entry; `unifyInitSim` sets 0 or 1 for init
                // success or failure.
                GlobalMemory.getInstance().sim1Type = 3;//入网失败
                // The message combines `safQcLoginCode` with the text `SimState.RESULT` maps to
                // the failure state. A state missing from that map is concatenated as "null".
                String resultMsg = GlobalMemoryForInit.safQcLoginCode + "-入网失败，" + SimState.RESULT.get(simFeedbackEntity.getState());
                if (from == 6) {//设置手机号
                    // The set-phone reply reuses the stored set-phone order's creation time and
                    // id, so that order must be present in `GlobalMemory`.
                    GlobalMemory.getInstance().getSIMKeyCallback().onSetPhoneNumResult(new SIMResponse<>(resultMsg, simFeedbackEntity.getState(), resultMsg, GlobalMemory.getInstance().getAppOrderOfSetPhoneNum().getCreateTime(), System.currentTimeMillis(), GlobalMemory.getInstance().getAppOrderOfSetPhoneNum().getId()));
                } else if (from == 7) {
                    // The public-login reply has no stored order, so it uses the current time for
                    // both timestamps and the stored request mark as its id.
                    GlobalMemory.getInstance().getSIMKeyCallback().onJumpPublicLoginPageResult(new SIMResponse<>(resultMsg, simFeedbackEntity.getState(), resultMsg, System.currentTimeMillis(), System.currentTimeMillis(), GlobalMemory.getInstance().getRequestMarkOfSetPhoneNum()));
                } else {//初始化回调
                    GlobalMemory.getInstance().getSIMKeyCallback().onSIMKeyRegisterStateResult(simFeedbackEntity.getState(), "入网失败，" + simFeedbackEntity.getMsg());
                }
                SpeedyLog.i(logTag, "qmsAppNetInAgent 失败");
            }
            // Source 3 is neither 6 nor 7, so the next waiting name is entered with source 5.
            // Example: waiting [A, B] gives agent(A, 6), which removes A and then calls agent(B,
            // 5); that removes B, and the next `registerAppNetIn` finds the list empty and stops.
            registerAppNetIn(3);


        }, 3);


    }

    /**
     * 注册APP自身业务登录
     */
    public void registerAppLogin() {
        // The ICCID may be empty; only the phone number and a non-empty URL list are required.
        String tempIccId = GlobalMemory.getInstance().getSimIccId();
        String tempPhoneNum = GlobalMemory.getInstance().getSimPhoneNum();
        List<String> businessUrls = GlobalMemory.getInstance().getWaitBusinessUrls();
        if (businessUrls.size() > 0 && !EmptyUtil.isEmpty(tempPhoneNum)) {
            // The URL used is the last one in the waiting list. Source 1 is passed, which
            // `cacheBusinessLogin` only logs.
            SpeedyLog.i(logTag, "registerAppLogin() 数据不为空，使用第一个注册应用的业务平台地址进行登录-->" + businessUrls.get(businessUrls.size() - 1));
            cacheBusinessLogin(tempPhoneNum, tempIccId, businessUrls.get(businessUrls.size() - 1), 1);
        }

    }

    /**
     * 注册APP自身业务 需要 入网
     */
    public void registerAppNetIn(int from) {
        // Starts network entry for the first waiting QMS name, provided the card's phone number
        // and hash are both known.
        SpeedyLog.i(logTag, "registerAppNetIn()  form--->" + from);
        // Without phone and hash nothing is started. This also ends the chain `qmsAppNetInAgent`
        // continues through `registerAppNetIn(3)`.
        if (!EmptyUtil.isEmpty(GlobalMemory.getInstance().getSimPhoneNum()) && !EmptyUtil.isEmpty(GlobalMemory.getInstance().getSimHash())) {
            List<String> qmsName = GlobalMemory.getInstance().getWaitNetQMSNames();
            SpeedyLog.i(logTag, "registerAppNetIn()  form--->" + from + "waitNetQMSNames size--->" + qmsName.size());
            // Only one name is started per call; the agent's callback calls back here for the next
            // one.
            if (qmsName.size() > 0) {
                SpeedyLog.i(logTag, "registerAppNetIn() 数据不为空，使用第一个注册应用的QMS 名称 进行入网-->" + qmsName.get(0));
                // Sources 6 and 7 are passed through so the result reaches the matching callback;
                // every other source becomes 5, which reports through the register-state callback.
                if (from == 7 || from == 6) {//跳公网登录或设置手机号
                    qmsAppNetInAgent(qmsName.get(0), from);
                } else {
                    qmsAppNetInAgent(qmsName.get(0), 5);
                }
            }
        } else {
            SpeedyLog.i(logTag, "registerAppNetIn() 获取的手机号或者hash值为空");
        }
    }

    /**
     * 重置simKey
     *
     * @param orderTask
     * @param listener
     */
    public void resetSimKey(SIMOrderTask orderTask, SIMSelfOrderCallback listener) {
        // Logs out every recorded QMS service, then finalises the security medium on
        // `initExecutor`, blocking until done or timed out. The listener receives the finalise
        // code, -11 on timeout, or the pivot-exception state.
        SIMFeedbackEntity finalResult = new SIMFeedbackEntity();
        SIMKeyPivot pivotKey = GlobalMemory.getInstance().getMSIMKeyPivot();
        SIMPivotQuantum pivotQuantum = GlobalMemory.getInstance().getMSIMPivotQuantum();
        // Same timeout pattern as `qmsAppNetIn`: a null result means the init timeout passed
        // first.
        CompletableFuture<SIMFeedbackEntity> future = CompletableFutureTimeout.completeOnTimeout(null, CompletableFuture.supplyAsync(() -> {
            SpeedyLog.i(logTag, "resetSimKey() 重置simkey");
            SIMFeedbackEntity orderState = new SIMFeedbackEntity();
            List<QMSLogin> qmsIdLists = GlobalMemory.getInstance().getAllNetInQMSServer();
            SIMResponse<FinalizeBean> finalizeBeanResponse = new SIMResponse<>();
            // Each logout failure is caught separately, so one service failing does not skip the
            // others or the finalise step.
            for (int i = 0; i < qmsIdLists.size(); i++) {
                try {
                    pivotQuantum.logOut(qmsIdLists.get(i).getQmsName());
                } catch (RequiredParamException e) {
                    SpeedyLog.i(logTag, "resetSimKey onGetMessage logOut RequiredParamException" + e.getMessage());
                    e.printStackTrace();
                }
            }
            // If `finalizes` throws, `finalizeBeanResponse` keeps its freshly constructed value,
            // and that object's code and message are reported.
            try {
                //密码服务程序去初始化
                finalizeBeanResponse = pivotKey.finalizes();
            } catch (RequiredParamException e) {
                e.printStackTrace();
                SpeedyLog.i(logTag, "resetSimKey finalizes fail" + e.getMessage());
            }
            // The reported state is the finalise response code; logout results do not affect it.
            orderState.setState(finalizeBeanResponse.getCode());
            orderState.setMsg(finalizeBeanResponse.getMsg());
            //置空对应的数据
            GlobalMemory.getInstance().removeAllNetInQMSServer();
            return orderState;
        }, initExecutor), ThreadPoolUtil.getInstance().initExecutorTimeOut, ThreadPoolUtil.getInstance().initExecutorTimeOutUnit);


        try {
            // `get()` either returns the task's feedback or null on timeout; the exception
            // handlers below update the initial object, because no assignment took place.
            finalResult = future.get();
            if (finalResult != null) {
                int code = finalResult.getState();
                SpeedyLog.i(logTag, "resetSimKey finalResult--> " + code);
            } else {
                SpeedyLog.i(logTag, "pivot service resetSimKey finalizes 超时->");
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
            finalResult.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            finalResult.setMsg(e.getMessage());
            SpeedyLog.i(logTag, "resetSimKey ExecutionException" + e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            finalResult.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            finalResult.setMsg(e.getMessage());
            SpeedyLog.i(logTag, "resetSimKey InterruptedException" + e.getMessage());
        }

        SIMOrderEntity orderEntity = new SIMOrderEntity(orderTask);
        // Timeout is turned into state -11 "time out" for the listener, as in the other blocking
        // methods.
        if (finalResult == null) {
            finalResult = new SIMFeedbackEntity();
            finalResult.setState(-11);
            finalResult.setMsg("time out");
            SpeedyLog.i(logTag, "resetSimKey ExecutionException time out");
        }

        if (listener != null) {
            listener.onAppSelfOrderCallback(finalResult, orderEntity);
        } else {
            SpeedyLog.i(logTag, "resetSimKey end listener==null");
        }

    }

    /**
     * 提交去初始化指令，from 为 1 时完成后回调 simUnInitListener
     */
    public void resetSimKeyOrder(int from, SimUnInitListener simUnInitListener) {
        // Queues a de-initialisation order. Both outcomes empty the net-in server list; success
        // sets init state -1 and failure sets -2.
        SpeedyLog.i(logTag, "resetSimKeyOrder type--->" + from);
        // The order is type 1 with description "去掉初始化"; it is queued with a final argument of 2.
        SIMOrderEntity simOrderEntity = OrderTools.createSelfOrder(1, "去掉初始化");
        LooperManager.getInstance(SIMKey.appContext).addSelfSingleOrderToDo(simOrderEntity, (SIMFeedbackEntity result, SIMOrderEntity order) -> {
            SpeedyLog.i(logTag, "resetSimKeyOrder onAppSelfOrderCallback" + order.toString() + "---" + result.getState());
            // Only state 0 counts as success.
            if (result.getState() == 0) {
                SpeedyLog.i(logTag, "resetSimKeyOrder（） 成功");
                GlobalMemory.getInstance().removeAllNetInQMSServer();
                GlobalMemory.getInstance().setSimInitAndOutState(-1);

                // The listener is called only when `from` is 1, the result succeeded, and the
                // listener is non-null. `interceptQuantumError` uses this to start init again
                // after the reset.
                if (from == 1) {
                    if (simUnInitListener != null)
                        simUnInitListener.onSimUnInitDone();//【仅用于重新初始化前的提前重置操作】
                }

            } else {
                // On failure the listener is never called, so a caller waiting for it to
                // re-initialise will not do so.
                SpeedyLog.i(logTag, "resetSimKeyOrder（） 失败");
                GlobalMemory.getInstance().setSimInitAndOutState(-2);
                GlobalMemory.getInstance().removeAllNetInQMSServer();
            }


        }, 2);
    }


    /**
     * 保存SIM卡内 手机号和用户标识
     *
     * @param loginData 手机号与hash
     * @param from      来源
     */
    public void saveUserSimPhoneMessage(LoginData loginData, int from) {
        // Writes phone and hash into the card without blocking the caller. The write runs on
        // `simplexExecutor`, and the outcome is handled in `whenComplete` once it finishes or
        // times out.
        SpeedyLog.i(logTag, "saveUserSimPhoneMessage from：" + from);
        SIMKeyPivot pivotKey = GlobalMemory.getInstance().getMSIMKeyPivot();
        // The task returns the card's response code, or -1 when `savePhoneMessage` throws
        // `RequiredParamException`.
        CompletableFuture<Integer> result = CompletableFuture.supplyAsync(() -> {
            int stateValue = -1;
            try {
                stateValue = pivotKey.savePhoneMessage(loginData.getPhone(), loginData.getHash()).getCode();
            } catch (RequiredParamException e) {
                e.printStackTrace();
            }
            return stateValue;//返回-1表示接口调用异常
        }, simplexExecutor);

        // A write still running after the init timeout completes the chain with -11. Example: the
        // card returns 5, so the write is not counted as done and from 6 reports "私网设置手机号失败" with
        // code 5.
        CompletableFutureTimeout.completeOnTimeout(-11, result, ThreadPoolUtil.getInstance().initExecutorTimeOut, ThreadPoolUtil.getInstance().initExecutorTimeOutUnit).whenComplete((stateValue, throwable) -> {
            SpeedyLog.i(logTag, "saveUserSimPhoneMessage-->状态值--" + String.valueOf(stateValue));
            if (throwable != null) {
                SpeedyLog.i(logTag, "saveUserSimPhoneMessage 接口调用发生异常-->" + String.valueOf(throwable));
            }
            // Only 0 counts as written. If the future completed exceptionally, `stateValue` is
            // null and `code` becomes -1.
            boolean written = stateValue != null && stateValue == 0;
            int code = written ? 0 : (stateValue == null ? -1 : stateValue);
            if (written) {//写入卡内成功
                // After a successful write, the `GlobalMemory` unified login data is cached, not
                // the `loginData` argument. If that data is null, nothing is cached and the
                // first-login flag stays set.
                LoginData unifiedLoginData = GlobalMemory.getInstance().getUnifiedPlatformLoginData();
                SpeedyLog.i(logTag, "写卡成功存储通信信息：" + unifiedLoginData);
                if (unifiedLoginData != null) {
                    LocalCache.getInstance().setSimPhoneNum(unifiedLoginData.phone);
                    LocalCache.getInstance().setSimHash(unifiedLoginData.hash);
                    GlobalMemory.getInstance().setSimHash(unifiedLoginData.hash);
                    GlobalMemory.getInstance().setSimPhoneNum(unifiedLoginData.phone);
                    //已写入卡内，不再是首次登录
                    LocalCache.getInstance().changeFirstLogin(false);
                }
            }
            // Only sources 6 (set phone) and 7 (public login page) produce a callback; any other
            // `from`, such as 0, finishes silently.
            if (from == 6) {//设置手机号
                String msg = written ? "私网设置手机号成功" : "私网设置手机号失败";
                GlobalMemory.getInstance().getSIMKeyCallback().onSetPhoneNumResult(new SIMResponse<>(msg, code, msg, GlobalMemory.getInstance().getAppOrderOfSetPhoneNum().getCreateTime(), System.currentTimeMillis(), GlobalMemory.getInstance().getAppOrderOfSetPhoneNum().getId()));
            } else if (from == 7) {
                String msg = written ? "公网设置手机号成功" : "公网设置手机号失败";
                GlobalMemory.getInstance().getSIMKeyCallback().onJumpPublicLoginPageResult(new SIMResponse<>(msg, code, msg, System.currentTimeMillis(), System.currentTimeMillis(), GlobalMemory.getInstance().getRequestMarkOfSetPhoneNum()));
            }
        });


    }


    /**
     * 【0.初始化信息返回与缓存】
     * sim介质初始化
     */
    public void unifyInitSim(SIMKeyPivot pivotKey, SIMOrderTask orderTask, SIMSelfOrderCallback listener) {
        // Initialises the security medium and loads card identity data into
        // `GlobalMemory`/`LocalCache`, blocking until done or timed out. Each step overwrites the
        // init state, so the last step reached decides the reported state. It then notifies the
        // business side.
        SpeedyLog.i(logTag, "开始进行初始化 unifyInitSim()");
        SIMFeedbackEntity finalResult = new SIMFeedbackEntity();
        // The whole sequence runs on `initExecutor`. If the timeout passes first, the caller gets
        // null, which becomes state -11.
        CompletableFuture<SIMFeedbackEntity> future = CompletableFutureTimeout.completeOnTimeout(null, CompletableFuture.supplyAsync(() -> {
            SIMFeedbackEntity orderState = new SIMFeedbackEntity();
            SpeedyLog.i(logTag, "开始进行初始化 unifyInitSim() initialize");
            // The handle is stored even when it is -1. `interceptQuantumError` uses it to decide
            // whether a reset must come before re-initialising.
            long handle = pivotKey.initialize(GlobalMemory.getInstance().getSimConfigPath());
            GlobalMemory.getInstance().setAppHandle(handle);
            // The card is assumed to hold a phone number until the read below shows otherwise;
            // only the no-phone branch sets this to false.
            GlobalMemory.getInstance().setSimHasNum(true);
            // -1 is the failure value; any other handle continues with identifier, phone and
            // space-app reads.
            if (handle != -1) {
                GlobalMemory.getInstance().sim1Type = 0;//初始化成功
                SpeedyLog.i(logTag, "初始化密码服务程序空间接口调用成功，返回应该句柄-->" + handle);
                GlobalMemory.getInstance().setSimInitState(2);
                String iccId = "";
                try {
                    // Key type 1 reads the SIM number id; every other key type reads the ICCID. A
                    // failed read leaves an empty id.
                    if (GlobalMemory.getInstance().getKeyType() == 1) {
                        SIMResponse<SimAccountId> simAccountIdSIMResponse = pivotKey.getSimNumId();
                        SpeedyLog.i(logTag, "getSimNumId 结果：" + simAccountIdSIMResponse.isSuccess());
                        if (simAccountIdSIMResponse.isSuccess()) {
                            iccId = simAccountIdSIMResponse.getData().getSimNumId();
                        } else {
                            iccId = "";
                        }
                    } else {
                        SIMResponse<SimMessageBean> simMessageBeanSIMResponse = pivotKey.getSimIccId();
                        SpeedyLog.i(logTag, "getSimIccId 结果：" + simMessageBeanSIMResponse.isSuccess());
                        if (simMessageBeanSIMResponse.isSuccess()) {
                            iccId = simMessageBeanSIMResponse.getData().getIccid();
                        } else {
                            iccId = "";
                        }
                    }
                    SpeedyLog.i(logTag, "simDevId：" + iccId);
                    // An empty id gives state -3 and a non-empty one gives 3. Both continue into
                    // the new/old card check.
                    if (EmptyUtil.isEmpty(iccId)) {
                        GlobalMemory.getInstance().setSimInitState(-3);
                    } else {
                        GlobalMemory.getInstance().setSimInitState(3);
                    }
                } catch (RequiredParamException e) {
                    GlobalMemory.getInstance().setSimInitState(-3);
                    SpeedyLog.i(logTag, "getSimIccId() 参数异常：" + e);
                    e.printStackTrace();
                }
                //依据ICCID判断新卡还是老卡
                boolean isNewSim = false;
                // The cached id decides old versus new card: on a match the cached id is reused.
                // Otherwise every cached and in-memory card datum is cleared and the new id is
                // stored.
                if (LocalCache.getInstance().getSimIccId().equals(iccId)) {
                    GlobalMemory.getInstance().setSimIccId(LocalCache.getInstance().getSimIccId());//从缓存中取出数据，加载到内存
                    SpeedyLog.i(logTag, "通过iccid 判断是老卡");
                } else {//是新卡
                    //清空上次保存的所有数据
                    SpeedyLog.i(logTag, "通过iccid 判断是新卡");
                    LocalCache.getInstance().changeSimClearData();
                    GlobalMemory.getInstance().changeSimClearData();
                    //是新卡保存iccid
                    LocalCache.getInstance().setSimIccId(iccId);
                    GlobalMemory.getInstance().setSimIccId(iccId);
                    isNewSim = true;
                    // A new card is reported right away with register state 200032, before init
                    // finishes.
                    GlobalMemory.getInstance().getSIMKeyCallback().onSIMKeyRegisterStateResult(200032, SimState.RESULT.get(200032));
                }
                // An old card with both phone and hash cached skips reading the card. In that case
                // `isNewSim` keeps whatever value `GlobalMemory` already held.
                if (!EmptyUtil.isEmpty(LocalCache.getInstance().getSimPhoneNum()) && !EmptyUtil.isEmpty(LocalCache.getInstance().getSimHash()) && !isNewSim) {//老卡且有缓存，直接加载
                    SpeedyLog.i(logTag, "MMKV缓存中hash值：" + LocalCache.getInstance().getSimHash());
                    SpeedyLog.i(logTag, "MMKV缓存中手机号：" + LocalCache.getInstance().getSimPhoneNum());
                    GlobalMemory.getInstance().setSimHash(LocalCache.getInstance().getSimHash());
                    GlobalMemory.getInstance().setSimPhoneNum(LocalCache.getInstance().getSimPhoneNum());
                } else {//从卡内读取手机号
                    SpeedyLog.i(logTag, "尝试获取Sim卡手机号");
                    GetPhoneMessageBean phoneMessageBean = null;
                    try {
                        // A failed read, null data, or an empty phone number sets the first-login
                        // flag through `initFailToLoginPage(0)`.
                        SIMResponse<GetPhoneMessageBean> phoneMessageBeanResponse = pivotKey.getPhoneMessage();
                        if (!phoneMessageBeanResponse.isSuccess() || phoneMessageBeanResponse.getData() == null || EmptyUtil.isEmpty(phoneMessageBeanResponse.getData().getPhoneNum())) {
                            SpeedyLog.i(logTag, "getPhoneMessage() 获取数据异常");
                            initFailToLoginPage(0);
                        } else {//获取到了数据
                            phoneMessageBean = phoneMessageBeanResponse.getData();
                            LocalCache.getInstance().setSimPhoneNum(phoneMessageBean.getPhoneNum());//缓存卡内能获取的
                            LocalCache.getInstance().setSimHash(phoneMessageBean.getUserTag());
                            GlobalMemory.getInstance().setSimHash(phoneMessageBean.getUserTag());//获取的是hash值
                            GlobalMemory.getInstance().setSimPhoneNum(phoneMessageBean.getPhoneNum());
                        }
                    } catch (RequiredParamException e) {
                        SpeedyLog.i(logTag, "getPhoneMessage() 参数异常");
                        initFailToLoginPage(0);
                        e.printStackTrace();
                    }
                    // No phone on the card gives state -4, marks it new (0), and clears
                    // `simHasNum`, which later triggers `notifyAppJumpLogin`. A phone number gives
                    // state 4 and old (1).
                    if (phoneMessageBean == null || EmptyUtil.isEmpty(phoneMessageBean.getPhoneNum())) {//没有手机号，说明是新卡
                        SpeedyLog.i(logTag, "卡内没有手机号");
                        GlobalMemory.getInstance().setSimInitState(-4);
                        GlobalMemory.getInstance().setIsNewSim(0);//新卡
                        GlobalMemory.getInstance().setSimHasNum(false);
                    } else {//存在手机号，老卡
                        SpeedyLog.i(logTag, "获取到卡内手机号" + phoneMessageBean.getPhoneNum());
                        GlobalMemory.getInstance().setSimInitState(4);
                        GlobalMemory.getInstance().setIsNewSim(1);//老卡
                    }
                }

                // Space app names are read from the card only for a new card or when the local
                // cache has none. Otherwise this step is skipped and the earlier state stands.
                if (EmptyUtil.isEmpty(LocalCache.getInstance().getSimSpaceApps()) || isNewSim) {//空间名称为空或者新卡，则从安全介质读取
                    try {
                        SIMResponse<SimSpaceAppBean> simSpaceAppBeanResponse = pivotKey.getSimSpaceApps();
                        if (Boolean.TRUE.equals(simSpaceAppBeanResponse.isSuccess())) {
                            SpeedyLog.i(logTag, "getSimSpaceApps() 成功");
                            GlobalMemory.getInstance().setSimInitState(5);
                            // The names are kept in `GlobalMemory` only, and `LocalCache` is not
                            // updated here. Example: a new card with no phone goes 3, then -4,
                            // then 5, so it reports 5 while `simHasNum` stays false.
                            GlobalMemory.getInstance().setmEnumSpaceAppName(simSpaceAppBeanResponse.getData().getSpaceAppNames());//缓存卡内所有空间
                        } else {
                            SpeedyLog.i(logTag, "getSimSpaceApps() 失败");
                            GlobalMemory.getInstance().setSimInitState(-5);
                        }
                    } catch (RequiredParamException e) {
                        SpeedyLog.i(logTag, "getSimSpaceApps() 参数异常");
                        GlobalMemory.getInstance().setSimInitState(-5);
                        e.printStackTrace();
                    }
                }

            } else {
                // Init failed: state -1, the first-login flag is set, and `sim1Type` becomes 1.
                SpeedyLog.i(logTag, "初始化密码服务程序空间接口调用失败");
                GlobalMemory.getInstance().setSimInitState(-1);
                initFailToLoginPage(-1);
                GlobalMemory.getInstance().sim1Type = 1;//初始化失败
            }
            // The reported state is whatever `simInitState` holds after the last step; the message
            // is always empty.
            orderState.setState(GlobalMemory.getInstance().getSimInitState());
            orderState.setMsg("");

            SpeedyLog.i(logTag, "初始化结果：" + orderState.getState());

            return orderState;
        }, initExecutor), ThreadPoolUtil.getInstance().initExecutorTimeOut, ThreadPoolUtil.getInstance().initExecutorTimeOutUnit);


        try {
            // Blocks until the init task finishes or the timeout yields null.
            finalResult = future.get();
            if (finalResult != null) {
                int code = finalResult.getState();
                Log.i(logTag, "finalResult--> " + code);
                SpeedyLog.i(logTag, "finalResult--> " + code);

                // For results 0, -1 and -2 the stored handle is reset to -1. A later
                // security-medium error then re-initialises directly instead of resetting first.
                if (code == 0 || code == -1 || code == -2) {
                    GlobalMemory.getInstance().setAppHandle(-1L);//清除AppHandle
                }
            } else {
                SpeedyLog.i(logTag, "finalResult--> null");
            }
        } catch (ExecutionException e) {
            e.printStackTrace();
            finalResult.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            finalResult.setMsg(e.getMessage());
            SpeedyLog.i(logTag, "unifyInitSim ExecutionException" + e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            finalResult.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            finalResult.setMsg(e.getMessage());
            SpeedyLog.i(logTag, "unifyInitSim InterruptedException" + e.getMessage());
        }
        SIMOrderEntity orderEntity = new SIMOrderEntity(orderTask);
        // Null only arrives on timeout, so from here on `finalResult` is never null.
        if (finalResult == null) {
            finalResult = new SIMFeedbackEntity();
            finalResult.setState(-11);
            finalResult.setMsg("time out");
            SpeedyLog.i(logTag, "unifyInitSim ExecutionException time out");
        }

        SpeedyLog.i(logTag, "listener：" + listener);
        // The listener gets the result before the business-side notifications below.
        if (listener != null) {
            listener.onAppSelfOrderCallback(finalResult, orderEntity);
        } else {
            SpeedyLog.i(logTag, "unifyInitSim end listener==null");
        }

        //通知业务侧状态
        if (finalResult.getState() == -3) {
            GlobalMemory.getInstance().getSIMKeyCallback().onSIMKeyRegisterStateResult(200028, SimState.getResultMsg(200028));
        } else {
            // A card without a phone number asks the app to log in, according to its app type.
            if (!GlobalMemory.getInstance().isSimHasNum()) {//卡内没有手机号，提示登录
                notifyAppJumpLogin();
            }
        }
    }


}
