/*
 * Abstract entry point of the SDK. The static create method builds one shared implementation
 * through SIMKeyImp, and the other function classes take a SIMKey in their own create methods, so
 * an instance is needed before them. It declares secure-element service queries, SDK
 * initialization, hashing, ECC signing and verification, quantum-key lookups, login-page jumps and
 * VPN helpers, most of which return void. Static state, namely the application context and a fixed
 * priority table, is shared by every instance.
 */
package com.telbedor.simkey.sdk.api.function;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.telbedor.simkey.sdk.api.SIMKeyApi;
import com.telbedor.simkey.sdk.api.SIMKeyBridge;
import com.telbedor.simkey.sdk.callback.SIMKeyCallback;
import com.telbedor.simkey.sdk.config.SimKeyConfig;
import com.telbedor.simkey.sdk.imp.function.SIMKeyImp;

import java.io.InputStream;
import java.util.HashMap;

/**
 * @desc: SIMKey api方法类
 */
public abstract class SIMKey extends SIMKeyApi {
    /**
     * SimKey实现对象
     */
    private static SIMKey mSIMKey;
    /**
     * 日志标识
     */
    public static final String TAG = "SimKey-SDK-" + SIMKey.class.getSimpleName();
    /**
     * 上下文实体对象
     */
    public static Context appContext;
    /**
     * sdk配置参数
     */
    public SimKeyConfig config;
    /**
     * 优先级列表
     */
    public static final HashMap<Integer, Integer> priority = new HashMap<>();

    /**
     * Public per-instance field, separate from the abstract getMSIMKeyBridge accessor, whose own
     * note says create must have run first.
     */
    public SIMKeyBridge mSIMKeyBridge;


    static {
        // Keys 100001 to 100007 map to levels 1 to 5. Both 100001 and 100006 get 1, and both
        // 100002 and 100003 get 2, so different keys can tie. The table is filled once at class
        // load but stays a public, mutable HashMap.
        priority.put(100001, 1);
        priority.put(100002, 2);
        priority.put(100003, 2);
        priority.put(100004, 3);
        priority.put(100005, 4);
        priority.put(100006, 1);
        priority.put(100007, 5);
    }


    /**
     * 创建SIMKey实体对象
     *
     * @param context
     * @param simKeyConfig
     * @param simKeyCallback
     * @return
     */
    public static SIMKey create(Context context, SimKeyConfig simKeyConfig, SIMKeyCallback simKeyCallback) {
        // Only the first call's context, config and callback are used. Later calls return that
        // cached object without reading their arguments.
        if (mSIMKey == null) {
            mSIMKey = SIMKeyImp.getInstance(context, simKeyConfig, simKeyCallback);
        }
        return mSIMKey;
    }

    /**
     * 获取当前SDK实体对象，确保SIMKey已经create了实体对象
     *
     * @return
     */
    public abstract SIMKeyBridge getMSIMKeyBridge();

    /**
     * 获取SIM卡类型
     *
     * @return int
     */
    public abstract int getSim1Type();

    /**
     * 获取设备当前连接SIM卡类型
     *
     * @return int
     */
    public abstract int getLinkServiceState();

    /**
     * SDK地区标识检测
     */
    public abstract int getCurrSdkType();

    /**
     * 关闭服务
     */
    public abstract void closeSEService();

    /**
     * 初始化SIMKey中的ICCard
     *
     * @return void
     */
    public abstract void initSIMKeyBridge();

    /**
     * 初始化应用
     */
    public abstract void initAppInfo();

    /**
     * 通过文件摘要算法（md5,sha256,sha384,sha512）获取文件的签名摘要值
     */
    public abstract void toHash(InputStream inputStream, String hashAlgorithm);

    /**
     * 跳转指定的第三方登录页
     *
     * @param activity
     * @return void
     */
    public abstract void jumpPublicLoginPage(final Activity activity, final String publicLoginCtqKeyStr, final String clientId, final String clientSecret);

    /*
     *重新初始化sdk
     * */
    public abstract void initSdkAgain();

    /**
     * 设置手机号
     *
     * @param phoneNum
     * @param phoneAreaCode
     * @return void
     */
    public abstract void setPhoneNum(String phoneNum, String phoneAreaCode);

    /**
     * 用自己的私钥对数据进行ECC数字签名。
     *
     * @param bDigest 数据的杂凑值
     * @param userId
     */
    public abstract void eccSign(final byte[] bDigest, String userId);

    /**
     * 使用自己的公钥对数据进行ECC验证签名。
     *
     * @param bDigest   数据的杂凑值
     * @param bSignData 签名值
     * @param userId
     */
    public abstract void eccVerifySign(final byte[] bDigest, final byte[] bSignData, String userId);

    /**
     * 获取量子服务平台是否下发了456
     *
     * @param userId
     */
    public abstract void getCurrQuantumState(String userId);

    /**
     * 获取量子服务平台提供的企业标识
     *
     * @param userId
     */
    public abstract void getEnterpriseOrganization(String userId);

    /**
     * 获取QC秘钥
     *
     * @param sessionInfo
     * @param userId
     */
    public abstract void exportKeyByKeyHandler(Long sessionInfo, String userId);

    public abstract boolean hasEncryptionApp();

    public abstract void toInstallEncryptionApp();

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void uploadSdkLog(Context context, String info, String userId);

    public abstract void testOidcLogin(String userId);

    /**
     * Takes a boxed Long, as exportKeyByKeyHandler does, so a null handle still compiles.
     */
    public abstract void exportDevOnlyKey(Long devHandler, String userId);

    public abstract void toRegisterClient();

    public abstract void toLinkService();

    public abstract void skfDetectRepair();

    public abstract void setKeyTestState(boolean isTest);

    public abstract void toLogoutVPN(String appId, String account, String token);

    /**
     * Unlike toLogoutVPN, which returns void and takes a token, this takes no token, returns an
     * int directly and takes the Activity to work from.
     */
    public abstract int toJumpLoginVPN(String appId, String account, Activity activity);
}
