/*
 * Declares the self-order task contract, which holds together the quantum, key and certificate
 * objects that the other task classes use separately. create returns one cached instance from
 * SIMSelfTaskImp.getInstance. The numbered methods 0, 1, 2, 5 and 9 each take an SIMOrderTask, a
 * SIMSelfOrderCallback and an ExecutorService.
 */
package com.telbedor.simkey.pivot.api.task;

import android.content.Context;

import com.telbedor.simkey.pivot.api.SIMKeyPivot;
import com.telbedor.simkey.pivot.api.SIMPivotCertificate;
import com.telbedor.simkey.pivot.api.SIMPivotQuantum;
import com.telbedor.simkey.pivot.api.imp.task.SIMSelfTaskImp;
import com.telbedor.simkey.sdk.callback.SIMSelfOrderCallback;
import com.telbedor.simkey.sdk.data.SIMOrderTask;

import java.util.concurrent.ExecutorService;

public abstract class SIMSelfTask {
	private static SIMSelfTask mSIMSelfTask = null;
	
	public static SIMSelfTask create(Context context) {
		// Only the first call reaches SIMSelfTaskImp; later calls return the stored instance.
		if(mSIMSelfTask == null) {
			mSIMSelfTask = SIMSelfTaskImp.getInstance(context);
		}
		
		return mSIMSelfTask;
		
	}
	
	/**
	 * All three fields start null, and none is assigned in this class.
	 */
	public SIMPivotQuantum quantum = null;
	public SIMKeyPivot keyPivot =  null;
	public SIMPivotCertificate certificate =  null;
	
	public abstract void disposeTaskWithId_0(SIMOrderTask task, SIMSelfOrderCallback callback, ExecutorService threadPool) ;
	public abstract void disposeTaskWithId_1(SIMOrderTask task, SIMSelfOrderCallback callback, ExecutorService threadPool) ;
	public abstract void disposeTaskWithId_2(SIMOrderTask task, SIMSelfOrderCallback callback, ExecutorService threadPool) ;
	public abstract void disposeTaskWithId_5(SIMOrderTask task, SIMSelfOrderCallback callback, ExecutorService threadPool) ;
	public abstract void disposeTaskWithId_9(SIMOrderTask task, SIMSelfOrderCallback callback, ExecutorService threadPool) ;
	
}
