/*
 * Obtains, stores and uses per-session keys. Key requests go out through SimKeyManager, each
 * tagged with a random mark. The result callbacks find the matching request in pendingRequests by
 * that mark and write finished keys through QMKeyDataDB. The state value tracks progress:
 * queryQMKeyBatch sends requests at 0 or 4 and sets 1; callbacks set 2 while a follow-up step is
 * pending, 3 once done and 4 on failure. Failed asynchronous requests are retried 3 s later
 * through the main-thread handler, while synchronous callers wait on the request object until a
 * callback calls notifyAll.
 */
package app.provider.qmkey;

import app.settings.SettingData;
import app.settings.UserData;
import app.util2.LogUtil2;
import app.util2.StringUtil2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.data.bean.DevOnlyKeyBean;
import com.telbedor.simkey.sdk.data.bean.SessionKey;
import com.telbedor.simkey.sdk.data.bean.SimUniqueBusinessId;
import com.dradarex.media.api.MediaEngineApiUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class QMKeyHelper  implements Handler.Callback {
    /**
     * volatile is what makes the double-checked locking in getInstance work: no thread can see a
     * reference to a partly constructed instance.
     */
    public volatile static QMKeyHelper instance = null; //保证instance在所有线程中同步
    /**
     * A CopyOnWriteArrayList lets findRequestByMark iterate while other threads add or remove
     * requests, without a ConcurrentModificationException.
     */
    public List<SessionBase> pendingRequests = new CopyOnWriteArrayList<>();
    /**
     * Retries posted to this handler run in handleMessage on the main thread.
     */
    public Handler handler;

    public QMKeyHelper(){
        // Handler 绑定主线程的 Looper
        handler = new Handler(Looper.getMainLooper(), this);
    }
    //获取唯一可用的对象
    public static QMKeyHelper getInstance(){
        if(instance == null) {
            synchronized (QMKeyHelper.class) {
                // The second check inside the lock stops two threads that both passed the first
                // check from each creating an instance.
                if(instance == null) {
                    instance = new QMKeyHelper();
                }
            }

        }
        return instance;
    }

    public String getCallSessionKey(boolean isGroup, String sessionName) {
        // sessionName is used only for groups. A non-group call always yields "scall" followed by
        // the quantum session id.
        String name= "scall";
        if(isGroup) {
            name = StringUtil2.encodeGroupName(sessionName);
        }
        name = name + PnasConfigUtil.getInstance().getQuantumSessionId();
        return name;
    }

    public String getSdsSessionKey(boolean isGroup, String sessionName){
        String name = "sds";
        if(isGroup) {
            name = StringUtil2.encodeGroupName(sessionName);
        }
        name = name + PnasConfigUtil.getInstance().getQuantumSessionId();
        return name;
    }

    public String getLocalSessionKey(){
        String name = "loc";
        name = name + PnasConfigUtil.getInstance().getQuantumSessionId();
        return name;
    }

    /**
     * Builds a request for each session that has no stored key. getQMKey also reports an empty id
     * as missing, so an empty id gets a request too.
     */
    public List<SessionRequest> buildQueryRequests(List<String> sessionIDList) {
        List<SessionRequest> retList = new ArrayList<>();
        for(int i=0; i<sessionIDList.size(); i++) {
            String key = QMKeyDataDB.getQMKey(sessionIDList.get(i));
            if(TextUtils.isEmpty(key)) { //不存在密钥
                SessionRequest req = new SessionRequest(sessionIDList.get(i));
                // contains compares by SessionRequest.equals, so a session that already has an
                // equal pending request is skipped.
                if(!pendingRequests.contains(req)) {
                    req.setRequestMark(UUID.randomUUID().toString());
                    req.setBusiness(100003);
                    req.setMode(6);
                    // Each failure decrements this count, and a retry is scheduled only while it
                    // stays above 0. From 3 that gives: 2 (retry), 1 (retry), 0 (dropped), so at
                    // most three attempts.
                    req.setRequestCount(3);
                    retList.add(req);
                }
            } else {
                LogUtil2.debug("QMKeyHelper", "QMKey sessionID: "+sessionIDList.get(i)+", key: ***");
            }
        }
        return retList;
    }

    /**
     * 批量查询QMKey,发送密钥请求，并做缓存
     */
    public void queryQMKeyBatch(List<String> sessionIDList) {
        List<SessionRequest> requests = buildQueryRequests(sessionIDList);
        for(int i=0; i<requests.size(); i++) {
            SessionRequest r = requests.get(i);
            // Only requests at state 0 or 4 are sent.
            if(r.getState() == 0 || r.getState() == 4) {
                LogUtil2.debug("QMKeyHelper", "queryQMKeyBatch request key. sessionId:" + r.getSessionId() + ", mode: " + r.getMode());
                r.setState(1);
                // The request is added before the call, so a reply that arrives at once can
                // already be matched by its mark.
                pendingRequests.add(r);
                SimKeyManager.getInstance().requestReceiverKey(r.getBusiness(), UserData.getUdn(),
                        r.getSessionId(), 16, r.getRequestMark());
            }
        }
    }

    /**
     * 请求唯一的设备号
     */
    public void requestSimUniqueBusinessId() {
        // This only sends the request. onSimUniqueIdResult is the method that stores an id into
        // the setting that key lookup and encryption read.
        String mark = UUID.randomUUID().toString();
        int business = 100003;
        LogUtil2.error("QMKeyHelper", "getSimUniqueBusinessId mark:"+mark);
        SimKeyManager.getInstance().requestSimUniqueBusinessId(business, mark);
    }

    /**
     * 同步获取会话的QMKey,不会发起新的密钥请求
     */
    public String getCachedQMKey(String sessionID) {
        // Reads the database directly and never starts a request.
        String key = QMKeyDataDB.getQMKey(sessionID);
        if(key != null) {
            return key;
        } else
            return null;
    }

    /**
     * 发起密钥请求并最多等待2秒，然后从数据库读取密钥。
     */
    public final String syncQueryQMKey(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        // No request count is set here, and both failure branches in the callbacks skip the retry
        // for sync requests, so a sync request is tried once.
        SessionRequest req = new SessionRequest(sessionId);
        req.setSyncRequest(true);
        req.setRequestMark(UUID.randomUUID().toString());
        req.setBusiness(100003);
        req.setMode(6);
        pendingRequests.add(req);
        try {
            try {
                SimKeyManager.getInstance().requestReceiverKey(req.getBusiness(), UserData.getUdn(),
                        req.getSessionId(), 16, req.getRequestMark());
                // Checking the state in the loop covers a reply that arrives before this thread
                // takes the lock. Recomputing left handles early wakeups: a wake at 1500 ms waits
                // only 500 ms more.
                synchronized (req) {
                    try {
                        long deadline = System.currentTimeMillis() + 2000;
                        long left = 2000;
                        while (req.getState() != 3 && req.getState() != 4 && left > 0) {
                            req.wait(left);
                            left = deadline - System.currentTimeMillis();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {

        }
        // The database is read whether the wait ended in success, failure or timeout, so a key
        // stored by any earlier request is also returned.
        return QMKeyDataDB.getQMKey(sessionId);
    }

    /**
     * 同步获取QMKey密钥。
     * 如果数据库中不存在，尝试同步发起密钥申请, 阻塞调用。
     */
    public String getQMKeySync(String sessionId) {
        if (TextUtils.isEmpty(sessionId)) {
            return null;
        }
        //从数据库中查找
        String qmKey = QMKeyDataDB.getQMKey(sessionId);
        // A stored key avoids the blocking request entirely.
        if (qmKey != null) {
            return qmKey;
        }
        //如果数据库中不存在，尝试发起同步密钥请求
        qmKey = syncQueryQMKey(sessionId);
        // An empty result from the synchronous path is reported as null.
        if (!TextUtils.isEmpty(qmKey)) {
            return qmKey;
        }
        return null;
    }

    /**
     * Example: {0x0A, (byte)0xFF} becomes "0AFF". Masking with 0xFF keeps a negative byte from
     * turning into "ffffff..". Null or empty input returns null.
     */
    public String bytesToHex(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString().toUpperCase();
    }
    public final byte hexCharToByte(char c) {
        // indexOf returns -1 for any character outside the table, such as 'G', and the cast turns
        // that into the byte -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public byte[] hexToBytes(String hexStr) {
        if (hexStr == null || "".equals(hexStr)) {
            return null;
        }
        // Spaces are removed and the text uppercased, so "0a 1f" becomes "0A1F" and then {0x0A,
        // 0x1F}. An odd length drops the last character, because length is the floor of half the
        // length.
        hexStr = hexStr.replace(" ", "").toUpperCase();
        int length = hexStr.length() / 2;
        char[] charArray = hexStr.toCharArray();
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            bytes[i] = (byte) (hexCharToByte(charArray[pos]) << 4 | hexCharToByte(charArray[pos + 1]));
        }
        return bytes;
    }

    public short[] toShortArray(String keyHex) {
        byte[]  keyBytes = hexToBytes(keyHex);
        short[] shortArray = new short[keyBytes.length];
        for (int i = 0; i < keyBytes.length; i++) {
            // Bytes widen with their sign, so FF becomes -1 and 7F becomes 127.
            shortArray[i] = (short)keyBytes[i];
        }
        return shortArray;
    }

    public byte[] encryptText(String sessionID, byte[] src, int originCode,boolean needRequest) {
        LogUtil2.debug("QMKeyHelper", "encryptText sessionId: "+sessionID);
        //从缓存中查
        String keyHex = QMKeyDataDB.getQMKey(sessionID);
        //如果缓存没有，尝试同步发起密钥请求
        if(TextUtils.isEmpty(keyHex) && needRequest) {
            LogUtil2.debug("QMKeyHelper", "encryptText needSyncRequestKey.");
            keyHex = getQMKeySync(sessionID);
            LogUtil2.debug("QMKeyHelper", "encryptText syncQueryQMKey key: "+(TextUtils.isEmpty(keyHex) ? keyHex : "***"));
        }

        if(keyHex == null) {
            LogUtil2.error("QMKeyHelper", "encryptText getQMKey failed.");
            return null;
        }

        String srcStr = "";
        // originCode 1 decodes src as UTF-8 and 3 as UTF-16BE; any other code leaves srcStr as "".
        if(originCode == 1) {
            srcStr = new String(src, StandardCharsets.UTF_8);
        } else if(originCode == 3) {
            srcStr = new String(src, StandardCharsets.UTF_16BE);
        }

        // The same settings value that filters the key lookup is passed as the device serial.
        String devSN = SettingData.getString("quantum_sim_unique_business_id");
        LogUtil2.debug("QMKeyHelper","encryptText devSN:" + devSN);
        String enStr = MediaEngineApiUtil.getInStance().getE2EEApi().getMsgQMKeyEncrypt(srcStr, keyHex, devSN);
        if (TextUtils.isEmpty(enStr)) {
            return null;
        }
        // The encryptor returns hex, which is turned into raw bytes here; a null or empty result
        // returns null.
        return hexToBytes(enStr);
    }

    public byte[] decryptText(String sessionID, byte[] src, boolean needRequest) {
        LogUtil2.debug("QMKeyHelper", "decryptText sessionId: "+sessionID);
        //从缓存中查
        String keyHex = QMKeyDataDB.getQMKey(sessionID);
        //如果缓存没有，尝试同步发起密钥请求
        if(TextUtils.isEmpty(keyHex) && needRequest) {
            LogUtil2.debug("QMKeyHelper", "decryptText needSyncRequestKey.");
            keyHex = getQMKeySync(sessionID);
            LogUtil2.debug("QMKeyHelper", "decryptText syncQueryQMKey key: "+(TextUtils.isEmpty(keyHex) ? keyHex : "***"));
        }

        if(keyHex == null) {
            LogUtil2.error("QMKeyHelper", "decryptText getQMKey failed.");
            return null;
        }

        // The ciphertext goes to the decryptor as uppercase hex; a null or empty src returns null
        // here.
        String srcHex = bytesToHex(src);
        if(TextUtils.isEmpty(srcHex)) {
            LogUtil2.error("QMKeyHelper", "decryptText msgHexString is null.");
            return null;
        }
        String devSN = SettingData.getString("quantum_sim_unique_business_id");
        LogUtil2.debug("QMKeyHelper","decryptText srcHex:" + srcHex + ", devSN:" + devSN);
        String deStr = MediaEngineApiUtil.getInStance().getE2EEApi().getMsgQMKeyDecrypt(srcHex, keyHex, devSN);
        if (TextUtils.isEmpty(deStr)) {
            return null;
        }
        // The decryptor's hex result is decoded back to bytes.
        return hexToBytes(deStr);
    }

    public SessionBase findRequestByMark(List<SessionBase> requests, String mark) {
        for(SessionBase r:requests) {
            // A null or empty mark never matches, and the first request with an equal mark wins.
            if (!TextUtils.isEmpty(mark) && mark.equals(r.getRequestMark())) {
                return r;
            }
        }
        return null;
    }

    public void onDevOnlyKeyResult(SIMResponse<DevOnlyKeyBean> result) {
        LogUtil2.debug("QMKeyHelper", "notifyGetDevQMKeyByteResult: "+ result.getCode()+", "+result.getMsg());
        SessionRequest req = (SessionRequest)findRequestByMark(pendingRequests, result.getRequestMark());
        if(req != null) {
            // On success the key bytes are stored as hex together with both handles and the
            // current device id; the request then gets state 3 and leaves the pending list.
            if (result.getCode() == 0) { //成功
                String deviceId = SettingData.getString("quantum_sim_unique_business_id");

                QMKeyDataDB.updateQMKey(req.getSessionId(), req.getEncryptKeyHandle(), req.getDecryptKeyHandle(), deviceId,
                        bytesToHex(result.getData().bytesKeyBuff), result.getCreateTime());
                req.setState(3);
                pendingRequests.remove(req);
            } else { //失败，重试
                // The retry is posted as what=2 after 3000 ms. handleMessage then exports again
                // using the decrypt handle.
                req.setState(4);
                req.setRequestCount(req.getRequestCount() - 1);
                if (req.getRequestCount() > 0 && !req.isSyncRequest()) { //重试请求
                    Message msg = handler.obtainMessage(2, req);
                    handler.sendMessageDelayed(msg, 3000); // 3秒后执行
                } else {
                    pendingRequests.remove(req);
                }

            }
            // Notifying under req's monitor, which syncQueryQMKey waits on, wakes that caller
            // whichever branch ran above.
            if (req.isSyncRequest()) {
                //唤醒同步调用线程
                synchronized (req) {
                    req.notifyAll();
                }
            }
        }
    }

    public void onSessionKeyResult(boolean encryptKey,  SIMResponse<SessionKey> result) {
        LogUtil2.debug("QMKeyHelper", "notifyGetQMKeyResult encryptKey: "+encryptKey+", result: "+result.getCode()+", "+ result.getMsg());
        SessionRequest req = (SessionRequest)findRequestByMark(pendingRequests, result.getRequestMark());
        if(req != null) {
            // A zero handle is treated as a failure even when the code is 0.
            if(result.getCode() == 0 && result.getData().getSessionKeyHandle() != 0) {
                LogUtil2.debug("QMKeyHelper", "notifyGetQMKeyResult sessionKeyHandle: "+result.getData().getSessionKeyHandle()+", mode: "+req.getMode());
                if (encryptKey) { //加密会话密钥请求成功
                    // Each success clears one bit of mode. Starting from 6, an encrypt result
                    // clears bit 1 (6 stays 6) and a decrypt result clears bit 2 (6 becomes 4).
                    req.setMode(req.getMode() & ~1);
                    req.setEncryptKeyHandle(result.getData().getSessionKeyHandle());
                } else { //解密会话密钥请求成功
                    req.setMode(req.getMode() & ~2);
                    req.setDecryptKeyHandle(result.getData().getSessionKeyHandle());
                }
                LogUtil2.debug("QMKeyHelper", "notifyGetQMKeyResult mode: "+req.getMode());
                if (req.getMode() != 0) {
                    req.setState(2); //根据密钥句柄，就收方获取会话密钥
                    // With mode 6 after an encrypt result, bit 2 is still set, so the receiver key
                    // is requested again. With mode 4 after a decrypt result, exportDevOnlyKey
                    // runs with the decrypt handle.
                    if ((req.getMode() & 2) > 0) { //如果需要设备加密的密钥，申请接收方密钥
                        SimKeyManager.getInstance().requestReceiverKey(req.getBusiness(), UserData.getUdn(),
                                req.getSessionId(), 16, req.getRequestMark());
                    } else {
                        SimKeyManager.getInstance().exportDevOnlyKey(encryptKey ?req.getEncryptKeyHandle():req.getDecryptKeyHandle(), req.getRequestMark());  //使用加密密钥句柄和解密密钥句柄中的一个，获取设备密钥
                    }
                } else { //同时成功获取加密、解密密钥句柄，请求完成
                    // updateQMKey skips the null device id and key, so only the handles and time
                    // are written and any stored key stays.
                    QMKeyDataDB.updateQMKey(req.getSessionId(), req.getEncryptKeyHandle(), req.getDecryptKeyHandle(), null, null, result.getCreateTime());
                    req.setState(3);
                    pendingRequests.remove(req);
                    if (req.isSyncRequest()) {
                        //唤醒同步调用线程
                        synchronized (req) {
                            req.notifyAll();
                        }
                    }
                }
            } else {
                req.setState(4);
                req.setRequestCount(req.getRequestCount()-1);
                if(req.getRequestCount() > 0 && !req.isSyncRequest()) { //重试请求
                    Message msg = handler.obtainMessage(1, req);
                    // arg1 records which request failed, so handleMessage resends the sender
                    // request (1) or the receiver request (0).
                    msg.arg1 = encryptKey?1:0;
                    handler.sendMessageDelayed(msg, 3000); // 3秒后执行
                } else {
                    pendingRequests.remove(req);
                    if (req.isSyncRequest()) {
                        //唤醒同步调用线程
                        synchronized (req) {
                            req.notifyAll();
                        }
                    }
                }
            }
        }
    }

    public void onSimUniqueIdResult(SIMResponse<SimUniqueBusinessId> result) {
        LogUtil2.debug("QMKeyHelper", "notifyGetQMSimUniqueBusinessId simResponse:" + result.toString());
        // Only code 0 stores an id; a failure leaves the previous id in settings.
        if(result.getCode() == 0) {
            String deviceId = result.getData().getSimUniqueId();
            LogUtil2.debug("QMKeyHelper", "notifyGetQMSimUniqueBusinessId SimUniqueId:"+deviceId);
            SettingData.setString("quantum_sim_unique_business_id", deviceId);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what){
            case 1:  //retry getQMKeyWithSessionIdReceiver
                SessionRequest req = (SessionRequest)msg.obj;
                LogUtil2.debug("QMKeyHelper", "retry getQMKeyWithSessionIdReceiver sessionId: "+req.getSessionId());
                if (msg.arg1 > 0) {
                    SimKeyManager.getInstance().requestSenderKey(req.getBusiness(), UserData.getUdn(),
                            req.getSessionId(), 16, req.getRequestMark());
                } else {
                    SimKeyManager.getInstance().requestReceiverKey(req.getBusiness(), UserData.getUdn(),
                            req.getSessionId(), 16, req.getRequestMark());
                }

                break;
            case 2:  //retry exportDevOnlyKey
                req = (SessionRequest)msg.obj;
                LogUtil2.debug("QMKeyHelper", "retry exportDevOnlyKey sessionId: "+req.getSessionId());
                // The retry always uses the decrypt handle, whereas the first export in
                // onSessionKeyResult picks the handle by encryptKey.
                SimKeyManager.getInstance().exportDevOnlyKey(req.getDecryptKeyHandle(), req.getRequestMark());
                break;
            default:
                break;
        }
        return true;
    }
}
