/*
 * Queues order tasks from client apps and from the SDK's own app, then drains them on background
 * executors, one task at a time under a shared lock. Each producer first stores the task's
 * callback in selfOrderCallbacks or baseOrderCallbacks, keyed by the task. It then adds the task
 * to one of four priority queues and posts a start code to a main-thread handler. The handler
 * starts a simplex or multiplex drain loop on an executor taken from GlobalMemory. Each loop step
 * polls a task, removes its callback from the map and hands both to SIMKeyUnipathTask or
 * SIMKeyMultiTask. In the standard SDK, sendOrder and sendOrderWithLargeFile skip the queues and
 * forward orders over a SIMKeyBridge.
 */
package com.telbedor.simkey.sdk.core.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.telbedor.simkey.base.app_tools.DateUtil;
import com.telbedor.simkey.base.app_tools.MD5Utils;
import com.telbedor.simkey.base.app_tools.thread_pool.ThreadPoolUtil;
import com.telbedor.simkey.pivot.api.allot.SIMKeyMultiTask;
import com.telbedor.simkey.pivot.api.allot.SIMKeyUnipathTask;
import com.telbedor.simkey.pivot.data.SIMAppEntity;
import com.telbedor.simkey.pivot.data.SIMFeedbackEntity;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.api.SIMKeyBridge;
import com.telbedor.simkey.sdk.api.callback.SIMKeyDealCallback;
import com.telbedor.simkey.sdk.api.function.SIMKey;
import com.telbedor.simkey.sdk.callback.SIMBaseCallback;
import com.telbedor.simkey.sdk.callback.SIMCertificateCallback;
import com.telbedor.simkey.sdk.callback.SIMKeyCallback;
import com.telbedor.simkey.sdk.callback.SIMQuantumCallback;
import com.telbedor.simkey.sdk.callback.SIMSelfCallback;
import com.telbedor.simkey.sdk.callback.SIMSelfOrderCallback;
import com.telbedor.simkey.sdk.callback.SIMLanriTraCallback;
import com.telbedor.simkey.sdk.common.asyn.CompletableFutureTimeout;
import com.telbedor.simkey.sdk.common.cache.LocalCache;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.data.SIMOrderTask;
import com.telbedor.simkey.sdk.exception.RequestTimeException;

import java.util.Calendar;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Describe:异步循环单工多工管理类
 */
@SuppressWarnings("all")
public class LooperManager {
    public static final String TAG = "SimKey-SDK-" + LooperManager.class.getSimpleName();

    /**
     * Lazily built by getInstance, so every caller shares the same queues, callback maps and
     * working flags.
     */
    private static volatile LooperManager sInstance = null;//单例实例

    /**
     * Shared by both drain loops, so a multiplex step and a simplex step never poll and dispatch
     * at the same time.
     */
    private final Lock lock = new ReentrantLock();
    /**
     * Set by each multiplex loop step to whether its queue still holds tasks.
     * startUpMultiWhileLoop posts a start message only while this is false.
     */
    private boolean isMultiWorking = false;
    /**
     * Same role as isMultiWorking, but covers the three simplex queues together.
     */
    private boolean isSingleWorking = false;

    //普通Client App单工任务队列
    private final PriorityBlockingQueue<SIMOrderTask> appSingleTasksQueue = new PriorityBlockingQueue<>();
    //注册任务队列
    private final PriorityBlockingQueue<SIMOrderTask> registerTasksQueue = new PriorityBlockingQueue<>();
    //自定义安全图密钥单工任务队列
    private final PriorityBlockingQueue<SIMOrderTask> selfTasksQueue = new PriorityBlockingQueue<>();
    //普通Client App多工任务队列
    private final PriorityBlockingQueue<SIMOrderTask> appMultiTasksQueue = new PriorityBlockingQueue<>();
    //个人专属自定义回调
    public Map<SIMOrderTask, SIMSelfOrderCallback> selfOrderCallbacks = Collections.synchronizedMap(new ArrayMap<>());
    //各个通用项目的回调
    public Map<SIMOrderTask, SIMBaseCallback> baseOrderCallbacks = Collections.synchronizedMap(new ArrayMap<>());

    /**
     * Receives every multiplex task together with its callback; built once in the constructor.
     */
    private SIMKeyMultiTask mSIMKeyMultiTask = null;
    /**
     * Receives every simplex task, both self tasks and client app tasks.
     */
    private SIMKeyUnipathTask mSIMKeySingleTask = null;
    private final SIMAppEntity mHWAppEntity = null;
    private final SIMAppEntity mTYAppEntity = null;

    /**
     * Only the context passed on the very first getInstance call reaches the two task handlers.
     */
    private LooperManager(Context mContext) {
        mSIMKeyMultiTask = SIMKeyMultiTask.create(mContext);

        mSIMKeySingleTask = SIMKeyUnipathTask.create(mContext);
    }

    //单例模式（双重检查）
    public static LooperManager getInstance(Context mContext) {
        // Double-checked lazy creation. Once the instance exists, later context arguments are
        // ignored.
        if (sInstance == null) {
            synchronized (SimManager.class) {
                if (sInstance == null) {
                    sInstance = new LooperManager(mContext);
                }
            }
        }
        return sInstance;
    }

    /**
     * Bound to the main looper, so start requests are handled one after another on the main
     * thread. Code 1 starts the multiplex loop and code 2 starts the simplex loop.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            SpeedyLog.i(TAG, "handleMessage：" + msg.what);
            syncWorking(msg.what);
        }
    };

    private void sendHandlerMessage(int code) {
        SpeedyLog.i(TAG, "sendHandlerMessage：" + code);
        Message message = new Message();
        message.what = code;
        handler.sendMessage(message);
    }

    /**
     * The flag only decides whether a start message is posted. It is changed by the loop steps,
     * not here.
     */
    private void startUpMultiWhileLoop() {
        if (!isMultiWorking) {
            this.sendHandlerMessage(1);
        }
    }

    private void startUpSingleWhileLoop() {
        if (!isSingleWorking) {
            this.sendHandlerMessage(2);
        }
    }

    /**
     * Any code other than 1 or 2 is ignored.
     */
    private void syncWorking(int code) {
        switch (code) {
            case 1:
                startMultiWorking();
                break;
            case 2:
                startSingleWorking();
                break;
        }
    }

    private synchronized void startMultiWorking() {
        SpeedyLog.i(TAG, "startMultiWorking()");
        // The loop runs on the sync multi executor until the queue is empty. The future is passed
        // to CompletableFutureTimeout.completeOnTimeout with null and the timeout values from
        // ThreadPoolUtil.
        CompletableFuture<Integer> completableFutureImport = CompletableFutureTimeout.completeOnTimeout(null,
                CompletableFuture.supplyAsync(() -> {
                    // The condition is checked again after every step, so tasks added while the
                    // loop runs are drained by the same run.
                    while (!appMultiTasksQueue.isEmpty()) {//循环多工任务
                        SpeedyLog.i(TAG, "startMultiWorking()  while");
                        whileMultiWorking();
                    }
                    return 0;
                }, GlobalMemory.getInstance().getSyncMultiExecutor()),
                ThreadPoolUtil.getInstance().syncMultiExecutorTimeOut,
                ThreadPoolUtil.getInstance().syncMultiExecutorTimeOutUnit);
        // Only logs the outcome. Errors and timeouts are not reported to the task callbacks from
        // here.
        completableFutureImport.whenComplete((o, throwable) -> {
            if (throwable != null) {
                SpeedyLog.i(TAG, "startMultiWorking within.whenComplete throwable-->" + throwable.getMessage());
            } else {
                SpeedyLog.i(TAG, "startMultiWorking within.whenComplete integer-->" + String.valueOf(o));
            }
        });
    }

    //如果有一个多工任务在队列中，就会立即循环执行该多工任务
    private void whileMultiWorking() {
        // Taken before the try block so that the finally block always releases a lock this thread
        // holds.
        lock.lock();
        try {
        // Takes the head of the priority queue, which is decided by how SIMOrderTask instances
        // compare.
        SIMOrderTask currOrderTask = appMultiTasksQueue.poll();
        SpeedyLog.i(TAG, "whileMultiWorking()  -- 普通Client App的任务");
        // A polled task with no stored callback is dropped without being dispatched.
        SIMBaseCallback currOrderCallback = baseOrderCallbacks.get(currOrderTask);
        if (currOrderCallback != null) {
            // Removed before dispatch so the map does not keep entries for tasks that have been
            // taken.
            baseOrderCallbacks.remove(currOrderTask);
            assert currOrderTask != null;
            mSIMKeyMultiTask.disassembleTask(currOrderTask, currOrderCallback);
            SpeedyLog.i(TAG, "whileMultiWorking 普通Client App的任务（注册任务） 我是本地中央SIMKey服务,循环处理任务 order id "
                    + currOrderTask.getOrderId());
        }
            isMultiWorking = !appMultiTasksQueue.isEmpty();
        } catch (Exception e) {
            // Exceptions are printed and swallowed, so the loop goes on with the next task.
            e.printStackTrace();
        } finally {
            SpeedyLog.i(TAG, "endWhileMultiWorking()  unlock");
            lock.unlock();
            SpeedyLog.i(TAG, "endWhileMultiWorking()  while");
        }
    }

    private void startSingleWorking() {
        SpeedyLog.i(TAG, "startSingleWorking() android.os.Process.myTid-->" + android.os.Process.myTid());
        // Works like startMultiWorking, but uses the sync simplex executor and its timeout values.
        CompletableFuture<Integer> completableFutureImport = CompletableFutureTimeout.completeOnTimeout(null,
                CompletableFuture.supplyAsync(() -> {
                    // Keeps draining while any one of the three simplex queues is non-empty.
                    while (!appSingleTasksQueue.isEmpty()
                            || !registerTasksQueue.isEmpty()
                            || !selfTasksQueue.isEmpty()) {//循环单工任务
                        SpeedyLog.i(TAG, "startSingleWorking()  while");
                        whileSingleWorking();
                        SpeedyLog.i(TAG, "endSingleWorking()  while");
                    }
                    return 0;
                }, GlobalMemory.getInstance().getSyncSimplexExecutor()),
                ThreadPoolUtil.getInstance().syncSimplexExecutorTimeOut,
                ThreadPoolUtil.getInstance().syncSimplexExecutorTimeOutUnit);
        completableFutureImport.whenComplete((o, throwable) -> {
            if (throwable != null) {
                SpeedyLog.i(TAG, "startSingleWorking within.whenComplete throwable-->" + throwable.getMessage());
            } else {
                SpeedyLog.i(TAG, "startSingleWorking within.whenComplete integer-->" + String.valueOf(o));
            }
        });
    }

    //循环单工任务
    private void whileSingleWorking() {
        SpeedyLog.i(TAG, "startWhileSingleWorking()  while");
        lock.lock();
        SIMOrderTask currOrderTask;
        SIMSelfOrderCallback simSelfOrderCallback;
        try {
            // Chooses the queue by fixed priority: self tasks first, then register tasks, then app
            // simplex tasks. For example, with the self queue empty and one register task waiting,
            // that register task runs before any app simplex task.
            if (!selfTasksQueue.isEmpty()) {
                SpeedyLog.i(TAG, "whileSingleWorking()  当前没有量子安全盾任务");
                currOrderTask = selfTasksQueue.poll();
            } else if (registerTasksQueue.isEmpty()) {
                SpeedyLog.i(TAG, "whileSingleWorking()  当前没有注册任务");
                currOrderTask = appSingleTasksQueue.poll();
            } else {
                SpeedyLog.i(TAG, "whileSingleWorking()  当前有注册任务");
                currOrderTask = registerTasksQueue.poll();
            }

            // The path is chosen by callback map. A task found in selfOrderCallbacks goes to
            // disassembleSelfTask; otherwise baseOrderCallbacks is tried; a task in neither map is
            // dropped.
            simSelfOrderCallback = selfOrderCallbacks.get(currOrderTask);
            if (simSelfOrderCallback != null) {//量子安全盾単工任务
                SpeedyLog.i(TAG, "whileSingleWorking()  当前是安全盾自身的任务");
                selfOrderCallbacks.remove(currOrderTask);
                mSIMKeySingleTask.disassembleSelfTask(currOrderTask, simSelfOrderCallback);
            } else {//普通Client App的单工任务
                SIMBaseCallback currOrderCallback = baseOrderCallbacks.get(currOrderTask);
                if (currOrderCallback != null) {
                    SpeedyLog.i(TAG, "whileSingleWorking " +
                            "普通Client App的任务（注册任务） 我是本地中央SIMKey服务,循环处理任务 order id" + currOrderTask.getOrderId());
                    baseOrderCallbacks.remove(currOrderTask);
                    mSIMKeySingleTask.disassembleTask(currOrderTask, currOrderCallback);
                }
            }
            // Recomputed after each step, across all three queues together.
            isSingleWorking =
                    !appSingleTasksQueue.isEmpty() || !registerTasksQueue.isEmpty() || !selfTasksQueue.isEmpty();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
            SpeedyLog.i(TAG, "endWhileSingleWorking()  unlock");
            SpeedyLog.i(TAG, "endWhileSingleWorking()  while");
        }
    }


    /**
     * 安全图密钥去服务器获取订单密钥，通过单工任务队列循环处理，当任务回调之后，会将结果返回调用方
     *
     * @param order    安全图密钥单工任务信封
     * @param callback 安全图密钥单工任务回调
     * @param from     int类型，区分安全图密钥单工任务来源
     */
    public void addSelfSingleOrderToDo(SIMOrderEntity order, SIMSelfOrderCallback callback, int from) {
        // The callback is stored before the task is queued. Any exception is logged and swallowed,
        // so the callback is then never invoked.
        SpeedyLog.i(TAG, "addSelfSingleOrderToDo()---form--->" + from);
        try {
            // The self task is wrapped together with the SDK's own app entity from GlobalMemory.
            SIMAppEntity mSelfApp = GlobalMemory.getInstance().getSelfApp();
            SIMOrderTask mSIMOrderTask = new SIMOrderTask(order, mSelfApp);
            // 任务插入量子单工任务队列
            selfOrderCallbacks.put(mSIMOrderTask, callback);
            selfTasksQueue.add(mSIMOrderTask);
            startUpSingleWhileLoop();
        } catch (Exception e) {
            SpeedyLog.i(TAG, "addSelfSingleOrderToDo Exception：" + e.getMessage());
        }
    }

    /**
     * Returns true when the register queue is empty and false when it still holds tasks.
     */
    public boolean hasRegisterTasksQueue() {
        return this.registerTasksQueue.isEmpty();
    }

    /**
     * 双工任务，向Pivot-Service发送请求
     *
     * @param order    信封
     * @param callback 回调
     */
    @SuppressWarnings("unchecked")
    public void sendOrder(SIMKeyBridge simService, SIMOrderEntity order, Boolean isExternal, SIMBaseCallback callback) {
        // In the standard SDK the order goes straight over the bridge. Otherwise it is queued
        // locally through the shared instance.
        if (GlobalMemory.getInstance().isStandardSdk()) {
            if (simService == null) {
                // A null bridge argument is replaced by the global bridge.
                simService = GlobalMemory.getInstance().getSIMKeyBridge();
            }
            // The order type is orderId / 10000. For example, 30005 gives 3 and binds a
            // certificate callback. The callback must have the matching subtype, or the cast
            // throws ClassCastException. Types with no case bind nothing.
            switch (order.getOrderId() / 10000) {
                case 1:
                    simService.bindSIMKeyCallback((SIMKeyCallback) callback);
                    break;
                case 2:
                    simService.bindSIMQuantumCallback((SIMQuantumCallback) callback);
                    break;
                case 3:
                    simService.bindSIMCertificateCallback((SIMCertificateCallback) callback);
                    break;
                case 5:
                    simService.bindSIMLanriTraCallback((SIMLanriTraCallback) callback);
                    break;
                case 7:
                    // In this method, type 7 binds the self callback.
                    simService.bindSIMSelfCallback((SIMSelfCallback) callback);
                    break;
                default:
                    break;
            }
            try {
                // A RemoteException is rethrown as RequestTimeException with code 400001, which
                // must be unchecked because this method declares no throws clause.
                simService.sendOrderToPivotService(order, isExternal);
            } catch (RemoteException e) {
                SpeedyLog.i(TAG, "RemoteException: " + e.getMessage());
                throw new RequestTimeException(400001, e.getMessage());
            }
        } else {
            // isExternal is passed as isSingleChannel: true queues a simplex task, false a
            // multiplex one. A null Boolean fails when it is unboxed.
            LooperManager.getInstance(SIMKey.appContext)
                    .toDoSDKClientAppsSendOrderToPivotService(order, callback, isExternal);
        }
    }

    /**
     * 双工任务，向Pivot-Service发送请求（含大小文件）
     *
     * @param order    信封
     * @param callback 回调
     */
    @SuppressWarnings("unchecked")
    public void sendOrderWithLargeFile(SIMKeyBridge simService, SIMOrderEntity order, Boolean isExternal, SIMBaseCallback callback
            , ParcelFileDescriptor parcelFileDescriptor, byte[] bytes) {
        if (GlobalMemory.getInstance().isStandardSdk()) {
            if (simService == null) {
                simService = GlobalMemory.getInstance().getSIMKeyBridge();
            }
            // Same type dispatch as sendOrder, except that here type 6 binds the self callback and
            // type 7 binds nothing.
            switch (order.getOrderId() / 10000) {
                case 1:
                    simService.bindSIMKeyCallback((SIMKeyCallback) callback);
                    break;
                case 2:
                    simService.bindSIMQuantumCallback((SIMQuantumCallback) callback);
                    break;
                case 3:
                    simService.bindSIMCertificateCallback((SIMCertificateCallback) callback);
                    break;
                case 5:
                    simService.bindSIMLanriTraCallback((SIMLanriTraCallback) callback);
                    break;
                case 6:
                    simService.bindSIMSelfCallback((SIMSelfCallback) callback);
                    break;
                default:
                    break;
            }
            try {
                // Only the file descriptor goes over the bridge. The byte array is used only in
                // the local branch below.
                simService.sendOrderWithLargeFileToPivotService(order, parcelFileDescriptor, isExternal);
            } catch (RemoteException e) {
                SpeedyLog.i(TAG, "doQMEncrypt RemoteException");
                throw new RequestTimeException(400001, e.getMessage());
            }
        } else {
            LooperManager.getInstance(SIMKey.appContext)
                    .toDoSDKClientAppsSendOrderWithLargeFileToPivotService(order, parcelFileDescriptor, callback
                            , isExternal, bytes);
        }

    }

    /**
     * 启动单工任务循环
     */
    public void startSingleTaskLoop() {
        // Public entry that starts the simplex loop for tasks that are already queued, unless the
        // loop is marked as working.
        this.startUpSingleWhileLoop();
    }

    /**
     * 需要被安全图密钥发送单工任务的接口调用
     *
     * @param order    信封
     * @param callback 回调
     */
    public void toDoSDKClientAppsSendOrderToPivotService(SIMOrderEntity order,
                                                         SIMBaseCallback callback, boolean isSingleChannel) {
        int orderId;                                                                    //信封ID
        SIMFeedbackEntity feedbackEntity;                                               //回信
        SIMAppEntity mSelfApp = GlobalMemory.getInstance().getSelfApp();//APP信息

        orderId = order.getOrderId(); // 命令请求Id
        // Splits the id into type and use. For example, 10003 gives type 1 and use 3, the case
        // checked below.
        int orderType = (orderId / 10000);
        int orderUse = (orderId % 10000);
        // 如果是获取企业通讯录，则判断当前应用今天是否已获取过
        if (orderType == 1 && orderUse == 3) {
            feedbackEntity = new SIMFeedbackEntity();
            feedbackEntity.setState(-1);
            // The last fetch time is stored per app under the MD5 of its package name joined with
            // its quantum name.
            String execute = LocalCache.getInstance().getAppVisitContactsTime(MD5Utils.getMD5(mSelfApp.getAppPackage()
                    + mSelfApp.getQuantumName()));
            String now = String.valueOf(Calendar.getInstance().getTimeInMillis());
            // A stored time on the same day as now rejects the request. This method only reads the
            // stored time.
            if (DateUtil.isSameData(now, execute)) {
                SpeedyLog.i(TAG, "appsSendOrderToPivotService 一天内只能获取一次企业通讯录" + mSelfApp.getAppPackage());
                // Returns without queuing; the caller gets this state -1 feedback through its
                // callback at once.
                SIMKeyDealCallback.create((SIMKeyCallback) callback).dealCallbackWithId_3(feedbackEntity, order, null);
                return;
            }
        }

        // 封装任务，顺序排队执行。
        SIMOrderTask task = new SIMOrderTask(order, mSelfApp);
        // The callback is stored before the task is queued, so a loop that polls the task already
        // finds its callback and does not drop it.
        if (isSingleChannel) {// 判断单工任务 通道
            //单工任务
            this.baseOrderCallbacks.put(task, callback);
            this.appSingleTasksQueue.add(task);
            SpeedyLog.i(TAG, "appsSendOMAOrderToPivotService   appUnipathTasksQueue.add(task)");
            this.startUpSingleWhileLoop();
        } else {
            //多工任务
            this.baseOrderCallbacks.put(task, callback);
            this.appMultiTasksQueue.add(task);
            this.startUpMultiWhileLoop();
        }
    }

    /**
     * 需要被安全图密钥发送单工任务的接口调用（含大文件）
     *
     * @param order    信封
     * @param callback 回调
     */
    public void toDoSDKClientAppsSendOrderWithLargeFileToPivotService(SIMOrderEntity order
            , ParcelFileDescriptor parcelFileDescriptor
            , SIMBaseCallback callback, boolean isSingleChannel, byte[] bytes) {

        SIMAppEntity mSelfApp = GlobalMemory.getInstance().getSelfApp();//APP信息
        // Large-file data travels inside the task through setData.
        SIMOrderTask task = new SIMOrderTask(order, mSelfApp);
        //大文件
        task.setData(bytes);
        // bytes must not be null, because its length is read here.
        SpeedyLog.i(TAG, "获取的资源大小：" + bytes.length);
        if (isSingleChannel) {// 判断单工任务 通道
            //单工任务
            this.baseOrderCallbacks.put(task, callback);
            this.appSingleTasksQueue.add(task);
            this.startUpSingleWhileLoop();
        } else {
            //多工
            this.baseOrderCallbacks.put(task, callback);
            this.appMultiTasksQueue.add(task);
            this.startUpMultiWhileLoop();
        }
    }

}
