/*
 * Binds to the Pivot service, registers this app with it over AIDL, sends orders (optionally with
 * a file descriptor for large data), and turns the service's replies into SDK callbacks. Linking
 * runs linkPivotService, then bindPivotService on linkExecutor; onServiceConnected stores the
 * SIMOrderManager, links the death recipient and calls registerPivotServer, and onRegisterBack
 * records the outcome in GlobalMemory. Orders run on orderExecutor, and their replies arrive on
 * mPivotFeedbackListener, which hands them to SIMKeyCallbackTask. mSIMOrderManager is non-null
 * only between connection and binder death. Link and register results go straight to
 * mSIMKeyCallback, so it has to be bound before linkPivotService is called.
 */
package com.telbedor.simkey.sdk.imp;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.telbedor.simkey.pivot.OnPivotFeedbackListener;
import com.telbedor.simkey.pivot.SIMOrderManager;
import com.telbedor.simkey.pivot.data.SIMAppEntity;
import com.telbedor.simkey.pivot.data.SIMFeedbackEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.api.SIMKeyBridge;
import com.telbedor.simkey.sdk.api.function.SIMKey;
import com.telbedor.simkey.sdk.api.task.SIMKeyCallbackTask;
import com.telbedor.simkey.sdk.callback.SIMBiometricsCallback;
import com.telbedor.simkey.sdk.callback.SIMCertificateCallback;
import com.telbedor.simkey.sdk.callback.SIMKeyCallback;
import com.telbedor.simkey.sdk.callback.SIMQuantumCallback;
import com.telbedor.simkey.sdk.callback.SIMSelfCallback;
import com.telbedor.simkey.sdk.callback.SIMLanriTraCallback;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.tools.RegisterTools;
import com.telbedor.simkey.sdk.utils.InputStreamUtils;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BiConsumer;

public final class SIMKeyBridgeImp extends SIMKeyBridge {

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile SIMKeyBridgeImp sInstance;
    /**
     * Set in onServiceConnected and cleared in binderDied; null means no live binder, which
     * registerPivotService uses to decide whether to reconnect.
     */
    private SIMOrderManager mSIMOrderManager;//aidl核心
    private SIMKeyCallbackTask mSIMKeyCallbackTask;//任务管理器
    /**
     * Kept apart from the task manager because link state, register state and the binder-death
     * code 200003 are reported on it directly.
     */
    private SIMKeyCallback mSIMKeyCallback;
    private String appName;
    private String pkName;
    private String appPassphrase;
    private String appSHA1;
    private String lanriTraAppId;
    private String organizationCode;
    /**
     * Runs order sends and every registration attempt, including registration retries.
     */
    public ExecutorService orderExecutor = Executors.newFixedThreadPool(100);//命令任务执行器
    /**
     * A single thread, so concurrent linkPivotService calls bind one after another instead of
     * racing.
     */
    public ExecutorService linkExecutor = Executors.newFixedThreadPool(1);//链接任务执行器

    /**
     * @param appName             应用名称
     * @param pkName              应用包名
     * @param appPassphrase       应用注册码
     * @param appSHA1             应用指纹
     * @param organizationCode    组织ID
     * @param lanriTraAppId        统一身份ID
     */
    private SIMKeyBridgeImp(String appName, String pkName, String appPassphrase, String appSHA1,
                            String organizationCode, String lanriTraAppId) {
        this.appName = appName;
        this.pkName = pkName;
        this.appPassphrase = appPassphrase;
        this.appSHA1 = appSHA1;
        this.lanriTraAppId = lanriTraAppId;
        this.organizationCode = organizationCode;
        // The task manager exists from construction, so the bind*Callback methods can forward to
        // it before any connection is made.
        mSIMKeyCallbackTask = SIMKeyCallbackTask.create();
    }

    /**
     * Only the first call's arguments are used; later calls return that instance unchanged,
     * whatever they pass.
     */
    public static SIMKeyBridgeImp getInstance(String appName, String pkName, String appPassphrase, String appSHA1,
                                              String organizationCode, String lanriTraAppId) {
        if (sInstance == null) {
            synchronized (SIMKeyBridgeImp.class) {
                if (sInstance == null) {
                    sInstance = new SIMKeyBridgeImp(appName, pkName, appPassphrase, appSHA1, organizationCode, lanriTraAppId);
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns null until getInstance has run once; onRegisterBack uses it to publish the bridge to
     * GlobalMemory.
     */
    public static SIMKeyBridgeImp getSharedInstance(){
        return sInstance;
    }

    @Override
    public void bindSIMKeyCallback(SIMKeyCallback callback) {
        // Stored here as well as in the task manager, because linking, registration and binder
        // death call it directly.
        mSIMKeyCallback = callback;
        mSIMKeyCallbackTask.bindSIMKeyCallback(callback);
    }

    @Override
    public void bindSIMLanriTraCallback(SIMLanriTraCallback callback) {
        mSIMKeyCallbackTask.bindSIMLanriTraCallback(callback);
    }

    @Override
    public void bindSIMSelfCallback(SIMSelfCallback callback) {
        mSIMKeyCallbackTask.bindSIMSelfCallback(callback);
    }

    @Override
    public void bindSIMQuantumCallback(SIMQuantumCallback callback) {
        mSIMKeyCallbackTask.bindSIMQuantumCallback(callback);
    }

    @Override
    public void bindSIMCertificateCallback(SIMCertificateCallback callback) {
        mSIMKeyCallbackTask.bindSIMCertificateCallback(callback);
    }

    @Override
    public void bindSIMBiometricsCallback(SIMBiometricsCallback callback) {
    }

    /**
     * Every tag getter in this class returns the same TAG constant, so all these log paths share
     * one log tag.
     */
    public static String getServiceConnectedTag(){
        return TAG;
    }
    public static String getLinkResultTag(){
        return TAG;
    }
    public static String getLinkErrorTag(){
        return TAG;
    }


    @Override
    public void linkPivotService(boolean isReconnect) {
        // The lock only covers setting the state and queuing the task; the binding itself runs
        // later on linkExecutor.
        synchronized (this) {
            SpeedyLog.i(TAG, "linkPivotService()---" + isReconnect);
            GlobalMemory.getInstance().setLinkPivotState(500001);//连接状态中
            CompletableFuture.supplyAsync(() -> {//产生异步线程执行绑定服务
                // A reconnect waits 3 s before binding, which gives a killed Pivot process time to
                // restart.
                if (isReconnect) {
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                return bindPivotService();//返回  绑定服务的结果
            }, linkExecutor).whenComplete(new BiConsumer<Integer, Throwable>() {
                @Override
                public void accept(Integer bindSIMKeyServiceResult, Throwable throwable) {
                    if (throwable == null) {//没有异常
                        SpeedyLog.i(SIMKeyBridgeImp.getLinkResultTag(), "bindSIMKeyService 的结果是-->" + bindSIMKeyServiceResult);
                        // Only 0 counts as connected; 200001, 200002 and any other code all map to
                        // link state 500002, while the callback still gets the raw code.
                        if (bindSIMKeyServiceResult == 0) {
                            GlobalMemory.getInstance().setLinkPivotState(500003);//连接成功
                        } else if (bindSIMKeyServiceResult == 200001) {
                            GlobalMemory.getInstance().setLinkPivotState(500002);//未安装（暂时没有处理）
                        } else {
                            GlobalMemory.getInstance().setLinkPivotState(500002);//连接异常（未安装也属于连接异常）
                        }
                        mSIMKeyCallback.onSIMKeyLinkStateResult(bindSIMKeyServiceResult);//反馈连接状态
                    } else {//有异常
                        GlobalMemory.getInstance().setLinkPivotState(500002);//连接异常
                        SpeedyLog.i(SIMKeyBridgeImp.getLinkErrorTag(), "bindSIMKeyService 异步线程异常-->" + throwable.toString());
                        // An exception thrown inside the async task is reported as -1, which is
                        // distinct from the codes that bindPivotService returns.
                        mSIMKeyCallback.onSIMKeyLinkStateResult(-1);//反馈连接状态
                    }
                }
            });
        }
    }

    public static String getOrderDoneTag(){
        return TAG;
    }
    public static String getOrderFailTag(){
        return TAG;
    }
    public static String getLargeFileDoneTag(){
        return TAG;
    }
    public static String getLargeFileFailTag(){
        return TAG;
    }


    @Override
    public synchronized void sendOrderToPivotService(SIMOrderEntity order, Boolean oma) {
        // These reads only feed the debug log below and do not change the order.
        if(order.getParams()!=null){
            String menbers = order.getParams().getString("groupMembers");
            int keyLen  = order.getParams().getInt("keyLen");//获取指定密钥长度
            if(menbers !=null){
                SpeedyLog.i("Bridgezt:","---666---"+order.getId()+"+++"+menbers+"+++"+keyLen);
            }
        }
        CompletableFuture<Integer> future = CompletableFuture.supplyAsync(() -> {
            try {
                // The registration entity is rebuilt from the stored app fields on every send, so
                // each order carries the same identity as registration.
                SIMAppEntity simAppEntity = RegisterTools.createSIMAppEntityRegister(appName, pkName, appSHA1, appPassphrase, lanriTraAppId, organizationCode);
                // oma picks the OMA variant of the AIDL call; both variants take the same entity,
                // order and feedback listener.
                if (oma) {
                    if(order.getParams()!=null){
                        String menbers = order.getParams().getString("groupMembers");
                        int keyLen  = order.getParams().getInt("keyLen");//获取指定密钥长度
                        if(menbers !=null){
                            SpeedyLog.i("Bridgezt:","---999---"+order.getId()+"+++"+menbers+"+++"+keyLen);
                        }
                    }
                    mSIMOrderManager.appsSendOMAOrderToPivotService(simAppEntity, order, mPivotFeedbackListener);
                } else {
                    mSIMOrderManager.appsSendOrderToPivotService(simAppEntity, order, mPivotFeedbackListener);
                }
            } catch (Exception e) {
                e.printStackTrace();
                returnOrderRemoteException(order, null);
            }
            // The value is a placeholder; the real result comes back later through
            // mPivotFeedbackListener.
            return 1;
        }, orderExecutor);
        future.whenComplete(new BiConsumer<Integer, Throwable>() {
            @Override
            public void accept(Integer integer, Throwable throwable) {
                SpeedyLog.i("Bridgezt:","---111---完成");
                if (throwable == null) {
                    SpeedyLog.i(getOrderDoneTag(), "执行完成");
                } else {
                    SpeedyLog.i(getOrderFailTag(), "执行失败");
                    returnOrderRemoteException(order, null);
                }
            }
        });
        // Returns at once without waiting, so the caller never blocks on the remote call.
        future.getNow(0);//不阻塞，未完成时返回默认值
    }

    @Override
    public void sendOrderWithLargeFileToPivotService(SIMOrderEntity order, ParcelFileDescriptor parcelFileDescriptor, Boolean oma) {
        CompletableFuture future = CompletableFuture.runAsync(() -> {
            try {
                SIMAppEntity simAppEntity = RegisterTools.createSIMAppEntityRegister(appName, pkName, appSHA1, appPassphrase, lanriTraAppId, organizationCode);
                if (oma) {
                    mSIMOrderManager.appsSendOMAOrderWithLargeFileToPivotService(simAppEntity, order, parcelFileDescriptor, mPivotFeedbackListener);
                } else {
                    mSIMOrderManager.appsSendOrderWithLargeFileToPivotService(simAppEntity, order, parcelFileDescriptor, mPivotFeedbackListener);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
                returnOrderRemoteException(order, null);
            }
        }, orderExecutor);
        future.whenComplete(new BiConsumer() {
            @Override
            public void accept(Object result, Object throwable) {
                if (throwable == null) {
                    SpeedyLog.i(getLargeFileDoneTag(), "执行完成");
                } else {
                    SpeedyLog.i(getLargeFileFailTag(), "执行失败");
                    returnOrderRemoteException(order, null);
                }
            }
        });
    }

    public static String getFeedbackTag(){
        return TAG;
    }
    public static String getLargeFeedbackTag(){
        return TAG;
    }
    public static String getResourceSizeTag(){
        return TAG;
    }
    public static String getFeedbackErrorTag(){
        return TAG;
    }

    /**
     * AIDL callback object passed with every registration and order; the service calls it back on
     * binder threads, and each reply is routed to SIMKeyCallbackTask.
     */
    private OnPivotFeedbackListener mPivotFeedbackListener = new OnPivotFeedbackListener.Stub() {
        @Override
        public void onFeedback(SIMFeedbackEntity feedback, SIMOrderEntity order) throws RemoteException {
            SpeedyLog.i(SIMKeyBridgeImp.getFeedbackTag(), "onFeedback 发送后的返回信息" + feedback.toString());
            mSIMKeyCallbackTask.disassembleCallbackTask(feedback, order, null);
        }

        @Override
        public void onFeedbackWithLargeFile(SIMFeedbackEntity feedback, ParcelFileDescriptor parcelFileDescriptor, SIMOrderEntity order) throws RemoteException {
            SpeedyLog.i(SIMKeyBridgeImp.getLargeFeedbackTag(), "onFeedbackWithLargeFile 发送后的返回信息" + feedback.toString());
            try {
                // Reads the whole descriptor into memory before dispatch, so the callback gets a
                // byte array rather than a stream.
                byte[] datas = InputStreamUtils.getBytesFromParcelFileDescriptor(parcelFileDescriptor);
                mSIMKeyCallbackTask.disassembleCallbackTask(feedback, order, datas);
                SpeedyLog.i(SIMKeyBridgeImp.getResourceSizeTag(), "获取的资源大小" + datas.length);
            } catch (Exception e) {
                e.printStackTrace();
                mSIMKeyCallbackTask.disassembleCallbackTask(feedback, order, null);
            }
        }

        @Override
        public void onFeedbackError(SIMFeedbackEntity feedback, SIMOrderEntity order) throws RemoteException {
            SpeedyLog.i(SIMKeyBridgeImp.getFeedbackErrorTag(), "onFeedbackError 发送后的返回信息" + feedback.toString());
            mSIMKeyCallbackTask.disassembleCallbackTask(feedback, order, null);
        }


        @Override
        public void onRegisterBack(SIMFeedbackEntity feedback, SIMOrderEntity order) throws RemoteException {
            // State 0 means registered: it marks the link as fully ready and exposes this bridge
            // through GlobalMemory; any other state leaves the bridge unpublished.
            if (feedback.getState() == 0) {
                GlobalMemory.getInstance().setLinkPivotState(0);
                //注册成功
                GlobalMemory.getInstance().setSIMKeyBridge(SIMKeyBridgeImp.getSharedInstance());
            } else {
                GlobalMemory.getInstance().setLinkPivotState(500004);//注册失败
            }
            SpeedyLog.i(SIMKeyBridgeImp.getRegisterBackTag(), "注册回调 onRegisterBack" + feedback.toString());
            // Called on both success and failure, with the service's own state and message.
            mSIMKeyCallback.onSIMKeyRegisterStateResult(feedback.getState(), feedback.getMsg());
        }
    };

    public static String getRegisterBackTag(){
        return TAG;
    }


    public static String getServiceErrorTag(){
        return TAG;
    }

    public static String getServiceDisconnectedTag(){
        return TAG;
    }

    /**
     * Bound in bindPivotService with BIND_AUTO_CREATE.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            SpeedyLog.i(SIMKeyBridgeImp.getServiceConnectedTag(), "onServiceConnected");
            // Wraps the raw binder in the AIDL proxy; all later order and registration calls go
            // through it.
            mSIMOrderManager = SIMOrderManager.Stub.asInterface(iBinder);
            try {
                GlobalMemory.getInstance().setLinkPivotState(500005);//正在注册中
                // Links the death recipient before registering, so a crash during registration
                // still triggers cleanup and reconnection.
                mSIMOrderManager.asBinder().linkToDeath(mOffRecipient, 0);
                // true adds a 300 ms pause before registering on a fresh connection.
                registerPivotServer(true);
            } catch (RemoteException e) {
                SpeedyLog.i(SIMKeyBridgeImp.getServiceErrorTag(), "onServiceConnected RemoteException" + e);
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Only logs; cleanup and reconnection are done by mOffRecipient.binderDied.
            SpeedyLog.i(SIMKeyBridgeImp.getServiceDisconnectedTag(), "onServiceDisconnected");
        }
    };


    /**
     * Runs asynchronously on orderExecutor. If the manager is null, nothing happens. On any
     * exception it calls itself with a pause, which queues a new task rather than recursing on the
     * stack, so retries go on every 300 ms until the call succeeds or the manager becomes null.
     */
    private void registerPivotServer(boolean isNeedSleep) {
        SpeedyLog.i(TAG, "registerPivotServer");
        CompletableFuture.runAsync(() -> {//产生异步线程执行注册
            if (mSIMOrderManager != null) {
                SpeedyLog.i(TAG, "registerPivotServer  mSIMOrderManager!=null");
                if (isNeedSleep) {
                    try {
                        Thread.sleep(300);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                SIMAppEntity simAppEntity = RegisterTools.createSIMAppEntityRegister(appName, pkName, appSHA1, appPassphrase, lanriTraAppId, organizationCode);
                try {
                    SpeedyLog.i(TAG, "registerPivotServer  mSIMOrderManager!=null registerPivotServerReceiveListener");
                    mSIMOrderManager.registerPivotServerReceiveListener(simAppEntity, mPivotFeedbackListener);
                } catch (Exception exception) {
                    SpeedyLog.i(TAG, "registerPivotServer  mSIMOrderManager!=null Exception-->" + exception.getMessage());
                    registerPivotServer(true);
                }
            }
        }, orderExecutor);
    }
    /**
     * Public entry for re-registering: with a live binder it registers at once without a pause;
     * otherwise it relinks in reconnect mode, and registration follows from onServiceConnected.
     */
    @Override
    public void registerPivotService() {
        if (mSIMOrderManager != null) {
            registerPivotServer(false);
        } else {
            SpeedyLog.i(TAG, "registerPivotService() 方法 mSIMOrderManager对象为null,需要重新连接");
            linkPivotService(true);//重新连接
        }
    }



    public static String getBinderDiedTag(){
        return TAG;
    }
    public static String getBinderDiedNotNullTag(){
        return TAG;
    }
    public static String getReconnectTag(){
        return TAG;
    }

    /**
     * Called on a binder thread when the Pivot process dies.
     */
    private IBinder.DeathRecipient mOffRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {
            SpeedyLog.i(SIMKeyBridgeImp.getBinderDiedTag(), "binderDied");
            GlobalMemory.getInstance().disconnectedService();
            // Reported before the null check, so the app hears of the death even if the manager
            // was already cleared.
            mSIMKeyCallback.onSIMKeyLinkStateResult(200003);//连接异常（被杀死进程）
            if (mSIMOrderManager == null) return;
            SpeedyLog.i(SIMKeyBridgeImp.getBinderDiedNotNullTag(), "not null  binderDied");
            // Unlinking and then nulling the manager keeps orders from using a dead proxy, and
            // keeps registerPivotService from registering until a new connection arrives.
            mSIMOrderManager.asBinder().unlinkToDeath(mOffRecipient, 0);
            mSIMOrderManager = null;
            // Reconnection happens only in launch-service mode; otherwise the bridge stays
            // disconnected until linkPivotService is called again.
            if (GlobalMemory.getInstance().getLaunchServiceMode()) {
                SpeedyLog.i(SIMKeyBridgeImp.getReconnectTag(), "Pivot服务断开重连");
                linkPivotService(true);
            }
        }
    };

    /**
     * 绑定秘钥服务
     *
     * @return 服务状态
     */
    public int bindPivotService() {
        // Runs on linkExecutor and blocks it for the whole retry loop.
        Intent intent = new Intent();//尝试
        intent.setComponent(new ComponentName("com.telbedor.simkey.pivot", "com.telbedor.simkey.pivot.core.SIMKeyPivotService"));
        boolean simKeyServiceState = SIMKey.appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        SpeedyLog.i(TAG, "绑定服务状态：" + simKeyServiceState);
        // If the first bind fails, the service is launched through an empty activity and binding
        // is retried.
        if (!simKeyServiceState) {
            SpeedyLog.i(TAG, "绑定服务失败，开启服务再试一次");
            // Attempts 0, 10, 20 and so on (100 in all) also start the activity. Each attempt
            // sleeps 200 ms, so up to 1000 attempts take about 200 s before giving up with 200002.
            int i = 0;
            do {
                if (i % 10 == 0) {
                    SpeedyLog.i(TAG, "尝试打开Pivot service Activity");
                    Intent intent1 = new Intent();
                    intent1.setComponent(new ComponentName("com.telbedor.simkey.pivot", "com.telbedor.simkey.pivot.core.LaunchServiceEmptyActivity"));
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        SIMKey.appContext.startActivity(intent1);
                    } catch (Exception e) {
                        SpeedyLog.i(TAG, "开启服务Empty Activity失败" + e.toString());
                        // Failing to start the activity is treated as the Pivot app not being
                        // installed, and the loop ends at once.
                        return 200001;//未安装对应应用（无法开启界面）
                    }
                }
                simKeyServiceState = SIMKey.appContext.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
                SpeedyLog.i(TAG, "第" + i + "次尝试绑定服务" + simKeyServiceState);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                i++;
            } while (simKeyServiceState != true && i != 1000);
            if (simKeyServiceState) {
                return 0;//成功
            } else {
                return 200002;//多次尝试后仍绑定失败
            }
        }
        return 0;//成功
    }


    /**
     * Static access so code outside this class can send a failure through the private
     * returnOrderRemoteException.
     */
    public static void handleRemoteException(SIMKeyBridgeImp bridge, SIMOrderEntity order, byte[] dataRes) {
        bridge.returnOrderRemoteException(order, dataRes);
    }
    /**
     * Builds a failure feedback with state 300001 and a fixed message, and dispatches it with null
     * data through the same task manager as real replies, so callers see it the same way as a
     * service error.
     */
    private void returnOrderRemoteException(SIMOrderEntity order, byte[] dataRes) {
        SIMFeedbackEntity feedbackBean = new SIMFeedbackEntity();
        feedbackBean.setState(300001);
        feedbackBean.setMsg("操作失败，请检查参数设置稍后再试");
        mSIMKeyCallbackTask.disassembleCallbackTask(feedbackBean, order, null);
    }

}
