/*
 * Routes an order task to the handler for its command family, chosen from the order id, casting
 * the caller's callback to that family's callback type before calling the inherited SIMTask
 * handler. The public static fields hold the key, quantum, certificate and self-task command sets,
 * and create lazily builds and caches the SIMKeyUnipathTaskImp instance.
 */
package com.telbedor.simkey.pivot.api.allot;

import android.content.Context;

import com.telbedor.simkey.pivot.api.imp.allot.SIMKeyUnipathTaskImp;
import com.telbedor.simkey.pivot.api.task.CertificateTask;
import com.telbedor.simkey.pivot.api.task.QuantumTask;
import com.telbedor.simkey.pivot.api.task.SIMKeyTask;
import com.telbedor.simkey.pivot.api.task.SIMSelfTask;
import com.telbedor.simkey.pivot.api.task.SIMTask;
import com.telbedor.simkey.sdk.callback.SIMBaseCallback;
import com.telbedor.simkey.sdk.callback.SIMCertificateCallback;
import com.telbedor.simkey.sdk.callback.SIMKeyCallback;
import com.telbedor.simkey.sdk.callback.SIMQuantumCallback;
import com.telbedor.simkey.sdk.callback.SIMSelfCallback;
import com.telbedor.simkey.sdk.callback.SIMSelfOrderCallback;
import com.telbedor.simkey.sdk.callback.SIMLanriTraCallback;
import com.telbedor.simkey.sdk.data.SIMOrderTask;

/**
 * 单任务框架
 */
public abstract class SIMKeyUnipathTask extends SIMTask {

    // 命令集
    public static SIMKeyTask simKeyTask;
    /**
     * These command-set fields are public and static and are not assigned in this class. Unlike
     * the multi-task router, this one keeps a self-task set instead of a LanriTra set.
     */
    public static QuantumTask quantumTask;
    public static CertificateTask certificateTask;
    public static SIMSelfTask selfTask;

    private static SIMKeyUnipathTask mSIMKeyUnipathTask;

    /**
     * The first call's Context builds SIMKeyUnipathTaskImp; every later call returns the cached
     * instance and ignores its argument.
     */
    public static SIMKeyUnipathTask create(Context pContext) {
        if (mSIMKeyUnipathTask == null) {
            mSIMKeyUnipathTask = SIMKeyUnipathTaskImp.getInstance(pContext);
        }
        return mSIMKeyUnipathTask;
    }

    /**
     * 命令拆解
     */
    @Override
    public void disassembleTask(SIMOrderTask pOrderTask, SIMBaseCallback pCallbackSearch) {

        // The family is the order id divided by 10000 with the remainder dropped: for example,
        // 30007 gives 3, the certificate family, and 70001 gives 7, the self-order family. Ids
        // below 10000 or at 80000 and above match no case and are silently ignored. A callback
        // that does not match the family's expected type fails its cast with a ClassCastException,
        // and family 4 never uses the callback.
        switch (pOrderTask.getOrderId() / 10000) {
            case 1:
                disposeSIMKeyTask(pOrderTask, (SIMKeyCallback) pCallbackSearch);
                break;
            case 2:
                disposeQuantumTask(pOrderTask, (SIMQuantumCallback) pCallbackSearch);
                break;
            case 3:
                disposeCertificateTask(pOrderTask, (SIMCertificateCallback) pCallbackSearch);
                break;
            case 4:
                disposeCommandTask(pOrderTask);
                break;
            case 5:
                disposeLanriTraTask(pOrderTask, (SIMLanriTraCallback) pCallbackSearch);
                break;
            case 6:
                disposePageTask(pOrderTask, (SIMSelfCallback) pCallbackSearch);
                break;
            case 7:
                disassembleSelfTask(pOrderTask, (SIMSelfOrderCallback) pCallbackSearch);
                break;
            default:
                break;
        }
    }
}
