/*
 * Runs a call and push-to-talk client on top of a native media stack. The hosting service first
 * calls startStackBusiness, which creates the agents, the message router and the system-event
 * receiver, and posts a task that loads and starts the media stack; only a successful start sets
 * `running`. Login is a two-step flow: loginWithPassword or loginWithSn hands the server addresses
 * to the DMS login agent, and connectToServer then opens a transport whose listener decodes server
 * bytes into TLV messages and feeds them to the message router. Outgoing actions (calls, hangups,
 * floor requests, messages, dynamic groups) are checked against `running`, `registered` and
 * `stunStatus` and then sent as signalling through the router. Agents report back through the
 * notify methods, which forward to the hosting ZenlavioService. Camera and USB plugin callbacks
 * are passed through to MediaEngineApiUtil.
 */
package app.media;

import app.agent.AgentCallBack;
import app.agent.BaseAgent;
import app.agent.DmsAgent;
import app.agent.NoopAgent;
import app.agent.PnasCallAgent;
import app.agent.QuantumKeyAgent;
import app.agent.RegisterAgent;
import app.call.param.CallAttributes;
import app.core.pnas.call.param.PnasCall2;
import app.callstate.PjSipService;
import app.contact.ContactLookup;
import app.contact.udn.ContactHttpApi;
import app.im.media.SmsAgent;
import app.location2.LocationRequestManager;
import app.message.router.MessageRouter;
import app.message.router.internal.ClientNetworkRestartMessage;
import app.message.router.internal.ServerDisconnectMessage;
import app.message.router.internal.ServerReconnectMessage;
import app.net.PnasUtil;
import app.net.TransportInstance;
import app.net.dispatch.CallbackHandler;
import app.net.dispatch.ResultListener;
import app.talrovik.udp.UdpSession;
import app.provider.qmkey.QMKeyHelper;
import app.settings.DeviceModelUtil;
import app.settings.EmergencyCallUtil;
import app.settings.HardwareCheck;
import app.settings.PreferencesData;
import app.settings.SettingData;
import app.settings.UserData;
import app.terminal.TerminalAdapterAgent;
import app.timer.TimerConfig;
import app.timer.TimerUtil;
import app.zenlavio.meeting.MeetingAgent;
import app.util2.CommonUtil;
import app.util2.DeviceCompat;
import app.util2.FallWaterAlarmUtil;
import app.util2.LogUtil2;
import app.util2.ToastUtils2;
import app.util2.ToneUtil;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.Surface;

import com.hytalkpro.my.R;
import com.dradarex.media.api.MediaEngineApiUtil;
import com.dradarex.media.callback.DeviceOccupiedCallback;
import com.dradarex.media.callback.RVMPluginsStateCallback;
import com.dradarex.media.callback.UVCPluginsStateCallback;
import com.dradarex.media.mark.water.WaterMarkUtil;
import com.dradarex.media.modules.rvm.RvmManager;
import com.dradarex.media.modules.uvc.UVCCameraManager;
import com.dradarex.media.utils.VideoDataFormatUtils;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.api.ZenlavioCallSessionImpl;
import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.api.ZenlavioLocalContact;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.api.ZenlavioProfile;
import com.syvivel.api.ZenlavioProfileState;
import com.syvivel.pnas.dms.DmsManager;
import com.syvivel.pnas.message.msg.TransactionIDManage;
import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.CallConnect;
import com.syvivel.pnas.message.tlv.msg.CallReject;
import com.syvivel.pnas.message.tlv.msg.HeartbeatRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterRequest;
import com.syvivel.pnas.message.tlv.msg.help.IpAddressHelp;
import com.syvivel.pnas.message.tlv.msg.help.SignallingFactory;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;
import com.syvivel.pnas.statemachine.PnasStateMachineHandlerThread;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.pnaslibraryapi.PnasContactUtil;
import com.syvivel.service.ZenlavioService;
import com.syvivel.ui.maincall.DialerRule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.pjsip.pjsua.pjsua;

/**
 * Central zenlavio service. It owns the media stack, the protocol agents, the message router and
 * the server connection, and turns stack events into service notifications. Most entry points
 * return early unless running is true.
 */
public class PnasService extends BaseZenlavioService
        implements AgentCallBack, DeviceOccupiedCallback, UVCPluginsStateCallback, RVMPluginsStateCallback {
    private static final String TAG = "PnasService";
    /**
     * Process-wide singleton read by getInstance; volatile so the double-checked locking there
     * publishes a fully built object.
     */
    public static volatile PnasService instance = null;
    /**
     * Set only in startStackBusiness, so toasts, registerSensor, connectToServer and onScreenshot
     * need that call to have run first.
     */
    public ZenlavioService zenlavioService = null;
    /**
     * Created lazily by createMediaStack and reused afterwards; many methods dereference it
     * without a null check once running is true.
     */
    public PjSipService mediaStack = null;
    /**
     * Passed into the PnasCallAgent constructor; sendUeCapability sends only while this agent
     * reports isRegistered.
     */
    public RegisterAgent dmsAgent = null;
    public PnasCallAgent callAgent = null;
    public SmsAgent messageAgent = null;
    public BaseAgent callbackAgent = null;
    /**
     * Agent that loginWithPassword and loginWithSn call register on; it must exist before any
     * login, which startStackBusiness ensures.
     */
    public DmsAgent loginAgent = null;
    /**
     * Built only when the config reports quantum support, so it stays null otherwise and the
     * quantum notify methods check for that.
     */
    public QuantumKeyAgent quantumAgent = null;
    public MeetingAgent meetingManager = null;
    /**
     * Destroyed and replaced on logout and nulled on stop; getMsgRouter recreates it on demand,
     * but several methods use the field directly.
     */
    public MessageRouter msgRouter = null;
    /**
     * Serializes startStackBusiness, stopStackBusiness and the running/receiver check in
     * onSilentModeChanged.
     */
    public final Object stateLock = new Object();
    /**
     * Last state passed to notifyRegistrationStatus; notifyListenedGroup does nothing while it is
     * still null.
     */
    public ZenlavioProfileState profileState = null;
    /**
     * Set only by notifyRegistrationStatus from isReadyForCall; calls, status, location and
     * password operations are refused while false.
     */
    public boolean registered = false;
    /**
     * Only 0 lets calls, messages, files, group changes and standby-group updates through;
     * notifyStunStatus sets it, and logout skips the deregister request when it is 2.
     */
    public int stunStatus = 0;
    /**
     * Computed once in startMediaStack and returned by isVideoAllowed; it is not refreshed if the
     * permission changes later.
     */
    public boolean cameraGranted;
    /**
     * While true, handleCallStatus leaves the ringer alone when a call connects or ends.
     */
    public boolean switching;
    /**
     * Value 1 is the only setting that lets a group call target the user's own UDN; it is also
     * passed to DialerRule for number validation.
     */
    public int dialRule = 0;
    public SensorManager sensorManager;
    public Sensor orientationSensor;
    /**
     * Non-null means the receiver is registered with zenlavioService; onSilentModeChanged uses it
     * as a second gate besides running.
     */
    public SystemEventReceiver systemReceiver;
    public String remoteFrom = "";
    /**
     * Timestamp from elapsedRealtime used by updateCallOptions to allow one posted task per 2000
     * ms.
     */
    public long lastUpdateTime = 0;
    /**
     * Timestamp of the last call request actually sent; makeCallWithOptions refuses a new call
     * within 500 ms of it.
     */
    public long lastCallTime = 0;
    /**
     * Holds the VM220 connect state written by changeVM220Connect and returned by
     * isVm220Connected.
     */
    public boolean stopStackAsync = false;
    /**
     * Set by meeting event 13 and cleared by event 14 in notifyMeetingChanged, or set directly
     * through setProhibited.
     */
    public boolean prohibited = false;
    /** 主线程Handler */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Posted with a 1000 ms delay by SystemEventReceiver after removing any pending copy, so a
     * burst of ringer or volume broadcasts ends in a single run.
     */
    public Runnable silentRunnable = new Runnable() {
        @Override
        public void run() {
            // getRingerMode gives -1 when the stack is not running and 0 when audioManager is
            // null, and that value flows unchanged into the checks below.
            int ringerMode = getRingerMode();
            LogUtil2.verbose("silentMode", "ringer mode changed " + ringerMode);
            // An exception from the media stack is only printed; the preference and the service
            // notification below still run.
            try {
                mediaStack.setCallMode2(CommonUtil.isSilentRinger(ringerMode));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Readers of this preference must use exactly this key string, spelling included.
            UserData.putBoolean("Slient_MODE_SELECTED_OR_NOT", CommonUtil.isSilentRinger(ringerMode));
            getService().setSilentModeSettingChanged(ringerMode);
        }
    };


    /**
     * 1 is the only state in which doReleaseFloor sends a release; notifyCallStatus auto-requests
     * the floor for a connected outgoing call of type 1 when this is 0.
     */
    public int pttStatus = 1;
    /**
     * True from a sent floor release until the next successful floor request or a call reaching
     * state 6; while true, applyFloor answers 4116 when the session cannot apply.
     */
    public boolean releasingFloor = false;
    /**
     * Pending delayed release; applyFloor and releaseFloor cancel it so that only the latest
     * release can fire.
     */
    public ReleaseFloorTask floorTask = null;
    /**
     * Static, so every instance shares one timer thread; its tasks do not touch the service
     * directly but post to timerHandler.
     */
    public static final Timer releaseTimer = new Timer("Floor-Release-timer");
    /**
     * Static frame rotation written by the accelerometer listener and set back to 90 when the
     * sensor is unregistered.
     */
    public static int mFrameOrientation = 0;
    public UVCCameraManager uvcCameraManager;

    @Override
    public void onDeviceOccupied(int type) {
        LogUtil2.error(TAG, "onDeviceOccupied type: " + type);
        handleDeviceOccupied(type);
    }

    /**
     * Sends a deregister request only while a router exists and the client is registered; no
     * agents or media are released here.
     */
    public void shutdownDevice() {
        LogUtil2.debug(TAG, "device shut down");
        if (msgRouter != null && registered) {
            msgRouter.sendMessage(SignallingFactory.getDeregisterRequest());
        }
    }

    // A1 加载MediaEngine库
    public final boolean createMediaStack() {
        // The stack object is built once; later calls only repeat loadMediaStack on the same
        // instance.
        if (mediaStack == null) {
            mediaStack = new PjSipService(zenlavioService, this);
        }

        return mediaStack.loadMediaStack();
    }

    // A2 startMedia，构建MediaEngine
    public final void startMediaStack() {
        // Normally reached through StartStackTask on the service handler thread, so it runs after
        // startStackBusiness has returned.
        LogUtil2.debug(TAG, "begin to start media stack");
        int startResult;
        if (mediaStack == null) {
            LogUtil2.error(TAG, "Start was asked and pjService in not there");
            // If the library cannot be loaded, result 0 is reported with error code 0 and nothing
            // else is started.
            if (!createMediaStack()) {
                LogUtil2.error(TAG, "Unable to load media stack !! ");
                ToastUtils2.showShortToast(zenlavioService, "Unable to load media stack !!");
                startResult = 0;
                setMediaStartResult(startResult, 0);
                return;
            }
        }

        // 判断视频权限
        if (PreferencesData.getInstance().getBooleanWithDefault("UseVideoCall", true)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!HardwareCheck.hasCameraPermission(zenlavioService)) {
                    LogUtil2.error(TAG, "Camera not granted please retry");
                    cameraGranted = false;
                } else {
                    cameraGranted = true;
                }
            } else {
                cameraGranted = true;
            }
        } else {
            cameraGranted = true;
        }

        // 启动媒体栈
        if (mediaStack.startMedia()) {
            LogUtil2.debug(TAG, "media start success...");
            startResult = 1;
            running = true;

            // The RVM manager exists only on dual-terminal models; stopStackBusiness destroys it
            // and connectToServer reads it to choose the camera id.
            if (DeviceCompat.isDualTerminalModel()) {
                LogUtil2.debug(TAG, "init rvm");
                rvmManager = new RvmManager();
                rvmManager.rvmInit(zenlavioService, this);
            }
        } else {
            LogUtil2.error(TAG, "media start failed...");
            startResult = 0;
        }

        LogUtil2.debug(TAG, "begin to notify media stack start result..." + startResult);

        // The error code carries the camera result separately: a successful start without camera
        // permission reports result 1 with error code 1.
        if (cameraGranted) {
            setMediaStartResult(startResult, 0);
        } else {
            setMediaStartResult(startResult, 1);
        }

        // 异常重启之后重新注册
        if ((startResult == 1)
                && PreferencesData.getInstance().getBooleanWithDefault("CrashNeedRelogin", false)) {
            PreferencesData.getInstance().setBoolean("CrashNeedRelogin", false);

            LogUtil2.error(TAG, "crash and relogin");
            PnasUtil.initAppId();
            autoLogin(false);
        }
    }

    // A3 stopMedia
    public final boolean stopMediaStack() {
        // Returns false when the stack was not running; otherwise successfulStop stays true, so
        // the stack is stopped, running is cleared and true is returned.
        if (running) {
            LogUtil2.debug(TAG, "Stop media stack");
            boolean successfulStop = true;

            if (mediaStack != null) {
                mediaStack.stopMedia();
            }

            if (successfulStop) {
                running = false;
            }

            return successfulStop;
        }
        return false;
    }

    /**
     * Does nothing when getService() returns null; otherwise the stop runs later on the service
     * handler thread.
     */
    public void postStopStackTask() {
        if (getService() != null) {
            getService().getServiceHandler().postTask(new StopStackTask());
        }
    }

    /**
     * Wraps startMediaStack so it runs on the service handler rather than on the caller of
     * startStackBusiness.
     */
    public class StartStackTask extends ZenlavioService.ServiceTask {
        @Override
        public void execute() {
            startMediaStack();
        }
    }

    /**
     * Wraps stopMediaStack for postStopStackTask in the same way.
     */
    public class StopStackTask extends ZenlavioService.ServiceTask {
        @Override
        public void execute() {
            stopMediaStack();
        }
    }

    // 初始化业务模块
    @Override
    public int startStackBusiness(Service s) {
        LogUtil2.debug(TAG, "tsaCreateAndStartStackBusinessManager");
        // The base class is set up first, so getService() inside the lock below can reach the
        // service handler.
        super.startStackBusiness(s);

        try {
            synchronized (stateLock) {
                // The cast throws if the service is not a ZenlavioService; the outer catch only
                // logs it, leaving every agent below null.
                zenlavioService = (ZenlavioService) s;

                // 启动媒体栈
                if (running == false) {
                    getService().getServiceHandler().postTask(new StartStackTask());
                } else {
                    LogUtil2.error(TAG, "has been startStack");
                }

                // 首次初始化 MediaEngineApiUtil
                LogUtil2.debug(TAG, "MediaEngineApiUtil init start.");
                MediaEngineApiUtil.getInStance().init(zenlavioService, PnasConfigUtil.getInstance().getCameraOrientation());
                MediaEngineApiUtil.getInStance().setDeviceOccupiedCallback(this);
                LogUtil2.debug(TAG, "MediaEngineApiUtil init end.");

                // dmsAgent must be built before callAgent because the call agent takes it as a
                // constructor argument.
                dmsAgent = new RegisterAgent(zenlavioService.getApplication(), this);
                callAgent = new PnasCallAgent(zenlavioService.getApplication(), this, dmsAgent);
                callbackAgent = new NoopAgent(zenlavioService.getApplication(), this);
                messageAgent = new SmsAgent(this, zenlavioService, this);
                loginAgent = new DmsAgent(zenlavioService.getApplication(), this);

                if (PnasConfigUtil.getInstance().isSupportQuantum()) {
                    quantumAgent = new QuantumKeyAgent(zenlavioService.getApplication(), this);
                }

                meetingManager = new MeetingAgent(zenlavioService.getApplicationContext(), this);
                msgRouter = MessageRouter.getInstance(this);

                // Clearing the stored IMSI means the SIM branch of SystemEventReceiver ignores SIM
                // changes until a new IMSI is saved under this key.
                PreferencesData.getInstance().setString("sim_imsi", "");
                // One receiver handles ringer mode, volume, SIM state and locale broadcasts;
                // stopStackBusiness unregisters it.
                systemReceiver =  new SystemEventReceiver();
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
                intentFilter.addAction("android.media.VOLUME_CHANGED_ACTION");
                intentFilter.addAction("android.intent.action.SIM_STATE_CHANGED");
                intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
                zenlavioService.registerReceiver(systemReceiver, intentFilter);

                // The UVC manager is created only once; on the listed device models registration
                // is turned off before initUVCCamera is called.
                if (uvcCameraManager == null) {
                    uvcCameraManager = new UVCCameraManager();
                    LogUtil2.debug(TAG, "BuildConfig.IsPackSDK false");
                    if (DeviceModelUtil.isDsjZxag()
                            || DeviceModelUtil.isMsm8953()
                            || DeviceModelUtil.isVm750d()
                            || DeviceModelUtil.isNewGeneration()
                    ) {
                        uvcCameraManager.setIsRegister(false);
                    }
                    uvcCameraManager.initUVCCamera(this);
                }
            }
        } catch (Exception e) {
            // An exception stops the rest of the setup, so objects after the failing step stay
            // null; 0 is returned whether or not this happened.
            LogUtil2.error(TAG, "tsaCreateAndStartStackBusinessManager" + e.toString());
        }

        return 0;
    }

    // 停止服务
    @Override
    public int stopStackBusiness(Service s) {
        LogUtil2.debug(TAG, "tsaStopAndDestroyStackBusinessManager");
        super.stopStackBusiness(s);

        // The media stop is queued on the service handler, while the teardown below runs at once
        // on this thread.
        postStopStackTask();

        // 停止定时器
        TimerUtil.getInstance().destroy();
        TransportInstance.getInstance().destroyClient();

        // 释放资源
        try {
            synchronized (stateLock) {
                if (systemReceiver != null) {
                    // Unregistering a receiver that is not registered throws
                    // IllegalArgumentException on Android; the catch lets the rest of the teardown
                    // continue.
                    try {
                        zenlavioService.unregisterReceiver(systemReceiver);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    systemReceiver = null;
                }

                // Each object is destroyed and then nulled, so a repeated stop skips the ones
                // already released.
                if (msgRouter != null) {
                    msgRouter.destroy();
                    msgRouter = null;
                }

                if (callAgent != null) {
                    callAgent.destroy();
                    callAgent = null;
                }

                if (messageAgent != null) {
                    messageAgent.destroy();
                    messageAgent = null;
                }

                if (callbackAgent != null) {
                    callbackAgent.destroy();
                    callbackAgent = null;
                }

                if (dmsAgent != null) {
                    dmsAgent.destroy();
                    dmsAgent = null;
                }

                LogUtil2.debug(TAG, "unregister rvm");
                if (rvmManager != null) {
                    rvmManager.rvmDestroy();
                    rvmManager = null;
                }

                if (uvcCameraManager != null) {
                    uvcCameraManager.release();
                    uvcCameraManager = null;
                }
            }
        } catch (Exception e) {
            LogUtil2.error(TAG, "tsaStopAndDestroyStackBusinessManager" + e.toString());
        }

        return 0;
    }

    public final void saveServerAddresses(String masterServer, String slaveServer) {

        if (PnasConfigUtil.getInstance().isDomainFirst()) {
            if (DmsManager.isDomain(masterServer)) {
                PreferencesData.getInstance().setString("real_domain", masterServer);
            }

            if (DmsManager.isDomain(slaveServer)) {
                PreferencesData.getInstance().setString("real_domain_other", slaveServer);
            }

            return;
        }

        boolean isDmsConfig = PreferencesData.getInstance().getUseDmsConfig();
        if (IpAddressHelp.isIPv4Address(masterServer)) {
            PreferencesData.getInstance().setString(isDmsConfig
                    ? "RedundancySystemMasterDms"
                    : "RedundancySystemMasterPnas", masterServer);
        }
        if (IpAddressHelp.isIPv4Address(slaveServer)) {
            PreferencesData.getInstance().setString(isDmsConfig
                    ? "RedundancySystemSlaveDms" : "RedundancySystemSlavePnas", slaveServer);
        }
    }

    // A2 注册, 通过DMS 注册
    public int loginWithPassword(int regBusinessType, String udn, String password, String masterLoginServer, String slaveLoginServer, boolean reLogin) {
        // Returns 2 when the UDN or password is empty or the master address is neither IPv4 nor a
        // domain; the slave address is not validated here.
        LogUtil2.debug(TAG, "tsalogin enter, regBusinessType:" + regBusinessType);

        if (TextUtils.isEmpty(udn)
                || TextUtils.isEmpty(password)
                || (!IpAddressHelp.isIPv4Address(masterLoginServer) && !DmsManager.isDomain(masterLoginServer))) {
            LogUtil2.error(TAG, "login fail, invalid param");
            return 2;
        }

        UserData.setUdn(udn);
        PreferencesData.getInstance().setBoolean("has_been_quit", false);

        // 设置登录用户名和密码
        PreferencesData.getInstance().setString("shared_pref_valure_account_name", udn);
        PreferencesData.getInstance().setString("shared_pref_valure_password", password);
        PreferencesData.getInstance().setBoolean("shared_pref_valure_sn_flag", false);

        // 保存服务器地址
        saveServerAddresses(masterLoginServer, slaveLoginServer);

        // Dms 注册
        loginAgent.register(regBusinessType, 0, masterLoginServer, slaveLoginServer, udn, reLogin);
        return 0;
    }

    // A2 通过SN 注册DMS
    public int loginWithSn(int regBusinessType, String sn, String masterLoginServer, String slaveLoginServer, boolean reLogin) {
        // Returns 2 for an empty SN or an invalid master address, with the same address rules as
        // password login.
        LogUtil2.debug(TAG, "tsaloginUsingSN enter, regBusinessType:" + regBusinessType + ",sn:" + sn);

        if (TextUtils.isEmpty(sn)
                || (!IpAddressHelp.isIPv4Address(masterLoginServer) && !DmsManager.isDomain(masterLoginServer))) {
            LogUtil2.error(TAG, "loginUsingSN fail, invalid param");
            return 2;
        }

        PreferencesData.getInstance().setBoolean("has_been_quit", false);

        // 设置sn号已经被使用
        PreferencesData.getInstance().setString("shared_pref_valure_sn", sn);
        PreferencesData.getInstance().setBoolean("shared_pref_valure_sn_flag", true);

        // 保存服务器地址
        saveServerAddresses(masterLoginServer, slaveLoginServer);

        // 注册
        loginAgent.register(regBusinessType, 4, masterLoginServer, slaveLoginServer, sn, reLogin);
        return 0;
    }

    // 通过DMS 返回的服务器地址，连接服务器，注册
    public final synchronized void connectToServer(String loginServer, int regBusinessType,
            int loginType, boolean reLogin) {

        // 注册之前重置TA本地的Oid
        TransactionIDManage.resetId();
        String regService = loginServer;// 注册地址
        // The last server is stored before it is split; the host and port parts come from
        // IpAddressHelp, and Integer.parseInt below throws if the port is not numeric.
        PreferencesData.getInstance().setString("RedundancySystemLastPnas", loginServer);
        loginServer = IpAddressHelp.getIpAddress(regService);// 服务器ip地址
        String port = IpAddressHelp.getPort(regService);

        // Camera id is 7 when a UVC manager exists, which startStackBusiness normally creates,
        // otherwise 10 for an RVM with USB, otherwise 0; setCameraId checks the same value 7.
        byte cameraId = 0;
        if (uvcCameraManager != null) {
            cameraId = 7;
        } else if ((rvmManager != null) && rvmManager.isHasUsbRVM()) {
            cameraId = 10;
        }

        ZenlavioRegisterRequest request = SignallingFactory.getRegisterRequest(regBusinessType, loginType, loginServer, cameraId, reLogin);
        LogUtil2.debug(TAG, "tsalogin, netty connecting to server:" + loginServer + ":" + port + "......");

        // 连接
        TransportInstance.getInstance().destroyClient();
        TransportInstance.getInstance().connectClient(loginServer, Integer.parseInt(port), zenlavioService, request, connectionListener);
        TransportInstance.getInstance().connect2();
        LogUtil2.debug(TAG, "tsalogin, exit");
    }

    // 连接监听
    public final CallbackHandler connectionListener = new CallbackHandler(PnasStateMachineHandlerThread.getInstance()
                .getHandlerThread().getLooper(),
            new ResultListener() {
                // 接收服务器消息
                public void onResult(Object obj) {
                    try {
                        // Every decoded message goes to the router; a bad cast or decode error is
                        // caught and only printed.
                        byte[] msgs = (byte[]) obj;
                        TLVMsg msg = (TLVMsg) TLVInstance.getInstance().getCodec().decode(msgs);

                        if (msg != null) {
                            MessageRouter.getInstance(PnasService.this).sendMessage(msg);
                        }

                        if (msg instanceof HeartbeatRequest) {
                            HeartbeatRequest heartbeatRequest = (HeartbeatRequest) msg;
                            int heartbeatType = ValueExchangeUtil
                                    .byteToInt(heartbeatRequest.getHeartbeatType());

                            // Only heartbeat type 0 is handled here; when TimerConfig.timeout
                            // equals 30000 the transport is also stopped and a NAT packet is sent
                            // over UDP.
                            if (heartbeatType == 0) {
                                PnasUtil.handleHeartbeatRequest(heartbeatRequest);

                                if (TimerConfig.timeout == 30000L) {
                                    TransportInstance.getInstance().stop();
                                    UdpSession.sendNat2();
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 连接状态事件
                public void onStatus(int status, int param1, Object param2) {
                    switch (status) {
                        // The first connect failure triggers autoLogin(true), which swaps master
                        // and slave before retrying.
                        case 4:
                            LogUtil2.info(TAG, "service收到第一次连接失败:" + param1);
                            autoLogin(true);
                            break;

                        case 2:
                            LogUtil2.info(TAG, "service收到重新连接成功:" + param1);

                            ServerReconnectMessage msgRC = new ServerReconnectMessage();
                            MessageRouter.getInstance(PnasService.this).sendMessage(msgRC);
                            break;

                        // On disconnect the current group is cleared and the router is told; after
                        // three or more failures, counted in param1, login restarts with the
                        // servers swapped.
                        case 0:
                            LogUtil2.info(TAG, "service收到连接断开:" + param1);

                            if (null != messageAgent) {
                                messageAgent.setCurrentGroupNumber("");
                            }

                            ServerDisconnectMessage msgCF = new ServerDisconnectMessage();
                            MessageRouter.getInstance(PnasService.this).sendMessage(msgCF);
                            if (param1 >= 3) {
                                autoLogin(true);
                            }
                            break;

                        // On connect the router gets a network-restart message, then after a 100
                        // ms sleep on this thread the register request that came with the
                        // connection is sent.
                        case 1:
                            LogUtil2.info(TAG, "service收到连接成功:" + param1);

                            ClientNetworkRestartMessage msgCS = new ClientNetworkRestartMessage();
                            MessageRouter.getInstance(PnasService.this).sendMessage(msgCS);

                            if (param2 != null) {
                                try {
                                    Thread.sleep(100);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                ZenlavioRegisterRequest crr = (ZenlavioRegisterRequest) param2;
                                msgRouter.sendMessage(crr);
                            } else {
                                LogUtil2.warn(TAG, "onClientStatusConnectChanged,"
                                        + "STATUS_CONNECT_SUCCESS, do nothing!!! ");
                            }
                            break;

                        // 刷新NAT
                        case 5:
                            LogUtil2.info(TAG, "service收到刷新nat:" + param1);
                            callAgent.clearAllCallStatus();
                            UdpSession.recreateUdpSocket();
                            break;

                        default:
                            break;
                    }
                }
            });

    // A3 注销
    @Override
    public int onBusinessRegister(int regBusinessType, Bundle bundle) {
        // Works as logout: the quit flag is set, calls and the group are cleared and timer 25 is
        // cancelled before deregistering.
        LogUtil2.debug(TAG, "tsalogout, regBusinessType:" + regBusinessType);
        PreferencesData.getInstance().setBoolean("has_been_quit", true);

        if (callAgent != null) {
            callAgent.clearAllCallStatus();
        }

        if (messageAgent != null) {
            messageAgent.setCurrentGroupNumber("");
        }

        TimerUtil.getInstance().cancelTimer(25);

        // The deregister request is sent only when stunStatus is not 2.
        if (stunStatus != 2) {
            if (msgRouter != null) {
                msgRouter.sendMessage(SignallingFactory.getDeregisterRequest());
            }
        }

        // The router is destroyed to drop its queued state, then replaced with whatever
        // getInstance returns, so later sends still have a router.
        if (msgRouter != null) {
            LogUtil2.debug(TAG, "tsalogout: clear message router");
            msgRouter.destroy();
            msgRouter = null;
            msgRouter = MessageRouter.getInstance(PnasService.this);
        }

        LogUtil2.debug(TAG, "tsalogout, exit");

        super.onBusinessRegister(regBusinessType, bundle);

        return 0;
    }

    // A3 重新登录
    @Override
    public int onBusinessCommand(Bundle bundle) {
        // The profile's register type is only logged; autoLogin(false) keeps the stored server
        // order.
        int regBusinessType = ZenlavioProfile.queryZenlavioProfileFromDB().getRegisterServiceType();
        LogUtil2.debug(TAG, "tsaRelogin, regBusinessType:" + regBusinessType);
        autoLogin(false);

        super.onBusinessCommand(bundle);

        return 0;
    }

    // A3 自动登录
    // 将上次登录的可采用登录方式重新登陆
    public int autoLogin(boolean needNotifyFlowProflieFactory) {
        // Called with true from the transport listener after connect failures, which swaps the
        // server order before retrying.
        LogUtil2.debug(TAG, "tasAutoLogin, begin. switchServer:" + needNotifyFlowProflieFactory);

        // Any existing transport is dropped before the addresses are read and a new login is
        // started.
        TransportInstance.getInstance().destroyClient();

        String addressMaster;
        String addressSlave;
        String name = PreferencesData.getInstance().getString("shared_pref_valure_account_name");
        String psd = PreferencesData.getInstance().getString("shared_pref_valure_password");
        boolean useSn = PreferencesData.getInstance().getBoolean("shared_pref_valure_sn_flag");
        String sn = PreferencesData.getInstance().getString("shared_pref_valure_sn");
        Boolean isDmsConfig = PreferencesData.getInstance().getUseDmsConfig();

        if (PnasConfigUtil.getInstance().isDomainFirst()) {
            addressMaster = PreferencesData.getInstance().getRealDomain();
            addressSlave = PreferencesData.getInstance().getRealDomainOther();

            // In domain-first mode the swap changes only these local variables and is not saved,
            // so the next call starts from the stored order again.
            if (needNotifyFlowProflieFactory && DmsManager.isDomain(addressMaster)
                    && DmsManager.isDomain(addressSlave)) {
                String temp = addressMaster;
                addressMaster = addressSlave;
                addressSlave = temp;
            }
        } else {
            addressMaster = PreferencesData.getInstance().getString(
                    isDmsConfig ? "RedundancySystemMasterDms" : "RedundancySystemMasterPnas");
            addressSlave = PreferencesData.getInstance().getString(
                    isDmsConfig ? "RedundancySystemSlaveDms" : "RedundancySystemSlavePnas");
            LogUtil2.debug(TAG, "tasAutoLogin() called ");

            // When neither stored address is IPv4 the method returns without any login attempt.
            if (!IpAddressHelp.isIPv4Address(addressMaster) && !IpAddressHelp.isIPv4Address(addressSlave)) {
                return 0;
            }

            // Here the swap is saved. Example: master A and slave B with the flag set store B as
            // master and A as slave, and this attempt goes to B.
            if (needNotifyFlowProflieFactory && IpAddressHelp.isIPv4Address(addressMaster)
                    && IpAddressHelp.isIPv4Address(addressSlave)) {
                // 切换服务器地址的顺序，地址无效时不交换
                PreferencesData.getInstance().setString(isDmsConfig
                        ? "RedundancySystemMasterDms" : "RedundancySystemMasterPnas", addressSlave);
                PreferencesData.getInstance().setString(isDmsConfig
                        ? "RedundancySystemSlaveDms" : "RedundancySystemSlavePnas", addressMaster);

                String temp = addressMaster;
                addressMaster = addressSlave;
                addressSlave = temp;
            }
        }

        // SN login takes priority over password login; if neither credential is stored, nothing is
        // attempted. Both paths save the addresses again through saveServerAddresses.
        if (useSn && !TextUtils.isEmpty(sn)) {
            loginWithSn(0, sn, addressMaster, addressSlave, false);
        } else if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(psd)) {
            loginWithPassword(0, name, psd, addressMaster, addressSlave, false);
        }
        LogUtil2.debug(TAG, "tasAutoLogin, exit");

        return 0;
    }

    // A3 切换服务器地址
    public void setSwitching(boolean switching) {
        this.switching = switching;
    }

    public boolean isSwitching() {
        return switching;
    }

    // A6 发起呼叫
    public int makeCallWithOptions(String calleeId, boolean emergency, Bundle passedParams) {
        // Checks run in this order: empty callee returns 4105, not registered 8195, no params 2,
        // nonzero stunStatus 8196, then -1 for a stopped stack, an unstarted media stack or a
        // missing call agent.
        LogUtil2.debug(TAG, "tsaMakeCallWithOptions enter, callee: " + calleeId + " isEmergency: " + emergency);
        if (TextUtils.isEmpty(calleeId)) {
            LogUtil2.error(TAG, "tsaMakeCallWithOptions callee empty");
            return 4105;
        } else if (!registered) {
            LogUtil2.error(TAG, "tsaMakeCallWithOptions !isRegistered");
            return 8195;
        }

        if (passedParams == null) {
            LogUtil2.error(TAG, "tsaMakeCallWithOptions, invalid param!");
            return 2;
        }

        if (stunStatus != 0) {
            return 8196;
        }

        if (running == false) {
            LogUtil2.error(TAG, "tsaMakeCallWithOptions,stackManagerStart:" + running + ",!!!!!!");
            return -1;
        }

        if (mediaStack.isMediaStarted() == false) {
            LogUtil2.error(TAG, "tsaMakeCallWithOptions,pjService.isCreated():"
                    + mediaStack.isMediaStarted() + ",!!!!!!");
            return -1;
        }

        if (callAgent == null) {
            LogUtil2.error(TAG, "tsaMakeCallWithOptions, pnasCallAgent not created!!!!!!");
            return -1;
        }

        int type = passedParams.getInt("opt_call_type_desc", 0);
        // Calling your own UDN is allowed only for a group call with dial rule 1; any other self
        // call returns 4105.
        if (calleeId.equalsIgnoreCase(UserData.getUdn())) {
            if (!ZenlavioCallSession.isGroupCall(type) || dialRule != 1) {
                LogUtil2.error(TAG, "can not make call to yourself");
                return 4105;
            } else {
                LogUtil2.debug(TAG, "dial rule dmr...");
            }
        }

        // This fixed dial string is always refused with 4105.
        if ("*#3282#*".equalsIgnoreCase(calleeId)) {
            LogUtil2.error(TAG, "can not make call to *#3282#*");
            return 4105;
        }

        LogUtil2.debug(TAG, "tsaMakeCallWithOptions, callTypeDesc: " + type);

        if (ZenlavioCallSession.isVideoCall(type)) {
            if (!PreferencesData.getInstance().getBooleanWithDefault(
                    "UseVideoCall", true)) {
                LogUtil2.error(TAG, "not support video call!");
                return 4105;
            }
        }

        // 背景组不允许呼叫
        if (ZenlavioCallSession.isGroupCall(type)) {
            ZenlavioGroupContact groupContact = ContactLookup.findGroupContact(calleeId);

            if ((groupContact != null) && ContactLookup.isGroupAttributeOne(calleeId)) {
                LogUtil2.info(TAG, "Not authorized to call a background group.");
                return 4105;
            }

            if ((groupContact != null)
                    && !EmergencyCallUtil.isGroupBroadcastable(groupContact)
                    && !emergency) {
                LogUtil2.info(TAG, "Set it as the standby group first.");
                return 4105;
            }
        }

        // 拨号规则校验
        boolean isGroupCall = ZenlavioCallSession.isGroupCall(type);
        boolean isMeetingCall = ZenlavioCallSession.isMeetingCall(type);

        // Meeting calls skip dial-rule validation; any nonzero result from DialerRule is returned
        // as the error code.
        if (!isMeetingCall) {
            int dialRule = getDialRule();
            int dialRuleResult = DialerRule.isValidDialRuleNumber(calleeId, dialRule, isGroupCall);
        if (dialRuleResult != 0) {
            return dialRuleResult;
        }
        }

        // 呼叫信息
        CallAttributes pnasCallAttri = new CallAttributes();
        boolean isGetFloor = passedParams.getBoolean("opt_call_get_floor", false);
        LogUtil2.debug(TAG, "tsaMakeCallWithOptions, isGetFloor: " + isGetFloor);
        pnasCallAttri.setFloorRequest(isGetFloor);


        // The requested E2EE flag is adjusted in stages. In code mode 1 a group with encrypt value
        // 1 forces it on, but returns 4115 when the native key check yields 0, while encrypt value
        // 2 forces it off. Mode 4, or mode 1 with a video call, forces it off. Mode 5 turns it off
        // when no cached QM key exists. Example: mode 1, a voice group call, encrypt 1 and a valid
        // key gives e2eeEnable true.
        boolean e2eeEnable = passedParams.getBoolean("opt_e2ee_enable", false);
        boolean audioE2eeEnable = PnasConfigUtil.getInstance().getAudioE2EE();
        boolean videoE2eeEnable = PnasConfigUtil.getInstance().getVideoE2EE();
        int encryMode = SettingData.getInt("code_mode");
        boolean isGroupE2EE = ZenlavioCallSession.isGroupCall(type)
                && (encryMode == 1);
        ZenlavioGroupContact groupContact = ContactLookup.findGroupContact(calleeId);

        if (isGroupE2EE && (groupContact != null)) {
            int isclearkey = 0;
            if (groupContact.getGrpEncrypt() == 1) {
                isclearkey = pjsua.is_valid_eptpd();

                if (isclearkey == 0) {
                    return 4115;
                }
                e2eeEnable = true;
            } else if (groupContact.getGrpEncrypt() == 2) {
                e2eeEnable = false;
            }
        }

        if ((encryMode == 4)
                || (encryMode == 1
                && e2eeEnable && ZenlavioCallSession.isVideoCall(type))) {
            LogUtil2.info(TAG, "server not allow encrypted");
            e2eeEnable = false;
        }

        if (encryMode == 5) {
            String userData = QMKeyHelper.getInstance().getCallSessionKey(isGroupCall, calleeId);
            if (QMKeyHelper.getInstance().getCachedQMKey(userData) == null) {
                LogUtil2.error(TAG, "QMKey is not exist.");
                e2eeEnable = false;
            }
        }

        int callTypeDesc = PnasCall2.toPnasCallType(type);
        boolean isVoiceCall = PnasCall2.isValidCallType(callTypeDesc);
        boolean isVideoCall = PnasCall2.hasVideoType(callTypeDesc);
        LogUtil2.debug(TAG,
                "tsaMakeCallWithOptions, e2eeEnable: " + e2eeEnable + ", audioE2ee: "
                        + audioE2eeEnable + ", videoE2ee: " + videoE2eeEnable
                        + ", isVoiceCall: " + isVoiceCall
                        + ", isVideoCall: " + isVideoCall + ", pnasCallType: " + callTypeDesc);

        // The final per-media flags also need the config switches; for example, e2eeEnable true
        // with audio E2EE disabled in config gives setAudioE2ee(false).
        if (isVoiceCall) {
            pnasCallAttri.setAudioE2ee(e2eeEnable && audioE2eeEnable);
        }

        if (isVideoCall) {
            pnasCallAttri.setVideoE2ee(e2eeEnable && videoE2eeEnable);
        }

        boolean isbroadCast = passedParams.getBoolean("voice_broadcast_call", false);
        pnasCallAttri.setFloor(isbroadCast);
        LogUtil2.debug(TAG, "tsaMakeCallWithOptions, isbroadCast" + isbroadCast);

        // Bundle.getInt returns 0 for a missing key, so a missing indicator sets answer to true.
        int foaoroacsu = passedParams.getInt("opt_foaoroacsu_indicate");
        pnasCallAttri.setAnswer(foaoroacsu == 0);
        LogUtil2.debug(TAG, "tsaMakeCallWithOptions, foaoroacsu: " + foaoroacsu);

        pnasCallAttri.setEmergency(emergency);
        LogUtil2.debug(TAG, "tsaMakeCallWithOptions, isEmergency: " + emergency);

        // 500ms 内不重复发起呼叫
        int retCode = 0;
        // Example: last sent at 10000 ms and new attempt at 10400 ms gives 10500 < 10400 false, so
        // 4113 is returned and nothing is sent; the timestamp moves only when a call is sent.
        long newTime = SystemClock.elapsedRealtime();
        if (lastCallTime + 500 < newTime) {
            lastCallTime = newTime;
            msgRouter.sendMessage(SignallingFactory.getCallRequest(
                    PnasCall2.toPnasCallType(type), calleeId, pnasCallAttri));
        } else {
            retCode = 4113;
        }

        LogUtil2.debug(TAG, "tsaMakeCallWithOptions exit!");
        return retCode;
    }

    public final void markCallsOffline() {
        // Used when registration is lost: each active session is handed to
        // callAgent.hangUpCallById.
        ZenlavioCallSession[] callsInfo = getActiveCallSessions();
        if (callsInfo.length == 0) {
            return;
        }

        for (ZenlavioCallSession session : callsInfo) {
            LogUtil2.debug(TAG, "modify Call State When Offline: " + session.getCallId());
            callAgent.hangUpCallById(session.getCallId());
        }
    }

    // A7 接听
    public int answerCall(int callId) {
        LogUtil2.debug(TAG, "tsaAnswer enter, callId:" + callId);
        // Only running is checked; the connect message is sent for the given id without looking up
        // the session.
        if (running == false) {
            LogUtil2.error(TAG, "tsaAnswer,stackManagerStart:" + running + ",!!!!!!");
            return -1;
        }

        CallConnect connect = SignallingFactory.getCallConnect(callId);
        msgRouter.sendMessage(connect);

        LogUtil2.debug(TAG, "tsaAnswer exit");
        return 0;
    }

    // A8 挂断
    public int hangupCall(int callId, int statusCode) {
        LogUtil2.debug(TAG, "tsaHangup enter, callId: " + callId + ", statusCode:" + statusCode);

        if (running == false) {
            LogUtil2.error(TAG, "tsaHangup,stackManagerStart:" + running + ",!!!!!!");
            return -1;
        }

        // Returns -1 for an unknown or inactive session, so ending a call twice is refused here.
        ZenlavioCallSessionImpl session = getCallAgent().getCallSessionById(callId);
        if ((session == null) || (session.isActive() == false)) {
            LogUtil2.error(TAG, "tsaHangup," + callId + ",this call is not active return");
            return -1;
        }

        // Status 603 sends a reject with reason 41. An outgoing call not yet confirmed sends a
        // release with reason 5, and every other case sends reason 0.
        if (statusCode == 603) {
            CallReject reject = SignallingFactory.getCallReject(callId, ValueExchangeUtil.intToByte(41));
            msgRouter.sendMessage(reject);
        } else {
            if ((session.isIncoming() == false) && session.isBeforeConfirmed()) // 发起、未建立，都等同于取消呼叫
            {
                msgRouter.sendMessage(SignallingFactory.getCallReleaseRequest(callId,
                            ValueExchangeUtil.intToByte(5)));
            } else {
                msgRouter.sendMessage(SignallingFactory.getCallReleaseRequest(callId,
                            ValueExchangeUtil.intToByte(0)));
            }
        }

        LogUtil2.debug(TAG, "tsaHangup exit");
        return 0;
    }

    public ZenlavioCallSession getCallInfo(int callId) {
        LogUtil2.debug(TAG, "tsaGetCallInfo:" + callId);
        if (running == false) {
            return null;
        }

        if (callAgent == null) {
            LogUtil2.error(TAG, "pnas call agent is null");
            return null;
        }

        // The agent's session is returned as is, while the array getters below wrap each session
        // in a new ZenlavioCallSession.
        return callAgent.getCallSessionForId(callId);
    }

    public ZenlavioCallSession[] getActiveCallSessions() {
        // Never returns null: an empty array when stopped or without an agent. Each entry is a new
        // ZenlavioCallSession built from the agent's session.
        if (running == false) {
            return new ZenlavioCallSession[0];
        }

        if (callAgent != null) {
            ZenlavioCallSession[] sessions = callAgent.getActiveCallSessions();
            ZenlavioCallSession[] result = new ZenlavioCallSession[sessions.length];

            for (int i = 0; i < sessions.length; i++) {
                result[i] = new ZenlavioCallSession(sessions[i]);
            }
            return result;
        }
        return new ZenlavioCallSession[0];
    }

    /**
     * Wraps the agent's non-broadcast sessions; hangupAllCalls and hangupNonEmergencyCalls work
     * only on this set.
     */
    public ZenlavioCallSession[] getPendingCallSessions() {
        if (running == false) {
            return new ZenlavioCallSession[0];
        }

        if (callAgent != null) {
            ZenlavioCallSession[] sessions = callAgent.getNonBroadcastCallSessions();
            ZenlavioCallSession[] result = new ZenlavioCallSession[sessions.length];
            for (int i = 0; i < sessions.length; i++) {
                result[i] = new ZenlavioCallSession(sessions[i]);
            }
            return result;
        }
        return new ZenlavioCallSession[0];
    }

    // 获取视频会话列表
    public ZenlavioCallSession[] getOngoingCallSessions() {
        if (running == false) {
            return new ZenlavioCallSession[0];
        }

        if (callAgent != null) {
            ZenlavioCallSession[] sessions = callAgent.getVideoCallSessions();
            ZenlavioCallSession[] result = new ZenlavioCallSession[sessions.length];
            for (int i = 0; i < sessions.length; i++) {
                result[i] = new ZenlavioCallSession(sessions[i]);
            }
            return result;
        }
        return new ZenlavioCallSession[0];
    }

    /**
     * Wraps the agent's audio call sessions, following the same empty-array rules as
     * getActiveCallSessions.
     */
    public ZenlavioCallSession[] getAllCallSessions() {
        if (running == false) {
            return new ZenlavioCallSession[0];
        }

        if (callAgent != null) {
            ZenlavioCallSession[] sessions = callAgent.getAudioCallSessions();
            ZenlavioCallSession[] result = new ZenlavioCallSession[sessions.length];
            for (int i = 0; i < sessions.length; i++) {
                result[i] = new ZenlavioCallSession(sessions[i]);
            }
            return result;
        }
        return new ZenlavioCallSession[0];
    }

    public boolean isDeviceOccupiedByCall(int callId) {
        // Answers through the call agent's video lookup for the id, with no running check.
        return callAgent.isVideoCallById(callId);
    }

    // 设置视频分辨率
    public void setFrameSize(String frameType, String frameRate) {
        // Brackets and spaces are stripped, so "[CIF, VGA]" becomes "CIF,VGA"; an empty result
        // falls back to "CIF,VGA,720p". Only this cleaned list is stored.
        String type = frameType.replaceAll("[\\[\\]]", "").trim().replace(" ", "");
        if (TextUtils.isEmpty(type)) {
            type = "CIF,VGA,720p";
        }
        String sharedPreValues = "frame_size" + "=" + type + ";" + "frame_rate" + "=" + "30" + ";";
        LogUtil2.debug("devlog", "send" + sharedPreValues);
        UserData.putString("shared_pref_value_frame_type", type);
    }

    /**
     * Paired with getVideoHeight: 1 gives 1920x1080, 2 gives 1280x720, 16 gives 176x144, 32 gives
     * 352x288 and 64 gives 640x480; any other code gives 352x288.
     */
    public final int getVideoWidth(int videoRadio) {
        switch (videoRadio) {
            case 1:
                return 1920;
            case 2:
                return 1280;
            case 16:
                return 176;
            case 32:
                return 352;
            case 64:
                return 640;
            default:
                return 352;
        }
    }

    public final int getVideoHeight(int videoRadio) {
        switch (videoRadio) {
            case 1:
                return 1080;
            case 2:
                return 720;
            case 16:
                return 144;
            case 32:
                return 288;
            case 64:
                return 480;
            default:
                return 288;
        }
    }

    public String showCallInfoDialog(int callId) {
        LogUtil2.debug(TAG, "tsaShowCallInfosDialog:" + callId);
        // Always returns an empty string; the call id is only logged.
        return "";
    }

    @Override
    public void onSilentModeChanged(final boolean silentMode) {

        // The early return happens under stateLock, so a concurrent stop cannot clear the receiver
        // between the two checks.
        synchronized (stateLock) {
            if (!running || systemReceiver == null) {
                return;
            }
        }
        super.onSilentModeChanged(silentMode);

        // The media work runs on the service handler; VM580 devices skip the media manager silent
        // setting, but the preference is still saved.
        getService().getServiceHandler().postTask(new ZenlavioService.ServiceTask() {
            @Override
            public void execute() {
                mediaStack.setCallMode2(silentMode);
                if (!DeviceModelUtil.isVm580()) {
                    mediaStack.mediaManager.setSilentMode(silentMode);
                }
                UserData.putBoolean("Slient_MODE_SELECTED_OR_NOT", silentMode);
            }
        });
    }

    public int playMediaFile(boolean play) {
        if (running == false) {
            return -1;
        }

        if (mediaStack != null) {
            return mediaStack.mediaFilePlay(play);
        }

        LogUtil2.error(TAG, "tsaMediaFilePlay pjService is null");
        return -1;
    }

    /**
     * Returns -1 when the stack is not running and 0 when audioManager is null; 0 is the same
     * value as AudioManager.RINGER_MODE_SILENT.
     */
    public int getRingerMode() {
        if (running == false) {
            return -1;
        }

        if (audioManager != null) {
            return audioManager.getRingerMode();
        }

        LogUtil2.error("silentmode", "audioManager is null");
        return 0;
    }

    public long sendMessage(String messageBody, String recipientId, int messageBodyType, boolean messageClassType) {
        // A recipient group with attribute one shows a toast and returns -1. Registration is not
        // checked here, unlike the status and location senders, which return -2.
        if (ContactLookup.isGroupAttributeOne(recipientId)) {
            ToastUtils2.showShortResToast(zenlavioService, R.string.make_call_error_0F);
            return -1;
        }

        if ((null == messageAgent)) {
            return -1;
        }

        if (stunStatus != 0) {
            return -1;
        }

        // A body that FallWaterAlarmUtil handles as a test command is consumed and never sent, and
        // the method returns -1.
        if (FallWaterAlarmUtil.handleTestCommand(messageBody)) {
            return -1;
        }

        // Only body types 1, 2, 7 and 9 are sent; any other type returns -1.
        if ((messageBodyType != 1)
                && (messageBodyType != 2)
                && (messageBodyType != 7)
                && (messageBodyType != 9)) {
            LogUtil2.error(TAG, "tsaSendMessage: unkown messageBodyType:" + messageBodyType);
            return -1;
        }

        return messageAgent.sendTextMessage(recipientId, messageBody, messageBodyType, messageClassType);
    }

    public long sendFile(String recipientId, String fileName, String fileUri, boolean audioAttr) {
        if (ContactLookup.isGroupAttributeOne(recipientId)) {
            ToastUtils2.showShortResToast(zenlavioService, R.string.make_call_error_0F);
            return -1;
        }

        if ((null == messageAgent)) {
            return -1;
        }

        if (stunStatus != 0) {
            return -1;
        }

        return messageAgent.sendFileMessage(recipientId, fileName, fileUri, audioAttr);
    }

    /**
     * Returns silently when not registered, without an agent or while stunned; otherwise the id
     * goes to messageAgent.resendMessage.
     */
    public void deleteMessage(long messageId) {
        if (!registered) {
            return;
        }

        if ((null == messageAgent)) {
            return;
        }

        if (stunStatus != 0) {
            return;
        }

        messageAgent.resendMessage(messageId);
    }

    public long sendStatusMessage(String messageBody, String recipientId, Bundle passedParams) {
        if (!registered) {
            return -2;
        }

        if (ContactLookup.isGroupAttributeOne(recipientId)) {
            ToastUtils2.showShortResToast(zenlavioService, R.string.make_call_error_0F);
            return -1;
        }

        if (null == messageAgent) {
            return -1;
        }

        if (stunStatus != 0) {
            return -1;
        }

        // Without params the status type is 0; with params a missing key also gives 0.
        int statusType = 0;
        if (passedParams != null) {
            statusType = passedParams.getInt("message_status_message_type");
        }

        return messageAgent.sendTextWithStatus(recipientId, messageBody, statusType);
    }

    public long sendLocationMessage(String messageBody, String recipientId,
            String locationValue, int vehicleOnline) {
        // -2 marks "not registered", which callers can tell apart from the -1 used for the other
        // refusals.
        if (!registered) {
            return -2;
        }

        if (ContactLookup.isGroupAttributeOne(recipientId)) {
            ToastUtils2.showShortResToast(zenlavioService, R.string.make_call_error_0F);
            return -1;
        }

        if (null == messageAgent) {
            return -1;
        }

        if (stunStatus != 0) {
            return -1;
        }

        return messageAgent.sendLocationText(recipientId, messageBody, locationValue, vehicleOnline);
    }

    // A9
    public boolean isVideoAllowed() {
        // Returns the value computed at media start, not a live permission check.
        return cameraGranted;
    }

    public void updateCallOptions(int callId, Bundle passedParams) {
        if (!running) {
            return;
        }
        LogUtil2.debug(TAG, "tsaUpdateCallOptions: " + callId);

        // At most one keep-alive task is posted per 2000 ms. Example: calls at 0 ms and 1500 ms
        // post once, and a call at 2100 ms posts again.
        long newTime = SystemClock.elapsedRealtime();
        if ((lastUpdateTime + 2000) < newTime) {
            zenlavioService.getServiceHandler().postTask(new ZenlavioService.ServiceTask() {
                @Override
                public void execute() {
                    mediaStack.getTcpKeepAliveInterval();
                }
            });
            lastUpdateTime = newTime;
        }
    }

    public int applyFloor(final int callId) {
        LogUtil2.debug(TAG, "tsaApplyFloor enter, callId: " + callId);
        if (!running) {
            return -1;
        }

        // A pending delayed release is cancelled first, so a quick release followed by a press
        // does not send a release after the new request.
        if (floorTask != null) {
            try {
                floorTask.cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ZenlavioCallSession session = callAgent.getCallSessionById(callId);
        // The request is sent only when the session allows it; otherwise a releasing floor returns
        // 4116, an incoming broadcast call returns 4117, and any other refusal is logged and still
        // returns 0.
        if ((session != null) && session.canApplyFloor())
        {
            LogUtil2.debug(TAG, "acturely apply floor begin");
            releasingFloor = false;
            msgRouter.sendMessage(SignallingFactory.getFloorRequest(callId));
            LogUtil2.debug(TAG, "apply floor end");
        } else {
            if (releasingFloor) {
                LogUtil2.debug(TAG, "tsaApplyFloor,releasing can't  ApplyFloor");
                ToneUtil.playTone(R.raw.floor_reject);
                return 4116;
            } else if ((session != null) && session.isBroadcastCall() && session.isIncoming()) {
                LogUtil2.debug(TAG, "tsaApplyFloor,broadcastCall can't  ApplyFloor");
                ToneUtil.playTone(R.raw.floor_reject);
                return 4117;
            } else {
                LogUtil2.error(TAG, "apply floor failed");
            }
        }

        LogUtil2.debug(TAG, "tsaApplyFloor exit");
        return 0;
    }

    public int releaseFloor(final int callId) {
        LogUtil2.debug(TAG, "tsaReleaseFloor enter, callId: " + callId);
        if (!running) {
            LogUtil2.error(TAG, "tsaReleaseFloor,stackManagerStart:" + running + ",!!!!!!");
            return -1;
        }

        // 延迟 300ms 释放话权
        if ((releaseTimer != null)) {
            if (floorTask != null) {
                try {
                    floorTask.cancel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            floorTask = new ReleaseFloorTask(callId);
            releaseTimer.schedule(floorTask, 300);
        } else {
            doReleaseFloor(callId);
        }

        LogUtil2.debug(TAG, "tsaRleaseFloor exit");
        return 0;
    }

    public final void doReleaseFloor(final int callId) {
        // Runs on the main looper through timerHandler. If PTT was pressed again during the 300 ms
        // delay, pttStatus is no longer 1 and no release is sent.
        ZenlavioCallSession session = callAgent.getCallSessionById(callId);

        if ((pttStatus == 1) && (session != null) && session.canReleaseFloor()) {
            releasingFloor = true;
            LogUtil2.error(TAG, "actually release floor...");
            msgRouter.sendMessage(SignallingFactory.getFloorRelease(callId));
        }
    }

    public void setPttKeyStatus(int status) {
        // The status is stored even when the stack is stopped, but it reaches the call agent only
        // while running.
        pttStatus = status;
        LogUtil2.debug(TAG, "tsaSetPttKeyStatus: " + status);

        if (!running) {
            return;
        }

        if (callAgent != null) {
            callAgent.setCallStatus(status);
        }
    }

    /**
     * Holds the service through a WeakReference and drops messages once it has been collected;
     * what 0 carries the call id in arg1.
     */
    public static class WeakServiceHandler extends Handler {
        public WeakReference<PnasService> serviceRef;

        public WeakServiceHandler(PnasService m) {
            super(Looper.getMainLooper());
            serviceRef = new WeakReference<PnasService>(m);
        }

        @Override
        public void handleMessage(Message msg) {
            PnasService mService = serviceRef.get();
            super.handleMessage(msg);
            if (mService != null) {
                switch (msg.what) {
                    case 0: {
                        mService.doReleaseFloor(msg.arg1);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Runs on the releaseTimer thread and only posts a message, so doReleaseFloor always runs on
     * the main looper.
     */
    public class ReleaseFloorTask extends TimerTask {
        public final int callId;

        public ReleaseFloorTask(int callId) {
            this.callId = callId;
        }

        @Override
        public void run() {
            if (timerHandler != null) {
                Message msg = Message.obtain(timerHandler, 0, callId, 0, null);
                msg.sendToTarget();
            }
        }
    }

    public final Handler timerHandler = new WeakServiceHandler(this);
    public long lastGroupOpTime = 0;

    // 创建和更新动态组
    public void createOrUpdateDynamicGroup(String groupNumber, String defaultName, ArrayList<String> audioMembers, byte priority) {
        // Uses wall-clock time, and the timestamp is updated before the running and registration
        // checks, so even a refused attempt starts a new 2000 ms window. Example: attempts at t
        // and t+1500 ms show the toast the second time.
        if (System.currentTimeMillis() - lastGroupOpTime < 2000) {
            LogUtil2.debug(TAG, "tsaCreateOrUpdateDynamicGroup frequently");
            ToastUtils2.showShortResToast(zenlavioService, R.string.do_not_operate_frequently);
            return;
        }
        lastGroupOpTime = System.currentTimeMillis();
        if (!running) {
            return;
        }

        if (!registered) {
            ToastUtils2.showShortResToast(zenlavioService, R.string.not_regist);
            return;
        }

        if (stunStatus != 0) {
            ToastUtils2.showShortResToast(zenlavioService, R.string.has_stuned);
            return;
        }

        msgRouter.sendMessage(SignallingFactory.getUserRegroupRequest(
                defaultName, groupNumber, priority, audioMembers));
    }

    /**
     * Id of the last non-listening call seen by handleCallStatus; ringing is stopped only for the
     * call that matches it.
     */
    public int lastCallId = -1;
    public void handleCallStatus(int status, final ZenlavioCallSession callInfo) {
        LogUtil2.debug(TAG,
                "handleCallStatus: status:" + status
                        + ", lastCallid:" + lastCallId + ", callid:" + callInfo.getCallId());
        // The watermark call type is updated before listening calls are filtered out.
        MediaEngineApiUtil.getInStance().waterMarkUpateCalltype(callInfo.getCallTypeDesc());
        if (callInfo.isListeningCall()) {
            return;
        }

        // States 1 to 3 start ringing only for the listed call types, for incoming calls that are
        // not auto-accepted, and only when the call-ring cue tone is enabled.
        switch (status) {
            case 1:
            case 2:
            case 3:
                // 来电时按提示音设置播放铃声
                if ((callInfo.getCallTypeDesc() == 0)
                        || (callInfo.getCallTypeDesc() == 1)
                        || (callInfo.getCallTypeDesc() == 2)
                        || (callInfo.getCallTypeDesc() == 6)
                        || (callInfo.getCallTypeDesc() == 17)
                        || (callInfo.getCallTypeDesc() == 18)
                        || (callInfo.getCallTypeDesc() == 8)
                        || (callInfo.getCallTypeDesc() == 16)) {
                    if (mediaStack.mediaManager != null) {
                        if (callInfo.isIncoming() && !callInfo.isAutoAccept()) {
                            if (PnasConfigUtil.getInstance().isCueToneOpen("Key_Cue_Tone_CallRing")) {
                                mediaStack.mediaManager.startRinging();
                            }
                        }
                    }
                }
                break;

            case 5: // 建立呼叫
                // lastCallId is updated at the end of this method. Example: call 7 rings at state
                // 2 and becomes lastCallId; at state 5 for call 7 the ring stops, but a state 5
                // for call 8 would not stop it.
                if (mediaStack != null
                        && mediaStack.mediaManager != null
                        && (lastCallId == callInfo.getCallId())
                        && !callInfo.isListeningCall()
                        && !isSwitching()) {
                    LogUtil2.debug(TAG, "stop ring");
                    mediaStack.mediaManager.stopRinging();
                }

                break;

            // On disconnect a floor release in progress is forgotten, so the next call can request
            // the floor, and the session's disconnect is applied.
            case 6:
            {
                if (mediaStack != null
                        && mediaStack.mediaManager != null
                        && callAgent != null) {
                    if (lastCallId == callInfo.getCallId()) {
                        if (!callInfo.isListeningCall() && !isSwitching()) {
                            mediaStack.mediaManager.stopRinging();
                        }
                    }
                }
                releasingFloor = false;

                callInfo.applyDisconnect();
                break;
            }

            default:
                break;
        }

        // The id is recorded after the switch, so the first event of a new call never stops
        // ringing.
        if (lastCallId != callInfo.getCallId()) {
            if (!callInfo.isListeningCall()) {
                lastCallId = callInfo.getCallId();
            }
        }
    }

    public void setRemoteFrom(String callerNumber) {
        // Ignored while stopped; getRemoteFrom and getRemoteFromAddress return the same field.
        if (!running) {
            return;
        }
        this.remoteFrom = callerNumber;
    }

    public String getRemoteFrom() {
        return remoteFrom;
    }

    public int updateGroupInfo(String name) {
        LogUtil2.debug(TAG, "tsaUpdateGroupInfo: " + name);
        // The HTTP request is issued before the running check, so it goes out even when -1 is
        // returned.
        ContactHttpApi.getGroupMembers(name);
        if (!running) {
            return -1;
        }

        return 0;
    }

    public void updateSettingValue(int callid) {
        LogUtil2.debug(TAG, "tsaUpdateSettingValue: " + callid);

        if (!running) {
            return;
        }

        if (mediaStack == null) {
            LogUtil2.error(TAG, "Can't place call if service not started");
            return;
        }

        // Requires a running stack; the release itself runs later on the service handler.
        getService().getServiceHandler().postTask(new ZenlavioService.ServiceTask() {
            @Override
            public void execute() {
                mediaStack.release();
            }
        });
    }

    // 待机组
    @Override
    public void onGroupChanged(String groupName, String newGroupNumber, int groupPriority) {
        // The base class is always told; the standby group is saved and announced only when
        // stunStatus is 0.
        super.onGroupChanged(groupName, newGroupNumber, groupPriority);

        if (stunStatus != 0) {
            return;
        }

        UserData.putString("Key_StandByGroup", newGroupNumber);
        notifyStandbyGroup(groupName, newGroupNumber, groupPriority);
    }

    public void changePassword(final String oldPwd, final String newPwd) {
        // Returns silently when not registered, without an agent or while stunned; the result
        // arrives later through notifyChangePasswordResult.
        if (!registered) {
            return;
        }

        if ((null == messageAgent)) {
            return;
        }

        if (stunStatus != 0) {
            return;
        }

        messageAgent.changePassword(oldPwd, newPwd);
    }

    public int getContactPriority(String number) {
        return ZenlavioLocalContact.getPriorityUdn(number);
    }

    /**
     * These contact helpers call ContactHttpApi directly, with no running or registration check.
     */
    public void deleteFavoriteContact(final String number) {
        LogUtil2.debug(TAG, "delete favorite contact: " + number);
        ContactHttpApi.deleteFavorite(number, null);
    }

    public void addFavoriteContact(String number, final String name) {
        LogUtil2.debug(TAG, "add favorite contact: " + number);
        ContactHttpApi.addFavorite(number, name);
    }

    public void refreshContactList() {
        ContactHttpApi.getFavoritePresence();
    }

    public void resetContacts() {
        ContactHttpApi.getOrganization();
    }

    public void syncGroups() {
        ContactHttpApi.getFavoriteContacts();
    }

    public void loadContacts() {
        ContactHttpApi.getAllContacts();
    }

    public void clearGroups() {
        ContactHttpApi.getGroupListVersion();
    }

    public int makeEmergencyCall(boolean withFloor) {
        // Only registration is checked here; the remaining checks and the sending are left to
        // EmergencyCallUtil.
        if (!registered) {
            LogUtil2.error(TAG, "tsaMakeEmergencyCall !isRegistered");
            return 8195;
        }

        return EmergencyCallUtil.makeEmergencyCall(withFloor);
    }

    @Override
    public void onAudioParams(long pcm_sampling_frequency, long converrt_sampling_frequency
            , long max_Packet_Time, long channel_Count) {
        // The base class is notified first, then the same values are passed to the media engine.
        super.onAudioParams(pcm_sampling_frequency, converrt_sampling_frequency
                , max_Packet_Time, channel_Count);
        MediaEngineApiUtil.getInStance().getMediaInitApi().setAudioParam(pcm_sampling_frequency, converrt_sampling_frequency
                , max_Packet_Time, channel_Count);
    }

    public String getAudioParam2() {
        return MediaEngineApiUtil.getInStance().getMediaInitApi().getAudioParam();
    }

    public void onEmptyEvent() {
    }

    public void notifyRegistrationStatus(final ZenlavioProfileState profileState) {
        LogUtil2.debug(TAG, "notify Registration Status Changed...");

        // A null state is ignored; a non-null state is stored even when the stack is not running.
        if (profileState == null) {
            return;
        }

        this.profileState = profileState;
        if (running) {
            // On losing registration, calls are dropped, the flag is cleared and this thread
            // sleeps 500 ms before the router's business queue is emptied.
            if (profileState.isReadyForCall() == false) {
                markCallsOffline();
                registered = false;

                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // 清空业务分发模块的所有消息
                getMsgRouter().clearBusinessQueue();

                // 自动重连过程中不需要通知上层
                if (profileState.getUnregCause() == 32767) {
                    LogUtil2.debug(TAG,
                            "The server connect failure, continue to connect, not notify ui.");
                    return;
                }
            } else {
                // After registering, the standby group is affiliated again when the service has
                // one stored.
                registered = true;
                if ((messageAgent != null) && !TextUtils.isEmpty(getService().standbyGroupNumber)) {
                    messageAgent.affiliateGroup(getService().standbyGroupNumber);
                }
            }
            getService().setRegistrationStatusChanged(profileState, 2);

            // 清空联系人缓存
            PnasContactUtil.getInstance().clearCache();
        } else {
            LogUtil2.error(TAG, "notifyRegistrationStatusChanged!stackManagerStart");
        }
    }

    public void notifyCallStatus(final ZenlavioCallSession session) {
        LogUtil2.debug(TAG, "notify call status changed ...");

        if (session != null) {
            LogUtil2.debug(TAG, "call id: " + session.getCallId()
                    + ", call tpye: " + session.getCallTypeDesc()
                    + ", call status: " + session.getCallState());
            MediaEngineApiUtil.getInStance().waterMarkUpateCalltype(session.getCallTypeDesc());
        } else {
            LogUtil2.debug(TAG, "notify call status changed, call session is null!");
            return;
        }

        // While stopped the session is only logged; no state handling or forwarding happens.
        if (running) {
            int status = session.getCallState();

            handleCallStatus(status, session);

            getService().setCallStatusChanged(session, 2);

            // On the listed models, onCallEnd is called for every status change of a video call,
            // not only at state 6.
            if (session.isVideoCall()) {
                if (DeviceModelUtil.isDsjZxag() || DeviceModelUtil.isNewGeneration()) {
                    if (getMediaStack() != null) {
                        getMediaStack().onCallEnd(session);
                    }
                }
            }

            // At state 5 the session becomes the media stack's current call; an outgoing call of
            // type 1 connecting while PTT is held (pttStatus 0) requests the floor right away.
            if (5 == status) {
                getMediaStack().setCurCallId(session.getCallId());

                if (!session.isIncoming() && (session.getCallTypeDesc() == 1)
                        && (pttStatus == 0)) {
                    applyFloor(session.getCallId());
                }
            } else if (6 == status) {
                if (getMediaStack().getCurCallId() == session.getCallId()) {
                    getMediaStack().setCurCallId(-1);
                }
                if (session.isMeetingCall()) {
                    getMeetingManager().releaseMeetingCall(session);
                }
                if (getCallAgent().isVideoCallById(session.getCallId())) {
                    LogUtil2.debug(TAG, "clean device occupid flag, call id: " + session.getCallId());
                    getMediaStack().cleanDeviceOccupiedFlag(session.getCallId());
                }
            }
        } else {
            LogUtil2.error(TAG, "notifyCallStatusChanged!stackManagerStart");
        }
    }

    public void notifyFloorStatus(final ZenlavioCallSession session) {
        // The session is dereferenced in this log line, so it must not be null.
        LogUtil2.debug(TAG, "notify floor status changed: " + session.getFloorStatus()
                + ", " + session.getFloorUdn() + ", floor_media: " + session.getFloor_media()
                + ", isInfo: " + session.getIsinfo());

        if (running) {
            getService().setFloorStatusChanged(session, 2);

            if (session.isVideoCall()) {
                if (DeviceModelUtil.isDsjZxag() || DeviceModelUtil.isNewGeneration()) {
                    if (getMediaStack() != null) {
                        getMediaStack().onCallStart(session);
                    }
                }
            }
        } else {
            LogUtil2.error(TAG, "notifyFloorStatusChanged!stackManagerStart");
        }
    }

    // 说话权限的主动通知
    public void notifyFloorSpeakInfo(final ZenlavioCallSession session) {
        LogUtil2.debug(TAG, "notify floor speak info  changed...");
        getService().setFloorSpeakInfoChanged(session, 2);
    }

    // 在主线程连接服务器
    public void scheduleConnect(final String pnasIpAddress, final int regBusinessType, final int loginType, final boolean reLogin) {
        // Connection setup runs on the main looper; connectToServer is synchronized, so posted
        // connects run one at a time.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                connectToServer(pnasIpAddress, regBusinessType, loginType, reLogin);
            }
        });
    }

    public void notifyStunStatus(int status) {
        LogUtil2.debug(TAG, "notify stun status changed:  /stun_status" + status);
        // While stopped the status is dropped and stunStatus keeps its old value.
        if (!running) {
            LogUtil2.error(TAG, "notifyStunStatusChangedstackManagerStart");
            return;
        }
        stunStatus = status;

        // Any nonzero status clears the non-broadcast call state; that status also blocks the
        // gated operations elsewhere.
        if (status != 0) {
            if (callAgent != null) {
                callAgent.clearNonBroadcastStatus();
            }
        }

        getService().setStunStatusChanged(status, 2);
    }

    public void setDialRule(int type) {
        dialRule = type;
    }

    // 待机组变更
    public void notifyStandbyGroup(String defaultName, String GroupNumber, int groupPriority) {
        LogUtil2.debug(TAG, "notify standby group info changed: " + defaultName + ", " + GroupNumber);

        // Affiliation happens before the running check and only when the number differs from the
        // service's standby group, which must not be null.
        if ((messageAgent != null) && !getService().standbyGroupNumber.equals(GroupNumber)) {
            messageAgent.affiliateGroup(GroupNumber);
        }
        if (!running) {
            LogUtil2.error(TAG, "notifyStandbyGroupInfoChanged!stackManagerStart");
            return;
        }
        Bundle groupInfo = new Bundle();
        groupInfo.putString("group_name", defaultName);
        groupInfo.putString("group_gdn", GroupNumber);
        groupInfo.putInt("group_type", groupPriority);

        getService().setStandbyGroupInfoChanged(defaultName, GroupNumber, groupPriority, 2);
    }

    public void notifyOprResponse(int type, int operation, String statusReason) {
        LogUtil2.debug(TAG, "notifyOprResponse opr:" + type + ",result:" + operation + ",extraData:" + statusReason);
        // Like the other notify methods below, this forwards to the hosting service only while
        // running and otherwise just logs.
        if (running) {
            getService().setOprResponse(type, operation, statusReason, 2);
        } else {
            LogUtil2.error(TAG, "notifyOprResponse !stackManagerStart");
        }
    }

    public void notifyProgress2(int type, int operation, String statusReason) {
        LogUtil2.debug(TAG,
                "notifyProgress() called with: type = [" + type + "], progress = [" + operation
                        + "], extraData = [" + statusReason + "]");
        if (running) {
            getService().setProgress(type, operation, statusReason, 2);
        } else {
            LogUtil2.error(TAG, "notifyProgress !stackManagerStart");
        }
    }

    // 联系人变更
    public void notifyContactChanged(int type, String statusReason) {
        LogUtil2.debug(TAG, "notifyContactChanged status:" + type);
        if (running) {
            getService().setContactUpdate(type, statusReason, 2);
        } else {
            LogUtil2.error(TAG, "notifyContactChanged !stackManagerStart");
        }
        // 清空联系人缓存
        PnasContactUtil.getInstance().clearCache();
    }

    // 常用联系人变更
    public void notifyFavoriteChanged(int type, String statusReason) {
        LogUtil2.debug(TAG, "notifyFavoriteContactChanged status:" + type + ", udn:" + statusReason);
        if (running) {
            getService().setFavoriteContactChanged(type, statusReason, 2);
        } else {
            LogUtil2.error(TAG, "notifyFavoriteContactChanged !stackManagerStart");
        }
        // 清空联系人缓存
        PnasContactUtil.getInstance().clearCache();
    }

    // 用户配置变更
    public void notifyUserConfigChanged() {
        LogUtil2.debug(TAG, "notifyUserConfigChanged");

        if (running) {
            getService().setUserConfigChanged(2);
        } else {
            LogUtil2.error(TAG, "notifyUserConfigChanged !stackManagerStart");
        }
    }

    // 在组列表变更时，往上层报
    public void notifyGroupsUpdate(int type, List<ZenlavioGroupContact> afterGroups) {
        LogUtil2.debug(TAG, "notifyGroupsUpdateList " + afterGroups);

        if (!running) {
            LogUtil2.error(TAG, "notifyGroupsUpdateList!stackManagerStart");
            return;
        }

        getService().setGroupsUpdateList(type, afterGroups, 2);
        // quantumAgent is built under the same config check, so it exists here; only update type 0
        // reaches it.
        if (PnasConfigUtil.getInstance().isSupportQuantum() && (type == 0)) {
            quantumAgent.notifyGroupsUpdate(afterGroups);
        }
    }

    // 通知媒体栈启动结果
    public final void setMediaStartResult(int result, int errorCode) {
        LogUtil2.debug(TAG, "notify media stack start success");
        // Called for both success and failure; result and errorCode are passed unchanged.
        getService().setZenlavioStackStartSuccess(result, 2, errorCode);
    }

    // 创建和更新动态组反馈
    public void notifyDynGroupResponse(int action, int errCode, String defaultName, String groupNumber) {
        LogUtil2.debug(TAG, "notify Create Or Update Dyn Group Response: " + groupNumber);
        getService().setCreateOrUpdateDynGroupResponse(action, errCode, defaultName, groupNumber, 2);
    }

    public void notifyListenedGroup(final ZenlavioGroupContact zenlavioGroup) {
        LogUtil2.debug(TAG, "notify Current Listened Group");

        // Requires a stored registration state and a group; the service call itself does nothing.
        if ((profileState == null) || (zenlavioGroup == null)) {
            LogUtil2.error(TAG, "notify Current Listened Group, group is null!");
            return;
        }

        if (running) {
            getService().doNothing();
        } else {
            LogUtil2.error(TAG, "!stackManagerStart");
        }
    }

    // 接收到消息
    public void notifyIncomingMessage(final ZenlavioMessage receivedMessage) {
        LogUtil2.debug(TAG, "notifyIncomingMessage...");

        if (running) {
            getService().setIncomingMessage(receivedMessage, 2);
        } else {
            LogUtil2.error(TAG, "notifyIncomingMessage!stackManagerStart");
        }
    }

    // 消息数量溢出
    public void notifyMessageOverflow(int overflowSize, String messageId, boolean receiveOrSend) {
        LogUtil2.debug(TAG, "notifyMessageOverflow...");

        if (running) {
            getService().setMessageOverflow(overflowSize, messageId, receiveOrSend, 2);
        } else {
            LogUtil2.error(TAG, "notifyIncomingMessage!stackManagerStart");
        }
    }

    public void notifyUploadMedia(long localMessageId, int uploadPercent) {
        LogUtil2.debug(TAG, "notifyUploadMediaMessage...");

        if (running) {
            getService().setUploadMediaMessage(localMessageId, uploadPercent, 2);
        } else {
            LogUtil2.error(TAG, "notifyUploadMediaMessage!stackManagerStart");
        }
    }

    public void notifySendResult(final ZenlavioMessage msg) {
        LogUtil2.debug(TAG, "notifySendMessageResult...");

        if (running) {
            getService().setSendMessageResult(msg, 2);
        } else {
            LogUtil2.error(TAG, "notifySendMessageResult!stackManagerStart");
        }
    }

    public void notifyMessage(String msg) {
        LogUtil2.debug(TAG, "notifyIncomingMessage...");

        if (running) {
            getService().setReceivedData(msg, 2);
        } else {
            LogUtil2.error(TAG, "notifyIncomingMessage!stackManagerStart");
        }
    }

    public void notifyGroupAffiliation(String groupNumber, boolean succ) {
        LogUtil2.debug(TAG, "notifyGroupAffiliationNotifyResult, group number:" + groupNumber);

        if (running) {
            getService().setGroupAffiliationNotifyResult(groupNumber, succ, 2);
        } else {
            LogUtil2.error(TAG, "notifyGroupAffiliationNotifyResult!stackManagerStart");
        }
    }

    public void notifyChangePasswordResult(int onlineState, boolean result) {
        LogUtil2.debug(TAG, "notifyUeChangePasswordResult," + result + ", " + onlineState);

        if (running) {
            getService().setUeChangePasswordNotifyResult(onlineState, result, 2);
        } else {
            LogUtil2.error(TAG, "notifyUeChangePasswordResult!stackManagerStart");
        }
    }

    public void notifyUploadLog(int result, Object... objects) {
        LogUtil2.debug(TAG, "notifyUploadLogFromServer");

        // 更新日志上报
        if (running) {
            getService().setUploadLogSetting(result, objects);
        } else {
            LogUtil2.error(TAG, "notifyUploadLogFromServer!stackManagerStart");
        }
    }

    public void notifyQuantumReset() {
        // Not gated on running, unlike notifyQuantumSession.
        if (quantumAgent != null) {
            quantumAgent.notifyQuantumInit();
        } else {
            LogUtil2.error(TAG, "notifyQuantumSessionId not support quantum.");
        }
    }

    // 量子会话变更
    public void notifyQuantumSession(long sessionId) {
        LogUtil2.debug(TAG, "notifyQuantumSessionId " + sessionId);

        if (running) {
            if (quantumAgent != null) {
                quantumAgent.notifySessionIdChanged(sessionId);
            } else {
                LogUtil2.error(TAG, "notifyQuantumSessionId not support quantum.");
            }
        } else {
            LogUtil2.error(TAG, "notifyQuantumSessionId !stackManagerStart");
        }
    }

    // 会议状态变更，按动作控制麦克风和视频
    public void notifyMeetingChanged(int type, String host) {
        LogUtil2.debug(TAG, "notifyMeetingChanged");
        if (running) {
            // The service is told about every change first. Then types 8 and 9 mute and unmute the
            // mic, 10 and 11 mute and unmute video, and 13 and 14 do the same for the mic while
            // setting and clearing prohibited. Other types change nothing locally.
            getService().setMeetingChanged(type, host);

            ZenlavioCallSession session = getCallAgent().getMeetingCallSession();
            if (session == null) {
                LogUtil2.debug(TAG, "no meetingCall");
                return;
            }

            if (type == 8) {
                MediaEngineApiUtil.getInStance().getCallApi().setAudioMicMute(session.getCallId(), true);
            } else if (type == 9) {
                MediaEngineApiUtil.getInStance().getCallApi().setAudioMicMute(session.getCallId(), false);
            } else if (type == 10) {
                MediaEngineApiUtil.getInStance().getCallApi().setMuteVideoStream(true);
            } else if (type == 11) {
                MediaEngineApiUtil.getInStance().getCallApi().setMuteVideoStream(false);
            } else if (type == 13) {
                MediaEngineApiUtil.getInStance().getCallApi().setAudioMicMute(session.getCallId(), true);
                prohibited = true;
            } else if (type == 14) {
                prohibited = false;
                MediaEngineApiUtil.getInStance().getCallApi().setAudioMicMute(session.getCallId(), false);
            }
        } else {
            LogUtil2.error(TAG, "notifyMeetingChanged !stackManagerStart");
        }
    }

    /**
     * A raw Callable that decodeFrame calls directly, so the conversion runs on the caller's
     * thread.
     */
    public class ScreenshotTask implements Callable {
        public int width;
        public int height;
        public byte[] data;

        public ScreenshotTask(byte[] data, int width, int height) {
            this.width = width;
            this.height = height;
            this.data = data;
        }

        @Override
        public Object call() {
            return convertYuv(this.data, width, height);
        }
    }

    public PjSipService getMediaStack() {
        return mediaStack;
    }

    public RegisterAgent getDmsAgent() {
        return dmsAgent;
    }

    public PnasCallAgent getCallAgent() {
        return callAgent;
    }

    public SmsAgent getMessageAgent() {
        return messageAgent;
    }

    public MeetingAgent getMeetingManager() {
        return meetingManager;
    }

    public int getDialRule() {
        return dialRule;
    }

    public final Bitmap decodeFrame(byte[] frame, int width, int height) {
        Bitmap bitmap = null;
        try {
            // Any exception during conversion is printed and null is returned.
            bitmap = (Bitmap) new ScreenshotTask(frame, width, height).call();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return bitmap;
    }

    public final Bitmap convertYuv(byte[] frame, int width, int height) {
        return VideoDataFormatUtils.yuvToBitmap(frame, width, height);
    }

    /**
     * Double-checked locking on the class, relying on the volatile field.
     */
    public static PnasService getInstance() {
        if (instance == null) {
            synchronized (PnasService.class) {
                if (instance == null) {
                    instance = new PnasService();
                }
            }
        }
        return instance;
    }

    public PnasService() {
        // Touching the transport singleton here makes sure it exists before any connect.
        TransportInstance.getInstance();
    }

    public MessageRouter getMsgRouter() {
        // Lazily replaces a router removed by stop or logout, so callers going through this getter
        // never get null.
        if (msgRouter == null) {
            LogUtil2.error(TAG, "mMsgRouter is null, new a router");
            msgRouter = MessageRouter.getInstance(this);
        }
        return msgRouter;
    }

    // 是否为工作通告消息
    public static boolean isWorkNoticeMessage(String msg) {
        // msg must not be null; the prefix is itself eight characters long, so any string that
        // starts with it also passes the length test.
        return msg.length() >= 8 && msg.startsWith("*#工作通告#*");
    }

    public class SystemEventReceiver extends BroadcastReceiver {
        @Override
        @SuppressLint({"MissingPermission", "HardwareIds"})
        public void onReceive(Context context, Intent intent) {
            // Ringer and volume changes are debounced through silentRunnable with a 1000 ms delay.
            if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction())
                    || "android.media.VOLUME_CHANGED_ACTION".equals(intent.getAction())) {
                LogUtil2.debug(TAG,"ring silent come");
                mainHandler.removeCallbacks(silentRunnable);
                mainHandler.postDelayed(silentRunnable, 1000);
            } else if ("android.intent.action.SIM_STATE_CHANGED".equalsIgnoreCase(intent.getAction())) {
                if (context != null) {
                    // 获取上次注册的IMSI
                    String imsi = PreferencesData.getInstance().getString("sim_imsi");
                    // A SIM change is reported only when an IMSI was stored earlier and differs
                    // from the current one; with nothing stored the broadcast is ignored.
                    if (!TextUtils.isEmpty(imsi)) {
                        LogUtil2.debug(TAG, "last Register Imsi： " + imsi);
                        String currentImsi = TerminalAdapterAgent.getInstance().getImsi();
                        LogUtil2.debug(TAG, "curImsi： " + currentImsi);
                        if (!imsi.equals(currentImsi)) {
                            getService().setSimChanged(2);
                        }
                    }
                }
            } else if (Intent.ACTION_LOCALE_CHANGED.equals(intent.getAction())) {
                LogUtil2.error(TAG, "android.intent.action.LOCALE_CHANGED");
                // When the Set_Local_Fa preference is on the app switches to the Persian locale;
                // otherwise it follows the system locale.
                if(PreferencesData.getInstance().getBooleanWithDefault("Set_Local_Fa", false)) {
                    DeviceCompat.switchToPersianLocale(PnasApplicationUtil.getInstance().getApplication());
                }else{
                    DeviceCompat.syncLocaleWithSystem(PnasApplicationUtil.getInstance().getApplication());
                }
            }
        }
    }

    public void onScreenshot(byte[] byteArray_screenshoot
            , int size, int width, int height) {
        LogUtil2.debug(TAG, "onScreenshootCallback, byte: " + byteArray_screenshoot.length
                + ", size: " + size + ", width: " + width + ", height: " + height);
        LogUtil2.debug(TAG, "appService: " + zenlavioService);
        if (zenlavioService != null) {
            // Only the first size bytes are copied, so size must not exceed the array length;
            // decoding happens on this thread and a null bitmap may be passed on.
            byte[] data = new byte[size];
            System.arraycopy(byteArray_screenshoot, 0, data, 0, size);

            LogUtil2.debug(TAG, "start screenshootCallback");
            zenlavioService.notifyScreenshoot(decodeFrame(data, width, height));
        }
    }

    public void switchCamera2() {
        MediaEngineApiUtil.getInStance().switchCamera();
    }

    public int switchCameraTo(int id) {
        LogUtil2.debug(TAG, "switchCamera id = " + id);
        return MediaEngineApiUtil.getInStance().switchCamera(id);
    }

    public void forceOrientation(int currentOrientation) {
        MediaEngineApiUtil.getInStance().forceCameraOritation(currentOrientation);
    }

    public int getCameraId2() {
        return MediaEngineApiUtil.getInStance().getCameraId();
    }

    @Override
    public void addExternalCameraId(int externalCameraId) {
        LogUtil2.debug(TAG, "addExternalCameraId: " + externalCameraId);
        MediaEngineApiUtil.getInStance().addExternalCameraId(externalCameraId);
    }

    @Override
    public void removeExternalCameraId(int externalCameraId) {
        LogUtil2.debug(TAG, "removeExternalCameraId: " + externalCameraId);
        MediaEngineApiUtil.getInStance().removeExternalCameraId(externalCameraId);
    }

    public boolean isVm220Connected() {
        return stopStackAsync;
    }

    public UVCCameraManager getUvcManager() {
        return uvcCameraManager;
    }

    @Override
    public void setCameraId(int cameraId) {
        LogUtil2.debug(TAG, "setCameraId: " + cameraId);

        // Camera id 7, the id sent for UVC at login, is ignored while any video call is active;
        // other ids always reach the engine.
        if (isVideoCallActive()) {
            if (cameraId == 7) {
                LogUtil2.debug(TAG, "setCameraId return.");
                return;
            }
        }
        MediaEngineApiUtil.getInStance().setCameraId(cameraId);
    }

    @Override
    public void setUVCCameraManager(UVCCameraManager uvcCameraManager) {
        LogUtil2.debug(TAG, "setUVCCameraManager: " + uvcCameraManager);
        MediaEngineApiUtil.getInStance().setUVCCameraManager(uvcCameraManager);
    }

    @Override
    public void setRvmManager(RvmManager rvmManager) {
        LogUtil2.debug(TAG, "setRvmCameraManager: " + rvmManager);
        MediaEngineApiUtil.getInStance().setRvmManager(rvmManager);
    }

    @Override
    public void changeUeCapacity(byte cameraId) {
        sendUeCapability(cameraId);
    }

    @Override
    public void changeVM220Logout(boolean logout) {
    }

    @Override
    public void changeVM220Connect(boolean onlineOrOffline) {
        // The connect state is kept for isVm220Connected and also reported to the service when it
        // exists.
        stopStackAsync = onlineOrOffline;
        if (zenlavioService != null) {
            zenlavioService.notifyUvcCameraConnect(onlineOrOffline);
        }
    }

    @Override
    public void changeVM680ConnectState(boolean isConnected) {
        // These RVM and VM680 callbacks use mediaStack without a null check, so they need the
        // stack to have been created.
        mediaStack.setVm680ConnectState2(isConnected);
    }

    @Override
    public int getRVMExistedState() {
        return mediaStack.getRvmExistedState();
    }

    @Override
    public void setRVMExistedState(int state) {
        mediaStack.setRvmExistedState(state);
    }

    @Override
    public void handleVideoCall() {
        // The plugin's request is handled by hanging up every active video call.
        hangupVideoCalls();
    }

    @Override
    public int getJniUseVm680Camera() {
        return MediaEngineApiUtil.getInStance().getPluginApi().getCallUseCameraDev();
    }

    public void refreshVideoCalls() {
        LogUtil2.debug(TAG, "isSC580: " + DeviceModelUtil.isBengal()
                + ", isYulong: " + DeviceModelUtil.isDsjZxag()
                + ", isVM580: " + DeviceModelUtil.isVm580()
                + ", isVM780: " + DeviceModelUtil.isMsm8953()
                + ", isVM750D: " + DeviceModelUtil.isVm750d()
                + ", isSc780" + DeviceModelUtil.isSc780());

        // The listed device models skip the reload entirely.
        if (DeviceModelUtil.isNewGeneration()
                || DeviceModelUtil.isDsjZxag()
                || DeviceModelUtil.isVm580()
                || DeviceModelUtil.isMsm8953()
                || DeviceModelUtil.isVm750d()) {
            return;
        }

        ZenlavioCallSession[] calls = getActiveCallSessions();

        for (ZenlavioCallSession call : calls) {
            LogUtil2.debug(TAG,
                    "isConfirmed: " + call.isConfirmed()
                            + ", isVideoCall: " + call.isVideoCall()
                            + ", videoRadio: " + call.getVideoRadio());

            // Only confirmed video calls with a nonzero video code get their video rebuilt, at the
            // size mapped from that code.
            if ((call.isConfirmed() == true)
                    && call.isVideoCall()
                    && (call.getVideoRadio() != 0)) {
                LogUtil2.debug(TAG, "reload camera.");

                // 重新创建视频通道
                MediaEngineApiUtil.getInStance().createVideoProgress(call.getCallId(),
                        getVideoWidth(call.getVideoRadio()),
                        getVideoHeight(call.getVideoRadio()));
            }
        }
    }

    public final boolean isVideoCallActive() {
        boolean res = false;

        // A stopped stack yields an empty array, so this returns false.
        ZenlavioCallSession[] calls = getActiveCallSessions();
        LogUtil2.debug(TAG, "callSessions : " + calls.length);

        for (ZenlavioCallSession call : calls) {
            if (call.isVideoCall()) {
                res = true;
                break;
            }
        }

        if (res) {
            LogUtil2.debug(TAG, "isVideoCallActived return true.");
        }

        return res;
    }

    // 按设备类型挂断监听类呼叫，释放设备
    public boolean hangupListeningCalls(int deviceType) {
        LogUtil2.debug(TAG, "hang up listening call, release device, need device type: " + deviceType);

        boolean isVoiceProcess = false;
        ZenlavioCallSession[] calls = getActiveCallSessions();
        if (calls.length == 0) {
            LogUtil2.debug(TAG, "no call need to process");
            return isVoiceProcess;
        }

        // Device type 1 ends calls of type 5 or 7, type 2 ends types 15 or 7, and any other value
        // ends every listening call; the result tells whether anything was hung up.
        if (deviceType == 1) {
            for (ZenlavioCallSession c : calls) {
                int callType = c.getCallTypeDesc();
                if ((callType == 5)
                        || (callType == 7)) {
                    hangupSession(c);
                    isVoiceProcess = true;
                }
            }
        } else if (deviceType == 2) {
            for (ZenlavioCallSession c : calls) {
                int callType = c.getCallTypeDesc();
                if ((callType == 15)
                        || (callType == 7)) {
                    hangupSession(c);
                    isVoiceProcess = true;
                }
            }
        } else {
            for (ZenlavioCallSession c : calls) {
                if (c.isListeningCall()) {
                    hangupSession(c);
                    isVoiceProcess = true;
                }
            }
        }

        return isVoiceProcess;
    }

    public final void hangupVideoCalls() {
        LogUtil2.debug(TAG, "rvm hang up the video call");
        ZenlavioCallSession[] calls = getActiveCallSessions();
        // The check uses the session's own isVideoCall flag, unlike device-occupied type 1, which
        // asks the call agent.
        for (ZenlavioCallSession c : calls) {
            // 挂断所有视频通话
            if (c.isVideoCall()) {
                hangupSession(c);
            }
        }
    }

    public boolean isUvcConnected() {
        if (uvcCameraManager != null) {
            // Reports false when no UVC manager exists, for example after stopStackBusiness
            // released it.
            return uvcCameraManager.getUVCCameraConnect();
        }

        LogUtil2.debug(TAG, "getUVCConnectedState mUVCCameraManager is null !!!");
        return false;
    }

    // 通告摄像头能力标识
    public final void sendUeCapability(byte uvcStatus) {
        // Uses getMsgRouter, so a missing router is recreated before the notify request is sent.
        if ((dmsAgent != null) && dmsAgent.isRegistered()) {
            getMsgRouter().sendMessage(SignallingFactory.getUeCapabilityNotifyRequest(uvcStatus));
        }
    }

    public void reportCallStats(int uplink_bitrate, int downlink_bitrate, int out_fps,
            int in_fps, int fraction_loss, int rtt_ms) {
        getService().notifyBitrateReported(uplink_bitrate, downlink_bitrate, out_fps,
                in_fps, fraction_loss, rtt_ms);
    }

    public String getRemoteFromAddress() {
        return remoteFrom;
    }

    public final void hangupSession(ZenlavioCallSession session) {
        // Ended sessions are skipped. An unconfirmed incoming call is rejected with 603; every
        // other case uses 0, and hangupCall then picks cancel or normal release.
        if ((session == null) || session.isAfterEnded()) {
            return;
        }

        // 发起、未建立，都等同于取消呼叫
        if (session.isBeforeConfirmed()) {
            if (session.isIncoming()) { // 被叫，则拒接
                hangupCall(session.getCallId(), 603);
            } else {
                hangupCall(session.getCallId(), 0);
            }
        } else { // 建立之后
            hangupCall(session.getCallId(), 0);
        }
    }

    public void hangupAllCalls() {
        // Applies the same reject-or-release choice as hangupSession to every non-broadcast
        // session, without the ended check; hangupCall itself refuses inactive sessions.
        ZenlavioCallSession[] calls = getPendingCallSessions();

        if (calls.length == 0) {
            return;
        }

        for (ZenlavioCallSession c : calls) {
            if (c.isBeforeConfirmed()) { // 发起、未建立，都等同于取消呼叫
                if (c.isIncoming()) // 被叫，则拒接
                {
                    hangupCall(c.getCallId(), 603);
                } else {
                    hangupCall(c.getCallId(), 0);
                }
            } else {
                hangupCall(c.getCallId(), 0);
            }
        }
    }

    public void hangupNonEmergencyCalls() {
        ZenlavioCallSession[] calls = getPendingCallSessions();

        if (calls.length == 0) {
            return;
        }

        for (ZenlavioCallSession c : calls) {
            // Emergency sessions are left untouched.
            if (!c.isEmergencyCall()) {
                if (c.isBeforeConfirmed()) { // 发起、未建立，都等同于取消呼叫
                    if (c.isIncoming()) // 被叫，则拒接
                    {
                        hangupCall(c.getCallId(), 603);
                    } else {
                        hangupCall(c.getCallId(), 0);
                    }
                } else {
                    hangupCall(c.getCallId(), 0);
                }
            }
        }
    }

    // 设备被占用时挂断相关呼叫
    public void handleDeviceOccupied(int type) {
        LogUtil2.error(TAG, "device occupied failure, need to hang up call, device type: " + type);

        ZenlavioCallSession[] calls = getActiveCallSessions();
        // Nothing happens when no call is active or on DsjZxag devices.
        if ((calls.length == 0) || DeviceModelUtil.isDsjZxag()) {
            LogUtil2.debug(TAG, "no call need to process");
            return;
        }

        // Type 1 ends calls the agent marks as video and type 2 ends sessions flagged as video;
        // the busy toast appears only if a non-listening call was among them.
        if (type == 1) {
            boolean showDeviceBusy = false;
            for (ZenlavioCallSession c : calls) {
                if (callAgent.isVideoCallById(c.getCallId())) {
                    hangupSession(c);
                    if (!c.isListeningCall()) {
                        showDeviceBusy = true;
                    }
                }
            }
            if (showDeviceBusy) {
                ToastUtils2.showShortResToast(zenlavioService, R.string.audio_device_busy);
            }
        } else if (type == 2) {
            boolean showDeviceBusy = false;
            for (ZenlavioCallSession c : calls) {
                if (c.isVideoCall()) {
                    hangupSession(c);
                    if (!c.isListeningCall()) {
                        showDeviceBusy = true;
                    }
                }
            }
            if (showDeviceBusy) {
                ToastUtils2.showShortResToast(zenlavioService, R.string.video_device_busy);
            }
        }
    }

    public void switchVideo2() {
        LogUtil2.debug(TAG, "switch video.");
        MediaEngineApiUtil.getInStance().getCallApi().switchVideo();
    }

    public void captureScreenshot(int type) {
        LogUtil2.debug(TAG, "getScreenShootBitmap");
        MediaEngineApiUtil.getInStance().getCallApi().screenshoot(type);
    }

    public void onIdleEvent() {
    }

    public void onVideoStateChanged(ZenlavioCallSession session) {
        // State 5 starts orientation tracking and video at the mapped size, plus location requests
        // when a watermark is needed; state 6 undoes all of this; other states are ignored.
        if (session.getCallState() == 5) {
            registerSensor();
            MediaEngineApiUtil.getInStance().createVideoProgress(session.getCallId(),
                    getVideoWidth(session.getVideoRadio()),
                    getVideoHeight(session.getVideoRadio()));

            // 打开位置请求
            if (WaterMarkUtil.getInstance().needWaterMark()) {
                WaterMarkUtil.getInstance().setReslution(getVideoWidth(session.getVideoRadio()),
                        getVideoHeight(session.getVideoRadio()));
                LocationRequestManager.getInstance().requestLocation(true);
            }
        } else if (session.getCallState() == 6) {
            unregisterSensor();
            MediaEngineApiUtil.getInStance().releaseVideoProgress();
            // 关闭位置请求
            LocationRequestManager.getInstance().requestLocation(false);
        }
    }

    public void onFaceDetect() {
    }

    public void onSurfaceDestroyed(int calltype) {
        MediaEngineApiUtil.getInStance().onSurfaceDestroy(calltype);
    }

    public void onSurfaceChanged2(int calltype, Surface surface, int width, int height) {
        MediaEngineApiUtil.getInStance().onSurfaceChanged(calltype, surface, width, height);
    }

    public final SensorEventListener orientationListener = new SensorEventListener() {

        @Override
        public void onSensorChanged(SensorEvent event) {
            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                // When both x and y are below 2 in magnitude the device is lying flat and rotation
                // is forced to 0; MNC360 devices always send 0 to the engine.
                mFrameOrientation = calcRotation(event.values[0], event.values[1]);
                LogUtil2.debug("PnasService", "mSensorOritation: " + mFrameOrientation);

                if ((Math.abs(event.values[0]) < 2.0F) && (Math.abs(event.values[1]) < 2.0F)) {
                    mFrameOrientation = 0;
                }

                if (DeviceModelUtil.isMnc360()) {
                    MediaEngineApiUtil.getInStance().setFrameOrientation(0);
                } else {
                    MediaEngineApiUtil.getInStance().setFrameOrientation(mFrameOrientation);
                }
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    public final void registerSensor() {
        // Needs zenlavioService to be set; registering again replaces the stored manager and
        // sensor.
        sensorManager = (SensorManager) zenlavioService.getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            sensorManager.registerListener(orientationListener, orientationSensor, SensorManager.SENSOR_DELAY_NORMAL);
        } else {
            LogUtil2.error(TAG, "init sensor failure!");
        }
    }

    public final void unregisterSensor() {
        // Does nothing if the sensor was never registered; otherwise orientation falls back to 90.
        if (sensorManager != null) {
            sensorManager.unregisterListener(orientationListener);
            sensorManager = null;
            orientationSensor = null;
            mFrameOrientation = 90;
        }
    }

    public final int calcRotation(float x, float y) {
        LogUtil2.debug(TAG, "calcRotation x: " + x + ", y:" + y + ", mFrameOrientation: " + mFrameOrientation);

        // Gravity mostly along one axis picks the angle: x=9 with y=1 gives 270, x=-9 gives 90,
        // y=9 with x=0 gives 0, y=-9 gives 180, and a mixed reading such as x=5 with y=5 gives 0.
        if ((Math.abs(x) > 6.0F) && (Math.abs(y) < 4.0F)) {
            return x > 6.0F ? 270 : 90;
        } else if ((Math.abs(y) > 6.0F) && (Math.abs(x) < 4.0F)) {
            return y > 6.0F ? 0 : 180;
        } else {
            return 0;
        }
    }

    public void setRvmRtspStatus(int connectStatus) {
        LogUtil2.debug(TAG, "set rvm rtsp status: " + connectStatus);

        if (rvmManager == null) {
            LogUtil2.error(TAG, "rvm is null");
            return;
        }

        // Status 1 reports the RTSP start and 2 the stop; any other value is only logged.
        if (connectStatus == 0x01) {
            rvmManager.HRCPPReportSendRTSPStart();
        } else if (connectStatus == 0x02) {
            rvmManager.HRCPPReportSendRTSPStop();
        }
    }

    /**
     * Created in startMediaStack on dual-terminal models and destroyed in stopStackBusiness;
     * connectToServer checks it for a USB RVM.
     */
    public RvmManager rvmManager = null;

    @Override
    public void onKeyChanged(final boolean isClose, final String key) {
        LogUtil2.debug(TAG, "update cueTone set, isClose = " + isClose);

        // While stopped the base class is not told either; otherwise the tone change runs on the
        // service handler.
        if (!running) {
            return;
        }

        super.onKeyChanged(isClose, key);
        getService().getServiceHandler().postTask(new ZenlavioService.ServiceTask() {
            @Override
            public void execute() {
                LogUtil2.debug(TAG, " doRun()");
                mediaStack.setFloorTone(isClose, key);
            }
        });
    }

    public void setSpeakerphone(boolean on) {
        if (!running) {
            return;
        }

        if (mediaStack != null) {
            try {
                mediaStack.setSpeakerPhoneOn2(on);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil2.error(TAG, "setSpeakerPhoneOn pjService is null");
        }
    }

    /**
     * Reports false when stopped, when there is no stack or when the stack throws.
     */
    public boolean isHeadsetConnected() {
        if (!running) {
            return false;
        }

        if (mediaStack != null) {
            try {
                return mediaStack.getHeadsetState();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            LogUtil2.error(TAG, "getHeadsetState pjService is null");
        }

        return false;
    }

    public void setMeetingVideoMute(boolean muted) {
        if (!running) {
            return;
        }

        try {
            // The remote number is the caller for an incoming meeting call and the remote contact
            // otherwise; the engine is muted first, then the meeting manager is told. Exceptions
            // are only printed.
            ZenlavioCallSession session = getCallAgent().getMeetingCallSession();
            if (session != null) {
                LogUtil2.debug(TAG, "setMeetingVideoMute callId: " + session.getCallId() + ", mute: " + muted);

                MediaEngineApiUtil.getInStance().getCallApi().setMuteVideoStream(muted);
                String number;
                if (session.isIncoming()) {
                    number = session.getCaller();
                } else {
                    number = session.getRemoteContact();
                }

                getMeetingManager().setMeetingVideoMute(number, muted);
            } else {
                LogUtil2.debug(TAG, "setMeetingVideoMute failed, meeting call is none.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isVideoMuted() {
        if (!running) {
            return false;
        }

        try {
            return MediaEngineApiUtil.getInStance().getCallApi().isMuteVideoStream();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Mirrors setMeetingVideoMute for the microphone of the meeting call.
     */
    public void setMeetingAudioMute(boolean muted) {
        if (!running) {
            return;
        }

        try {
            ZenlavioCallSession session = getCallAgent().getMeetingCallSession();
            if (session != null) {
                LogUtil2.debug(TAG, "setMeetingAudioMute callId: " + session.getCallId() + ", mute: " + muted);

                MediaEngineApiUtil.getInStance().getCallApi().setAudioMicMute(session.getCallId(), muted);

                String number;
                if (session.isIncoming()) {
                    number = session.getCaller();
                } else {
                    number = session.getRemoteContact();
                }

                getMeetingManager().setMeetingAudioMute(number, muted);
            } else {
                LogUtil2.debug(TAG, "setMeetingAudioMute failed, meeting call is none.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAudioMuted() {
        if (!running) {
            return false;
        }

        try {
            return MediaEngineApiUtil.getInStance().getCallApi().isAudioMicMute();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public boolean isProhibited() {
        return prohibited;
    }

    public void setProhibited(boolean porhibited) {
        this.prohibited = porhibited;
    }

    /**
     * These remaining methods pass straight through to the media engine APIs, with no running
     * check.
     */
    public void sendE2eeConfig2(int e2eeType, int e2eeValue) {
        MediaEngineApiUtil.getInStance().getE2EEApi().sendE2eeConfig(e2eeType, e2eeValue);
    }

    public int isValidEptpd2() {
        return MediaEngineApiUtil.getInStance().getE2EEApi().isValidEptpd();
    }

    public void setLogLevel3(int logLevel) {
        MediaEngineApiUtil.getInStance().getMediaInitApi().setLogLevel(logLevel);
    }

    public void openMediaFunction2(int Function) {
        MediaEngineApiUtil.getInStance().getTransportApi().openMediaFunction(Function);
    }

    public void closeMediaFunction2(int Function) {
        MediaEngineApiUtil.getInStance().getTransportApi().closeMediaFunction(Function);
    }

    public void saveAudioPcm2(int saveSource, int savePlayback) {
        MediaEngineApiUtil.getInStance().getTransportApi().saveAudioPcm(saveSource, savePlayback);
    }
}
