/*
 * Carries out each unified identity order by building one HTTP request to the order's unified id
 * server and reporting the outcome through the matching SIMLanriTraCallback method. Most orders go
 * through send(), which turns the answer into a SIMResponse. Orders that fail before sending, or
 * that need no server, answer through fail(). Passwords, tickets and the user's access token are
 * sealed by encrypt() or sealedUserToken(). Password login, password change and logout run in two
 * steps; their helper objects receive this instance and the data that the public step methods
 * take.
 */
package com.telbedor.simkey.pivot.api.imp.task;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import app.lanritra.LanriTraCompletion;
import app.lanritra.LanriTraQuery;
import app.lanritra.LanriTraResultHandler;
import app.lanritra.LanriTraTokenCallback;

import com.telbedor.simkey.base.app_https.BaseObserver;
import com.telbedor.simkey.base.app_tools.SM3Util;
import com.telbedor.simkey.base.app_tools.SM4Util;
import com.telbedor.simkey.base.app_tools.StringUtil;
import com.telbedor.simkey.pivot.api.SIMPivotQuantum;
import com.telbedor.simkey.pivot.api.task.LanriTraTask;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.pivot.ui.domain.LoginRepository;
import com.telbedor.simkey.sdk.base.HttpResponse;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.callback.SIMLanriTraCallback;
import com.telbedor.simkey.sdk.common.cache.LocalCache;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.common.net.HttpApiService;
import com.telbedor.simkey.sdk.common.net.NetManager;
import com.telbedor.simkey.sdk.common.net.RxSchedulers;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.config.SimState;
import com.telbedor.simkey.sdk.data.SIMFeedbackEntity;
import com.telbedor.simkey.sdk.data.SIMOrderTask;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraChangePassword;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraForgetPassword;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraLogin;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraLoginStatus;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraLogout;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraTicketCheck;
import com.telbedor.simkey.sdk.data.bean.unify.LanriTraVerificationCode;
import com.telbedor.simkey.sdk.data.response.quantum.QMEncryptBean;
import com.telbedor.simkey.sdk.utils.EmptyUtil;
import com.telbedor.simkey.sdk.utils.PasswordServiceUtils;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.function.Consumer;
import java.util.function.Function;

import io.reactivex.Observable;

/**
 * The unified identity platform's orders (family 5): logins, verification codes, passwords,
 * tickets, logout and account cancellation, each one call to the unified id server of the order.
 * Secrets travel encrypted: with the quantum session key of that server when the card can, else
 * with SM4 under the local key, followed by a fresh random (the scheme of ResponseInterceptor).
 */
public class LanriTraTaskImp extends LanriTraTask {
    private static final String TAG = "SimKey-SDK-" + LanriTraTaskImp.class.getSimpleName();
    /**
     * Appended to the phone number before SM3Util.getLocalKey derives the SM4 key of the local
     * scheme. sealedUserToken and encrypt both use it, so changing it alters every locally sealed
     * value the server must open.
     */
    private static final String SM3_KEY_SALT = "<SM3_KEY_SALT>";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile LanriTraTaskImp sInstance;
    /**
     * Used only to create the SIMPivotQuantum. It is the Context of the first getInstance call;
     * Contexts passed in later calls are ignored.
     */
    private final Context context;

    private LanriTraTaskImp(Context context) {
        this.context = context;
    }

    /** The card's quantum functions, made when a secret is first sealed or a token kept. */
    private synchronized SIMPivotQuantum quantum() {
        // synchronized keeps two threads from both seeing null and creating two instances. encrypt
        // can reach this from executor threads in orders 5 and 7.
        if (quantum == null) {
            quantum = SIMPivotQuantum.create(context);
        }
        return quantum;
    }

    public static LanriTraTaskImp getInstance(Context context) {
        if (sInstance == null) {
            synchronized (LanriTraTaskImp.class) {
                if (sInstance == null) {
                    sInstance = new LanriTraTaskImp(context);
                }
            }
        }
        return sInstance;
    }

    // ---------------------------------------------------------------- shared steps

    private static HttpApiService api() {
        return NetManager.createService(HttpApiService.class, 0);
    }

    /**
     * The SIM's phone number as held in GlobalMemory. It feeds the local key and is also sent as
     * the account by orders that take no account parameter.
     */
    private static String phone() {
        return GlobalMemory.getInstance().getSimPhoneNum();
    }

    /**
     * The quantum shield token pair is cached per unified id URL, so orders for different servers
     * use different tokens. Nearly every request sends both tokens.
     */
    private static String qAccess(SIMOrderTask task) {
        return LocalCache.getInstance().getQuantumShieldAccessToken(task.getUnifiedIdUrl());
    }

    private static String qRefresh(SIMOrderTask task) {
        return LocalCache.getInstance().getQuantumShieldRefreshToken(task.getUnifiedIdUrl());
    }

    private static String pws(SIMOrderTask task) {
        return PasswordServiceUtils.getPasswordServiceType(task.getQmsName());
    }

    private static String sessionId(SIMOrderTask task) {
        return GlobalMemory.getInstance().getSessionId(task.getUnifiedIdUrl());
    }

    /**
     * The 32 hex digits of a random UUID with the dashes removed, so
     * 123e4567-e89b-12d3-a456-426614174000 becomes 123e4567e89b12d3a456426614174000. Each order
     * draws one and reuses it for every value it seals.
     */
    private static String newRandom() {
        return UUID.randomUUID().toString().replaceAll("-", "");
    }

    /** The user's access token sent as the server expects it: SM4(local key, token + random). */
    private static String sealedUserToken(String token, String random) {
        // With no token, the server gets an empty string rather than a cipher of the random alone.
        if (EmptyUtil.isEmpty(token)) {
            return "";
        }
        try {
            // The plain text is the token followed by the 32-digit random. A 20-character token
            // gives 52 bytes, padded to 64, so 128 hex digits are sent.
            return SM4Util.encryptEcb_pkcs7Padding(SM3Util.getLocalKey(phone() + SM3_KEY_SALT), token + random);
        } catch (Exception e) {
            SpeedyLog.e(TAG, "sealedUserToken " + e.getMessage());
            return "";
        }
    }

    /**
     * A secret encrypted for the server: with the quantum session key of the order's server when
     * enabled, else SM4 under the local key with the random appended. The cipher is hex.
     */
    private SIMResponse<String> encrypt(boolean enabled, SIMOrderTask task, String plain, String random) {
        // A null secret is sealed as if it were empty rather than failing.
        if (plain == null) {
            plain = "";
        }
        // On the quantum path the random is not appended, and the key handle belongs to the
        // order's unified id URL. When the card fails, its result code is passed on with empty
        // data.
        if (enabled) {
            try {
                Long keyHandle = GlobalMemory.getInstance().getKeyHandle(task.getUnifiedIdUrl());
                SIMResponse<QMEncryptBean> r = quantum().doQMEncrypt(keyHandle, 1025, 0, null, plain.getBytes(), task.getQmsName());
                if (r.getCode() != 0 || r.getData() == null) {
                    return new SIMResponse<>("", r.getCode(), r.getMsg());
                }
                // Only the first getCipherLen bytes of the buffer are cipher text. They are
                // hex-encoded so the output matches the local path's form.
                return new SIMResponse<>(StringUtil.byteArrayToHexString(r.getData().getCipher(), 0,
                        r.getData().getCipherLen()), 0, "");
            } catch (Exception e) {
                // Any exception while sealing becomes 600001 carrying the exception's message, on
                // both paths.
                return new SIMResponse<>("", 600001, e.getMessage());
            }
        }
        try {
            // On the local path the cipher is SM4 under the key derived from phone and salt, taken
            // over the secret followed by the random. For example, password "abc" is sealed as
            // SM4(key, "abc" + random).
            return new SIMResponse<>(SM4Util.encryptEcb_pkcs7Padding(SM3Util.getLocalKey(phone() + SM3_KEY_SALT), plain + random), 0, "");
        } catch (Exception e) {
            return new SIMResponse<>("", 600001, e.getMessage());
        }
    }

    /**
     * Runs one call: its answer, or 700002 when it could not be made, goes to out as a
     * SIMResponse of the order.
     */
    @SuppressLint("CheckResult")
    private <T, D> void send(SIMOrderTask task, Observable<HttpResponse<T>> call, Function<HttpResponse<T>, D> data,
                             D failData, Consumer<SIMResponse<D>> out) {
        // Built before the call starts; the observer reads its create time and id when it answers.
        SIMOrderEntity order = new SIMOrderEntity(task);
        SIMFeedbackEntity feedback = new SIMFeedbackEntity();
        // The Observable returned by compose is discarded, which is why CheckResult lint is
        // suppressed. The outcome arrives only through the observer handed to applyNetSchedulers.
        call.compose(RxSchedulers.applyNetSchedulers(new BaseObserver<HttpResponse<T>>() {
            @Override
            public void onSuccess(HttpResponse<T> response) {
                // A server-side failure keeps the server's code and message but answers with
                // failData. The data function, which may save or clear tokens, runs only on
                // success.
                feedback.setState(response.isSuccess() ? 0 : response.code);
                feedback.setMsg(response.msg);
                out.accept(new SIMResponse<>(response.isSuccess() ? data.apply(response) : failData,
                        feedback.getState(), feedback.getMsg(), order.getCreateTime(), feedback.getTime(), order.getId()));
            }

            @Override
            public void onFailure(Throwable e) {
                SpeedyLog.w(TAG, "order " + task.getOrderId() + " failed: " + e.getMessage());
                // Every error the call raises becomes 700002 with its standard text; the
                // exception's own message reaches only the log.
                feedback.setState(700002);
                feedback.setMsg(SimState.RESULT.get(700002));
                out.accept(new SIMResponse<>(failData, feedback.getState(), feedback.getMsg(),
                        order.getCreateTime(), feedback.getTime(), order.getId()));
            }
        }));
    }

    /**
     * Answers at once, without a request, and stamps the current time as the feedback time. Orders
     * 9 and 10 also use it with code 0, so it is not only for errors.
     */
    private static <D> void fail(SIMOrderTask task, D data, int code, String msg, Consumer<SIMResponse<D>> out) {
        SIMOrderEntity order = new SIMOrderEntity(task);
        out.accept(new SIMResponse<>(data, code, msg, order.getCreateTime(), System.currentTimeMillis(), order.getId()));
    }

    /** A login answer: its ticket and links go to the app; its tokens are kept for the server. */
    private LanriTraLogin login(SIMOrderTask task, HttpResponse<LanriTraLogin> response, ExecutorService executor) {
        // With no data, the app still gets an empty LanriTraLogin under the server's success code.
        LanriTraLogin in = response.getData();
        LanriTraLogin out = new LanriTraLogin();
        if (in == null) {
            return out;
        }
        // Only these four fields are copied, so the tokens and random from the answer never reach
        // the app.
        out.setService(in.service);
        out.setIndexUrl(in.indexUrl);
        out.setTicket(in.ticket);
        out.setUserStatus(in.userStatus);
        // Tokens are stored only when the answer has an access token. The answer's random goes
        // with them to LoginRepository.saveToken, together with the card's quantum functions and
        // the executor.
        if (!EmptyUtil.isEmpty(in.accessToken)) {
            LoginRepository.saveToken(GlobalMemory.getInstance().getSimIccId(), task.getLanriTraAppId(), task.getUnifiedIdUrl(),
                    in.accessToken, in.refreshToken, in.random, quantum(), executor);
        }
        return out;
    }

    // ---------------------------------------------------------------- 1 账号密码登录

    @Override
    public void disposeTaskWithId_1(SIMOrderTask task, SIMLanriTraCallback callback, ExecutorService threaPool) {
        // The password login needs the quantum shield token first, so this only starts that
        // request. LanriTraTokenCallback receives the account, password, executor, quantum flag
        // and extras that challengeLoginAfterToken takes. Missing parameters default to empty
        // strings.
        Bundle params = task.getParams();
        // hasQuantumAbility is read once here, so step 2 seals according to the value at the time
        // the order started.
        LoginRepository.getQuantumShieldAccessToken(task.getUnifiedIdUrl(), "", task.getLanriTraAppId(),
                new LanriTraTokenCallback(this, callback, new SIMOrderEntity(task), new SIMFeedbackEntity(), task,
                        params.getString("account", ""), params.getString("password", ""), task.getUnifiedIdUrl(),
                        task.getLanriTraAppId(), threaPool, PasswordServiceUtils.hasQuantumAbility(), params));
    }

    /** Step 2 of the password login, once the quantum shield token is there (code 0). */
    public void challengeLoginAfterToken(SIMLanriTraCallback callback, SIMOrderEntity orderEntity, SIMFeedbackEntity feedbackEntity,
                                         SIMOrderTask task, String account, String password, String unifiedIdUrl, String appId,
                                         ExecutorService executor, boolean enabled, Bundle extras, int tokenResultCode, String msg) {
        // A failed token step ends the order with that step's code and message, without sealing or
        // sending anything.
        if (tokenResultCode != 0) {
            fail(task, new LanriTraLogin(), tokenResultCode, msg, callback::onToAccountAndPasswordLoginResult);
            return;
        }
        // A fresh random is drawn for each attempt, and a sealing failure answers with its code
        // before any request is made.
        String random = newRandom();
        SIMResponse<String> sealed = encrypt(enabled, task, password, random);
        if (sealed.getCode() != 0) {
            fail(task, new LanriTraLogin(), sealed.getCode(), sealed.getMsg(), callback::onToAccountAndPasswordLoginResult);
            return;
        }
        // Sends grant type "password", with the account appearing twice: as the login name and
        // again beside the quantum shield tokens. The answer passes through login(), so any tokens
        // are saved.
        send(task, api().logonForSdk(unifiedIdUrl + HttpApiService.logonForSdk, account, sealed.getData(), "password",
                        appId, sessionId(task), qAccess(task), qRefresh(task), account, pws(task)),
                r -> login(task, r, executor), new LanriTraLogin(), callback::onToAccountAndPasswordLoginResult);
    }

    // ---------------------------------------------------------------- 2 获取验证码

    @Override
    public void disposeTaskWithId_2(SIMOrderTask task, SIMLanriTraCallback callback, ExecutorService threaPool) {
        Bundle p = task.getParams();
        String account = p.getString("account", "");
        // The server's data is discarded: an empty LanriTraVerificationCode is returned on success
        // and failure alike. Only the code and message tell the app whether the request succeeded.
        send(task, api().getMobileSms(task.getUnifiedIdUrl() + HttpApiService.getMobileSms, account,
                        p.getString("verificationCodeType", ""), qAccess(task), qRefresh(task), account, pws(task)),
                r -> new LanriTraVerificationCode(), new LanriTraVerificationCode(), callback::onGetPhoneVerificationCodeResult);
    }

    // ---------------------------------------------------------------- 3 验证码登录

    @Override
    public void disposeTaskWithId_3(SIMOrderTask task, SIMLanriTraCallback callback, ExecutorService threaPool) {
        Bundle p = task.getParams();
        String account = p.getString("account", "");
        // Uses the same logonForSdk path as the password login, with grant type "sms". The code is
        // sent unsealed, and a successful answer goes through login() to store tokens.
        send(task, api().logonForSdkSms(task.getUnifiedIdUrl() + HttpApiService.logonForSdk, account,
                        p.getString("verificationCode", ""), "sms", task.getLanriTraAppId(), sessionId(task),
                        qAccess(task), qRefresh(task), account, pws(task)),
                r -> login(task, r, threaPool), new LanriTraLogin(), callback::onToVerificationCodeLoginResult);
    }

    // ---------------------------------------------------------------- 4 忘记密码

    @Override
    public void disposeTaskWithId_4(SIMOrderTask task, SIMLanriTraCallback callback, ExecutorService threaPool) {
        Bundle p = task.getParams();
        String account = p.getString("account", "");
        // Only the new password is sealed; the verification code goes unsealed. The quantum flag
        // is read at the time of the order.
        SIMResponse<String> sealed = encrypt(PasswordServiceUtils.hasQuantumAbility(), task, p.getString("newPassword", ""), newRandom());
        if (sealed.getCode() != 0) {
            fail(task, new LanriTraForgetPassword(), sealed.getCode(), sealed.getMsg(), callback::onForgetPasswordResult);
            return;
        }
        send(task, api().forgetPassword(task.getUnifiedIdUrl() + HttpApiService.forgetPassword, account,
                        p.getString("verificationCode", ""), sealed.getData(), qAccess(task), qRefresh(task), account, pws(task)),
                r -> new LanriTraForgetPassword(), new LanriTraForgetPassword(), callback::onForgetPasswordResult);
    }

    // ---------------------------------------------------------------- 5 修改密码

    @Override
    public void disposeTaskWithId_5(SIMOrderTask task, SIMLanriTraCallback callback, ExecutorService threaPool) {
        Bundle p = task.getParams();
        boolean enabled = PasswordServiceUtils.hasQuantumAbility();
        // One random serves the old password, the new password and the user token, and it is sent
        // in the request too.
        String random = newRandom();
        String oldPassword = p.getString("oldPassword", "");
        // Step 1 seals the old password on the executor. LanriTraResultHandler then receives the
        // result or exception together with everything encryptAndChangePassword takes, with the
        // quantum flag passed as "1" or "0".
        CompletableFuture.supplyAsync(() -> encrypt(enabled, task, oldPassword, random), threaPool)
                .whenComplete(new LanriTraResultHandler(this, task, p.getString("account", ""), oldPassword,
                        p.getString("newPassword", ""), threaPool, task.getUnifiedIdUrl(), callback, new SIMOrderEntity(task),
                        new SIMFeedbackEntity(), random, enabled ? "1" : "0", p));
    }

    /** Step 2 of the password change: the old password is sealed; seal the new one and send both. */
    public void encryptAndChangePassword(SIMOrderTask task, String account, String oldPassword, String newPassword,
                                         ExecutorService executor, String unifiedIdUrl, SIMLanriTraCallback callback,
                                         SIMOrderEntity orderEntity, SIMFeedbackEntity feedbackEntity, String random,
                                         String enabledFlag, Bundle extras, SIMResponse sealedOld, Throwable throwable) {
        // A thrown exception, a null result or a non-zero code all end the order. A null result
        // counts as 600001, and the message is the exception's when there is one, otherwise the
        // standard text for the code.
        if (throwable != null || sealedOld == null || sealedOld.getCode() != 0) {
            int code = sealedOld == null ? 600001 : sealedOld.getCode();
            fail(task, new LanriTraChangePassword(), code, throwable != null ? throwable.getMessage() : SimState.RESULT.get(code),
                    callback::onChangePasswordResult);
            return;
        }
        // "1" restores the flag set in step 1, so the new password is sealed by the same path and
        // with the same random as the old one.
        SIMResponse<String> sealedNew = encrypt("1".equals(enabledFlag), task, newPassword, random);
        if (sealedNew.getCode() != 0) {
            fail(task, new LanriTraChangePassword(), sealedNew.getCode(), sealedNew.getMsg(), callback::onChangePasswordResult);
            return;
        }
        String userToken = LocalCache.getInstance().getUserAccessToken(unifiedIdUrl);
        // The user's access token is sent sealed with the same random, while the refresh token
        // goes in plain. sealedOld is a raw SIMResponse, so its data is cast back to String.
        send(task, api().changePassword(unifiedIdUrl + HttpApiService.changePassword, sealedUserToken(userToken, random),
                        LocalCache.getInstance().getUserRefreshToken(unifiedIdUrl), qAccess(task), qRefresh(task), account,
                        random, sessionId(task), pws(task), account, (String) sealedOld.getData(), sealedNew.getData()),
                r -> new LanriTraChangePassword(), new LanriTraChangePassword(), callback::onChangePasswordResult);
    }

    // ---------------------------------------------------------------- 6 校验ticket合法性

    @Override
    public void disposeTaskWithId_6(SIMOrderTask task, SIMLanriTraCallback callback, ExecutorService threaPool) {
        Bundle p = task.getParams();
        String account = p.getString("account", "");
        // The ticket goes unsealed, and an empty LanriTraTicketCheck is returned either way, so
        // validity shows only in the code.
        send(task, api().ticketCheck(task.getUnifiedIdUrl() + HttpApiService.ticketCheck, p.getString("ticket", ""), account,
                        task.getLanriTraAppId(), qAccess(task), qRefresh(task), account, pws(task)),
                r -> new LanriTraTicketCheck(), new LanriTraTicketCheck(), callback::onToTicketCheckResult);
    }

    // ---------------------------------------------------------------- 7 账号登出

    @Override
    public void disposeTaskWithId_7(SIMOrderTask task, SIMLanriTraCallback callback, ExecutorService threaPool) {
        Bundle p = task.getParams();
        boolean enabled = PasswordServiceUtils.hasQuantumAbility();
        String account = p.getString("account", "");
        String ticket = p.getString("ticket", "");
        String random = newRandom();
        // Step 1, LanriTraQuery, runs on the executor with the arguments encryptLogoutPayload
        // takes. LanriTraCompletion then gets its result or exception, together with what
        // continueLogonOutAfterEncrypt needs.
        CompletableFuture.supplyAsync(new LanriTraQuery(this, enabled, task, ticket, random, task.getUnifiedIdUrl()), threaPool)
                .whenComplete(new LanriTraCompletion(this, enabled, task, account, ticket, task.getUnifiedIdUrl(), threaPool,
                        task.getLanriTraAppId(), callback, new SIMOrderEntity(task), new SIMFeedbackEntity(), random, p));
    }

    /** Step 1 of the logout: the ticket sealed for the server. */
    public SIMResponse<String> encryptLogoutPayload(boolean enabled, SIMOrderTask task, String ticket, String random, String unifiedIdUrl) {
        // Uses the same sealing as passwords: the random is appended only on the local path.
        return encrypt(enabled, task, ticket, random);
    }

    /** Step 2 of the logout: send it; on success the user's tokens for the server are dropped. */
    public void continueLogonOutAfterEncrypt(boolean enabled, SIMOrderTask task, String account, String ticket, String unifiedIdUrl,
                                             ExecutorService executor, String appId, SIMLanriTraCallback callback,
                                             SIMOrderEntity orderEntity, SIMFeedbackEntity feedbackEntity, String random,
                                             Bundle extras, SIMResponse sealedTicket, Throwable throwable) {
        // The failure rules match the password change: a null result means 600001, and an
        // exception supplies its own message.
        if (throwable != null || sealedTicket == null || sealedTicket.getCode() != 0) {
            int code = sealedTicket == null ? 600001 : sealedTicket.getCode();
            fail(task, new LanriTraLogout(), code, throwable != null ? throwable.getMessage() : SimState.RESULT.get(code),
                    callback::onToLogoutResult);
            return;
        }
        String userToken = LocalCache.getInstance().getUserAccessToken(unifiedIdUrl);
        // The random that sealed the ticket in step 1 also seals the user token and is sent
        // alongside both.
        send(task, api().logoutForSdk(unifiedIdUrl + HttpApiService.logoutForSdk, sealedUserToken(userToken, random),
                        LocalCache.getInstance().getUserRefreshToken(unifiedIdUrl), qAccess(task), qRefresh(task), account,
                        random, sessionId(task), pws(task), appId, account, (String) sealedTicket.getData()),
                r -> {
                    // Clearing runs inside the success-only data function, so a failed logout
                    // keeps the tokens. After a successful logout, order 9 reports 600010 because
                    // the access token is empty.
                    LocalCache.getInstance().setUserAccessTokenAndRefreshToken(unifiedIdUrl, "", "", "");
                    return new LanriTraLogout();
                }, new LanriTraLogout(), callback::onToLogoutResult);
    }

    // ---------------------------------------------------------------- 8 token换ticket

    @Override
    public void disposeTaskWithId_8(SIMOrderTask task, SIMLanriTraCallback callback, ExecutorService threaPool) {
        // An app id in the parameters overrides the order's own app id.
        String appId = task.getParams().getString("lanriTraTokenExchangeTicketAppId", task.getLanriTraAppId());
        String url = task.getUnifiedIdUrl();
        String random = newRandom();
        // Sends the SIM's phone number as the account. The answer passes through login(), so any
        // new tokens in it are stored.
        send(task, api().tokenExchangeTicket(url + HttpApiService.tokenExchangeTicket,
                        sealedUserToken(LocalCache.getInstance().getUserAccessToken(url), random),
                        LocalCache.getInstance().getUserRefreshToken(url), qAccess(task), qRefresh(task), phone(), appId, random,
                        sessionId(task), pws(task)),
                r -> login(task, r, threaPool), new LanriTraLogin(), callback::onTokenExchangeTicketResult);
    }

    // ---------------------------------------------------------------- 9 获取当前登录状态

    @Override
    public void disposeTaskWithId_9(SIMOrderTask task, SIMLanriTraCallback callback, ExecutorService threaPool) {
        String url = task.getUnifiedIdUrl();
        // No request is made: the user counts as logged in exactly when an access token is cached
        // for this URL.
        boolean loggedIn = !EmptyUtil.isEmpty(LocalCache.getInstance().getUserAccessToken(url));
        String phoneNum = loggedIn ? LocalCache.getInstance().getUserPhoneNum(url) : "";
        // Answers 0 with the cached phone number, or 600010 with an empty one. A null cached
        // number becomes an empty string.
        fail(task, new LanriTraLoginStatus(phoneNum == null ? "" : phoneNum), loggedIn ? 0 : 600010,
                loggedIn ? "" : SimState.RESULT.get(600010), callback::onLoginStatusResult);
    }

    // ---------------------------------------------------------------- 10 手机号校验

    @Override
    public void disposeTaskWithId_10(SIMOrderTask task, SIMLanriTraCallback callback, ExecutorService threaPool) {
        String phoneNum = task.getParams().getString("phoneNum", "");
        // An empty or missing number never matches, even when the SIM's number is also empty. The
        // given number is echoed back either way, with 200020 on a mismatch.
        boolean same = !EmptyUtil.isEmpty(phoneNum) && phoneNum.equals(phone());
        fail(task, phoneNum, same ? 0 : 200020, same ? "" : SimState.RESULT.get(200020), callback::onGetPhoneNumCheckResult);
    }

    // ---------------------------------------------------------------- 12 安全介质登录

    @Override
    public void disposeTaskWithId_12(SIMOrderTask task, SIMLanriTraCallback callback, ExecutorService threaPool) {
        String account = task.getParams().getString("account", "");
        String iccid = GlobalMemory.getInstance().getSimIccId();
        // A digest computed with SM3Util.getLocalKey over account, ICCID and session id. It is
        // sent together with the ICCID and session id it covers, under grant type "device".
        String hmac = SM3Util.getLocalKey(account + iccid + sessionId(task));
        send(task, api().logonForSdkDevice(task.getUnifiedIdUrl() + HttpApiService.logonForSdk, qAccess(task), qRefresh(task),
                        pws(task), account, iccid, "device", task.getLanriTraAppId(), sessionId(task), hmac),
                r -> login(task, r, threaPool), new LanriTraLogin(), callback::onToSafeMediumLoginResult);
    }

    // ---------------------------------------------------------------- 13 天翼免密登录

    @Override
    public void disposeTaskWithId_13(SIMOrderTask task, SIMLanriTraCallback callback, ExecutorService threaPool) {
        // The access token from the parameters is passed unsealed to the same logon path, with
        // grant type "tianyi". A successful answer goes through login().
        send(task, api().logonForTYSecretFree(task.getUnifiedIdUrl() + HttpApiService.logonForSdk,
                        task.getParams().getString("accessToken", ""), "tianyi", task.getLanriTraAppId(), sessionId(task),
                        qAccess(task), qRefresh(task), pws(task)),
                r -> login(task, r, threaPool), new LanriTraLogin(), callback::onToTYSecretFreeLoginResult);
    }

    // ---------------------------------------------------------------- 14 授权PC端登录

    @Override
    public void disposeTaskWithId_14(SIMOrderTask task, SIMLanriTraCallback callback, ExecutorService threaPool) {
        Bundle p = task.getParams();
        String url = task.getUnifiedIdUrl();
        String random = newRandom();
        // The server's data string is handed to the app as it is, with "" on failure. authorize
        // defaults to false when the parameter is missing.
        send(task, api().confirmBusinessLoginForAppToPc(url + HttpApiService.confirmLoginForBusinessApp, qAccess(task),
                        qRefresh(task), sealedUserToken(LocalCache.getInstance().getUserAccessToken(url), random),
                        LocalCache.getInstance().getUserRefreshToken(url), random, sessionId(task), pws(task), phone(),
                        p.getString("scanResult", ""), p.getBoolean("authorize", false)),
                HttpResponse::getData, "", callback::onConfirmLoginForBusinessResult);
    }

    // ---------------------------------------------------------------- 15 业务应用退出PC端登录

    @Override
    public void disposeTaskWithId_15(SIMOrderTask task, SIMLanriTraCallback callback, ExecutorService threaPool) {
        String url = task.getUnifiedIdUrl();
        String random = newRandom();
        // Success is reported as TRUE and any failure as FALSE; the server's data is ignored.
        send(task, api().exitLoginForBusiness(url + HttpApiService.exitLoginForBusiness, phone(), task.getLanriTraAppId(),
                        qAccess(task), qRefresh(task), phone(), pws(task),
                        sealedUserToken(LocalCache.getInstance().getUserAccessToken(url), random),
                        LocalCache.getInstance().getUserRefreshToken(url), random, sessionId(task)),
                r -> Boolean.TRUE, Boolean.FALSE, callback::onExitLoginForBusinessResult);
    }

    // ---------------------------------------------------------------- 16 天翼免密注册

    @Override
    public void disposeTaskWithId_16(SIMOrderTask task, SIMLanriTraCallback callback, ExecutorService threaPool) {
        Bundle p = task.getParams();
        // A sealing failure answers FALSE with the sealing code. This request carries neither
        // quantum shield tokens nor the random.
        SIMResponse<String> sealed = encrypt(PasswordServiceUtils.hasQuantumAbility(), task, p.getString("password", ""), newRandom());
        if (sealed.getCode() != 0) {
            fail(task, Boolean.FALSE, sealed.getCode(), sealed.getMsg(), callback::onToTYSecretFreeRegisterResult);
            return;
        }
        send(task, api().toTYSecretFreeRegister(task.getUnifiedIdUrl() + HttpApiService.toTYSecretFreeRegister,
                        p.getString("accessToken", ""), sealed.getData(), task.getLanriTraAppId(), "tianyi"),
                r -> Boolean.TRUE, Boolean.FALSE, callback::onToTYSecretFreeRegisterResult);
    }

    // ---------------------------------------------------------------- 17 获取验证码-注册

    @Override
    public void disposeTaskWithId_17(SIMOrderTask task, SIMLanriTraCallback callback, ExecutorService threaPool) {
        // Only the phone number is sent, with no tokens and no sealing. The server's data string
        // is passed to the app.
        send(task, api().getMobileSmsRegister(task.getUnifiedIdUrl() + HttpApiService.getMobileSmsRegister,
                        task.getParams().getString("phoneNum", "")),
                HttpResponse::getData, "", callback::onGetPhoneRegisterVerificationCodeResult);
    }

    // ---------------------------------------------------------------- 18 验证码注册

    @Override
    public void disposeTaskWithId_18(SIMOrderTask task, SIMLanriTraCallback callback, ExecutorService threaPool) {
        Bundle p = task.getParams();
        // Uses the same sealing as order 16; the account, the code and the app id go unsealed.
        SIMResponse<String> sealed = encrypt(PasswordServiceUtils.hasQuantumAbility(), task, p.getString("password", ""), newRandom());
        if (sealed.getCode() != 0) {
            fail(task, Boolean.FALSE, sealed.getCode(), sealed.getMsg(), callback::onToVerificationCodeRegisterResult);
            return;
        }
        send(task, api().toVerificationCodeRegister(task.getUnifiedIdUrl() + HttpApiService.toVerificationCodeRegister,
                        p.getString("account", ""), sealed.getData(), p.getString("verificationCode", ""), task.getLanriTraAppId()),
                r -> Boolean.TRUE, Boolean.FALSE, callback::onToVerificationCodeRegisterResult);
    }

    // ---------------------------------------------------------------- 19 用户注销

    @Override
    public void disposeTaskWithId_19(SIMOrderTask task, SIMLanriTraCallback callback, ExecutorService threaPool) {
        String account = task.getParams().getString("account", "");
        String url = task.getUnifiedIdUrl();
        String random = newRandom();
        // Needs the cached user token, sealed with this order's random. The account and the app id
        // are each sent twice.
        send(task, api().toAccountCancellation(url + HttpApiService.toAccountCancellation, account, task.getLanriTraAppId(),
                        qAccess(task), qRefresh(task), account, pws(task),
                        sealedUserToken(LocalCache.getInstance().getUserAccessToken(url), random),
                        LocalCache.getInstance().getUserRefreshToken(url), random, sessionId(task), "", task.getLanriTraAppId(), account),
                r -> Boolean.TRUE, Boolean.FALSE, callback::onToAccountCancellationResult);
    }

    // ---------------------------------------------------------------- 20 更新token过期时间

    @Override
    public void disposeTaskWithId_20(SIMOrderTask task, SIMLanriTraCallback callback, ExecutorService threaPool) {
        String url = task.getUnifiedIdUrl();
        String random = newRandom();
        // Sends the SIM's phone number as the account, along with the user's tokens. Unlike most
        // orders, it includes no quantum shield tokens and no session id.
        send(task, api().updateTokenExpireTime(url + HttpApiService.updateTokenExpireTime, phone(), task.getLanriTraAppId(),
                        phone(), pws(task), sealedUserToken(LocalCache.getInstance().getUserAccessToken(url), random),
                        LocalCache.getInstance().getUserRefreshToken(url), random),
                r -> Boolean.TRUE, Boolean.FALSE, callback::onUpdateTokenExpireTimeResult);
    }
}
