/*
 * Gives the SDK access to a secure element through Android's OMAPI SEService. bindService creates
 * the service with this object as its connection callback. send waits up to three seconds for that
 * connection, then transmits a hex APDU over a logical channel. The channel and session live in
 * fields. executeApduCmd reopens them on demand, choosing one of two applet select commands from
 * the card type last saved in shared preferences. openCurrentAvailableChannel falls back to the
 * other command when the remembered one fails, and records whichever succeeds. Failures come back
 * as OMAResponse or APDUResponse codes and are also pushed to the listener held by OMASDKMemory.
 */
package com.ralnelin.simkey.oma.imp;

import android.content.Context;
import android.se.omapi.Channel;
import android.se.omapi.Reader;
import android.se.omapi.SEService;
import android.se.omapi.Session;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.ralnelin.simkey.oma.api.OMApi;
import com.ralnelin.simkey.oma.cache.OMASDKMemory;
import com.ralnelin.simkey.oma.data.APDUResponse;
import com.ralnelin.simkey.oma.data.OMAResponse;
import com.ralnelin.simkey.oma.data.OMAState;
import com.ralnelin.simkey.oma.utils.CLog;
import com.ralnelin.simkey.oma.utils.HexUtils;
import com.ralnelin.simkey.oma.utils.SharedPreferencesTools;

import java.io.IOException;
import java.security.AccessControlException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * The android.se.omapi classes used here first appeared in API level 28, hence the minimum.
 */
@RequiresApi(api = 28)
public final class OMApiByGoogle extends OMApi implements SEService.OnConnectedListener {
    private final String TAG = OMApiByGoogle.class.getSimpleName();
    /**
     * Set by bindService and cleared by closeService, so most entry points check it for null
     * before use.
     */
    private SEService mSEService;
    /**
     * Reused across sends; executeApduCmd reopens it when it or mSession is null, or when either
     * is no longer open.
     */
    private Channel mChannel;
    private Session mSession;
    /**
     * Extra callback run by onConnected. send and retrySend set it so that their waiting latch is
     * released once the service connects. It is never cleared, so a later connection runs the last
     * one set.
     */
    private SEService.OnConnectedListener onSEServiceConnectedListener;
    /**
     * Null until bindService runs; used to read and write the saved card type.
     */
    private Context mContext;

    /**
     * Private so that instances come only from getInstance.
     */
    private OMApiByGoogle()
    {
        CLog.i(TAG, "new OMApiByGoogle()");
    }

    /**
     * Double-checked locking: the unsynchronized null test skips the lock once created, and the
     * second test inside the lock stops two threads from both constructing. This relies on
     * sInstance being volatile.
     */
    public static OMApiByGoogle getInstance()
    {
        if (null == sInstance) {
            synchronized (OMApiByGoogle.class) {
                if (null == sInstance) {
                    sInstance = new OMApiByGoogle();
                }
            }
        }
        return sInstance;
    }

    /**
     * Replaces any earlier listener, so only the most recent waiter is released by onConnected.
     */
    private void setSEServiceOnConnectedListener(SEService.OnConnectedListener listener)
    {
        onSEServiceConnectedListener = listener;
    }

    /**
     * 绑定服务
     * @param context 上下文
     */
    @Override
    public final void bindService(Context context)
    {
        // Stored before the service is created, because executeApduCmd and
        // openCurrentAvailableChannel read it to load and save the card type.
        mContext = context;
        CLog.i(TAG, "bindService()");

        // 容错处理
        try {
            // Binding is asynchronous: the constructor returns at once, and onConnected is later
            // run on the single-thread executor passed here.
            mSEService = new SEService(context.getApplicationContext(), Executors.newSingleThreadExecutor(), this);
        } catch (Exception e) {
            CLog.e(TAG, "bindService() catch Exception -->" + e.getMessage(), e);
            // If the constructor threw, the assignment never happened, so any non-null mSEService
            // here is a service left from an earlier bindService call.
            if (null != mSEService) {
                CLog.i(TAG, "bindService() catch Exception shutdown()");
                mSEService.shutdown();
            }
            if (null != OMASDKMemory.getInstance().getListener()) {
                CLog.i(TAG, "bindService() catch Exception OMASDKMemory.getInstance().getListener() != null");
                OMASDKMemory.getInstance().getListener().onSEServiceError(0x00000001, e);
            }
        }
    }

    /**
     * 发送apdu指令
     * @param apduCmd 待发送指令
     * @param openChannel 是否非持久通道
     */
    @Override
    public APDUResponse send(@NonNull final String apduCmd,
                             final boolean openChannel)
    {
        // Released either at once when the service is already connected, or later by onConnected
        // through the listener set below.
        final CountDownLatch countDown = new CountDownLatch(1);
        Thread thread = new Thread(() -> {
            CLog.i(TAG, "send()  command-->" + apduCmd + "  isNeedClose-->" + openChannel);
            if (null == mSEService) {
                CLog.i(TAG, "send() mSEService==null");
                // This path returns without counting down, so the caller's await below runs its
                // full three seconds before continuing.
                OMASDKMemory.getInstance().getListener().onOMASystemError(0x00000000, new OMAResponse(101, OMAState.getResultMsg(101)));
                return;
            }
            if (!mSEService.isConnected()) {
                CLog.i(TAG, "send() SEService isConnected false");
                setSEServiceOnConnectedListener(() -> {
                    CLog.i(TAG, "send() SEService 已重新连接成功");
                    countDown.countDown();
                });
                // 未连接上SE
                OMASDKMemory.getInstance().getListener().onOMASystemError(0x00000000, new OMAResponse(102, OMAState.getResultMsg(102)));
            } else {
                countDown.countDown();
            }
        });
        thread.start();

        try {
            // The boolean result of await is ignored. The command is attempted whether or not the
            // service connected, and the timeout only bounds how long the caller blocks.
            countDown.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            CLog.e(TAG, "send() 等待 SEService 3S 内重新连接异常", e);
        }
        CLog.i(TAG, "send() SEService 是否已连接：" + (null != mSEService && mSEService.isConnected()));

        try {
            // 正常情况逻辑
            APDUResponse response = executeApduCmd(apduCmd);
            // With openChannel true, the channel and session are closed after each command. The
            // next send then reopens and reselects the applet.
            if (openChannel) {
                closeChannel();
            }
            return response;
        } catch (Exception e) {
            CLog.e(TAG, "send()  command-->" + apduCmd + "  isNeedClose-->" + openChannel + ", Exception -->" + e.getMessage(), e);
            // 异常情况检测
            return retrySend(apduCmd, openChannel);
        }
    }

    /**
     * SE重试操作
     */
    private APDUResponse retrySend(@NonNull final String command, final boolean isNeedClose)
    {
        // Same connection wait as send, repeated once more.
        final CountDownLatch countDown = new CountDownLatch(1);
        Thread thread = new Thread(() -> {
            CLog.i(TAG, "retrySend()  command-->" + command + "  isNeedClose-->" + isNeedClose);
            if (null == mSEService) {
                CLog.i(TAG, "retrySend() mSEService==null");
                OMASDKMemory.getInstance().getListener().onOMASystemError(0x00000000, new OMAResponse(101, OMAState.getResultMsg(101)));
                return;
            }
            if (!mSEService.isConnected()) {
                CLog.i(TAG, "retrySend() SEService isConnected false");
                setSEServiceOnConnectedListener(() -> {
                    CLog.i(TAG, "retrySend() SEService 已重新连接成功");
                    countDown.countDown();
                });
                // 未连接上SE
                OMASDKMemory.getInstance().getListener().onOMASystemError(0x00000000, new OMAResponse(102, OMAState.getResultMsg(102)));
            } else {
                countDown.countDown();
            }
        });
        thread.start();

        try {
            countDown.await(3000, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            CLog.e(TAG, "retrySend() 等待 SEService 3S 内重新连接异常", e);
        }

        CLog.i(TAG, "retrySend() SEService 是否已连接：" + (null != mSEService && mSEService.isConnected()));

        try {
            // 正常情况逻辑
            APDUResponse response = executeApduCmd(command);
            if (isNeedClose) {
                closeChannel();
            }
            return response;
        } catch (Exception e) {
            CLog.e(TAG, "retrySend()  command-->" + command + "  isNeedClose-->" + isNeedClose + ",  Exception-->" + e.getMessage(), e);
            // A second failure is not retried again but handed to linkFail. Together with send,
            // the command gets at most two attempts.
            return linkFail("error:" + e.getMessage());
        }
    }

    /**
     * 发送指令
     * @param apduCmd apdu指令
     * @return APDUResponse
     */
    private synchronized APDUResponse executeApduCmd(final String apduCmd) throws IOException {
        CLog.i(TAG, "Command APDU:" + apduCmd);
        // Any of the four conditions means there is no usable channel, so the applet is selected
        // again before transmitting.
        if (null == mChannel || null == mSession || mSession.isClosed() || !mChannel.isOpen()) {
            CLog.i(TAG, "Command APDU:" + apduCmd + "  linkDevice()");
            SharedPreferencesTools sharedPreferencesTools = new SharedPreferencesTools();
            // Saved type 0 or 1 picks which select command becomes LAST_CONNECT. Any other value
            // leaves LAST_CONNECT as it was.
            int cardType = sharedPreferencesTools.getLastSimType(mContext);
            if (0 == cardType) {
                LAST_CONNECT = "00A4040010A0000006280000050000000002260001";
            } else if (1 == cardType) {
                LAST_CONNECT = "00A4040006746D7373696D";
            }

            // May throw IOException when no matching reader exists or the secure element is
            // absent; that propagates to send or retrySend.
            linkDevice(LAST_CONNECT);
        }

        APDUResponse response;
        byte[] commandBytes = HexUtils.hexStringToBytes(apduCmd);

        // If the channel is opened.
        if (null != mChannel) {
            CLog.i(TAG, "Response APDU：mChannel != null");

            // Transmit the apdu command.
            try {
                // transmit returns the card's full response APDU, including the trailing status
                // word. It is passed on as hex without inspecting that status.
                byte[] responseBytes = mChannel.transmit(commandBytes);
                String responseCommand = HexUtils.bytesToHexString(responseBytes);
                CLog.i(TAG, "SKF-Response APDU：" + responseCommand);
                response = new APDUResponse(0, "transmit apdu success", responseCommand);
            } catch (Exception e) {
                CLog.e(TAG, "Response APDU：mChannel != null Exception-->" + e.getMessage(), e);
                // Transmit failures are swallowed into a -1 response, so they never trigger
                // retrySend.
                response = new APDUResponse(-1, "Channel transmit error");
            }
        } else {
            CLog.i(TAG, "Response APDU：Channel is not open");
            response = new APDUResponse(-1, "Channel is not open");
        }

        return response;
    }

    /**
     * 连接服务回调
     */
    @Override
    public void onConnected()
    {
        // Runs on the executor given to SEService, not on the thread that called send.
        CLog.i(TAG, "service is connected");
        // Waiters in send or retrySend are released first; the SDK-level listener is notified
        // after.
        if (onSEServiceConnectedListener != null) {
            onSEServiceConnectedListener.onConnected();
        }

        if (null != OMASDKMemory.getInstance().getListener()) {
            CLog.i(TAG, "service is connected  OMASDKMemory.getInstance().getListener() != null");
            OMASDKMemory.getInstance().getListener().onSEServiceConnected();
        }
    }

    @Override
    public OMAResponse isSupportPhone()
    {
        // Checks run in order and stop at the first failure: 101 no service, 102 not connected,
        // 103 no readers, 104 no reader whose name starts with the reader-type prefix, 105 element
        // not present. 0 means all passed, and any Throwable gives 110.
        try
        {
            CLog.i(TAG, "isSupportPhone()");
            if (null == mSEService) {
                CLog.i(TAG, "isSupportPhone() mSEService==null");
                return new OMAResponse(101, OMAState.getResultMsg(101));
            }
            if (!mSEService.isConnected()) {
                CLog.i(TAG, "getSEServiceState() SEService isConnected false");
                return new OMAResponse(102, OMAState.getResultMsg(102));
            }
            Reader[] readers = mSEService.getReaders();
            if (readers.length < 1) {
                CLog.i(TAG, "getSEServiceState() readers is null");
                return new OMAResponse(103, OMAState.getResultMsg(103));
            }
            Reader simReader = null; // For secure element.
            // Unlike getCurrentAvailableReader, this loop keeps the last matching reader rather
            // than the first.
            for (Reader reader : readers) {
                CLog.d(TAG, "avaliable reader name:" + reader.getName());
                if (reader.getName().startsWith(getReaderType().getValue())) {
                    simReader = reader;
                }
            }
            if (simReader == null) {
                CLog.i(TAG, "getSEServiceState() simReader is null");
                return new OMAResponse(104, OMAState.getResultMsg(104));
            }
            if (!getSecureElementPresentState(simReader)) {
                CLog.i(TAG, "openCurrentAvailableChannel aid-->" + "   selected reader can not use");
                return new OMAResponse(105, OMAState.getResultMsg(105));
            }
            CLog.i(TAG, "isSupportPhone() OK");
            return new OMAResponse(0, OMAState.getResultMsg(0));
        }
        catch (Throwable e)
        {
            CLog.e(TAG, "isSupportPhone() 执行异常", e);
            return new OMAResponse(110, OMAState.getResultMsg(110));
        }
    }

    @Override
    public void closeService(boolean closeChannel)
    {
        try
        {
            if (closeChannel)
            {
                closeChannel();
            }
            // The service is shut down and nulled only when connected. A service created but not
            // yet connected stays in the field.
            if (mSEService != null && mSEService.isConnected())
            {
                mSEService.shutdown();
                mSEService = null;
                CLog.i(TAG, "SEService shutdown success");
            }
        }
        catch (Throwable e)
        {
            CLog.e(TAG, "SEService shutdown error:" + e.getMessage(), e);
        }
    }

    @Override
    public OMAResponse getSEServiceState()
    {
        // Reports only whether the service exists and is connected, with the same codes as the
        // first two isSupportPhone checks; readers are not examined.
        CLog.i(TAG, "getSEServiceState()");
        if (null == mSEService) {
            CLog.i(TAG, "getSEServiceState() mSEService==null");
            return new OMAResponse(101, OMAState.getResultMsg(101));
        }
        if (!mSEService.isConnected()) {
            CLog.i(TAG, "getSEServiceState() SEService isConnected false");
            return new OMAResponse(102, OMAState.getResultMsg(102));
        }
        CLog.i(TAG, "getSEServiceState() OK");
        return new OMAResponse(0, OMAState.getResultMsg(0));
    }

    @Override
    public void closeChannel() {
        CLog.i(TAG, "closeChannel()");
        closeChannelAndSession();
    }


    /**
     * Returns the first reader whose name starts with the reader-type prefix, or null. It assumes
     * mSEService is non-null.
     */
    private Reader getCurrentAvailableReader() {
        CLog.i(TAG, "select reader name:" + getReaderType().getValue());

        Reader simReader; // For secure element.
        Reader[] readers = mSEService.getReaders();
        // There is no avaliable reader
        if (readers.length < 1) {
            CLog.e(TAG, "There is no avaliable reader");
            return null;
        }
        simReader = null;
        for (Reader reader : readers) {
            CLog.d(TAG, "avaliable reader name:" + reader.getName());
            if (reader.getName().startsWith(getReaderType().getValue())) {
                simReader = reader;
                return simReader;
            }
        }
        return simReader;
    }

    private void linkDevice(String reuqestCmd) throws IOException {
        CLog.i(TAG, "linkDevice() mReuqestCommand-->" + reuqestCmd);
        // Only ISO 7816 SELECT-by-name commands, which begin 00 A4 04, lead to a channel being
        // opened; anything else leaves the closed state untouched.
        if (reuqestCmd.startsWith("00A404")) {
            // close channel
            closeChannelAndSession();
            //定位应用。
            int AIDLength = Integer.parseInt(reuqestCmd.substring(8, 10), 16) * 2;
            // Chars 8–9 hold the Lc byte, the AID length in bytes, which is doubled to get hex
            // characters. For example, "10" gives 16 bytes, so the AID is the 32 characters
            // starting at index 10.
            String AID = reuqestCmd.substring(10, 10 + AIDLength);
            openCurrentAvailableChannel(AID);
        }
    }

    /**
     * Opens a new session on the matching reader and a logical channel selecting the given AID,
     * storing both in the fields. On failure it may try the other known select command once.
     */
    private void openCurrentAvailableChannel(String AID) throws IOException {
        CLog.i(TAG, "openCurrentAvailableChannel aid-->" + AID);
        Reader simReader = getCurrentAvailableReader();

        if (null == simReader) {
            CLog.i(TAG, "openCurrentAvailableChannel aid-->" + AID + "   selected reader not exist");
            throw new IOException("selected reader not exist");
        }

        if (!getSecureElementPresentState(simReader)) {
            CLog.i(TAG, "openCurrentAvailableChannel aid-->" + AID + "   selected reader can not use");
            throw new IOException("selected reader can not use");
        }

        // Open a session.
        mSession = simReader.openSession();

        byte[] appletidBytes = HexUtils.hexStringToBytes(AID);
        CLog.i(TAG, "openCurrentAvailableChannel open channel applet：" + AID);

        boolean isThrowOpenChannelExceptrion = false;
        if (null != mSession) {
            // Open a channel.
            try {
                CLog.i(TAG, "openCurrentAvailableChannel open channel applet：" + AID + "   openLogicalChannel");
                mChannel = mSession.openLogicalChannel(appletidBytes);
            } catch (AccessControlException ace) {
                CLog.e(TAG, "openCurrentAvailableChannel open channel AccessControlException：" + ace.getMessage(), ace);
                mChannel = null;
                isThrowOpenChannelExceptrion = true;
                // Errors are reported to the listener only when the failing AID is not part of
                // LAST_CONNECT. A failure on the remembered card stays quiet because a fallback
                // attempt follows; only the fallback's failure is reported.
                if (!LAST_CONNECT.contains(AID)) {
                    OMASDKMemory.getInstance().getListener().onOMASystemError(0x00000001, new OMAResponse(109, OMAState.getResultMsg(109)));
                }
            } catch (Throwable throwable) {
                CLog.e(TAG, "openCurrentAvailableChannel open channel Exception：" + throwable.getMessage(), throwable);
                mChannel = null;
                isThrowOpenChannelExceptrion = true;
                if (!LAST_CONNECT.contains(AID)) {
                    OMASDKMemory.getInstance().getListener().onOMASystemError(0x00000001, new OMAResponse(107, OMAState.getResultMsg(107)));
                }
            }
        }
        // Result code and text are packed here and unpacked just below. A code of 0 means a
        // channel is open.
        final Object[] linkDeviceResponse;
        if (null == mChannel) {
            CLog.i(TAG, "openCurrentAvailableChannel aid-->" + AID + ", channel is null , 通道是否打开异常：" + isThrowOpenChannelExceptrion);
            // Code 108 covers openLogicalChannel returning null without throwing; thrown failures
            // were already reported with 109 or 107.
            if (!isThrowOpenChannelExceptrion && !LAST_CONNECT.contains(AID)) {
                OMASDKMemory.getInstance().getListener().onOMASystemError(0x00000001, new OMAResponse(108, OMAState.getResultMsg(108)));
            }
            linkDeviceResponse = new Object[]{-1, "channel is null"};
        } else {
            linkDeviceResponse = new Object[]{0, "open channel success"};
        }

        int resultCode = (int) linkDeviceResponse[0];
        String resultDesc = (String) linkDeviceResponse[1];
        CLog.i(TAG, "Response APDU resultCode：" + resultCode + "，resultDesc：" + resultDesc);

        if (0 == resultCode) {
            byte[] byteResponse;
            // The select response is the card's answer to the SELECT sent when the channel was
            // opened. It is only logged.
            byteResponse = mChannel.getSelectResponse();
            String responseCommand = HexUtils.bytesToHexString(byteResponse);
            CLog.i(TAG, "Response APDU response：" + responseCommand);
            SharedPreferencesTools sharedPreferencesTools = new SharedPreferencesTools();
            // Uses contains because the AID is a substring of its full select command; this
            // identifies which of the two cards answered. Success saves its type and makes it
            // LAST_CONNECT.
            if ("00A4040010A0000006280000050000000002260001".contains(AID)) {
                CLog.i(TAG, "天喻卡连接成功，下次直接连接天喻卡");
                sharedPreferencesTools.saveLastSimType(mContext, 0);
                LAST_CONNECT = "00A4040010A0000006280000050000000002260001";
            } else if ("00A4040006746D7373696D".contains(AID)) {
                CLog.i(TAG, "紫光卡连接成功，下次直接连接紫光卡");
                sharedPreferencesTools.saveLastSimType(mContext, 1);
                LAST_CONNECT = "00A4040006746D7373696D";
            }
        } else {
            // The fallback runs only when the failing AID belongs to LAST_CONNECT. The fallback
            // AID does not, so if it also fails, this branch is skipped and recursion stops after
            // two attempts. For example, with LAST_CONNECT on type 0, type 0 fails, type 1 is
            // tried, and if that fails too nothing further runs.
            if (LAST_CONNECT.contains(AID)) {
                if ("00A4040010A0000006280000050000000002260001".contains(AID)) {
                    CLog.w(TAG, "天喻卡连接失败，执行紫光卡");
                    linkDevice("00A4040006746D7373696D");
                } else if ("00A4040006746D7373696D".contains(AID)) {
                    CLog.w(TAG, "紫光卡连接失败，执行天喻卡");
                    linkDevice("00A4040010A0000006280000050000000002260001");
                }
            }
        }
    }

    /**
     * Any exception from isSecureElementPresent is logged and treated as the element not being
     * present.
     */
    private boolean getSecureElementPresentState(Reader simReader) {
        boolean isLinkSuccess = false;
        try
        {
            isLinkSuccess = simReader.isSecureElementPresent();
        } catch (Exception e) {
            CLog.e(TAG, "getSecureElementPresentState aid-->" + "readerName= " + simReader.getName(), e);
        }
        return isLinkSuccess;
    }

    /**
     * The channel is closed before the session, each in its own try, so a failed channel close
     * does not prevent the session close. A field is nulled only when its object was still open. A
     * reference that is already closed stays, and executeApduCmd's isOpen and isClosed checks
     * catch that.
     */
    public void closeChannelAndSession()
    {
        CLog.i(TAG, "closeChannelAndSession()");
        try
        {
            if (mChannel != null && mChannel.isOpen())
            {
                mChannel.close();
                mChannel = null;
                CLog.i(TAG, "closeChannelAndSession() channel close success");
            }
        }
        catch (Throwable e)
        {
            CLog.e(TAG, "closeChannelAndSession() channel close error:" + e.getMessage(), e);
        }

        try
        {
            if (mSession != null && !mSession.isClosed())
            {
                mSession.close();
                mSession = null;
                CLog.d(TAG, "closeChannelAndSession() session close success");
            }
        }
        catch (Throwable e)
        {
            CLog.e(TAG, "closeChannelAndSession() session close error:" + e.getMessage(), e);
        }
    }

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile OMApiByGoogle sInstance;
}
