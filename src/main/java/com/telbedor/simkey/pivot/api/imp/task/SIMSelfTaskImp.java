/*
 * Carries out self orders for a calling app. Ids 0, 1 and 2 pass the order and callback straight
 * to SimManager's unifyInitSim, resetSimKey and qmsAppNetIn, which then handle it. Ids 5 and 9 run
 * a quantum call on the supplied executor inside a CompletableFuture bounded by ThreadPoolUtil's
 * simplex timeout, and block the calling thread on get(). They turn the outcome, an error or a
 * timeout into a SIMFeedbackEntity and pass it with a SIMOrderEntity to the callback when one is
 * given. The quantum, key and certificate pivots are built once in the private constructor of the
 * lazily created single instance.
 */
package com.telbedor.simkey.pivot.api.imp.task;

import android.content.Context;
import android.os.Bundle;

import com.telbedor.simkey.base.app_tools.StringUtil;
import com.telbedor.simkey.base.app_tools.thread_pool.ThreadPoolUtil;
import com.telbedor.simkey.pivot.api.SIMKeyPivot;
import com.telbedor.simkey.pivot.api.SIMPivotCertificate;
import com.telbedor.simkey.pivot.api.SIMPivotQuantum;
import com.telbedor.simkey.pivot.api.task.SIMSelfTask;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.api.function.SIMKey;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.callback.SIMSelfOrderCallback;
import com.telbedor.simkey.sdk.common.asyn.CompletableFutureTimeout;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.SimState;
import com.telbedor.simkey.sdk.core.domain.RelatedManager;
import com.telbedor.simkey.sdk.core.domain.SimManager;
import com.telbedor.simkey.sdk.data.SIMFeedbackEntity;
import com.telbedor.simkey.sdk.data.SIMOrderTask;
import com.telbedor.simkey.sdk.data.response.quantum.QMKeyBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMSM3HMacResultBean;
import com.telbedor.simkey.sdk.exception.RequiredParamException;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public final class SIMSelfTaskImp extends SIMSelfTask {
    /**
     * logTag
     */
    public static final String logTag = "SimKey-SDK-" + SIMSelfTaskImp.class.getSimpleName();

    /*使用双重锁检测方案*/
    private volatile static SIMSelfTaskImp sInstance = null;

    private SIMSelfTaskImp(Context context) {
        quantum = SIMPivotQuantum.create(context);
        keyPivot = SIMKeyPivot.create(context);
        certificate = SIMPivotCertificate.create(context);
    }


    /**
     * Uses double-checked locking on the volatile sInstance. Only the first caller's Context is
     * used to build the pivots; later arguments are ignored.
     */
    public static SIMSelfTaskImp getInstance(Context context) {
        if (sInstance == null) {
            synchronized (SIMSelfTaskImp.class) {
                if (sInstance == null) {
                    sInstance = new SIMSelfTaskImp(context);
                }
            }
        }
        return sInstance;
    }


    /**
     * 添加应用基础框架 id 0
     * 重置SIMKey  id 1
     * 发起安全的网络请求   id 2
     *
     * @param task
     * @param callback
     */
    @Override
    public void disposeTaskWithId_0(SIMOrderTask task, SIMSelfOrderCallback callback, ExecutorService executor) {
        SpeedyLog.i(logTag, "disposeTaskWithId_0 SIMOrderTask" + task.toString());
        // Hands the key pivot over with the order; this method sets no timeout and does not call
        // the callback itself, because SimManager receives it.
        SimManager.getInstance(SIMKey.appContext).unifyInitSim(keyPivot, task, callback);
    }

    /**
     * Description：重置SIMKey
     *
     * @param task
     * @param callback
     */
    @Override
    public void disposeTaskWithId_1(SIMOrderTask task, SIMSelfOrderCallback callback, ExecutorService executor) {
        SpeedyLog.i(logTag, "disposeTaskWithId_1 SIMOrderTask" + task.toString());

        SimManager.getInstance(SIMKey.appContext).resetSimKey(task, callback);
    }


    /**
     * Description：发起安全的网络请求
     *
     * @param task
     * @param callback
     */
    @Override
    public void disposeTaskWithId_2(SIMOrderTask task, SIMSelfOrderCallback callback, ExecutorService executor) {
        SpeedyLog.i(logTag, "disposeTaskWithId_2 SIMOrderTask" + task.toString());

        Bundle params = task.getParams();
        // A missing key, or one mapped to null, yields "" rather than null, and that value is what
        // qmsAppNetIn receives.
        String selfQmsName = params.getString("selfQmsName", "");

        SimManager.getInstance(SIMKey.appContext).qmsAppNetIn(selfQmsName, task, callback);
    }

    /**
     * Description：android 互访 安全发送方->获取密钥
     *
     * @param task
     */
    @Override
    public void disposeTaskWithId_5(SIMOrderTask task, SIMSelfOrderCallback callback, ExecutorService executor) {
        SpeedyLog.i(logTag, "disposeTaskWithId_5 SIMOrderTask" + task.toString());

        // Created up front so the catch blocks below always have a non-null object to set state
        // and message on; on success it is replaced by the future's result.
        SIMFeedbackEntity feedback = new SIMFeedbackEntity();

        // Passing the executor makes the lambda run there instead of in ForkJoinPool's common
        // pool.
        CompletableFuture<SIMFeedbackEntity> completableFuture = CompletableFuture.supplyAsync(() -> {
            SIMFeedbackEntity feedback1 = new SIMFeedbackEntity();
            Bundle resultMsg = new Bundle();
            Bundle params = task.getParams();
            String receiverId = params.getString("receiverId", "");
            String sessionId = params.getString("sessionId", "");
            // When the keys are absent, keyLen is 16 and the purpose code is 100002, which maps to
            // keyPurpose 2; for example 100001 maps to 1.
            int keyLen = params.getInt("keyLen", 16);
            int getKeyPurpose = params.getInt("getKeyPurpose", 100002);
            params.getString("selfQmsName");

            /*getKeyPurpose 映射为密钥用途 1、2、3，其他值按 2 处理*/
            int keyPurpose = 2;

            switch (getKeyPurpose) {
                case 100001:
                    keyPurpose = 1;
                    break;
                case 100002:
                    keyPurpose = 2;
                    break;
                case 100003:
                    keyPurpose = 3;
                    break;
                default:
                    break;
            }
            try {
                // The QMS name comes from task.getQmsName(), not from the selfQmsName entry in
                // params.
                SIMResponse<QMKeyBean> respond = quantum.getQMKeyWithSessionIdSender(keyPurpose, receiverId, sessionId, keyLen, task.getQmsName());
                QMKeyBean data = respond.getData();

                // When data is present, the handle is stored before the response code is checked,
                // so the result bundle carries it even for a failed code.
                if (data != null) {
                    resultMsg.putLong("sessionKeyHandle", data.getSessionKeyHandle());
                }
                feedback1.setResultMsg(resultMsg);
                feedback1.setState(respond.getCode());
                feedback1.setMsg(respond.getMsg());

                /*保存密钥*/
                if (respond.getCode() == 0 && data != null) {
                    RelatedManager.getInstance().addSessionKeyHandleArrayMap(task.getAppPkg(), data.getSessionKeyHandle());
                }

            } catch (RequiredParamException e) {
                feedback1.setMsg(e.getMessage());
                feedback1.setState(e.code);
                SpeedyLog.i(logTag, "disposeTaskWithId_5 RequiredParamException" + e.getMessage());
            }
            return feedback1;
        }, executor);

        /*超时控制*/
        completableFuture = CompletableFutureTimeout.completeOnTimeout(null, completableFuture, ThreadPoolUtil.getInstance().simplexExecutorTimeOut, ThreadPoolUtil.getInstance().simplexExecutorTimeOutUnit);

        try {
            // Blocks the calling thread until the lambda returns or the timeout completes the
            // future with null.
            SIMFeedbackEntity feedbackT = completableFuture.get();
            feedback = feedbackT;
        } catch (ExecutionException e) {
            e.printStackTrace();
            // feedback still holds the entity created up front here, so setting fields on it
            // cannot hit null; the message is the one from the wrapping exception.
            feedback.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            feedback.setMsg(e.getMessage());
            SpeedyLog.i(logTag, "disposeTaskWithId_5 ExecutionException" + e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            feedback.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            feedback.setMsg(e.getMessage());
            SpeedyLog.i(logTag, "disposeTaskWithId_5 InterruptedException" + e.getMessage());
        }

        // Reached after success, error or timeout alike, so the callback receives the order
        // details in every one of these cases.
        SIMOrderEntity orderEntity = new SIMOrderEntity(task);

        /*超时后结果为 null*/
        if (feedback == null) {
            // The lambda never returns null, so a null here can only come from the timeout
            // completion.
            feedback = new SIMFeedbackEntity();
            feedback.setState(-11);
            feedback.setMsg("time out");
            SpeedyLog.i(logTag, "disposeTaskWithId_5 ExecutionException time out");
        }

        /*执行最后的结果操作数*/
        if (callback != null)
            callback.onAppSelfOrderCallback(feedback, orderEntity);
    }


    /**
     * Description：qm3-SM3获取消息摘要
     *
     * @param task
     * @param callback
     */
    @Override
    public void disposeTaskWithId_9(SIMOrderTask task, SIMSelfOrderCallback callback, ExecutorService executorService) {
        SpeedyLog.i(logTag, "disposeTaskWithId_9 SIMOrderTask" + task.toString());

        SIMFeedbackEntity feedback = new SIMFeedbackEntity();
        // Follows the same steps as disposeTaskWithId_5: a worker lambda on executorService, a
        // timeout bound, a blocking get, and then the callback.
        CompletableFuture<SIMFeedbackEntity> completableFuture = CompletableFuture.supplyAsync(() -> {
            SIMFeedbackEntity feedback1 = new SIMFeedbackEntity();
            Bundle resultMsg = new Bundle();
            Bundle params = task.getParams();
            // When the keys are absent, the content is "" and the key handle is 0L; the primitive
            // from getLong is boxed into the Long.
            String dataSourse = params.getString("sm3HMacContent", "");
            Long KeyHandle = params.getLong("keyHandle", 0L);
            try {
                SIMResponse<QMSM3HMacResultBean> resultBean = quantum.getSM3HMac(dataSourse, KeyHandle);
                QMSM3HMacResultBean data = resultBean.getData();
                // Boolean.TRUE.equals counts only a true flag as success. Unlike id 5, the result
                // bundle stays empty on failure, while state and message still come from the
                // response. On success the hex text is built from getCipher() with offset 0 and
                // length getCipherLen().
                if (Boolean.TRUE.equals(resultBean.isSuccess()) && data != null) {
                    resultMsg.putString("sm3HMacResult", StringUtil.byteArrayToHexString(data.getCipher(), 0, data.getCipherLen()));
                }
                feedback1.setResultMsg(resultMsg);
                feedback1.setState(resultBean.getCode());
                feedback1.setMsg(resultBean.getMsg());

            } catch (RequiredParamException e) {
                feedback1.setMsg(e.getMessage());
                feedback1.setState(e.code);
                SpeedyLog.e(logTag, "disposeTaskWithId_9 RequiredParamException" + e.getMessage());
            }
            return feedback1;
        }, executorService);

        /*超时控制*/
        completableFuture = CompletableFutureTimeout.completeOnTimeout(null, completableFuture, ThreadPoolUtil.getInstance().simplexExecutorTimeOut, ThreadPoolUtil.getInstance().simplexExecutorTimeOutUnit);

        try {
            // Blocks until the HMAC call returns or the simplex timeout completes the future with
            // null.
            SIMFeedbackEntity feedbackT = completableFuture.get();
            feedback = feedbackT;
        } catch (ExecutionException e) {
            e.printStackTrace();
            // Sets fields on the entity created up front, since feedback is reassigned only after
            // a successful get().
            feedback.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            feedback.setMsg(e.getMessage());
            SpeedyLog.e(logTag, "disposeTaskWithId_9 ExecutionException" + e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            feedback.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            feedback.setMsg(e.getMessage());
            SpeedyLog.e(logTag, "disposeTaskWithId_9 InterruptedException" + e.getMessage());
        }

        SIMOrderEntity orderEntity = new SIMOrderEntity(task);

        /*超时后结果为 null*/
        if (feedback == null) {
            feedback = new SIMFeedbackEntity();
            feedback.setState(-11);
            feedback.setMsg("time out");
            SpeedyLog.w(logTag, "disposeTaskWithId_9 ExecutionException time out");
        }

        /*执行最后的结果操作数*/
        if (callback != null)
            callback.onAppSelfOrderCallback(feedback, orderEntity);
    }
}
