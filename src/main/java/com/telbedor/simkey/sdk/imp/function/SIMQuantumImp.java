/*
 * Validates and forwards quantum-key requests. Each public method checks its arguments and builds
 * a SIMOrderEntity through OrderTools.createOrder. It fills a Bundle with the parameters and hands
 * the order to the LooperManager together with the shared bridge and callback. Every request
 * method returns void, so the caller's only channel for results is the SIMQuantumCallback passed
 * along with each order. Invalid arguments are gathered into one message and thrown as
 * RequestTimeException with code 400000 before any order is built. The encrypt and decrypt calls
 * wrap their byte array in a ParcelFileDescriptor and use sendOrderWithLargeFile instead of
 * sendOrder.
 */
package com.telbedor.simkey.sdk.imp.function;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.telbedor.simkey.pivot.data.SIMOrderEntity;
import com.telbedor.simkey.sdk.api.SIMKeyBridge;
import com.telbedor.simkey.sdk.api.function.SIMKey;
import com.telbedor.simkey.sdk.api.function.SIMQuantum;
import com.telbedor.simkey.sdk.callback.SIMQuantumCallback;
import com.telbedor.simkey.sdk.common.log.SpeedyLog;
import com.telbedor.simkey.sdk.config.GlobalMemory;
import com.telbedor.simkey.sdk.core.domain.LooperManager;
import com.telbedor.simkey.sdk.data.model.QcKeyAuthInfoModel;
import com.telbedor.simkey.sdk.data.model.QcKeyIDModel;
import com.telbedor.simkey.sdk.exception.RequestTimeException;
import com.telbedor.simkey.sdk.tools.OrderTools;
import com.telbedor.simkey.sdk.utils.EmptyUtil;
import com.telbedor.simkey.base.app_tools.MemoryFileUtils;
import com.telbedor.simkey.sdk.utils.RequiredParamsUtils;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Final singleton implementation of SIMQuantum. Its only instance state is the bridge and callback
 * captured at construction; every request method reads them and none reassigns them.
 */
public final class SIMQuantumImp extends SIMQuantum {

    /**
     * Log tag built from the prefix and the simple class name, giving "SimKey-SDK-SIMQuantumImp";
     * it is shared by the Log and SpeedyLog calls below.
     */
    private final static String TAG = "SimKey-SDK-" + SIMQuantumImp.class.getSimpleName();

    /**
     * Taken from the SIMKeyImp at construction, and only in standard SDK mode. In other modes it
     * stays null, and null is what each request hands to the LooperManager.
     */
    private SIMKeyBridge mSIMKeyBridge;
    // 量子回调接口
    private SIMQuantumCallback callback;

    /**
     * Marked volatile so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile SIMQuantumImp sInstance = null;

    /**
     * 单例获取invoke的实例方法
     *
     * @param callback
     * @return
     */
    public static SIMQuantumImp getInstance(SIMKey simKey, SIMQuantumCallback callback) {
        // Fast path without locking. Once the instance exists, later calls return it and ignore
        // their simKey and callback arguments, so the first caller's callback is the one bound to
        // every later order.
        if (sInstance == null){
            synchronized (SIMQuantumImp.class){
                // Re-checked under the class lock because another thread may have created the
                // instance between the first check and acquiring the lock. Without it two
                // instances could be built and the bridge bound twice.
                if (sInstance == null){
                    sInstance = new SIMQuantumImp(simKey, callback);
                }
            }
        }
        return sInstance;
    }

    /**
     * Runs once per process through getInstance. The callback is stored in every mode, but in
     * standard mode the cast below throws ClassCastException for any SIMKey that is not a
     * SIMKeyImp.
     */
    private SIMQuantumImp(SIMKey simKey, SIMQuantumCallback callback) {
        this.callback = callback;
        // Only in standard SDK mode is the bridge fetched and the callback registered on it.
        // Otherwise nothing is bound here and requests go out with a null bridge.
        if (GlobalMemory.getInstance().isStandardSdk()) {
            // 持有simKey中的sDK Bridge(桥梁)
            this.mSIMKeyBridge = ((SIMKeyImp) simKey).getMSIMKeyBridge();
            // bridge 注册 量子回调接口
            mSIMKeyBridge.bindSIMQuantumCallback(callback);
        }
    }

    /**
     * 获取会话密钥（发送方）
     *
     * @param business
     * @param receiverId
     * @param sessionId
     * @param keyLen
     * @param requestMark
     */
    @Override
    public void getQMKeyWithSessionIdSender(int business, String receiverId, String sessionId, int keyLen, String requestMark) {
        Log.d(TAG, "getQMKeyWithSessionIdSender() called with: business = [" + business + "], receiverId = [" + receiverId + "], sessionId = [" + sessionId + "], keyLen = [" + keyLen + "], requestMark = [" + requestMark + "]");
        SpeedyLog.i(TAG, "receiverId-->" + receiverId + "    sessionId-->" + sessionId);
        // Runs ahead of the argument checks, here and in each other request method, so whatever it
        // enforces applies even to calls whose arguments would fail.
        checkConnectionState();

        // Any failing check clears this flag, but all checks still run. One exception therefore
        // reports every bad argument at once, not only the first.
        boolean allTrue = true;

        // Each failed check appends "name : 'reason' , ". The trailing ", " of the last entry is
        // trimmed before the closing brace is added.
        StringBuilder stringBuilder = new StringBuilder("getQMKeyWithSessionIdSender()方法 请求时异常 { ");
        // business must be a key of the static SIMKey.priority map. The same value is sent again
        // in the bundle as getKeyPurpose.
        if (!SIMKey.priority.containsKey(business)) {
            stringBuilder.append("business : '参数不在规范范围内' , ");
            allTrue = false;
        }
        if (EmptyUtil.isEmpty(receiverId)) {
            stringBuilder.append("receiverId : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (EmptyUtil.isEmpty(sessionId)) {
            stringBuilder.append("sessionId : '参数不能为空或者null' , ");
            allTrue = false;
        }

        // RequiredParamsUtils judges keyLen. The message states the expected rule: a multiple of
        // 16 from 16 to 256.
        if (!RequiredParamsUtils.toCheckKeyLen(keyLen)) {
            stringBuilder.append("keyLen : '参数需要是16的倍数且在16~256范围内' , ");
            allTrue = false;
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
            allTrue = false;
        }

        // Example with only sessionId empty: the builder holds "getQMKeyWithSessionIdSender()方法
        // 请求时异常 { sessionId : '参数不能为空或者null' , ". Deleting the last two characters removes ", ",
        // and appending "}" gives "... { sessionId : '参数不能为空或者null' }". The delete runs only after
        // at least one entry was added, so the opening "{ " is never cut.
        if (!allTrue){
            stringBuilder.delete(stringBuilder.length()-2, stringBuilder.length());
            stringBuilder.append("}");
            // 400000 marks a parameter error. The throw comes before any order exists, so nothing
            // reaches the LooperManager.
            throw new RequestTimeException(400000, stringBuilder.toString());
        }

        // The first argument is 2 in each createOrder call in this class. The second is distinct
        // for every method (1 here). The description text and requestMark travel with the order.
        SIMOrderEntity simOrderEntity = OrderTools.createOrder(2,
                1,
                business,
                "发起方获取会话密钥",
                requestMark);

        // Sender-side bundle: the peer goes under receiverId, and business is repeated under
        // getKeyPurpose beside the order's own business field.
        Bundle bundle = new Bundle();
        bundle.putString("receiverId", receiverId);
        bundle.putString("sessionId", sessionId);
        bundle.putInt("keyLen", keyLen);
        bundle.putInt("getKeyPurpose", business);
        simOrderEntity.setParams(bundle);
        // Dispatches through the LooperManager bound to SIMKey.appContext with true as the third
        // argument. This method returns nothing; the shared callback is handed over with the
        // order.
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, true, callback);

    }

    /**
     * 获取密钥，根据sessionId（接收方）
     *
     * @param business
     * @param senderId
     * @param sessionId
     * @param keyLen
     * @param requestMark
     */
    @Override
    public void getQMKeyWithSessionIdReceiver(int business, String senderId, String sessionId, int keyLen, String requestMark) {
        Log.d(TAG, "getQMKeyWithSessionIdReceiver() called with: business = [" + business + "], senderId = [" + senderId + "], sessionId = [" + sessionId + "], keyLen = [" + keyLen + "], requestMark = [" + requestMark + "]");
        SpeedyLog.i(TAG, "senderId-->" + senderId + "    sessionId-->" + sessionId);

        checkConnectionState();

        boolean allTrue = true;

        StringBuilder stringBuilder = new StringBuilder("getQMKeyWithSessionIdReceiver()方法 请求时异常 { ");
        if (!SIMKey.priority.containsKey(business)) {
            stringBuilder.append("business : '参数不在规范范围内' , ");
            allTrue = false;
        }
        // Same checks as the sender variant, except the peer identifier is senderId.
        if (EmptyUtil.isEmpty(senderId)) {
            stringBuilder.append("senderId : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (EmptyUtil.isEmpty(sessionId)) {
            stringBuilder.append("sessionId : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (!RequiredParamsUtils.toCheckKeyLen(keyLen)) {
            stringBuilder.append("keyLen : '参数需要是16的倍数且在16~256范围内' , ");
            allTrue = false;
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (!allTrue){
            stringBuilder.delete(stringBuilder.length()-2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }

        // Order code 2 separates this receiver request from the sender request, which uses 1.
        SIMOrderEntity simOrderEntity = OrderTools.createOrder(2,
                2,
                business,
                "接收方获取会话密钥",
                requestMark);

        Bundle bundle = new Bundle();
        // The peer is stored under senderId rather than receiverId, so the bundle key also differs
        // from the sender request.
        bundle.putString("senderId", senderId);
        bundle.putString("sessionId", sessionId);
        bundle.putInt("keyLen", keyLen);
        bundle.putInt("getKeyPurpose", business);
        simOrderEntity.setParams(bundle);
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, true, callback);

    }

    /**
     * 获取会话原密钥（发送方）
     *
     * @param business
     * @param receiverId
     * @param sessionId
     * @param keyLen
     * @param requestMark
     */
    @Override
    public void getQMKeyByteWithSessionIdSender(int business, String receiverId, String sessionId, int keyLen, String requestMark) {
        // Raw-key sender request. Validation and bundle match getQMKeyWithSessionIdSender; only
        // the order code 17 and the description differ. Unlike that method, it makes no Log.d
        // call.
        SpeedyLog.i(TAG, "receiverId-->" + receiverId + "    sessionId-->" + sessionId);
        checkConnectionState();

        boolean allTrue = true;

        StringBuilder stringBuilder = new StringBuilder("getQMKeyByteWithSessionIdSender()方法 请求时异常 { ");
        if (!SIMKey.priority.containsKey(business)) {
            stringBuilder.append("business : '参数不在规范范围内' , ");
            allTrue = false;
        }
        if (EmptyUtil.isEmpty(receiverId)) {
            stringBuilder.append("receiverId : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (EmptyUtil.isEmpty(sessionId)) {
            stringBuilder.append("sessionId : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (!RequiredParamsUtils.toCheckKeyLen(keyLen)) {
            stringBuilder.append("keyLen : '参数需要是16的倍数且在16~256范围内' , ");
            allTrue = false;
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (!allTrue){
            stringBuilder.delete(stringBuilder.length()-2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }

        SIMOrderEntity simOrderEntity = OrderTools.createOrder(2,
                17,
                business,
                "发起方获取会话原密钥",
                requestMark);

        Bundle bundle = new Bundle();
        bundle.putString("receiverId", receiverId);
        bundle.putString("sessionId", sessionId);
        bundle.putInt("keyLen", keyLen);
        bundle.putInt("getKeyPurpose", business);
        simOrderEntity.setParams(bundle);
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, true, callback);

    }

    /**
     * 获取会话原密钥（接收方）
     *
     * @param business
     * @param senderId
     * @param sessionId
     * @param keyLen
     * @param requestMark
     */
    @Override
    public void getQMKeyByteWithSessionIdReceiver(int business, String senderId, String sessionId, int keyLen, String requestMark) {
        // Raw-key receiver request. It mirrors getQMKeyWithSessionIdReceiver with order code 18 in
        // place of 2.
        SpeedyLog.i(TAG, "senderId-->" + senderId + "    sessionId-->" + sessionId);
        checkConnectionState();

        boolean allTrue = true;

        StringBuilder stringBuilder = new StringBuilder("getQMKeyByteWithSessionIdReceiver()方法 请求时异常 { ");
        if (!SIMKey.priority.containsKey(business)) {
            stringBuilder.append("business : '参数不在规范范围内' , ");
            allTrue = false;
        }
        if (EmptyUtil.isEmpty(senderId)) {
            stringBuilder.append("senderId : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (EmptyUtil.isEmpty(sessionId)) {
            stringBuilder.append("sessionId : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (!RequiredParamsUtils.toCheckKeyLen(keyLen)) {
            stringBuilder.append("keyLen : '参数需要是16的倍数且在16~256范围内' , ");
            allTrue = false;
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (!allTrue){
            stringBuilder.delete(stringBuilder.length()-2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }

        SIMOrderEntity simOrderEntity = OrderTools.createOrder(2,
                18,
                business,
                "接收方获取会话原密钥",
                requestMark);

        Bundle bundle = new Bundle();
        bundle.putString("senderId", senderId);
        bundle.putString("sessionId", sessionId);
        bundle.putInt("keyLen", keyLen);
        bundle.putInt("getKeyPurpose", business);
        simOrderEntity.setParams(bundle);
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, true, callback);

    }

    /**
     * 获取密钥(账号登录)
     *
     * @param sessionId
     * @param requestMark
     */
    @Override
    public void getAccountAndPasswordLoginQMKey(String sessionId, String requestMark) {
        // Unlike the other session-key calls, this one takes no business argument and logs only
        // the sessionId.
        SpeedyLog.i(TAG, "getAccountAndPasswordLoginQMKey  sessionId-->" + sessionId);
        checkConnectionState();

        boolean allTrue = true;

        StringBuilder stringBuilder = new StringBuilder("getAccountAndPasswordLoginQMKey()方法 请求时异常 { ");

        if (EmptyUtil.isEmpty(sessionId)) {
            stringBuilder.append("sessionId : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (!allTrue){
            stringBuilder.delete(stringBuilder.length()-2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }

        // business is fixed at 100006 rather than taken from the caller, so this value is not
        // checked against SIMKey.priority.
        SIMOrderEntity simOrderEntity = OrderTools.createOrder(2,
                16,
                100006,
                "获取账号登录密钥",
                requestMark);

        // Only sessionId is sent; this bundle has no keyLen, peer id or getKeyPurpose entry.
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", sessionId);
        simOrderEntity.setParams(bundle);
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, true, callback);

    }

    /**
     * 申请组密钥
     *
     * @param business
     * @param members
     * @param keyLen
     * @param requestMark
     */
    @Override
    public void applyQMGroupKey(int business, ArrayList<String> members, int keyLen, String requestMark) {
        checkConnectionState();

        boolean allTrue = true;

        StringBuilder stringBuilder = new StringBuilder("applyQMGroupKey()方法 请求时异常 { ");
        if (!SIMKey.priority.containsKey(business)) {
            stringBuilder.append("business : '参数不在规范范围内' , ");
            allTrue = false;
        }
        // A null list is rejected but an empty one passes; see how groupMembers is encoded below.
        if (members == null) {
            stringBuilder.append("members : '参数不能为null' , ");
            allTrue = false;
        }

        if (!RequiredParamsUtils.toCheckKeyLen(keyLen)) {
            stringBuilder.append("keyLen : '参数需要是16的倍数且在16~256范围内' , ");
            allTrue = false;
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (!allTrue){
            stringBuilder.delete(stringBuilder.length()-2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }

        SIMOrderEntity simOrderEntity = OrderTools.createOrder(2,
                4,
                business,
                "创建组及申请组密钥",
                requestMark);

        Bundle bundle = new Bundle();
        bundle.putInt("keyLen", keyLen);
        // members is non-null here because of the check above. A non-empty list becomes a JSON
        // array, so the list "a","b" gives ["a","b"]. An empty list is sent as the empty string
        // rather than [].
        bundle.putString("groupMembers", members.size() > 0 ? new Gson().toJson(members) : "");
        simOrderEntity.setParams(bundle);
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, true, callback);
    }

    /**
     * 申请组密钥（指定组id）
     *
     * @param business
     * @param members
     * @param keyLen
     * @param groupId
     * @param requestMark
     */
    @Override
    public void applyQMGroupKeyEx(int business, ArrayList<String> members, int keyLen,String groupId, String requestMark){
        checkConnectionState();

        boolean allTrue = true;

        StringBuilder stringBuilder = new StringBuilder("applyQMGroupKey()方法 请求时异常 { ");
        if (!SIMKey.priority.containsKey(business)) {
            stringBuilder.append("business : '参数不在规范范围内' , ");
            allTrue = false;
        }
        if (members == null) {
            stringBuilder.append("members : '参数不能为null' , ");
            allTrue = false;
        }

        if (!RequiredParamsUtils.toCheckKeyLen(keyLen)) {
            stringBuilder.append("keyLen : '参数需要是16的倍数且在16~256范围内' , ");
            allTrue = false;
        }

        // groupId is required here, which sets this call apart from applyQMGroupKey. It is sent
        // under groupId next to the members.
        if (EmptyUtil.isEmpty(groupId)){
            stringBuilder.append("groupId : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (!allTrue){
            stringBuilder.delete(stringBuilder.length()-2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }

        // Order code 20, distinct from code 4 used by applyQMGroupKey.
        SIMOrderEntity simOrderEntity = OrderTools.createOrder(2,
                20,
                business,
                "创建组及申请组密钥-支持CSP",
                requestMark);

        Bundle bundle = new Bundle();
        bundle.putInt("keyLen", keyLen);
        bundle.putString("groupId", groupId);
        // Same encoding rule as applyQMGroupKey: an empty member list becomes "".
        bundle.putString("groupMembers", members.size() > 0 ? new Gson().toJson(members) : "");
        simOrderEntity.setParams(bundle);
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, true, callback);
    }

    /**
     * 获取组密钥
     *
     * @param business
     * @param groupId
     * @param requestMark
     */
    @Override
    public void getQMKeyWithGroupKeyId(int business, String groupId, String requestMark) {
        checkConnectionState();

        boolean allTrue = true;

        StringBuilder stringBuilder = new StringBuilder("getQMKeyWithGroupKeyId()方法 请求时异常 { ");
        if (!SIMKey.priority.containsKey(business)) {
            stringBuilder.append("business : '参数不在规范范围内' , ");
            allTrue = false;
        }
        // Only groupId is required besides business and requestMark. No keyLen is checked or sent,
        // unlike the group creation calls.
        if (EmptyUtil.isEmpty(groupId)) {
            stringBuilder.append("groupId : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
            allTrue = false;
        }
        if (!allTrue){
            stringBuilder.delete(stringBuilder.length()-2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }

        SIMOrderEntity simOrderEntity = OrderTools.createOrder(2,
                5,
                business,
                "根据组密钥ID申请组密钥",
                requestMark);

        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        simOrderEntity.setParams(bundle);
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, true, callback);

    }

    /**
     * 获取会话密钥（根据密钥ID）
     * @param business
     * @param qcKeyId
     * @param qcKeyAuthInfo
     * @param requestMark
     */
    @Override
    public void getQMKeyWithKeyId(int business, QcKeyIDModel qcKeyId,  QcKeyAuthInfoModel qcKeyAuthInfo, String requestMark) {
        checkConnectionState();

        boolean allTrue = true;

        StringBuilder stringBuilder = new StringBuilder("getQMKeyWithKeyId()方法 请求时异常 { ");
        if (!SIMKey.priority.containsKey(business)) {
            stringBuilder.append("business : '参数不在规范范围内' , ");
            allTrue = false;
        }
        // qcKeyId is only null-checked. Its fields are not inspected before it is serialized.
        if (qcKeyId == null) {
            stringBuilder.append("qcKeyId : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (!allTrue){
            stringBuilder.delete(stringBuilder.length()-2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }

        // One Gson instance serves both serializations below.
        Gson gson = new Gson();

        SIMOrderEntity simOrderEntity = OrderTools.createOrder(2,
                3,
                business,
                "根据密钥标识申请会话密钥",
                requestMark);

        Bundle bundle = new Bundle();
        // qcKeyId travels as JSON text under the bundle key "qcKeyID", spelled with a capital ID
        // unlike the parameter name.
        bundle.putString("qcKeyID", gson.toJson(qcKeyId));
        // qcKeyAuthInfo is optional. A null value is sent as the empty string, so the key is
        // present in the bundle either way.
        if (qcKeyAuthInfo != null) {
            bundle.putString("qcKeyAuthInfo", gson.toJson(qcKeyAuthInfo));
        }else {
            bundle.putString("qcKeyAuthInfo", "");
        }
        simOrderEntity.setParams(bundle);
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, true, callback);

    }

    /**
     * 修改PIN码
     *
     * @param business
     * @param oldPin
     * @param newPin
     * @param requestMark
     */
    @Override
    public void changeQMUserPIN(int business, String oldPin, String newPin, String requestMark) {
        checkConnectionState();

        boolean allTrue = true;

        StringBuilder stringBuilder = new StringBuilder("changeQMUserPIN()方法 请求时异常 { ");
        if (!SIMKey.priority.containsKey(business)) {
            stringBuilder.append("business : '参数不在规范范围内' , ");
            allTrue = false;
        }
        // RequiredParamsUtils.toCheckPIN judges the PIN. The message states the rule: not empty
        // and exactly 8 characters long.
        if (!RequiredParamsUtils.toCheckPIN(oldPin)) {
            stringBuilder.append("oldPin : '参数不能为空或者null,且长度必须是8位' , ");
            allTrue = false;
        }

        if (!RequiredParamsUtils.toCheckPIN(newPin)) {
            stringBuilder.append("newPin : '参数不能为空或者null,且长度必须是8位' , ");
            allTrue = false;
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (!allTrue){
            stringBuilder.delete(stringBuilder.length()-2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }

        // Order code 13. Both PINs go into the bundle as strings under oldPin and newPin.
        SIMOrderEntity simOrderEntity = OrderTools.createOrder(2,
                13,
                business,
                "修改量子应用用户PIN码",
                requestMark);

        Bundle bundle = new Bundle();
        bundle.putString("oldPin", oldPin);
        bundle.putString("newPin", newPin);
        simOrderEntity.setParams(bundle);
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, true, callback);
    }

    /**
     * 解锁用户PIN码
     *
     * @param business
     * @param adminPin
     * @param userPin
     * @param requestMark
     */

    @Override
    public void unlockQMWithUserPIN(int business, String adminPin, String userPin, String requestMark) {
        checkConnectionState();

        boolean allTrue = true;

        StringBuilder stringBuilder = new StringBuilder("unlockQMWithUserPIN()方法 请求时异常 { ");
        if (!SIMKey.priority.containsKey(business)) {
            stringBuilder.append("business : '参数不在规范范围内' , ");
            allTrue = false;
        }
        // The admin PIN is checked with the same toCheckPIN rule as the user PIN.
        if (!RequiredParamsUtils.toCheckPIN(adminPin)) {
            stringBuilder.append("adminPin : '参数不能为空或者null,且长度必须是8位' , ");
            allTrue = false;
        }

        if (!RequiredParamsUtils.toCheckPIN(userPin)) {
            stringBuilder.append("userPin : '参数不能为空或者null,且长度必须是8位' , ");
            allTrue = false;
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (!allTrue){
            stringBuilder.delete(stringBuilder.length()-2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }

        // Order code 14. The admin and user PINs are sent under adminPin and userPin.
        SIMOrderEntity simOrderEntity = OrderTools.createOrder(2,
                14,
                business,
                "解锁量子应用用户PIN 码",
                requestMark);

        Bundle bundle = new Bundle();
        bundle.putString("adminPin", adminPin);
        bundle.putString("userPin", userPin);
        simOrderEntity.setParams(bundle);
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, true, callback);

    }

    /**
     * 注销密钥对象
     *
     * @param business
     * @param keyHandle
     * @param requestMark
     */
    @Override
    public void destroyQMKey(int business, long keyHandle, String requestMark) {
        checkConnectionState();

        boolean allTrue = true;

        StringBuilder stringBuilder = new StringBuilder("destroyQMKey()方法 请求时异常 { ");
        if (!SIMKey.priority.containsKey(business)) {
            stringBuilder.append("business : '参数不在规范范围内' , ");
            allTrue = false;
        }
        // keyHandle is a primitive long, so it is boxed to a Long before being passed to
        // EmptyUtil.isEmpty.
        if (EmptyUtil.isEmpty(Long.valueOf(keyHandle))) {
            stringBuilder.append("keyHandle : '参数不能为null' , ");
            allTrue = false;
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (!allTrue){
            stringBuilder.delete(stringBuilder.length()-2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }

        // Order code 10. The only parameter sent is the handle, as a long.
        SIMOrderEntity simOrderEntity = OrderTools.createOrder(2,
                10,
                business,
                "根据密钥句柄销毁密钥",
                requestMark);

        Bundle bundle = new Bundle();
        bundle.putLong("keyHandle", keyHandle);
        simOrderEntity.setParams(bundle);
        // The third argument is false here, as it is for encrypt and decrypt with a handle, the
        // remaining-key query, the fill-key-info query and the group-member update. The other
        // requests pass true.
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, false, callback);
    }

    /**
     * Encryption with a key handle. Validation is delegated to checkDoQMEncryptParams. The data
     * then travels as a ParcelFileDescriptor from MemoryFileUtils rather than inside the Bundle.
     */
    @Override
    public void doQMEncrypt(int business, Long keyHandle, int cryptMode, int paddingMode, String iv, byte[] data, String requestMark) {
        checkConnectionState();
        // Throws RequestTimeException with 400000 on any bad argument, before the order is
        // created.
        checkDoQMEncryptParams(business, keyHandle, cryptMode, paddingMode, iv, data, requestMark);

        SIMOrderEntity simOrderEntity = OrderTools.createOrder(2,
                8,
                business,
                "加密接口-V0.01",
                requestMark);

        Bundle bundle = new Bundle();
        bundle.putLong("keyHandle", keyHandle);
        bundle.putInt("cryptMode", cryptMode);
        bundle.putInt("paddingMode", paddingMode);
        // iv is stored as given, empty or null included. For cryptMode 1026 the helper has already
        // applied toCheckCBCIV.
        bundle.putString("initialVector", iv);
        simOrderEntity.setParams(bundle);

        ParcelFileDescriptor parcelFileDescriptor;
        try {
            // The payload is written under the name "client_data", the same name each large-data
            // call in this class uses.
            parcelFileDescriptor = MemoryFileUtils.getParcelFileDescriptor("client_data", data);
        } catch (IOException e) {
            SpeedyLog.i(TAG,"doQMEncrypt IOException");
            // 400002 separates descriptor failures from the 400000 parameter errors. The
            // IOException message becomes the exception text.
            throw new RequestTimeException(400002, e.getMessage());
        }
        // Both the descriptor and the raw array are passed on, with false as the third argument.
        LooperManager.getInstance(SIMKey.appContext).sendOrderWithLargeFile(mSIMKeyBridge, simOrderEntity, false, callback, parcelFileDescriptor, data);
    }

    /**
     * Uses the same accumulate-then-throw scheme as the public methods and adds cryptMode,
     * paddingMode and IV rules. It returns normally only when every check passes.
     */
    private void checkDoQMEncryptParams(int business, Long keyHandle, int cryptMode, int paddingMode, String iv, byte[] data, String requestMark) {
        boolean allTrue = true;

        StringBuilder stringBuilder = new StringBuilder("doQMEncrypt()方法 请求时异常 { ");
        if (!SIMKey.priority.containsKey(business)) {
            stringBuilder.append("business : '参数不在规范范围内' , ");
            allTrue = false;
        }
        if (EmptyUtil.isEmpty(keyHandle)) {
            stringBuilder.append("keyHandle : '参数不能为null' , ");
            allTrue = false;
        }

        if (!RequiredParamsUtils.toCheckCryptMode(cryptMode)) {
            stringBuilder.append("cryptMode : '参数不在规范范围内' , ");
            allTrue = false;
        }

        if (!RequiredParamsUtils.toCheckPaddingMode(paddingMode)) {
            stringBuilder.append("paddingMode : '参数不在规范范围内' , ");
            allTrue = false;
        }

        // 1026: CBC 模式
        if (cryptMode == 1026 && !RequiredParamsUtils.toCheckCBCIV(iv)) {
            // Only cryptMode 1026 triggers the IV rule; for any other mode, iv is not checked at
            // all.
            stringBuilder.append("iv : 'cryptMode 选择CBC模式下，iv参数必须是16位或者为空值' , ");
            allTrue = false;
        }

        // Null or empty data fails outright. Otherwise the size check is called with true, while
        // the decrypt helper passes false.
        if (null == data || data.length == 0) {
            stringBuilder.append("data : '参数不能为空或者null' , ");
            allTrue = false;
        }else if (!RequiredParamsUtils.toCheckDataSize(true, data)){
            // A requestMark starting with "H5_" waives the size limit. Oversize data then passes,
            // and only the other checks can fail the call.
            if (!requestMark.startsWith("H5_")){
                // String.format fills the template, so the appended entry reads "data :
                // '文件需要小于10M' , ".
                stringBuilder.append("data : '" + String.format("文件需要小于%dM' , ", 10L));
                allTrue = false;
            }
        }


        if (EmptyUtil.isEmpty(requestMark)) {
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (!allTrue){
            stringBuilder.delete(stringBuilder.length()-2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }
    }

    /**
     * Mirrors doQMEncrypt with order code 9 and checkDoQMDecryptParams. The payload again goes out
     * as a "client_data" descriptor with false as the third argument.
     */
    @Override
    public void doQMDecrypt(int business, Long keyHandle, int cryptMode, int paddingMode, String iv, byte[] data, String requestMark) {
        checkConnectionState();
        checkDoQMDecryptParams(business, keyHandle, cryptMode, paddingMode, iv, data, requestMark);

        SIMOrderEntity simOrderEntity = OrderTools.createOrder(2,
                9,
                business,
                "解密接口",
                requestMark);

        Bundle bundle = new Bundle();
        bundle.putLong("keyHandle", keyHandle);
        bundle.putInt("cryptMode", cryptMode);
        bundle.putInt("paddingMode", paddingMode);
        bundle.putString("initialVector", iv);
        simOrderEntity.setParams(bundle);

        ParcelFileDescriptor parcelFileDescriptor;
        try {
            parcelFileDescriptor = MemoryFileUtils.getParcelFileDescriptor("client_data", data);
        } catch (Exception e) {
            // Reached for any Exception from descriptor creation, not only IOException. Each is
            // converted to RequestTimeException with code 400002.
            SpeedyLog.i(TAG,"doQMDecrypt IOException");
            throw new RequestTimeException(400002, e.getMessage());
        }
        LooperManager.getInstance(SIMKey.appContext).sendOrderWithLargeFile(mSIMKeyBridge, simOrderEntity, false, callback, parcelFileDescriptor, data);
    }

    /**
     * Identical to checkDoQMEncryptParams except for the message prefix and the false flag passed
     * to toCheckDataSize.
     */
    private void checkDoQMDecryptParams(int business, Long keyHandle, int cryptMode, int paddingMode, String iv, byte[] data, String requestMark) {
        boolean allTrue = true;

        StringBuilder stringBuilder = new StringBuilder("doQMDecrypt()方法 请求时异常 { ");
        if (!SIMKey.priority.containsKey(business)) {
            stringBuilder.append("business : '参数不在规范范围内' , ");
            allTrue = false;
        }
        if (EmptyUtil.isEmpty(keyHandle)) {
            stringBuilder.append("keyHandle : '参数不能为null' , ");
            allTrue = false;
        }

        if (!RequiredParamsUtils.toCheckCryptMode(cryptMode)) {
            stringBuilder.append("cryptMode : '参数不在规范范围内' , ");
            allTrue = false;
        }

        if (!RequiredParamsUtils.toCheckPaddingMode(paddingMode)) {
            stringBuilder.append("paddingMode : '参数不在规范范围内' , ");
            allTrue = false;
        }

        // 1026: CBC 模式
        if (cryptMode == 1026 && !RequiredParamsUtils.toCheckCBCIV(iv)) {
            stringBuilder.append("iv : 'cryptMode 选择CBC模式下，iv参数必须是16位或者为空值' , ");
            allTrue = false;
        }

        if (null == data || data.length == 0) {
            stringBuilder.append("data : '参数不能为空或者null' , ");
            allTrue = false;
        }else if (!RequiredParamsUtils.toCheckDataSize(false, data)){
            if (!requestMark.startsWith("H5_")){
                stringBuilder.append("data : '" + String.format("文件需要小于%dM' , ", 10L) );
                allTrue = false;
            }
        }


        if (EmptyUtil.isEmpty(requestMark)) {
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (!allTrue){
            stringBuilder.delete(stringBuilder.length()-2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }
    }

    /**
     * 获取剩余可用密钥量
     * @param requestMark
     */
    @Override
    public void getRemainingKeysNumber(String requestMark) {
        checkConnectionState();

        boolean allTrue = true;

        StringBuilder stringBuilder = new StringBuilder("getRemainingKeysNumber()方法 请求时异常 { ");
        if (EmptyUtil.isEmpty(requestMark)) {
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (!allTrue){
            stringBuilder.delete(stringBuilder.length()-2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }

        // Takes only requestMark. business is fixed at 100007 with order code 19, and setParams is
        // never called for this order.
        SIMOrderEntity simOrderEntity = OrderTools.createOrder(2,
                19,
                100007,
                "获取剩余密钥量",
                requestMark);

        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, false, callback);
    }

    /**
     * 获取 QM 充注密钥信息
     *
     * @param business
     * @param requestMark
     */
    @Override
    public void getQMSimFillKeyInfo(int business, String requestMark) {
        checkConnectionState();

        boolean allTrue = true;

        StringBuilder stringBuilder = new StringBuilder("getQMSimFillKeyInfo()方法 请求时异常 { ");
        if (!SIMKey.priority.containsKey(business)) {
            stringBuilder.append("business : '参数不在规范范围内' , ");
            allTrue = false;
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
            allTrue = false;
        }
        if (!allTrue){
            stringBuilder.delete(stringBuilder.length()-2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }

        // Order code 7. An empty Bundle is attached with setParams, unlike getRemainingKeysNumber,
        // which attaches none.
        SIMOrderEntity simOrderEntity = OrderTools.createOrder(2,
                7,
                business,
                "获取充注密钥信息",
                requestMark);

        Bundle bundle = new Bundle();
        simOrderEntity.setParams(bundle);
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, false, callback);

    }

    /**
     * 基于sim内充注密钥进行解密
     *
     * @param business
     * @param data
     * @param requestMark
     */
    @Override
    public void doQMDecryptWithSimKey(int business, byte[] data, String requestMark) {
        checkConnectionState();

        boolean allTrue = true;

        StringBuilder stringBuilder = new StringBuilder("doQMDecryptWithSimKey()方法 请求时异常 { ");
        if (!SIMKey.priority.containsKey(business)) {
            stringBuilder.append("business : '参数不在规范范围内' , ");
            allTrue = false;
        }


        // Null or empty data fails. Oversize data fails with no H5_ waiver, and the message quotes
        // 80M rather than the formatted limit used by doQMDecrypt.
        if (null == data || data.length == 0) {
            stringBuilder.append("data : '参数不能为空或者null' , ");
            allTrue = false;
        }else if (!RequiredParamsUtils.toCheckDataSize(false, data)){
            stringBuilder.append("data : '文件需要小于80M' , ");
            allTrue = false;
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (!allTrue){
            stringBuilder.delete(stringBuilder.length()-2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }

        SIMOrderEntity simOrderEntity = OrderTools.createOrder(2,
                12,
                business,
                "使用充注密钥加密",
                requestMark);

        // No parameters go into the bundle; the only payload is the data descriptor.
        Bundle bundle = new Bundle();
        simOrderEntity.setParams(bundle);

        ParcelFileDescriptor parcelFileDescriptor;
        try {
            parcelFileDescriptor = MemoryFileUtils.getParcelFileDescriptor("client_data", data);
        } catch (IOException e) {
            SpeedyLog.i(TAG,"doQMDecryptWithSimKey IOException");
            throw new RequestTimeException(400002, e.getMessage());
        }
        // Passes true as the third argument, unlike the key-handle encrypt and decrypt calls,
        // which pass false.
        LooperManager.getInstance(SIMKey.appContext).sendOrderWithLargeFile(mSIMKeyBridge, simOrderEntity, true, callback, parcelFileDescriptor, data);
    }

    /**
     * 基于sim内充注密钥进行加密
     *
     * @param business
     * @param targetId
     * @param data
     * @param requestMark
     */
    @Override
    public void doQMEncryptWithSimKey(int business, String targetId, byte[] data, String requestMark) {
        checkConnectionState();

        boolean allTrue = true;

        StringBuilder stringBuilder = new StringBuilder("doQMEncryptWithSimKey()方法 请求时异常 { ");
        if (!SIMKey.priority.containsKey(business)) {
            stringBuilder.append("business : '参数不在规范范围内' , ");
            allTrue = false;
        }

        // targetId is required and becomes the only bundle entry; the data goes by descriptor.
        if (EmptyUtil.isEmpty(targetId)) {
            stringBuilder.append("targetId : '参数不能为空或者null' , ");
            allTrue = false;
        }


        if (null == data || data.length == 0) {
            stringBuilder.append("data : '参数不能为空或者null' , ");
            allTrue = false;
        }else if (!RequiredParamsUtils.toCheckDataSize(true, data)){
            stringBuilder.append("data : '文件需要小于80M' , ");
            allTrue = false;
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (!allTrue){
            stringBuilder.delete(stringBuilder.length()-2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }


        SIMOrderEntity simOrderEntity = OrderTools.createOrder(2,
                11,
                business,
                "使用充注密钥加密",
                requestMark);

        Bundle bundle = new Bundle();
        bundle.putString("targetId", targetId);
        simOrderEntity.setParams(bundle);

        ParcelFileDescriptor parcelFileDescriptor;
        try {
            parcelFileDescriptor = MemoryFileUtils.getParcelFileDescriptor("client_data", data);
        } catch (IOException e) {
            SpeedyLog.i(TAG,"doQMEncryptWithSimKey IOException");
            throw new RequestTimeException(400002, e.getMessage());
        }
        // Same large-data path as doQMDecryptWithSimKey, with order code 11 and true as the third
        // argument.
        LooperManager.getInstance(SIMKey.appContext).sendOrderWithLargeFile(mSIMKeyBridge, simOrderEntity, true, callback, parcelFileDescriptor, data);

    }

    /**
     * 修改组成员
     *
     * @param business
     * @param opCode
     * @param groupId
     * @param members
     * @param requestMark
     */
    @Override
    public void updateQMGroupMembers(int business, int opCode, String groupId, ArrayList<String> members, String requestMark) {
        checkConnectionState();

        boolean allTrue = true;

        StringBuilder stringBuilder = new StringBuilder("updateQMGroupMembers()方法 请求时异常 { ");
        if (!SIMKey.priority.containsKey(business)) {
            stringBuilder.append("business : '参数不在规范范围内' , ");
            allTrue = false;
        }

        // RequiredParamsUtils.toCheckOPCode judges opCode; the accepted values are defined there.
        if (!RequiredParamsUtils.toCheckOPCode(opCode)) {
            stringBuilder.append("opCode : '参数不在规范范围内' , ");
            allTrue = false;
        }
        // Unlike the group creation calls, an empty member list is rejected here as well as a null
        // one.
        if (members == null || members.size() == 0) {
            stringBuilder.append("members : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (EmptyUtil.isEmpty(requestMark)) {
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (!allTrue){
            stringBuilder.delete(stringBuilder.length()-2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }

        SIMOrderEntity simOrderEntity = OrderTools.createOrder(2,
                6,
                business,
                "更新组成员",
                requestMark);

        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putInt("opCode", opCode);
        // members is non-empty by this point, so this expression always takes the JSON branch.
        bundle.putString("groupMembers", members != null && members.size() > 0 ? new Gson().toJson(members) : "");
        simOrderEntity.setParams(bundle);
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, false, callback);

    }

    /**
     * Takes only requestMark. business is fixed at 100001 with order code 21, no Bundle is
     * attached, and the order is sent with true.
     */
    @Override
    public void getSPMKey(String requestMark) {
        checkConnectionState();

        boolean allTrue = true;

        StringBuilder stringBuilder = new StringBuilder("getSPMKey()方法 请求时异常 { ");
        if (EmptyUtil.isEmpty(requestMark)) {
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
            allTrue = false;
        }
        if (!allTrue){
            stringBuilder.delete(stringBuilder.length()-2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }
        SIMOrderEntity simOrderEntity = OrderTools.createOrder(2,
                21,
                100001,
                "获取卡内充注密钥",
                requestMark);

        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, true, callback);

    }

    /**
     * Needs only a valid business and requestMark. It sends order code 15 with an empty Bundle and
     * true as the third argument.
     */
    @Override
    public void getSimUniqueBusinessId(int business, String requestMark) {
        checkConnectionState();

        boolean allTrue = true;

        StringBuilder stringBuilder = new StringBuilder("getSimUniqueBusinessId()方法 请求时异常 { ");
        if (!SIMKey.priority.containsKey(business)) {
            stringBuilder.append("business : '参数不在规范范围内' , ");
            allTrue = false;
        }


        if (EmptyUtil.isEmpty(requestMark)) {
            stringBuilder.append("requestMark : '参数不能为空或者null' , ");
            allTrue = false;
        }

        if (!allTrue) {
            stringBuilder.delete(stringBuilder.length() - 2, stringBuilder.length());
            stringBuilder.append("}");
            throw new RequestTimeException(400000, stringBuilder.toString());
        }

        SIMOrderEntity simOrderEntity = OrderTools.createOrder(2,
                15,
                business,
                "获取统一服务唯一Sim id",
                requestMark);

        Bundle bundle = new Bundle();
        simOrderEntity.setParams(bundle);
        LooperManager.getInstance(SIMKey.appContext).sendOrder(mSIMKeyBridge, simOrderEntity, true, callback);

    }

}
