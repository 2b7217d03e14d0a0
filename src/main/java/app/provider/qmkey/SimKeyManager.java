/*
 * Wraps the SIM key SDK as a lazily created singleton whose constructor builds the config and
 * creates the key and quantum handles, and which also serves as the SDK's callback for both.
 * Public request methods return nothing and only forward to the SDK; results arrive later in the
 * callback methods, carrying the requestMark given with the request. Session key, device-only key
 * and unique-ID results go on to QMKeyHelper. A group-key result starts an encrypt of a fixed
 * text, and its success starts a decrypt that reuses the stored groupKeyHandle. Request timeouts
 * are caught and logged, not rethrown.
 */
package app.provider.qmkey;

import app.media.PnasService;
import app.settings.SettingData;
import app.util2.LogUtil2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.telbedor.simkey.sdk.api.function.SIMKey;
import com.telbedor.simkey.sdk.api.function.SIMQuantum;
import com.telbedor.simkey.sdk.base.SIMResponse;
import com.telbedor.simkey.sdk.callback.SIMKeyCallback;
import com.telbedor.simkey.sdk.callback.SIMQuantumCallback;
import com.telbedor.simkey.sdk.config.SimKeyConfig;
import com.telbedor.simkey.sdk.data.bean.ChangeQMUserPIN;
import com.telbedor.simkey.sdk.data.bean.DataDecrypt;
import com.telbedor.simkey.sdk.data.bean.DataDecryptSimKey;
import com.telbedor.simkey.sdk.data.bean.DataEncrypt;
import com.telbedor.simkey.sdk.data.bean.DataEncryptSimKey;
import com.telbedor.simkey.sdk.data.bean.DestroyQMKey;
import com.telbedor.simkey.sdk.data.bean.DevOnlyKeyBean;
import com.telbedor.simkey.sdk.data.bean.EnterpriseOrganization;
import com.telbedor.simkey.sdk.data.bean.FillKeyInfo;
import com.telbedor.simkey.sdk.data.bean.GroupKey;
import com.telbedor.simkey.sdk.data.bean.LoganUploadBean;
import com.telbedor.simkey.sdk.data.bean.QMKeyWithIdBean;
import com.telbedor.simkey.sdk.data.bean.SessionKey;
import com.telbedor.simkey.sdk.data.bean.SessionKeyByte;
import com.telbedor.simkey.sdk.data.bean.SimUniqueBusinessId;
import com.telbedor.simkey.sdk.data.bean.StateBean;
import com.telbedor.simkey.sdk.data.bean.UnlockQMWithUserPIN;
import com.telbedor.simkey.sdk.data.bean.UpdateGroupMembers;
import com.telbedor.simkey.sdk.data.response.quantum.QMSSpaceAppInfoBean;
import com.telbedor.simkey.sdk.exception.RequestTimeException;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.UUID;

/**
 * Implementing both callback interfaces lets one instance receive every result from simKey and
 * simQuantum; callbacks left empty simply drop their results.
 */
public class SimKeyManager implements SIMKeyCallback, SIMQuantumCallback {
    /**
     * Created first, because simQuantum is built on top of it in the constructor.
     */
    public SIMKey simKey = null;
    public SIMQuantum simQuantum = null;

    /**
     * Volatile is what makes the double-checked locking in getInstance publish a fully built
     * object to other threads.
     */
    public static volatile SimKeyManager instance = null;

    // 组密钥句柄，加密回调后用于解密
    public Long groupKeyHandle = 0L;

    /**
     * Called only from getInstance here, always with the application context.
     */
    public SimKeyManager(Context context) {
        // keyType: 有可移除存储时为1，否则为0
        boolean ret = hasRemovableStorage(context);
        SimKeyConfig config = SimKeyConfig.Build()
                .quantumName("CtqApp")
                .sdkType(2)
                .keyType(ret ? 1 : 0)
                .unified_id_url("")
                .build();
        // The same object is passed as callback to both SDK parts, so every result lands in the
        // methods below.
        simKey = SIMKey.create(context, config, this);
        simQuantum = SIMQuantum.create(simKey, this);
    }

    /**
     * The unlocked first check skips the lock once the instance exists; the second check inside
     * the lock stops two racing threads from each building one.
     */
    public static SimKeyManager getInstance() {
        if (instance == null) {
            synchronized (SimKeyManager.class) {
                if (instance == null) {
                    Context context = PnasApplicationUtil.getInstance().getApplication();
                    instance = new SimKeyManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Checks each app-specific external files directory, one per storage volume; entries can be
     * null for unavailable volumes. Returns true at the first removable one and logs its path,
     * otherwise false; any exception also gives false. Example: internal dir plus a removable card
     * dir yields true.
     */
    public final boolean hasRemovableStorage(Context context) {
        try {
            for (File file : context.getExternalFilesDirs(null)) {
                if (file != null && Environment.isExternalStorageRemovable(file)) {
                    String path = file.getAbsolutePath();
                    LogUtil2.debug("SIMKeyManager", "QMKey TFCardPath: " + path);
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Used by onSIMKeyRegisterStateResult for error 200019; the SDK answers in
     * onSetPhoneNumResult.
     */
    public void setPhoneNum(String phoneNum, String requestMark) {
        try {
            simKey.setPhoneNum(phoneNum, requestMark);
        } catch (RequestTimeException e) {
            e.printStackTrace();
            LogUtil2.error("SIMKeyManager", e.getMessage());
        }
    }

    // 发送端请求密钥
    public void requestSenderKey(int business, String to, String messageId, int len, String requestMark) {
        // The key comes back in onGetQMKeyWithSessionIdSenderCallback, which passes true to
        // QMKeyHelper.onSessionKeyResult.
        try {
            simQuantum.getQMKeyWithSessionIdSender(business, to, messageId, len, requestMark);
        } catch (RequestTimeException e) {
            e.printStackTrace();
            LogUtil2.error("SIMKeyManager", e.getMessage());
        }
    }

    // 接收端请求密钥
    public void requestReceiverKey(int business, String from, String messageId, int len, String requestMark) {
        try {
            // The key comes back in onGetQMKeyWithSessionIdReceiverCallback, which passes false to
            // the same QMKeyHelper method.
            simQuantum.getQMKeyWithSessionIdReceiver(business, from, messageId, len, requestMark);
        } catch (RequestTimeException e) {
            e.printStackTrace();
            LogUtil2.error("SIMKeyManager", e.getMessage());
        }
    }

    public void requestSimUniqueBusinessId(int business, String requestMark) {
        try {
            // The result comes back in onGetSimUniqueBusinessIdCallback and is handed to
            // QMKeyHelper.onSimUniqueIdResult.
            simQuantum.getSimUniqueBusinessId(business, requestMark);
        } catch (RequestTimeException e) {
            e.printStackTrace();
            LogUtil2.error("SIMKeyManager", e.getMessage());
        }
    }

    public void exportDevOnlyKey(Long keyHandle, String requestMark) {
        try {
            // The result comes back in onExportDevOnlyKeyResult and is handed to
            // QMKeyHelper.onDevOnlyKeyResult.
            simKey.exportDevOnlyKey(keyHandle, requestMark);
        } catch (RequestTimeException e) {
            e.printStackTrace();
            LogUtil2.error("SIMKeyManager", e.getMessage());
        }
    }

    /**
     * 加密
     *
     * @param business 业务id
     * @param keyHandle 密钥句柄
     * @param algorithm 算法与模式
     * @param paddingMode 填充方式
     * @param iv 向量
     * @param plainText 明文
     * @param requestMark 请求的唯一标志
     */
    public void doEncrypt(int business, Long keyHandle, int algorithm, int paddingMode, String iv, byte[] plainText, String requestMark) {
        try {
            // On success onDoQMEncryptCallback starts a decrypt using the groupKeyHandle field,
            // not the keyHandle passed here, so any successful encrypt goes on to a decrypt with
            // that field.
            simQuantum.doQMEncrypt(business, keyHandle, algorithm, paddingMode, iv, plainText, requestMark);
        } catch (RequestTimeException e) {
            e.printStackTrace();
            LogUtil2.error("SIMKeyManager", e.getMessage());
        }
    }

    /**
     * 解密
     *
     * @param business 业务id
     * @param keyHandle 密钥句柄
     * @param algorithm 算法与模式
     * @param paddingMode 填充方式
     * @param iv 向量
     * @param cipher 密文
     * @param requestMark 请求的唯一标志
     */
    public void doDecrypt(int business, Long keyHandle, int algorithm, int paddingMode, String iv, byte[] cipher, String requestMark) {
        try {
            // The result arrives in onDoQMDecryptCallback, which only logs it.
            simQuantum.doQMDecrypt(business, keyHandle, algorithm, paddingMode, iv, cipher, requestMark);
        } catch (RequestTimeException e) {
            e.printStackTrace();
            LogUtil2.error("SIMKeyManager", e.getMessage());
        }
    }

    @Override
    public void onSIMKeyLinkStateResult(int result) {

    }

    /**
     * getLine1Number needs a phone-state permission; the lint check is suppressed, and the try
     * block below catches the exception thrown if the permission is missing.
     */
    @SuppressLint("MissingPermission")
    @Override
    public void onSIMKeyRegisterStateResult(int errorCode, String errorMsg) {
        LogUtil2.debug("SIMKeyManager","onSIMKeyRegisterStateResult code:" + errorCode + ", msg:" + errorMsg);
        // Stored before branching, so each register result, success or any failure, updates the
        // flag.
        SettingData.setBoolean("quantum_valid", errorCode == 0);
        if(errorCode == 0) {
            PnasService.getInstance().notifyQuantumReset();
        } else if (errorCode == 200019) {
            TelephonyManager manager = (TelephonyManager) PnasApplicationUtil.getInstance().getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            try {
                String phoneNumber = manager.getLine1Number();
                // getLine1Number can return null or an empty string; a fixed number is used
                // instead.
                if (TextUtils.isEmpty(phoneNumber)) {
                    phoneNumber = "13012345678";
                }

                LogUtil2.debug("SIMKeyManager", "phoneNumber:" + phoneNumber);

                // After the fallback above the number is never empty, so this check always passes.
                if (!TextUtils.isEmpty(phoneNumber)) {
                    // A fresh random request mark is made for each attempt.
                    String requestMark = UUID.randomUUID().toString();
                    setPhoneNum(phoneNumber, requestMark);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGetEnterpriseOrganizationResult(SIMResponse<EnterpriseOrganization> simResponse) {

    }

    @Override
    public void onGetHashResult(SIMResponse<byte[]> simResponse) {

    }

    @Override
    public void onEccSign(SIMResponse<byte[]> simResponse) {

    }

    @Override
    public void onEccVerifySign(SIMResponse<String> simResponse) {

    }

    @Override
    public void onVPNLoginResult(int errorCode, String data) {

    }

    @Override
    public void onGetLogoutVPNResult(SIMResponse<String> simResponse) {

    }

    @Override
    public void onSetPhoneNumResult(SIMResponse<String> simResponse) {
        // The result is only logged; nothing is retried on failure.
        LogUtil2.error("SIMKeyManager","onSetPhoneNumResult 返回值 " + simResponse);
    }

    @Override
    public void onGetCurrQuantumStateResult(SIMResponse<StateBean> simResponse) {

    }

    @Override
    public void onJumpPublicLoginPageResult(SIMResponse<String> simResponse) {

    }

    @Override
    public void onUploadSdkLogResult(SIMResponse<LoganUploadBean> response) {

    }

    @Override
    public void onAuthorizedLoginResult(String method, String state) {

    }

    @Override
    public void onExportKeyByKeyHandlerResult(SIMResponse<SessionKeyByte> response) {
        LogUtil2.error("SIMKeyManager", "onExportKeyByKeyHandlerResult 返回值: " + response.toString());
        // A successful export is only logged; the key bytes are not passed on.
        if (response.getCode() == 0) {
            LogUtil2.error("SIMKeyManager", "onExportKeyByKeyHandlerResult SessionKeyByte received");
        }
    }

    @Override
    public void onExportDevOnlyKeyResult(SIMResponse<DevOnlyKeyBean> simResponse) {
        LogUtil2.error("SIMKeyManager", "onExportDevOnlyKeyResult 返回值 " + simResponse.toString());

        // Forwarded whatever the response code, so QMKeyHelper has to check for failure itself.
        QMKeyHelper.getInstance().onDevOnlyKeyResult(simResponse);
    }

    @Override
    public void onGetQMKeyWithSessionIdSenderCallback(SIMResponse<SessionKey> simResponse) {
        LogUtil2.error("SIMKeyManager", "onGetQMKeyWithSessionIdSenderCallback 返回值 " + simResponse.toString());
        // true marks the sender side; the receiver callback below uses the same helper method with
        // false.
        QMKeyHelper.getInstance().onSessionKeyResult(true, simResponse);
    }

    @Override
    public void onGetQMKeyWithSessionIdReceiverCallback(SIMResponse<SessionKey> simResponse) {
        LogUtil2.error("SIMKeyManager", "onGetQMKeyWithSessionIdReceiverCallback 返回值 " + simResponse.toString());
        QMKeyHelper.getInstance().onSessionKeyResult(false, simResponse);
    }

    @Override
    public void onGetQMKeyWithKeyIdCallback(SIMResponse<SessionKey> simResponse) {

    }

    @Override
    public void onApplyQMGroupKeyCallback(SIMResponse<GroupKey> simResponse) {
        LogUtil2.error("SIMKeyManager", "onApplyQMGroupKeyCallback 返回值 " + simResponse.toString());
        // The applied group key is only logged; unlike the callback below, its handle is not
        // stored or used.
        if (simResponse.getData() != null) {
            LogUtil2.error("SIMKeyManager", "onApplyQMGroupKeyCallback GroupKey " + simResponse.getData().getGroupKeyId() + ", " + simResponse.getData().getGroupKeyHandle());
        }
    }

    @Override
    public void onGetQMKeyWithGroupKeyIdCallback(SIMResponse<GroupKey> simResponse) {
        LogUtil2.error("SIMKeyManager", "onGetQMKeyWithGroupKeyIdCallback 返回值 " + simResponse.toString());
        if (simResponse.getData() != null) {
            LogUtil2.error("SIMKeyManager", "onGetQMKeyWithGroupKeyIdCallback GroupKey " + simResponse.getData().getGroupKeyId() + ", " + simResponse.getData().getGroupKeyHandle());

            // Stored so onDoQMEncryptCallback can decrypt with the same handle once the encrypt
            // returns.
            groupKeyHandle = simResponse.getData().getGroupKeyHandle();
            String text = "我是测试";
            byte[] bytes = null;
            try {
                // Every Java platform supports UTF-8, so the catch does not run and bytes is set
                // here.
                bytes = text.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            LogUtil2.error("SIMKeyManager", "onGetQMKeyWithGroupKeyIdCallback bytes: " + Arrays.toString(bytes));

            // Business 100003, algorithm 0x00000401, padding 1 and no IV must match the decrypt
            // call in onDoQMEncryptCallback for the round trip to work; reusing the response's
            // request mark keeps the chain under one mark.
            doEncrypt(100003, simResponse.getData().getGroupKeyHandle(), 0x00000401, 1, null, bytes, simResponse.getRequestMark());
        }
    }

    @Override
    public void onUpdateQMGroupMembersCallback(SIMResponse<UpdateGroupMembers> simResponse) {

    }

    @Override
    public void onGetQMSimFillKeyInfoCallback(SIMResponse<FillKeyInfo> simResponse) {

    }

    @Override
    public void onDoQMEncryptCallback(SIMResponse<DataEncrypt> simResponse, byte[] encryptData) {
        LogUtil2.error("SIMKeyManager", "onDoQMEncryptCallback 返回值 " + simResponse.toString());

        // Only a zero code continues to decrypt; any other code is logged and the chain ends.
        if (simResponse.getCode() == 0) {
            LogUtil2.error("SIMKeyManager", "onDoQMEncryptCallback bytes: " + Arrays.toString(encryptData));

            // Completes the round trip started in onGetQMKeyWithGroupKeyIdCallback with the same
            // constants; if no group key has arrived yet, groupKeyHandle is still 0.
            doDecrypt(100003, groupKeyHandle, 0x00000401, 1, null, encryptData, simResponse.getRequestMark());
        }
    }

    @Override
    public void onDoQMDecryptCallback(SIMResponse<DataDecrypt> simResponse, byte[] data) {
        LogUtil2.error("SIMKeyManager", "onDoQMDecryptCallback 返回值 " + simResponse.toString());

        // The decrypted bytes are only logged on success; they are not returned anywhere.
        if (simResponse.getCode() == 0) {
            LogUtil2.error("SIMKeyManager", "onDoQMDecryptCallback bytes: " + Arrays.toString(data));
        }
    }

    @Override
    public void onDestroyQMKeyCallback(SIMResponse<DestroyQMKey> simResponse) {

    }

    @Override
    public void onDoQMEncryptWithSimKeyCallback(SIMResponse<DataEncryptSimKey> simResponse, byte[] bytes) {

    }

    @Override
    public void onDoQMDecryptWithSimKeyCallback(SIMResponse<DataDecryptSimKey> simResponse, byte[] bytes) {

    }

    @Override
    public void onChangeQMUserPINCallback(SIMResponse<ChangeQMUserPIN> simResponse) {

    }

    @Override
    public void onUnlockQMWithUserPINCallback(SIMResponse<UnlockQMWithUserPIN> simResponse) {

    }

    @Override
    public void onGetSimUniqueBusinessIdCallback(SIMResponse<SimUniqueBusinessId> simResponse) {
        LogUtil2.error("SIMKeyManager","onGetSimUniqueBusinessIdCallback 返回值 " + simResponse.toString());

        // Handed on regardless of response code, as with the other results passed to QMKeyHelper.
        QMKeyHelper.getInstance().onSimUniqueIdResult(simResponse);
    }

    @Override
    public void onGetAccountAndPasswordLoginQMKeyCallback(SIMResponse<SessionKey> simResponse) {

    }

    @Override
    public void onGetQMKeyByteWithSessionIdSenderCallback(SIMResponse<SessionKeyByte> simResponse) {
        // Byte-form session key results are only logged, unlike the results at the two session-id
        // callbacks above, which go on to QMKeyHelper.
        LogUtil2.error("SIMKeyManager", "onGetQMKeyByteWithSessionIdSenderCallback 返回值 " + simResponse.toString());
    }

    @Override
    public void onGetQMKeyByteWithSessionIdReceiverCallback(SIMResponse<SessionKeyByte> simResponse) {
        LogUtil2.error("SIMKeyManager", "onGetQMKeyByteWithSessionIdReceiverCallback 返回值 " + simResponse.toString());
    }

    @Override
    public void checkNeedGoServerApp(int errorCode, String errorMsg) {

    }

    /**
     * Remaining-key counts are received but dropped.
     */
    @Override
    public void onGetRemainingKeysNumberResult(SIMResponse<QMSSpaceAppInfoBean.SingleApp> simResponse) {

    }

    /**
     * SPM key results are likewise dropped.
     */
    @Override
    public void onGetSPMKeyResult(SIMResponse<QMKeyWithIdBean> simResponse) {

    }
}
