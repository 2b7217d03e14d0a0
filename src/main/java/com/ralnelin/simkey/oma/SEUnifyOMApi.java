/*
 * A process-wide facade picks one OMApi backend by Android version and forwards service binding,
 * state queries, reader-type settings and APDU sends to it. Each send takes a hex command string,
 * rejects commands of six characters or fewer, uppercases the string and tells the backend whether
 * to close the channel after the reply. The APDUResponse-returning sends hand back the backend's
 * response unchanged. The String-returning sends close the channel and retry once when the status
 * is nonzero. bindSEService stores the listener in OMASDKMemory before it asks the backend to
 * bind.
 */
package com.ralnelin.simkey.oma;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.core.util.Preconditions;

import com.ralnelin.simkey.oma.api.OMApi;
import com.ralnelin.simkey.oma.cache.OMASDKMemory;
import com.ralnelin.simkey.oma.data.APDUResponse;
import com.ralnelin.simkey.oma.data.OMAResponse;
import com.ralnelin.simkey.oma.data.ReaderType;
import com.ralnelin.simkey.oma.imp.OMApiByGoogle;
import com.ralnelin.simkey.oma.imp.OMApiBySIMAlliance;
import com.ralnelin.simkey.oma.listen.OpenMobileAPIListener;
import com.ralnelin.simkey.oma.utils.CLog;
import com.ralnelin.simkey.oma.utils.HexUtils;

import java.util.Objects;

public class SEUnifyOMApi {

    private static final String TAG = "SEUnifyOMApi";
    private @NonNull
    OMApi mOMApi;
    /**
     * volatile makes the fully constructed instance visible to other threads in getInstance's
     * double-checked lock.
     */
    private static volatile SEUnifyOMApi sInstance = null;

    private SEUnifyOMApi() {
        // API level 28 (P) and above selects OMApiByGoogle, and anything older selects
        // OMApiBySIMAlliance; the singleton keeps that choice for the whole process.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            CLog.i(TAG, "SEUnifyOMApi()initGoogle");
            mOMApi = OMApiByGoogle.getInstance();
        } else {
            CLog.i(TAG, "SEUnifyOMApi()initSIMAlliance");
            mOMApi = OMApiBySIMAlliance.getInstance();
        }
    }

    public static SEUnifyOMApi getInstance() {
        // The outer check skips locking once an instance exists, and the inner check stops two
        // racing threads from each building one.
        if (sInstance == null) {
            synchronized (SEUnifyOMApi.class) {
                if (sInstance == null) {
                    sInstance = new SEUnifyOMApi();
                }
            }
        }
        return sInstance;
    }

    /**
     * 解绑SE服务
     */
    public void closeService(boolean reBind) {
        mOMApi.closeService(reBind);
    }

    /**
     * 连接SE
     *
     * @param context  上下文
     * @param listener 目前只传OpenMobileAPIListener
     */
    public void bindSEService(Context context, OpenMobileAPIListener listener) {
        CLog.i(TAG, "bindSEService()");
        // 存储用户调用的OpenMobileAPIListener
        OMASDKMemory.getInstance().setListener(listener);
        // 调用连接SE方法
        mOMApi.bindService(context);
    }


    /**
     * 判断SE服务是否可用
     */
    public OMAResponse isSupportPhone() {
        return mOMApi.isSupportPhone();
    }

    /**
     * SE状态所有获取
     */
    public OMAResponse getSEServiceState() {
        return mOMApi.getSEServiceState();
    }


    /**
     * 发送指令，并在获取结果后关闭已连接的Channel
     *
     * @param command 指令
     * @param expSw   期望的状态字
     * @return APDUResponse
     */
    @SuppressLint("RestrictedApi")
    @WorkerThread
    public APDUResponse sendAPDUAndOverClose(@NonNull String command, @NonNull String expSw) {
        Preconditions.checkNotNull(expSw, "expSw must not be null");
        return toReturnSendAPDUResult(sendAPDU(command, true), command, expSw, true);
    }

    /**
     * 发送指令，并在获取结果后关闭已连接的Channel
     *
     * @param command 指令
     * @return APDUResponse
     */
    @WorkerThread
    private APDUResponse sendAPDU(@NonNull byte[] command) {
        // The bytes are converted to hex and sent with the close flag set; requireNonNull fails
        // fast if the conversion yields null.
        String s = HexUtils.bytesToHexString(command);
        Objects.requireNonNull(s);
        return sendAPDU(s, true);
    }

    /**
     * 发送指令，isNeedClose为true时在获取结果后关闭已连接的Channel
     *
     * @param command 指令
     * @return APDUResponse
     */
    @SuppressLint("RestrictedApi")
    @WorkerThread
    private APDUResponse sendAPDU(@NonNull String command, boolean isNeedClose) {
        CLog.i(TAG, "SKF-sendAPDU()command-->" + command + "--isNeedClose-->" + isNeedClose);
        Preconditions.checkNotNull(command, "command must not be null");
        // checkArgument throws IllegalArgumentException here; for example "00A404" (6 characters)
        // is rejected and "00A40400" passes.
        Preconditions.checkArgument(command.length() > 6, "command format error");
        // Uppercasing sends the backend a single letter case, so "00a4" becomes "00A4".
        String s = command.toUpperCase();
        return mOMApi.send(s, isNeedClose);
    }

    /**
     * 发送指令，获取结果后不关闭Channel
     *
     * @param command 指令
     * @param expSw   期望的状态字
     * @return APDUResponse
     */
    @SuppressLint("RestrictedApi")
    @WorkerThread
    public APDUResponse sendAPDU(@NonNull String command, @NonNull String expSw) {
        CLog.i(TAG, "sendAPDU()command-->" + command + "--expSw-->" + expSw);
        Preconditions.checkNotNull(expSw, "expSw must not be null");
        // false tells the backend not to close the channel after this reply.
        return toReturnSendAPDUResult(sendAPDU(command, false), command, expSw, false);
    }

    /**
     * 关闭channel
     */
    public void closeChannel() {
        CLog.i(TAG, "closeChannel()");
        mOMApi.closeChannel();
    }

    /**
     * 设置手机类型
     *
     * @param readerType 需要的手机类型
     */
    public void setReaderType(@NonNull ReaderType readerType) {
        mOMApi.setReaderType(readerType);
    }

    /**
     * 获取手机目前的类型
     *
     * @return ReaderType
     */
    public ReaderType getReaderType() {
        return mOMApi.getReaderType();
    }

    // 直接返回响应结果
    private APDUResponse toReturnSendAPDUResult(APDUResponse response, @NonNull String command, @NonNull String expSw, Boolean isNeedClose) {
        // This path has no status check and no retry, unlike toReturnSendAPDUStrResult.
        return response;
    }

    // 失败时关闭Channel并重发一次指令
    private String toReturnSendAPDUStrResult(APDUResponse response, @NonNull String command, @NonNull String expSw, Boolean isNeedClose) {
        // Status 0 counts as success; any other status closes the channel and resends the same
        // command with the same close flag.
        if (response.getStatus() == 0) {
            return response.toStringResult();
        }

        closeChannel();
        // The retry's string is returned whatever its status, so one call sends the command at
        // most twice.
        return sendAPDU(command, isNeedClose).toStringResult();
    }

    /**
     * 发送指令，并在获取结果后关闭已连接的Channel
     *
     * @param command 指令
     * @param expSw   期望的状态字
     * @return 字符串结果
     */
    @SuppressLint("RestrictedApi")
    @WorkerThread
    public String sendAPDUAndOverCloseForStr(@NonNull String command, @NonNull String expSw) {
        Preconditions.checkNotNull(expSw, "expSw must not be null");
        return toReturnSendAPDUStrResult(sendAPDU(command, true), command, expSw, true);
    }


    /**
     * Same as sendAPDUAndOverCloseForStr but with the close flag false, for both the first send
     * and any retry.
     */
    @SuppressLint("RestrictedApi")
    @WorkerThread
    public String sendAPDUForStr(@NonNull String command, @NonNull String expSw) {
        Preconditions.checkNotNull(expSw, "expSw must not be null");
        return toReturnSendAPDUStrResult(sendAPDU(command, false), command, expSw, false);
    }

}
