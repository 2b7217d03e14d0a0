/*
 * Routes SIM order tasks to handlers by the remainder of the order id modulo 10000, so orderId
 * 30006 selects method 6 in whichever dispatcher receives it. A lazily built single instance
 * creates the quantum, SIMKey, self and certificate handlers once, from the first Context passed
 * in. SIMKey orders get GlobalMemory's multi-thread executor. Certificate and quantum orders get
 * the simplex executor captured at construction. Self orders get a simplex executor fetched again
 * on each call. Ids with no matching case fall to default and are only logged.
 */
package com.telbedor.simkey.pivot.api.imp.allot;

import android.content.Context;

import com.telbedor.simkey.pivot.api.allot.SIMKeyUnipathTask;
import com.telbedor.simkey.pivot.api.task.CertificateTask;
import com.telbedor.simkey.pivot.api.task.QuantumTask;
import com.telbedor.simkey.pivot.api.task.SIMKeyTask;
import com.telbedor.simkey.pivot.api.task.SIMSelfTask;
import com.telbedor.simkey.sdk.callback.SIMCertificateCallback;
import com.telbedor.simkey.sdk.callback.SIMKeyCallback;
import com.telbedor.simkey.sdk.callback.SIMQuantumCallback;
import com.telbedor.simkey.sdk.callback.SIMSelfCallback;
import com.telbedor.simkey.sdk.callback.SIMSelfOrderCallback;
import com.telbedor.simkey.sdk.callback.SIMLanriTraCallback;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.data.SIMOrderTask;

import java.util.concurrent.ExecutorService;

public final class SIMKeyUnipathTaskImp extends SIMKeyUnipathTask {
    /**
     * logTag
     */
    public static final String logTag = "SimKey-SDK-" + SIMKeyUnipathTaskImp.class.getSimpleName();

    /*使用双重锁检测方案*/
    private volatile static SIMKeyUnipathTaskImp sInstance = null;

    /**
     * Read once in the constructor, so certificate and quantum dispatch keep this reference even
     * if GlobalMemory later hands out a different simplex executor.
     */
    public ExecutorService executor;


    /**
     * The four handler fields are not declared here and come from the superclass; all four are
     * created from the same Context.
     */
    private SIMKeyUnipathTaskImp(Context context) {
        quantumTask = QuantumTask.create(context);
        simKeyTask = SIMKeyTask.create(context);
        selfTask = SIMSelfTask.create(context);
        /*单线程池*/
        executor = GlobalMemory.getInstance().getSimplexExecutor();

        /*证书*/
        certificateTask = CertificateTask.create(context);
    }


    /**
     * The context matters only on the first call; once sInstance is set, later calls return the
     * existing object and ignore their argument. The second null check inside the lock stops two
     * threads that both passed the first check from each building an instance.
     */
    public static SIMKeyUnipathTaskImp getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SIMKeyUnipathTaskImp.class) {
                if (sInstance == null) {
                    sInstance = new SIMKeyUnipathTaskImp(context);
                }
            }
        }
        return sInstance;
    }


    @Override
    public void disposeSIMKeyTask(SIMOrderTask task, SIMKeyCallback callback) {
        // Java's % keeps the sign of the dividend, so a negative order id gives a method of zero
        // or below; for example -10006 gives -6, which matches no case. For a positive id, 20008 %
        // 10000 = 8 routes to disposeTaskWithId_8.
        int method = task.getOrderId() % 10000;
        SpeedyLog.i(logTag, "disposeSIMKeyTask()  SIMOrderTask-->" + task + "---method--->" + method);

        /*e) 方法的调用  */
        switch (method) {
            // Method 0 is dispatched without the callback, unlike 6, 7 and 8, so this callback
            // never reaches the handler for it.
            case 0:
                simKeyTask.disposeTaskWithId_0(task, GlobalMemory.getInstance().getMultiExecutor());
                break;
            case 6:
                simKeyTask.disposeTaskWithId_6(task, callback, GlobalMemory.getInstance().getMultiExecutor());
                break;
            case 7:
                simKeyTask.disposeTaskWithId_7(task, callback, GlobalMemory.getInstance().getMultiExecutor());
                break;
            case 8:
                simKeyTask.disposeTaskWithId_8(task, callback, GlobalMemory.getInstance().getMultiExecutor());
                break;
            default:
                break;
        }
    }

    @Override
    public void disposeCertificateTask(SIMOrderTask task, SIMCertificateCallback callback) {
        // Uses the same id split as disposeSIMKeyTask; here 1, 2, 4 and 5 are routed, and 3 or any
        // other value falls to default.
        int method = task.getOrderId() % 10000;
        SpeedyLog.i(logTag, "disposeCertificateTask()  SIMOrderTask-->" + task + "---method--->" + method);
        /*e) 方法的调用  */
        switch (method) {
            case 1:
                certificateTask.disposeTaskWithId_1(task, callback, executor);
                break;
            case 2:
                certificateTask.disposeTaskWithId_2(task, callback, executor);
                break;
            case 4:
                certificateTask.disposeTaskWithId_4(task, callback, executor);
                break;
            case 5:
                certificateTask.disposeTaskWithId_5(task, callback, executor);
                break;
            default:
                break;
        }
    }


    @Override
    public void disposeCommandTask(SIMOrderTask task) {
        int method = task.getOrderId() % 10000;
        SpeedyLog.i(logTag, "disposeCommandTask()  SIMOrderTask-->" + task + "---method--->" + method);
    }


    @Override
    public void disposeLanriTraTask(SIMOrderTask task, SIMLanriTraCallback callback) {
        int method = task.getOrderId() % 10000;
        SpeedyLog.i(logTag, "disposeLanriTraTask()  SIMOrderTask-->" + task + "---method--->" + method);
    }


    @Override
    public void disposePageTask(SIMOrderTask task, SIMSelfCallback callback) {
        int method = task.getOrderId() % 10000;
        SpeedyLog.i(logTag, "disposePageTask()  SIMOrderTask-->" + task + "---method--->" + method);
    }

    @Override
    public void disposeQuantumTask(SIMOrderTask task, SIMQuantumCallback callback) {
        int method = task.getOrderId() % 10000;
        SpeedyLog.i(logTag, "disposeQuantumTask()  SIMOrderTask-->" + task + "---method--->" + method);

        // Quantum ids 1–5, 11–18 and 20 are routed; 6–10 and 19 fall to default. Every routed case
        // receives the executor field captured at construction.
        switch (method) {
            case 1:
                quantumTask.disposeTaskWithId_1(task, callback, executor);
                break;
            case 2:
                quantumTask.disposeTaskWithId_2(task, callback, executor);
                break;
            case 3:
                quantumTask.disposeTaskWithId_3(task, callback, executor);
                break;
            case 4:
                quantumTask.disposeTaskWithId_4(task, callback, executor);
                break;
            case 5:
                quantumTask.disposeTaskWithId_5(task, callback, executor);
                break;
            case 11:
                quantumTask.disposeTaskWithId_11(task, callback, executor);
                break;
            case 12:
                quantumTask.disposeTaskWithId_12(task, callback, executor);
                break;
            case 13:
                quantumTask.disposeTaskWithId_13(task, callback, executor);
                break;
            case 14:
                quantumTask.disposeTaskWithId_14(task, callback, executor);
                break;
            case 15:
                quantumTask.disposeTaskWithId_15(task, callback, executor);
                break;
            case 16:
                quantumTask.disposeTaskWithId_16(task, callback, executor);
                break;
            case 17:
                quantumTask.disposeTaskWithId_17(task, callback, executor);
                break;
            case 18:
                quantumTask.disposeTaskWithId_18(task, callback, executor);
                break;
            case 20:
                quantumTask.disposeTaskWithId_20(task, callback, executor);
                break;
            default:
                break;
        }
    }

    /**
     * 自己 用户的调用
     */
    @Override
    public void disassembleSelfTask(SIMOrderTask task, SIMSelfOrderCallback callback) {
        int method = task.getOrderId() % 10000;
        SpeedyLog.i(logTag, "disposeSelfTask()  SIMOrderTask-->" + task + "---method--->" + method);

        /*e) 方法的调用  */
        switch (method) {
            // Only ids 0, 1, 2, 5 and 9 are routed; for example orderId 10009 gives 9 and goes to
            // disposeTaskWithId_9. The simplex executor is looked up from GlobalMemory at call
            // time rather than taken from the cached field.
            case 0:
                selfTask.disposeTaskWithId_0(task, callback, GlobalMemory.getInstance().getSimplexExecutor());
                break;
            case 1:
                selfTask.disposeTaskWithId_1(task, callback, GlobalMemory.getInstance().getSimplexExecutor());
                break;
            case 2:
                selfTask.disposeTaskWithId_2(task, callback, GlobalMemory.getInstance().getSimplexExecutor());
                break;
            case 5:
                selfTask.disposeTaskWithId_5(task, callback, GlobalMemory.getInstance().getSimplexExecutor());
                break;
            case 9:
                selfTask.disposeTaskWithId_9(task, callback, GlobalMemory.getInstance().getSimplexExecutor());
                break;

            default:
                break;
        }


    }


}
