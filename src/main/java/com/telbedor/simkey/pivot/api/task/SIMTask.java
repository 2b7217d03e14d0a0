/*
 * Declares a handler with one entry point per module, each pairing an SIMOrderTask with that
 * module's callback type. Unlike the per-module task classes, none of these methods takes an
 * ExecutorService.
 */
package com.telbedor.simkey.pivot.api.task;

import com.telbedor.simkey.sdk.callback.SIMBaseCallback;
import com.telbedor.simkey.sdk.callback.SIMCertificateCallback;
import com.telbedor.simkey.sdk.callback.SIMKeyCallback;
import com.telbedor.simkey.sdk.callback.SIMQuantumCallback;
import com.telbedor.simkey.sdk.callback.SIMSelfCallback;
import com.telbedor.simkey.sdk.callback.SIMSelfOrderCallback;
import com.telbedor.simkey.sdk.callback.SIMLanriTraCallback;
import com.telbedor.simkey.sdk.data.SIMOrderTask;

/**
 * 所有模块的工作处理器
 *
 */
public abstract class SIMTask {
	
	/**
	 * The self-order path has its own entry taking SIMSelfOrderCallback, while disassembleTask
	 * accepts the general SIMBaseCallback.
	 */
	public abstract void disassembleSelfTask(SIMOrderTask task, SIMSelfOrderCallback callback);
	
	public abstract void disassembleTask(SIMOrderTask task, SIMBaseCallback callback);
	
	/**
	 * The only method here with no callback parameter.
	 */
	public abstract void disposeCommandTask(SIMOrderTask task);

	public abstract void disposeCertificateTask(SIMOrderTask task, SIMCertificateCallback callback);
	
	public abstract void disposeQuantumTask(SIMOrderTask task, SIMQuantumCallback callback);
	
	public abstract void disposePageTask(SIMOrderTask task, SIMSelfCallback callback);
	
	public abstract void disposeSIMKeyTask(SIMOrderTask task, SIMKeyCallback callback);
	
	public abstract void disposeLanriTraTask(SIMOrderTask task, SIMLanriTraCallback callback);
}
