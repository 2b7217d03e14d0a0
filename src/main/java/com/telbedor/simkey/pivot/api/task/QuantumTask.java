/*
 * Declares the quantum task contract in the same shape as the other task classes. create returns a
 * single cached instance obtained from QuantumTaskImp.getInstance. Callers then run one of twenty
 * numbered disposeTaskWithId methods, 1 through 20 with no gaps. Each method takes the
 * SIMOrderTask to handle, a SIMQuantumCallback for results and the ExecutorService that the
 * subclass can run the work on.
 */
package com.telbedor.simkey.pivot.api.task;

import android.content.Context;

import com.telbedor.simkey.pivot.api.SIMPivotQuantum;
import com.telbedor.simkey.pivot.api.imp.task.QuantumTaskImp;
import com.telbedor.simkey.sdk.callback.SIMQuantumCallback;
import com.telbedor.simkey.sdk.data.SIMOrderTask;

import java.util.concurrent.ExecutorService;

public abstract class QuantumTask {
	/**
	 * Holds the one instance that create hands out; it is filled on the first call and reused
	 * after that.
	 */
	private static QuantumTask mQuantumTask = null;
	
	/**
	 * Builds the instance lazily: the context is passed on to QuantumTaskImp only when the field
	 * is null, and every later call skips that step and returns the stored object.
	 */
	public static QuantumTask create(Context context) {
		if(mQuantumTask == null) {
			mQuantumTask = QuantumTaskImp.getInstance(context);
		}
		
		return mQuantumTask;
	}
	
	/**
	 * Public and null at start; this class never assigns it, so any value comes from outside this
	 * class.
	 */
	public SIMPivotQuantum quantum  = null;
	
	/**
	 * Every method here returns void, so results are not returned directly; the callback argument
	 * is the route the signature offers.
	 */
	public abstract void disposeTaskWithId_1(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_2(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_3(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_4(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_5(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_6(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_7(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_8(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_9(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_10(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_11(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_12(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_13(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_14(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_15(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_16(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_17(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_18(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_19(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_20(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService threaPool) ;
}
