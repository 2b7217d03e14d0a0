/*
 * Declares the SIM key task contract. create caches the instance from SIMKeyTaskImp.getInstance on
 * its first call. Callers then pass an SIMOrderTask and an ExecutorService to one of the numbered
 * disposeTaskWithId methods, which exist for 0, 4 and 6 through 12.
 */
package com.telbedor.simkey.pivot.api.task;

import android.content.Context;

import com.telbedor.simkey.pivot.api.SIMKeyPivot;
import com.telbedor.simkey.pivot.api.imp.task.SIMKeyTaskImp;
import com.telbedor.simkey.sdk.callback.SIMKeyCallback;
import com.telbedor.simkey.sdk.data.SIMOrderTask;

import java.util.concurrent.ExecutorService;

public abstract class SIMKeyTask {
	private static SIMKeyTask mSIMKeyTask = null;
	
	/**
	 * Returns the cached instance; the context reaches SIMKeyTaskImp only while the field is still
	 * null.
	 */
	public static SIMKeyTask create(Context context) {
		if(mSIMKeyTask == null) {
			mSIMKeyTask = SIMKeyTaskImp.getInstance(context);
		}
		
		return mSIMKeyTask;
		
	}
	
	/**
	 * Starts null and is not assigned in this class.
	 */
	public SIMKeyPivot keyPivot = null;
	
	/**
	 * Unlike the other numbered methods here, this one takes no SIMKeyCallback, so its outcome is
	 * not reported through a callback parameter.
	 */
	public abstract void disposeTaskWithId_0(SIMOrderTask task, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_4(SIMOrderTask task, SIMKeyCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_6(SIMOrderTask task, SIMKeyCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_7(SIMOrderTask task, SIMKeyCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_8(SIMOrderTask task, SIMKeyCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_9(SIMOrderTask task, SIMKeyCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_10(SIMOrderTask task, SIMKeyCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_11(SIMOrderTask task, SIMKeyCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_12(SIMOrderTask task, SIMKeyCallback callback, ExecutorService threaPool) ;
}
