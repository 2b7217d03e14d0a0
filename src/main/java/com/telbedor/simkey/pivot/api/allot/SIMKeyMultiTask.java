/*
 * Routes an incoming order task to the handler for its command family, chosen from the order id,
 * and passes the caller's callback on as that family's callback type. The handlers are inherited
 * from SIMTask. The public static task fields hold the command sets for the key, quantum,
 * certificate and LanriTra families, and create lazily builds and caches the SIMKeyMultiTaskImp
 * instance.
 */
package com.telbedor.simkey.pivot.api.allot;

import android.content.Context;

import com.telbedor.simkey.pivot.api.imp.allot.SIMKeyMultiTaskImp;
import com.telbedor.simkey.pivot.api.task.CertificateTask;
import com.telbedor.simkey.pivot.api.task.QuantumTask;
import com.telbedor.simkey.pivot.api.task.SIMKeyTask;
import com.telbedor.simkey.pivot.api.task.SIMTask;
import com.telbedor.simkey.pivot.api.task.LanriTraTask;
import com.telbedor.simkey.sdk.callback.SIMBaseCallback;
import com.telbedor.simkey.sdk.callback.SIMCertificateCallback;
import com.telbedor.simkey.sdk.callback.SIMKeyCallback;
import com.telbedor.simkey.sdk.callback.SIMQuantumCallback;
import com.telbedor.simkey.sdk.callback.SIMSelfCallback;
import com.telbedor.simkey.sdk.callback.SIMSelfOrderCallback;
import com.telbedor.simkey.sdk.callback.SIMLanriTraCallback;
import com.telbedor.simkey.sdk.data.SIMOrderTask;

/**
 * 多任务运行框架
 */
public abstract class SIMKeyMultiTask extends SIMTask {

    // 命令集
    public static SIMKeyTask simKeyTask;
    /**
     * The command-set fields are public and static but not assigned in this class, so whichever
     * code sets them shares them with every user of the class.
     */
    public static QuantumTask quantumTask;
    public static CertificateTask certificateTask;
    public static LanriTraTask lanriTraTask;

    private static SIMKeyMultiTask mSIMKeyMultiTask;

    /**
     * Only the first Context is used to build SIMKeyMultiTaskImp; later calls return that cached
     * object.
     */
    public static SIMKeyMultiTask create(Context pContext) {
        if (mSIMKeyMultiTask == null) {
            mSIMKeyMultiTask = SIMKeyMultiTaskImp.getInstance(pContext);
        }
        return mSIMKeyMultiTask;
    }

    /**
     * 命令拆解
     */
    @Override
    public void disassembleTask(SIMOrderTask pOrderTask, SIMBaseCallback pCallbackSearch) {

        // Integer division by 10000 selects the command family: for example, order id 20013 gives
        // 2, the quantum family, and 15000 gives 1, the SIMKey family. Ids under 10000, 80000 and
        // above, or negative ids fall to default and are dropped with no callback. The callback is
        // cast to the family's callback type, so a callback of the wrong type causes a
        // ClassCastException. Family 4 ignores the callback entirely.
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
