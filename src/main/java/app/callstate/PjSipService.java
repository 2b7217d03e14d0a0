/*
 * Loads the native SIP/media libraries and then starts, configures and tears down the media engine
 * through MediaEngineApiUtil, using values from ManageUtil and PreferencesData. Callers must run
 * loadMediaStack successfully before startMedia. startMedia copies the ring file, creates or
 * reuses mediaManager and uaReceiver, pushes the configuration and only then sets mediaStarted.
 * Most audio, Bluetooth and speaker methods forward to mediaManager and do nothing while
 * mediaStarted is false; stopMedia and destroyMedia undo the start. Separately, micUsedCount and
 * processCallId track microphone-occupied reports: a first report triggers a background
 * sound-device reset and a second escalates to the service.
 */
package app.callstate;

import app.media.PnasMediaManager;
import app.media.PnasService;
import app.settings.DeviceModelUtil;
import app.settings.ManageUtil;
import app.settings.PreferencesData;
import app.util2.LogUtil2;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageInfo;

import com.dradarex.media.api.MediaEngineApiUtil;
import com.dradarex.media.utils.Constants;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.api.ZenlavioProfile;
import com.syvivel.utils.PnasTimerWrapper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PjSipService {

    private static final String TAG = "PnasPjSipService";

    public final Context context;
    public PnasService pnasService;

    /**
     * Gates most forwarding methods below; set to true only at the end of startMedia and to false
     * at the end of destroyMedia.
     */
    public boolean mediaStarted = false;
    public boolean mediaStackLoaded = false;
    /**
     * Once an UnsatisfiedLinkError sets this, loadMediaStack never tries loading again and keeps
     * returning false.
     */
    public boolean stackLoadFailed = false;

    public PnasMediaManager mediaManager;
    public CallStateReceiver uaReceiver;

    /**
     * Cached copy of the plugin API's RTSP value, written by setRvmExistedState and refreshed by
     * getRvmExistedState.
     */
    public int rvmExistedState = 0;

    /**
     * Counts reports from reportMicUsed for processCallId; cleanDeviceOccupiedFlag resets it to 0
     * and resets processCallId to -1.
     */
    public int micUsedCount = 0;  //设备被占用的次数
    public int curCallId = -1;
    public int processCallId = -1;

    public PjSipService(Context context, PnasService service) {
        this.context = context;
        this.pnasService = service;
    }

    public PnasService getPnasService() {
        return pnasService;
    }

    public boolean isMediaStarted() {
        return mediaStarted;
    }

    /**
     * Returns true immediately when already loaded. Any exception other than UnsatisfiedLinkError
     * returns false but leaves stackLoadFailed unset, so a later call retries the load.
     */
    public boolean loadMediaStack() {
        if (mediaStackLoaded) {
            // We have already loaded the media stack
            return true;
        } else {
            if (!stackLoadFailed) {
                try {
                    // Libraries load in this order; if one throws, the ones after it are not
                    // attempted.
                    System.loadLibrary("stlport_shared");
                    System.loadLibrary("CryptoPluginApi");
                    System.loadLibrary("sipstack");
                    mediaStackLoaded = true;
                    return true;
                } catch (UnsatisfiedLinkError ule) {
                    LogUtil2.error(TAG, "We have a problem with the current stack.... NOT YET Implemented", ule);
                    mediaStackLoaded = false;
                    stackLoadFailed = true;
                    return false;
                } catch (Exception ex) {
                    LogUtil2.error(TAG, "We have a problem with the current stack....", ex);
                    return false;
                }
            }
            return false;
        }
    }

    /**
     * Returns false without touching the engine if the stack is not loaded or media is already
     * started, so a second call does not reconfigure anything; returns true only after a full
     * initialisation.
     */
    public boolean startMedia() {
        if (!mediaStackLoaded) {
            LogUtil2.error(TAG, "We have no media stack, we can't start");
            return false;
        }

        if (!mediaStarted) {
            LogUtil2.debug(TAG, "Starting media stack");

            PnasTimerWrapper.g(pnasService);

            File ringFileDir = ManageUtil.getDocumentsRootDir();
            String filePathStr = ringFileDir.getAbsolutePath();
            String fileName = "/incoming_1.pcm";
            String ringFileName = filePathStr + fileName;

            // The return code is ignored, so start continues even if the copy fails; ringFileName
            // is still passed to initMediaConfig below.
            prepareRingFile(filePathStr, ringFileName);

            // Both mediaManager and uaReceiver are reused if present; destroyMedia nulls them, so
            // a start after a stop builds fresh instances.
            if (mediaManager == null) {
                mediaManager = new PnasMediaManager(pnasService.getService());
            }

            mediaManager.initManager();

            if (uaReceiver == null) {
                LogUtil2.debug(TAG, "create ua receiver");
                uaReceiver = new CallStateReceiver();
                uaReceiver.initService(this);
            }

            uaReceiver.readMicroSource();

            // The receiver is registered as engine callback before any of the init calls that
            // follow.
            MediaEngineApiUtil.getInStance().getMediaInitApi().setCallback(uaReceiver);
            int tcpKeepAliveInterval = ManageUtil.getInstance().getTcpKeepAliveInterval();
            int tlsKeepAliveInterval = ManageUtil.getInstance().getTlsKeepAliveInterval();
            MediaEngineApiUtil.getInStance().getMediaInitApi().initDefaultCssCfg(Constants.FALSE, Constants.TRUE, Constants.FALSE,
                    tcpKeepAliveInterval, tlsKeepAliveInterval, Constants.TRUE, Constants.FALSE, Constants.FALSE);

            MediaEngineApiUtil.getInStance().getMediaInitApi().initTSXTimeout(200, -1, -1, -1);
            File appMainDirectory = ManageUtil.getFilesDir(context);
            MediaEngineApiUtil.getInStance().getMediaInitApi().initZrtp(appMainDirectory, Constants.FALSE);

            // Only the stored value 1 enables OpenSL ES; any other integer gives false.
            boolean useOpenSLES = (PreferencesData.getInstance().getInteger("audio_implementation").intValue() == 1);

            boolean useVideo = PreferencesData.getInstance().getBoolean("use_video");
            PackageInfo packageInfo = ManageUtil.getPackageInfo2(context);
            MediaEngineApiUtil.getInStance().getMediaInitApi().initMediaCodec(context, packageInfo,
                    useOpenSLES, useVideo, "com.dradarex.plugins.action.REGISTER_VIDEO_MPTT",
                    "com.dradarex.codecs.action.REGISTER_VIDEO_CODEC_MPTT");

            MediaEngineApiUtil.getInStance().getMediaInitApi().initMainConfig(0, "0",
                    DeviceModelUtil.isMsm8953() || DeviceModelUtil.isVm750d(), DeviceModelUtil.isTvz580());

            int logLevel = ManageUtil.getInstance().getLogLevel();
            File logDir = ManageUtil.getLogsDir(context);
            MediaEngineApiUtil.getInStance().getMediaInitApi().initLogConfig(logLevel,
                    true, logDir.getAbsolutePath());

            int autoCloseTime = ManageUtil.getInstance().getAutoCloseTime();
            int echoMode = PreferencesData.getInstance().getInteger("echo_mode");

            // Above 16 kHz, echo mode 3 falls back to mode 1
            long clockRate = ManageUtil.getInstance().getSndClockRate(mediaManager);
            // Example: clockRate 32000 with echoMode 3 becomes echoMode 1; at exactly 16000 the
            // strict comparison keeps mode 3.
            if ((clockRate > 16000L) && (echoMode == 3)) {
                echoMode = 1;
            }
            long mediaQuality = ManageUtil.getInstance().getMediaQuality();
            MediaEngineApiUtil.getInStance().getMediaInitApi().initMediaConfig(autoCloseTime,
                    0L, echoMode, clockRate,
                    false, mediaQuality,
                    20, 1, true, ringFileName);

            MediaEngineApiUtil.getInStance().getMediaInitApi().initMediaStart();
            MediaEngineApiUtil.getInStance().getMediaInitApi().setUseDualTerminal(true);
            mediaManager.setAudioAecConfig();
            // The flag is set before initBluetoothState, because setBluetoothOn ignores calls
            // while mediaStarted is false.
            mediaStarted = true;

            initBluetoothState(true);
            return true;
        }
        return false;
    }

    /**
     * Acts only when a default adapter exists, is enabled and the headset profile is connected;
     * any exception from setBluetoothOn is logged and swallowed.
     */
    public final void initBluetoothState(boolean isOn) {
        BluetoothAdapter btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter != null && btAdapter.isEnabled()) {
            int btState = btAdapter.getProfileConnectionState(android.bluetooth.BluetoothHeadset.HEADSET);
            if (BluetoothProfile.STATE_CONNECTED == btState) { //state 2
                LogUtil2.info(TAG, "initBTState  bluetooth headset connected " + isOn);
                try {
                    setBluetoothOn(isOn);
                } catch (Exception e) {
                    LogUtil2.error(TAG, "initBTState  setBluetooth Exception:" + e.getLocalizedMessage());
                }
            }

        } else {
            LogUtil2.info(TAG, "initBTState  bluetooth is not enable");
        }
    }


    /**
     * Always returns true. Bluetooth is switched off before destroyMedia, since mediaManager is
     * nulled there and setBluetoothOn needs it.
     */
    public boolean stopMedia() {
        LogUtil2.debug(TAG, ">> MEDIA STOP <<");

        if (mediaStarted) {
            initBluetoothState(false);
            destroyMedia();
        }

        return true;
    }

    /**
     * Synchronized and not guarded by mediaStarted, so a direct call runs the whole teardown even
     * if media never started. The account status rows are deleted, the engine destroyed, then
     * receiver and manager released, and the flag cleared last.
     */
    public final synchronized void destroyMedia() {
        LogUtil2.debug(TAG, "Destroying...");
        // Clean db
        ContentResolver cr = context.getContentResolver();
        // No selection or arguments are passed to the delete.
        cr.delete(ZenlavioProfile.ACCOUNT_STATUS_URI, null, null);

        MediaEngineApiUtil.getInStance().getMediaInitApi().mediaDestroy(2L);
        LogUtil2.debug(TAG, "Destroying...   destroy end");

        if (uaReceiver != null) {
            uaReceiver.releaseService();
            uaReceiver = null;
        }

        if (mediaManager != null) {
            mediaManager.release();
            mediaManager = null;
        }

        PnasTimerWrapper.i();
        mediaStarted = false;
    }

    public void release() {
    }

    /**
     * No-op unless media is started and mediaManager exists.
     */
    public void setBluetoothOn(boolean on) {
        LogUtil2.debug(TAG, "setBluetoothOn " + on);
        if (mediaStarted) {
            if (mediaManager != null) {
                LogUtil2.debug(TAG, "mediaManager.setBluetoothOn()");
                mediaManager.setBluetoothState(on);
            }
        }
    }

    /**
     * Returns false when media is not started or there is no manager.
     */
    public boolean getBtScoExclusiveState() {
        if (mediaStarted) {
            if (mediaManager != null) {
                LogUtil2.debug(TAG, "mediaManager.getBTScoExclusiveState()");
                return mediaManager.getBluetoothState();
            }
        }
        return false;
    }

    public boolean getBluetoothConnectState() {
        if (mediaStarted) {
            if (mediaManager != null) {
                LogUtil2.debug(TAG, "mediaManager.getBluetoothConnectState()");
                return mediaManager.isBluetoothOn();
            }
        }
        return false;
    }

    /**
     * true selects call mode 1 and false selects mode 0; ignored while media is not started.
     */
    public void setCallMode2(boolean isServed) {
        if (mediaStarted) {
            if (isServed) {
                MediaEngineApiUtil.getInStance().getCallApi().setCallMode(1);
            } else {
                MediaEngineApiUtil.getInStance().getCallApi().setCallMode(0);
            }
        }
    }



    /**
     * Returns 0 when the request reached mediaManager and -1 when media is not started or there is
     * no manager.
     */
    public int mediaFilePlay(boolean state) {
        LogUtil2.debug(TAG, "mediaFilePlay " + state);
        if (mediaStarted) {
            if (mediaManager != null) {
                LogUtil2.debug(TAG, "mediaManager.mediaFilePlay()");
                mediaManager.playMediaFile(state);
                return 0;
            }
        }
        return -1;
    }


    /**
     * Only the two tone keys below change anything; other keys are ignored. Because equals is
     * called on floorTone, a null value throws NullPointerException while media is started.
     */
    public void setFloorTone(boolean isHasTone, String floorTone) {
        if (mediaStarted) {
            if ((floorTone.equals("Key_Cue_Tone_FloorAward"))) {
                MediaEngineApiUtil.getInStance().getCallApi().setFloorGrantyRing(isHasTone ? 1 : 0);
            } else if (floorTone.equals("Key_Cue_Tone_FloorRelease")) {
                MediaEngineApiUtil.getInStance().getCallApi().setFloorReleaseRing(isHasTone ? 1 : 0);
            }
        }
    }

    public void setSpeakerPhoneOn2(boolean on) {
        if (mediaStarted) {
            if (mediaManager != null) {
                // While a Bluetooth or wired headset is active the request is only logged and
                // dropped, so audio stays on the headset.
                if (mediaManager.isBluetoothOrHeadsetOn()) {
                    boolean flag = true;
                    LogUtil2.error(TAG, "setSpeakerPhoneOn() getHeadsetState " + flag);
                } else {
                    mediaManager.setSpeakerPhoneOn(on);
                }
            }
        }
    }

    public boolean getHeadsetState() {
        if (mediaStarted) {
            if (mediaManager != null) {
                LogUtil2.debug(TAG, "mediaManager.getHeadsetState");
                return mediaManager.isBluetoothOrHeadsetOn();
            }
        }
        return false;
    }

    /**
     * Returns -1 when there is no manager.
     */
    public int adjustClockRate(int clockRate) {
        if (mediaManager != null) {
            return mediaManager.checkSampleRate(clockRate);
        }
        return -1;
    }

    /**
     * Only Constants.TRUE marks audio as in call; any other value clears it.
     */
    public void setBeforeInit(int isBeforeInit) {
        if (mediaManager != null) {
            mediaManager.setAudioInCall(isBeforeInit == Constants.TRUE);
        }
    }

    /**
     * Returns 0 when there is no manager.
     */
    public int getMediaStatus() {
        if (mediaManager != null) {
            return mediaManager.getBluetoothHeadsetState();
        }
        return 0;
    }

    /**
     * Unlike the speaker method above, this one is not gated by mediaStarted or the headset state.
     */
    public void setSpeakerPhoneFlag(int speakerState) {
        if (mediaManager != null) {
            mediaManager.setSpeakerPhoneOn(speakerState == Constants.TRUE);
        }
    }

    /**
     * Acts whenever a manager exists, regardless of mediaStarted.
     */
    public void resetMedia() {
        if (mediaManager != null) {
            mediaManager.unsetAudioInCall();
        }
    }

    /**
     * Always returns -1; startMedia reads its interval from ManageUtil instead.
     */
    public int getTcpKeepAliveInterval() {
        return -1;
    }


    public void setCurCallId(int callId) {
        LogUtil2.debug(TAG, "setCurCallId  callId:" + callId);
        curCallId = callId;
    }

    public int getCurCallId() {
        LogUtil2.debug(TAG, "getCurCallId  mCurCallId:" + curCallId);
        return curCallId;
    }

    /**
     * The value is cached locally first and then pushed to the plugin API.
     */
    public void setRvmExistedState(int isExisted) {
        rvmExistedState = isExisted;
        MediaEngineApiUtil.getInStance().getPluginApi().setRtspRvmExistedState(rvmExistedState);
        LogUtil2.debug(TAG, "setRVMExistedState: " + isExisted);
    }

    public int getRvmExistedState() {
        // The API is the source of truth: if it differs from the cache, it is read again and the
        // cache is overwritten before returning.
        int stateFromApi = MediaEngineApiUtil.getInStance().getPluginApi().getRtspRvmExistedState();

        if (stateFromApi != rvmExistedState) {
            rvmExistedState = MediaEngineApiUtil.getInStance().getPluginApi().getRtspRvmExistedState();
        }

        LogUtil2.debug(TAG, "getRVMExistedState: " + rvmExistedState);
        return rvmExistedState;
    }

    /** Copies the bundled ring tone to the given path if it is missing or empty. */
    public int prepareRingFile(String filePath, String FileName) {
        // Creates the directory, with any parents, only when it does not exist yet.
        File ringFilePath = new File(filePath);
        if (!ringFilePath.exists()) {
            ringFilePath.mkdirs();
            ringFilePath.setWritable(true);
            ringFilePath.setReadable(true);
        }

        File ringFile = new File(FileName);
        // A ring file that exists and is non-empty is kept as it is, and the method returns 0.
        if (!ringFile.exists() || (ringFile.length() == 0)) {
            // Only a name containing incoming_1.pcm is ever copied; any other missing file returns
            // -1. The other error codes are -2 when opening the output fails, -3 when reading or
            // writing fails and -4 when closing fails.
            if (!FileName.contains("incoming_1.pcm")) {
                LogUtil2.error("ProDealRingFile", "current do not read " + FileName);
                return -1;
            }

            InputStream inStream = this.getClass().getResourceAsStream("/assets/incoming_1.pcm");

            FileOutputStream outStream = null;

            ringFile.setReadable(true);
            ringFile.setWritable(true);

            try {
                outStream = new FileOutputStream(ringFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                LogUtil2.error("ProDealRingFile", "new FileOutputStream fail");
                return -2;
            }

            // The copy uses 1024-byte chunks, and count includes the final read that ends the
            // loop. For example, a 2500-byte resource read in full chunks gives reads of 1024,
            // 1024 and 452 bytes and then -1, so count ends at 4.
            byte[] buffer = new byte[1024];
            int len = 0;
            int count = 0;
            try {
                while (true) {
                    len = inStream.read(buffer, 0, 1024);

                    count++;
                    if(len <= 0) {
                        LogUtil2.error("ProDealRingFile", "file read complete! len: " + len + " count:" + count);
                        break;
                    }

                    outStream.write(buffer, 0, len);
                }
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil2.error("ProDealRingFile", FileName + "write fail! count:" + count);
                return -3;
            }
            LogUtil2.error("ProDealRingFile", "ProDealCapAndPlayFile" + " count:" + count);

            try {
                outStream.close();
                inStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                LogUtil2.error("ProDealRingFile", FileName + "close fail");
                return -4;
            }
        }
        return 0;
    }

    /**
     * true is sent as 1 and false as 0.
     */
    public void setVm680ConnectState2(boolean bConnectVM680) {
        LogUtil2.debug(TAG, "setVM680ConnectState  isConnectVM680: " + bConnectVM680);
        if (bConnectVM680) {
            MediaEngineApiUtil.getInStance().getPluginApi().setVm680ConnectState(1);
        } else {
            MediaEngineApiUtil.getInStance().getPluginApi().setVm680ConnectState(0);
        }
    }

    /**
     * processCallId is overwritten on each call, but the count is not reset per call. For example,
     * reportMicUsed(5) gives count 1 and starts a reset thread. A following reportMicUsed(7) gives
     * count 2, clears the flag for 7, leaving count 0 and processCallId -1, and calls
     * handleDeviceOccupied(1).
     */
    public void reportMicUsed(int callId) {
        processCallId = callId;
        LogUtil2.debug(TAG, "reportMicUsed  reportMicUseedCount:" + micUsedCount + " callId:" + callId);
        micUsedCount++;
        if (micUsedCount >= 2) {
            cleanDeviceOccupiedFlag(processCallId);
            pnasService.handleDeviceOccupied(1);
        } else {
            // The reset runs on its own thread, so the caller returns without waiting for the
            // sleep or the engine call.
            new Thread(() -> resetSoundDevice(), "PnasPjSipService").start();
        }
        LogUtil2.debug(TAG, "reportMicUsed  end");
    }

    /**
     * Waits 10 ms, then resets the sound device with 1 if a headset is connected and 0 otherwise.
     * An interrupt is only printed and the reset still runs.
     */
    private void resetSoundDevice(){
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        LogUtil2.debug(TAG, "reportMicUsed  resetSndDev");
        MediaEngineApiUtil.getInStance().getMediaInitApi().resetSndDev(mediaManager.isHeadsetConnected() ? 1 : 0);
        LogUtil2.debug(TAG, "reportMicUsed resetSndDev end");
    }

    /**
     * Clears only when callID matches the call being tracked. For example, after reportMicUsed(5),
     * a call with 7 leaves micUsedCount unchanged.
     */
    public void cleanDeviceOccupiedFlag(int callID) {
        LogUtil2.debug(TAG, "clean device occupid flag, call id: " + callID + ", currentProcessCallId: " + processCallId);
        if (callID == processCallId) {
            micUsedCount = 0;
            processCallId = -1;
        }
    }

    /**
     * Does nothing once destroyMedia has nulled uaReceiver, and likewise in onCallEnd.
     */
    public void onCallStart(ZenlavioCallSession callSession){
        if(uaReceiver != null) {
            uaReceiver.updatePreviewByFloorStatus(callSession);
        }
    }

    public void onCallEnd(ZenlavioCallSession callSession){
        if(uaReceiver != null) {
            uaReceiver.updatePreviewForCallState(callSession);
        }
    }



}
