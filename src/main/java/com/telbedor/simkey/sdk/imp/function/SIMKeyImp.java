/*
 * Sets up and drives the SIMKey SDK as a lazily created singleton. Its constructor configures
 * logging, crash capture, networking and the calling app's identity, then branches on
 * GlobalMemory.isStandardSdk(). Mixed mode listens for the pivot Ready broadcast and builds a
 * SIMKeyBridge. Independent mode starts MMKV, creates the pivot objects, registers SIM, network
 * and storage receivers, and either initializes the key directly or binds SEService first. Card
 * initialization runs as a self order through LooperManager; its feedback sets GlobalMemory's
 * init-and-out state and, on failure, schedules retries through reinitHandler. Public request
 * methods validate their arguments, pack them into a SIMOrderEntity Bundle and send it through
 * LooperManager with the bridge and callback.
 */
package com.telbedor.simkey.sdk.imp.function;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.annotation.NonNull;

import com.telbedor.simkey.app_logan.Logan;
import com.telbedor.simkey.app_logan.LoganConfig;
import com.telbedor.simkey.base.app_https.BaseObserver;
import com.telbedor.simkey.pivot.api.SIMKeyPivot;
import com.telbedor.simkey.pivot.api.SIMPivotQuantum;
import com.telbedor.simkey.pivot.common.alarm.AlarmManagerUtils;
import com.telbedor.simkey.pivot.data.SIMAppEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.pivot.inf.SimStateChangeListener;
import com.telbedor.simkey.sdk.api.SIMKeyBridge;
import com.telbedor.simkey.sdk.api.function.SIMKey;
import com.telbedor.simkey.sdk.base.HttpResponse;
import com.telbedor.simkey.sdk.callback.SIMKeyCallback;
import com.telbedor.simkey.sdk.common.cache.LocalCache;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.common.log.SpeedyLogConfig;
import com.telbedor.simkey.sdk.common.net.AppNetInfoImp;
import com.telbedor.simkey.sdk.common.net.HttpApiService;
import com.telbedor.simkey.sdk.common.net.NetManager;
import com.telbedor.simkey.sdk.common.net.NetManagerForUpload;
import com.telbedor.simkey.sdk.common.net.RxSchedulers;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.config.SimKeyConfig;
import com.telbedor.simkey.sdk.config.SimState;
import com.telbedor.simkey.sdk.core.InitBroadcastReceiver;
import com.telbedor.simkey.sdk.core.InstallBroadcastReceiver;
import com.telbedor.simkey.sdk.core.SimPlugStateReceiver;
import com.telbedor.simkey.sdk.core.TfPlugStateReceiver;
import com.telbedor.simkey.sdk.core.domain.LooperManager;
import com.telbedor.simkey.sdk.core.domain.SimManager;
import com.telbedor.simkey.sdk.data.bean.OidcLoginBean;
import com.telbedor.simkey.sdk.data.bean.OidcLoginInfoBean;
import com.telbedor.simkey.sdk.exception.RequestTimeException;
import com.telbedor.simkey.sdk.inf.PivotServiceListener;
import com.telbedor.simkey.sdk.tools.OrderTools;
import com.telbedor.simkey.sdk.ui.PivotServiceReceiver;
import com.telbedor.simkey.sdk.ui.PublicLoginAct;
import com.telbedor.simkey.sdk.utils.AppInfoUtils;
import com.telbedor.simkey.sdk.utils.AppUtils;
import com.telbedor.simkey.sdk.utils.ByteUtils;
import com.telbedor.simkey.sdk.utils.EmptyUtil;
import com.telbedor.simkey.sdk.utils.GDTokenUtils;
import com.telbedor.simkey.base.app_tools.MemoryFileUtils;
import com.telbedor.simkey.sdk.utils.RequiredParamsUtils;
import com.telbedor.simkey.sdk.utils.SimInitTools;
import com.telbedor.simkey.sdk.utils.SimUtils;
import com.telbedor.simkey.sdk.utils.ToastUtils;
import com.tencent.mmkv.MMKV;
import com.ralnelin.simkey.oma.data.OMAResponse;
import com.ralnelin.simkey.oma.listen.OpenMobileAPIListener;
import com.ralnelin.simkey.saf.RalnelinSafSdk;

import xcrash.ICrashCallback;
import xcrash.XCrash;

import java.io.IOException;
import java.io.InputStream;

public final class SIMKeyImp extends SIMKey implements PivotServiceListener, SimStateChangeListener {
    /**
     * App identity fields filled by initAppInfo; they are passed to SIMKeyBridge.create in mixed
     * mode and packed into the SIMAppEntity stored in GlobalMemory.
     */
    private String pkName = null;
    private String appName = null;
    private String appPassphrase = null;
    private String lanriTraAppId = null;
    private String appSHA1 = null;
    private SIMKeyCallback callback;
    private String organizationCode = null;
    /**
     * Bind progress read by restartBindSEService: -1 before any attempt, 0 once initOMA has been
     * started, 1 after onSEServiceConnected and 2 after onSEServiceError.
     */
    private int bindSEServiceState = -1;
    /**
     * Created only when the key type is 0. It calls restartBindSEService on each tick and on
     * finish, and is cancelled and nulled once the service connects or the card is reported
     * unsupported.
     */
    private CountDownTimer bindSEServiceTimer;
    //失败重新初始化
    private int failInitNum = 0;
    /**
     * Retries stop once failInitNum reaches this cap. The initial attempt sets the counter to 0,
     * retries raise it 1, 2, …, 200, and failReInit's check 200 < 200 fails. That gives at most
     * 200 retries after the first attempt.
     */
    private int failInitMaxNum = 200;
    /**
     * Delay in milliseconds handed to postDelayed, so failed inits are retried 10 ms apart on the
     * main looper.
     */
    private int failInitInterval = 10;
    /**
     * volatile so the double-checked locking in getInstance never publishes a partly constructed
     * instance to another thread.
     */
    private static volatile SIMKeyImp sInstance;

    /**
     * Double-checked locking: only the first call's context, config and callback are used. Later
     * calls return the existing instance and ignore their arguments.
     */
    public static SIMKeyImp getInstance(Context context, SimKeyConfig simKeyConfig, SIMKeyCallback callback) {
        if (sInstance == null) {
            synchronized (SIMKeyImp.class) {
                if (sInstance == null) {
                    sInstance = new SIMKeyImp(context, simKeyConfig, callback);
                }
            }
        }
        return sInstance;
    }

    /**
     * Order matters here: initConfig must run before initAppInfo, because initAppInfo reads the
     * quantum name, URLs and app type that initConfig stores in GlobalMemory.
     */
    private SIMKeyImp(Context context, SimKeyConfig simKeyConfig, SIMKeyCallback callback) {
        //初始化参数配置
        initConfig(simKeyConfig);
        //绑定结果回调
        this.callback = callback;
        //启动logger
        initSpeedyLog(appContext = context.getApplicationContext());
        //获取app内部供应用自用信息
        initAppInfo();
        //获取网络工具
        initNet();
        //启动crash
        initXCrash();
        //设置内存中全局变量
        GlobalMemory.getInstance().setSimKeyConfig(simKeyConfig);
        GlobalMemory.getInstance().setSIMKeyCallback(callback);

        SpeedyLog.i(TAG, "SDK当前指定模式为：" + simKeyConfig.getSdkType());
        // The SDK type from the config decides the whole startup path. Mixed mode delegates to the
        // pivot service through the bridge; independent mode talks to the card itself.
        if (GlobalMemory.getInstance().isStandardSdk()) {
            SpeedyLog.i(TAG, "混合SDK模式");
            //注册pivot服务就绪监听
            initReceiver(context);
            //获取SIMKeyBridge
            initSIMKeyBridge();
        } else {
            // Startup timestamp recorded only on the independent path, which initIndependentSdk
            // repeats.
            GlobalMemory.getInstance().setAppStartUpTimeStamp(System.currentTimeMillis());
            SpeedyLog.i(TAG, "独立SDK模式");
            //启动MMKV
            initLocalCache();
            //创建pivot对象
            initObject();
            //监听卡状态
            initReceiver();
            //启动定时保活任务
            AlarmManagerUtils.getInstance(context).startScheduledTasks15Wroker();
        }

        //监听安装或卸安装app
        InstallBroadcastReceiver mInstallBroadcastReceiver = new InstallBroadcastReceiver();
        // Registered in both modes. The "package" data scheme is required because install and
        // uninstall broadcasts carry a package URI, and a filter without it would match none of
        // them.
        IntentFilter filter = new IntentFilter();
        filter.addAction(InstallBroadcastReceiver.appUninstallBroadcastReceiver);
        filter.addAction(InstallBroadcastReceiver.appInstallBroadcastReceiver);
        filter.addDataScheme("package");
        appContext.registerReceiver(mInstallBroadcastReceiver, filter);
        //记录业务app入参
        SpeedyLog.i(TAG, "业务应用入参信息：" + simKeyConfig);
    }

    /**
     * A log record SpeedyLog has written (SpeedyLogWriter): the SDK handles it no further.
     */
    public static void writeSpeedyLog(String tag, String message, byte[] data) {
    }

    /**
     * SpeedyLog writes under the app's external files dir in "/SIMKey", with a 128 KiB buffer and
     * 30 days of retention. The writeData hook returns false for every record.
     */
    private void initSpeedyLog(Context context) {
        SpeedyLogConfig logConfig = SpeedyLogConfig.Build(context)
                .path(context.getExternalFilesDir(null) + "/SIMKey")
                .buffSize(128 * 1024)
                .delay(100)
                .day(30)
                .methodCount(1)
                .debug(true)
                // 不额外处理写入的日志数据
                .writeData((fmtMethodCount, fmtSpeedyLog, logBuff) -> false)
                .build();
        SpeedyLog.init(logConfig);

        // Local copy that shadows the field. It becomes a banner such as "MyApp- 1.2(12)", logged
        // once after both loggers are ready.
        String appName = AppUtils.getAppName(context);
        appName += "- " + AppUtils.getVersionName(context) + "(" + AppUtils.getVersionCode(context) + ")";

        // Logan keeps its cache in internal storage and writes to "/SIMKeyLogan" under external
        // files, with a fixed 16-byte key and IV.
        LoganConfig config = new LoganConfig.Builder()
                .setCachePath(context.getFilesDir().getAbsolutePath())
                .setPath(context.getExternalFilesDir(null) + "/SIMKeyLogan")
                .setEncryptKey16("ENCRYPT_KEY_16B_".getBytes())
                .setEncryptIV16("ENCRYPT_IV_16B__".getBytes())
                .build();
        Logan.init(config);
        Logan.setDebug(true);//输出 debug 日志
        // Logan's internal protocol status is sent only to logcat, not to SpeedyLog.
        Logan.setOnLoganProtocolStatus((cmd, code) -> //监听日志 SDK 的内部状态
                Log.d(TAG, "clogan > cmd : " + cmd + " | code : " + code));
        SpeedyLog.i(TAG, appName);
    }

    /**
     * 初始化APP信息
     */
    @Override
    public void initAppInfo() {
        // appPassphrase is reset first, so it stays null if the metadata read throws. Any
        // exception in the try, such as a missing meta-data bundle or key, is caught and leaves
        // the remaining fields as they were.
        appPassphrase = null;
        pkName = appContext.getPackageName();//包名
        SpeedyLog.i(TAG, "App 的包名是" + pkName);
        try {
            PackageManager packageManager = appContext.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkName, PackageManager.GET_META_DATA);
            appName = (String) packageManager.getApplicationLabel(applicationInfo);
            GlobalMemory.getInstance().setAppName(appName);
            // SIMKEY_APP_PASSPHRASE and SIMKEY_APP_UNIFY_ID are read as strings from the
            // application's manifest meta-data.
            appPassphrase = applicationInfo.metaData.getString("SIMKEY_APP_PASSPHRASE");
            lanriTraAppId = applicationInfo.metaData.getString("SIMKEY_APP_UNIFY_ID");
            // Read with get() and toString() rather than getString(), so a manifest value parsed
            // as a number is accepted. An absent key makes toString() throw, and the catch below
            // leaves organizationCode null.
            Object orgCodeObj = applicationInfo.metaData.get("SIMKEY_APP_ORGANIZATIONCODE");
            organizationCode = orgCodeObj.toString();
            SpeedyLog.i(TAG, "App 的通行值" + (EmptyUtil.isEmpty(appPassphrase) ? "未配置" : "已配置"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs outside the try, so the SHA1 signature is computed even when the meta-data read
        // failed.
        appSHA1 = AppInfoUtils.getSingInfo(appContext, pkName, "SHA1");
        // Combines the manifest values with config values already in GlobalMemory. That is why
        // initConfig has to run first.
        GlobalMemory.getInstance().setSelfApp(new SIMAppEntity(appName,
                pkName, appSHA1, appPassphrase, lanriTraAppId, organizationCode,
                GlobalMemory.getInstance().getQuantumName(),
                GlobalMemory.getInstance().getReception_url(),
                GlobalMemory.getInstance().getUnified_id_url(),
                GlobalMemory.getInstance().getAppType()));
    }

    /**
     * 初始化NET
     */
    private void initNet() {
        // One AppNetInfoImp instance is shared by the regular and the upload network managers.
        AppNetInfoImp appNetInfoImp = new AppNetInfoImp(appContext);
        NetManager.init(appNetInfoImp);
        NetManagerForUpload.init(appNetInfoImp);
    }

    /**
     * 创建 SIMKeyPivot 与 SIMPivotQuantum，需要时创建绑定SEService的计时器
     */
    private void initObject() {
        // The pivot objects are stored in GlobalMemory; this class keeps no reference to them.
        SIMKeyPivot simKeyPivot = SIMKeyPivot.create(appContext);
        SIMPivotQuantum simPivotQuantum = SIMPivotQuantum.create(appContext);
        GlobalMemory.getInstance().setMSIMKeyPivot(simKeyPivot);
        GlobalMemory.getInstance().setMSIMPivotQuantum(simPivotQuantum);
        // Only key type 0 goes through SEService. The timer runs for 3 minutes and ticks roughly
        // every 10 s, and each tick or finish retries the bind until bindSEServiceState reaches 1.
        if (GlobalMemory.getInstance().getKeyType() == 0) {
            SpeedyLog.i(TAG, "开始绑定SEService");
            bindSEServiceTimer = new CountDownTimer(3 * 60 * 1000, 10 * 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    SpeedyLog.i(TAG, "CountDownTimer onTick");
                    restartBindSEService();
                }

                @Override
                public void onFinish() {
                    SpeedyLog.i(TAG, "CountDownTimer onFinish");
                    restartBindSEService();
                }
            };
        }
    }

    /**
     * 初始化监听器
     */
    private void initReceiver(Context context) {
        // Mixed-mode listener for the pivot Ready action. Its callback is onPivotServiceReady on
        // this instance.
        PivotServiceReceiver pmServiceReceiver = new PivotServiceReceiver();
        pmServiceReceiver.setPivotServiceListener(this);
        IntentFilter pmFilter = new IntentFilter("com.telbedor.simkey.pivot.Ready");
        pmFilter.addCategory(Intent.CATEGORY_DEFAULT);
        // Only senders holding ACCESS_LOCATION_EXTRA_COMMANDS reach this receiver;
        // sendToAllSdkClient broadcasts with the same permission. The null scheduler runs
        // onReceive on the main thread.
        context.registerReceiver(pmServiceReceiver, pmFilter, "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS", null);
    }

    /**
     * 初始化监听器
     */
    private void initReceiver() {
        //初始化监听SIM卡状态变化广播
        SimPlugStateReceiver mSimPlugStateReceiver = new SimPlugStateReceiver(this);
        IntentFilter simfilter = new IntentFilter();
        simfilter.addAction(SimPlugStateReceiver.sim_plug_state_changed);
        simfilter.addAction(SimPlugStateReceiver.sim_switch_state_changed);
        appContext.registerReceiver(mSimPlugStateReceiver, simfilter);

        //网络变化监听
        InitBroadcastReceiver InitBroadcastReceiver = new InitBroadcastReceiver();
        // Network change receiver, registered without any reference back to this class.
        IntentFilter initFilter = new IntentFilter();
        initFilter.addAction(InitBroadcastReceiver.networkChangeBroadcastReceiver);
        appContext.registerReceiver(InitBroadcastReceiver, initFilter);

        //TF卡信息变更监听
        TfPlugStateReceiver mTfPlugStateReceiver = new TfPlugStateReceiver(this);
        // Media mount intents carry file URIs, so without the "file" scheme this filter would
        // never match.
        IntentFilter tfiilter = new IntentFilter();
        tfiilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        tfiilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        tfiilter.addDataScheme("file");
        appContext.registerReceiver(mTfPlugStateReceiver, tfiilter);

        // Key type 1 initializes the card directly, with from 5. Otherwise the timer is started,
        // and its first tick runs restartBindSEService, which binds SEService because the state is
        // still -1.
        if (GlobalMemory.getInstance().getKeyType() == 1) {
            simKeyInit(0, 5);
        } else {
            bindSEServiceTimer.start();
        }
    }

    /**
     * 初始化SIMKeyBridge
     */
    @Override
    public void initSIMKeyBridge() {
        // Mixed mode only: the bridge gets the manifest-derived identity, the business callback,
        // and a first linkPivotService(false).
        SpeedyLog.i(TAG, "SIMKeyBridge初始化");
        mSIMKeyBridge = SIMKeyBridge.create(appName, pkName, appPassphrase, appSHA1, organizationCode, lanriTraAppId);
        mSIMKeyBridge.bindSIMKeyCallback(callback);
        mSIMKeyBridge.linkPivotService(false);
    }

    /**
     * 初始化独立SDK模式
     */
    public void initIndependentSdk() {
        // Public alternative to the constructor's independent branch. For key type 1,
        // simKeyInit(0, 6) sets the state to 3, so the simKeyInit(0, 5) inside initReceiver then
        // finds 3 and returns without queuing a second init.
        GlobalMemory.getInstance().setAppStartUpTimeStamp(System.currentTimeMillis());
        SpeedyLog.i(TAG, "初始化独立SDK模式");
        initLocalCache();
        if (GlobalMemory.getInstance().getKeyType() == 1) {
            simKeyInit(0, 6);
        } else {
            // For key type 0 the timer is created and the bind started here. initReceiver then
            // starts the timer, and its ticks only cancel it once bindSEServiceState is 1.
            initObject();
            bindSEService(true);
        }
        initReceiver();
        AlarmManagerUtils.getInstance(appContext).startScheduledTasks15Wroker();
    }

    /**
     * 初始化混合SDK模式
     */
    public void initStandardSdk() {
        // Public alternative to the constructor's mixed branch; it registers the Ready receiver
        // again on the application context.
        SpeedyLog.i(TAG, "初始化混合SDK模式");
        initReceiver(appContext);
        initSIMKeyBridge();
    }

    /**
     * 初始化配置信息
     */
    private void initConfig(SimKeyConfig simKeyConfig) {
        // A null config leaves GlobalMemory untouched. The unified platform flag is true exactly
        // when unified_id_url is non-empty.
        if (simKeyConfig != null) {
            GlobalMemory.getInstance().setLaunchServiceMode((simKeyConfig.isLaunchServiceMode()));
            GlobalMemory.getInstance().setAppType(simKeyConfig.getType());
            GlobalMemory.getInstance().setQuantumName(simKeyConfig.getQuantumName());
            GlobalMemory.getInstance().setReception_url(simKeyConfig.getReception_url());
            GlobalMemory.getInstance().setUnified_id_url(simKeyConfig.getUnified_id_url());
            GlobalMemory.getInstance().setSdkType(simKeyConfig.getSdkType());
            GlobalMemory.getInstance().setUserUnifiedPlatform(!EmptyUtil.isEmpty(simKeyConfig.getUnified_id_url()));
            GlobalMemory.getInstance().setKeyType(simKeyConfig.getKeyType());
        }
    }

    /**
     * 初始化LocalCache
     */
    private void initLocalCache() {
        // MMKV root is "im" under the app's internal files dir; LocalCache in independent mode
        // depends on this.
        MMKV.initialize(appContext.getFilesDir().getAbsolutePath() + "/im");
    }

    /**
     * 初始化XCrash
     */
    private void initXCrash() {
        // The same callback serves Java, native and ANR crashes and only logs the crash log path.
        ICrashCallback crashCallback = new ICrashCallback() {
            @Override
            public void onCrash(String logPath, String emergency) {
                SpeedyLog.d(TAG, "log path: " + (logPath == null ? "(null)" : logPath) + ", emergency: " + (emergency == null ? "(null)" : emergency));
            }
        };
        XCrash.InitParameters params = new XCrash.InitParameters();
        params.setAppVersion(AppInfoUtils.getAppVersionName(appContext));
        params.setPlaceholderCountMax(Log.DEBUG);
        params.setPlaceholderSizeKb(512);
        params.setLogDir(appContext.getExternalFilesDir(null) + "/SIMKeyCrash");
        params.setLogFileMaintainDelayMs(1000);
        // With rethrow enabled, crashes are logged and then still reach the default handler, so
        // the app terminates as it would without XCrash.
        params.setJavaRethrow(true);
        params.setJavaLogCountMax(10);
        // Thread names matching these regexes are included in Java crash dumps, up to 10 threads.
        params.setJavaDumpAllThreadsWhiteList(new String[]{"^main$", "^Binder:.*", ".*Finalizer.*"});
        params.setJavaDumpAllThreadsCountMax(10);
        params.setJavaCallback(crashCallback);
        params.setNativeRethrow(true);
        params.setNativeLogCountMax(10);
        params.setNativeDumpAllThreadsWhiteList(new String[]{"^xcrash\\.sample$", "^Signal Catcher$", "^Jit thread pool$", ".*(R|r)ender.*", ".*Chrome.*"});
        params.setNativeDumpAllThreadsCountMax(10);
        params.setNativeCallback(crashCallback);
        params.setAnrRethrow(true);
        params.setAnrLogCountMax(10);
        params.setAnrCallback(crashCallback);
        XCrash.init(appContext, params);
    }


    /**
     * 绑定 SEService
     */
    private synchronized void bindSEService(boolean isInitialization) {
        SpeedyLog.w(TAG, "bindSEService needInitSaf：" + isInitialization);
        if (!SimUtils.hasCard()) {
            SpeedyLog.w(TAG, "bindSEService-卡1没有量子卡");
            GlobalMemory.getInstance().setSimInitAndOutState(0);
            callback.onSIMKeyRegisterStateResult(200025, SimState.getToastMsg(200025));
            return;
        }
        if (System.currentTimeMillis() > 3000L) {
            // State 0 marks an attempt in progress; restartBindSEService treats it like 2 and
            // binds again.
            bindSEServiceState = 0;
            SpeedyLog.i(TAG, "开始连接 SEService");
            RalnelinSafSdk.initOMA(appContext, new OpenMobileAPIListener() {
                @Override
                public void onSEServiceConnected() {
                    bindSEServiceState = 1;
                    SpeedyLog.i(TAG, "完成连接 SEService：" + Looper.myLooper());
                    if (bindSEServiceTimer != null) {
                        bindSEServiceTimer.cancel();
                        bindSEServiceTimer = null;
                    }
                    SpeedyLog.i(TAG, "RalnelinSafSdk onConnected to initSIMKey()");
                    // The card is checked again on connect, because it may have been removed while
                    // the service was connecting.
                    if (!SimUtils.hasCard()) {
                        SpeedyLog.w(TAG, "bindSEService-卡1没有量子卡");
                        GlobalMemory.getInstance().setSimInitAndOutState(0);
                        GlobalMemory.getInstance().sim1Type = 2;
                        callback.onSIMKeyRegisterStateResult(200025, SimState.getToastMsg(200025));
                    } else {
                        OMAResponse omaResponse = RalnelinSafSdk.isSupportPhone();
                        if (omaResponse != null) {
                            SpeedyLog.i(TAG, "onSEServiceConnected omaResponse.getStatus：" + omaResponse.getStatus());
                            // Statuses 103, 104 and 105 from isSupportPhone count as an
                            // unsupported phone. They are passed to the callback unchanged, and
                            // init is not attempted.
                            if (omaResponse.getStatus() == 103 || omaResponse.getStatus() == 104 || omaResponse.getStatus() == 105) {
                                SpeedyLog.w(TAG, "手机不支持");
                                GlobalMemory.getInstance().sim1Type = 1;
                                callback.onSIMKeyRegisterStateResult(omaResponse.getStatus(), SimState.getToastMsg(omaResponse.getStatus()));
                            } else {
                                // Only a bind started for initialization goes on to simKeyInit.
                                // Rebinds from onOMASystemError or sdkSelfTest pass false and only
                                // restore the connection.
                                if (isInitialization) {
                                    simKeyInit(0, 1);
                                }
                            }
                        } else {
                            SpeedyLog.i(TAG, "RalnelinSafSdk.isSupportPhone omaResponse = null");
                            if (isInitialization) {
                                simKeyInit(0, 2);
                            }
                        }
                    }
                }

                @Override
                public void onOMASystemError(int errorCode, OMAResponse omaResponse) {
                    SpeedyLog.e(TAG, "onOMASystemError：" + errorCode);
                    // Error code 0 rebinds without initializing. Code 1 is treated as an
                    // unsupported card and stops the timer. Other codes are only logged.
                    if (errorCode == 0) {
                        SpeedyLog.w(TAG, "重新绑定SEService");
                        bindSEService(false);
                    } else if (errorCode == 1) {
                        SpeedyLog.w(TAG, "手机卡不支持");
                        if (bindSEServiceTimer != null) {
                            bindSEServiceTimer.cancel();
                            bindSEServiceTimer = null;
                        }
                        GlobalMemory.getInstance().sim1Type = 1;
                        callback.onSIMKeyRegisterStateResult(omaResponse.getStatus(), omaResponse.getMsg());
                    }
                }

                @Override
                public void onSEServiceError(int errorCode, Exception exception) {
                    // State 2 makes the next timer tick bind again. The callback message joins the
                    // code and its toast text, e.g. "7-" followed by SimState's text for 7.
                    bindSEServiceState = 2;
                    GlobalMemory.getInstance().sim1Type = 1;
                    SpeedyLog.e(TAG, "连接 SEService发生错误-->" + exception.toString());
                    callback.onSIMKeyRegisterStateResult(errorCode, errorCode + "-" + SimState.getToastMsg(errorCode));
                }
            });
        } else {
            SpeedyLog.i(TAG, "bindSEService 一秒内重复调用");
        }
    }

    //通知到第三方app服务准备完毕了
    private void sendToAllSdkClient(String action) {
        // Uses the same action and permission as the mixed-mode Ready receiver, so SDK clients in
        // other apps learn that initialization finished.
        SpeedyLog.i(TAG, "pivot service init success sendToAllSdkClient");
        Intent intentSIMKeyReady = new Intent();
        intentSIMKeyReady.setAction(action);
        appContext.sendBroadcast(intentSIMKeyReady, "android.permission.ACCESS_LOCATION_EXTRA_COMMANDS");
    }


    @Override
    public void setPhoneNum(String phoneNum, String requestMark) {
        // Same validation pattern as the other request methods: every failing field is appended as
        // "name : 'reason' , ". Then the trailing ", " is cut and "}" appended, and a single
        // RequestTimeException 400000 lists them all.
        StringBuilder sb = new StringBuilder("toTicketCheck()方法 请求时异常 { ");
        boolean b = true;
        if (!RequiredParamsUtils.toCheckPhoneNum(phoneNum)) {
            b = false;
            sb.append("phoneNum : '参数不合法' , ");
        }
        if (EmptyUtil.isEmpty(requestMark)) {
            b = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }
        if (!b) {
            // Deleting two characters removes ", " from the last entry, so it ends "' }" instead
            // of "' , }".
            sb.delete(sb.length() - 2, sb.length()).append("}");
            throw new RequestTimeException(400000, sb.toString());
        }
        SIMOrderEntity order = OrderTools.createOrder(1, 6, 100007, "设置手机号", requestMark);
        Bundle bundle = new Bundle();
        bundle.putString("phoneNum", phoneNum);
        order.setParams(bundle);
        // The phone number travels in the order's Bundle under "phoneNum"; the result arrives
        // through callback.
        LooperManager.getInstance(appContext).sendOrder(mSIMKeyBridge, order, true, callback);
    }

    @SuppressLint("CheckResult")
    @Override
    public void testOidcLogin(String userName) {
        //先调 user_access_token/refresh_token接口
        NetManager.createService(HttpApiService.class, 0).oidcLogin("iasp/oidc/change_token",
                userName, "1234567890")
                .compose(RxSchedulers.applyNetSchedulers(new BaseObserver<HttpResponse<OidcLoginBean>>() {
                    @Override
                    public void onFailure(Throwable e) {
                        ToastUtils.showToast(appContext, "登录失败");
                    }

                    @Override
                    public void onSuccess(HttpResponse<OidcLoginBean> oidcLoginHttpResponse) {
                        if (oidcLoginHttpResponse != null && oidcLoginHttpResponse.isSuccess()) {
                            LocalCache.getInstance().setUserAccessTokenAndRefreshToken(
                                    GlobalMemory.getInstance().getUnified_id_url(), oidcLoginHttpResponse.data.getAccessToken(),
                                    oidcLoginHttpResponse.data.getRefreshToken(), GlobalMemory.getInstance().getSimPhoneNum());
                            NetManager.createService(HttpApiService.class, 0).oidcLoginInfo("iasp/oidc/userinfo",
                                    oidcLoginHttpResponse.getData().getIdToken(), "1234567890")
                                    .compose(RxSchedulers.applyNetSchedulers(new BaseObserver<HttpResponse<OidcLoginInfoBean>>() {
                                        @Override
                                        public void onFailure(Throwable e) {
                                            ToastUtils.showToast(appContext, "登录失败");
                                        }

                                        @Override
                                        public void onSuccess(HttpResponse<OidcLoginInfoBean> oidcLoginInfoHttpResponse) {
                                            if (oidcLoginInfoHttpResponse != null && oidcLoginInfoHttpResponse.isSuccess()) {
                                                ToastUtils.showToast(appContext, oidcLoginInfoHttpResponse.data.getLoginId() + "-" + oidcLoginInfoHttpResponse.data.getUserName() + "登录成功");


                                            } else {
                                                ToastUtils.showToast(appContext, "登录失败");
                                            }
                                        }
                                    }));
                        } else {
                            ToastUtils.showToast(appContext, "登录失败");
                        }
                    }
                }));

    }

    /**
     * 登出VPN
     *
     * @param vpnHost     vpn服务的地址
     * @param domainName  vpn服务的域名
     * @param requestMark 每次请求之前生成唯一值的服务
     */
    @Override
    public void toLogoutVPN(String vpnHost, String domainName, String requestMark) {
        // checkConnectionState runs before validation. Only requestMark is checked, so vpnHost and
        // domainName go into the Bundle as given, including null.
        checkConnectionState();
        StringBuilder sb = new StringBuilder("toLogoutVPN()方法 请求时异常 { ");
        boolean b = true;
        if (EmptyUtil.isEmpty(requestMark)) {
            b = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }
        if (!b) {
            sb.delete(sb.length() - 2, sb.length()).append("}");
            throw new RequestTimeException(400000, sb.toString());
        }
        SIMOrderEntity order = OrderTools.createOrder(1, 5, 100007, "VPN登出", requestMark);
        Bundle bundle = new Bundle();
        bundle.putString("vpnHost", vpnHost);
        bundle.putString("domainName", domainName);
        order.setParams(bundle);
        LooperManager.getInstance(appContext).sendOrder(mSIMKeyBridge, order, false, callback);
    }

    /**
     * 启动pivot的VPN页面
     *
     * @return 0成功启动，-1启动异常
     */
    @Override
    public int toJumpLoginVPN(String vpnHost, String domainName, Activity activity) {
        // Starts the VPN screen of the pivot app by explicit component name. Request code 3512 is
        // matched in onActivityResult. Any exception, such as a missing activity or a null
        // activity, returns -1.
        try {
            Intent intent = new Intent();
            intent.setClassName("com.telbedor.simkey.pivot", "com.telbedor.simkey.pivot.ui.VPNAct");
            intent.putExtra("vpnHost", vpnHost);
            intent.putExtra("domainName", domainName);
            intent.putExtra("vpnPackage", pkName);
            activity.startActivityForResult(intent, 3512);
            return 0;
        } catch (Exception e) {
            SpeedyLog.e(TAG, "toJumpLoginVPN Exception--->" + e.getMessage());
            return -1;
        }
    }

    /**
     * 数据签名
     */
    @Override
    public void eccSign(byte[] content, String requestMark) {
        // The content bytes go in under "signContent"; an empty or null array is rejected with
        // 400000.
        checkConnectionState();
        StringBuilder sb = new StringBuilder("toHash()方法 请求时异常 { ");
        boolean b = true;
        if (EmptyUtil.isEmpty(content)) {
            b = false;
            sb.append("content : '参数不能为空或者null' , ");
        }
        if (EmptyUtil.isEmpty(requestMark)) {
            b = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }
        if (!b) {
            sb.delete(sb.length() - 2, sb.length()).append("}");
            throw new RequestTimeException(400000, sb.toString());
        }
        SIMOrderEntity order = OrderTools.createOrder(1, 7, 100007, "数据签名", requestMark);
        Bundle bundle = new Bundle();
        bundle.putByteArray("signContent", content);
        order.setParams(bundle);
        LooperManager.getInstance(appContext).sendOrder(mSIMKeyBridge, order, true, callback);
    }

    /**
     * 数据验签
     */
    @Override
    public void eccVerifySign(byte[] abstractData, byte[] signData, String requestMark) {
        checkConnectionState();
        StringBuilder sb = new StringBuilder("toHash()方法 请求时异常 { ");
        boolean b = true;
        if (EmptyUtil.isEmpty(abstractData)) {
            b = false;
            sb.append("abstractData : '参数不能为空或者null' , ");
        }
        if (EmptyUtil.isEmpty(signData)) {
            b = false;
            sb.append("signData : '参数不能为空或者null' , ");
        }
        if (EmptyUtil.isEmpty(requestMark)) {
            b = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }
        if (!b) {
            sb.delete(sb.length() - 2, sb.length()).append("}");
            throw new RequestTimeException(400000, sb.toString());
        }
        // The digest goes under "hashKey" and the signature under "signContent", the same keys
        // eccSign and toHash use.
        SIMOrderEntity order = OrderTools.createOrder(1, 8, 100007, "数据验签", requestMark);
        Bundle bundle = new Bundle();
        bundle.putByteArray("hashKey", abstractData);
        bundle.putByteArray("signContent", signData);
        order.setParams(bundle);
        LooperManager.getInstance(appContext).sendOrder(mSIMKeyBridge, order, true, callback);
    }

    /**
     * 导出设备唯一密钥
     */
    @Override
    public void exportDevOnlyKey(Long keyHandle, String requestMark) {
        StringBuilder sb = new StringBuilder("getCurrSdkType()方法 请求时异常 { ");
        boolean b = true;
        // The comparison unboxes keyHandle, so a null Long throws NullPointerException here rather
        // than RequestTimeException.
        if (keyHandle == 0L) {
            b = false;
            sb.append("keyHandle : '参数不能为0L' , ");
        }
        if (EmptyUtil.isEmpty(requestMark)) {
            b = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }
        if (!b) {
            sb.delete(sb.length() - 2, sb.length()).append("}");
            throw new RequestTimeException(400000, sb.toString());
        }
        SIMOrderEntity order = OrderTools.createOrder(1, 12, 100007, "导出设备唯一密钥", requestMark);
        Bundle bundle = new Bundle();
        bundle.putLong("keyHandle", keyHandle);
        order.setParams(bundle);
        LooperManager.getInstance(appContext).sendOrder(mSIMKeyBridge, order, false, callback);
    }

    /**
     * 根据密钥句柄获取原密钥
     */
    @Override
    public void exportKeyByKeyHandler(Long keyHandle, String requestMark) {
        StringBuilder sb = new StringBuilder("exportKeyByKeyHandler()方法 请求时异常 { ");
        boolean b = true;
        if (keyHandle == 0L) {
            b = false;
            sb.append("keyHandle : '参数不能为0L' , ");
        }
        if (EmptyUtil.isEmpty(requestMark)) {
            b = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }
        if (!b) {
            sb.delete(sb.length() - 2, sb.length()).append("}");
            throw new RequestTimeException(400000, sb.toString());
        }
        SpeedyLog.i(TAG, "当前SDK类型：" + (!GlobalMemory.getInstance().isStandardSdk() ? 1 : 0));
        // Built with createLanriTraOrder, which takes no 100007 argument, unlike createOrder.
        SIMOrderEntity order = OrderTools.createLanriTraOrder(1, 11, "根据密钥句柄获取原密钥", requestMark);
        Bundle bundle = new Bundle();
        bundle.putLong("keyHandle", keyHandle);
        order.setParams(bundle);
        LooperManager.getInstance(appContext).sendOrder(mSIMKeyBridge, order, false, callback);
    }

    /**
     * 获取当前SDK类型
     *
     * @return 1为独立SDK，0为混合SDK
     */
    @Override
    public int getCurrSdkType() {
        // Returns 1 for independent and 0 for mixed, matching the doc comment.
        int type = 0;
        if (!GlobalMemory.getInstance().isStandardSdk()) {
            type = 1;
        }
        SpeedyLog.i(TAG, "获取当前SDK类型：" + type);
        return type;
    }

    /**
     * 混合SDK模式下返回与pivot服务的连接状态，独立SDK模式返回0
     */
    @Override
    public int getLinkServiceState() {
        int state;
        if (!GlobalMemory.getInstance().isStandardSdk()) {
            return 0;
        }
        // Returns the pivot link state code as stored in GlobalMemory; toLinkService and
        // toRegisterClient compare against the same codes.
        state = GlobalMemory.getInstance().getLinkPivotState();
        return state;
    }

    /**
     * 返回sim1的类型 -1混合SDK模式 1手机或卡不支持 2无卡
     */
    @Override
    public int getSim1Type() {
        // Mixed mode overwrites sim1Type with -1 on every call. Independent mode forces 2 only
        // when no card is present. Otherwise it returns the last value stored by bindSEService or
        // simKeyInit, e.g. 1 after an unsupported-phone status.
        if (GlobalMemory.getInstance().isStandardSdk()) {
            SpeedyLog.i(TAG, "量盾APP版本，getSim1Type不处理");
            GlobalMemory.getInstance().sim1Type = -1;
        } else {
            if (!SimUtils.hasCard()) {
                GlobalMemory.getInstance().sim1Type = 2;
            }
        }
        SpeedyLog.i(TAG, "getSim1Type卡类型：" + GlobalMemory.getInstance().sim1Type);
        return GlobalMemory.getInstance().sim1Type;
    }

    /**
     * 是否已安装量子安全盾
     *
     * @return T：系统中安装了指定App
     * F：系统中未安装指定App
     */
    @Override
    public boolean hasEncryptionApp() {
        // Presence of the pivot app package decides both toInstallEncryptionApp and the link and
        // register helpers.
        return AppUtils.hasAppInstalled(appContext, "com.telbedor.simkey.pivot");
    }

    /**
     * 重新进行SDK自检
     */
    @Override
    public void initSdkAgain() {
        // from 0 is only logged; skfDetectRepair runs the same self test with from 1.
        sdkSelfTest(0);
    }

    /**
     * Called by the timer. State 1 stops the timer; every other state binds again with
     * initialization, and the -1 and retry branches differ only in their log text.
     */
    private synchronized void restartBindSEService() {
        if (bindSEServiceState == 1) {
            SpeedyLog.i(TAG, "SEService 已经绑定成功 直接结束计时器");
            if (bindSEServiceTimer != null) {
                bindSEServiceTimer.cancel();
                bindSEServiceTimer = null;
            }
        } else if (bindSEServiceState == -1) {
            SpeedyLog.i(TAG, "restartBindSEService() 尚未进行绑定 开始第一次 bindSEService()");
            bindSEService(true);
        } else {
            SpeedyLog.i(TAG, "restartBindSEService() 再次进行bindSEService()-->" + bindSEServiceState);
            bindSEService(true);
        }
    }

    /**
     * 卡插拔后等待一段时间重新初始化
     */
    private synchronized void startReinitialize() {
        // Sets state 3 at once, then a background thread waits 15 s and hands off to
        // reinitHandler, so the follow-up simKeyInit runs on the main looper.
        int delayedTime = 1000 * 15;
        SpeedyLog.i(TAG, "startReinitialize 卡插拔后ready 重新初始化 等待时间--->" + delayedTime);
        GlobalMemory.getInstance().setSimInitAndOutState(3);
        new Thread(() -> {
            try {
                Thread.sleep(delayedTime);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            SpeedyLog.i(TAG, "startReinitialize 等待15000后重新开始初始化");
            sendHandlerMessage();
        }).start();
    }

    /**
     * Message 0 is the only what-value reinitHandler acts on.
     */
    private void sendHandlerMessage() {
        Message message = new Message();
        message.what = 0;
        reinitHandler.sendMessage(message);
    }

    /**
     * 拔卡
     */
    private synchronized void startRemoveInitialization() {
        // Acts only from state 1 or -2. It marks -3, drops every QMS net-in token because the
        // quantum token is no longer valid, and has SimManager reset its pending key orders.
        SpeedyLog.i(TAG, "startRemoveInitialization 卡插拔后 去初始化 getSimInitAndOutState()" + GlobalMemory.getInstance().getSimInitAndOutState());
        if (GlobalMemory.getInstance().getSimInitAndOutState() == 1 || GlobalMemory.getInstance().getSimInitAndOutState() == -2) {
            GlobalMemory.getInstance().setSimInitAndOutState(-3);
            //量子令牌失效，不再是入网状态
            GlobalMemory.getInstance().removeAllNetInQMSServer();
            SimManager.getInstance(appContext).resetSimKeyOrder(0, null);
        }
    }

    /**
     * 用缓存信息静默登录
     */
    private void toCacheLogin() {
        // Registers a private-network login only if the configured business URL is not yet logged
        // in. It then requests QMS net-in when the token for the quantum name is the empty or
        // timed-out marker.
        SpeedyLog.i(TAG, "toCacheLogin()");
        String last_sim_iccid = GlobalMemory.getInstance().getSimIccId();
        String last_sim_account = GlobalMemory.getInstance().getSimPhoneNum();
        String last_business_url = GlobalMemory.getInstance().getReception_url();
        //量子网络名称
        String last_qms_name = GlobalMemory.getInstance().getQuantumName();
        if (!GlobalMemory.getInstance().hasBusinessServers(last_business_url)) {
            SpeedyLog.i(TAG, "之前未私网登录，去登录");
            GlobalMemory.getInstance().addWaitBusinessUrl(last_business_url);
            SimManager.getInstance(appContext).registerAppLogin();
        }
        SpeedyLog.i(TAG, "last_business_url：" + last_business_url);
        SpeedyLog.i(TAG, "last_qms_name：" + last_qms_name);
        SpeedyLog.i(TAG, "入网token：" + GlobalMemory.getInstance().getNetInQMSServerToken(GlobalMemory.getInstance().getQuantumName()));
        if (GlobalMemory.getInstance().getNetInQMSServerToken(GlobalMemory.getInstance().getQuantumName()) == GDTokenUtils.emptyToken ||
                GlobalMemory.getInstance().getNetInQMSServerToken(GlobalMemory.getInstance().getQuantumName()) == GDTokenUtils.emptyTimeOut) {
            SimManager.getInstance(appContext).qmsAppNetInAgent(last_qms_name, 1);
        }
    }

    /**
     * SIM卡初始化
     */
    private void simKeyInit(int type, int from) {
        // type 0 is a fresh start and resets failInitNum; type 1 is a retry and increments it.
        // Other values leave it unchanged, and from is only logged. A missing card reports 200025
        // and sets sim1Type 2.
        SpeedyLog.i(TAG, "simKeyInit type：" + type + " from：" + from);
        if (!SimUtils.hasCard()) {
            SpeedyLog.w(TAG, "simKeyInit-卡1没有量子卡");
            GlobalMemory.getInstance().setSimInitAndOutState(0);
            GlobalMemory.getInstance().sim1Type = 2;
            callback.onSIMKeyRegisterStateResult(200025, SimState.getToastMsg(200025));
            return;
        }
        int isInit = GlobalMemory.getInstance().getSimInitAndOutState();
        SpeedyLog.i(TAG, "simKeyInit SAF是否初始化：" + isInit);
        // States 1 (initialized), 3 (in progress) and -3 (removal in progress) block a new init,
        // so repeated calls queue at most one self order.
        if (!(isInit == 1 || isInit == 3 || isInit == -3)) {
            SpeedyLog.i(TAG, "SAF未初始化，去初始化，清空本地入网token");
            //去除所有的qms入网
            GlobalMemory.getInstance().removeAllNetInQMSServer();
            if (type == 0) {
                failInitNum = 0;
            } else if (type == 1) {
                failInitNum++;
            }
            // State 3 is set before the order is queued, so any simKeyInit arriving meanwhile
            // returns early.
            GlobalMemory.getInstance().setSimInitAndOutState(3);

            SIMOrderEntity order = OrderTools.createSelfOrder(0, "初始化操作");
            LooperManager.getInstance(appContext).addSelfSingleOrderToDo(order, (feedback, sourceOrder) -> {
                SpeedyLog.i(TAG, "onAppSelfOrderCallback" + sourceOrder.toString());
                if (feedback != null) {
                    int decideState = feedback.getState();
                    // Feedback states 0, -1, -2 and -3 and a null feedback all mark failure (state
                    // 2) and schedule a retry through failReInit.
                    if (decideState == 0 || decideState == -1 || decideState == -2) {
                        GlobalMemory.getInstance().setSimInitAndOutState(2);
                        failReInit();
                    } else if (decideState == -3) {
                        GlobalMemory.getInstance().setSimInitAndOutState(2);
                        failReInit();
                    } else {
                        // Success: with register tasks pending and a phone number cached, login is
                        // replayed from cache. Without pending tasks, LooperManager's single task
                        // loop is started. Either way, Ready is broadcast afterwards.
                        GlobalMemory.getInstance().setSimInitAndOutState(1);
                        if (LooperManager.getInstance(appContext).hasRegisterTasksQueue()) {
                            SpeedyLog.i(TAG, "onSimInitResult() else toCacheLogin() getSimPhoneNum：" + GlobalMemory.getInstance().getSimPhoneNum());
                            if (!EmptyUtil.isEmpty(GlobalMemory.getInstance().getSimPhoneNum())) {
                                toCacheLogin();
                            }
                        } else {
                            SpeedyLog.i(TAG, "onSimInitResult() else startUnipathWorking()");
                            LooperManager.getInstance(appContext).startSingleTaskLoop();
                        }
                        sendToAllSdkClient("com.telbedor.simkey.pivot.Ready");
                    }
                } else {
                    // 标志设置为初始化失败并重试
                    GlobalMemory.getInstance().setSimInitAndOutState(2);
                    failReInit();
                    SpeedyLog.i(TAG, "addSelfSingleOrderToDo() feedback == null");
                }

            }, 1);
        } else {
            SpeedyLog.i(TAG, "SAF已经初始化/初始化进行中/去初始化进行中，无需初始化");
        }
    }

    /**
     * Bound to the main looper, so reinitializations posted from background threads run simKeyInit
     * on the main thread.
     */
    public Handler reinitHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                simKeyInit(0, 3);
            }
        }
    };

    /**
     * Each retry posts simKeyInit(1, 4) after failInitInterval ms. The cap check runs at post
     * time, so a counter of 200 ends the chain.
     */
    public void failReInit() {
        reinitHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (failInitNum < failInitMaxNum) {
                    simKeyInit(1, 4);
                    SpeedyLog.i(TAG, "初始化失败进行再次初始化");
                } else {
                    SpeedyLog.i(TAG, "初始化重复次数超过200次 不再进行初始化");
                }
            }
        }, failInitInterval);
    }

    @Override
    public void setKeyTestState(boolean keyTestState) {
        // Mixed mode ignores the key test flag; independent mode stores it in GlobalMemory.
        if (GlobalMemory.getInstance().isStandardSdk()) {
            SpeedyLog.i(TAG, "量盾APP版本，setKeyTestState不处理");
        } else {
            GlobalMemory.getInstance().setKeyTestState(keyTestState);
        }
    }

    /**
     * 卡状态变化
     */
    @Override
    public void onSimStateChange(int changeState) {
        // 0 means the card is ready and 1 that it was removed, each gated by SimInitTools on the
        // current init state. 3 is only logged, and other values are ignored.
        SpeedyLog.i(TAG, "onSimStateChange() state-->" + changeState);
        switch (changeState) {
            case 0:
                SpeedyLog.i(TAG, "监听到卡准备好了 重新 init--->" + GlobalMemory.getInstance().getSimInitAndOutState());
                if (SimInitTools.canInit(GlobalMemory.getInstance().getSimInitAndOutState())) {
                    SpeedyLog.i(TAG, "监听到卡准备好了 重新 init");
                    startReinitialize();
                }
                break;
            case 1:
                SpeedyLog.i(TAG, "监听到拔卡操作 重置simkey--->" + GlobalMemory.getInstance().getSimInitAndOutState());
                if (SimInitTools.canRemoveInit(GlobalMemory.getInstance().getSimInitAndOutState())) {
                    SpeedyLog.i(TAG, "监听到拔卡操作 重置simkey");
                    startRemoveInitialization();
                }
                break;
            case 3:
                SpeedyLog.i(TAG, "监听到插操作");
                break;
            default:
        }
    }

    @Override
    public void onSimSwitch() {
        // A SIM switch is only logged; no reinitialization follows.
        SpeedyLog.i(TAG, "onSimSwitch()");
    }

    /**
     * pivot服务如果重启了之后重新再绑定服务
     */
    @Override
    public void onPivotServiceReady() {
        // Relinks with linkPivotService(false) unless the link state is 500001, 500005 or 0.
        SpeedyLog.i(TAG, "pivot 服务重启 尝试再次绑定,目前的绑定状态是-->" + GlobalMemory.getInstance().getLinkPivotState());
        if (GlobalMemory.getInstance().getLinkPivotState() != 500001 &&
                GlobalMemory.getInstance().getLinkPivotState() != 500005 &&
                GlobalMemory.getInstance().getLinkPivotState() != 0) {
            mSIMKeyBridge.linkPivotService(false);
        }
    }

    /**
     * 接收上传sdk日志文件的URL，下发上传sdk日志的指令
     */
    @Override
    public void uploadSdkLog(Context context, String uploadLogUrl, String requestMark) {
        // The passed context is only validated; the order is sent using appContext. uploadLogUrl
        // is not checked and may be null in the Bundle.
        StringBuilder sb = new StringBuilder("uploadSdkLog()方法 请求时异常 { ");
        boolean b = true;
        if (context == null) {
            b = false;
            sb.append("mContext : '参数不能为null' , ");
        }
        if (EmptyUtil.isEmpty(requestMark)) {
            b = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }
        if (!b) {
            sb.delete(sb.length() - 2, sb.length()).append("}");
            throw new RequestTimeException(400000, sb.toString());
        }
        SpeedyLog.i(TAG, "当前SDK类型：" + (!GlobalMemory.getInstance().isStandardSdk() ? 1 : 0));
        SIMOrderEntity order = OrderTools.createLanriTraOrder(1, 10, "手机号校验", requestMark);
        Bundle bundle = new Bundle();
        bundle.putString("uploadLogUrl", uploadLogUrl);
        order.setParams(bundle);
        LooperManager.getInstance(appContext).sendOrder(mSIMKeyBridge, order, false, callback);
    }

    @Override
    public void toHash(InputStream is, String requestMark) {
        // A null stream only logs. The size test uses available(), the byte count the stream
        // reports as readable without blocking, and oversized input throws 200005.
        try {
            if (is != null) {
                if (MemoryFileUtils.fileSizeBig100M(is.available())) {
                    throw new RequestTimeException(200005, SimState.RESULT.get(200005));
                } else {
                    checkConnectionState();
                    // The whole stream is read into a 32-character MD5 before requestMark is
                    // validated, so a missing requestMark is reported only after hashing.
                    String md5 = ByteUtils.md5HashCode32(is);
                    SpeedyLog.i(TAG, "md5HashCode32入参：" + md5);
                    StringBuilder sb = new StringBuilder("toHash()方法 请求时异常 { ");
                    boolean b = true;
                    if (EmptyUtil.isEmpty(requestMark)) {
                        b = false;
                        sb.append("requestMark : '参数不能为空或者null' , ");
                    }
                    if (!b) {
                        sb.delete(sb.length() - 2, sb.length()).append("}");
                        throw new RequestTimeException(400000, sb.toString());
                    }
                    SIMOrderEntity order = OrderTools.createOrder(1, 4, 100007, "通过Hash运算获取摘要", requestMark);
                    Bundle bundle = new Bundle();
                    bundle.putString("hashKey", md5);
                    order.setParams(bundle);
                    LooperManager.getInstance(appContext).sendOrder(mSIMKeyBridge, order, false, callback);
                }
            } else {
                SpeedyLog.i(TAG, "文件不存在，请确认文件地址");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    @Override
    public void toInstallEncryptionApp() {
        // Opens the browser download page only when the pivot app is absent.
        if (!hasEncryptionApp()) {
            AppUtils.goToBrowserDownload(appContext, "http://downloads.example/simkey_h5/download?source_id=1111");
        }
    }

    @Override
    public void toLinkService() {
        // Needs a bridge (mixed mode) and the pivot app installed. Only states 500006, 500002 and
        // 500000 trigger linkPivotService(true); the automatic paths pass false.
        if (mSIMKeyBridge != null) {
            if (hasEncryptionApp()) {
                int linkPivotState = GlobalMemory.getInstance().getLinkPivotState();
                if (500006 == linkPivotState || 500002 == linkPivotState || 500000 == linkPivotState) {
                    mSIMKeyBridge.linkPivotService(true);
                } else {
                    SpeedyLog.i(TAG, "客户端当前状态不需要toLinkService() 当前状态state : " + linkPivotState);
                }
            } else {
                SpeedyLog.i(TAG, "手机内没有检测到量子安全盾 无法进行toLinkService()");
            }
        } else {
            SpeedyLog.i(TAG, "mSIMKeyBridge 为 null 无法进行toLinkService()");
        }
    }

    @Override
    public void toRegisterClient() {
        // Same preconditions as toLinkService, but only states 500003 and 500004 lead to
        // registerPivotService.
        if (mSIMKeyBridge != null) {
            if (hasEncryptionApp()) {
                int linkPivotState = GlobalMemory.getInstance().getLinkPivotState();
                if (500003 == linkPivotState || 500004 == linkPivotState) {
                    mSIMKeyBridge.registerPivotService();
                } else {
                    SpeedyLog.i(TAG, "客户端当前状态不需要toLinkService() 当前状态state : " + linkPivotState);
                }
            } else {
                SpeedyLog.i(TAG, "手机内没有检测到量子安全盾 无法进行toRegisterClient()");
            }
        } else {
            SpeedyLog.i(TAG, "mSIMKeyBridge 为 null 无法进行toRegisterClient()");
        }
    }

    /**
     * 关闭SEService连接
     */
    @Override
    public void closeSEService() {
        // Only independent mode owns the SEService connection, so only it closes it.
        if (GlobalMemory.getInstance().isStandardSdk()) {
            SpeedyLog.i(TAG, "量盾APP版本，closeService不处理");
        } else {
            RalnelinSafSdk.closeService(false);
        }
    }

    /**
     * 通行主动检测修复使用
     */
    @Override
    public void skfDetectRepair() {
        sdkSelfTest(1);
    }

    /**
     * 单独测试SDK是否可用
     */
    public void sdkSelfTest(int from) {
        // Mixed mode always reports 0 and leaves repair to the pivot app. Independent mode checks,
        // in order: card present, SEService connected, phone supported, init state, phone number
        // and net-in token. It reports or repairs at the first failing step.
        SpeedyLog.i(TAG, "sdkSelfTest from：" + from + "--callback：" + callback);
        if (GlobalMemory.getInstance().isStandardSdk()) {
            SpeedyLog.i(TAG, "量盾APP版本，量盾APP自处理检测修复");
            if (callback != null) {
                callback.onSIMKeyRegisterStateResult(0, SimState.getToastMsg(0));
            }
        } else {
            // isSdkSelfTestIng drops overlapping self tests and is cleared at the end of the
            // independent branch.
            if (GlobalMemory.getInstance().isSdkSelfTestIng) {
                return;
            }
            GlobalMemory.getInstance().isSdkSelfTestIng = true;
            boolean hasCard = SimUtils.hasCard();
            SpeedyLog.i(TAG, "#1 卡1是否有SIM卡：" + hasCard);
            if (hasCard) {
                boolean seServiceConnect = RalnelinSafSdk.getSEServiceState() != null;
                SpeedyLog.i(TAG, "#2 SEService是否连接：" + seServiceConnect);
                if (seServiceConnect) {
                    OMAResponse omaResponse = RalnelinSafSdk.isSupportPhone();
                    // phoneSupport is true when the phone is not supported (status 103–105), which
                    // is why the log prints its negation.
                    boolean phoneSupport = omaResponse != null && (omaResponse.getStatus() == 103 || omaResponse.getStatus() == 104 || omaResponse.getStatus() == 105);
                    SpeedyLog.i(TAG, "#3 手机是否支持OMA：" + !phoneSupport);
                    if (phoneSupport) {
                        if (callback != null) {
                            callback.onSIMKeyRegisterStateResult(omaResponse.getStatus(), SimState.getToastMsg(omaResponse.getStatus()));
                        }
                    } else {
                        int isInit = GlobalMemory.getInstance().getSimInitAndOutState();
                        SpeedyLog.i(TAG, "#4 SAF是否初始化：" + isInit);
                        // States 3 and -3 are transitional and left alone. Only state 1 goes on to
                        // the phone number and token checks.
                        if (isInit == 1 || isInit == 3 || isInit == -3) {
                            if (isInit == 1) {
                                boolean hasPhoneNum = !EmptyUtil.isEmpty(GlobalMemory.getInstance().getSimPhoneNum());
                                SpeedyLog.i(TAG, "#5 卡内是否有手机号：" + hasPhoneNum);
                                if (hasPhoneNum) {
                                    Long token = GlobalMemory.getInstance().getNetInQMSServerToken(GlobalMemory.getInstance().getQuantumName());
                                    boolean linkIn = !(token == GDTokenUtils.emptyToken || token == GDTokenUtils.emptyTimeOut);
                                    SpeedyLog.i(TAG, "#6 判断是否已入网：" + linkIn);
                                    if (linkIn) {
                                        if (callback != null) {
                                            callback.onSIMKeyRegisterStateResult(0, SimState.getToastMsg(0));
                                        }
                                    } else {
                                        SpeedyLog.w(TAG, "未入网，因为" + (token == GDTokenUtils.emptyToken ? "token为空" : "token过期"));
                                        SimManager.getInstance(appContext).interceptNullQuantumTokenError(GlobalMemory.getInstance().getQuantumName());
                                    }
                                } else {
                                    SpeedyLog.i(TAG, "无手机号，通知业务app设置手机号");
                                    SimManager.getInstance(appContext).notifyAppJumpLogin();
                                }
                            } else {
                                SpeedyLog.w(TAG, "SAF未初始化其它状态，无需处理");
                            }
                        } else {
                            SpeedyLog.i(TAG, "SAF未初始化或初始化失败，需要初始化");
                            // The counter is reset before retrying, so the first retry runs as
                            // type 1 with failInitNum 1.
                            failInitNum = 0;
                            failReInit();
                        }
                    }
                } else {
                    // An unconnected SEService is rebound with false, so init is not started from
                    // here.
                    bindSEService(false);
                }
            } else {
                GlobalMemory.getInstance().setSimInitAndOutState(0);
                if (callback != null) {
                    callback.onSIMKeyRegisterStateResult(200025, SimState.getToastMsg(200025));
                }
            }
            GlobalMemory.getInstance().isSdkSelfTestIng = false;
        }
    }

    @Override
    public void getCurrQuantumState(String requestMark) {
        // Unlike most requests, checkConnectionState is not called and no Bundle is attached.
        StringBuilder sb = new StringBuilder("getCurrSdkType()方法 请求时异常 { ");
        boolean b = true;
        if (EmptyUtil.isEmpty(requestMark)) {
            b = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }
        if (!b) {
            sb.delete(sb.length() - 2, sb.length()).append("}");
            throw new RequestTimeException(400000, sb.toString());
        }
        SIMOrderEntity order = OrderTools.createOrder(1, 9, 100007, "获取当前量子能力状态", requestMark);
        LooperManager.getInstance(appContext).sendOrder(mSIMKeyBridge, order, false, callback);
    }

    @Override
    public void getEnterpriseOrganization(String requestMark) {
        // requestMark is passed to the order without validation here.
        SpeedyLog.i(TAG, "getEnterpriseOrganization()");
        checkConnectionState();
        SIMOrderEntity order = OrderTools.createOrder(1, 3, 100007, "获取企业通讯录", requestMark);
        LooperManager.getInstance(appContext).sendOrder(mSIMKeyBridge, order, false, callback);
    }

    /**
     * 返回SIMKeyBridge
     */
    @Override
    public SIMKeyBridge getMSIMKeyBridge() {
        return mSIMKeyBridge;
    }

    /**
     * 启动公共登录页面设置手机号
     */
    @Override
    public void jumpPublicLoginPage(Activity mContext, String phoneNum, String setPhoneNumPageColor, String requestMark) {
        // Validation runs in both modes, but the login page opens only in independent mode. The
        // requestMark is saved in GlobalMemory before the activity starts.
        StringBuilder sb = new StringBuilder("getCurrSdkType()方法 请求时异常 { ");
        boolean b = true;
        if (!RequiredParamsUtils.toCheckPhoneNum(phoneNum)) {
            b = false;
            sb.append("phoneNum : '参数不合法' , ");
        }
        if (EmptyUtil.isEmpty(setPhoneNumPageColor)) {
            b = false;
            sb.append("setPhoneNumPageColor : '参数不能为空或者null' , ");
        }
        if (EmptyUtil.isEmpty(requestMark)) {
            b = false;
            sb.append("requestMark : '参数不能为空或者null' , ");
        }
        if (!b) {
            sb.delete(sb.length() - 2, sb.length()).append("}");
            throw new RequestTimeException(400000, sb.toString());
        }
        if (!GlobalMemory.getInstance().isStandardSdk()) {
            GlobalMemory.getInstance().setRequestMarkOfSetPhoneNum(requestMark);
            Intent intent = new Intent(mContext, PublicLoginAct.class);
            intent.putExtra("phoneNum", phoneNum);
            intent.putExtra("setPhoneNumPageColor", setPhoneNumPageColor);
            mContext.startActivity(intent);
        } else {
            SpeedyLog.i(TAG, "量盾版本SDK，jumpPublicLoginPage不做处理");
        }
    }

    /**
     * 启动pivot的VPN页面和联网账号页面，接收对应的返回值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results without data, or with no callback set, are dropped. 3512 comes from
        // toJumpLoginVPN and passes a default code of -1 when the extra is missing; 3513 carries
        // the authorized login code and message as strings.
        SpeedyLog.i(TAG, "onActivityResult requestCode-->" + requestCode + "--resultCode-->" + resultCode + "--data-->" + data + "--callback-->" + callback);
        if (data != null && callback != null) {
            if (requestCode == 3512) {
                int code = data.getIntExtra("vpnReturnParam1", -1);
                String datas = data.getStringExtra("vpnReturnParam2");
                callback.onVPNLoginResult(code, datas);
            } else if (requestCode == 3513) {
                String code = data.getStringExtra("authorizedLoginReturnParam1");
                String msg = data.getStringExtra("authorizedLoginReturnParam2");
                SpeedyLog.i(TAG, "code：" + code + "   msg：" + msg);
                callback.onAuthorizedLoginResult(code, msg);
            }
        }
    }

}
