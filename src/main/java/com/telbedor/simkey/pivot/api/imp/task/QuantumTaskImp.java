/*
 * Runs numbered quantum-card and key-service operations for the SDK: session and group key
 * requests, encryption and decryption with a key handle or with the card's own key, key
 * destruction, PIN change and unlock, fill-key and remaining-key queries, and the card business
 * id. Nearly every task method reads its inputs from the task's params Bundle and runs one call on
 * the inherited quantum object inside CompletableFuture.supplyAsync on the supplied executor. It
 * wraps that call with CompletableFutureTimeout.completeOnTimeout(null, ...) and blocks on get().
 * A null result becomes state -11 "time out", and the outcome is copied from a result Bundle into
 * a response bean passed to the matching callback. GlobalMemory and RelatedManager hold the state
 * shared across calls.
 */
package com.telbedor.simkey.pivot.api.imp.task;

import android.content.Context;
import android.os.Bundle;

import com.telbedor.simkey.base.app_tools.ArithmeticUtils;
import com.telbedor.simkey.sdk.utils.ByteUtils;
import com.telbedor.simkey.base.app_tools.thread_pool.ThreadPoolUtil;
import com.telbedor.simkey.pivot.api.SIMPivotQuantum;
import com.telbedor.simkey.pivot.api.task.QuantumTask;
import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.callback.SIMQuantumCallback;
import com.telbedor.simkey.sdk.common.asyn.CompletableFutureTimeout;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.config.SimState;
import com.telbedor.simkey.sdk.core.domain.RelatedManager;
import com.telbedor.simkey.sdk.data.SIMFeedbackEntity;
import com.telbedor.simkey.sdk.data.SIMOrderTask;
import com.telbedor.simkey.sdk.data.bean.ChangeQMUserPIN;
import com.telbedor.simkey.sdk.data.bean.DataDecrypt;
import com.telbedor.simkey.sdk.data.bean.DataDecryptSimKey;
import com.telbedor.simkey.sdk.data.bean.DataEncrypt;
import com.telbedor.simkey.sdk.data.bean.DataEncryptSimKey;
import com.telbedor.simkey.sdk.data.bean.DestroyQMKey;
import com.telbedor.simkey.sdk.data.bean.FillKeyInfo;
import com.telbedor.simkey.sdk.data.bean.GroupKey;
import com.telbedor.simkey.sdk.data.bean.SessionKey;
import com.telbedor.simkey.sdk.data.bean.SessionKeyByte;
import com.telbedor.simkey.sdk.data.bean.SimUniqueBusinessId;
import com.telbedor.simkey.sdk.data.bean.UnlockQMWithUserPIN;
import com.telbedor.simkey.sdk.data.bean.UpdateGroupMembers;
import com.telbedor.simkey.sdk.data.response.quantum.ChangeQMUserPINBean;
import com.telbedor.simkey.sdk.data.response.quantum.DestoryQMKeyBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMDecryptBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMDecryptWithSimKeyBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMEncryptBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMEncryptWithSimKeyBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMGroupKeyBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMKeyBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMKeyByteBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMSSpaceAppInfoBean;
import com.telbedor.simkey.sdk.data.response.quantum.QMSimFillKeyInfoBean;
import com.telbedor.simkey.sdk.data.response.quantum.SimAccountId;
import com.telbedor.simkey.sdk.data.response.quantum.UnlockQMWithUserPINBean;
import com.telbedor.simkey.sdk.data.response.quantum.UpdateGroupMembersBean;
import com.telbedor.simkey.sdk.exception.RequiredParamException;
import com.telbedor.simkey.sdk.utils.EmptyUtil;
import com.telbedor.simkey.sdk.utils.SimUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;

public final class QuantumTaskImp extends QuantumTask {

    /**
     * Log tag used by most messages here; the two group-key methods also log one message under the
     * bare class name.
     */
    public static final String TAG = "SimKey-SDK-" + QuantumTaskImp.class.getSimpleName();

    /**
     * Holds the single shared instance. It is volatile so that a thread which skips the lock in
     * getInstance sees a fully constructed object rather than a partly initialised one.
     */
    private volatile static QuantumTaskImp sInstance = null;

    /**
     * Private, so instances come only from getInstance. The quantum field that every task method
     * calls is built once here from the first caller's Context.
     */
    private QuantumTaskImp(Context context) {
        this.quantum = SIMPivotQuantum.create(context);
    }

    /**
     * Uses double-checked locking. The unsynchronised null test keeps the common path lock-free,
     * and the second test inside the class lock stops two racing first callers from each building
     * an instance. The Context passed on any later call is ignored.
     */
    public static QuantumTaskImp getInstance(Context context) {
        if (sInstance == null) {
            synchronized (QuantumTaskImp.class) {
                if (sInstance == null) {
                    sInstance = new QuantumTaskImp(context);
                }
            }
        }
        return sInstance;
    }

    //根据unifiedIdUrl和sessionId从服务器申请对称密钥----双方
    @Override
    public void disposeTaskWithId_16(SIMOrderTask task,
                                     SIMQuantumCallback callback, ExecutorService simpleExecutor) {
        // Returns a cached key handle for this unifiedIdUrl if one exists; otherwise it fetches
        // one through processSessionKeyRequest on the executor and waits. entity starts non-null
        // so the exception branches below have an object to write into. simFeedbackEntity and
        // bundle are created here on the calling thread and filled in by processSessionKeyRequest
        // on the worker thread.
        SIMFeedbackEntity entity  = new SIMFeedbackEntity();
        SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
        Bundle bundle = new Bundle();

        Bundle params = task.getParams();
        String unifiedIdUrl = task.getUnifiedIdUrl();
        // A missing sessionId becomes an empty string, which is still sent with the key request.
        String sessionId = params.getString("sessionId","");

        SpeedyLog.i(TAG, "服务器的入网名称：" + unifiedIdUrl);
        SpeedyLog.i(TAG, "sessionId：" + sessionId);

        //如果keyHandle已存在，则无需重复获取
        Long keyHandle = GlobalMemory.getInstance().getKeyHandle(task.getUnifiedIdUrl());
        // A nonzero cached handle means processSessionKeyRequest already succeeded for this
        // unifiedIdUrl, because that is the only place here that stores one. The cached session id
        // and handle are then returned with code 0 and no request is made, so the sessionId read
        // from params is ignored on this path.
        if (keyHandle != 0L){
            SpeedyLog.i(TAG, "disposeTaskWithId_16 keyHandle已存在，无需重复获取："+keyHandle);
            final SIMOrderEntity entityOrder = new SIMOrderEntity(task);
            SessionKey sessionKey = new SessionKey();
            sessionKey.setSessionId(GlobalMemory.getInstance().getSessionId(task.getUnifiedIdUrl()));
            sessionKey.setSessionKeyHandle(keyHandle);
            // The time comes from the freshly created entity, because this path produces no worker
            // feedback.
            callback.onGetAccountAndPasswordLoginQMKeyCallback(new SIMResponse<>(sessionKey, 0, "成功", entityOrder.getCreateTime(),
                    entity.getTime(), entityOrder.getId()));
        }else {
            // The request runs on simpleExecutor, but the wait limit comes from ThreadPoolUtil's
            // simplex settings. If that limit passes first, the future completes with the null
            // given as the first argument.
            CompletableFuture<SIMFeedbackEntity> future = CompletableFutureTimeout.completeOnTimeout(null, CompletableFuture.supplyAsync(() -> processSessionKeyRequest(unifiedIdUrl, sessionId, task, bundle, simFeedbackEntity), simpleExecutor), ThreadPoolUtil.getInstance().simplexExecutorTimeOut, ThreadPoolUtil.getInstance().simplexExecutorTimeOutUnit);
            try {
                // Blocks the calling thread until the worker returns or the timeout supplies null.
                // When get() throws, this assignment never happens, so entity stays the pre-built
                // object and the catch blocks mark it with PIVOT_REQUESTED_EXCEPTION and the
                // exception text.
                entity = future.get();
            } catch (ExecutionException e) {
                e.printStackTrace();
                entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
                entity.setMsg(e.getMessage());
                SpeedyLog.i(TAG, "disposeTaskWithId_16 ExecutionException"+e.getMessage());
            } catch (InterruptedException e) {
                e.printStackTrace();
                entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
                entity.setMsg(e.getMessage());
                SpeedyLog.i(TAG, "disposeTaskWithId_16 InterruptedException"+e.getMessage());
            }

            SIMOrderEntity simOrderToDB = new SIMOrderEntity(task);
            // Only the timeout path arrives here with null. Code -11 and "time out" are what the
            // caller sees in that case, and every task method below applies the same check.
            if (entity == null) {
                entity = new SIMFeedbackEntity();
                entity.setState(-11);
                entity.setMsg("time out");
                SpeedyLog.i(TAG, "disposeTaskWithId_16 ExecutionException time out");
            }
            Bundle resultMsg = entity.getResultMsg();
            SessionKey sessionKey = new SessionKey();
            // When the keys are absent, Bundle.getString without a default yields null and getLong
            // yields 0.
            sessionKey.setSessionId(resultMsg.getString("sessionId"));
            sessionKey.setSessionKeyHandle(resultMsg.getLong("sessionKeyHandle"));
            callback.onGetAccountAndPasswordLoginQMKeyCallback(new SIMResponse<>(sessionKey, entity.getState(), entity.getMsg(), simOrderToDB.getCreateTime(), entity.getTime(), simOrderToDB.getId()));
        }
    }

    /**
     * 根据unifiedIdUrl和sessionId从服务器申请对称密钥----双方，反馈给模块使用
     */
    public SIMFeedbackEntity processSessionKeyRequest(String unifiedIdUrl, String sessionId, SIMOrderTask task, Bundle bundle, SIMFeedbackEntity simFeedbackEntity) {

        // Calls the sender-side request with purpose 3, length 16 and the unifiedIdUrl as target.
        // It writes the session id, the returned handle, the response code and the message into
        // the caller-supplied bundle and simFeedbackEntity, and returns that same entity. Because
        // its output objects are parameters, disposeTaskWithId_16 can run it inside supplyAsync
        // and read the result from the future.
        try {
            SIMResponse<QMKeyBean> simResponse = quantum.getQMKeyWithSessionIdSender(3, unifiedIdUrl, sessionId, 16, task.getQmsName());
            QMKeyBean object = simResponse.getData();

            bundle.putString("sessionId", sessionId);
            bundle.putLong("sessionKeyHandle", object.getSessionKeyHandle());
            simFeedbackEntity.setResultMsg(bundle);
            simFeedbackEntity.setState(simResponse.getCode());
            simFeedbackEntity.setMsg(simResponse.getMsg());

            // Only code 0 caches the session id and handle in GlobalMemory under the task's
            // unifiedIdUrl, after which the next disposeTaskWithId_16 for that url takes the
            // cached branch. Failures are not cached, so the next call tries again.
            if (simResponse.getCode() == 0) {
                GlobalMemory.getInstance().setSessionIdKeyHandle(task.getUnifiedIdUrl(), sessionId, object.getSessionKeyHandle());
            }

        } catch (RequiredParamException e) {
            // When no card is detected, a RequiredParamException is reported with a card-placement
            // hint instead of the exception text. In both cases the exception's code becomes the
            // state.
            if (!SimUtils.hasCard()) {
                simFeedbackEntity.setMsg("请检查量子卡是否放置正确");
            } else {
                simFeedbackEntity.setMsg(e.getMessage());
            }
            simFeedbackEntity.setState(e.code);
            SpeedyLog.i(TAG, "disposeTaskWithId_16 RequiredParamException"+e.getMessage());
        }
        return simFeedbackEntity;
    }

    //根据receiverId和sessionId从服务器申请对称密钥----发起方
    @Override
    public void disposeTaskWithId_1(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService simpleExecutor) {
        // Handles the sender side of a session key. The worker reads receiverId, sessionId, keyLen
        // (default 16) and a purpose code from params, requests a key handle, and on success
        // records it against the calling app's package. The caller thread waits under the simplex
        // timeout and reports a SessionKey through onGetQMKeyWithSessionIdSenderCallback.
        SpeedyLog.i(TAG, "disposeTaskWithId_1 SIMOrderTask"+task.toString());
        // Stays non-null so the catch blocks can mark it. It is replaced by the worker's own
        // entity when get() returns normally.
        SIMFeedbackEntity entity  = new SIMFeedbackEntity();
        CompletableFuture<SIMFeedbackEntity> future = CompletableFutureTimeout.completeOnTimeout(null,CompletableFuture.supplyAsync(() -> {
            SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
            Bundle bundle1 = new Bundle();
            Bundle bundle = task.getParams();
            String receiverId = bundle.getString("receiverId","");
            String sessionId = bundle.getString("sessionId","");
            int keyLen=bundle.getInt("keyLen",16);
            // Maps the public purpose codes to the values the quantum call takes: 100001 gives 1,
            // 100003 gives 3, and every other value, including the default 100002, gives 2. For
            // example, 100003 maps to 3, while an unrecognised 7 falls through to 2.
            int getKeyPurpose1 = bundle.getInt("getKeyPurpose",100002);
            int getKeyPurpose;
            if (getKeyPurpose1==100001){
                getKeyPurpose = 1;
            }else if (getKeyPurpose1 == 100003){
                getKeyPurpose = 3;
            }else{
                getKeyPurpose = 2;
            }
            try {
                SIMResponse<QMKeyBean> simResponse = quantum.getQMKeyWithSessionIdSender(getKeyPurpose, receiverId, sessionId,keyLen,task.getQmsName());
                QMKeyBean object = simResponse.getData();
                bundle1.putString("sessionId", sessionId);
                bundle1.putLong("sessionKeyHandle", object.getSessionKeyHandle());
                simFeedbackEntity.setResultMsg(bundle1);
                simFeedbackEntity.setState(simResponse.getCode());
                simFeedbackEntity.setMsg(simResponse.getMsg());
                // Only a successful handle is registered under task.getAppPkg(), so failed
                // requests leave RelatedManager unchanged.
                if (simResponse.getCode() == 0){
                    RelatedManager.getInstance().addSessionKeyHandleArrayMap(task.getAppPkg(), object.getSessionKeyHandle());
                }
            } catch (RequiredParamException e) {
                simFeedbackEntity.setMsg(e.getMessage());
                simFeedbackEntity.setState(e.code);
                SpeedyLog.i(TAG, "disposeTaskWithId_1 RequiredParamException"+e.getMessage());
            }
            // RequiredParamException is caught inside the worker, so it arrives as a normal result
            // carrying the exception's code. Only other throwables, wrapped by the future, reach
            // the ExecutionException branch below.
            return simFeedbackEntity;
        }, simpleExecutor),ThreadPoolUtil.getInstance().simplexExecutorTimeOut,ThreadPoolUtil.getInstance().simplexExecutorTimeOutUnit);
        try {
            entity = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            // get() threw, so entity is still the object created at the start. It gets
            // PIVOT_REQUESTED_EXCEPTION and the message, and carries no result bundle from the
            // worker.
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_1 ExecutionException"+e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_1 InterruptedException"+e.getMessage());
        }
        SIMOrderEntity order = new SIMOrderEntity(task);
        if (entity == null) {
            entity = new SIMFeedbackEntity();
            entity.setState(-11);
            entity.setMsg("time out");
            SpeedyLog.i(TAG, "disposeTaskWithId_1 ExecutionException time out");
        }
        SessionKey sessionKey = new SessionKey();
        Bundle simFeedbackEntityBundle = entity.getResultMsg();
        // The defaults keep the response usable after a failure: an empty session id and, from
        // getLong, handle 0.
        sessionKey.setSessionId(simFeedbackEntityBundle.getString("sessionId",""));
        sessionKey.setSessionKeyHandle(simFeedbackEntityBundle.getLong("sessionKeyHandle"));
        callback.onGetQMKeyWithSessionIdSenderCallback(new SIMResponse<>(sessionKey, entity.getState(), entity.getMsg(), order.getCreateTime(), entity.getTime(), order.getId()));
    }

    //根据senderId和sessionId从服务器申请对称密钥----接收方
    @Override
    public void disposeTaskWithId_2(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService simpleExecutor) {
        // Handles the receiver side of a session key. It mirrors disposeTaskWithId_1 but takes
        // senderId and calls getQMKeyWithSessionIdReceiver. Unlike the sender side, a successful
        // handle is not registered in RelatedManager.
        SpeedyLog.i(TAG, "disposeTaskWithId_2 SIMOrderTask"+task.toString());
        SIMFeedbackEntity entity  = new SIMFeedbackEntity();
        CompletableFuture<SIMFeedbackEntity> future = CompletableFutureTimeout.completeOnTimeout(null,CompletableFuture.supplyAsync(() -> {
            SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
            Bundle bundle1 = new Bundle();
            Bundle bundle = task.getParams();
            String senderId = bundle.getString("senderId","");
            String sessionId = bundle.getString("sessionId","");
            int keyLen=bundle.getInt("keyLen",16);
            // Uses the same purpose mapping as the sender side: 100001 becomes 1, 100003 becomes
            // 3, anything else becomes 2.
            int getKeyPurpose1 = bundle.getInt("getKeyPurpose",100002);


            int getKeyPurpose;
            if (getKeyPurpose1==100001){
                getKeyPurpose = 1;
            }else if (getKeyPurpose1 == 100003){
                getKeyPurpose = 3;
            }else{
                getKeyPurpose = 2;
            }
            try {
                SIMResponse<QMKeyBean> simResponse = quantum.getQMKeyWithSessionIdReceiver(getKeyPurpose, senderId, sessionId,keyLen,task.getQmsName());
                QMKeyBean object = simResponse.getData();
                // Only the handle goes into the result bundle; sessionId does not. A response
                // built from the worker's result therefore carries the empty default session id.
                bundle1.putLong("sessionKeyHandle", object.getSessionKeyHandle());
                simFeedbackEntity.setResultMsg(bundle1);
                simFeedbackEntity.setState(simResponse.getCode());
                simFeedbackEntity.setMsg(simResponse.getMsg());
            } catch (RequiredParamException e) {
                simFeedbackEntity.setMsg(e.getMessage());
                simFeedbackEntity.setState(e.code);
                SpeedyLog.i(TAG, "disposeTaskWithId_2 RequiredParamException"+e.getMessage());
            }
            return simFeedbackEntity;
        }, simpleExecutor),ThreadPoolUtil.getInstance().simplexExecutorTimeOut,ThreadPoolUtil.getInstance().simplexExecutorTimeOutUnit);
        try {
            // Waits under the simplex timeout. On return, entity is the worker's object, or null
            // if the timeout won.
            entity = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_2 ExecutionException"+e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_2 InterruptedException"+e.getMessage());
        }
        SIMOrderEntity order = new SIMOrderEntity(task);
        if (entity == null) {
            entity = new SIMFeedbackEntity();
            entity.setState(-11);
            entity.setMsg("time out");
            SpeedyLog.i(TAG, "disposeTaskWithId_2 ExecutionException time out");
        }
        SessionKey sessionKey = new SessionKey();
        Bundle simFeedbackEntityBundle = entity.getResultMsg();
        sessionKey.setSessionId(simFeedbackEntityBundle.getString("sessionId",""));
        // Handle 0 is reported when the bundle holds no handle.
        sessionKey.setSessionKeyHandle(simFeedbackEntityBundle.getLong("sessionKeyHandle",0));
        callback.onGetQMKeyWithSessionIdReceiverCallback(new SIMResponse<>(sessionKey, entity.getState(), entity.getMsg(), order.getCreateTime(), entity.getTime(), order.getId()));
    }

    //根据keyId和authInfo从服务器申请对称密钥
    @Override
    public void disposeTaskWithId_3(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService simpleExecutor) {
        // Fetches a key handle by key id and authorisation info instead of by session. The params
        // key is spelled qcKeyID with upper-case ID, so a caller that writes qcKeyId sends an
        // empty id.
        SpeedyLog.i(TAG, "disposeTaskWithId_3 SIMOrderTask"+task.toString());
        SIMFeedbackEntity entity  = new SIMFeedbackEntity();
        CompletableFuture<SIMFeedbackEntity> future = CompletableFutureTimeout.completeOnTimeout(null,CompletableFuture.supplyAsync(() -> {
            SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
            Bundle bundle1 = new Bundle();
            Bundle bundle = task.getParams();

            String qcKeyId = bundle.getString("qcKeyID","");
            String qcKeyAuthInfo = bundle.getString("qcKeyAuthInfo","");

            try {
                SIMResponse<QMKeyBean> simResponse = quantum.getQMKeyWithKeyId(qcKeyId, qcKeyAuthInfo,task.getQmsName());
                QMKeyBean object = simResponse.getData();
                // Only the handle is returned. The id and auth info are not echoed back.
                bundle1.putLong("sessionKeyHandle", object.getSessionKeyHandle());
                simFeedbackEntity.setResultMsg(bundle1);
                simFeedbackEntity.setState(simResponse.getCode());
                simFeedbackEntity.setMsg(simResponse.getMsg());
            } catch (RequiredParamException e) {
                simFeedbackEntity.setMsg(e.getMessage());
                simFeedbackEntity.setState(e.code);
                SpeedyLog.i(TAG, "disposeTaskWithId_3 RequiredParamException"+e.getMessage());
            }
            return simFeedbackEntity;
        }, simpleExecutor),ThreadPoolUtil.getInstance().simplexExecutorTimeOut,ThreadPoolUtil.getInstance().simplexExecutorTimeOutUnit);
        try {
            entity = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_3 ExecutionException"+e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_3 InterruptedException"+e.getMessage());
        }
        SIMOrderEntity order = new SIMOrderEntity(task);
        if (entity == null) {
            entity = new SIMFeedbackEntity();
            entity.setState(-11);
            entity.setMsg("time out");
            SpeedyLog.i(TAG, "disposeTaskWithId_3 ExecutionException time out");
        }
        SessionKey sessionKey = new SessionKey();
        // No session id is set on this SessionKey; only the handle, defaulting to 0, is filled in.
        sessionKey.setSessionKeyHandle(entity.getResultMsg().getLong("sessionKeyHandle",0));
        callback.onGetQMKeyWithKeyIdCallback(new SIMResponse<>(sessionKey, entity.getState(), entity.getMsg(), order.getCreateTime(), entity.getTime(), order.getId()));
    }

    //创建组及申请组密钥
    @Override
    public synchronized void disposeTaskWithId_4(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService simpleExecutor) {
        // Creates a group key. The method is synchronized on the singleton, so it and
        // disposeTaskWithId_20 never run at the same time, and the lock is held while the caller
        // waits on get(), up to the simplex timeout. The branch taken depends on whether
        // GlobalMemory treats the task's qms name as a CSP suite.
        SpeedyLog.i(TAG, "disposeTaskWithId_4 SIMOrderTask"+task.toString());
        SIMFeedbackEntity entity  = new SIMFeedbackEntity();
        CompletableFuture<SIMFeedbackEntity> future = CompletableFutureTimeout.completeOnTimeout(null,CompletableFuture.supplyAsync(() -> {
            SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
            Bundle bundle1 = new Bundle();
            Bundle bundle = task.getParams();
            int keyLen=bundle.getInt("keyLen",16);

            String cspSecretSuit = task.getQmsName();
            if (GlobalMemory.getInstance().isCspSecretSuit(cspSecretSuit)){
                SpeedyLog.i(TAG, "创建组及申请组密钥-CSP");
                // The CSP path makes no group creation call. A fresh group id is built from a
                // random UUID with its hyphens removed (32 hex characters) and used as the session
                // id of a sender-side request with purpose 2 and an empty target.
                String groupId = UUID.randomUUID().toString().replace("-","");
                try {
                    SIMResponse<QMKeyBean> simResponse = quantum.getQMKeyWithSessionIdSender(2, "", groupId, keyLen,task.getQmsName());
                    // The returned handle and the generated id are reported as the group key
                    // handle and id. disposeTaskWithId_5's CSP path makes the matching
                    // receiver-side request with purpose 2 and that id as session id.
                    bundle1.putLong("groupKeyHandle",simResponse.getData().getSessionKeyHandle());
                    bundle1.putString("groupKeyId",groupId);
                    simFeedbackEntity.setResultMsg(bundle1);
                    simFeedbackEntity.setState(simResponse.getCode());
                    simFeedbackEntity.setMsg(simResponse.getMsg());
                } catch (RequiredParamException e) {
                    simFeedbackEntity.setMsg(e.getMessage());
                    simFeedbackEntity.setState(e.code);
                    SpeedyLog.i(TAG, "disposeTaskWithId_4 CSP RequiredParamException"+e.getMessage());
                }
            }else{ //默认QMS
                SpeedyLog.i(TAG, "创建组及申请组密钥-QMS");
                // groupMembers is a JSON array of strings; for example, ["a","b"] becomes a
                // two-element receiver list. A value that EmptyUtil treats as empty leaves the
                // list empty. Malformed JSON makes Gson throw, which surfaces through get() as an
                // ExecutionException.
                String groupMembers = bundle.getString("groupMembers");
                ArrayList<String> receivers = new ArrayList<>();
                if (!EmptyUtil.isEmpty(groupMembers)) {
                    Gson gson = new Gson();
                    receivers = gson.fromJson(groupMembers, new TypeToken<ArrayList<String>>() {
                    }.getType());
                }
                try {
                    SIMResponse<QMGroupKeyBean> simResponse = quantum.applyQMGroupKey(receivers, keyLen,task.getQmsName());
                    QMGroupKeyBean object = simResponse.getData();
                    bundle1.putLong("groupKeyHandle", object.getGroupKeyHandle());
                    bundle1.putString("groupKeyId", object.getGroupKeyId());

                    //内部密钥初始化----作为测试用
                    if (GlobalMemory.getInstance().isKeyTestState() && GlobalMemory.getInstance().getTestGroupKeyHandler() == -1){
                        // Runs in test mode the first time only. -1 marks that no test group key
                        // exists yet, so one extra group key is requested with the same members
                        // and its handle and id are stored in GlobalMemory. While test mode stays
                        // on, disposeTaskWithId_8 encrypts with that stored handle instead of the
                        // caller's.
                        SIMResponse<QMGroupKeyBean> qmKeyBeanSIMResponse = quantum.applyQMGroupKey(receivers, keyLen,task.getQmsName());
                        QMGroupKeyBean qmKeyBean = qmKeyBeanSIMResponse.getData();
                        GlobalMemory.getInstance().setTestGroupKeyHandler(qmKeyBean.getGroupKeyHandle());
                        GlobalMemory.getInstance().setTestGroupKeyId(qmKeyBean.getGroupKeyId());
                    }
                    // The reported state and message come from the caller's group key request, not
                    // from the test key request above.
                    simFeedbackEntity.setResultMsg(bundle1);
                    simFeedbackEntity.setState(simResponse.getCode());
                    simFeedbackEntity.setMsg(simResponse.getMsg());
                } catch (RequiredParamException e) {
                    simFeedbackEntity.setMsg(e.getMessage());
                    simFeedbackEntity.setState(e.code);
                    SpeedyLog.i(TAG, "disposeTaskWithId_4 RequiredParamException"+e.getMessage());
                }
            }
            return simFeedbackEntity;
        }, simpleExecutor),ThreadPoolUtil.getInstance().simplexExecutorTimeOut,ThreadPoolUtil.getInstance().simplexExecutorTimeOutUnit);
        // This is logged before waiting, so it marks the end of submission rather than the end of
        // the work.
        SpeedyLog.i("QuantumTaskImp","结束");
        try {
            entity = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_4 ExecutionException"+e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_4 InterruptedException"+e.getMessage());
        }
        SIMOrderEntity order = new SIMOrderEntity(task);
        if (entity == null) {
            entity = new SIMFeedbackEntity();
            entity.setState(-11);
            entity.setMsg("time out");
            SpeedyLog.i(TAG, "disposeTaskWithId_4 ExecutionException time out");
        }
        GroupKey groupKey = new GroupKey();
        Bundle simFeedbackEntityBundle = entity.getResultMsg();
        // Handle 0 and an empty id are reported when the bundle lacks them.
        groupKey.setGroupKeyHandle(simFeedbackEntityBundle.getLong("groupKeyHandle",0));
        groupKey.setGroupKeyId(simFeedbackEntityBundle.getString("groupKeyId",""));
        callback.onApplyQMGroupKeyCallback(new SIMResponse<>(groupKey, entity.getState(), entity.getMsg(), order.getCreateTime(), entity.getTime(), order.getId()));
    }

    //根据组密钥id申请密钥
    @Override
    public void disposeTaskWithId_5(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService simpleExecutor) {
        // Obtains the key for an existing group id, read from the params key groupId. On the CSP
        // path it asks for a receiver-side key with purpose 2, no sender and a fixed length of 16,
        // using the group id as session id. That matches the sender-side request that
        // disposeTaskWithId_4 and disposeTaskWithId_20 make. The other path calls
        // getQMKeyWithGroupKeyId.
        SpeedyLog.i(TAG, "disposeTaskWithId_5 SIMOrderTask"+task.toString());
        SIMFeedbackEntity entity  = new SIMFeedbackEntity();
        CompletableFuture<SIMFeedbackEntity> future = CompletableFutureTimeout.completeOnTimeout(null,CompletableFuture.supplyAsync(() -> {
            SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
            Bundle bundle1 = new Bundle();
            Bundle bundle = task.getParams();
            String groupKeyId = bundle.getString("groupId","");
            String cspSecretSuit = task.getQmsName();
            if (GlobalMemory.getInstance().isCspSecretSuit(cspSecretSuit)){
                SpeedyLog.i(TAG, "根据组密钥id申请密钥-CSP");
                try {
                    SIMResponse<QMKeyBean> simResponse = quantum.getQMKeyWithSessionIdReceiver(2, "", groupKeyId, 16,task.getQmsName());
                    bundle1.putLong("groupKeyHandle",simResponse.getData().getSessionKeyHandle());
                    // The CSP call returns no group id, so the id passed in is echoed back.
                    bundle1.putString("groupKeyId",groupKeyId);
                    simFeedbackEntity.setResultMsg(bundle1);
                    simFeedbackEntity.setState(simResponse.getCode());
                    simFeedbackEntity.setMsg(simResponse.getMsg());
                } catch (RequiredParamException e) {
                    simFeedbackEntity.setMsg(e.getMessage());
                    simFeedbackEntity.setState(e.code);
                    SpeedyLog.i(TAG, "disposeTaskWithId_5 CSP RequiredParamException"+e.getMessage());
                }
            }else{
                SpeedyLog.i(TAG, "根据组密钥id申请密钥-QMS");
                try {
                    SIMResponse<QMGroupKeyBean> simResponse = quantum.getQMKeyWithGroupKeyId(groupKeyId,task.getQmsName());
                    QMGroupKeyBean object = simResponse.getData();
                    // On the QMS path both handle and id come from the service's response.
                    bundle1.putLong("groupKeyHandle", object.getGroupKeyHandle());
                    bundle1.putString("groupKeyId", object.getGroupKeyId());
                    simFeedbackEntity.setResultMsg(bundle1);
                    simFeedbackEntity.setState(simResponse.getCode());
                    simFeedbackEntity.setMsg(simResponse.getMsg());
                } catch (RequiredParamException e) {
                    simFeedbackEntity.setMsg(e.getMessage());
                    simFeedbackEntity.setState(e.code);
                    SpeedyLog.i(TAG, "disposeTaskWithId_5 RequiredParamException"+e.getMessage());
                }
            }
            return simFeedbackEntity;
        }, simpleExecutor),ThreadPoolUtil.getInstance().simplexExecutorTimeOut,ThreadPoolUtil.getInstance().simplexExecutorTimeOutUnit);
        try {
            entity = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_5 ExecutionException"+e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_5 InterruptedException"+e.getMessage());
        }
        SIMOrderEntity order = new SIMOrderEntity(task);
        if (entity == null) {
            entity = new SIMFeedbackEntity();
            entity.setState(-11);
            entity.setMsg("time out");
            SpeedyLog.i(TAG, "disposeTaskWithId_5 ExecutionException time out");
        }
        GroupKey groupKey = new GroupKey();
        Bundle simFeedbackEntityBundle = entity.getResultMsg();
        groupKey.setGroupKeyHandle(simFeedbackEntityBundle.getLong("groupKeyHandle",0));
        groupKey.setGroupKeyId(simFeedbackEntityBundle.getString("groupKeyId",""));
        // Both paths report through onGetQMKeyWithGroupKeyIdCallback, using the same GroupKey
        // shape as group creation.
        callback.onGetQMKeyWithGroupKeyIdCallback(new SIMResponse<>(groupKey, entity.getState(), entity.getMsg(), order.getCreateTime(), entity.getTime(), order.getId()));
    }

    //修改组成员
    @Override
    public void disposeTaskWithId_6(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService simpleExecutor) {
        // Changes group membership. opCode is passed through unchanged (default 0), and its
        // meaning is set by updateQMGroupMembers. The wait uses the multi timeout settings rather
        // than the simplex ones.
        SpeedyLog.i(TAG, "disposeTaskWithId_6 SIMOrderTask"+task.toString());
        SIMFeedbackEntity entity  = new SIMFeedbackEntity();
        CompletableFuture<SIMFeedbackEntity> future = CompletableFutureTimeout.completeOnTimeout(null,CompletableFuture.supplyAsync(() -> {
            SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
            Bundle bundle1 = new Bundle();
            Bundle bundle = task.getParams();
            String groupKeyId = bundle.getString("groupId","");
            int opCode = bundle.getInt("opCode",0);
            String groupMembers = bundle.getString("groupMembers");
            String cspSecretSuit = task.getQmsName();
            if (GlobalMemory.getInstance().isCspSecretSuit(cspSecretSuit)){
                SpeedyLog.i(TAG, "更新组成员-CSP");
                // On a CSP suite no request is made at all. The result is state 0 with the message
                // SimState gives for 0, so membership changes on that path are reported as
                // successful.
                simFeedbackEntity.setState(0);
                simFeedbackEntity.setMsg(SimState.getResultMsg(0));
            }else{
                SpeedyLog.i(TAG, "更新组成员-QMS");
                // Members are parsed the same way as in group creation: a JSON array of strings,
                // or an empty list when the value is empty.
                ArrayList<String> receivers = new ArrayList<>();
                if (!EmptyUtil.isEmpty(groupMembers)) {
                    Gson gson = new Gson();
                    receivers = gson.fromJson(groupMembers, new TypeToken<ArrayList<String>>() {
                    }.getType());
                }
                try {
                    SIMResponse<UpdateGroupMembersBean> simResponse = quantum.updateQMGroupMembers(opCode, groupKeyId, receivers,task.getQmsName());
                    // The result bundle stays empty, because the UpdateGroupMembersBean data is
                    // never read. The callback receives a new UpdateGroupMembers together with the
                    // code and message.
                    simFeedbackEntity.setResultMsg(bundle1);
                    simFeedbackEntity.setState(simResponse.getCode());
                    simFeedbackEntity.setMsg(simResponse.getMsg());
                } catch (RequiredParamException e) {
                    simFeedbackEntity.setMsg(e.getMessage());
                    simFeedbackEntity.setState(e.code);
                    SpeedyLog.i(TAG, "disposeTaskWithId_6 RequiredParamException"+e.getMessage());
                }
            }

            return simFeedbackEntity;
        }, simpleExecutor),ThreadPoolUtil.getInstance().multiExecutorTimeOut,ThreadPoolUtil.getInstance().multiExecutorTimeOutUnit);
        try {
            entity = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_6 ExecutionException"+e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_6 InterruptedException"+e.getMessage());
        }
        SIMOrderEntity order = new SIMOrderEntity(task);
        if (entity == null) {
            entity = new SIMFeedbackEntity();
            entity.setState(-11);
            entity.setMsg("time out");
            SpeedyLog.i(TAG, "disposeTaskWithId_6 ExecutionException time out");
        }
        callback.onUpdateQMGroupMembersCallback(new SIMResponse<>(new UpdateGroupMembers(), entity.getState(), entity.getMsg(), order.getCreateTime(), entity.getTime(), order.getId()));
    }

    //获得量子卡当前加密密钥的填充信息
    @Override
    public void disposeTaskWithId_7(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService simpleExecutor) {
        // Queries the card's fill-key counters (tag, total, used and remaining) and copies them
        // through the result bundle into a FillKeyInfo. The wait uses the multi timeout settings.
        SpeedyLog.i(TAG, "disposeTaskWithId_7 SIMOrderTask"+task.toString());
        SIMFeedbackEntity entity  = new SIMFeedbackEntity();
        CompletableFuture<SIMFeedbackEntity> future = CompletableFutureTimeout.completeOnTimeout(null,CompletableFuture.supplyAsync(() -> {
            SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
            Bundle bundle1 = new Bundle();
            try {
                SIMResponse<QMSimFillKeyInfoBean> simResponse = quantum.getQMSimFillKeyInfo(task.getQmsName());
                QMSimFillKeyInfoBean object = simResponse.getData();
                bundle1.putString("keyTag", object.getKeyTag());
                bundle1.putInt("totalKeyNum", object.getTotalKeyNum());
                bundle1.putInt("usedKeyNum", object.getUsedKeyNum());
                bundle1.putInt("residueKeyNum", object.getResidueKeyNum());
                simFeedbackEntity.setResultMsg(bundle1);
                simFeedbackEntity.setState(simResponse.getCode());
                simFeedbackEntity.setMsg(simResponse.getMsg());
            } catch (RequiredParamException e) {
                simFeedbackEntity.setMsg(e.getMessage());
                simFeedbackEntity.setState(e.code);
                SpeedyLog.i(TAG, "disposeTaskWithId_7 RequiredParamException"+e.getMessage());
            }
            return simFeedbackEntity;
        }, simpleExecutor),ThreadPoolUtil.getInstance().multiExecutorTimeOut,ThreadPoolUtil.getInstance().multiExecutorTimeOutUnit);
        try {
            entity = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_7 ExecutionException"+e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_7 InterruptedException"+e.getMessage());
        }
        SIMOrderEntity order = new SIMOrderEntity(task);
        if (entity == null) {
            entity = new SIMFeedbackEntity();
            entity.setState(-11);
            entity.setMsg("time out");
            SpeedyLog.i(TAG, "disposeTaskWithId_7 ExecutionException time out");
        }
        SpeedyLog.i(TAG, "disposeTaskWithId_7 end");
        Bundle fillKeyBundle = entity.getResultMsg();
        // Missing entries fall back to an empty tag and zero counts.
        FillKeyInfo fillKeyInfo = new FillKeyInfo(fillKeyBundle.getString("keyTag", ""), fillKeyBundle.getInt("totalKeyNum", 0),
                fillKeyBundle.getInt("usedKeyNum", 0), fillKeyBundle.getInt("residueKeyNum", 0));
        callback.onGetQMSimFillKeyInfoCallback(new SIMResponse<>(fillKeyInfo, entity.getState(), entity.getMsg(), order.getCreateTime(), entity.getTime(), order.getId()));
    }

    //用密钥句柄加密明文
    @Override
    public void disposeTaskWithId_8(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService simpleExecutor) {
        // Encrypts task data with a key handle. The output travels through the task itself: on
        // success the task data is replaced by the cipher, and task.getData() is what the callback
        // receives. If the call fails before setData, the callback gets the original input. The
        // wait uses the multi timeout settings.
        SpeedyLog.i(TAG, "disposeTaskWithId_8 SIMOrderTask"+task.toString());
        SIMFeedbackEntity entity  = new SIMFeedbackEntity();
        CompletableFuture<SIMFeedbackEntity> future = CompletableFutureTimeout.completeOnTimeout(null,CompletableFuture.supplyAsync(() -> {
            SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
            Bundle bundle1 = new Bundle();
            Bundle bundle = task.getParams();
            // Handle 0, cryptMode 0 and paddingMode 0 are the defaults when params omit them;
            // doQMEncrypt decides what they mean.
            Long keyHandle = bundle.getLong("keyHandle",0);
            int cryptMode = bundle.getInt("cryptMode",0);
            int paddingMode = bundle.getInt("paddingMode",0);
            String initialVector1 = bundle.getString("initialVector","");
            byte[] initialVector;
            // An empty IV string becomes null rather than an empty array. Otherwise the string's
            // bytes in the platform default charset are used, so a 16-character ASCII string gives
            // 16 bytes.
            if (EmptyUtil.isEmpty(initialVector1)){
                initialVector = null;
            }else{
                initialVector = initialVector1.getBytes();
            }
            byte[] content = task.getData();

            try {
                SIMResponse<QMEncryptBean> simResponse;

                //内部密钥测试
                if (GlobalMemory.getInstance().isKeyTestState() && GlobalMemory.getInstance().getTestGroupKeyHandler() != -1){
                    // In test mode, when a test group key is stored (anything but the -1
                    // sentinel), that key replaces the caller's keyHandle. disposeTaskWithId_4 is
                    // the only place here that creates it.
                    simResponse = quantum.doQMEncrypt(GlobalMemory.getInstance().getTestGroupKeyHandler(), cryptMode, paddingMode, initialVector, content,task.getQmsName());
                }else {
                    simResponse = quantum.doQMEncrypt(keyHandle, cryptMode, paddingMode, initialVector, content,task.getQmsName());
                }

                QMEncryptBean object = simResponse.getData();
                // Overwriting task data is how the cipher reaches the callback below.
                task.setData(object.getCipher());
                simFeedbackEntity.setResultMsg(bundle1);
                simFeedbackEntity.setState(simResponse.getCode());
                simFeedbackEntity.setMsg(simResponse.getMsg());
            } catch (RequiredParamException e) {
                simFeedbackEntity.setMsg(e.getMessage());
                simFeedbackEntity.setState(e.code);
                SpeedyLog.i(TAG, "disposeTaskWithId_8 RequiredParamException"+e.getMessage());
            }
            return simFeedbackEntity;
        }, simpleExecutor),ThreadPoolUtil.getInstance().multiExecutorTimeOut,ThreadPoolUtil.getInstance().multiExecutorTimeOutUnit);
        try {
            entity = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_8 ExecutionException"+e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_8 InterruptedException"+e.getMessage());
        }
        SIMOrderEntity order = new SIMOrderEntity(task);
        if (entity == null) {
            entity = new SIMFeedbackEntity();
            entity.setState(-11);
            entity.setMsg("time out");
            SpeedyLog.i(TAG, "disposeTaskWithId_8 ExecutionException time out");
        }
        // DataEncrypt is sent empty; the ciphertext arrives only as the second argument.
        callback.onDoQMEncryptCallback(new SIMResponse<>(new DataEncrypt(), entity.getState(), entity.getMsg(), order.getCreateTime(), entity.getTime(), order.getId()), task.getData());
    }

    //用密钥句柄解密密文
    @Override
    public void disposeTaskWithId_9(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService simpleExecutor) {
        // Decrypts task data with a key handle, mirroring disposeTaskWithId_8: it uses the same
        // parameter keys and IV handling, writes the plaintext back into the task and hands it to
        // the callback. There is no test-mode key substitution here; the handle from params is
        // always used. The wait uses the multi timeout settings.
        SpeedyLog.i(TAG, "disposeTaskWithId_9 SIMOrderTask"+task.toString());
        SIMFeedbackEntity entity  = new SIMFeedbackEntity();
        CompletableFuture<SIMFeedbackEntity> future = CompletableFutureTimeout.completeOnTimeout(null,CompletableFuture.supplyAsync(() -> {
            SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
            Bundle bundle1 = new Bundle();
            Bundle bundle = task.getParams();
            Long keyHandle = bundle.getLong("keyHandle",0);
            int cryptMode = bundle.getInt("cryptMode",0);
            int paddingMode = bundle.getInt("paddingMode",0);
            String initialVector1 = bundle.getString("initialVector","");
            byte[] initialVector;
            if (EmptyUtil.isEmpty(initialVector1)){
                initialVector = null;
            }else{
                initialVector = initialVector1.getBytes();
            }
            byte[] content = task.getData();
            try {
                SIMResponse<QMDecryptBean> simResponse = quantum.doQMDecrypt(keyHandle, cryptMode, paddingMode, initialVector, content,task.getQmsName());
                QMDecryptBean object = simResponse.getData();
                // On success the plaintext replaces the cipher in the task. After a failure the
                // task still holds the cipher passed in.
                task.setData(object.getPlain());
                simFeedbackEntity.setResultMsg(bundle1);
                simFeedbackEntity.setState(simResponse.getCode());
                simFeedbackEntity.setMsg(simResponse.getMsg());
            } catch (RequiredParamException e) {
                simFeedbackEntity.setMsg(e.getMessage());
                simFeedbackEntity.setState(e.code);
                SpeedyLog.i(TAG, "disposeTaskWithId_9 RequiredParamException"+e.getMessage());
            }
            return simFeedbackEntity;
        }, simpleExecutor), ThreadPoolUtil.getInstance().multiExecutorTimeOut, ThreadPoolUtil.getInstance().multiExecutorTimeOutUnit);
        try {
            entity = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_9 ExecutionException"+e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_9 InterruptedException"+e.getMessage());
        }

        SIMOrderEntity order = new SIMOrderEntity(task);
        if (entity == null) {
            entity = new SIMFeedbackEntity();
            entity.setState(-11);
            entity.setMsg("time out");
            SpeedyLog.i(TAG, "disposeTaskWithId_9 ExecutionException time out");
        }
        callback.onDoQMDecryptCallback(new SIMResponse<>(new DataDecrypt(), entity.getState(), entity.getMsg(), order.getCreateTime(), entity.getTime(), order.getId()), task.getData());
    }

    //销毁密钥句柄对应的密钥块
    @Override
    public void disposeTaskWithId_10(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService simpleExecutor) {
        // Destroys the key block behind a handle; a missing keyHandle is sent as 0. Nothing from
        // the response data is read, so only the code and message reach the callback, alongside an
        // empty DestroyQMKey. The wait uses the multi timeout settings.
        SpeedyLog.i(TAG, "disposeTaskWithId_10 SIMOrderTask"+task.toString());
        SIMFeedbackEntity entity  = new SIMFeedbackEntity();
        CompletableFuture<SIMFeedbackEntity> future = CompletableFutureTimeout.completeOnTimeout(null,CompletableFuture.supplyAsync(() -> {
            SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
            Bundle bundle1 = new Bundle();
            Bundle bundle = task.getParams();
            long keyHandle = bundle.getLong("keyHandle",0);

            try {
                SIMResponse<DestoryQMKeyBean> simResponse = quantum.destoryQMKey(keyHandle, task.getQmsName());
                simFeedbackEntity.setResultMsg(bundle1);
                simFeedbackEntity.setState(simResponse.getCode());
                simFeedbackEntity.setMsg(simResponse.getMsg());
            } catch (RequiredParamException e) {
                simFeedbackEntity.setMsg(e.getMessage());
                simFeedbackEntity.setState(e.code);
                SpeedyLog.i(TAG, "disposeTaskWithId_10 RequiredParamException"+e.getMessage());
            }
            return simFeedbackEntity;
        }, simpleExecutor),ThreadPoolUtil.getInstance().multiExecutorTimeOut,ThreadPoolUtil.getInstance().multiExecutorTimeOutUnit);
        try {
            entity = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_10 ExecutionException"+e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_10 InterruptedException"+e.getMessage());
        }
        SIMOrderEntity order = new SIMOrderEntity(task);
        if (entity == null) {
            entity = new SIMFeedbackEntity();
            entity.setState(-11);
            entity.setMsg("time out");
            SpeedyLog.i(TAG, "disposeTaskWithId_10 ExecutionException time out");
        }
        callback.onDestroyQMKeyCallback(new SIMResponse<>(new DestroyQMKey(), entity.getState(), entity.getMsg(), order.getCreateTime(), entity.getTime(), order.getId()));
    }

    //用量子卡自己的密钥加密数据
    @Override
    public void disposeTaskWithId_11(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService simpleExecutor) {
        // Encrypts task data with the card's own key for targetId, which is empty when absent.
        // Unlike the handle-based methods it passes no qms name, and it waits under the simplex
        // timeout. The cipher replaces task data and is passed to the callback.
        SpeedyLog.i(TAG, "disposeTaskWithId_11 SIMOrderTask"+task.toString());
        SIMFeedbackEntity entity  = new SIMFeedbackEntity();
        CompletableFuture<SIMFeedbackEntity> future = CompletableFutureTimeout.completeOnTimeout(null,CompletableFuture.supplyAsync(() -> {
            SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
            Bundle bundle1 = new Bundle();
            Bundle bundle = task.getParams();
            String targetId = bundle.getString("targetId", "");
            byte[] plain = task.getData();
            try {
                SIMResponse<QMEncryptWithSimKeyBean> simResponse = quantum.doQMEncryptWithSimKey(targetId, plain);
                QMEncryptWithSimKeyBean object = simResponse.getData();
                // After a RequiredParamException this line is skipped, so the callback receives
                // the unchanged plaintext.
                task.setData(object.getCipher());
                simFeedbackEntity.setResultMsg(bundle1);
                simFeedbackEntity.setState(simResponse.getCode());
                simFeedbackEntity.setMsg(simResponse.getMsg());
            } catch (RequiredParamException e) {
                simFeedbackEntity.setMsg(e.getMessage());
                simFeedbackEntity.setState(e.code);
                SpeedyLog.i(TAG, "disposeTaskWithId_11 RequiredParamException"+e.getMessage());
            }
            return simFeedbackEntity;
        }, simpleExecutor),ThreadPoolUtil.getInstance().simplexExecutorTimeOut,ThreadPoolUtil.getInstance().simplexExecutorTimeOutUnit);
        try {
            entity = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_11 ExecutionException"+e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_11 InterruptedException"+e.getMessage());
        }
        SIMOrderEntity order = new SIMOrderEntity(task);
        if (entity == null) {
            entity = new SIMFeedbackEntity();
            entity.setState(-11);
            entity.setMsg("time out");
            SpeedyLog.i(TAG, "disposeTaskWithId_11 ExecutionException time out");
        }
        callback.onDoQMEncryptWithSimKeyCallback(new SIMResponse<>(new DataEncryptSimKey(), entity.getState(), entity.getMsg(), order.getCreateTime(), entity.getTime(), order.getId()), task.getData());
    }

    //用量子卡自己的密钥算法解密数据
    @Override
    public void disposeTaskWithId_12(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService simpleExecutor) {
        // Decrypts task data with the card's own key and reads no params. The plaintext replaces
        // task data, so after a failed call the callback receives the cipher it was given.
        SpeedyLog.i(TAG, "disposeTaskWithId_12 SIMOrderTask"+task.toString());
        SIMFeedbackEntity entity  = new SIMFeedbackEntity();
        CompletableFuture<SIMFeedbackEntity> future = CompletableFutureTimeout.completeOnTimeout(null,CompletableFuture.supplyAsync(() -> {
            SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
            Bundle bundle1 = new Bundle();
            byte[] cipher = task.getData();
            try {
                SIMResponse<QMDecryptWithSimKeyBean> simResponse = quantum.doQMDecryptWithSimKey(cipher);
                QMDecryptWithSimKeyBean object = simResponse.getData();
                task.setData(object.getPlain());
                simFeedbackEntity.setResultMsg(bundle1);
                simFeedbackEntity.setState(simResponse.getCode());
                simFeedbackEntity.setMsg(simResponse.getMsg());
            } catch (RequiredParamException e) {
                simFeedbackEntity.setMsg(e.getMessage());
                simFeedbackEntity.setState(e.code);
                SpeedyLog.i(TAG, "disposeTaskWithId_12 RequiredParamException"+e.getMessage());
            }
            return simFeedbackEntity;
        }, simpleExecutor),ThreadPoolUtil.getInstance().simplexExecutorTimeOut,ThreadPoolUtil.getInstance().simplexExecutorTimeOutUnit);
        try {
            entity = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_12 ExecutionException"+e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_12 InterruptedException"+e.getMessage());
        }
        SIMOrderEntity order = new SIMOrderEntity(task);
        if (entity == null) {
            entity = new SIMFeedbackEntity();
            entity.setState(-11);
            entity.setMsg("time out");
            SpeedyLog.i(TAG, "disposeTaskWithId_12 ExecutionException time out");
        }
        callback.onDoQMDecryptWithSimKeyCallback(new SIMResponse<>(new DataDecryptSimKey(), entity.getState(), entity.getMsg(), order.getCreateTime(), entity.getTime(), order.getId()), task.getData());
    }

    //修改qms量子卡上的userPin
    @Override
    public void disposeTaskWithId_13(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService simpleExecutor) {
        // Changes the card's user PIN from oldPin to newPin, both empty when absent. The retry
        // count from the response is passed back through the bundle.
        SpeedyLog.i(TAG, "disposeTaskWithId_13 SIMOrderTask"+task.toString());
        SIMFeedbackEntity entity  = new SIMFeedbackEntity();
        CompletableFuture<SIMFeedbackEntity> future = CompletableFutureTimeout.completeOnTimeout(null,CompletableFuture.supplyAsync(() -> {
            SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
            Bundle bundle1 = new Bundle();
            Bundle bundle = task.getParams();
            String oldPin = bundle.getString("oldPin","");
            String newPin = bundle.getString("newPin","");
            try {
                SIMResponse<ChangeQMUserPINBean> simResponse = quantum.changeQMUserPIN(oldPin, newPin);
                ChangeQMUserPINBean object = simResponse.getData();
                bundle1.putInt("retryCount",object.getRetryCount());
                simFeedbackEntity.setResultMsg(bundle1);
                simFeedbackEntity.setState(simResponse.getCode());
                simFeedbackEntity.setMsg(simResponse.getMsg());
            } catch (RequiredParamException e) {
                simFeedbackEntity.setMsg(e.getMessage());
                simFeedbackEntity.setState(e.code);
                SpeedyLog.i(TAG, "disposeTaskWithId_13 RequiredParamException"+e.getMessage());
            }
            return simFeedbackEntity;
        }, simpleExecutor),ThreadPoolUtil.getInstance().simplexExecutorTimeOut,ThreadPoolUtil.getInstance().simplexExecutorTimeOutUnit);
        try {
            entity = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_13 ExecutionException"+e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_13 InterruptedException"+e.getMessage());
        }
        SIMOrderEntity order = new SIMOrderEntity(task);
        if (entity == null) {
            entity = new SIMFeedbackEntity();
            entity.setState(-11);
            entity.setMsg("time out");
            SpeedyLog.i(TAG, "disposeTaskWithId_13 ExecutionException time out");
        }
        ChangeQMUserPIN changeQMUserPIN = new ChangeQMUserPIN();
        // 0 is reported when the bundle has no retryCount, as when the call did not succeed in
        // filling it.
        changeQMUserPIN.setRetryCount(entity.getResultMsg().getInt("retryCount",0));
        callback.onChangeQMUserPINCallback(new SIMResponse<>(changeQMUserPIN, entity.getState(), entity.getMsg(), order.getCreateTime(), entity.getTime(), order.getId()));
    }

    //解锁量子卡
    @Override
    public void disposeTaskWithId_14(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService simpleExecutor) {
        // Unlocks the card with adminPin and sets userPin, both empty when absent. As with PIN
        // change, the only data returned is the retry count, which defaults to 0 when missing.
        SpeedyLog.i(TAG, "disposeTaskWithId_14 SIMOrderTask"+task.toString());
        SIMFeedbackEntity entity  = new SIMFeedbackEntity();
        CompletableFuture<SIMFeedbackEntity> future = CompletableFutureTimeout.completeOnTimeout(null,CompletableFuture.supplyAsync(() -> {
            SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
            Bundle bundle1 = new Bundle();
            Bundle bundle = task.getParams();
            String adminPin = bundle.getString("adminPin","");
            String userPin = bundle.getString("userPin","");
            try {
                SIMResponse<UnlockQMWithUserPINBean> simResponse = quantum.unlockQMWithUserPIN(adminPin, userPin);
                UnlockQMWithUserPINBean object = simResponse.getData();
                bundle1.putInt("retryCount",object.getRetryCount());
                simFeedbackEntity.setResultMsg(bundle1);
                simFeedbackEntity.setState(simResponse.getCode());
                simFeedbackEntity.setMsg(simResponse.getMsg());
            } catch (RequiredParamException e) {
                simFeedbackEntity.setMsg(e.getMessage());
                simFeedbackEntity.setState(e.code);
                SpeedyLog.i(TAG, "disposeTaskWithId_14 RequiredParamException"+e.getMessage());
            }
            return simFeedbackEntity;
        }, simpleExecutor),ThreadPoolUtil.getInstance().simplexExecutorTimeOut,ThreadPoolUtil.getInstance().simplexExecutorTimeOutUnit);
        try {
            entity = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_14 ExecutionException"+e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_14 InterruptedException"+e.getMessage());
        }
        SIMOrderEntity order = new SIMOrderEntity(task);
        if (entity == null) {
            entity = new SIMFeedbackEntity();
            entity.setState(-11);
            entity.setMsg("time out");
            SpeedyLog.i(TAG, "disposeTaskWithId_14 ExecutionException time out");
        }
        UnlockQMWithUserPIN unlockQMWithUserPIN = new UnlockQMWithUserPIN();
        unlockQMWithUserPIN.setRetryCount(entity.getResultMsg().getInt("retryCount",0));
        callback.onUnlockQMWithUserPINCallback(new SIMResponse<>(unlockQMWithUserPIN, entity.getState(), entity.getMsg(), order.getCreateTime(), entity.getTime(), order.getId()));
    }

    //查询量子虚拟卡唯一业务号
    @Override
    public void disposeTaskWithId_15(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService simpleExecutor) {
        // Reads the card's business number through getSimNumId and returns it as a
        // SimUniqueBusinessId. Neither params nor the qms name are used.
        SpeedyLog.i(TAG, "disposeTaskWithId_15 SIMOrderTask"+task.toString());
        SIMFeedbackEntity entity  = new SIMFeedbackEntity();
        CompletableFuture<SIMFeedbackEntity> future = CompletableFutureTimeout.completeOnTimeout(null,CompletableFuture.supplyAsync(() -> {
            SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
            Bundle bundle1 = new Bundle();
            try {
                SIMResponse<SimAccountId> simResponse = quantum.getSimNumId();
                SimAccountId object = simResponse.getData();
                bundle1.putString("simNumId", object.getSimNumId());
                simFeedbackEntity.setResultMsg(bundle1);
                simFeedbackEntity.setState(simResponse.getCode());
                simFeedbackEntity.setMsg(simResponse.getMsg());
            } catch (RequiredParamException e) {
                simFeedbackEntity.setMsg(e.getMessage());
                simFeedbackEntity.setState(e.code);
                SpeedyLog.i(TAG, "disposeTaskWithId_15 RequiredParamException"+e.getMessage());
            }
            return simFeedbackEntity;
        }, simpleExecutor),ThreadPoolUtil.getInstance().simplexExecutorTimeOut,ThreadPoolUtil.getInstance().simplexExecutorTimeOutUnit);
        try {
            entity = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_15 ExecutionException"+e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_15 InterruptedException"+e.getMessage());
        }
        SIMOrderEntity order = new SIMOrderEntity(task);
        if (entity == null) {
            entity = new SIMFeedbackEntity();
            entity.setState(-11);
            entity.setMsg("time out");
            SpeedyLog.i(TAG, "disposeTaskWithId_15 ExecutionException time out");
        }
        SpeedyLog.i(TAG, "disposeTaskWithId_15 end");
        SimUniqueBusinessId uniqueBusinessId = new SimUniqueBusinessId();
        // getString has no default here, so a missing simNumId is reported as null rather than an
        // empty string.
        uniqueBusinessId.setSimUniqueId(entity.getResultMsg().getString("simNumId"));
        callback.onGetSimUniqueBusinessIdCallback(new SIMResponse<>(uniqueBusinessId, entity.getState(), entity.getMsg(), order.getCreateTime(), entity.getTime(), order.getId()));
    }

    //根据session获取密钥----发起方
    @Override
    public void disposeTaskWithId_17(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService simpleExecutor) {
        // Requests a sender-side session key as raw key bytes instead of a handle. The hex form
        // goes into the callback's SessionKeyByte. The raw bytes are also written into task data,
        // but the callback here does not receive task data.
        SpeedyLog.i(TAG, "disposeTaskWithId_17 SIMOrderTask"+task.toString());
        SIMFeedbackEntity entity  = new SIMFeedbackEntity();
        CompletableFuture<SIMFeedbackEntity> future = CompletableFutureTimeout.completeOnTimeout(null,CompletableFuture.supplyAsync(() -> {
            SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
            Bundle bundle1 = new Bundle();
            Bundle bundle = task.getParams();
            // The receiverId param is read into the local senderId and passed as the target of the
            // sender-side call.
            String senderId = bundle.getString("receiverId","");
            String sessionId = bundle.getString("sessionId","");
            int keyLen=bundle.getInt("keyLen",16);
            int getKeyPurpose1 = bundle.getInt("getKeyPurpose",100002);


            int getKeyPurpose;
            if (getKeyPurpose1==100001){
                getKeyPurpose = 1;
            }else if (getKeyPurpose1 == 100003){
                getKeyPurpose = 3;
            }else{
                getKeyPurpose = 2;
            }
            try {
                SIMResponse<QMKeyByteBean> simResponse = quantum.getQMKeyByteWithSessionIdSender(getKeyPurpose, senderId, sessionId,keyLen,task.getQmsName());
                QMKeyByteBean qmKeyBeanData = simResponse.getData();

                // Boolean.TRUE.equals treats a null isSuccess result as failure. The hex string is
                // set only for a successful response with data, so failures report an empty key
                // string.
                if (Boolean.TRUE.equals(simResponse.isSuccess()) && qmKeyBeanData != null){
                    String stringByHex = ByteUtils.bytesToHex(qmKeyBeanData.getKey());
                    bundle1.putString("qmKeyString", stringByHex);
                }
                if (qmKeyBeanData != null){
                    // Task data receives the key whenever data exists, even when isSuccess was not
                    // true.
                    task.setData(qmKeyBeanData.getKey());
                }

                //测试用
                if (GlobalMemory.getInstance().isKeyTestState()){
                    // In test mode, task data is overwritten with the bytes of a random
                    // 36-character UUID string, whatever the card returned. The hex key in the
                    // bundle is not affected.
                    task.setData(UUID.randomUUID().toString().getBytes());
                }

                simFeedbackEntity.setResultMsg(bundle1);
                simFeedbackEntity.setState(simResponse.getCode());
                simFeedbackEntity.setMsg(simResponse.getMsg());

            } catch (RequiredParamException e) {
                simFeedbackEntity.setMsg(e.getMessage());
                simFeedbackEntity.setState(e.code);
                SpeedyLog.i(TAG, "disposeTaskWithId_17 RequiredParamException"+e.getMessage());
            }
            return simFeedbackEntity;
        }, simpleExecutor),ThreadPoolUtil.getInstance().simplexExecutorTimeOut,ThreadPoolUtil.getInstance().simplexExecutorTimeOutUnit);
        try {
            entity = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_17 ExecutionException"+e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_17 InterruptedException"+e.getMessage());
        }
        SIMOrderEntity order = new SIMOrderEntity(task);
        if (entity == null) {
            entity = new SIMFeedbackEntity();
            entity.setState(-11);
            entity.setMsg("time out");
            SpeedyLog.i(TAG, "disposeTaskWithId_17 ExecutionException time out");
        }
        SessionKeyByte sessionKeyByte = new SessionKeyByte();
        // Only the hex string reaches the caller, and it is empty when absent.
        sessionKeyByte.setKey(entity.getResultMsg().getString("qmKeyString",""));
        callback.onGetQMKeyByteWithSessionIdSenderCallback(new SIMResponse<>(sessionKeyByte, entity.getState(), entity.getMsg(), order.getCreateTime(), entity.getTime(), order.getId()));
    }

    //根据session获取密钥----接收方
    @Override
    public void disposeTaskWithId_18(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService simpleExecutor) {
        // Receiver-side counterpart of disposeTaskWithId_17, keyed by senderId and using
        // getQMKeyByteWithSessionIdReceiver. The purpose mapping, the hex conversion on success,
        // the task-data write and the test-mode overwrite all work the same way.
        SpeedyLog.i(TAG, "disposeTaskWithId_18 SIMOrderTask"+task.toString());
        SIMFeedbackEntity entity  = new SIMFeedbackEntity();
        CompletableFuture<SIMFeedbackEntity> future = CompletableFutureTimeout.completeOnTimeout(null,CompletableFuture.supplyAsync(() -> {
            SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
            Bundle bundle1 = new Bundle();
            Bundle bundle = task.getParams();
            String senderId = bundle.getString("senderId","");
            String sessionId = bundle.getString("sessionId","");
            int keyLen=bundle.getInt("keyLen",16);
            int getKeyPurpose1 = bundle.getInt("getKeyPurpose",100002);


            int getKeyPurpose;
            if (getKeyPurpose1==100001){
                getKeyPurpose = 1;
            }else if (getKeyPurpose1 == 100003){
                getKeyPurpose = 3;
            }else{
                getKeyPurpose = 2;
            }
            try {
                SIMResponse<QMKeyByteBean> simResponse = quantum.getQMKeyByteWithSessionIdReceiver(getKeyPurpose, senderId, sessionId,keyLen,task.getQmsName());

                QMKeyByteBean qmKeyBeanData = simResponse.getData();
                String stringByHex;
                if (Boolean.TRUE.equals(simResponse.isSuccess()) && qmKeyBeanData != null){
                    // The hex string is produced only when isSuccess is exactly TRUE and data is
                    // present; otherwise qmKeyString is absent and the callback receives an empty
                    // key.
                    stringByHex = ByteUtils.bytesToHex(qmKeyBeanData.getKey());
                    bundle1.putString("qmKeyString", stringByHex);
                }

                if (qmKeyBeanData != null){
                    task.setData(qmKeyBeanData.getKey());
                }

                //测试用
                if (GlobalMemory.getInstance().isKeyTestState()){
                    // Test mode replaces the key bytes in task data with random UUID bytes. The
                    // bundle's hex string still holds the card's key.
                    task.setData(UUID.randomUUID().toString().getBytes());
                }

                simFeedbackEntity.setResultMsg(bundle1);
                simFeedbackEntity.setState(simResponse.getCode());
                simFeedbackEntity.setMsg(simResponse.getMsg());

            } catch (RequiredParamException e) {
                simFeedbackEntity.setMsg(e.getMessage());
                simFeedbackEntity.setState(e.code);
                SpeedyLog.i(TAG, "disposeTaskWithId_18 RequiredParamException"+e.getMessage());
            }
            return simFeedbackEntity;
        }, simpleExecutor),ThreadPoolUtil.getInstance().simplexExecutorTimeOut,ThreadPoolUtil.getInstance().simplexExecutorTimeOutUnit);
        try {
            entity = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_18 ExecutionException"+e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_18 InterruptedException"+e.getMessage());
        }
        SIMOrderEntity order = new SIMOrderEntity(task);
        if (entity == null) {
            entity = new SIMFeedbackEntity();
            entity.setState(-11);
            entity.setMsg("time out");
            SpeedyLog.i(TAG, "disposeTaskWithId_18 ExecutionException time out");
        }
        SessionKeyByte sessionKeyByte = new SessionKeyByte();
        sessionKeyByte.setKey(entity.getResultMsg().getString("qmKeyString",""));
        callback.onGetQMKeyByteWithSessionIdReceiverCallback(new SIMResponse<>(sessionKeyByte, entity.getState(), entity.getMsg(), order.getCreateTime(), entity.getTime(), order.getId()));
    }

    //获取单个app剩余密钥量
    @Override
    public void disposeTaskWithId_19(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService simpleExecutor) {
        // Reports remaining key amounts for the app whose name equals the task's qms name, taken
        // from the card's per-app list. The first matching entry wins. If none matches, or the
        // list is null or empty, no entry is stored and the callback receives null data along with
        // the response code.
        SpeedyLog.i(TAG, "disposeTaskWithId_19 SIMOrderTask"+task.toString());
        SIMFeedbackEntity entity  = new SIMFeedbackEntity();
        CompletableFuture<SIMFeedbackEntity> future = CompletableFutureTimeout.completeOnTimeout(null,CompletableFuture.supplyAsync(() -> {
            SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
            Bundle bundle1 = new Bundle();

            try {
                SIMResponse<QMSSpaceAppInfoBean> simResponse = quantum.getSimSpaceAppsMessage();
                QMSSpaceAppInfoBean spaceAppInfoBeanData = simResponse.getData();

                if (spaceAppInfoBeanData != null){
                   // Each entry's app_name is compared with the qms name, using equals on the qms
                   // name.
                   List<QMSSpaceAppInfoBean.SingleApp> singleApp = spaceAppInfoBeanData.getSingleApp();
                    if (singleApp != null && singleApp.size() > 0){
                        for (int i = 0; i < singleApp.size(); i++) {
                            String appName = task.getQmsName();

                            if (appName.equals(singleApp.get(i).getApp_name())){
                                QMSSpaceAppInfoBean.SingleApp data = singleApp.get(i);
                                // Before storing, the matching entry's position, remainder and
                                // total strings are each replaced by ArithmeticUtils.div of the
                                // value by "16" with argument 0. The entry object from the
                                // response is changed in place and then stored as a Parcelable.
                                data.setKey_position(ArithmeticUtils.div(data.getKey_position(),"16",0));
                                data.setKey_remainder(ArithmeticUtils.div(data.getKey_remainder(),"16",0));
                                data.setKey_Total(ArithmeticUtils.div(data.getKey_Total(),"16",0));
                                bundle1.putParcelable("singleAppKey", data);
                                break;
                            }
                        }
                    }
                }

                // The bundle is set even when no app matched, in which case it has no
                // singleAppKey.
                simFeedbackEntity.setResultMsg(bundle1);
                simFeedbackEntity.setState(simResponse.getCode());
                simFeedbackEntity.setMsg(simResponse.getMsg());

            } catch (RequiredParamException e) {
                simFeedbackEntity.setMsg(e.getMessage());
                simFeedbackEntity.setState(e.code);
                SpeedyLog.i(TAG, "disposeTaskWithId_19 RequiredParamException"+e.getMessage());
            }

            return simFeedbackEntity;
        }, simpleExecutor),ThreadPoolUtil.getInstance().simplexExecutorTimeOut,ThreadPoolUtil.getInstance().simplexExecutorTimeOutUnit);
        try {
            entity = future.get();
        } catch (ExecutionException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_19 ExecutionException"+e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_19 InterruptedException"+e.getMessage());
        }
        SIMOrderEntity order = new SIMOrderEntity(task);
        if (entity == null) {
            entity = new SIMFeedbackEntity();
            entity.setState(-11);
            entity.setMsg("time out");
            SpeedyLog.i(TAG, "disposeTaskWithId_19 ExecutionException time out");
        }
        // Bundle.getParcelable yields null when no app matched, and that null is passed as the
        // response data.
        QMSSpaceAppInfoBean.SingleApp singAppData = (QMSSpaceAppInfoBean.SingleApp) entity.getResultMsg().getParcelable("singleAppKey");
        callback.onGetRemainingKeysNumberResult(new SIMResponse<>(singAppData, entity.getState(), entity.getMsg(), order.getCreateTime(), entity.getTime(), order.getId()));
    }

    //申请组密钥
    @Override
    public synchronized void disposeTaskWithId_20(SIMOrderTask task, SIMQuantumCallback callback, ExecutorService simpleExecutor) {
        // Requests a key for a group. It works like disposeTaskWithId_4, except that the CSP path
        // uses the caller's groupId instead of generating one and there is no test-key setup. It
        // is synchronized on the same instance as disposeTaskWithId_4, so the two never overlap.
        // Results go to the same onApplyQMGroupKeyCallback.
        SpeedyLog.i(TAG, "disposeTaskWithId_20 SIMOrderTask"+task.toString());
        SIMFeedbackEntity entity  = new SIMFeedbackEntity();
        CompletableFuture<SIMFeedbackEntity> future = CompletableFutureTimeout.completeOnTimeout(null,CompletableFuture.supplyAsync(() -> {
            SIMFeedbackEntity simFeedbackEntity = new SIMFeedbackEntity();
            Bundle bundle1 = new Bundle();
            Bundle bundle = task.getParams();
            int keyLen=bundle.getInt("keyLen",16);
            // There is no default here: an absent groupId is null and is passed as the session id
            // of the CSP request.
            String groupKeyId = bundle.getString("groupId");
            String groupMembers = bundle.getString("groupMembers");
            String cspSecretSuit = task.getQmsName();
            if (GlobalMemory.getInstance().isCspSecretSuit(cspSecretSuit)){
                SpeedyLog.i(TAG, "申请组密钥-CSP");
                try {
                    SIMResponse<QMKeyBean> simResponse = quantum.getQMKeyWithSessionIdSender(2, "", groupKeyId, keyLen,task.getQmsName());
                    QMKeyBean qmKeyBean = simResponse.getData();
                    // The single-key handle is repackaged as a group key with the caller's id, so
                    // both paths fill the bundle the same way.
                    QMGroupKeyBean qmGroupKeyBean = new QMGroupKeyBean(qmKeyBean.getSessionKeyHandle(), groupKeyId);
                    bundle1.putLong("groupKeyHandle", qmGroupKeyBean.getGroupKeyHandle());
                    bundle1.putString("groupKeyId", qmGroupKeyBean.getGroupKeyId());
                    simFeedbackEntity.setResultMsg(bundle1);
                    simFeedbackEntity.setState(simResponse.getCode());
                    simFeedbackEntity.setMsg(simResponse.getMsg());
                } catch (RequiredParamException e) {
                    simFeedbackEntity.setMsg(e.getMessage());
                    simFeedbackEntity.setState(e.code);
                    SpeedyLog.i(TAG, "disposeTaskWithId_20 CSP RequiredParamException"+e.getMessage());
                }
            }else{
                SpeedyLog.i(TAG, "申请组密钥-QMS");
                ArrayList<String> receivers = new ArrayList<>();
                // Members are parsed as a JSON array of strings; an empty value leaves an empty
                // receiver list.
                if (!EmptyUtil.isEmpty(groupMembers)) {
                    Gson gson = new Gson();
                    receivers = gson.fromJson(groupMembers, new TypeToken<ArrayList<String>>() {
                    }.getType());
                }
                try {
                    SIMResponse<QMGroupKeyBean> simResponse = quantum.applyQMGroupKey(receivers, keyLen,task.getQmsName());

                    QMGroupKeyBean qmKeyBeanData = simResponse.getData();
                    bundle1.putLong("groupKeyHandle", qmKeyBeanData.getGroupKeyHandle());
                    bundle1.putString("groupKeyId", qmKeyBeanData.getGroupKeyId());
                    simFeedbackEntity.setResultMsg(bundle1);
                    simFeedbackEntity.setState(simResponse.getCode());
                    simFeedbackEntity.setMsg(simResponse.getMsg());

                } catch (RequiredParamException e) {
                    simFeedbackEntity.setMsg(e.getMessage());
                    simFeedbackEntity.setState(e.code);
                    SpeedyLog.i(TAG, "disposeTaskWithId_20 默认QMS RequiredParamException"+e.getMessage());
                }
            }

            return simFeedbackEntity;
        }, simpleExecutor),ThreadPoolUtil.getInstance().simplexExecutorTimeOut,ThreadPoolUtil.getInstance().simplexExecutorTimeOutUnit);
        try {
            // This is logged just before get(), when submission is done, not when the work
            // finishes.
            SpeedyLog.i("QuantumTaskImp","结束");
            entity = future.get();

        } catch (ExecutionException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_20 ExecutionException"+e.getMessage());
        } catch (InterruptedException e) {
            e.printStackTrace();
            entity.setState(SimState.PIVOT_REQUESTED_EXCEPTION);
            entity.setMsg(e.getMessage());
            SpeedyLog.i(TAG, "disposeTaskWithId_20 InterruptedException"+e.getMessage());
        }

        SIMOrderEntity order = new SIMOrderEntity(task);
        if (entity == null) {
            entity = new SIMFeedbackEntity();
            entity.setState(-11);
            entity.setMsg("time out");
            SpeedyLog.i(TAG, "disposeTaskWithId_20 ExecutionException time out");
        }
        GroupKey groupKey = new GroupKey();
        Bundle groupKeyBundle = entity.getResultMsg();
        // Handle 0 and an empty id are reported when the bundle lacks them.
        groupKey.setGroupKeyHandle(groupKeyBundle.getLong("groupKeyHandle",0));
        groupKey.setGroupKeyId(groupKeyBundle.getString("groupKeyId",""));
        callback.onApplyQMGroupKeyCallback(new SIMResponse<>(groupKey, entity.getState(), entity.getMsg(), order.getCreateTime(), entity.getTime(), order.getId()));
    }

}
