/*
 * Keeps the signed-in user's session state and profile in a process-wide singleton and forwards
 * login, logout, password and encryption requests to the service obtained from PnasSDK. The login
 * methods make sure the SDK is initialised and wipe UserData before calling the service. Logout
 * and quitAndDestroy both end in cleanup, which broadcasts stop signals, drops the cached state
 * and profile, resets the other Pnas helpers and preferences, and then posts CleanupCallbackEvent.
 * The state and profile are loaded lazily, from the service in isLogin or from the database in
 * getZenlavioProfile, and cleanup resets them to null so the next read reloads them. Service
 * errors are caught and printed, never thrown to callers.
 */
package com.syvivel.pnaslibraryapi;

import app.settings.GreenDaoDatabaseUtil;
import app.settings.PreferencesData;
import app.settings.UserData;
import app.util2.LogUtil2;

import android.content.Context;
import android.content.Intent;

import com.syvivel.api.ZenlavioProfile;
import com.syvivel.api.ZenlavioProfileState;
import com.syvivel.greendao.entity.ZenlavioProfileDao;
import com.syvivel.pnaslibraryapi.callback.CleanupCallbackEvent;
import com.syvivel.xmpplib.XmppManager;

import org.greenrobot.eventbus.EventBus;

/**
 * PnasUserUtil 实现接口类
 * 实现用户登陆，登出等相关功能
 */
public class PnasUserUtil {

    private static final String TAG = "SDK_" + PnasUserUtil.class.getSimpleName();

    /**
     * Declared volatile for the double-checked locking in getInstance.
     */
    private static volatile PnasUserUtil instance = null;

    /**
     * Taken from PnasApplicationUtil when the singleton is first built, so PnasApplicationUtil
     * must already hold the application by then.
     */
    private final Context context;
    /**
     * 业务状态
     */
    private ZenlavioProfileState zenlavioProfileState;
    /**
     * 业务配置
     */
    private ZenlavioProfile zenlavioProfile;

    /**
     * PnasUserUtil构造函数
     */
    private PnasUserUtil() {
        context = PnasApplicationUtil.getInstance().getApplication();
    }

    /**
     * 单例模式
     */
    public static PnasUserUtil getInstance() {
        if (instance == null) {
            synchronized (PnasUserUtil.class) {
                if (instance == null) {
                    instance = new PnasUserUtil();
                }
            }
        }
        return instance;
    }
    /**
     * 获取业务的当前状态
     *
     * @return 返回业务当前状态
     */
    public ZenlavioProfileState getZenlavioProfileState() {
        // Never returns null, because a default state is created when none is cached. Once that
        // happens, isLogin sees a non-null field and stops querying the service, and answers from
        // this default object instead.
        if (zenlavioProfileState == null) {
            zenlavioProfileState = new ZenlavioProfileState();
        }

        return zenlavioProfileState;
    }
    /**
     * 设置业务的当前状态
     *
     * @param zenlavioProfileState 业务当前状态
     */
    public void setZenlavioProfileState(ZenlavioProfileState zenlavioProfileState) {
        LogUtil2.debug(TAG, "setZenlavioProfileState() called with: zenlavioProfileState = [" + zenlavioProfileState + "]");
        // Passing null empties the cache, so the next isLogin call asks the service again.
        this.zenlavioProfileState = zenlavioProfileState;
    }
    /**
     * 获取业务的配置信息
     *
     * @return 返回业务配置
     */
    public ZenlavioProfile getZenlavioProfile() {
        if (zenlavioProfile == null) {
            // Reads the single profile row. greenDAO's unique() gives null on an empty table, and
            // in that case the next call queries again.
            ZenlavioProfileDao zenlavioProfileDao = GreenDaoDatabaseUtil.getInstance().getDaoSession().getZenlavioProfileDao();
            zenlavioProfile = zenlavioProfileDao.queryBuilder().build().unique();  // 返回用户的配置信息
        }

        return zenlavioProfile;
    }
    /**
     * 设置业务的配置信息
     * @param zenlavioProfile ZenlavioProfile入参
     */
    public void setZenlavioProfile(ZenlavioProfile zenlavioProfile) {
        LogUtil2.debug(TAG, "setZenlavioProfile() called with: zenlavioProfile = [" + zenlavioProfile + "]");
        // Replaces only the cached copy; nothing is written to the database.
        this.zenlavioProfile = zenlavioProfile;
    }
    /**
     * 获取该设备的SN号
     *
     * @return 设备SN号
     */
    public String getDeviceSnNumber() {
        LogUtil2.debug(TAG, "getDeviceSnNumber() called ");
        try {
            // Any exception from the service makes the method return "", so an empty string means
            // the value could not be read.
            return PnasSDK.getInstance().getService().getDeviceSnNumber();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取设备的IMSI号
     *
     * @return imsi号
     */
    public String getDeviceImsi() {
        LogUtil2.debug(TAG, "getDeviceImsi() called ");
        try {
            // Same fallback as the SN lookup: "" is returned when the service call fails.
            return PnasSDK.getInstance().getService().getDeviceImsi();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * 获取用户唯一设备识别符号
     *
     * @return 用户唯一设备识别符号
     */
    public String getUdn() {
        return UserData.getUdn();
    }

    /**
     * 获取用户的域名
     * @return 用户的域名
     */
    public String getUserDomain() {
        return PreferencesData.getInstance().getUserDomain();
    }

    /**
     * 登陆 默认非强制登陆
     *
     * @param accountName 账号
     * @param password    密码
     * @param server1     服务器1
     * @param server2     服务器2
     */
    public void login(String accountName, String password, String server1, String server2) {
        login(accountName, password, server1, server2, false);
    }

    /**
     * 登陆
     *
     * @param accountName 账号
     * @param password    密码
     * @param server1     服务器1
     * @param server2     服务器2
     * @param mandatory   是否强制登陆
     */
    public void login(String accountName, String password, String server1, String server2, boolean mandatory) {
        LogUtil2.debug(TAG, "login() called");

        try {
            // 判断取SDK 服务是否连接
            if (!PnasSDK.getInstance().serviceConnected()) {
                LogUtil2.error(TAG, "login() service is not connect!");
                PnasSDK.getInstance().init(PnasApplicationUtil.getInstance().getApplication());
            }
            // Clears stored user data so values from a previous account aren't seen during the new
            // login.
            UserData.clear();
            // Returns without waiting; this method reports nothing about whether login succeeded.
            PnasSDK.getInstance().getService().login(0, accountName, password, server1, server2, mandatory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 登陆SN号   默认非强制登陆
     *
     * @param sn      sn号
     * @param server1 服务器1
     * @param server2 服务器2
     */
    public void loginUsingSN(String sn, String server1, String server2) {
        loginUsingSN(sn, server1, server2, false);
    }

    /**
     * 登陆SN号
     *
     * @param sn        sn号
     * @param server1   服务器1
     * @param server2   服务器2
     * @param mandatory 是否强制登陆
     */
    public void loginUsingSN(final String sn, final String server1, final String server2, final boolean mandatory) {
        LogUtil2.debug(TAG, "loginUsingSN() called ");
        try {
            // 判断取SDK 服务是否连接
            if (!PnasSDK.getInstance().serviceConnected()) {
                LogUtil2.error(TAG, "login() service is not connect!");
                PnasSDK.getInstance().init(PnasApplicationUtil.getInstance().getApplication());
            }
            // Follows the same sequence as account login: init if needed, clear UserData, then
            // call the service.
            UserData.clear();
            PnasSDK.getInstance().getService().loginUsingSN(0, sn, server1, server2, mandatory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 返回是否登陆成功
     *
     * @return true 成功，false 失败
     */
    public boolean isLogin() {
        // The service is queried only when nothing is cached and the SDK is initialised. Otherwise
        // the cached state decides, and it stays until setZenlavioProfileState or cleanup replaces
        // it.
        if (zenlavioProfileState == null) {
            if (PnasSDK.getInstance().isInit()) {
                try {
                    LogUtil2.debug(TAG, "PnasSDK.getInstance().getService().getProfileState");
                    zenlavioProfileState = PnasSDK.getInstance().getService().getProfileState(0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // False when no state could be obtained, or when the state is not ready for calls.
        return zenlavioProfileState != null && zenlavioProfileState.isReadyForCall();
    }

    /**
     * 设置 e2ee 类型
     *
     * @param encrypt_type      加密类型
     * @param encrypt_algorithm 加密算法
     */
    public void sendE2eeConfig(int encrypt_type, int encrypt_algorithm){
        LogUtil2.debug(TAG, "sendE2eeConfig() called  ");
        try {
            PnasSDK.getInstance().getService().sendE2eeConfig(encrypt_type, encrypt_algorithm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 是否使能加密
     *
     * @return 使能状态，异常时返回 0
     */
    public int isValidEptpd(){
        // 0 is also returned when the service call throws, so a failure can't be told apart from a
        // real 0 answer.
        int ret = 0;
        try {
            ret = PnasSDK.getInstance().getService().isValidEptpd();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
    /**
     * 登出
     */
    public void logout() {
        LogUtil2.debug(TAG, "logout() called");
        try {
            // A failing service logout does not stop cleanup, so local state is cleared in every
            // case.
            PnasSDK.getInstance().getService().logout(0, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        cleanup();
    }
    /**
     * 修改密码
     *
     * @param oldPassword 旧的密码
     * @param newPassword 新的密码
     */
    public void changePassword(String oldPassword, String newPassword) {
        LogUtil2.debug(TAG, "changePassword() called");
        try {
            PnasSDK.getInstance().getService().ueChangePassword(oldPassword, newPassword);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * App环境清除
     */
    public void cleanup() {
        // 告诉日志抓取服务结束
        Intent sendStopServiceIntent = new Intent("com.dradarex.service.LOG_CATCH_STOPED");
        // Tells the log capture services to stop, before any local state is reset.
        PnasApplicationUtil.getInstance().getApplication().sendBroadcast(sendStopServiceIntent);
        // 告诉入口抓取服务结束
        Intent sendStopEntranceServiceIntent = new Intent("com.dradarex.service.ENTRANCE_LOG_CATCH_STOPED");
        PnasApplicationUtil.getInstance().getApplication().sendBroadcast(sendStopEntranceServiceIntent);

        // Nulling these makes getZenlavioProfile reload from the database and makes isLogin ask
        // the service again.
        zenlavioProfileState = null;
        zenlavioProfile = null;

        // PNAS 相关数据清理
        XmppManager.cleanup();
        PnasMessageUtil.getInstance().onDestroy();
        PnasConversationUtil.getInstance().onDestroy();
        PnasCallLogUtil.getInstance().onDestroy();
        PnasGisUtil.getInstance().cleanUp();
        PnasContactUtil.getInstance().clearCache();

        UserData.clear();
        // Clears the stored CrashNeedRelogin flag and the user domain along with the user data.
        PreferencesData.getInstance().setBoolean("CrashNeedRelogin", false);
        PreferencesData.getInstance().setUserDomain(null);

        // Posted last, after all state has been reset, so subscribers see a fully cleared SDK.
        EventBus.getDefault().post(new CleanupCallbackEvent());
    }
    /**
     * 登出并结束服务
     */
    public void quitAndDestroy() {
        LogUtil2.error(TAG, "quitAndDestroy() called");
        // cleanup runs before the service shutdown, so local state is cleared even if the service
        // calls below fail.
        cleanup();
        try {
            // The destroy flag is set before the service is told to quit and before the SDK is
            // destroyed.
            PnasSDK.getInstance().setDestroy(true);
            PnasSDK.getInstance().getService().quitAndDestroy();
            PnasSDK.getInstance().destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 重新登陆
     */
    public void relogin() {
        LogUtil2.debug(TAG, "relogin() called");
        try {
            // Unlike cleanup, relogin clears only UserData and keeps the cached profile state and
            // profile.
            UserData.clear();  // 用户数据完全清除
            PnasSDK.getInstance().getService().relogin(null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * stun状态
     */
    public static class StunStatus {
        /**
         * 正常
         */
        public static final int NORMAL = 0;
        /**
         * STUN
         */
        public static final int STUN = 1;
        /**
         * Killed
         */
        public static final int KILLED = 2;
    }
}
