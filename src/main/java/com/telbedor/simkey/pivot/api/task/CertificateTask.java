/*
 * Declares the certificate task contract. Callers get one shared instance through create, which on
 * its first call asks CertificateTaskImp.getInstance for it and caches it in a static field. Each
 * numbered disposeTaskWithId method then takes an SIMOrderTask, a SIMCertificateCallback and an
 * ExecutorService.
 */
package com.telbedor.simkey.pivot.api.task;

import android.content.Context;

import com.telbedor.simkey.pivot.api.SIMPivotCertificate;
import com.telbedor.simkey.pivot.api.SIMPivotQuantum;
import com.telbedor.simkey.pivot.api.imp.task.CertificateTaskImp;
import com.telbedor.simkey.sdk.callback.SIMCertificateCallback;
import com.telbedor.simkey.sdk.data.SIMOrderTask;

import java.util.concurrent.ExecutorService;

public abstract class CertificateTask {
	/**
	 * Null until the first create call; after that, every call returns this same object.
	 */
	private static CertificateTask mCertificateTask = null;
	
	/**
	 * The context is used only while the field is null, so later calls get the cached instance
	 * whatever context they pass.
	 */
	public static CertificateTask create(Context context) {
		if(mCertificateTask == null) {
			mCertificateTask = CertificateTaskImp.getInstance(context);
		}
		
		return mCertificateTask;
	}
	
	/**
	 * Both public fields start null, and nothing in this class assigns them; any value comes from
	 * outside this class.
	 */
	public SIMPivotQuantum quantum = null; 	 
	public SIMPivotCertificate certificate = null;
	
	public abstract void disposeTaskWithId_1(SIMOrderTask task, SIMCertificateCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_2(SIMOrderTask task, SIMCertificateCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_3(SIMOrderTask task, SIMCertificateCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_4(SIMOrderTask task, SIMCertificateCallback callback, ExecutorService threaPool) ;
	public abstract void disposeTaskWithId_5(SIMOrderTask task, SIMCertificateCallback callback, ExecutorService threaPool) ;

}
