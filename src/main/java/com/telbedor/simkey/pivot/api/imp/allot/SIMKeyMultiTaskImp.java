/*
 * Routes SIMOrderTask objects to per-category handlers: each dispose method reduces the order id
 * modulo 10000 to a method number and switches on it to call the matching disposeTaskWithId_N on
 * one of four task objects. Those task objects and the executor are built once in the singleton's
 * constructor. Every handler receives the same ExecutorService from GlobalMemory. The page,
 * command and self-order methods only log or do nothing, so those tasks reach no handler.
 */
package com.telbedor.simkey.pivot.api.imp.allot;

import android.content.Context;

import com.telbedor.simkey.pivot.api.allot.SIMKeyMultiTask;
import com.telbedor.simkey.pivot.api.task.CertificateTask;
import com.telbedor.simkey.pivot.api.task.QuantumTask;
import com.telbedor.simkey.pivot.api.task.SIMKeyTask;
import com.telbedor.simkey.pivot.api.task.LanriTraTask;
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

public final class SIMKeyMultiTaskImp extends SIMKeyMultiTask {
  private static final String TAG = "SimKey-SDK-" + SIMKeyMultiTaskImp.class.getSimpleName();
  private static volatile SIMKeyMultiTaskImp sInstance = null;
  /**
   * Taken once from GlobalMemory at construction; every handler call below is given this same
   * reference.
   */
  public ExecutorService executor;

  /**
   * Creates the four task handlers inherited from SIMKeyMultiTask with the first caller's context;
   * they are kept for the singleton's lifetime.
   */
  private SIMKeyMultiTaskImp(Context context) {
    quantumTask = QuantumTask.create(context);
    simKeyTask = SIMKeyTask.create(context);
    lanriTraTask = LanriTraTask.create(context);
    certificateTask = CertificateTask.create(context);
    executor = GlobalMemory.getInstance().getMultiExecutor();
  }

  /**
   * Double-checked locking on the class; later calls return the existing instance, and their
   * context is not used.
   */
  public static SIMKeyMultiTaskImp getInstance(Context context) {
    if (sInstance == null) {
      synchronized (SIMKeyMultiTaskImp.class) {
        if (sInstance == null) {
          sInstance = new SIMKeyMultiTaskImp(context);
        }
      }
    }
    return sInstance;
  }

  /**
   * Empty body: a self-order task passed here is dropped and the callback is never invoked.
   */
  @Override
  public void disassembleSelfTask(SIMOrderTask task, SIMSelfOrderCallback callback) {
  }

  /**
   * 页面提示任务
   */
  @Override
  public void disposePageTask(SIMOrderTask task, SIMSelfCallback callback) {
    // For example, orderId 30005 gives 5; the value is only logged, no handler runs and the
    // callback is not used.
    int taskId = task.getOrderId() % 10000;
    SpeedyLog.i(TAG, "disposePageTask()  SIMOrderTask-->" + task.toString() + "---method--->" + taskId);
  }

  /**
   * 量子任务
   */
  @Override
  public void disposeQuantumTask(SIMOrderTask task, SIMQuantumCallback callback) {
    // Ids are reused across categories, so 19 here is not the same operation as 19 in
    // disposeLanriTraTask. An id with no case runs no handler and never calls the callback. A
    // negative orderId gives a negative remainder and is dropped the same way.
    int taskId = task.getOrderId() % 10000;
    SpeedyLog.i(TAG, "disposeQuantumTask()  SIMOrderTask-->" + task + "---method--->" + taskId);
    // Handles only ids 6 to 10 and 19.
    switch (taskId) {
      case 6: {
        quantumTask.disposeTaskWithId_6(task, callback, executor);
        break;
      }
      case 7: {
        quantumTask.disposeTaskWithId_7(task, callback, executor);
        break;
      }
      case 8: {
        quantumTask.disposeTaskWithId_8(task, callback, executor);
        break;
      }
      case 9: {
        quantumTask.disposeTaskWithId_9(task, callback, executor);
        break;
      }
      case 10: {
        quantumTask.disposeTaskWithId_10(task, callback, executor);
        break;
      }
      case 19: {
        quantumTask.disposeTaskWithId_19(task, callback, executor);
        break;
      }
    }
  }

  /**
   * SIMKey任务
   */
  @Override
  public void disposeSIMKeyTask(SIMOrderTask task, SIMKeyCallback callback) {
    // For example, orderId 20011 gives 11 and is routed to simKeyTask's handler for id 11.
    int taskId = task.getOrderId() % 10000;
    SpeedyLog.i(TAG, "disposeSIMKeyTask()  SIMOrderTask-->" + task + "---method--->" + taskId);
    switch (taskId) {
      case 0: {
        // Id 0 is the only case whose handler gets no callback argument.
        simKeyTask.disposeTaskWithId_0(task, executor);
        break;
      }
      case 4: {
        simKeyTask.disposeTaskWithId_4(task, callback, executor);
        break;
      }
      case 9: {
        simKeyTask.disposeTaskWithId_9(task, callback, executor);
        break;
      }
      case 10: {
        simKeyTask.disposeTaskWithId_10(task, callback, executor);
        break;
      }
      case 11: {
        simKeyTask.disposeTaskWithId_11(task, callback, executor);
        break;
      }
      case 12: {
        simKeyTask.disposeTaskWithId_12(task, callback, executor);
        break;
      }
    }
  }

  /**
   * Unify-ID任务
   */
  @Override
  public void disposeLanriTraTask(SIMOrderTask task, SIMLanriTraCallback callback) {
    int taskId = task.getOrderId() % 10000;
    SpeedyLog.i(TAG, "disposeLanriTraTask()  SIMOrderTask-->" + task.toString() + "---method--->" + taskId);
    // Covers ids 1 to 20 except 11; an order reduced to 11 reaches no handler.
    switch (taskId) {
      case 1: {
        lanriTraTask.disposeTaskWithId_1(task, callback, executor);
        break;
      }
      case 2: {
        lanriTraTask.disposeTaskWithId_2(task, callback, executor);
        break;
      }
      case 3: {
        lanriTraTask.disposeTaskWithId_3(task, callback, executor);
        break;
      }
      case 4: {
        lanriTraTask.disposeTaskWithId_4(task, callback, executor);
        break;
      }
      case 5: {
        lanriTraTask.disposeTaskWithId_5(task, callback, executor);
        break;
      }
      case 6: {
        lanriTraTask.disposeTaskWithId_6(task, callback, executor);
        break;
      }
      case 7: {
        lanriTraTask.disposeTaskWithId_7(task, callback, executor);
        break;
      }
      case 8: {
        lanriTraTask.disposeTaskWithId_8(task, callback, executor);
        break;
      }
      case 9: {
        lanriTraTask.disposeTaskWithId_9(task, callback, executor);
        break;
      }
      case 10: {
        lanriTraTask.disposeTaskWithId_10(task, callback, executor);
        break;
      }
      case 12: {
        lanriTraTask.disposeTaskWithId_12(task, callback, executor);
        break;
      }
      case 13: {
        lanriTraTask.disposeTaskWithId_13(task, callback, executor);
        break;
      }
      case 14: {
        lanriTraTask.disposeTaskWithId_14(task, callback, executor);
        break;
      }
      case 15: {
        lanriTraTask.disposeTaskWithId_15(task, callback, executor);
        break;
      }
      case 16: {
        lanriTraTask.disposeTaskWithId_16(task, callback, executor);
        break;
      }
      case 17: {
        lanriTraTask.disposeTaskWithId_17(task, callback, executor);
        break;
      }
      case 18: {
        lanriTraTask.disposeTaskWithId_18(task, callback, executor);
        break;
      }
      case 19: {
        lanriTraTask.disposeTaskWithId_19(task, callback, executor);
        break;
      }
      case 20: {
        lanriTraTask.disposeTaskWithId_20(task, callback, executor);
        break;
      }
    }
  }

  @Override
  public void disposeCertificateTask(SIMOrderTask task, SIMCertificateCallback callback) {
    // Only id 3 is routed; any other id reaches no handler and the callback is not used.
    int taskId = task.getOrderId() % 10000;
    SpeedyLog.i(TAG, "disposeCertificateTask()  SIMOrderTask-->" + task + "---method--->" + taskId);
    switch (taskId) {
      case 3: {
        certificateTask.disposeTaskWithId_3(task, callback, executor);
        break;
      }
    }
  }

  @Override
  public void disposeCommandTask(SIMOrderTask task) {
    // Only logs the task; no handler is called.
    SpeedyLog.i(TAG, "disposeCommandTask()  SIMOrderTask-->" + task.toString());
  }

}
