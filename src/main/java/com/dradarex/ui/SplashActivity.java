/*
 * Drives app startup from launch to either the main screen or a timed exit: it shows the version
 * name, makes sure runtime permissions are granted, waits for the database-encrypted flag,
 * initialises the PNAS SDK, then runs a version check and a SIP registration. Registration is
 * tried first with the device serial number and falls back to an account-and-realm login, with
 * results arriving as EventBus events handled on the main thread. SplashHandler turns delayed
 * messages into retries, teardown and the QR-code display. The flags sipStarted, versionChecked,
 * isSnLogin and importPreVersionAccount are shared between the lifecycle callbacks, the event
 * handlers and the version-check callback, and together decide which step runs next.
 */
package com.dradarex.ui;

import app.call.CallManager2;
import app.call.NotificationManager2;
import app.config.DeviceFeatureFlags;
import app.config.VersionChecker;
import app.settings.GreenDaoDatabaseUtil;
import app.settings.HardwareCheck;
import app.settings.ManageUtil;
import app.settings.PreferencesData;
import app.settings.UserData;
import app.ui.dialog.CustomDialog;
import app.util.PnasConfigurator;
import app.util.SerialNumberUtil;
import app.util.ServerConfig;
import app.util2.LogUtil2;
import app.util2.AppStateHolder;
import app.util2.DeviceCompat;
import app.util2.NaturalSortKey;
import app.util2.StringUtil2;
import app.util2.ToastUtils2;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioProfileState;
import com.syvivel.pnas.agent.PnasErrorCode;
import com.syvivel.pnas.dms.DmsManager;
import com.syvivel.pnas.message.tlv.msg.help.IpAddressHelp;
import com.syvivel.pnaslibraryapi.PnasCallUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasNetworkUtil;
import com.syvivel.pnaslibraryapi.PnasSDK;
import com.syvivel.pnaslibraryapi.PnasUserUtil;
import com.syvivel.pnaslibraryapi.callback.RegistrationStateChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.StackStartSuccessCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.UVCCameraConnectCallbackEvent;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends Activity {

    private static final String TAG = "SplashActivity";
    /**
     * Every one of these must be granted before startSip runs on API 23 and later; the same full
     * set is checked again after the user returns from the settings screen.
     */
    public static final String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Filled only by buildAccountInfo: serverIpInfo and backupServerInfo hold primary and backup
     * server addresses, built as "host:port" when taken from ServerConfig. encodedAccount holds
     * the realm in the account-login path.
     */
    public static class AccountInfo {
        public String serverIpInfo;
        public String backupServerInfo;
        public String accountName;
        public String password;
        public String encodedAccount;
    }

    /**
     * Created in onCreate only when this activity is the task root, and released either in
     * onDestroy or as soon as a version check settles.
     */
    public VersionChecker updateChecker;
    /**
     * Once true, registerBySn and registerWithDomain skip the version request and log in directly.
     */
    public boolean versionChecked;
    /**
     * Set when the version check reports result 6, so that the next onResume restarts
     * registration.
     */
    public boolean needShowInstall;
    /**
     * Loaded from the "pre_version_account_import" preference; it relaxes the realm checks in
     * registerWithDomain and is cleared after the first successful registration.
     */
    public boolean importPreVersionAccount;
    /**
     * Marks the early-finish path in onCreate so that onDestroy skips cancelling timers that were
     * never started.
     */
    public boolean notTaskRoot = false;
    /**
     * Records which login path ran last; it selects which timeout message to cancel when
     * registration fails, which path onResume retries, and it is passed to saveAccountInfo.
     */
    public boolean isSnLogin = true;

    /**
     * Nulled in onDestroy, which is why most helpers check it before posting or removing messages.
     */
    public SplashHandler handler = new SplashHandler(this);

    /**
     * Message codes: 0 is the SN-login timeout, 1 the account-login timeout, 2 teardown and
     * process exit, 3 showing the QR code, and 4 the version-check timeout. The weak reference
     * lets a finished activity be collected; a message that arrives after that is ignored.
     */
    public static class SplashHandler extends Handler {
        /**
         * The counters start at 1 and are never reset, so each kind of timeout gets two retries.
         * With count 1 the first timeout retries and the count becomes 2. The second timeout
         * retries and the count becomes 3. The third timeout shows the toast and schedules an
         * exit.
         */
        public int snLoginTimeoutCount = 1;
        public int domainLoginTimeoutCount = 1;
        public int versionTimeoutCount = 1;
        public WeakReference<SplashActivity> activityRef;

        public SplashHandler(SplashActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            SplashActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 0:
                        LogUtil2.debug(TAG, "SN login timeout" + snLoginTimeoutCount);
                        if (snLoginTimeoutCount >= 3) {
                            ToastUtils2.showShortResToast(activity, R.string.login_timeout);
                            activity.scheduleExit();
                        } else {
                            // With versionChecked true, registerBySn logs in again and re-arms the
                            // 10 second timer; otherwise it repeats the version request.
                            activity.registerBySn();
                            snLoginTimeoutCount++;
                        }
                        break;
                    case 1:
                        LogUtil2.debug(TAG, "domain login_timeout" + domainLoginTimeoutCount);
                        if (domainLoginTimeoutCount >= 3) {
                            ToastUtils2.showShortResToast(activity, R.string.login_timeout);
                            activity.scheduleExit();
                        } else {
                            activity.registerWithDomain();
                            domainLoginTimeoutCount++;
                        }
                        break;
                    case 2:
                        LogUtil2.debug(TAG, " SplashActivity quitAndDestroy");
                        // The pending account-login timeout is dropped first so it cannot start
                        // another login during teardown. The app then releases notifications and
                        // calls, shuts down the SDK and finishes before System.exit ends the
                        // process.
                        removeMessages(1);
                        NotificationManager2.getInstance().release();
                        CallManager2.getInstance().destroy();
                        PnasUserUtil.getInstance().quitAndDestroy();
                        activity.finish();
                        System.exit(0);
                        break;
                    case 3:
                        // Only scheduleExit posts this message, and only in a Chinese locale, so
                        // the QR code stays visible for the 10 seconds before the exit message
                        // fires.
                        ImageView imgQRCode = activity.findViewById(R.id.img_qrcode);
                        imgQRCode.setVisibility(View.VISIBLE);
                        break;
                    case 4:
                        LogUtil2.debug(TAG, "version check timeout" + versionTimeoutCount);
                        if (versionTimeoutCount >= 3) {
                            ToastUtils2.showShortResToast(activity, R.string.login_timeout);
                            activity.scheduleExit();
                        } else {
                            // versionChecked is still false here, so registerBySn sends the
                            // version request again instead of logging in.
                            activity.registerBySn();
                            versionTimeoutCount++;
                        }
                        break;

                    default:
                        break;
                }
            }
        }
    }

    /**
     * Set on the first startSip call, even when that call stops early to wait for encryption. The
     * event handlers ignore SDK events until it is set, and the encryption event resumes startup
     * only if it is set.
     */
    public boolean sipStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the early finish below, so the unconditional unregister in
        // onDestroy always has a matching register.
        EventBus.getDefault().register(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View view;
        // The Chinese and English layouts are chosen with the same locale test that scheduleExit
        // uses to decide whether to show the QR code.
        if (isChineseLocale(this)) {
            view = View.inflate(SplashActivity.this, R.layout.activity_splash_cn, null);
        } else {
            view = View.inflate(SplashActivity.this, R.layout.activity_splash_en, null);
        }
        setContentView(view);
        TextView tvVersion = findViewById(R.id.version_name);
        tvVersion.setVisibility(View.VISIBLE);
        PackageInfo pi = ManageUtil.getPackageInfo2(this);
        if (pi != null) {
            tvVersion.setText(pi.versionName);
        }
        // When other activities already sit below this one in the task, it closes at once and none
        // of the startup steps run.
        if (!isTaskRoot()) {
            notTaskRoot = true;
            finish();
            return;
        }

        updateChecker = new VersionChecker(this);

        // Runs before any login so that buildAccountInfo reads the migrated server address.
        applyPresetServer();
        importPreVersionAccount = PreferencesData.getInstance().
                getBooleanWithDefault("pre_version_account_import", false);
        // Below API 23 permissions are granted at install time, so SIP starts directly. Request
        // code 1000 is matched in onRequestPermissionsResult.
        if (DeviceCompat.isSdkAtLeast(Build.VERSION_CODES.M)) {
            if (HardwareCheck.hasPermissions(this, Arrays.asList(REQUIRED_PERMISSIONS))) {
                startSip();

            } else {
                requestPermissions(REQUIRED_PERMISSIONS, 1000);
            }
        } else {
            startSip();
        }
    }

    /**
     * A one-shot migration of a server address stored by an earlier build. Only values that
     * IpAddressHelp accepts as IPv4 are used, split into address and port. The preference is
     * cleared only when writeIpPort succeeds, so a failed write is retried on the next launch.
     */
    public final void applyPresetServer() {
        String presetServer = PreferencesData.getInstance().
                getStringWithDefault("pre_version_preset_server", "");
        if (TextUtils.isEmpty(presetServer)) {
            return;
        }
        LogUtil2.debug(TAG, "find pre-version preset server:" + presetServer);
        if (!IpAddressHelp.isIPv4Address(presetServer)) {
            return;
        }
        String serverIp = IpAddressHelp.getIpAddress(presetServer);
        String serverPort = IpAddressHelp.getPort(presetServer);
        if (ServerConfig.getInstance().writeIpPort(serverIp, serverPort)) {
            PreferencesData.getInstance().setString("pre_version_preset_server", "");
            LogUtil2.debug(TAG, "reset server ip "+serverIp+" port: "+ serverPort);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        // The loop stops at the first denied permission, so at most one dialog appears and
        // startSip runs only when nothing was denied. Empty result arrays leave allPermissionGrant
        // true.
        if (requestCode == 1000) {
            boolean allPermissionGrant = true;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allPermissionGrant = false;
                    new AlertDialog.Builder(this)
                            .setTitle(R.string.permi_not_all_grant_title)
                            .setMessage(R.string.permi_not_all_grant)
                            .setPositiveButton(R.string.hide_open, (dialog, which) -> {
                                // 跳到系统设置的权限页面
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                final Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 123);
                            })
                            .setNegativeButton(R.string.cancel, (dialog, which) -> {
                                scheduleExit();
                            })
                            .setCancelable(false)
                            .show();
                    break;
                }
            }

            if (allPermissionGrant) {
                startSip();
            }
        }

    }

    @Override
    @SuppressLint("NewApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After returning from settings, any permission still missing ends the app; otherwise
        // startup continues exactly as if the request had been granted.
        if (requestCode == 123 && DeviceCompat.isSdkAtLeast(Build.VERSION_CODES.M)) {
            if (!HardwareCheck.hasPermissions(this, Arrays.asList(REQUIRED_PERMISSIONS))) {
                scheduleExit();
            } else {
                startSip();
            }
        }
    }
    // 数据库文件加密完成后，继续往下走
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDBEncryptFinishEvent(GreenDaoDatabaseUtil.DbEncryptedEvent event) {
        LogUtil2.debug(TAG, "onDBEncryptFinishEvent ");
        if (sipStarted) {
            startSip();
        }
    }

    /**
     * sipStarted is set before the encryption check so that onDBEncryptFinishEvent can call this
     * method again. Until GreenDaoDatabaseUtil.dbEncrypted is true, neither the configurator nor
     * the SDK is touched.
     */
    public final void startSip() {
        LogUtil2.debug(TAG, "startSipService " + GreenDaoDatabaseUtil.dbEncrypted);
        sipStarted = true;
        if (!GreenDaoDatabaseUtil.dbEncrypted) {
            return;
        }
        PnasConfigurator.getInstance().configure();

        PnasSDK.getInstance().init(this);

        PnasConfigurator.getInstance().init(this);
    }

    /**
     * 在 Activity 销毁时调用进行资源释放
     */
    @Override
    public void onDestroy() {
        // Timers are cancelled before handler is nulled; after that, the null checks in the
        // helpers make any late callbacks skip all message handling.
        if (updateChecker != null) {
            updateChecker.release();
        }

        EventBus.getDefault().unregister(this);
        if (!notTaskRoot) {
            cancelLoginTimeouts();
            cancelVersionTimeout();
            cancelExitTimer();
        }

        super.onDestroy();
        handler = null;
        System.gc();
    }

    /**
     * 注册状态监听
     *
     * @param event 注册状态信息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRegistrationStateChanged(RegistrationStateChangedCallbackEvent event) {
        if (!sipStarted) {
            return;
        }
        ZenlavioProfileState profileState = event.getProfileState();
        if (profileState == null) {
            return;
        }
        // On success, an imported account's stored domain is written as the realm once, and the
        // import preference is cleared only if that write succeeds. Cached user data is then reset
        // and the account is saved for the login mode that succeeded.
        if (profileState.isReadyForCall()) {
            if (importPreVersionAccount) {
                importPreVersionAccount = false;
                // 兼容老版本领域
                String domain = PreferencesData.getInstance().getUserDomainBare();
                if (ServerConfig.getInstance().writeRealm(domain)) {
                    PreferencesData.getInstance().setBoolean("pre_version_account_import", false);
                }
            }
            UserData.clear();
            ServerConfig.getInstance().saveAccountInfo(isSnLogin);
            goToMain();
        } else {
            // Cause 32767 is ignored, so any pending timeout stays armed and decides what happens
            // next.
            if (profileState.getUnregCause() == 32767) {
                return;
            }

            // An account-login failure cancels its own timeout, shows the mapped error text unless
            // the cause is -1, and exits.
            if (!isSnLogin) {
                if (handler != null) {
                    handler.removeMessages(1);
                }

                if (profileState.getUnregCause() != -1) {
                    ToastUtils2.showShortResToast(SplashActivity.this, PnasErrorCode.transferErrorCode(profileState.getUnregCause()));
                }
                scheduleExit();
            } else {
                // A serial-number failure cancels the SN timeout; cause 11 falls back to account
                // login, and any other cause shows its text (except -1) and exits.
                if (handler != null) {
                    handler.removeMessages(0);
                }

                if (profileState.getUnregCause() == 11) {
                    registerWithDomain();
                } else {
                    if (profileState.getUnregCause() != -1) {
                        ToastUtils2.showShortResToast(SplashActivity.this, PnasErrorCode.transferErrorCode(profileState.getUnregCause()));
                    }
                    scheduleExit();
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStackStartSuccess(StackStartSuccessCallbackEvent event) {
        if (!sipStarted) {
            return;
        }
        // A successful start first syncs video-only mode with UVC camera presence on models
        // flagged valid. Error code 1 shows a camera-failure dialog and registers only after OK,
        // code 2 goes straight to the main screen, and any other code registers by serial number.
        // A failed start exits.
        if (event.getIsSuccess() == 1) {
            if (DeviceFeatureFlags.modelValid) {
                if (PnasCallUtil.getInstance().getUVCExistedState()) {
                    DeviceFeatureFlags.supportsCore = true;
                    PnasConfigUtil.getInstance().setUseVideoCallOnly(true);
                } else {
                    DeviceFeatureFlags.supportsCore = false;
                    PnasConfigUtil.getInstance().setUseVideoCallOnly(false);
                }
            }
            if (event.getErrorCode() == 1) {
                CustomDialog.CustomDialogBuilder dialogBuilder = new CustomDialog.CustomDialogBuilder(this);
                dialogBuilder.setMessage(R.string.init_camera_fail);
                dialogBuilder.setPositiveButton(R.string.ok, (arg0, arg1) -> {
                    registerBySn();
                });
                dialogBuilder.createAndShow(false);
            } else if (event.getErrorCode() == 2) {
                goToMain();
            } else {
                registerBySn();
            }
        } else {
            scheduleExit();
        }
    }

    /**
     * 获取配置信息
     *
     * @return AccountInfo 账户信息
     */
    public final AccountInfo buildAccountInfo(boolean isSNLogin) {
        LogUtil2.debug(TAG, "getInfo");
        String accountId;
        String realm;
        String domain1;
        String domain2;
        AccountInfo accountInfo = new AccountInfo();
        String ip1 = ServerConfig.getInstance().getIp();
        String port1 = ServerConfig.getInstance().getPort();
        domain1 = ServerConfig.getInstance().getDomain1();
        domain2 = ServerConfig.getInstance().getDomain2();
        String ip2 = ServerConfig.getInstance().getIp2();
        String port2 = ServerConfig.getInstance().getPort2();
        String sn = ServerConfig.getInstance().getId();
        boolean isFileErr;
        // The config counts as unusable when SN mode has neither an IP nor a first domain, or when
        // account mode has no ID.
        if (isSNLogin) {
            isFileErr = TextUtils.isEmpty(ip1) && TextUtils.isEmpty(domain1);
        } else {
            isFileErr = TextUtils.isEmpty(sn);
        }
        // In that case the stored DMS addresses are used instead, replaced by the stored real
        // domains when domain-first DMS config is on. Account mode also reads its name and
        // password from preferences and extracts the realm from the name.
        if (isFileErr) {
            LogUtil2.error(TAG, "getInfo, configFile is err");
            accountInfo.serverIpInfo = PreferencesData.getInstance().getString("RedundancySystemMasterDms");
            accountInfo.backupServerInfo = PreferencesData.getInstance().getString("RedundancySystemSlaveDms");
            String domain1Info = PreferencesData.getInstance().getString("real_domain");
            String domain2Info = PreferencesData.getInstance().getString("real_domain_other");
            if(PnasConfigUtil.getInstance().isDomainFirst() && PnasConfigUtil.getInstance().getUseDMSConfig()) {
                if (!TextUtils.isEmpty(domain1Info) || DmsManager.isDomain(domain2Info)) {
                    accountInfo.serverIpInfo = domain1Info;
                    accountInfo.backupServerInfo = domain2Info;
                }
            }

            if (!isSNLogin) {
                accountInfo.accountName = PreferencesData.getInstance().getString("shared_pref_valure_account_name");
                accountInfo.password = PreferencesData.getInstance().getString("shared_pref_valure_password");
                accountInfo.encodedAccount = StringUtil2.extractRealm(accountInfo.accountName);
            }
        } else {
            if (!TextUtils.isEmpty(ip1) && !TextUtils.isEmpty(port1)) {
                accountInfo.serverIpInfo = ip1 + ":" + port1;
            }
            if (!TextUtils.isEmpty(ip2) && !TextUtils.isEmpty(port2)) {
                accountInfo.backupServerInfo = ip2 + ":" + port2;
            }
            if(PnasConfigUtil.getInstance().isDomainFirst() && PnasConfigUtil.getInstance().getUseDMSConfig()) {
                if (DmsManager.isDomain(domain1) || DmsManager.isDomain(domain2)) {
                    // ip1 is replaced by the domain so that the IPv4-or-domain check below accepts
                    // a domain-only config.
                    ip1 = domain1;
                    accountInfo.serverIpInfo = domain1 + ":" + port1;
                    accountInfo.backupServerInfo = domain2 + ":" + port2;
                }
            }

            if (!isSNLogin) {
                // With an empty realm and an imported account, the stored prefix is put in front
                // of the ID. Otherwise the suffix built from the realm is appended. For example,
                // ID "1001" with a non-empty realm becomes "1001" plus toRealmSuffix(realm).
                accountId = sn;
                realm = ServerConfig.getInstance().getRealm();
                if (TextUtils.isEmpty(realm) && importPreVersionAccount) {
                    // 兼容使用老版本SIP账号为工号登陆
                    String belongHome = PreferencesData.getInstance().
                            getStringWithDefault("pre_version_account_zhike", "");
                    if (!TextUtils.isEmpty(belongHome)) {
                        accountId = belongHome + accountId;
                    }
                } else {
                    accountId = accountId + StringUtil2.toRealmSuffix(realm);
                }
                accountInfo.accountName = accountId;
                accountInfo.password = ServerConfig.getInstance().getPassword();
                accountInfo.encodedAccount = realm;
                // The ID itself must be all digits, whatever prefix or suffix was added.
                if (!NaturalSortKey.isDigits(sn)) {
                    // 工号登陆用户名
                    ToastUtils2.showShortToast(SplashActivity.this, getResources().getString(R.string.invalid_username_or_sn));
                    return null;
                }
            }
            if (!NaturalSortKey.isIpv4Address(ip1) && !DmsManager.isDomain(ip1)) {
                ToastUtils2.showShortToast(SplashActivity.this, getResources().getString(R.string.invalid_server_ip));
                return null;
            } else if (TextUtils.isEmpty(port1)) {
                ToastUtils2.showShortToast(SplashActivity.this, getResources().getString(R.string.port_null));
                return null;
            }
        }

        // This is the only address check that applies to the unusable-config path.
        if (TextUtils.isEmpty(accountInfo.serverIpInfo)) {
            ToastUtils2.showShortToast(SplashActivity.this, getResources().getString(R.string.server_ip_null));
            return null;
        }
        return accountInfo;
    }

    /**
     * Selects the serial-number source from DeviceFeatureFlags, then checks the config and the
     * network. On the first pass it asks VersionChecker about the serial number, and the callback
     * calls back into this method. Once versionChecked is set, it logs in by serial number and
     * arms the 10 second timeout (message 0). An empty serial number, or the literal "unknown",
     * falls through to account login.
     */
    public final void registerBySn() {
        isSnLogin = true;
        String sn;
        if (!DeviceFeatureFlags.useDeviceSn) {
            sn = SerialNumberUtil.getSerialNumber();
        } else {
            sn = PnasUserUtil.getInstance().getDeviceSnNumber();
        }
        LogUtil2.debug(TAG, "registSN " + sn);

        AccountInfo accountInfo = buildAccountInfo(true);
        if (accountInfo == null) {
            scheduleExit();
            return;
        }

        if (!PnasNetworkUtil.getInstance().isValidConnectionForIncoming()) {
            ToastUtils2.showShortResToast(SplashActivity.this, R.string.network_unavailable);
            scheduleExit();
            return;
        }

        if (!TextUtils.isEmpty(sn) && !TextUtils.equals(sn, "unknown")) {
            if (!versionChecked) {
                updateChecker.checkVersionBySn(accountInfo.serverIpInfo, accountInfo.backupServerInfo, sn, new VersionCheckCallback());
            } else {
                PnasUserUtil.getInstance().loginUsingSN(sn, accountInfo.serverIpInfo, accountInfo.backupServerInfo);
                startRegistrationTimeout(true);
            }
        } else {
            registerWithDomain();
        }
    }

    /**
     * Requires both account name and password. The realm must be non-empty and free of '@' unless
     * an imported account is being migrated. Otherwise it follows the same
     * version-check-then-login order as registerBySn, arming timeout message 1.
     */
    public final void registerWithDomain() {
        LogUtil2.debug(TAG, "registWithDomain");
        isSnLogin = false;
        AccountInfo accountInfo = buildAccountInfo(false);
        if (accountInfo == null) {
            scheduleExit();
            return;
        }

        if (TextUtils.isEmpty(accountInfo.accountName)
                || TextUtils.isEmpty(accountInfo.password)) {
            ToastUtils2.showShortToast(this, getResources().getString(R.string.account_info_not_empty));
            scheduleExit();
            return;
        }

        if (TextUtils.isEmpty(accountInfo.encodedAccount) && !importPreVersionAccount) {
            ToastUtils2.showShortResToast(SplashActivity.this, R.string.domain_not_empty);
            scheduleExit();
            return;
        } else if (!TextUtils.isEmpty(accountInfo.encodedAccount) && accountInfo.encodedAccount.contains("@") && !importPreVersionAccount) {
            ToastUtils2.showShortResToast(SplashActivity.this, R.string.invalid_domain);
            scheduleExit();
            return;
        }

        if (!PnasNetworkUtil.getInstance().isValidConnectionForIncoming()) {
            ToastUtils2.showShortResToast(SplashActivity.this, R.string.network_unavailable);
            scheduleExit();
            return;
        }

        if (!versionChecked) {
            updateChecker.checkVersionByUdn(accountInfo.serverIpInfo, accountInfo.backupServerInfo,
                    accountInfo.accountName, new VersionCheckCallback());
        } else {
            PnasUserUtil.getInstance().login(accountInfo.accountName, accountInfo.password,
                    accountInfo.serverIpInfo, accountInfo.backupServerInfo);
            startRegistrationTimeout(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Result 6 leaves versionChecked false for a forced update, so the restart asks for the
        // version again; for an optional update it goes straight to login.
        if (needShowInstall) {
            needShowInstall = false;
            LogUtil2.debug(TAG, "showInstall");

            if (isSnLogin) {
                registerBySn();
            } else {
                registerWithDomain();
            }
        }
    }

    public final void goToMain() {
        // Cancelling the login and exit timers first keeps a late handler message from restarting
        // login or killing the process after the move to MainActivity.
        AppStateHolder.getInstance().setRegistered(true);

        cancelLoginTimeouts();
        cancelExitTimer();
        Intent mIntent = new Intent(SplashActivity.this, MainActivity.class);
        mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(mIntent);
        finish();
    }

    /**
     * Cancelling first keeps at most one login timeout pending, so retries from SplashHandler do
     * not stack up.
     */
    public final void startRegistrationTimeout(boolean isSN) {
        // 删除之前所有请求
        cancelLoginTimeouts();

        if (handler != null) {
            if (isSN) {
                handler.sendMessageDelayed(handler.obtainMessage(0), 10 * 1000);
            } else {
                handler.sendMessageDelayed(handler.obtainMessage(1), 10 * 1000);
            }
        }
    }

    public final void cancelLoginTimeouts() {
        if (handler != null) {
            handler.removeMessages(0);
            handler.removeMessages(1);
        }
    }

    /**
     * Armed only on version-check results that wait; the retry goes through SplashHandler case 4.
     */
    public final void startVersionTimeout() {
        cancelVersionTimeout();
        if (handler != null) {
            handler.sendMessageDelayed(handler.obtainMessage(4), 10 * 1000);
        }
    }

    public final void cancelVersionTimeout() {
        if (handler != null) {
            handler.removeMessages(4);
        }
    }

    /**
     * Uses handler without a null check. In a Chinese locale it shows the QR code at once and
     * tears down after 10 seconds; otherwise it tears down after 3 seconds. Repeated calls queue
     * several exit messages, and cancelExitTimer removes them all.
     */
    public final void scheduleExit() {
        if (isChineseLocale(this)) {
            handler.sendEmptyMessage(3);
            handler.sendMessageDelayed(handler.obtainMessage(2), 10 * 1000);
        } else {
            handler.sendMessageDelayed(handler.obtainMessage(2), 3000);
        }
    }

    public final void cancelExitTimer() {
        if (handler != null) {
            handler.removeMessages(2);
        }
    }

    /**
     * 是否是中文环境
     *
     * @param context context
     * @return true:是中文环境
     */
    public boolean isChineseLocale(Context context) {
        // Only the language code of the current resource configuration is examined.
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();

        if (language.endsWith("zh")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * VersionChecker results are moved to the UI thread before they touch the activity's flags or
     * handler.
     */
    public class VersionCheckCallback implements VersionChecker.UpdateListener {
        @Override
        public void onDownloadResult(final int result, final boolean isForceUpdate) {
            runOnUiThread(() -> handleResult(result, isForceUpdate));
        }

        private void handleResult(int result, boolean isForceUpdate) {
            LogUtil2.debug(TAG, "onDownloadResult:" + result);
            // -1 waits for the version timeout to retry. Results 0, 1 and 2 mark the check as done
            // and proceed to login through registerBySn.
            if (result == -1) {
                LogUtil2.debug(TAG, "onVersionResult " + updateChecker.getErrorMessage());
                startVersionTimeout();
            } else if (result == 0
                    || result == 1
                    || result == 2) {
                versionChecked = true;
                registerBySn();
            } else if (result == 3
                    || result == 5
                    || result == 4) {
                // For 3 and 4, an optional update proceeds to login and a forced one waits for the
                // timeout retry. Result 5 always leaves the check undone and calls registerBySn,
                // which sends the version request again.
                versionChecked = !isForceUpdate;
                LogUtil2.debug(TAG, "onVersionResult " + updateChecker.getErrorMessage());

                if (result == 5) {
                    versionChecked = false;
                    registerBySn();
                } else {
                    if (versionChecked) {
                        registerBySn();
                    } else {
                        startVersionTimeout();
                    }
                }
            } else if (result == 6) {
                // Nothing runs now; onResume picks up the flag.
                needShowInstall = true;
                versionChecked = !isForceUpdate;
            } else {
                // 默认注册登录
                versionChecked = !isForceUpdate;
                registerBySn();
            }

            //通用无需更新及更新完成
            if (versionChecked && updateChecker != null) {
                updateChecker.release();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUVCCameraConnectStateCallBack(UVCCameraConnectCallbackEvent event) {
        // Keeps the same video-only setting that onStackStartSuccess applies, updating it whenever
        // the camera connects or disconnects on models flagged valid.
        if (!DeviceFeatureFlags.modelValid) {
            return;
        }
        DeviceFeatureFlags.supportsCore = event.isConnect();
        PnasConfigUtil.getInstance().setUseVideoCallOnly(event.isConnect());
    }
}
