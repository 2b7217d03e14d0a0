/*
 * Implements OMApi access to a secure element through the SIM Alliance Open Mobile API.
 * bindService creates the SEService with this object as its callback, and serviceConnected stores
 * the connected service, then notifies an internal listener and the SDK listener held in
 * OMASDKMemory. send waits up to three seconds for a connected service, then executeApduCmd opens
 * a session and logical channel if needed, on the reader whose name starts with getReaderType's
 * value, selecting the applet whose AID is cut from a SELECT command. The service, session and
 * channel are shared fields reused across calls until closeChannel or closeService releases them.
 * A successful applet is saved in shared preferences so the next link tries it first, and a
 * failure on the remembered applet falls over to the other known one.
 */
package com.ralnelin.simkey.oma.imp;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ralnelin.simkey.oma.api.OMApi;
import com.ralnelin.simkey.oma.cache.OMASDKMemory;
import com.ralnelin.simkey.oma.data.APDUResponse;
import com.ralnelin.simkey.oma.data.OMAResponse;
import com.ralnelin.simkey.oma.data.OMAState;
import com.ralnelin.simkey.oma.utils.CLog;
import com.ralnelin.simkey.oma.utils.HexUtils;
import com.ralnelin.simkey.oma.utils.SharedPreferencesTools;

import org.simalliance.openmobileapi.Channel;
import org.simalliance.openmobileapi.Reader;
import org.simalliance.openmobileapi.SEService;
import org.simalliance.openmobileapi.Session;

import java.io.IOException;
import java.security.AccessControlException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Lazily created singleton; the instance itself is passed to SEService as the connection callback
 * in bindService.
 */
public final class OMApiBySIMAlliance extends OMApi implements SEService.CallBack {
    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    private static volatile OMApiBySIMAlliance sInstance;
    private final String TAG = OMApiBySIMAlliance.class.getSimpleName();
    /**
     * Assigned by the constructor call in bindService and again by serviceConnected; closeService
     * sets it to null after a shutdown.
     */
    private SEService mSEService;
    /**
     * Current session and logical channel; executeApduCmd relinks when either is null or closed,
     * and closeChannelAndSession sets each to null after closing it.
     */
    private Session mSession;
    private Channel mChannel;
    private Context mContext;
    /**
     * Extra callback run from serviceConnected; send and retrySend install one that releases their
     * waiting latch. Nothing here clears it, so the last one installed runs on every later
     * connection.
     */
    private SEService.CallBack onSEServiceConnectedListener;

    private OMApiBySIMAlliance() {
    }

    //按名称前缀选择 reader
    private Reader getCurrentAvailableReader() {
        // Returns the first reader whose name starts with the reader type's value, or null when
        // there are no readers or none match; this loop stops at the first match.
        CLog.i(TAG, "select reader name:" + getReaderType().getValue());
        Reader[] readers = mSEService.getReaders();
        if (readers.length < 1) {
            CLog.e(TAG, "There is no avaliable reader");
            return null;
        }
        Reader simReader = null;
        for (Reader reader : readers) {
            CLog.d(TAG, "avaliable reader name:" + reader.getName());
            if (reader.getName().startsWith(getReaderType().getValue())) {
                simReader = reader;
                break;
            }
        }
        return simReader;
    }

    /**
     * The unsynchronized check skips the lock once the instance exists; the second check inside
     * the lock stops two threads that both saw null from each creating an instance.
     */
    public static OMApiBySIMAlliance getInstance() {
        if (sInstance == null) {
            synchronized (OMApiBySIMAlliance.class) {
                if (sInstance == null)
                    sInstance = new OMApiBySIMAlliance();
            }
        }
        return sInstance;
    }

    //用于判断 reader 是否有可用的 sim 卡
    private boolean getSecureElementPresentState(Reader secureElementReader) {
        // Any exception from the reader is logged and treated as not present, so callers get false
        // for both an absent and a failing secure element.
        boolean isSecureElementPresent = false;
        try {
            isSecureElementPresent = secureElementReader.isSecureElementPresent();
        } catch (Exception e) {
            CLog.e(TAG, "getSecureElementPresentState aid-->" + "readerName= " + secureElementReader.getName(), e);
        }
        return isSecureElementPresent;
    }

    private void setSEServiceOnConnectedListener(SEService.CallBack onSEServiceConnectedListener) {
        this.onSEServiceConnectedListener = onSEServiceConnectedListener;
    }

    private void linkDevice(String mReuqestCommand) throws IOException {
        CLog.i(TAG, "linkDevice() mReuqestCommand-->" + mReuqestCommand);
        // Only SELECT-by-name commands (prefix 00A404) change the link; any other command does
        // nothing. The old channel and session are closed first, so only one link is open at a
        // time.
        if (mReuqestCommand.startsWith("00A404")) {
            closeChannelAndSession();
            //从 SELECT 命令中取出 AID，第 5 字节为 AID 长度
            String aid = mReuqestCommand.substring(10, (Integer.parseInt(mReuqestCommand.substring(8, 8 + 2), 16)) * 2 + 10);
            // The AID was sliced from the command: characters 8-9 hold its byte length Lc in hex,
            // and the AID runs from character 10 for Lc*2 characters. For 00A4040006746D7373696D,
            // Lc is 06, so the AID is characters 10 to 22, 746D7373696D.
            openCurrentAvailableChannel(aid);
        }
    }

    private void openCurrentAvailableChannel(String aid) throws IOException {
        // Throws IOException when no matching reader exists or its secure element is not present.
        // A failed logical-channel open is caught and reported to the SDK listener instead of
        // being thrown.
        Reader simReader = getCurrentAvailableReader();
        if (simReader == null) {
            CLog.i(TAG, "openCurrentAvailableChannel aid-->" + aid + "  " + " selected reader not exist");
            throw new IOException("selected reader not exist");
        }
        if (!getSecureElementPresentState(simReader)) {
            CLog.i(TAG, "openCurrentAvailableChannel aid-->" + aid + "  " + " selected reader can not use");
            throw new IOException("selected reader can not use");
        }
        mSession = simReader.openSession();
        byte[] selectAidByte = HexUtils.hexStringToBytes(aid);
        CLog.i(TAG, "openCurrentAvailableChannel open channel applet：" + aid);
        // Separates a thrown open failure from a null channel returned without error. A thrown
        // failure is reported as 109 for access control and 107 otherwise; the null case is
        // reported as 108 below.
        boolean open_channel_error = false;
        if (mSession != null) {
            try {
                CLog.i(TAG, "openCurrentAvailableChannel open channel applet：" + aid + "   openLogicalChannel");
                mChannel = mSession.openLogicalChannel(selectAidByte);
            } catch (AccessControlException se) {
                CLog.e(TAG, "openCurrentAvailableChannel open channel AccessControlException：" + se.getMessage(), se);
                mChannel = null;
                open_channel_error = true;
                // No error is reported while this AID is part of LAST_CONNECT. That case falls
                // over to the other applet at the end of this method instead.
                if (!LAST_CONNECT.contains(aid)) {
                    OMASDKMemory.getInstance().getListener().onOMASystemError(1, new OMAResponse(109, OMAState.getResultMsg(109)));
                }
            } catch (Throwable se) {
                CLog.e(TAG, "openCurrentAvailableChannel open channel Exception：" + se.getMessage(), se);
                open_channel_error = true;
                mChannel = null;
                if (!LAST_CONNECT.contains(aid)) {
                    OMASDKMemory.getInstance().getListener().onOMASystemError(1, new OMAResponse(107, OMAState.getResultMsg(107)));
                }
            }
        }
        // Code 0 means a channel is open and -1 means none; the pair only chooses the branch
        // below.
        Object[] simResponse;
        if (mChannel == null) {
            CLog.i(TAG, "openCurrentAvailableChannel aid-->" + aid + ", channel is null , 通道是否打开异常：" + open_channel_error);
            if (!open_channel_error) {
                if (!LAST_CONNECT.contains(aid)) {
                    OMASDKMemory.getInstance().getListener().onOMASystemError(1, new OMAResponse(108, OMAState.getResultMsg(108)));
                }
            }
            simResponse = new Object[]{
                    -1, "channel is null"
            };
        } else {
            simResponse = new Object[]{
                    0, "open channel success"
            };
        }
        int resultCode = ((Integer) simResponse[0]).intValue();
        String resultDesc = (String) simResponse[1];
        CLog.i(TAG, "Response APDU resultCode：" + resultCode + "，resultDesc：" + resultDesc);
        if (resultCode == 0) {
            // The card's answer to the SELECT done by openLogicalChannel, logged for diagnosis.
            String selSelectResponse = HexUtils.bytesToHexString(mChannel.getSelectResponse());
            CLog.i(TAG, "Response APDU response：" + selSelectResponse);
            SharedPreferencesTools shareTool = new SharedPreferencesTools();
            // aid was cut out of one of these full SELECT commands, so contains matches the
            // command it came from. The saved type, 0 or 1, is what executeApduCmd reads to set
            // LAST_CONNECT on the next link.
            if ("00A4040010A0000006280000050000000002260001".contains(aid)) {
                CLog.i(TAG, "天喻卡连接成功，下次直接连接天喻卡");
                shareTool.saveLastSimType(mContext, 0);
                LAST_CONNECT = "00A4040010A0000006280000050000000002260001";
            } else if ("00A4040006746D7373696D".contains(aid)) {
                CLog.i(TAG, "紫光卡连接成功，下次直接连接紫光卡");
                shareTool.saveLastSimType(mContext, 1);
                LAST_CONNECT = "00A4040006746D7373696D";
            }
        } else {
            // Example: the saved type 1 applet fails, so the type 0 command goes through
            // linkDevice, which closes the old link and tries that AID. LAST_CONNECT still holds
            // the type 1 command, so a second failure is reported rather than falling back again.
            // If it succeeds, the branch above saves type 0.
            if (LAST_CONNECT.contains(aid)) {
                if ("00A4040010A0000006280000050000000002260001".contains(aid)) {
                    CLog.w(TAG, "天喻卡连接失败，执行紫光卡");
                    linkDevice("00A4040006746D7373696D");
                } else if ("00A4040006746D7373696D".contains(aid)) {
                    CLog.w(TAG, "紫光卡连接失败，执行天喻卡");
                    linkDevice("00A4040010A0000006280000050000000002260001");
                }
            }
        }
    }

    /**
     * Second attempt, used when executeApduCmd threw inside send. It does the same three-second
     * wait for a connected service, then one more executeApduCmd. Any exception becomes a linkFail
     * response rather than another retry.
     */
    private APDUResponse retrySend(@NonNull String command, final boolean isNeedClose) {
        final CountDownLatch latch = new CountDownLatch(1);
        new Thread(() -> {
            CLog.i(TAG, "retrySend()  command-->" + command + "  isNeedClose-->" + isNeedClose);
            if (mSEService == null) {
                CLog.i(TAG, "retrySend() mSEService==null");
                OMASDKMemory.getInstance().getListener().onOMASystemError(0, new OMAResponse(101, OMAState.getResultMsg(101)));
            }
            if (!mSEService.isConnected()) {
                CLog.i(TAG, "retrySend() SEService isConnected false");
                setSEServiceOnConnectedListener(new SEService.CallBack() {
                    @Override
                    public void serviceConnected(SEService seService) {
                        CLog.i(TAG, "retrySend() SEService 已重新连接成功");
                        latch.countDown();
                    }
                });
                OMASDKMemory.getInstance().getListener().onOMASystemError(0, new OMAResponse(102, OMAState.getResultMsg(102)));
            } else {
                latch.countDown();
            }
        }).start();
        try {
            // await returns on countdown or after three seconds; the result is not checked, so a
            // timeout still goes on to send the command.
            latch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            CLog.e(TAG, "retrySend() 等待 SEService 3S 内重新连接异常", e);
        }
        CLog.i(TAG, "retrySend() SEService 是否已连接：" + mSEService.isConnected());
        try {
            APDUResponse apduResponse = executeApduCmd(command);
            if (isNeedClose) {
                closeChannel();
            }
            return apduResponse;
        } catch (Exception e) {
            CLog.e(TAG, "retrySend()  command-->" + command + "  isNeedClose-->" + isNeedClose + ",  Exception-->" + e.getMessage(), e);
            return linkFail("error:" + e.getMessage());
        }
    }

    @Override
    public final void bindService(Context context) {
        // Kept for the shared preferences read and written while linking; the service itself is
        // given the application context.
        mContext = context;
        CLog.i(TAG, "bindService()");
        try {
            // Construction only starts binding; the service becomes usable once serviceConnected
            // is called on this callback.
            mSEService = new SEService(context.getApplicationContext(), this);
        } catch (Exception e) {
            CLog.e(TAG, "bindService() catch Exception -->" + e.getMessage(), e);
            // If the constructor threw, the field still holds any earlier service, and that one is
            // shut down here.
            if (mSEService != null) {
                CLog.i(TAG, "bindService() catch Exception shutdown()");
                mSEService.shutdown();
            }
            if (OMASDKMemory.getInstance().getListener() != null) {
                CLog.i(TAG, "bindService() catch Exception OMASDKMemory.getInstance().getListener() != null");
                OMASDKMemory.getInstance().getListener().onSEServiceError(1, e);
            }
        }
    }

    @Override
    public void closeChannel() {
        CLog.i(TAG, "closeChannel()");
        closeChannelAndSession();
    }

    /**
     * Each close has its own try, so a failure closing the channel still lets the session close. A
     * field is set to null only after its close succeeds.
     */
    public void closeChannelAndSession() {
        CLog.i(TAG, "closeChannelAndSession()");
        try {
            if (mChannel != null && !mChannel.isClosed()) {
                mChannel.close();
                mChannel = null;
                CLog.i(TAG, "closeChannelAndSession() channel close success");
            }
        } catch (Throwable e) {
            CLog.e(TAG, "closeChannelAndSession() channel close error:" + e.getMessage(), e);
        }
        try {
            if (mSession != null && !mSession.isClosed()) {
                mSession.close();
                mSession = null;
                CLog.d(TAG, "closeChannelAndSession() session close success");
            }
        } catch (Throwable e) {
            CLog.e(TAG, "closeChannelAndSession() session close error:" + e.getMessage(), e);
        }
    }

    @Override
    public void closeService(boolean isNeedClose) {
        try {
            if (isNeedClose) {
                closeChannel();
            }
            // Shutdown happens only for a connected service; a service that is bound but not yet
            // connected is left as it is.
            if (mSEService != null && mSEService.isConnected()) {
                mSEService.shutdown();
                mSEService = null;
                CLog.i(TAG, "SEService shutdown success");
            }
        } catch (Throwable e) {
            CLog.e(TAG, "SEService shutdown error:" + e.getMessage(), e);
        }
    }

    /**
     * synchronized so concurrent callers share one link. A missing or closed channel or session
     * triggers a relink: saved type 0 or 1 picks one of the two SELECT commands, and any other
     * value keeps the current LAST_CONNECT. Transmit failures become a -1 APDUResponse, so only
     * linking throws IOException.
     */
    public synchronized APDUResponse executeApduCmd(String mCommandAPDU) throws IOException {
        APDUResponse mResponseAPDU;
        CLog.i(TAG, "Command APDU:" + mCommandAPDU);
        if (mChannel == null || mSession == null || mSession.isClosed() || mChannel.isClosed()) {
            CLog.i(TAG, "Command APDU:" + mCommandAPDU + "  linkDevice()");
            SharedPreferencesTools shareTool = new SharedPreferencesTools();
            int lastConnectLinkType = shareTool.getLastSimType(mContext);
            if (lastConnectLinkType == 0) {
                LAST_CONNECT = "00A4040010A0000006280000050000000002260001";
            } else if (lastConnectLinkType == 1) {
                LAST_CONNECT = "00A4040006746D7373696D";
            }
            linkDevice(LAST_CONNECT);
        }
        byte[] commandAPDUByte = HexUtils.hexStringToBytes(mCommandAPDU);
        // The channel can still be null after linking, because failures there are reported rather
        // than thrown.
        if (mChannel != null) {
            CLog.i(TAG, "Response APDU：" + "mChannel != null");
            try {
                byte[] selSelectResponse = mChannel.transmit(commandAPDUByte);
                String response = HexUtils.bytesToHexString(selSelectResponse);
                CLog.i(TAG, "SKF-Response APDU：" + response);
                mResponseAPDU = new APDUResponse(0, "transmit apdu success", response);
            } catch (Exception e) {
                CLog.e(TAG, "Response APDU：" + "mChannel != null" + " Exception-->" + e.getMessage(), e);
                mResponseAPDU = new APDUResponse(-1, "Channel transmit error");
            }
        } else {
            CLog.i(TAG, "Response APDU：" + "Channel is not open");
            mResponseAPDU = new APDUResponse(-1, "Channel is not open");
        }
        return mResponseAPDU;
    }

    @Override
    public OMAResponse getSEServiceState() {
        // Maps the service state to a code: 101 with no service object, 102 when it exists but is
        // not connected, 0 otherwise.
        CLog.i(TAG, "getSEServiceState()");
        if (mSEService == null) {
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
    public OMAResponse isSupportPhone() {
        // Checks, in order: a service object (101), a connection (102), any reader (103), a reader
        // matching the reader type (104) and a present secure element (105). Any throwable yields
        // 110, and 0 means every check passed.
        try {
            CLog.i(TAG, "isSupportPhone()");
            if (mSEService == null) {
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
            Reader simReader = null;
            // With no break, the last matching reader is used when several match, while
            // getCurrentAvailableReader uses the first.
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
                CLog.i(TAG, "openCurrentAvailableChannel aid-->" + "  " + " selected reader can not use");
                return new OMAResponse(105, OMAState.getResultMsg(105));
            }
            CLog.i(TAG, "isSupportPhone() OK");
            return new OMAResponse(0, OMAState.getResultMsg(0));
        } catch (Throwable e) {
            CLog.e(TAG, "isSupportPhone() 执行异常", e);
            return new OMAResponse(110, OMAState.getResultMsg(110));
        }
    }

    @Override
    public APDUResponse send(@NonNull final String command, final boolean isNeedClose) {
        // The worker thread only checks the service state while the calling thread blocks on this
        // latch. The latch is released at once when the service is missing or connected; otherwise
        // the installed listener releases it when serviceConnected fires.
        final CountDownLatch latch = new CountDownLatch(1);
        new Thread(() -> {
            CLog.i(TAG, "send()  command-->" + command + "  isNeedClose-->" + isNeedClose);
            if (mSEService == null) {
                CLog.i(TAG, "send() mSEService==null");
                OMASDKMemory.getInstance().getListener().onOMASystemError(0, new OMAResponse(101, OMAState.getResultMsg(101)));
                latch.countDown();
                return;
            }
            if (!mSEService.isConnected()) {
                CLog.i(TAG, "send() SEService isConnected false");
                setSEServiceOnConnectedListener(new SEService.CallBack() {
                    @Override
                    public void serviceConnected(SEService seService) {
                        CLog.i(TAG, "send() SEService 已重新连接成功");
                        latch.countDown();
                    }
                });
                OMASDKMemory.getInstance().getListener().onOMASystemError(0, new OMAResponse(102, OMAState.getResultMsg(102)));
            } else {
                latch.countDown();
            }
        }).start();
        try {
            latch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            CLog.e(TAG, "send() 等待 SEService 3S 内重新连接异常", e);
        }
        // Checked again after the wait because the service may still be missing; linkFail builds
        // the error response from the 101 message.
        if (mSEService == null) {
            CLog.i(TAG, "send() mSEService==null");
            return linkFail("error:" + OMAState.getResultMsg(101));
        }
        CLog.i(TAG, "send() SEService 是否已连接：" + mSEService.isConnected());
        try {
            APDUResponse apduResponse = executeApduCmd(command);
            if (isNeedClose) {
                closeChannel();
            }
            return apduResponse;
        } catch (Exception e) {
            CLog.e(TAG, "send()  command-->" + command + "  isNeedClose-->" + isNeedClose + ", Exception -->" + e.getMessage(), e);
            // Any exception from linking or transmitting is retried once through retrySend.
            return retrySend(command, isNeedClose);
        }
    }

    @Override
    public void serviceConnected(SEService seService) {
        // Only a connected service is stored. The internal listener, which releases a waiting send
        // or retrySend, runs before the SDK listener is told.
        CLog.i(TAG, "service is connected");
        if (seService.isConnected()) {
            CLog.i(TAG, "bind SEService success");
            mSEService = seService;
            if (onSEServiceConnectedListener != null) {
                onSEServiceConnectedListener.serviceConnected(seService);
            }
            if (OMASDKMemory.getInstance().getListener() != null) {
                OMASDKMemory.getInstance().getListener().onSEServiceConnected();
            }
        }
    }
}
