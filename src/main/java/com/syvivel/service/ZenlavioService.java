/*
 * Runs as an Android foreground service that hands an AIDL binder to a client and relays events
 * from a PnasService instance back to one registered IZenlavioListener. Most binder calls forward
 * to pnasService, TerminalAdapterAgent or other helper singletons. The set* and notify* methods
 * carry stack callbacks outward; the stack-tagged ones drop any event whose stack number differs
 * from getZenlavioStack. Fields such as stackStartStatus and standbyGroupNumber cache the last
 * reported state, so a listener that registers late is replayed that state in setListener.
 * onCreate creates pnasService and locService, and most binder forwards dereference them, so it
 * must run before clients call in.
 */
package com.syvivel.service;

import app.alarm.AlarmBusinessManager;
import app.contact.ContactLookup;
import app.contact.DbBusiness;
import app.contact.udn.ContactHttpApi;
import app.location2.LocationRequestManager;
import app.media.ApnNetworkManager;
import app.media.PnasService;
import app.talrovik.media.PowerLockManager;
import app.net.PnasUtil;
import app.net.kcp.Kcp;
import app.provider.qmkey.QMKeyHelper;
import app.settings.DeviceModelUtil;
import app.settings.EmergencyCallUtil;
import app.settings.PreferencesData;
import app.settings.UserData;
import app.terminal.TerminalAdapterAgent;
import app.util2.LogUtil2;
import app.util2.DelayHandler;
import app.util2.FallWaterAlarmUtil;
import app.util2.LogCatcher;
import app.util2.ProcessLogCollector;
import app.util2.StringUtil2;
import app.util2.ToastUtils2;
import app.talrovik.video.VideoStateHelper;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteCallbackList;
import android.text.TextUtils;
import android.view.Surface;

import androidx.core.app.NotificationCompat;

import com.hytalkpro.my.R;
import com.dradarex.media.api.MediaEngineApiUtil;
import com.dradarex.media.modules.ext.ExternalManager;
import com.syvivel.api.IScreenshootListener;
import com.syvivel.api.IZenlavioListener;
import com.syvivel.api.IZenlavioLocationSource;
import com.syvivel.api.IZenlavioService;
import com.syvivel.api.IUVCConnectListener;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.api.ZenlavioDialerRuleResult;
import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.api.ZenlavioLocalContact_All;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.api.ZenlavioProfile;
import com.syvivel.api.ZenlavioProfileState;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.ui.maincall.DialerRule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.sqlcipher.database.SQLiteDatabase;

public class ZenlavioService extends Service {
    private final static String TAG = "ZenlavioService";
    /**
     * Static, so it is shared by every instance in the process. obtainExecutorLooper creates it
     * lazily and destroyCommonPart quits it and sets it back to null, so the next caller of
     * obtainExecutorLooper gets a fresh thread.
     */
    public static HandlerThread executorThread;
    /**
     * Created in initCommonPart and set to null in destroyCommonPart. ServiceHandler calls post on
     * it before queueing each task and runTask after the task finishes, so the two calls stay
     * paired per task.
     */
    public PowerLockManager powerLock;
    /**
     * Created lazily by getServiceHandler. It posts to the executor thread's looper, not the main
     * thread.
     */
    public ServiceHandler handler;
    /**
     * Obtained from PnasService.getInstance by onCreate or onStartCommand, whichever first finds
     * it null. Most binder methods dereference it with no null check, so they rely on onCreate
     * having run.
     */
    public PnasService pnasService;
    /**
     * Set once in onCreate. setGpsInfo checks it for null before forwarding coordinates.
     */
    public LocationRequestManager locService;
    /**
     * Stays -1 until setZenlavioStackStartSuccess stores the reported status. setListener reads it
     * to decide whether to replay the start event and the state that follows it.
     */
    public int stackStartStatus = -1;
    /**
     * getZenlavioStack returns the literal 2 and does not read this field.
     */
    public static int zenlavioStack = 2;
    /**
     * Written by setStandbyGroupInfoChanged and cleared to empty by logout. processPttDown and
     * setListener read it. An empty or null value means no standby group, and processPttDown then
     * refuses to start a group call.
     */
    public volatile String standbyGroupNumber = "";
    /**
     * onCreate starts capture with flag true when the debug_logcat preference is set. The binder's
     * startLogcat passes false and only starts capture when state is 0.
     */
    public final LogCatcher logcatManager = new LogCatcher();
    /**
     * Stored alongside stackStartStatus and passed as the third argument of onStackStartSuccess,
     * both live and on replay.
     */
    public int stackStartStatusCode = -1;
    /**
     * Supplied by the client through setLocationSource. requestLocation does nothing while it is
     * null.
     */
    public IZenlavioLocationSource locationSource;
    /**
     * Static, so registrations are shared by every instance and outlive a single service object.
     * RemoteCallbackList drops a callback when its remote process dies.
     */
    public static final RemoteCallbackList<IScreenshootListener> screenshootCallbacks
            = new RemoteCallbackList<>();

    /**
     * The client sets it through setUIProcessPTTEvent, and each onStartCommand resets it to false.
     */
    public volatile boolean isPTTKeyProcessedByModuleUI = false;
    public final ProcessLogCollector logCollector = new ProcessLogCollector();
    /**
     * Written only by the client through setEmergencyAlarming.
     */
    public volatile boolean isEmergencyCallAlarming = false;

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil2.debug(TAG, "Default ZenlavioService returned");
        return binder;
    }

    public void showForegroundNotification() {
        // Below API 26 nothing runs, so the service is never promoted to the foreground on those
        // versions.
        if (Build.VERSION.SDK_INT >= 26) {
            String CHANNEL_ONE_ID = "Snae";
            String CHANNEL_ONE_NAME = "Snae";
            NotificationChannel notificationChannel = null;
            // Minimum importance keeps the required foreground notification as unobtrusive as the
            // platform allows. Creating a channel that already exists with the same id does not
            // add a second one.
            notificationChannel = new NotificationChannel(CHANNEL_ONE_ID,
                    CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_MIN);

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ONE_ID);
            builder.setSmallIcon(R.drawable.notify_icon_3000);
            // If looking up the label or building the launch PendingIntent throws, the exception
            // is printed and the notification is still posted with only its icon.
            try {
                ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(getPackageName(), 0);
                builder.setContentText(getPackageManager().getApplicationLabel(applicationInfo));
                Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.setContentIntent(pendingIntent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Uses a fixed notification id. hideForegroundNotification removes this same
            // notification through stopForeground(true).
            startForeground(20200420, builder.build());
            LogUtil2.debug(TAG, "startMediaForeGround");
        }
    }

    public void hideForegroundNotification() {
        // Runs only on API 28 and above. On API 26 and 27 the foreground notification stays until
        // the process ends.
        if (Build.VERSION.SDK_INT >= 28) {
            LogUtil2.debug(TAG, "stopMediaForeGround");
            stopForeground(true);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil2.error(TAG, "onCreate...");
        DelayHandler.initHandler();

        initCommonPart();

        if (pnasService == null) {
            LogUtil2.debug(TAG, "onCreate:create pnas service");
            pnasService = PnasService.getInstance();
            // attachService runs before startStackBusiness, so the stack is given this service
            // before it starts. onStartCommand uses the same order.
            pnasService.attachService(this);
            pnasService.startStackBusiness(this);
        } else {
            LogUtil2.error(TAG, "pnas service exist");
        }
        if (locService == null) {
            LogUtil2.debug(TAG, "onCreate:create loc service");
            locService = LocationRequestManager.getInstance();
            locService.setService(this);
        } else {
            LogUtil2.debug(TAG, "loc service exist");
        }
        // The preference is read once at creation. Toggling it later has no effect until the
        // service is created again; the binder's startLogcat and stopLogcat control capture at
        // runtime.
        if (PreferencesData.getInstance().getBoolean("debug_logcat")) {
            logcatManager.startService(this, true);
        }
        logCollector.start2(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil2.debug(TAG, "onStartCommand");
        if (pnasService == null) {
            LogUtil2.error(TAG, "onStartCommand:create pnas service");
            pnasService = PnasService.getInstance();
            pnasService.attachService(this);
            pnasService.startStackBusiness(this);
        } else {
            LogUtil2.debug(TAG, "pnas service exist");
        }
        // Each start command hands PTT handling back to the service until the client calls
        // setUIProcessPTTEvent again.
        isPTTKeyProcessedByModuleUI = false;
        return START_STICKY;
    }

    public PnasService getPnasService() {
        return pnasService;
    }

    public final void initCommonPart() {
        // Order: the foreground notification goes up first, then SQLiteDatabase.loadLibs, which
        // SQLCipher needs before any encrypted database is opened. Then powerLock is built, and
        // finally the binder is handed to TerminalAdapterAgent.
        LogUtil2.debug(TAG, "init common part");
        showForegroundNotification();
        SQLiteDatabase.loadLibs(this);

        powerLock = new PowerLockManager((PowerManager) getSystemService(POWER_SERVICE));

        TerminalAdapterAgent.getInstance().init(this, binder);
    }

    public final void destroyCommonPart() {
        // Undoes initCommonPart in reverse order, and also stops the executor thread and releases
        // pnasService. Both null checks just guard the assignments, so repeated calls do nothing
        // further.
        LogUtil2.debug(TAG, "destroy common part");
        TerminalAdapterAgent.getInstance().destroy();
        if (powerLock != null) {
            powerLock = null;
        }
        if (executorThread != null) {
            // quit stops the looper without draining queued messages. Tasks still in the queue
            // never run, so their powerLock.post calls get no matching runTask.
            executorThread.quit();
            executorThread = null;
        }
        if (pnasService != null) {
            pnasService = null;
        }
        hideForegroundNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil2.debug(TAG, "onDestroy ...");
        destroyCommonPart();
        logcatManager.stopService();
        logCollector.stop();
        LogUtil2.debug(TAG, "onDestroy exit");
        System.exit(0);
    }

    public static synchronized Looper obtainExecutorLooper() {
        // Synchronized and static, so concurrent first callers share one thread.
        // HandlerThread.getLooper blocks until the new thread has prepared its looper, so the
        // return value is never a looper that is still starting.
        if (executorThread == null) {
            LogUtil2.debug(TAG, "Creating new handler thread");
            executorThread = new HandlerThread(ZenlavioService.class.getSimpleName() + ".Executor");
            executorThread.start();
        }
        return executorThread.getLooper();
    }

    public static Looper getLooper() {
        // Simply delegates to obtainExecutorLooper, so any caller of this static method creates
        // the executor thread when it does not exist yet.
        return obtainExecutorLooper();
    }

    // Runs tasks on the executor thread; the power lock taken when posting is released after the task ran.
    public static class ServiceHandler extends Handler {

        /**
         * Weak so that a queued task does not keep a destroyed service reachable. Each use
         * re-reads it and skips the lock work once the service is gone.
         */
        public WeakReference<ZenlavioService> serviceRef;

        public ServiceHandler(ZenlavioService service) {
            super(ZenlavioService.getLooper());
            this.serviceRef = new WeakReference<>(service);
        }

        public void postTask(Runnable task) {
            // The lock's post is called before the message is queued, and runTask later calls the
            // matching powerLock.runTask. If the service has been collected, the task is still
            // queued but neither lock call happens.
            ZenlavioService service = this.serviceRef.get();
            if (service != null) {
                service.powerLock.post(task);
            }
            Message.obtain(this, 0, task).sendToTarget();
        }

        @Override
        public void handleMessage(Message msg) {
            Object obj = msg.obj;
            // Only messages whose obj is a Runnable are run. Any other message is logged and
            // dropped, since postTask is the only sender shown.
            if (obj instanceof Runnable) {
                Runnable task = (Runnable) obj;
                runTask(task);
            } else {
                LogUtil2.warn(TAG, "can't handle msg: " + msg);
            }
        }

        public final void runTask(Runnable task) {
            // Catches Throwable, so one failing task cannot end the executor thread. The finally
            // block runs powerLock.runTask even after a failure, keeping every post paired with a
            // release. It skips the call when powerLock has already been set to null by
            // destroyCommonPart.
            try {
                task.run();
            } catch (Throwable t) {
                LogUtil2.error(TAG, "run task: " + task, t);
            } finally {
                ZenlavioService service = serviceRef.get();
                if (service != null && service.powerLock != null) {
                    service.powerLock.runTask(task);
                }
            }
        }

    }

    public ServiceHandler getServiceHandler() {
        // Lazy creation. The first call also creates the executor thread through the
        // ServiceHandler constructor.
        if (handler == null) {
            handler = new ServiceHandler(this);
        }
        return handler;
    }

    /**
     * Remote calls on this stub run on binder threads, so they can overlap each other and the
     * stack callbacks below. Fields shared with those callbacks, such as standbyGroupNumber and
     * the PTT flags, are marked volatile.
     */
    public final IZenlavioService.Stub binder = new IZenlavioService.Stub() {

        @Override
        public void setListener(IZenlavioListener iListenerCallback) {

            LogUtil2.debug(TAG, "set listener");
            listener = iListenerCallback;
            // -1 means the stack has not reported a start yet; setZenlavioStackStartSuccess sets
            // this value.
            if (stackStartStatus != -1) {
                // stack started success already
                try {
                    LogUtil2.debug(TAG, "pnas stack has started.");
                    // Sends the cached status and code with the constant stack number, the same
                    // values the live notification in setZenlavioStackStartSuccess delivered.
                    listener.onStackStartSuccess(stackStartStatus, getZenlavioStack(), stackStartStatusCode);

                    ZenlavioProfileState profileState = DbBusiness.getInstance().getProfileState();
                    // Registration is replayed only when a profile state exists and is ready for
                    // calls. A listener that registers while unregistered receives no registration
                    // event here.
                    if (profileState != null && profileState.isReadyForCall()) {
                        LogUtil2.debug(TAG, "onRegistrationStatusChanged");
                        listener.onRegistrationStatusChanged(profileState);
                    }
                    ZenlavioCallSession[] activeCalls = getPnasService().getPendingCallSessions();
                    // Each pending session is sent as a new ZenlavioCallSession built from it, one
                    // onZenlavioCallStateChanged per session.
                    if (activeCalls.length != 0) {
                        for (ZenlavioCallSession activeCall : activeCalls) {
                            ZenlavioCallSession mcallSession = new ZenlavioCallSession(activeCall);
                            LogUtil2.debug(TAG, "onZenlavioCallStateChanged");
                            listener.onZenlavioCallStateChanged(mcallSession);
                        }
                    }

                    // The group is replayed only when isGroupAttributeOne returns false. If
                    // findGroupContact returns null, the getGroupName call throws and the catch
                    // below ends the replay.
                    if (!ContactLookup.isGroupAttributeOne(standbyGroupNumber)) {
                        Bundle bundle = new Bundle();
                        ZenlavioGroupContact mContact = ContactLookup.findGroupContact(standbyGroupNumber);

                        bundle.putString("group_name", mContact.getGroupName());
                        bundle.putString("group_gdn", standbyGroupNumber);
                        // These bundle keys match the ones setStandbyGroupInfoChanged sends, so
                        // the listener reads a replay and a live change the same way.
                        bundle.putInt("group_type", mContact.getGroupType());
                        LogUtil2.debug(TAG, "onStandbyGroupInfoChanged");
                        listener.onStandbyGroupInfoChanged(bundle);
                    }
                } catch (Exception e) {
                    // One catch covers every replay step, so a failure in an early step skips all
                    // later ones. The listener assignment above has already happened by then.
                    LogUtil2.debug(TAG, "stackStartStatus != -1 exception:" + e.toString());
                }
            }

        }

        @Override
        public void setStandbyGroup(String groupName, String groupNum, int groupType) {
            // Does not write standbyGroupNumber. That field changes only when the stack reports
            // back through setStandbyGroupInfoChanged.
            pnasService.onGroupChanged(groupName, groupNum, groupType);
        }

        @Override
        public void ueChangePassword(String oldPassword, String newPassword) {
            pnasService.changePassword(oldPassword, newPassword);
        }

        @Override
        public void setVideoRecordState(boolean isRecord) {

        }

        @Override
        public void initCheckUVCCamera(boolean shouldReLogin) {
        }

        @Override
        public boolean getUVCExistedState() {
            return getPnasService().isUvcConnected();
        }

        @Override
        public void setFrameOritation(int orientation) {
            LogUtil2.debug(TAG, "ZenlavioService mFrameOrientation: " + orientation);
        }

        @Override
        public int getContactPriority(String dsUserName) {
            return pnasService.getContactPriority(dsUserName);
        }

        @Override
        public void deleteFavoriteContact(String dsUserName, String mDisplayName) {
            // mDisplayName is not passed on; only the user name identifies the favourite to
            // remove.
            pnasService.deleteFavoriteContact(dsUserName);
        }

        @Override
        public void addFavoriteContact(String dsUserName, String mDisplayName) {
            pnasService.addFavoriteContact(dsUserName, mDisplayName);
        }

        @Override
        public void updateFavoriteContactPresenceStatus() {
            pnasService.refreshContactList();
        }

        @Override
        public void updateOrg() {
            pnasService.resetContacts();
        }

        @Override
        public void updateFavoriteContact() {
            pnasService.syncGroups();
        }

        @Override
        public void updateAllUserContact() {
            pnasService.loadContacts();
        }

        @Override
        public int getAllUserContactOnlineNum() {
            // Reads a static counter on ZenlavioLocalContact_All rather than querying pnasService.
            return ZenlavioLocalContact_All.OnlineNum;
        }

        @Override
        public void setDevicebusy(boolean isBusy) {
        }

        @Override
        public void registerUVCConnectListener(IUVCConnectListener listenner) {
        }

        @Override
        public void unregisterUVCConnectListener() {
        }

        @Override
        public int logout(int regBusinessType, Bundle extras) {
            LogUtil2.debug(TAG, "logout enter,regBusinessType:" + regBusinessType);
            standbyGroupNumber = "";
            pnasService.onBusinessRegister(regBusinessType, extras);

            UserData.clear();
            PreferencesData.getInstance().setUserDomain(null);
            ContactLookup.refreshContactCache();
            LogUtil2.debug(TAG, "logout exit");
            return 0;
        }

        @Override
        public int relogin(Bundle extras) {
            LogUtil2.debug(TAG, "relogin enter");
            pnasService.onBusinessCommand(extras);
            LogUtil2.debug(TAG, "relogin exit");
            return 0;
        }

        @Override
        public ZenlavioProfileState getProfileState(int regBusinessType) {
            return DbBusiness.getInstance().getProfileState();
        }

        @Override
        public int makeCallWithOptions(String callee, boolean isEmergency, Bundle options) {
            LogUtil2.debug(TAG, "makeCallWithOptions enter,callee:" + callee);
            int code = pnasService.makeCallWithOptions(callee, isEmergency, options);
            return code;
        }

        @Override
        public int acceptCall(int callId, Bundle extras) {
            LogUtil2.debug(TAG, "acceptCall enter,callId:" + callId);
            return pnasService.answerCall(callId);
        }

        @Override
        public int hangupCall(int callId, int callStatus) {
            LogUtil2.debug(TAG, "hangupCall enter,callId:" + callId);
            return pnasService.hangupCall(callId, callStatus);
        }

        @Override
        public ZenlavioCallSession getCallInfo(int callId) {
            ZenlavioCallSession ZenlavioCallSession = pnasService.getCallInfo(callId);
            return ZenlavioCallSession;
        }

        @Override
        public String showCallInfosDialog(int callId) {

            pnasService.showCallInfoDialog(callId);
            return "";
        }

        @Override
        public long sendMessage(String message, String toNumber, int messageType, boolean isGroupMsg) {
            return pnasService.sendMessage(message, toNumber, messageType, isGroupMsg);
        }

        @Override
        public long sendDutyReportMessage(String msg, String toNumber, Bundle extras) {


            return pnasService.sendStatusMessage(msg, toNumber, extras);

        }

        @Override
        public long sendEmergencyAlermStatusMessage(int msgCode, Bundle emergencyAlermStatusmsg) {
            return -1;
        }

        @Override
        public long sendImMessage(String toNumber, String fileName, String filePath, boolean isGroupMsg) {

            return pnasService.sendFile(toNumber, fileName, filePath, isGroupMsg);
        }

        @Override
        public void updateCallOptions(int callId, Bundle options) {
            pnasService.updateCallOptions(callId, options);
        }

        @Override
        public String getLocalNatType() {

            return "";
        }

        @Override
        public int applyFloor(int callId) {
            LogUtil2.debug(TAG, "applyFloor enter,callId:" + callId);
            return pnasService.applyFloor(callId);
        }

        @Override
        public void releaseFloor(int callId) {
            LogUtil2.debug(TAG, "releaseFloor enter,callId:" + callId);
            pnasService.releaseFloor(callId);
            LogUtil2.debug(TAG, "releaseFloor exit");
        }

        @Override
        public int setPttKeyStatus(int status) {
            LogUtil2.debug(TAG, "set ptt key status: " + status);
            if (status == 0) {
                return processPttDown(true);
            } else if (status == 1) {
                processPttUp(true);
                return 0;
            }
            return 1;
        }

        @Override
        public int startLogcat() {
            LogUtil2.debug(TAG, "startLogcat() called");
            if (logcatManager.state == 0) {
                logcatManager.startService(ZenlavioService.this, false);
            }
            return 0;
        }

        @Override
        public int stopLogcat() {
            LogUtil2.debug(TAG, "stopLogcat() called");
            // Unlike startLogcat, this does not check state; stopService runs every time.
            logcatManager.stopService();
            return 0;
        }

        @Override
        public int getLogcatState() {
            LogUtil2.debug(TAG, "getLogcatState() called");
            return logcatManager.state;
        }

        @Override
        public void setHomeKeyDisable(boolean isDisable) {
            TerminalAdapterAgent.getInstance().setHomeKeyDisabled(isDisable);
        }


        @Override
        public int isValidEptpd() {
            int status = getPnasService().isValidEptpd2();
            LogUtil2.debug(TAG, "card status:" + status);
            return status;
        }

        @Override
        public void setSpeakerPhoneOn(boolean speakerPhoneOn) {
            getPnasService().setSpeakerphone(speakerPhoneOn);
        }

        @Override
        public boolean getHeadsetState() {
            return getPnasService().isHeadsetConnected();
        }

        @Override
        public void setUIProcessPTTEvent(boolean isUIProcess) {
            LogUtil2.debug(TAG, "setUIProcessPTTEvent:" + isUIProcess);
            isPTTKeyProcessedByModuleUI = isUIProcess;
        }

        @Override
        public void setEmergencyAlarming(boolean isAlarming) {
            LogUtil2.debug(TAG, "setEmergencyAlarming:" + isAlarming);
            isEmergencyCallAlarming = isAlarming;
        }

        @Override
        public void initCheckUVCState() {
            // One of the few forwards that checks pnasService and its UVC manager for null first,
            // so it is a no-op before the service exists.
            if (pnasService != null && pnasService.getUvcManager() != null)
                pnasService.getUvcManager().initCheckUVCState();
        }

        @Override
        public void setFullDuplex(boolean openFullDuplex) {
            LogUtil2.debug(TAG, "isFullDuplex:  " + openFullDuplex);
            // Writes a static field on ZenlavioCallSession, so the setting applies process-wide
            // rather than to one call.
            ZenlavioCallSession.isOpenFullDuplex = openFullDuplex;
        }

        @Override
        public void setKcpRto(int rtoWeak, int rtoStrong) {
            Kcp.rtoStrong = rtoStrong;
            Kcp.rtoWeak = rtoWeak;
        }

        @Override
        public void apnSwitch(boolean open) {
            ApnNetworkManager.getInstance().switchSpecialVpn(open);
        }

        @Override
        public void setStealMode(boolean open) {
            LogUtil2.debug(TAG, "setStealMode() called with: open = [" + open + "]");
            // Walks mediaStack and mediaManager directly, so it needs both to be built on
            // pnasService by the time it is called.
            pnasService.mediaStack.mediaManager.setDreamHideMode(open);
        }

        @Override
        public void setFallWater(boolean open) {
            FallWaterAlarmUtil.setFallWaterStatus2(open);
        }

        @Override
        public void login(int regBusinessType, String userName, String password, String server1, String server2, boolean mandatory) {
            LogUtil2.debug(TAG, "login enter,regBusinessType:" + regBusinessType);

            ContactHttpApi.clearConfig();
            PnasUtil.initAppId();

            pnasService.loginWithPassword(regBusinessType, userName, password, server1, server2, mandatory);
            LogUtil2.debug(TAG, "login exit");
        }

        @Override
        public void updateGroupList() {
            pnasService.clearGroups();
        }

        @Override
        public void loginUsingSN(int regBusinessType, String sn, String server1, String server2, boolean mandatory) {
            LogUtil2.debug(TAG, "login using sn, sn:" + sn);

            ContactHttpApi.clearConfig();
            PnasUtil.initAppId();

            pnasService.loginWithSn(regBusinessType, sn, server1, server2, mandatory);
        }

        @Override
        public ZenlavioProfile queryZenlavioAccountProfile() {
            ZenlavioProfile profile;
            profile = ZenlavioProfile.queryZenlavioProfileFromDB();
            return profile;
        }

        @Override
        public void setAppResume(boolean isResume) {
            TerminalAdapterAgent.getInstance().setActivityResumed(isResume);
        }

        @Override
        public int makeEmergencyCall(boolean isGetFloor) {
            return pnasService.makeEmergencyCall(isGetFloor);
        }

        @Override
        public boolean hangupListeningCallForDevice(int deviceType) {
            if (pnasService != null) {
                return pnasService.hangupListeningCalls(deviceType);
            }
            return false;
        }

        @Override
        public void setAudioParam(long clock_rate, long channel_count, long capture_type, long play_type) {
            pnasService.onAudioParams(clock_rate, channel_count, capture_type, play_type);
            LogUtil2.debug(TAG, "setAudioParam:[" + clock_rate + "," + channel_count + ","
                    + capture_type + "," + play_type + "]");
        }

        @Override
        public String getAudioParam() {
            String audioParam = pnasService.getAudioParam2();
            LogUtil2.debug(TAG, "getAudioParam = " + audioParam);
            return audioParam;
        }

        @Override
        public void quitAndDestroy() {
            LogUtil2.debug(TAG, "quit and destroy...");

            if (pnasService != null) {
                if (pnasService.registered) {
                    // Calls the stub's own logout with business type 0 and null extras, which also
                    // clears the standby group and the user data.
                    logout(0, null);
                } else {
                    LogUtil2.error(TAG, "no need to send logout message");
                }
            }
            try {
                Thread.sleep(800);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (pnasService != null) {
                pnasService.stopStackBusiness(ZenlavioService.this);
            } else {
                LogUtil2.error(TAG, "pnas service is null");
            }

            ZenlavioService.this.stopSelf();
            LogUtil2.debug(TAG, "quit and destroy end");


        }

        @Override
        public void reSendImMessage(long id) {
            LogUtil2.debug(TAG, "resend im message: " + id);
            pnasService.deleteMessage(id);
        }

        @Override
        public ZenlavioMessage queryMessageDbRecode(int id) {
            DbBusiness dbBusiness = DbBusiness.getInstance();
            return dbBusiness.getMessageById(id);
        }

        @Override
        public ZenlavioCallSession[] getActiveCallsInProgress() {
            return pnasService.getPendingCallSessions();
        }

        @Override
        public void setViewingMessageFrom(String remoteFrom) {
            pnasService.setRemoteFrom(remoteFrom);
        }

        @Override
        public String getViewingMessageFrom() {
            return pnasService.getRemoteFrom();
        }

        @Override
        public void reportCurrentLocationInfo(double latitude, double longitude) {

        }

        @Override
        public int updateGroupInfo(String groupNumber) {
            LogUtil2.debug(TAG, "update group information: " + groupNumber);
            return pnasService.updateGroupInfo(groupNumber);
        }

        @Override
        public void updateSettingValue(int type) {
            pnasService.updateSettingValue(type);
        }

        @Override
        public void updateVideoRenderWindow() {
            LogUtil2.debug(TAG, "update video render window...");
            pnasService.refreshVideoCalls();
        }

        @Override
        public int addBuddy(String ptt_id, int type) {
            LogUtil2.debug(TAG, "addBuddy is poc Function");
            return -1;
        }

        @Override
        public void setPdtGpsData(String data) {
            LogUtil2.debug(TAG, "setPdtGpsData is poc function");

        }

        @Override
        public int publishUEStatus(String status) {
            return 0;
        }

        @Override
        public void setMediaHardwareEnccodec(int res) {
            LogUtil2.debug(TAG, "setMediaHardwareEnccodec is poc function");

        }

        @Override
        public void hideDebugFunction(String functionKind, String filePath, int isStart, boolean flag) {
            LogUtil2.debug(TAG, "hideDebugFunction is poc function");

        }

        @Override
        public void setisSwitchingValue(boolean isSwitch) {
            LogUtil2.debug(TAG, "setisSwitchingValue is poc function");
            getPnasService().setSwitching(isSwitch);
        }

        @Override
        public boolean getisSwitchingValue() {
            return getPnasService().isSwitching();
        }

        @Override
        public void setDisAndFrame(String res1, String res2) {
            LogUtil2.debug(TAG, "setMediaHardwareEncodec is poc function");
            pnasService.setFrameSize(res1, res2);
        }

        @Override
        public boolean isCameraGranted() {
            return getPnasService().isVideoAllowed();
        }

        @Override
        public void updateStatusMessageDefineList() {
        }

        @Override
        public void updateSilentModeSetting(boolean silentMode) {
            getPnasService().onSilentModeChanged(silentMode);
        }

        @Override
        public int setMediaFilePlay(boolean play) {
            return getPnasService().playMediaFile(play);
        }

        @Override
        public int getTheRingerMode() {
            return getPnasService().getRingerMode();
        }

        @Override
        public void makeOrHangupACall() {
        }

        @Override
        public void applyOrReleseFloor() {
        }

        @Override
        public void applyForCallMediaSwitch(int callId, int switchWay) {
        }

        @Override
        public void answerCallMediaSwitchApplication(ZenlavioCallSession callSession, int switchWay, boolean answer) {
        }

        @Override
        public void setHomeOrAudioIsShowing(boolean isShowing) {
        }

        @Override
        public void setInVideoActivity(boolean isIn) {
        }

        @Override
        public void setSurface(Surface surface, int type) {
            getPnasService().onIdleEvent();
        }

        @Override
        public void surfaceDestroy(int type) {
            getPnasService().onSurfaceDestroyed(type);
        }

        @Override
        public void surfaceChanged(int type, Surface surface, int width, int height) {
            getPnasService().onSurfaceChanged2(type, surface, width, height);
        }

        @Override
        public void removeCallWindow() {
        }

        @Override
        public void buildCallWindow() {
        }

        @Override
        public void switchVideo() {
            getPnasService().switchVideo2();
        }

        @Override
        public void resetVideoStatus() {
            getPnasService().onFaceDetect();
        }

        @Override
        public void switchCamera() {
            getPnasService().switchCamera2();
        }

        @Override
        public void forceCameraOrientation(int value) {
            getPnasService().forceOrientation(value);
        }

        @Override
        public int getCameraId() {
            return getPnasService().getCameraId2();
        }

        // Only setStack is stored, under use_mode; the other arguments are not read.
        // getZenlavioStack is unaffected.
        @Override
        public void setZenlavioStack(String username, int currentStack, int setStack) {
            PreferencesData.getInstance().setInt("use_mode", setStack);
        }

        @Override
        public byte[] encryptText(byte[] bytes, Bundle keyBundle) {
            int codeMode = keyBundle.getInt("code_mode", 0x4);
            String sessionId = keyBundle.getString("quantum_session_id", "");
            int messageEncodeType = keyBundle.getInt("message_encode_type", 1);
            LogUtil2.debug(TAG, "encryptText. codeMode: "
                    + codeMode + ", sessionId: "
                    + sessionId + ", encodeType: " + messageEncodeType);
            if (PnasConfigUtil.getInstance().isSupportQuantum()
                    && codeMode == 0x5) {
                return QMKeyHelper.getInstance().encryptText(sessionId, bytes, messageEncodeType,true);
            }
            return null;
        }

        @Override
        public byte[] decryptText(byte[] bytes, Bundle keyBundle) {
            int codeMode = keyBundle.getInt("code_mode", 0x4);
            String sessionId = keyBundle.getString("quantum_session_id", "");
            LogUtil2.debug(TAG, "decryptText. codeMode: "
                    + codeMode + ", sessionId: " + sessionId);
            if (PnasConfigUtil.getInstance().isSupportQuantum()
                    && codeMode == 0x5) {
                return QMKeyHelper.getInstance().decryptText(sessionId, bytes,true);
            }
            return null;
        }

        @Override
        public void updateCueToneSetting(boolean isStopCue, String key) {
            getPnasService().onKeyChanged(isStopCue, key);
        }

        @Override
        public void setMediaFunction(int option, int isOpen) {
            // Options 2, 3, 12 and 13 are switched on when isOpen is positive and off otherwise.
            // Any option not listed here is ignored.
            if (option == 2 || option == 3 || option == 12 || option == 13) {
                if (isOpen > 0) {
                    getPnasService().openMediaFunction2(option);
                } else {
                    getPnasService().closeMediaFunction2(option);
                }
            } else if (option == 0x40000000) {
                // For option 0x40000000, isOpen is read as a bit mask: bit 0 saves sent PCM and
                // bit 1 saves received PCM. For example, isOpen 3 gives (1, 1), isOpen 2 gives (0,
                // 1), and 0 turns both off.
                int saveSendPCM = isOpen & 0x1;
                int saveRecvPCM = (isOpen & 0x2) >> 1;
                getPnasService().saveAudioPcm2(saveSendPCM, saveRecvPCM);
            }
        }

        @Override
        public String getDeviceSnNumber() {
            return TerminalAdapterAgent.getInstance().getSnNumber();
        }

        @Override
        public String getDeviceImsi() {
            return TerminalAdapterAgent.getInstance().getImsi();
        }

        @Override
        public void startScreenshoot(int screenType) {
            getPnasService().captureScreenshot(screenType);
        }

        @Override
        public void registerScreenshootCallback(IScreenshootListener screenshootListener) {
            LogUtil2.debug(TAG, "registerScreenshootCallback: " + screenshootListener
                    + ", service: " + this);
            if (screenshootListener != null) {
                screenshootCallbacks.register(screenshootListener);
            }
        }

        @Override
        public void unRegisterScreenshootCallback(IScreenshootListener screenshootListener) {
            LogUtil2.debug(TAG, "unRegisterScreenshootCallback: " + screenshootListener);
            if (screenshootListener != null) {
                screenshootCallbacks.unregister(screenshootListener);
            }
        }

        @Override
        public void setLocationSource(IZenlavioLocationSource iLocationSource) {
            locationSource = iLocationSource;
        }

        @Override
        public void setGpsInfo(double longitude, double latitude, double altitude, int direction, double speed) {
            if (locService != null) {
                locService.onGpsUpdated(longitude, latitude);
            }
            LogUtil2.debug(TAG, "setGpsInfo is  poc Function");
        }

        @Override
        public void sendE2eeConfig(int isSupported, int algorithmConfig) {
            getPnasService().sendE2eeConfig2(isSupported, algorithmConfig);
        }

        @Override
        public boolean isUseUvcAndConnected() {
            return false;
        }

        @Override
        public ZenlavioDialerRuleResult dialerRuleWithCallNumber(String callNumber) {
            return DialerRule.getInstance().validCallNumber(callNumber);
        }

        @Override
        public void setLogLevel(int logLevel) {
            LogUtil2.setLogLevel(logLevel);
            LogUtil2.debug(TAG, "setLogLevel: " + logLevel);
            getPnasService().setLogLevel3(logLevel);
        }

        @Override
        public void createOrUpdateDynamicGroup(String groupNumber, String groupName, List<String> groupMemeber, byte operation) {
            if (groupNumber == null || groupName == null || groupMemeber == null)
                return;
            LogUtil2.debug(TAG, "Create or update dynamic, group number: " + groupNumber
                    + ", group name: " + groupName + ", group member: " + groupMemeber
                    + ", operation: " + operation);
            if (pnasService != null) {
                pnasService.createOrUpdateDynamicGroup(groupNumber, groupName, (ArrayList<String>) groupMemeber, operation);
            } else {
                LogUtil2.error(TAG, "login unknown currentZenlavioStack:" + getZenlavioStack());
            }
        }

        @Override
        public void notifyServiceConfigChanged(String key, Bundle value) {
            LogUtil2.debug(TAG, "notifyServiceConfigChanged...");
            if (TextUtils.isEmpty(key)) {
                LogUtil2.debug(TAG, "notifyServiceConfigChanged key is null");
                return;
            }

            if (key.equals("debug_bitrate_ratio")) {
                LogUtil2.debug(TAG, "notifyServiceConfigChanged DEBUG_BITRATE_RATIO");
                // The ratio defaults to 1.0 when the bundle lacks the key.
                float ratio = value.getFloat(key, 1.0f);
                MediaEngineApiUtil.getInStance().setBitrateRatio(ratio);
            }

            if (key.equals("SC580_switchCamera")) {
                LogUtil2.debug(TAG, "notifyServiceConfigChanged SC580_switchCamera");
                // The mark defaults to 0 when absent and is passed unchanged to the external
                // manager.
                int mark = value.getInt("SC580_switchCamera", 0);
                ExternalManager.getInstance().getBaseExtManager().switchCamera(mark);
            }

            if (key.equals("VideoActivity_state")) {
                // Applies only on models where isDsjZxag or isNewGeneration is true. A state of 1
                // makes the UI visible; any other value, including the default -1, hides it.
                // Exceptions from the media stack are printed and swallowed.
                int state = value.getInt("VideoActivity_state", -1);
                String modelName = Build.MODEL;
                LogUtil2.debug(TAG, "notifyServiceConfigChanged VideoActivity_state " + state + "model" + modelName);
                try {
                    if (DeviceModelUtil.isDsjZxag() || DeviceModelUtil.isNewGeneration()) {
                        LogUtil2.debug(TAG, "notifyServiceConfigChanged VideoActivity_state model" + modelName);
                        getPnasService().getMediaStack().uaReceiver.setUiVisible(state == 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public long confGetRxTxLevel(int port) {
            return 0;
        }
        @Override
        public void setMeetingAudioMute(boolean mute) {
           getPnasService().setMeetingAudioMute(mute);
        }

        @Override
        public boolean isMeetingAudioMute() {
            return getPnasService().isAudioMuted();
        }

        @Override
        public void setMeetingVideoMute(boolean mute) {
            getPnasService().setMeetingVideoMute(mute);

        }

        @Override
        public boolean isMeetingVideoMute() {
            return getPnasService().isVideoMuted();
        }

        @Override
        public boolean isMeetingProhibitSpeak() {
            return getPnasService().isProhibited();
        }

        @Override
        public void setSystemProp(String key, String value) {
            TerminalAdapterAgent.getInstance().setSystemProperty(key, value);
        }

        @Override
        public String getSystemProp(String key, String defaultValue) {
            return TerminalAdapterAgent.getInstance().getSystemProperty(key, defaultValue);
        }
    };

    public void setRegistrationStatusChanged(ZenlavioProfileState profileState, int zenlavioStack) {
        // Ignores events tagged with any stack number other than getZenlavioStack. When ready for
        // calls, the terminal agent is marked registered and given the user's udn and display
        // name. On the models listed, the alarm manager is also initialised. Otherwise the agent's
        // registration and call state are cleared, and the alarm manager is released on every
        // model. The listener is told last.
        LogUtil2.debug(TAG, "setRegistrationStatusChanged " + LogUtil2.joinValues(profileState, zenlavioStack));
        if (zenlavioStack != getZenlavioStack()) {
            LogUtil2.error(TAG, "setRegistrationStatusChangedtrunkingStack != currentZenlavioStack");
            return;
        }
        if (profileState.isReadyForCall()) {
            LogUtil2.debug(TAG, "profileState.isReadyForCall ");
            TerminalAdapterAgent.getInstance().setRegisterStatus(true);
            ZenlavioProfile zenlavioProfile = ZenlavioProfile.queryZenlavioProfileFromDB();
            // Dereferences the profile read from the database, so a ready state assumes a stored
            // profile exists.
            TerminalAdapterAgent.getInstance().setAppUdnAndName(UserData.getUdn(), zenlavioProfile.getDisplay_name());
            if (DeviceModelUtil.isVm750d() || DeviceModelUtil.isTt8() || DeviceModelUtil.isSc780()) {
                AlarmBusinessManager.getInstance().init(this);
            }
        } else {
            TerminalAdapterAgent.getInstance().setRegisterStatus(false);
            TerminalAdapterAgent.getInstance().setCallState(null);
            TerminalAdapterAgent.getInstance().setCurrentCallState(null);
            TerminalAdapterAgent.getInstance().updateCallSession(null);
            AlarmBusinessManager.getInstance().release();

        }
        try {
            if (listener != null) {
                listener.onRegistrationStatusChanged(profileState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setCallStatusChanged(ZenlavioCallSession callSession, int zenlavioStack) {
        // Listening calls are reported as one combined state instead of per session; every other
        // call is passed to the listener as is. Afterwards the terminal agent's call state is
        // refreshed, and an ended outgoing emergency call may stop the alarm.
        LogUtil2.debug(TAG, "setCallStatusChanged enter : " + callSession.getCallId()
                + ", CallTypeDesc: " + callSession.getCallTypeDesc() + ", CallState: "
                + callSession.getCallState() + ", isVideoCall: " + callSession.isVideoCall());
        if (zenlavioStack != getZenlavioStack()) {
            LogUtil2.error(TAG, "setRegistrationStatusChangedtrunkingStack != currentZenlavioStack");
            return;
        }
        if (callSession.isListeningCall()) {
            // Bit 0x01 means some active listening voice call exists and bit 0x02 some active
            // listening video call. For example, one of each gives 3, and when none is active, for
            // instance after the last one ends, the value is 0.
            int listenCallState = 0;
            ZenlavioCallSession[] callSessionList = pnasService.getActiveCallSessions();
            for (ZenlavioCallSession session : callSessionList) {
                if (session.isListeningCall() && session.isActive()) {
                    if (session.isVoiceCall()) {
                        listenCallState |= 0x01;
                    }
                    if (session.isVideoCall()) {
                        listenCallState |= 0x02;
                    }
                }
            }
            try {
                if (listener != null) {
                    listener.onListenCallStateChanged(listenCallState);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                if (listener != null) {
                    listener.onZenlavioCallStateChanged(callSession);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        LogUtil2.debug(TAG, "isSC580 r11: " + DeviceModelUtil.isBengal());
        // Video state changes are forwarded to pnasService only for video calls on models outside
        // the listed ones.
        if (!DeviceModelUtil.isNewGeneration() && !DeviceModelUtil.isDsjZxag()
                && !DeviceModelUtil.isTvz580() && !DeviceModelUtil.isMsm8953() && !DeviceModelUtil.isVm750d()) {
            if (callSession.isVideoCall()) {
                getPnasService().onVideoStateChanged(callSession);
            }
        }
        // On the TVZ580 model, a listening video call that is not yet confirmed refreshes the
        // video state helper.
        if (DeviceModelUtil.isTvz580()
                && callSession.isListeningCall()
                && callSession.isVideoCall() && callSession.isBeforeConfirmed()) { //for TVZ580
            VideoStateHelper.getInstance(getApplicationContext()).refresh();
        }
        // The agent gets the first ongoing session when this call occupies the device, otherwise
        // the first of all sessions. An empty array sets null, so the agent never keeps a stale
        // call.
        if (pnasService.isDeviceOccupiedByCall(callSession.getCallId())) {
            ZenlavioCallSession[] callSessionList = pnasService.getOngoingCallSessions();
            if (callSessionList.length != 0) {
                TerminalAdapterAgent.getInstance().setCallState(callSessionList[0]);
            } else {
                TerminalAdapterAgent.getInstance().setCallState(null);
            }
        } else {
            ZenlavioCallSession[] callSessionList = pnasService.getAllCallSessions();
            if (callSessionList.length != 0) {
                TerminalAdapterAgent.getInstance().setCallState(callSessionList[0]);
            } else {
                TerminalAdapterAgent.getInstance().setCallState(null);
            }
        }
        // The alarm is considered only for an ended, outgoing emergency call. Any other active
        // outgoing emergency call returns early and leaves the alarm running. Otherwise it is
        // stopped, but only when isEmergencyAlarmEnable is false.
        if (callSession.isAfterEnded() && callSession.isEmergencyCall()
                && !callSession.isIncoming()) {
            ZenlavioCallSession[] sessions = pnasService.getActiveCallSessions();
            for (ZenlavioCallSession s : sessions) {
                if (s.isActive() && s.isEmergencyCall()
                        && !s.isIncoming()) { // there is an active and OUTGOING emergency call
                    return;
                }
            }
            if (!PnasConfigUtil.getInstance().isEmergencyAlarmEnable()) {
                EmergencyCallUtil.stopAlarm(callSession);
            }
        }
    }

    public void setFloorStatusChanged(ZenlavioCallSession callSession, int zenlavioStack) {
        // The listener is told first. Then, for floor status 4 or 1 on a call that occupies the
        // device, the agent receives this session. If there are no ongoing sessions, it receives
        // null instead.
        LogUtil2.debug(TAG, "setFloorStatusChanged callTypeDesc:"
                + callSession.getCallTypeDesc() + ", hasCode:" + System.identityHashCode(callSession));
        if (zenlavioStack != getZenlavioStack()) {
            LogUtil2.error(TAG, "setFloorStatusChangedtrunkingStack != currentZenlavioStack");
            return;
        }
        LogUtil2.debug(TAG, "notify floor status changed...");

        try {
            if (listener != null) {
                listener.onZenlavioFloorStatusChanged(callSession);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        int status = callSession.getFloorStatus();
        if (status == 4
                || status == 1) {
            if (pnasService.isDeviceOccupiedByCall(callSession.getCallId())) {
                ZenlavioCallSession[] callSessionList = pnasService.getOngoingCallSessions();
                if (callSessionList.length != 0) {
                    // The ongoing list is only tested for emptiness; the agent receives the
                    // session from the event, not the list's first entry.
                    TerminalAdapterAgent.getInstance().updateCallSession(callSession);
                } else {
                    TerminalAdapterAgent.getInstance().updateCallSession(null);
                }
            }
        }
    }

    public void setFloorSpeakInfoChanged(ZenlavioCallSession callSession, int zenlavioStack) {
        // Forwards the speak info only; unlike the floor status path, the terminal agent is not
        // updated.
        if (zenlavioStack != getZenlavioStack()) {
            LogUtil2.error(TAG, "setFloorSpeakInfoChangedtrunkingStack != currentZenlavioStack");
            return;
        }
        LogUtil2.debug(TAG, "notify floor speak info  changed...");

        try {
            if (listener != null) {
                listener.onZenlavioFloorSpeakInfo(callSession);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * this method is set to be notify up layer the bit rate information
     *
     * @param uplink_bitrate   the uplink bitrate
     * @param downlink_bitrate the downlink bitrate
     * @param out_framerate    outgoing video frame rate
     * @param in_framerate     incoming video frame rate
     * @param fraction_loss    fraction loss
     * @param rtt_ms           round trip times
     */
    public void notifyBitrateReported(int uplink_bitrate,
                                      int downlink_bitrate,
                                      int out_framerate,
                                      int in_framerate,
                                      int fraction_loss,
                                      int rtt_ms) {
        // Not filtered by stack number. Note the bundle keys out_fps and in_fps differ from the
        // parameter names.
        Bundle bundle = new Bundle();
        bundle.putInt("uplink_bitrate", uplink_bitrate);
        bundle.putInt("downlink_bitrate", downlink_bitrate);
        bundle.putInt("out_fps", out_framerate);
        bundle.putInt("in_fps", in_framerate);
        bundle.putInt("fraction_loss", fraction_loss);
        bundle.putInt("rtt_ms", rtt_ms);
        LogUtil2.error(TAG, "notify video onBitrateReported");
        try {
            if (listener != null) {
                listener.onBitrateReported(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setIncomingMessage(ZenlavioMessage message, int zenlavioStack) {
        // The same stack filter and exception handling as the other relays. A RemoteException from
        // a dead client is printed, not thrown back to the stack.
        if (zenlavioStack != getZenlavioStack()) {
            LogUtil2.error(TAG, "setIncommingMessagetrunkingStack != currentZenlavioStack");
            return;
        }

        try {
            if (listener != null) {
                listener.onIncommingMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMessageOverflow(int messageSum, String conversationName, boolean isGroup, int zenlavioStack) {
        // Forwards the overflow count, conversation name and group flag unchanged.
        if (zenlavioStack != getZenlavioStack()) {
            LogUtil2.error(TAG, "setMessageOverflowtrunkingStack != currentZenlavioStack");
            return;
        }

        try {
            if (listener != null) {
                listener.onMessageOverflow(messageSum, conversationName, isGroup);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUploadMediaMessage(long local_message_id, int state, int zenlavioStack) {
        // The local message id lets the client match the upload state to the message it queued.
        if (zenlavioStack != getZenlavioStack()) {
            LogUtil2.error(TAG, "setUploadMediaMessagetrunkingStack != currentZenlavioStack");
            return;
        }

        try {
            if (listener != null) {
                listener.onUploadMediaMessage(local_message_id, state);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSendMessageResult(ZenlavioMessage message, int zenlavioStack) {
        if (zenlavioStack != getZenlavioStack()) {
            LogUtil2.error(TAG, "setSendMessageResulttrunkingStack != currentZenlavioStack");
            return;
        }

        try {
            if (listener != null) {
                listener.onSendMessageResult(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setReceivedData(String jsonString, int zenlavioStack) {
        // The JSON string goes to receiveData unparsed.
        if (zenlavioStack != getZenlavioStack()) {
            LogUtil2.error(TAG, "setIncommingMessagetrunkingStack != currentZenlavioStack");
            return;
        }

        try {
            if (listener != null) {
                listener.receiveData(jsonString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setGroupAffiliationNotifyResult(String groupNumber, boolean isSuccessed, int zenlavioStack) {
        // The group number and success flag reach the listener unchanged.
        if (zenlavioStack != getZenlavioStack()) {
            LogUtil2.error(TAG, "setGroupAffiliactionNotifyResulttrunkingStack != currentZenlavioStack");
            return;
        }

        try {
            if (listener != null) {
                listener.onGroupAffiliactionNotifyResult(groupNumber, isSuccessed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUeChangePasswordNotifyResult(int zenlavioCode, boolean isSuccessed, int zenlavioStack) {
        // The result code and flag are forwarded only for the matching stack number.
        if (zenlavioStack != getZenlavioStack()) {
            LogUtil2.error(TAG, "setUeChangePasswordNotifyResulttrunkingStack != currentZenlavioStack");
            return;
        }

        try {
            if (listener != null) {
                listener.onUeChangePasswordNotifyResult(zenlavioCode, isSuccessed);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setStunStatusChanged(int stunStatus, int zenlavioStack) {
        // The STUN status is logged before it is forwarded.
        if (zenlavioStack != getZenlavioStack()) {
            LogUtil2.error(TAG, "setStunStatusChangedtrunkingStack != currentZenlavioStack");
            return;
        }
        LogUtil2.debug(TAG, "notify stun status changed: /stun_status" + stunStatus);
        try {
            if (listener != null) {
                listener.onStunStatus(stunStatus);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setStandbyGroupInfoChanged(String groupName, String groupNumber, int groupType, int zenlavioStack) {
        // standbyGroupNumber is stored before the listener is told. A null number is kept in the
        // field but sent as an empty string. The agent gets the group name, or the number if the
        // name is empty. Members are fetched only for a non-empty number.
        if (zenlavioStack != getZenlavioStack()) {
            LogUtil2.error(TAG, "setStandbyGroupInfoChangedtrunkingStack != currentZenlavioStack");
            return;
        }
        LogUtil2.debug(TAG, "notify standby group info changed: " + groupNumber);
        standbyGroupNumber = groupNumber;

        Bundle bundle = new Bundle();
        bundle.putString("group_name", groupName);
        bundle.putString("group_gdn", TextUtils.isEmpty(groupNumber) ? "" : groupNumber);
        bundle.putInt("group_type", groupType);
        try {
            if (listener != null) {
                listener.onStandbyGroupInfoChanged(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // orEmpty covers the case where both name and number are empty or null, so the agent gets
        // a non-null string.
        TerminalAdapterAgent.getInstance().setStandbyGroup(!TextUtils.isEmpty(groupName) ? groupName : StringUtil2.orEmpty(standbyGroupNumber));

        if (!TextUtils.isEmpty(standbyGroupNumber)) {
            ContactHttpApi.getGroupMembers(standbyGroupNumber);
        }
    }

    public void setOprResponse(int resOpr, int resultCode, String resIdentified, int zenlavioStack) {
        // The operation, result code and identifier are passed through with no interpretation
        // here.
        if (zenlavioStack != getZenlavioStack()) {
            LogUtil2.error(TAG, "setOprResponse zenlavioStack:" + zenlavioStack + "currentZenlavioStack" + getZenlavioStack());
            return;
        }
        try {
            if (listener != null) {
                listener.onOprResponseEvent(resOpr, resultCode, resIdentified);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setProgress(int progressType, int progress, String identified, int zenlavioStack) {
        // The progress values are not range-checked here.
        if (zenlavioStack != getZenlavioStack()) {
            LogUtil2.error(TAG, "setProgress zenlavioStack:" + zenlavioStack + "currentZenlavioStack" + getZenlavioStack());
            return;
        }
        try {
            if (listener != null) {
                listener.onProgressEvent(progressType, progress, identified);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setContactUpdate(int status, String identified, int zenlavioStack) {
        // The status is logged at error level before it is forwarded.
        if (zenlavioStack != getZenlavioStack()) {
            LogUtil2.error(TAG, "setContactUpdate zenlavioStack:" + zenlavioStack + "currentZenlavioStack" + getZenlavioStack());
            return;
        }
        LogUtil2.error(TAG, "setContactUpdate status:" + status);

        try {
            if (listener != null) {
                listener.onContactChanged(status, identified);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFavoriteContactChanged(int status, String udn, int zenlavioStack) {
        // The udn identifies which favourite changed.
        if (zenlavioStack != getZenlavioStack()) {
            LogUtil2.error(TAG, "setFavoriteContactChanged zenlavioStack:" + zenlavioStack + "currentZenlavioStack" + getZenlavioStack());
            return;
        }
        LogUtil2.error(TAG, "setFavoriteContactChanged status:" + status);

        try {
            if (listener != null) {
                listener.onFavoriteContactChanged(status, udn);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setGroupsUpdateList(int result, List<ZenlavioGroupContact> groupsList, int zenlavioStack) {
        // The list object from the stack is handed to the listener as is.
        if (zenlavioStack != getZenlavioStack()) {
            LogUtil2.error(TAG, "setGroupsUpdateList zenlavioStack:" + zenlavioStack + "currentZenlavioStack" + getZenlavioStack());
            return;
        }
        LogUtil2.debug(TAG, "notifyGroupsUpdateList ...");

        try {
            if (listener != null) {
                listener.onZenlavioGroupsUpdateList(result, groupsList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setUserConfigChanged(int zenlavioStack) {
        // Carries no data; the client has to query the new configuration itself.
        if (zenlavioStack != getZenlavioStack()) {
            LogUtil2.error(TAG, "setUserConfigChangedtrunkingStack:" + zenlavioStack + "currentZenlavioStack" + getZenlavioStack());
            return;
        }
        try {
            if (listener != null) {
                listener.onUserConfigChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setSimChanged(int zenlavioStack) {
        // Carries no data, only the fact that the SIM changed.
        if (zenlavioStack != getZenlavioStack()) {
            LogUtil2.error(TAG, "setSimChangedtrunkingStack:" + zenlavioStack + "currentZenlavioStack" + getZenlavioStack());
            return;
        }
        try {
            if (listener != null) {
                listener.onSimChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setZenlavioStackStartSuccess(int zenlavioStatus, int zenlavioStack, int stackStatusCode) {
        // The status and code are cached before the listener call, so a client that registers
        // later still gets this start replayed by setListener, even if this notification fails.
        if (zenlavioStack != getZenlavioStack()) {
            LogUtil2.error(TAG, "setZenlavioStackStartSuccesstrunkingStack:" + zenlavioStack + "currentZenlavioStack" + getZenlavioStack());
            return;
        }
        stackStartStatus = zenlavioStatus;
        stackStartStatusCode = stackStatusCode;
        LogUtil2.debug(TAG, "notify zenlavio stack start success");
        try {
            if (listener != null) {
                listener.onStackStartSuccess(zenlavioStatus, getZenlavioStack(), stackStatusCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The single client listener. setListener writes it on a binder thread, and every relay method
     * reads it and skips the call while it is null.
     */
    public IZenlavioListener listener;

    public void setCreateOrUpdateDynGroupResponse(int operation, int restultCode, String dynGroupName, String dynGroupNumber, int zenlavioStack) {
        // Bundle keys here are capitalised, unlike the lower-case keys of the standby group
        // bundle.
        if (zenlavioStack != getZenlavioStack()) {
            LogUtil2.error(TAG, "setCreateOrUpdateDynGroupResponsetrunkingStack:" + zenlavioStack + "currentZenlavioStack" + getZenlavioStack());
            return;
        }
        LogUtil2.debug(TAG, "notify setCreateOrUpdateDynGroupResponse");

        Bundle bundle = new Bundle();
        bundle.putInt("Result_code", restultCode);
        bundle.putString("Group_name", dynGroupName);
        bundle.putString("Group_num", dynGroupNumber);
        bundle.putInt("Operation", operation);

        LogUtil2.debug(TAG, "notify setCreateOrUpdateDynGroupResponse");
        try {
            if (listener != null) {
                listener.onCreateOrUpdateDynGroup(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This always returns 2 and does not read the static zenlavioStack field. Every stack-tagged
     * callback below compares its argument with this value, so only events tagged 2 reach the
     * listener.
     */
    public static int getZenlavioStack() {
        return 2;
    }

    public void doNothing() {
    }

    public static abstract class ServiceTask implements Runnable {

        public abstract void execute();

        @Override
        public void run() {
            // Only Exception is caught, so an Error propagates out of run.
            try {
                execute();
            } catch (Exception e) {
                e.printStackTrace();
                LogUtil2.error(TAG, "Not done from same thread e:" + e.toString());
            }
        }
    }

    public void setSilentModeSettingChanged(int mode) {
        // Not filtered by stack number, unlike the registration and call relays.
        try {
            if (listener != null) {
                listener.onReceiveSilentModeChange(mode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHardPttKeyStatus(int status, boolean isScreenPress) {
        // The stack is told first. The listener hears about the key only when isScreenPress is
        // false, so a press that came from the client's own screen is not echoed back to it.
        if (pnasService != null) {
            pnasService.setPttKeyStatus(status);
        }
        if (!isScreenPress) {
            try {
                if (listener != null) {
                    listener.onHardPttKeyStatusChanged(status);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setSideKeyOperate(int keyCode, int keyAction) {
        try {
            if (listener != null) {
                listener.onSideKeyOperate(keyCode, keyAction);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setRemoteLogOperate(String remoteLogOperatorUdn, String remoteLogSetting) {
        // remote_log_operator_from_server is false here and true in setUploadLogSetting, which
        // lets the client tell the two sources apart.
        LogUtil2.debug(TAG, "setRemoteLogOperate");
        Bundle bundle = new Bundle();
        bundle.putBoolean("remote_log_operator_from_server", false);
        bundle.putString("remote_log_operator_udn", remoteLogOperatorUdn);
        bundle.putString("remote_log_setting", remoteLogSetting);

        try {
            if (listener != null) {
                listener.onRemoteLogOperate(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * logCommand 为 1 时参数: logLevel, logType, logTimeOut
     * logCommand 为 2 时参数: logServerUrl, token
     *
     * @param logCommand: 1, 2
     * @param args        : 见上
     */

    public void setUploadLogSetting(int logCommand, Object... args) {
        // Command 1 reads three Integer arguments and command 2 reads two Strings. Any other
        // command sends only the command number. Fewer arguments, or other types, throw before the
        // listener is reached.
        LogUtil2.debug(TAG, "setUploadLogSetting logCommand:" + logCommand);
        Bundle bundle = new Bundle();
        bundle.putBoolean("remote_log_operator_from_server", true);
        bundle.putInt("log_upload_command", logCommand);
        if (logCommand == 1) {
            bundle.putInt("log_upload_level", (Integer) args[0]);
            bundle.putInt("log_upload_type", (Integer) args[1]);
            bundle.putInt("log_upload_time_out", (Integer) args[2]);
        } else if (logCommand == 2) {
            bundle.putString("log_upload_url", (String) args[0]);
            bundle.putString("log_upload_token", (String) args[1]);
        }
        try {
            if (listener != null) {
                listener.onRemoteLogOperate(bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void setMeetingChanged(int action, String userUri) {
        // Action and user URI are forwarded unchanged, with no stack filter.
        LogUtil2.debug(TAG, "setMeetingChanged action:" + action);
        try {
            if (listener != null) {
                listener.onMeetingChanged(action, userUri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void postEmptyTask() {
        // Posting a no-op still goes through postTask, so powerLock sees one post and one runTask
        // pair without other work.
        getServiceHandler().postTask(new ZenlavioService.ServiceTask() {
            @Override
            public void execute() {
            }
        });
    }

    public String getStandbyGroupNumber() {
        return standbyGroupNumber;
    }

    public int processPttDown(boolean isScreenPress) {
        // Outside a ready registration it returns 8195 at once. Otherwise it first answers the
        // first ringing incoming call that is not auto-accepted. Failing that, it reports the key
        // press, then requests the floor on the first active call that has one. With no such call,
        // it starts a group call on the standby group.
        ZenlavioProfileState state;
        state = DbBusiness.getInstance().getProfileState();
        if (state != null && state.isReadyForCall()) {
            LogUtil2.info(TAG, "processPttDown");
            {
                ZenlavioCallSession[] pendingCalls = getPnasService().getActiveCallSessions();
                if (pendingCalls.length != 0) {
                    for (ZenlavioCallSession callSession : pendingCalls) {
                        //has incoming call ringing
                        if (callSession.isBeforeConfirmed()
                                && callSession.isIncoming() && !callSession.isAutoAccept()) {
                            try {
                                // Calls the binder in-process. Answering returns 0 at once, so the
                                // press neither reaches the key status path nor requests the
                                // floor.
                                binder.acceptCall(callSession.getCallId(), null);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            return 0;
                        }
                    }
                }
            }

            // Reached only when no call was answered. The screen-press flag decides whether the
            // listener hears about the key.
            setHardPttKeyStatus(0, isScreenPress);
            ZenlavioCallSession[] activeCalls = getPnasService().getActiveCallSessions();
            if (activeCalls.length != 0) {
                for (ZenlavioCallSession callSession : activeCalls) {
                    // Only the first call with callHasFloor is tried. Its applyFloor result is
                    // returned, or 0 if the call threw.
                    if (callSession.callHasFloor()) {
                        try {
                            return binder.applyFloor(callSession.getCallId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return 0;
                    }
                }
            }
            String group = getStandbyGroupNumber();
            // With no standby group a toast is shown and 4114 returned. No call is attempted.
            if (TextUtils.isEmpty(group)) {
                ToastUtils2.showShortResToast(this, R.string.standby_group_null);
                return 4114;
            } else {
                Bundle bundle = new Bundle();
                // Options for a group call without video that asks for the floor right away.
                // End-to-end encryption follows the user's e2ee_needed setting.
                bundle.putInt("opt_call_type_desc", 3);
                bundle.putBoolean("opt_call_video", false);
                bundle.putInt("opt_foaoroacsu_indicate", 1);
                bundle.putBoolean("opt_e2ee_enable", UserData.getBoolean("e2ee_needed"));
                bundle.putBoolean("opt_call_get_floor", true);
                try {
                    return binder.makeCallWithOptions(group, false, bundle);
                } catch (Exception e) {
                    // An exception from makeCallWithOptions falls through to the final return 0.
                    e.printStackTrace();
                }
            }

        } else {
            return 8195;
        }
        return 0;
    }

    public int processPttUp(boolean isScreenReleased) {
        // Reports the release first. Then it releases the floor on the first session that can
        // release it, then stops. It always returns 0, even when no call held the floor.
        setHardPttKeyStatus(1, isScreenReleased);
        try {
            ZenlavioCallSession[] callSessionList = binder.getActiveCallsInProgress();
            if (callSessionList != null && callSessionList.length != 0) {
                for (ZenlavioCallSession callSession : callSessionList) {
                    if (callSession.canReleaseFloor()) {
                        binder.releaseFloor(callSession.getCallId());
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    public void requestLocation(boolean isNeed) {
        // Without a location source registered by the client, both activate and deactivate
        // requests are ignored.
        if (locationSource != null) {
            try {
                LogUtil2.debug(TAG, "requestLocation:" + isNeed);
                if (isNeed) {
                    locationSource.activate();
                } else {
                    locationSource.deactivate();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void notifyScreenshoot(Bitmap bitmap) {
        // Returns early when nothing is registered. The broadcast runs under a lock on the list
        // because beginBroadcast cannot be nested. Each callback's exception is caught, so one
        // failing client does not stop the rest. The local listener variable shadows the field of
        // the same name.
        LogUtil2.debug(TAG, "register count : " + screenshootCallbacks.getRegisteredCallbackCount());
        if (screenshootCallbacks.getRegisteredCallbackCount() <= 0) {
            LogUtil2.debug(TAG, "Regist count is less than zero.");
            return;
        }
        synchronized(screenshootCallbacks){
            screenshootCallbacks.beginBroadcast();
            int n = screenshootCallbacks.getRegisteredCallbackCount();
            LogUtil2.debug(TAG, "screenshootCallback count: " + n);
            for (int i = 0; i < n; i++) {
                IScreenshootListener listener = screenshootCallbacks.getBroadcastItem(i);
                if (listener != null) {
                    try {
                        listener.onScreenshootCallback(bitmap);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // finishBroadcast must follow every beginBroadcast. The per-item try blocks keep the
            // loop from skipping it.
            screenshootCallbacks.finishBroadcast();
        }
    }

    public void resetCallMedia() {
        // Does the same as the binder's resetVideoStatus, for callers inside the process.
        getPnasService().onFaceDetect();
    }

    public void notifyUvcCameraConnect(boolean isConnect) {
        // The connection flag is passed unchanged to the client. Exceptions from the client are
        // printed.
        try {
            if (listener != null)
                listener.onUVCCameraConnectCallback(isConnect);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
