/*
 * Turns account, login and registration requests from the SDK caller into orders for the SDK's
 * looper layer. Each public method calls checkConnectionState, then checks its arguments,
 * collecting every failure into one message that is thrown as a RequestTimeException. If all pass,
 * it builds a SIMOrderEntity through OrderTools with a fixed pair of numbers and a label, attaches
 * a Bundle of parameters, and hands it to LooperManager with the shared bridge and callback. The
 * single instance comes from getInstance; in standard SDK mode the constructor takes the bridge
 * from the SIMKeyImp and binds the callback to it. authorizedLogin is the exception: it starts an
 * activity in another package instead of sending an order.
 */
package com.telbedor.simkey.sdk.imp.function;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.api.SIMKeyBridge;
import com.telbedor.simkey.sdk.api.function.SIMKey;
import com.telbedor.simkey.sdk.api.function.SIMLanriTra;
import com.telbedor.simkey.sdk.callback.SIMLanriTraCallback;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.core.domain.LooperManager;
import com.telbedor.simkey.sdk.exception.RequestTimeException;
import com.telbedor.simkey.sdk.tools.OrderTools;
import com.telbedor.simkey.sdk.utils.EmptyUtil;
import com.telbedor.simkey.sdk.utils.RequiredParamsUtils;

/**
 * Singleton implementation of SIMLanriTra. Its fields are set once, in the private constructor,
 * and every request method reads the same bridge and callback.
 */
public final class SIMLanriTraImp extends SIMLanriTra {

    /**
     * Log tag built from the class's simple name, so it reads "SimKey-SDK-SIMLanriTraImp".
     */
    private static final String TAG = "SimKey-SDK-" + SIMLanriTraImp.class.getSimpleName();

    /**
     * Set only when the SDK runs in standard mode; otherwise this field and mSIMKeyBridge stay
     * null.
     */
    private SIMKey mSIMKey;
    private SIMKeyBridge mSIMKeyBridge;
    /**
     * Receives the results of every order this instance sends, and is also bound to the bridge in
     * standard mode.
     */
    private SIMLanriTraCallback callback;

    /**
     * volatile, so a thread that reads a non-null value on the unsynchronized first check in
     * getInstance also sees the fields the constructor wrote.
     */
    private volatile static SIMLanriTraImp sInstance = null;

    /**
     * In standard mode simKey must be a SIMKeyImp, or the cast below throws ClassCastException.
     * The callback is stored in every mode, but only standard mode binds it to the bridge.
     */
    private SIMLanriTraImp(SIMKey simKey, SIMLanriTraCallback simLanriTraCallback) {
        callback = simLanriTraCallback;
        if (GlobalMemory.getInstance().isStandardSdk()) {
            mSIMKey = simKey;
            mSIMKeyBridge = ((SIMKeyImp) simKey).getMSIMKeyBridge();
            mSIMKeyBridge.bindSIMLanriTraCallback(simLanriTraCallback);
        }
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test stops two threads that both passed the outer test from each building one. Only
     * the first call's simKey and callback take effect; later calls return that instance and
     * ignore their arguments.
     */
    public static SIMLanriTraImp getInstance(SIMKey simKey, SIMLanriTraCallback simLanriTraCallback) {
        if (null == sInstance) {
            synchronized (SIMLanriTraImp.class) {
                if (null == sInstance) {
                    sInstance = new SIMLanriTraImp(simKey, simLanriTraCallback);
                }
            }
        }
        return sInstance;
    }

    /**
     * 【 *登录* 】 【授权登录】 打开授权登录页面（仅标准版本SDK）
     *
     * @param activity    用于启动授权登录页面
     * @param clientId    当前应用程序 （安全介质终端）的唯一编号
     * @param requestMark 客户端 请求标识符号
     */
    @Override
    public void authorizedLogin(Activity activity, String clientId, String requestMark) {

        // Runs before any parameter check, so it applies even when the arguments would later be
        // rejected.
        checkConnectionState();

        // All checks run before anything is thrown, so one exception names every bad argument at
        // once instead of only the first.
        boolean isValid = true;
        StringBuilder sb = new StringBuilder("toSafeMediumLogin()方法 请求时异常 { ");
        if (EmptyUtil.isEmpty(clientId)) {
            /** 判空 */
            isValid = false;
            sb.append("clientId : '参数不能为空或者null' , ");
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            /** 判空 */
            isValid = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }

        if (!isValid) {
            // Every appended fragment ends in ", ". Deleting the last two characters leaves a
            // trailing space before the closing brace. For example, with only requestMark empty
            // the message ends "requestMark : '参数不能为空或者null' }".
            sb.delete(sb.length() - 2, sb.length());
            sb.append("}");
            throw new RequestTimeException(400000, sb.toString());
        }

        // The arguments are validated in both modes, but only standard mode opens the page. The
        // other mode only writes a log line.
        if (GlobalMemory.getInstance().isStandardSdk()) {
            // The request mark is stored in GlobalMemory rather than in the intent, so the code
            // that handles the page's result must read it from there.
            GlobalMemory.getInstance().setRequestMarkOfSetPhoneNum(requestMark);
            Intent intent = new Intent();
            // An explicit component in another package. If no such activity is installed,
            // Android's startActivityForResult throws ActivityNotFoundException.
            intent.setClassName("com.telbedor.simkey.pivot",
                    "com.telbedor.simkey.pivot.ui.AuthorizedLoginAct");
            intent.putExtra("appName", GlobalMemory.getInstance().getAppName());
            intent.putExtra("clientId", clientId);
            SpeedyLog.i(TAG, "应用名称：" + GlobalMemory.getInstance().getAppName());
            // The outcome comes back to this activity's onActivityResult with request code 3513,
            // so that handler must test for the same number.
            activity.startActivityForResult(intent, 3513);
        } else {
            SpeedyLog.i(TAG, "独立版本SDK，authorizedLogin暂未处理");
        }

    }

    /**
     * 【帐号操作】【修改密码】
     *
     * @param requestMark 客户端 请求标识符号
     */
    @Override
    public void changePassword(String userId, String oldPassword, String newPassword, String requestMark) {

        checkConnectionState();

        boolean isValid = true;
        StringBuilder sb = new StringBuilder("changePassword()方法 请求时异常 { ");
        // Uses the phone-number check, and the failure is reported as "account", matching the
        // bundle key below.
        if (!RequiredParamsUtils.toCheckPhoneNum(userId)) {
            /** 验证 */
            isValid = false;
            sb.append("account : '参数不合法' , ");
        }

        // The equality test sits in an else branch, so it runs only when oldPassword passed its
        // own check. An invalid oldPassword therefore gives one message, never a second "cannot be
        // the same" message for the same field.
        if (!RequiredParamsUtils.toCheckPassword(oldPassword)) {
            /** 验证 */
            isValid = false;
            sb.append("oldPassword : '参数不合法' , ");

        } else if (oldPassword.equals(newPassword)) {

            isValid = false;
            sb.append("oldPassword 和 newPassword : '不能相同' , ");
        }

        // newPassword is still checked on its own even after the equality failure, so equal but
        // malformed passwords report both problems.
        if (!RequiredParamsUtils.toCheckPassword(newPassword)) {
            /** 验证 */
            isValid = false;
            sb.append("newPassword : '参数不合法' , ");
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            /** 判空 */
            isValid = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }

        if (!isValid) {
            sb.delete(sb.length() - 2, sb.length());
            sb.append("}");
            throw new RequestTimeException(400000, sb.toString());
        }

        // Each request method in this class passes 5 as the first number and a different second
        // number; this one passes 5 and 5.
        SIMOrderEntity entity = OrderTools.createLanriTraOrder(
                5, 5, "修改密码", requestMark);

        // The bundle keys are string literals that the receiving side reads. Renaming one here
        // changes what that side gets, and the compiler does not catch it.
        Bundle bundle = new Bundle();
        bundle.putString("account", userId);
        bundle.putString("oldPassword", oldPassword);
        bundle.putString("newPassword", newPassword);
        entity.setParams(bundle);

        // Every order goes through the same LooperManager with the same bridge, false flag and
        // callback, so results for all these methods arrive on one callback object.
        LooperManager.getInstance(SIMKey.appContext)
                .sendOrder(mSIMKeyBridge, entity, false, callback);

    }

    /**
     * 【PC登录、【安全介质】端确认授权】
     *
     * @param scanResult    二维码扫描结果
     * @param isAuthorizeOk 登录授权结果：是否授权成功
     * @param requestMark   客户端 请求标识符号
     */
    @Override
    public void confirmLoginForBusiness(String scanResult, boolean isAuthorizeOk, String requestMark) {

        checkConnectionState();

        boolean isValid = true;
        StringBuilder sb = new StringBuilder("confirmLoginForBusiness()方法 请求时异常 { ");
        // scanResult is checked only for emptiness; its content is passed through to the order
        // unparsed.
        if (EmptyUtil.isEmpty(scanResult)) {
            /** 判空 */
            isValid = false;
            sb.append("scanResult : '参数不能为空或者null' , ");
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            /** 判空 */
            isValid = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }

        if (!isValid) {
            sb.delete(sb.length() - 2, sb.length());
            sb.append("}");
            throw new RequestTimeException(400000,
                    sb.toString());
        }

        SIMOrderEntity entity = OrderTools.createLanriTraOrder(
                5,
                14, "授权PC端登录",
                requestMark);

        Bundle bundle = new Bundle();
        bundle.putString("scanResult", scanResult);
        // Stored with putBoolean, unlike the other parameters, so a reader must use getBoolean
        // under the key "authorize".
        bundle.putBoolean("authorize", isAuthorizeOk);
        entity.setParams(bundle);

        LooperManager.getInstance(SIMKey.appContext)
                .sendOrder(mSIMKeyBridge, entity, false, callback);
    }

    /**
     * 【PC登录、【安全介质】端给业务应用的PC端退出登录】
     *
     * @param requestMark 客户端 请求标识符号
     */
    @Override
    public void exitLoginForBusiness(String requestMark) {

        checkConnectionState();

        boolean isValid = true;
        StringBuilder sb = new StringBuilder("exitLoginForBusiness()方法 请求时异常 { ");
        // requestMark is the only argument, so its check alone decides whether an order is sent.
        if (EmptyUtil.isEmpty(requestMark)) {
            /** 判空 */
            isValid = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }

        if (!isValid) {
            sb.delete(sb.length() - 2, sb.length());
            sb.append("}");
            throw new RequestTimeException(400000,
                    sb.toString());
        }

        // No bundle is attached, so the order carries only what createLanriTraOrder puts in it.
        SIMOrderEntity entity = OrderTools.createLanriTraOrder(
                5,
                15, "业务应用退出PC端登录",
                requestMark);

        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, entity, false,
                callback);

    }

    /**
     * 【帐号操作】【忘记密码】
     *
     * @param phoneNum    手机号码
     * @param code        用户输入的短信验证码
     * @param newPassword 新密码
     * @param requestMark 客户端 请求标识符号
     */
    @Override
    public void forgetPassword(String phoneNum, String code, String newPassword,
                               String requestMark) {

        checkConnectionState();

        boolean isValid = true;
        StringBuilder sb = new StringBuilder("forgetPassword()方法 请求时异常 { ");
        // Three separate helpers validate the phone number, code and password. Each can fail
        // independently, and all failures are listed together.
        if (!RequiredParamsUtils.toCheckPhoneNum(phoneNum)) {
            /** 验证 */
            isValid = false;
            sb.append("account : '参数不合法' , ");
        }

        if (!RequiredParamsUtils.toCheckVerificationCode(code)) {
            /** 验证 */
            isValid = false;
            sb.append("code : '参数不合法' , ");
        }

        if (!RequiredParamsUtils.toCheckPassword(newPassword)) {
            /** 验证 */
            isValid = false;
            sb.append("newPassword : '参数不合法' , ");
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            /** 判空 */
            isValid = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }

        if (!isValid) {
            sb.delete(sb.length() - 2, sb.length());
            sb.append("}");
            throw new RequestTimeException(400000, sb.toString());
        }

        SIMOrderEntity entity = OrderTools.createLanriTraOrder(
                5, 4,
                "忘记密码", requestMark);

        Bundle bundle = new Bundle();
        bundle.putString("account", phoneNum);
        // The code goes under "verificationCode", the same key toVerificationCodeLogin and
        // toVerificationCodeRegister use.
        bundle.putString("verificationCode", code);
        bundle.putString("newPassword", newPassword);
        entity.setParams(bundle);

        LooperManager.getInstance(SIMKey.appContext)
                .sendOrder(mSIMKeyBridge, entity, false, callback);

    }

    /**
     * 【帐号操作】【获取登录状态】
     *
     * @param requestMark 客户端 请求标识符号
     */
    @Override
    public void getLoginStatus(String requestMark) {

        checkConnectionState();

        boolean isValid = true;
        StringBuilder sb = new StringBuilder("getLoginStatus()方法 请求时异常 { ");
        if (EmptyUtil.isEmpty(requestMark)) {
            /** 判空 */
            isValid = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }

        if (!isValid) {
            sb.delete(sb.length() - 2, sb.length());
            sb.append("}");
            throw new RequestTimeException(400000, sb.toString());
        }

        // A status query with no parameters, sent with the pair 5 and 9.
        SIMOrderEntity entity = OrderTools.createLanriTraOrder(
                5, 9,
                "获取当前登录状态", requestMark);

        LooperManager.getInstance(SIMKey.appContext)
                .sendOrder(mSIMKeyBridge, entity, false, callback);

    }

    /**
     * 【 *注册* 】 【获取手机号注册验证码】
     *
     * @param phoneNum    手机号码
     * @param requestMark 客户端 请求标识符号
     */
    @Override
    public void getPhoneRegisterVerificationCode(String phoneNum, String requestMark) {

        checkConnectionState();

        boolean isValid = true;
        // This message prefix names a different method from the one it sits in, so search logs by
        // the label below rather than by this prefix.
        StringBuilder sb = new StringBuilder("toTYSecretFreeRegister()方法 请求时异常 { ");
        if (!RequiredParamsUtils.toCheckPhoneNum(phoneNum)) {
            /** 验证 */
            isValid = false;
            sb.append("phoneNum : '参数不合法' , ");
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            /** 判空 */
            isValid = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }

        if (!isValid) {
            sb.delete(sb.length() - 2, sb.length());
            sb.append("}");
            throw new RequestTimeException(400000, sb.toString());
        }

        // Passes 17, while getPhoneVerificationCode passes 2. The two code requests also use
        // different bundle keys: "phoneNum" here, and "account" plus a type there.
        SIMOrderEntity entity = OrderTools.createLanriTraOrder(
                5,
                17,
                "获取验证码-注册", requestMark);

        Bundle bundle = new Bundle();
        bundle.putString("phoneNum", phoneNum);
        entity.setParams(bundle);

        LooperManager.getInstance(SIMKey.appContext)
                .sendOrder(mSIMKeyBridge, entity, false, callback);
    }

    /**
     * 【帐号操作】【获取手机验证码】
     *
     * @param phoneNum    手机号码
     * @param type        验证码类型
     * @param requestMark 客户端 请求标识符号
     */
    @Override
    public void getPhoneVerificationCode(String phoneNum, String type, String requestMark) {

        checkConnectionState();

        boolean isValid = true;
        StringBuilder sb = new StringBuilder("getPhoneVerificationCode()方法 请求时异常 { ");
        if (!RequiredParamsUtils.toCheckPhoneNum(phoneNum)) {
            /** 验证 */
            isValid = false;
            sb.append("account : '参数不合法' , ");
        }

        // The type string must pass RequiredParamsUtils.toCheckVerificationCodeType. Its accepted
        // values are set in that helper, not in this class.
        if (!RequiredParamsUtils.toCheckVerificationCodeType(type)) {
            /** 验证 */
            isValid = false;
            sb.append("type : '参数不合法' , ");
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            /** 判空 */
            isValid = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }

        if (!isValid) {
            sb.delete(sb.length() - 2, sb.length());
            sb.append("}");
            throw new RequestTimeException(400000, sb.toString());
        }

        SIMOrderEntity entity = OrderTools.createLanriTraOrder(
                5,
                2, "获取验证码", requestMark);

        Bundle bundle = new Bundle();
        bundle.putString("account", phoneNum);
        bundle.putString("verificationCodeType", type);
        entity.setParams(bundle);

        LooperManager.getInstance(SIMKey.appContext)
                .sendOrder(mSIMKeyBridge, entity, false, callback);

    }

    /**
     * 【帐号操作】【手机号校验】
     *
     * @param phoneNum    手机号码
     * @param requestMark 客户端 请求标识符号
     */
    @Override
    public void phoneNumCheck(String phoneNum, String requestMark) {

        checkConnectionState();

        boolean isValid = true;
        StringBuilder sb = new StringBuilder("phoneNumCheck()方法 请求时异常 { ");
        if (!RequiredParamsUtils.toCheckPhoneNum(phoneNum)) {
            /** 验证 */
            isValid = false;
            sb.append("account : '参数不合法' , ");
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            /** 判空 */
            isValid = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }

        if (!isValid) {
            sb.delete(sb.length() - 2, sb.length());
            sb.append("}");
            throw new RequestTimeException(400000, sb.toString());
        }

        SIMOrderEntity entity = OrderTools.createLanriTraOrder(
                5, 10, "手机号校验",
                requestMark);

        Bundle bundle = new Bundle();
        // Stored under "phoneNum", not under "account" as most other methods here do.
        bundle.putString("phoneNum", phoneNum);
        entity.setParams(bundle);

        LooperManager.getInstance(SIMKey.appContext)
                .sendOrder(mSIMKeyBridge, entity, false, callback);

    }

    /**
     * 【 *登录* 】 【账号密码登录】
     *
     * @param phoneNum    手机号码
     * @param password    登录密码
     * @param requestMark 客户端 请求标识符号
     */
    @Override
    public void toAccountAndPasswordLogin(String phoneNum, String password, String requestMark) {

        checkConnectionState();

        boolean isValid = true;
        StringBuilder sb = new StringBuilder("toAccountAndPasswordLogin()方法 请求时异常 { ");
        if (!RequiredParamsUtils.toCheckPhoneNum(phoneNum)) {
            /** 验证 */
            isValid = false;
            sb.append("account : '参数不合法' , ");
        }

        // The password passes through toCheckPassword, the same rule that changePassword and
        // forgetPassword apply.
        if (!RequiredParamsUtils.toCheckPassword(password)) {
            /** 验证 */
            isValid = false;
            sb.append("password : '参数不合法' , ");
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            /** 判空 */
            isValid = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }

        if (!isValid) {
            sb.delete(sb.length() - 2, sb.length());
            sb.append("}");
            throw new RequestTimeException(400000, sb.toString());
        }

        SIMOrderEntity entity = OrderTools.createLanriTraOrder(
                5,
                1, "账号密码登录", requestMark);

        Bundle bundle = new Bundle();
        bundle.putString("account", phoneNum);
        bundle.putString("password", password);
        entity.setParams(bundle);

        LooperManager.getInstance(SIMKey.appContext)
                .sendOrder(mSIMKeyBridge, entity, false, callback);

    }

    /**
     * 【帐号操作】【用户注销】
     *
     * @param phoneNum    手机号码
     * @param ticket      统一ID 登录的 ticket
     * @param requestMark 客户端 请求标识符号
     */
    @Override
    public void toAccountCancellation(String phoneNum, String ticket, String requestMark) {

        checkConnectionState();

        boolean isValid = true;
        StringBuilder sb = new StringBuilder("toAccountCancellation()方法 请求时异常 { ");
        // Unlike toLogout and toTicketCheck, the phone number here is only tested for emptiness,
        // not run through toCheckPhoneNum. The failure message calls it "username".
        if (EmptyUtil.isEmpty(phoneNum)) {
            /** 判空 */
            isValid = false;
            sb.append("username : '参数不能为空或者null' , ");
        }

        if (EmptyUtil.isEmpty(ticket)) {
            /** 判空 */
            isValid = false;
            sb.append("ticket : '参数不能为空或者null' , ");
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            /** 判空 */
            isValid = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }

        if (!isValid) {
            sb.delete(sb.length() - 2, sb.length());
            sb.append("}");
            throw new RequestTimeException(400000, sb.toString());
        }

        SIMOrderEntity entity = OrderTools.createLanriTraOrder(
                5, 19,
                "用户注销", requestMark);

        Bundle bundle = new Bundle();
        // The phone number is sent under "account", the key the login and password methods also
        // use.
        bundle.putString("account", phoneNum);
        bundle.putString("ticket", ticket);
        entity.setParams(bundle);

        LooperManager.getInstance(SIMKey.appContext)
                .sendOrder(mSIMKeyBridge, entity, false, callback);

    }

    /**
     * 【登录】 【账号登出】
     *
     * @param phoneNum    手机号码
     * @param ticket      统一ID 登录的 ticket
     * @param requestMark 客户端 请求标识符号
     */
    @Override
    public void toLogout(String phoneNum, String ticket, String requestMark) {

        checkConnectionState();

        boolean isValid = true;
        StringBuilder sb = new StringBuilder("toLogout()方法 请求时异常 { ");
        // Only the phone number and requestMark are checked. The ticket goes into the bundle
        // exactly as given.
        if (!RequiredParamsUtils.toCheckPhoneNum(phoneNum)) {
            /** 验证 */
            isValid = false;
            sb.append("account : '参数不合法' , ");
        }


        if (EmptyUtil.isEmpty(requestMark)) {
            /** 判空 */
            isValid = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }

        if (!isValid) {
            sb.delete(sb.length() - 2, sb.length());
            sb.append("}");
            throw new RequestTimeException(400000, sb.toString());
        }

        SIMOrderEntity entity = OrderTools.createLanriTraOrder(
                5, 7,
                "账号登出", requestMark);

        Bundle bundle = new Bundle();
        bundle.putString("account", phoneNum);
        // A null ticket is stored as a null value under the key, so the key is still present in
        // the bundle.
        bundle.putString("ticket", ticket);
        entity.setParams(bundle);

        LooperManager.getInstance(SIMKey.appContext)
                .sendOrder(mSIMKeyBridge, entity, false, callback);

    }

    /**
     * 【 *登录* 】 【安全介质登录】
     *
     * @param phoneNum    手机号码
     * @param requestMark 客户端 请求标识符号
     */
    @Override
    public void toSafeMediumLogin(String phoneNum, String requestMark) {

        checkConnectionState();

        boolean isValid = true;
        StringBuilder sb = new StringBuilder("toSafeMediumLogin()方法 请求时异常 { ");
        // Only the phone number is sent. The order for this login carries no password or code.
        if (!RequiredParamsUtils.toCheckPhoneNum(phoneNum)) {
            /** 验证 */
            isValid = false;
            sb.append("account : '参数不合法' , ");
        }


        if (EmptyUtil.isEmpty(requestMark)) {
            /** 判空 */
            isValid = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }

        if (!isValid) {
            sb.delete(sb.length() - 2, sb.length());
            sb.append("}");
            throw new RequestTimeException(400000, sb.toString());
        }

        SIMOrderEntity entity = OrderTools.createLanriTraOrder(
                5,
                12, "安全介质登录",
                requestMark);

        Bundle bundle = new Bundle();
        bundle.putString("account", phoneNum);
        entity.setParams(bundle);

        LooperManager.getInstance(SIMKey.appContext)
                .sendOrder(mSIMKeyBridge, entity, false, callback);

    }

    /**
     * 【 *登录* 】 【天翼免密登录】
     *
     * @param tyAccessToken 天翼免密登录 返回的 accessToken
     * @param requestMark   客户端 请求标识符号
     */
    @Override
    public void toTYSecretFreeLogin(String tyAccessToken, String requestMark) {

        checkConnectionState();

        boolean isValid = true;
        StringBuilder sb = new StringBuilder("toTYSecretFreeLogin()方法 请求时异常 { ");
        // The token is only tested for emptiness and is forwarded unchanged under "accessToken".
        if (EmptyUtil.isEmpty(tyAccessToken)) {
            /** 判空 */
            isValid = false;
            sb.append("accessToken : '参数不能为空或者null' , ");
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            /** 判空 */
            isValid = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }

        if (!isValid) {
            sb.delete(sb.length() - 2, sb.length());
            sb.append("}");
            throw new RequestTimeException(400000, sb.toString());
        }

        SIMOrderEntity entity = OrderTools.createLanriTraOrder(
                5,
                13, "天翼免密登录", requestMark);

        Bundle bundle = new Bundle();
        bundle.putString("accessToken", tyAccessToken);
        entity.setParams(bundle);

        LooperManager.getInstance(SIMKey.appContext)
                .sendOrder(mSIMKeyBridge, entity, false, callback);

    }

    /**
     * 【 *注册* 】 【天翼免密注册】
     *
     * @param tyAccessToken 天翼免密登录 返回的 accessToken
     * @param password      登录密码
     * @param requestMark   客户端 请求标识符号
     */
    @Override
    public void toTYSecretFreeRegister(String tyAccessToken, String password, String requestMark) {

        checkConnectionState();

        boolean isValid = true;
        StringBuilder sb = new StringBuilder("toTYSecretFreeRegister()方法 请求时异常 { ");
        if (EmptyUtil.isEmpty(tyAccessToken)) {
            /** 判空 */
            isValid = false;
            sb.append("accessToken : '参数不能为空或者null' , ");
        }

        // The password is tested only for emptiness here, not with toCheckPassword as in the
        // password-login methods.
        if (EmptyUtil.isEmpty(password)) {
            /** 判空 */
            isValid = false;
            sb.append("password : '参数不能为空或者null' , ");
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            /** 判空 */
            isValid = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }

        if (!isValid) {
            sb.delete(sb.length() - 2, sb.length());
            sb.append("}");
            throw new RequestTimeException(400000, sb.toString());
        }

        SIMOrderEntity entity = OrderTools.createLanriTraOrder(
                5,
                16, "天翼免密注册",
                requestMark);

        Bundle bundle = new Bundle();
        bundle.putString("accessToken", tyAccessToken);
        bundle.putString("password", password);
        entity.setParams(bundle);

        LooperManager.getInstance(SIMKey.appContext)
                .sendOrder(mSIMKeyBridge, entity, false, callback);

    }

    /**
     * 【帐号操作】【校验ticket合法性】
     *
     * @param phoneNum    手机号码
     * @param ticket      统一ID 登录的 ticket
     * @param requestMark 客户端 请求标识符号
     */
    @Override
    public void toTicketCheck(String phoneNum, String ticket, String requestMark) {

        checkConnectionState();

        boolean isValid = true;
        StringBuilder sb = new StringBuilder("toTicketCheck()方法 请求时异常 { ");
        if (!RequiredParamsUtils.toCheckPhoneNum(phoneNum)) {
            /** 验证 */
            isValid = false;
            sb.append("phoneNum : '参数不合法' , ");
        }

        // The ticket goes through toCheckTicket, and its failure text asks the caller to fetch a
        // ticket first.
        if (!RequiredParamsUtils.toCheckTicket(ticket)) {
            /** 验证 */
            isValid = false;
            sb.append("ticket : '请先获取ticket' , ");
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            /** 判空 */
            isValid = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }

        if (!isValid) {
            sb.delete(sb.length() - 2, sb.length());
            sb.append("}");
            throw new RequestTimeException(400000, sb.toString());
        }

        SIMOrderEntity entity = OrderTools.createLanriTraOrder(
                5, 6,
                "校验ticket合法性", requestMark);

        Bundle bundle = new Bundle();
        bundle.putString("account", phoneNum);
        bundle.putString("ticket", ticket);
        entity.setParams(bundle);

        LooperManager.getInstance(SIMKey.appContext)
                .sendOrder(mSIMKeyBridge, entity, false, callback);

    }

    /**
     * 【 *登录* 】 【验证码登录】
     *
     * @param phoneNum    手机号码
     * @param loginCode   登录验证码
     * @param requestMark 客户端 请求标识符号
     */
    @Override
    public void toVerificationCodeLogin(String phoneNum, String loginCode, String requestMark) {

        checkConnectionState();

        boolean isValid = true;
        StringBuilder sb = new StringBuilder("toVerificationCodeLogin()方法 请求时异常 { ");
        if (!RequiredParamsUtils.toCheckPhoneNum(phoneNum)) {
            /** 验证 */
            isValid = false;
            sb.append("account : '参数不合法' , ");
        }

        // Uses the same verification-code check as forgetPassword, and reports a failure as
        // "code".
        if (!RequiredParamsUtils.toCheckVerificationCode(loginCode)) {
            /** 验证 */
            isValid = false;
            sb.append("code : '参数不合法' , ");
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            /** 判空 */
            isValid = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }

        if (!isValid) {
            sb.delete(sb.length() - 2, sb.length());
            sb.append("}");
            throw new RequestTimeException(400000, sb.toString());
        }

        SIMOrderEntity entity = OrderTools.createLanriTraOrder(
                5, 3,
                "验证码登录", requestMark);

        Bundle bundle = new Bundle();
        bundle.putString("account", phoneNum);
        bundle.putString("verificationCode", loginCode);
        entity.setParams(bundle);

        LooperManager.getInstance(SIMKey.appContext)
                .sendOrder(mSIMKeyBridge, entity, false, callback);
    }

    /**
     * 【 *注册* 】 【验证码注册】
     *
     * @param phoneNum    手机号码
     * @param code        收到的短信验证码
     * @param password    登录密码
     * @param requestMark 客户端 请求标识符号
     */
    @Override
    public void toVerificationCodeRegister(String phoneNum, String code, String password, String requestMark) {

        checkConnectionState();

        boolean isValid = true;
        StringBuilder sb = new StringBuilder("toVerificationCodeRegister()方法 请求时异常 { ");
        // Each of the four arguments is tested only for emptiness, so, for example, a malformed
        // phone number reaches the order unchanged.
        if (EmptyUtil.isEmpty(phoneNum)) {
            /** 判空 */
            isValid = false;
            sb.append("account : '参数不能为空或者null' , ");
        }

        if (EmptyUtil.isEmpty(code)) {
            /** 判空 */
            isValid = false;
            sb.append("code : '参数不能为空或者null' , ");
        }

        if (EmptyUtil.isEmpty(password)) {
            /** 判空 */
            isValid = false;
            sb.append("password : '参数不能为空或者null' , ");
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            /** 判空 */
            isValid = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }

        if (!isValid) {
            sb.delete(sb.length() - 2, sb.length());
            sb.append("}");
            throw new RequestTimeException(400000, sb.toString());
        }

        // Passes 18, distinct from the verification-code login's 3 and the registration code
        // request's 17.
        SIMOrderEntity entity = OrderTools.createLanriTraOrder(
                5,
                18, "验证码注册", requestMark);

        Bundle bundle = new Bundle();
        bundle.putString("account", phoneNum);
        bundle.putString("verificationCode", code);
        bundle.putString("password", password);
        entity.setParams(bundle);

        LooperManager.getInstance(SIMKey.appContext)
                .sendOrder(mSIMKeyBridge, entity, false, callback);

    }

    /**
     * 【登录】【令牌换ticket】
     *
     * @param requestMark 客户端 请求标识符号
     */
    @Override
    public void tokenExchangeTicket(String requestMark) {
        // This form sends a null target app id. The order still carries the
        // "lanriTraTokenExchangeTicketAppId" key, with a null value.
        tokenExchangeTicket(null, requestMark);
    }

    /**
     * 【登录】【更新token过期时间】
     *
     * @param requestMark 客户端 请求标识符号
     */
    @Override
    public void updateTokenExpireTime(String requestMark) {

        // Runs the same connection check and requestMark test as every other request, then sends
        // an order with no bundle.
        checkConnectionState();

        boolean isValid = true;
        StringBuilder sb = new StringBuilder("toAccountCancellation()方法 请求时异常 { ");

        if (EmptyUtil.isEmpty(requestMark)) {
            /** 判空 */
            isValid = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }

        if (!isValid) {
            sb.delete(sb.length() - 2, sb.length());
            sb.append("}");
            throw new RequestTimeException(400000, sb.toString());
        }

        // Passes 20, the highest second number in this class; no parameters are attached.
        SIMOrderEntity entity = OrderTools.createLanriTraOrder(5, 20, "更新token过期时间", requestMark);

        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, entity, false, callback);

    }

    /**
     * 【登录】【令牌换ticket】
     *
     * @param lanriTraTokenExchangeTicketAppId 令牌换ticket的目标APPId
     * @param requestMark                     客户端 请求标识符号
     */
    @Override
    public void tokenExchangeTicket(String lanriTraTokenExchangeTicketAppId, String requestMark) {

        // Both overloads end here: the one-argument form delegates to this one with a null app id.
        checkConnectionState();

        boolean isValid = true;
        StringBuilder sb = new StringBuilder("singleLogin()方法 请求时异常 { ");

        // The app id is not validated, so null or empty values are accepted and forwarded.
        if (EmptyUtil.isEmpty(requestMark)) {
            /** 判空 */
            isValid = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }

        if (!isValid) {
            sb.delete(sb.length() - 2, sb.length());
            sb.append("}");
            throw new RequestTimeException(400000, sb.toString());
        }

        // Passes 8. The Bundle below always holds the app id key, whichever overload was called.
        SIMOrderEntity entity = OrderTools.createLanriTraOrder(5, 8, "token换ticket", requestMark);
        Bundle bundle = new Bundle();
        bundle.putString("lanriTraTokenExchangeTicketAppId", lanriTraTokenExchangeTicketAppId);
        entity.setParams(bundle);

        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, entity, false, callback);

    }

}
