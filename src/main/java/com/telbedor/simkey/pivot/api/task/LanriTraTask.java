/*
 * Declares the task contract for the LanriTra module. Each numbered disposeTaskWithId method
 * receives an SIMOrderTask, reports through a SIMLanriTraCallback and is handed an
 * ExecutorService, and the subclass from LanriTraTaskImp does the work. Callers reach those
 * methods only through create, which caches its first result in a static field. The one shared
 * field declared here is quantum.
 */
package com.telbedor.simkey.pivot.api.task;

import android.content.Context;

import com.telbedor.simkey.pivot.api.SIMPivotQuantum;
import com.telbedor.simkey.pivot.api.imp.task.LanriTraTaskImp;
import com.telbedor.simkey.sdk.callback.SIMLanriTraCallback;
import com.telbedor.simkey.sdk.data.SIMOrderTask;

import java.util.concurrent.ExecutorService;

/**
 * Keeps one shared instance, built by LanriTraTaskImp the first time create is called.
 */
public abstract class LanriTraTask {
	/**
	 * Null until the first create call; this class never clears it afterwards, so the first
	 * instance lasts for the life of the class.
	 */
	private static LanriTraTask mLanriTraTask = null;

	/**
	 * The context argument matters only while the field is still null; for example, a second call
	 * with another context returns the object built from the first call's context.
	 */
	public static LanriTraTask create(Context context) {
		if (mLanriTraTask == null) {
			mLanriTraTask = LanriTraTaskImp.getInstance(context);
		}
		return mLanriTraTask;
	}

	/**
	 * Starts null, and nothing in this class assigns it; its value comes from code that holds the
	 * shared instance.
	 */
	public SIMPivotQuantum quantum = null;

	public abstract void disposeTaskWithId_1(SIMOrderTask task,
			SIMLanriTraCallback callback, ExecutorService threaPool);

	public abstract void disposeTaskWithId_2(SIMOrderTask task,
			SIMLanriTraCallback callback, ExecutorService threaPool);

	public abstract void disposeTaskWithId_3(SIMOrderTask task,
			SIMLanriTraCallback callback, ExecutorService threaPool);

	public abstract void disposeTaskWithId_4(SIMOrderTask task,
			SIMLanriTraCallback callback, ExecutorService threaPool);

	public abstract void disposeTaskWithId_5(SIMOrderTask task,
			SIMLanriTraCallback callback, ExecutorService threaPool);

	public abstract void disposeTaskWithId_6(SIMOrderTask task,
			SIMLanriTraCallback callback, ExecutorService threaPool);

	public abstract void disposeTaskWithId_7(SIMOrderTask task,
			SIMLanriTraCallback callback, ExecutorService threaPool);

	public abstract void disposeTaskWithId_8(SIMOrderTask task,
			SIMLanriTraCallback callback, ExecutorService threaPool);

	public abstract void disposeTaskWithId_9(SIMOrderTask task,
			SIMLanriTraCallback callback, ExecutorService threaPool);

	public abstract void disposeTaskWithId_10(SIMOrderTask task,
			SIMLanriTraCallback callback, ExecutorService threaPool);


	/**
	 * The numbering runs from 1 to 20 but skips 11, so no disposeTaskWithId_11 exists on this
	 * type.
	 */
	public abstract void disposeTaskWithId_12(SIMOrderTask task,
			SIMLanriTraCallback callback, ExecutorService threaPool);

	public abstract void disposeTaskWithId_13(SIMOrderTask task,
			SIMLanriTraCallback callback, ExecutorService threaPool);

	public abstract void disposeTaskWithId_14(SIMOrderTask task,
			SIMLanriTraCallback callback, ExecutorService threaPool);

	public abstract void disposeTaskWithId_15(SIMOrderTask task,
			SIMLanriTraCallback callback, ExecutorService threaPool);

	public abstract void disposeTaskWithId_16(SIMOrderTask task,
			SIMLanriTraCallback callback, ExecutorService threaPool);

	public abstract void disposeTaskWithId_17(SIMOrderTask task,
			SIMLanriTraCallback callback, ExecutorService threaPool);

	public abstract void disposeTaskWithId_18(SIMOrderTask task,
			SIMLanriTraCallback callback, ExecutorService threaPool);

	public abstract void disposeTaskWithId_19(SIMOrderTask task,
			SIMLanriTraCallback callback, ExecutorService threaPool);

	public abstract void disposeTaskWithId_20(SIMOrderTask task,
			SIMLanriTraCallback callback, ExecutorService threaPool);
}
