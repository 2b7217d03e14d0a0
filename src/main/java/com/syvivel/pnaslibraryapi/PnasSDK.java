/*
 * Binds the app to a background service over AIDL, keeps the binder, and turns each callback from
 * that service into an EventBus event, sometimes updating helper singletons first. init() prepares
 * the helper utilities and calls bindService(), which starts the service and binds it.
 * onServiceConnected stores the binder, marks the SDK initialised and registers the receiver's
 * listener and a location source. After that, callbacks arrive on ZenlavioStateReceiver. The
 * destroy flag is shared by these paths: destroy() and setDestroy(true) stop reconnects and lazy
 * re-initialisation. Unexpected disconnects schedule a rebind on the main looper, with a delay
 * that grows per failure.
 */
package com.syvivel.pnaslibraryapi;

import app.contact.DbBusiness;
import app.util2.LogUtil2;
import app.remotelog.RemoteLogResponder;
import app.settings.PreferencesData;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.syvivel.api.IZenlavioService;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.api.ZenlavioLocationSource;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.api.ZenlavioOrganize;
import com.syvivel.api.ZenlavioProfile;
import com.syvivel.api.ZenlavioProfileState;
import com.syvivel.api.ZenlavioStateListener;
import com.syvivel.pnaslibraryapi.callback.BitrateReportedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.CallStateChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.ContactChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.DynGroupCreateOrUpdateCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.FavoriteContactChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.FloorStateChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.GroupAffiliactionNotifyResultCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.GroupsChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.HardPttKeyStatusChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.IncommingMessageCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.ListenCallStateChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.LogUploadSettingCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.MeetingChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.MessageOverflowCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.OprResponseEvent;
import com.syvivel.pnaslibraryapi.callback.ProgressCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.RegistrationStateChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.SendMessageResultCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.ServiceDisconnectedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.SideKeyOperateCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.SilentModeChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.SimChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.StackStartSuccessCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.StandbyGroupInfoChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.StunStatusChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.TransparentDataChangeCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.UVCCameraConnectCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.UeChangePasswordCallBackEvent;
import com.syvivel.pnaslibraryapi.callback.UserConfigChangedCallbackEvent;
import com.syvivel.pnaslibraryapi.callback.VideoWindowSizeChangedCallbackEvent;
import com.syvivel.service.ZenlavioService;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Process-wide singleton; every caller shares the one binder, connection and receiver held here.
 */
public class PnasSDK {
    /**
     * Log tag passed to every LogUtil2 call in this file; its suffix matches the string
     * getSdkVersion returns.
     */
    public static final String THIS_FILE = "SDK_PnasSDK_3.1.02";
    /**
     * @description service 的 binder，用于跨进程的 aidl 调用。
     */
    private IZenlavioService service;
    /**
     * One receiver for the life of the singleton, so each reconnect registers the same
     * listenerCallback on the new binder.
     */
    private final ZenlavioStateReceiver mZenlavioStateReceiver = new ZenlavioStateReceiver();

    /**
     * @描述 PnasSDK的实现了单例设计模式
     */
    private volatile static PnasSDK instance = null;

    /**
     * Double-checked locking: the unsynchronised first check keeps later calls cheap, and the
     * volatile field stops another thread from seeing a half-built instance.
     */
    public static PnasSDK getInstance() {
        if (instance == null) {
            synchronized (PnasSDK.class) {
                if (instance == null) {
                    instance = new PnasSDK();
                }
            }
        }
        return instance;
    }

    /**
     * Volatile because destroy() may run on any thread, while the connection callbacks and the
     * retry handler read it on the main thread.
     */
    private volatile boolean destroy = false;

    /**
     * Unexpected disconnects since the last init(); only init() resets it, and it scales the
     * reconnect delay.
     */
    private int serviceExceptionCount = 0;

    /**
     * Clears the "CrashNeedRelogin" preference each time the singleton is built; autoParm() and a
     * ready registration state set it back to true.
     */
    private PnasSDK() {
        PreferencesData.getInstance().setBoolean("CrashNeedRelogin", false);
    }

    public void initApplication() {

    }

    /**
     * Sets the same "CrashNeedRelogin" preference that the constructor clears.
     */
    public void autoParm() {
        PreferencesData.getInstance().setBoolean("CrashNeedRelogin", true);
    }

    /**
     * Set true in onServiceConnected and false only in destroy(); a disconnect leaves it true, so
     * serviceConnected() is the check that follows the live binder.
     */
    private boolean isInit = false;

    public boolean isInit() {
        return isInit;
    }

    /**
     * @param context: 未使用，内部统一使用 application 的 context。
     * @return:void
     */
    public void init(Context context) {
        LogUtil2.info(THIS_FILE, "init");
        // Clears a previous destroy() so bindService() and later getService() calls are no longer
        // blocked, and restarts the reconnect backoff from zero.
        destroy = false;
        serviceExceptionCount = 0;
        // Helpers are initialised before binding, so they are set up before the service can
        // deliver any callback.
        PnasGisUtil.getInstance().init();
        PnasLogcatUtil.getInstance().initLogcat();
        DbBusiness.getInstance().setContext(PnasApplicationUtil.getInstance().getApplication());
        PnasConversationUtil.getInstance().init();
        PnasMessageUtil.getInstance().init();
        PnasCallLogUtil.getInstance().init();
        // Binding is asynchronous; the binder is only available after onServiceConnected runs.
        bindService();
    }

    /**
     * One connection object reused for every bind, so destroy() can unbind with the same instance
     * bindService() passed in.
     */
    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil2.info(THIS_FILE, "onServiceConnected");
            // asInterface wraps the raw IBinder in the AIDL interface used for every later call.
            PnasSDK.this.service = IZenlavioService.Stub.asInterface(service);
            isInit = true;
            // A failure here is only printed; the binder stays stored and isInit stays true.
            try {
                PnasSDK.this.service.setListener(mZenlavioStateReceiver.listenerCallback);
                PnasSDK.this.service.setLocationSource(new ZenlavioLocationSource());
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil2.info(THIS_FILE, "onServiceDisconnected");
            PnasSDK.this.service = null;
            // The event's flag is true when the disconnect happened while the SDK was not being
            // destroyed.
            EventBus.getDefault().post(new ServiceDisconnectedCallbackEvent(!PnasSDK.this.destroy));
            LogUtil2.info(THIS_FILE, "service disconnect, because service destroy or crash. destroy:" + destroy);
            if (!PnasSDK.this.destroy) {
                serviceExceptionCount++;
                LogUtil2.info(THIS_FILE, "service exception count:" + serviceExceptionCount);
                // 服务异常断开后延时重连，间隔随异常次数递增
                handler.removeMessages(0);
                handler.sendEmptyMessageDelayed(0, serviceExceptionCount*2000);
            }
        }
    };

    /**
     * Runs on the main looper, matching the thread the connection callbacks use; any message it
     * receives triggers a rebind.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            bindService();
        }
    };

    private void bindService() {
        LogUtil2.info(THIS_FILE, "bindService destroy: " + destroy);
        // With a binder already held, subscribers get a StackStartSuccessCallbackEvent with the
        // fixed values 1, 2, 0 at once, and the method still starts and binds again below.
        if (service != null) {
            LogUtil2.debug(THIS_FILE, "service != null");
            EventBus.getDefault().post(new StackStartSuccessCallbackEvent(1,2,0));
        }
        // Once destroy is set, both the handler's delayed retries and getService's lazy init end
        // here without binding.
        if (!destroy) {
            try {
                Intent zenlavioService = new Intent(PnasApplicationUtil.getInstance().getApplication(), ZenlavioService.class);
                // From API 26 a background app must use startForegroundService, and the platform
                // then expects the service to call startForeground soon after.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                    PnasApplicationUtil.getInstance().getApplication().startForegroundService(zenlavioService);
                } else {
                    PnasApplicationUtil.getInstance().getApplication().startService(zenlavioService);
                }
                // Starting the service before binding keeps it running as a started service even
                // after this client unbinds; BIND_AUTO_CREATE creates it if it is not running.
                PnasApplicationUtil.getInstance().getApplication().bindService(zenlavioService, connection, Context.BIND_AUTO_CREATE);
            } catch(Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Only sets the flag, without unbinding; true blocks rebinding and lazy init, false lets the
     * next getService() call init() again.
     */
    public void setDestroy(boolean destroy) {
        this.destroy = destroy;
    }

    public boolean isDestroy() {
        return destroy;
    }

    public void destroy() {
        LogUtil2.info(THIS_FILE, "destroy");
        // The flag is set first so a retry still queued on the handler finds destroy true and does
        // not bind.
        destroy = true;
        isInit = false;
        if (service != null) {
            try {
                // Detaches the receiver before the binder is dropped.
                service.setListener(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        try {
            // Unbinds even when no binder is held, so a pending bind or a binding left after an
            // unexpected disconnect is released as well.
            PnasApplicationUtil.getInstance().getApplication().unbindService(connection);
        } catch (IllegalArgumentException e) {
            // Not bound.
            e.printStackTrace();
        }
        // Cleared last, after the listener is removed and the connection unbound.
        service = null;
    }

    /**
     * Lazily rebinds: while the binder is null and the SDK is not destroyed, each call re-runs
     * init(), including helper setup. The call returns null until onServiceConnected runs, so
     * callers must handle null.
     */
    public IZenlavioService getService() {
        if (service == null && !destroy) {
            LogUtil2.debug(THIS_FILE, "service == null && !destroy");
            init(PnasApplicationUtil.getInstance().getApplication());
        }else if(service == null){
            LogUtil2.error(THIS_FILE, "service == null! destroy:" + destroy);
        }
        return service;
    }

    public boolean serviceConnected() {
        // Unlike isInit(), this follows the binder itself and is false after a disconnect or
        // during destroy.
        return (service != null && !destroy);
    }

    public String getSdkVersion() {
        // Same version string as the suffix of THIS_FILE.
        return "3.1.02";
    }

    /**
     * @brief onxxxx（on开头的方法）为底层服务回调上来的接口。服务连接后通过 setListener 注册，之后才会收到回调。
     */
    public class ZenlavioStateReceiver extends ZenlavioStateListener {
        /**
         * Private, so only the outer singleton creates the receiver it registers with the service.
         */
        private ZenlavioStateReceiver() {
        }

        @Override
        public void onRegistrationStateChanged(int accountId, ZenlavioProfileState zenlavioProfileState) {
            LogUtil2.info(THIS_FILE, "onRegistrationStateChanged accountId = " + accountId + ", ZenlavioProfileState = " + zenlavioProfileState.toString());
            // Stores the new state and drops the cached profile, whatever the new state is.
            PnasUserUtil.getInstance().setZenlavioProfileState(zenlavioProfileState);
            PnasUserUtil.getInstance().setZenlavioProfile(null);
            EventBus.getDefault().post(new RegistrationStateChangedCallbackEvent(accountId, zenlavioProfileState));
            // When ready, the configured log level is applied, GIS logs in and "CrashNeedRelogin"
            // is set true; otherwise user data is cleaned up only when "has_been_quit" is true,
            // which a missing key also counts as true.
            if(zenlavioProfileState.isReadyForCall()){
                PnasLogcatUtil.getInstance().setLogLevel(PnasConfigUtil.getInstance().getLogLevel());
                PnasGisUtil.getInstance().login();
                PreferencesData.getInstance().setBoolean("CrashNeedRelogin", true);
            } else{
                boolean hasBeenQuit = PreferencesData.getInstance().getBooleanWithDefault("has_been_quit",true);
                if(hasBeenQuit){
                    PnasUserUtil.getInstance().cleanup();
                }
            }
        }

        @Override
        public void onZenlavioCallStateChanged(int callId, ZenlavioCallSession zenlavioCallSession) {
            LogUtil2.info(THIS_FILE, "onZenlavioCallStateChanged callId = " + callId + ", ZenlavioCallSession = " + zenlavioCallSession);
            EventBus.getDefault().post(new CallStateChangedCallbackEvent(callId, zenlavioCallSession));
        }

        @Override
        public void onZenlavioFloorStateChanged(int callId, ZenlavioCallSession zenlavioCallSession) {
            // The identity hash is logged so separate session objects can be told apart in the
            // logs.
            LogUtil2.info(THIS_FILE, "onZenlavioFloorStateChanged callId = " + callId + ", ZenlavioCallSession = " + zenlavioCallSession + ", hasCode:" + System.identityHashCode(zenlavioCallSession));
            EventBus.getDefault().post(new FloorStateChangedCallbackEvent(callId, zenlavioCallSession));
        }

        @Override
        public void onVideoWindowSizeChanged(int width, int height) {
            LogUtil2.info(THIS_FILE, "onVideoWindowSizeChanged width = " + width + ", height = " + height);
            EventBus.getDefault().post(new VideoWindowSizeChangedCallbackEvent(width, height));
        }

        @Override
        public void onIncommingMessage(ZenlavioMessage zenlavioMessage) {
            LogUtil2.info(THIS_FILE, "onIncomingMessage ZenlavioMessage = " + zenlavioMessage);
            EventBus.getDefault().post(new IncommingMessageCallbackEvent(zenlavioMessage));
        }

        @Override
        public void onSendMessageResult(ZenlavioMessage message) {
            LogUtil2.info(THIS_FILE, "onSendMessageResult ZenlavioMessage = " + message);
            EventBus.getDefault().post(new SendMessageResultCallbackEvent(message));
        }

        @Override
        public void onStunStatusChanged(int stunStatus) {
            LogUtil2.info(THIS_FILE, "onStunStatusChanged stunStatus = " + stunStatus);
            // Every stun status change reloads the profile from the database before the event is
            // posted.
            PnasUserUtil.getInstance().setZenlavioProfile(ZenlavioProfile.queryZenlavioProfileFromDB());
            EventBus.getDefault().post(new StunStatusChangedCallbackEvent(stunStatus));
            // For status 2, call logs, call sound recordings and conversations are deleted on a
            // new thread, so the callback returns without waiting on that database work.
            if(stunStatus == 2){
                new Thread(){
                    @Override
                    public void run() {
                        super.run();

                        PnasCallLogUtil.getInstance().deleteAllCallLog();
                        PnasCallLogUtil.getInstance().deleteAllCallSoundRecord();
                        LogUtil2.debug(THIS_FILE, "delete calllog");

                        PnasConversationUtil.getInstance().deleteAllConversation();
                        LogUtil2.debug(THIS_FILE, "delete conversation");
                        LogUtil2.debug(THIS_FILE, "delete messages");
                    }
                }.start();
            }
        }

        @Override
        public void onStandbyGroupInfoChanged(Bundle bundle) {
            LogUtil2.info(THIS_FILE, "onStandbyGroupInfoChanged bundle = " + bundle.toString());
            // Missing string keys give null and a missing "group_type" gives 0, following Bundle
            // defaults.
            String listenedNumber = bundle.getString("group_gdn");
            String listenedName = bundle.getString("group_name");
            int listenedType = bundle.getInt("group_type");
            ZenlavioGroupContact zenlavioGroupContact = new ZenlavioGroupContact(listenedNumber, listenedName, listenedType);
            StandbyGroupInfoChangedCallbackEvent event = new StandbyGroupInfoChangedCallbackEvent(zenlavioGroupContact);
            // The contact helper is updated synchronously before the event goes out.
            PnasContactUtil.getInstance().onStandbyGroupInfoChangedCallbackEvent(event);
            // Sticky, so a subscriber that registers later still receives the last standby group.
            EventBus.getDefault().postSticky(event);
        }

        @Override
        public void onStackStartSuccess(int isSuccess, int zenlavioStack, int errorCode) {
            LogUtil2.info(THIS_FILE, "onStackStartSuccess isSuccess = " + isSuccess + ", zenlavioStack = " + zenlavioStack + ", errorCode = " + errorCode);
            // The event is posted first; log setup and the KCP timeouts follow.
            EventBus.getDefault().post(new StackStartSuccessCallbackEvent(isSuccess, zenlavioStack, errorCode));
            PnasLogcatUtil.getInstance().initLogcatOnStackStartSuccess();
            try {
                // getService() may call init() again if the binder is gone; the preferences
                // default to 600 for weak and 400 for strong, and any failure, including a null
                // service, is only printed.
                PnasSDK.getInstance().getService().setKcpRto(PreferencesData.getInstance().getIntWithDefault("KCP_RTO_WEAK", 600),
                        PreferencesData.getInstance().getIntWithDefault("KCP_RTO_STRONG", 400));
            } catch(Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onReceiveSilentModeChange(int silentMode) {
            LogUtil2.info(THIS_FILE, "onReceiveSilentModeChange isSilent = " + silentMode);
            EventBus.getDefault().post(new SilentModeChangedCallbackEvent(silentMode));
        }

        @Override
        public void onReceiveHardPttKeyStatusChanged(int keyStatus) {
            LogUtil2.info(THIS_FILE, "onReceiveHardPttKeyStatusChanged keyStatus = " + keyStatus);
            EventBus.getDefault().post(new HardPttKeyStatusChangedCallbackEvent(keyStatus));
        }

        @Override
        public void onZenlavioGroupsUpdateList(int result, List<ZenlavioGroupContact> groupDNList) {
            LogUtil2.info(THIS_FILE, "onZenlavioGroupsUpdateList result = " + result);
            // The cache is cleared before posting, so subscribers that read contacts in their
            // handler do not get stale entries.
            PnasContactUtil.getInstance().clearCache();
            EventBus.getDefault().post(new GroupsChangedCallbackEvent(result));
        }

        @Override
        public void onOprResponse(int opr, int result, String extraData) {
            LogUtil2.debug(THIS_FILE, "onOprResponse() called with: opr = [" + opr + "], result = [" + result + "], extraData = ["
                    + extraData + "]");
            // Passed through unchanged; extraData may be null.
            OprResponseEvent oprResponseEvent = new OprResponseEvent(opr, result, extraData);
            EventBus.getDefault().post(oprResponseEvent);
        }

        @Override
        public void onProgress(int type, int progress, String extraData) {
            LogUtil2.debug(THIS_FILE, "onProgress() called with: " + "type = [" + type
                    + "], progress = [" + progress + "], extraData = [" + extraData + "]");
            ProgressCallbackEvent callbackEvent = new ProgressCallbackEvent(type, progress, extraData);
            EventBus.getDefault().post(callbackEvent);
        }

        @Override
        public void onUeChangePassword(int cause, boolean success) {
            LogUtil2.debug(THIS_FILE, "onUeChangePassword() called with: cause = [" + cause + "], success = [" + success + "]");
            UeChangePasswordCallBackEvent event = new UeChangePasswordCallBackEvent(cause, success);
            EventBus.getDefault().post(event);
        }

        @Override
        public void onContactChanged(int status, String udn) {
            LogUtil2.info(THIS_FILE, "onContactChanged status = " + status + "," + udn);
            ContactChangedCallbackEvent event = new ContactChangedCallbackEvent(status, udn);
            PnasContactUtil.getInstance().clearCache();
            EventBus.getDefault().post(event);
            // Only status 256 triggers the ZenlavioOrganize refresh. Every status clears the
            // contact cache first.
            if (status == 256) {
                ZenlavioOrganize.updateMyTreeVpnIdInString();
            }
        }

        @Override
        public void onFavoriteContactChanged(int status, String udn) {
            LogUtil2.info(THIS_FILE, "onFavoriteContactChanged status = " + status + ", udn = " + udn);
            // The cache is cleared before posting, as in the other contact callbacks.
            PnasContactUtil.getInstance().clearCache();
            EventBus.getDefault().post(new FavoriteContactChangedCallbackEvent(status, udn));
        }

        @Override
        public void onUserConfigChanged() {
             LogUtil2.info(THIS_FILE, "onUserConfigChanged");
             // Drops the cached profile, posts the event, and then lets GIS react to a possible
             // priority change.
             PnasUserUtil.getInstance().setZenlavioProfile(null);
             EventBus.getDefault().post(new UserConfigChangedCallbackEvent());
             PnasGisUtil.getInstance().onMyPriorityChange();
        }

        @Override
        public void onSimChanged() {
            LogUtil2.info(THIS_FILE, "onSimChanged");
            EventBus.getDefault().post(new SimChangedCallbackEvent());
        }

        @Override
        public void onGroupAffiliactionNotifyResult(String groupNumber, boolean success){
            LogUtil2.info(THIS_FILE, "onGroupAffiliationNotifyResult groupNumber = " + groupNumber + ", success = " + success);
            EventBus.getDefault().post(new GroupAffiliactionNotifyResultCallbackEvent(groupNumber, success));
        }

        @Override
        public void onCreateOrUpdateDynGroup(Bundle b){
            LogUtil2.info(THIS_FILE, "onCreateOrUpdateDynGroup Bundle = " + b.toString());
            // Keys are case-sensitive; a missing int key gives 0 and a missing string gives null.
            int resultCode = b.getInt("Result_code");
            String groupName = b.getString("Group_name");
            String groupNum = b.getString("Group_num");
            int operation = b.getInt("Operation");
            PnasContactUtil.getInstance().clearCache();
            DynGroupCreateOrUpdateCallbackEvent event = new DynGroupCreateOrUpdateCallbackEvent(operation, resultCode, groupName, groupNum);
            EventBus.getDefault().post(event);
        }

        @Override
        public void onDynamicGroupIncrementMessage(Bundle b) {
            // Only logged; no event is posted for this callback.
            LogUtil2.info(THIS_FILE, "onDynamicGroupIncrementMessage Bundle = " + b.toString());
        }

        @Override
        public void onBitrateReported(Bundle bundle){
            // Reports are forwarded only while media rate logging is on, and the event carries the
            // whole bundle.
            if(PnasLogcatUtil.getInstance().getMediaRateLog()) {
                int send_bit_rate = bundle.getInt("uplink_bitrate", 0);
                int receive_bot_rate = bundle.getInt("downlink_bitrate", 0);
                int out_fps = bundle.getInt("out_fps", 0);
                int in_fps = bundle.getInt("in_fps", 0);
                int fraction_loss = bundle.getInt("fraction_loss", 0);
                int rtt_ms = bundle.getInt("rtt_ms", 0);
                BitrateReportedCallbackEvent bitrateReportedCallbackEvent = new BitrateReportedCallbackEvent(bundle);
                EventBus.getDefault().post(bitrateReportedCallbackEvent);
            }
        }

        @Override
        public void onUploadMediaMessage(long messageId, int fileUploadInfo) {
            LogUtil2.debug(THIS_FILE, "onUploadMediaMessage() called with: messageId = [" + messageId + "]");
            // Handed to the message helper directly; no event is posted.
            PnasMessageUtil.getInstance().uploadMediaMessage(messageId, fileUploadInfo);
        }

        @Override
        public void onRemoteLogOperate(Bundle bundle){
            LogUtil2.debug(THIS_FILE, "onRemoteLogOperate");
            // A missing key counts as not from the server.
            boolean isFromServer = bundle.getBoolean("remote_log_operator_from_server", false);

            if (isFromServer) {
                // Server settings are applied at once only if log upload is enabled; otherwise
                // they go out as an event with the bundle attached.
                if (PnasConfigUtil.getInstance().getLogUploadSwitch()) {
                    PnasLogUploadUtil.getInstance().setLogUploadSetting(bundle);
                } else {
                    EventBus.getDefault().post(new LogUploadSettingCallbackEvent(true, bundle));
                }
            } else {
                // Settings that are not from the server go to RemoteLogResponder.
                RemoteLogResponder.applyLogSettings(bundle);
            }
        }

        @Override
        public void onMessageOverflow(int messageSum, int maxNumOfPerDeletion, String convId) {
            LogUtil2.info(THIS_FILE, "onMessageOverflow, conversationName = " + convId + "group:" + maxNumOfPerDeletion + "messageSum" + messageSum);
            // Forwards the total, the per-deletion limit and the conversation id unchanged.
            EventBus.getDefault().post(new MessageOverflowCallbackEvent(messageSum, maxNumOfPerDeletion, convId));
        }

        @Override
        public void onListenCallStateChanged(int state) {
            LogUtil2.debug(THIS_FILE, "onListenCallStateChanged() called with: state = [" + state + "]");
            // The state is stored in PnasCallUtil before posting, so subscribers that query it in
            // their handler see the new value.
            PnasCallUtil.getInstance().setListenCallState(state);
            EventBus.getDefault().post(new ListenCallStateChangedCallbackEvent(state));
        }

        @Override
        public void onSideKeyOperate(int keycode,int operation){
            LogUtil2.debug(THIS_FILE, "onSideKeyOperate() : keyCode = [" + keycode + "]" + "operation = [" + operation + "]");
            // Key code and operation are forwarded as received.
            EventBus.getDefault().post(new SideKeyOperateCallbackEvent(keycode,operation));
        }

        @Override
        public void onUVCCameraConnectStateChange(boolean state){
            LogUtil2.debug(THIS_FILE, "onUVCCameraConnectStateChange() called with: state = [" + state + "]");
            EventBus.getDefault().post(new UVCCameraConnectCallbackEvent(state));
        }

        @Override
        public void onMeetingChanged(int action, String detail) {
            LogUtil2.debug(THIS_FILE, "onMeetingChanged() called with: action = [" + action + "] detail = [" + detail + "]");
            EventBus.getDefault().post(new MeetingChangedCallbackEvent(action, detail));
        }

        @Override
        public void receiveData(String data) {
            LogUtil2.debug(THIS_FILE, "receiveData() data detail = [" + data + "]");
            // The raw string is passed on without parsing.
            EventBus.getDefault().post(new TransparentDataChangeCallbackEvent(data));
        }
    }
}
