/*
 * Connects a native media engine and an external capture module to the app's call service. The
 * engine invokes the MediaCallback methods for audio setup, timers, RTP checks and bitrate
 * reports, and most of these are forwarded to the PjSipService kept in service. The external
 * module's StreamCallback delivers captured audio and video frames, which are pushed back into the
 * media engine. initService must run before the callbacks that use service, the wake lock or the
 * external manager; releaseService tears these down again. Preview requests go through
 * previewShowing and uiVisible, so start and stop are only sent to the external manager when the
 * state actually changes.
 */
package app.callstate;

import app.talrovik.udp.UdpSession;
import app.settings.DeviceModelUtil;
import app.settings.PreferencesData;
import app.util2.LogUtil2;
import app.util2.ThreadUtils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.dradarex.media.api.MediaEngineApiUtil;
import com.dradarex.media.api.callback.MediaCallback;
import com.dradarex.media.modules.ext.BaseExtManager;
import com.dradarex.media.modules.ext.ExternalManager;
import com.dradarex.media.modules.ext.callback.StreamCallback;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.pnas.message.tlv.msg.CallReleaseRequest;
import com.syvivel.pnas.message.tlv.msg.help.SignallingFactory;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;
import com.syvivel.utils.PnasTimerWrapper;

import java.lang.ref.WeakReference;

public class CallStateReceiver implements MediaCallback, StreamCallback {
    private static final String TAG = "UAStateReceiver";
    public HandlerThread workerThread;
    public WorkerHandler workerHandler;
    public PjSipService service;
    public PowerManager.WakeLock wakeLock;
    /**
     * Incremented by acquireWakeLock and decremented only by the release in
     * onCallFloorStatusChanged; releaseService drains the lock without touching this counter.
     */
    public int wakeLockCount = 0;//唤醒锁持有的数量
    /**
     * Filled by readMicroSource and returned to the engine by onSetMicroSource; it stays 0 until
     * readMicroSource is called.
     */
    public int microSource;
    public BaseExtManager externalManager = null;
    /**
     * elapsedRealtime in ms of the last bitrate report that reached the external manager. Starting
     * at -1 lets the first report through once the device has been up for at least 499 ms.
     */
    public long lastBitrateReportTime = -1;
    /**
     * Ensures startPreView and stopPreView are only issued on a transition, never twice in a row.
     */
    public boolean previewShowing = false;
    /**
     * On body-camera or new-generation models, no preview is started while this is false.
     */
    public boolean uiVisible;

    /**
     * Holds the receiver only weakly, so a queued message does not keep it alive; handleMessage
     * returns early once the receiver has been collected and otherwise only logs the message code.
     */
    public static class WorkerHandler extends Handler {
        public WeakReference<CallStateReceiver> stateReceiver;

        public WorkerHandler(Looper looper, CallStateReceiver receiver) {
            super(looper);
            LogUtil2.debug(TAG, "Create UAStateReceiver async worker handle!!!");
            this.stateReceiver = new WeakReference<>(receiver);
        }

        @Override
        public void handleMessage(Message msg) {
            CallStateReceiver receiver = this.stateReceiver.get();
            if (receiver == null) {
                return;
            }
            LogUtil2.debug(TAG, "WorkerHandler process async message: " + msg.what);

        }
    }

    /**
     * Does nothing before initService has created the lock. Because the lock is reference counted,
     * each acquire adds a hold that needs its own release.
     */
    public final void acquireWakeLock() {
        if (wakeLock != null) {
            LogUtil2.debug(TAG, "< LOCK CPU");
            wakeLock.acquire();
            wakeLockCount++;
        }

    }


    @Override
    public void onCallFloorStatusChanged(int callId, int floorStatus, String speakerUdn, int mediaStatus,
            String textBody, int isInfo, int floorMedia) {
        // Keeps the CPU awake while the callback runs; the paired release below drops the hold
        // again.
        acquireWakeLock();
        LogUtil2.debug(TAG, "on_call_floor_status_changed enter, call_id:"
                + callId + ",floor_status" + floorStatus + ",isinfo" + isInfo + ",floor_media" + floorMedia);

        LogUtil2.debug(TAG, "on_call_floor_status_changed exit");
        // Checking isHeld avoids releasing a reference-counted lock that has no holds, which
        // Android rejects with an exception.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLockCount--;
        }
    }


    @Override
    public int onValidateAudioClockRate(int clockRate) {
        if (service != null) {
            return service.adjustClockRate(clockRate);
        }
        return -1;
    }

    @Override
    public void onSetupAudio(int beforeInit) {
        if (service != null) {
            service.setBeforeInit(beforeInit);
        }
    }

    @Override
    public int onCheckBluetoothSco() {
        if (service != null) {
            return service.getMediaStatus();
        }
        return 0;
    }

    @Override
    public void onSetSpeak(int enable) {
        if (service != null) {
            service.setSpeakerPhoneFlag(enable);
        }
    }

    @Override
    public void onReportMicUsed(int callId) {
        if (service != null) {
            service.reportMicUsed(callId);
        }
    }

    @Override
    public void onTeardownAudio() {
        if (service != null) {
            service.resetMedia();
        }
    }

    /**
     * Always returns 0. An unknown call id sends nothing. If the device is occupied by this call,
     * the call is not a meeting call and it passes the type test, a release request with cause
     * byte 0 is sent through the message router.
     */
    @Override
    public int onCheckAudioRtp(int callId) {
        LogUtil2.debug(TAG, "on_check_audio_rtp  callId:" + callId);
        ZenlavioCallSession call = service.getPnasService().getCallInfo(callId);
        if (call == null) {
            return 0;
        }
        if (service.getPnasService().isDeviceOccupiedByCall(callId) && !call.isMeetingCall() &&
                (call.getCallTypeDesc() != 17 || call.getCallTypeDesc() != 17)) {
            CallReleaseRequest callRequest = SignallingFactory.getCallReleaseRequest(call.getCallId(),
                    ValueExchangeUtil.intToByte(0));
            service.getPnasService().getMsgRouter().sendMessage(callRequest);
            LogUtil2.debug(TAG, "on_check_audio_rtp  success");
        }

        return 0;
    }

    @Override
    public int onCheckVideoRtp() {
        return 0;
    }

    @Override
    public int onSetMicroSource() {

        return microSource;
    }

    /**
     * The entry value is only logged; the timer is keyed by fireId alone, and PnasTimerWrapper's
     * result is returned to the engine. timerCancel ignores entry in the same way.
     */
    @Override
    public int timerSchedule(int entry, int fireId, int time) {
        LogUtil2.debug(TAG, "entry: " + entry + ", FIRE START " + fireId + ", time: " + time);

        return PnasTimerWrapper.schedule(fireId, time);
    }

    @Override
    public int timerCancel(int entry, int fireId) {
        return PnasTimerWrapper.cancel(fireId);
    }

    /**
     * The payload is ignored; the callback only tells UdpSession that NAT traffic has arrived.
     */
    @Override
    public void onCallStartMsg(int type, byte[] msg, int len) {
        Log.d(TAG, "onCallStartMsg pt: " + type);
        UdpSession.onNatReceived();
    }

    @Override
    public void onVideoParamChanged(int width, int height, int fps, int bitrate) {

    }

    /**
     * Statistics always go to the call service first. Video parameters are updated only when the
     * bitrate ratio is exactly 1.0 and 500 ms have passed since the last forwarded report.
     * Example: with reports at 10,000, 10,300 and 10,600 ms, the 10,300 report is dropped (300 <
     * 500) and the 10,600 report passes (600 ≥ 500).
     */
    @Override
    public void onBitrateReported(int upBandwidth, int downBandwidth, int outFps, int inFps, int lostLv, int delay, int quality) {
        service.getPnasService().reportCallStats(upBandwidth, downBandwidth, outFps, inFps, lostLv, delay);
        if (MediaEngineApiUtil.getInStance().getBitrateRatio() != 1.0) {
            LogUtil2.error(TAG, "bitrate radio is not 1.0,  radio is " + MediaEngineApiUtil.getInStance().getBitrateRatio() + " not need to change video param.");
            return;
        } else {
            LogUtil2.debug(TAG, "onVideoParamChanged, bitrate: " + upBandwidth);
        }

        long curTime = SystemClock.elapsedRealtime();
        if (curTime - lastBitrateReportTime < 500) {
            LogUtil2.debug(TAG, "onVideoParamChanged too fast.");
            return;
        }

        // The timestamp is set only when an update goes through, so dropped reports do not extend
        // the 500 ms window.
        lastBitrateReportTime = SystemClock.elapsedRealtime();

        if (externalManager != null) {
            // Width and height are passed as 0; only the outgoing fps and the upstream bandwidth
            // are sent.
            externalManager.updateVideoParam(0, 0, outFps, upBandwidth);
        }

    }

    /**
     * Repeated calls reuse an existing thread, handler and wake lock, because each is created only
     * if null. The external manager, however, is fetched and initialised again on every call.
     */
    public void initService(PjSipService service) {
        this.service = service;
        if (workerThread == null) {
            workerThread = new HandlerThread("UAStateAsyncWorker");
            workerThread.start();
        }
        if (workerHandler == null) {
            workerHandler = new WorkerHandler(workerThread.getLooper(), this);
        }
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) service.getPnasService().getService().getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "com.dradarex.inEventLock");
            wakeLock.setReferenceCounted(true);
        }

        externalManager = ExternalManager.getInstance().getBaseExtManager();
        if (externalManager != null) {
            externalManager.setContext(service.getPnasService().getService());
            externalManager.init();
            // Registering this object as the StreamCallback is what routes captured frames into
            // onVideoFrameAvailable and onAudioFrameAvailable.
            externalManager.setStreamCallback(this);
            LogUtil2.error(TAG, "mExternalManager init.");
        }

        LogUtil2.error(TAG, "UAS initService.");
    }

    public void releaseService() {
        // Nulling the thread and handler lets a later initService build fresh ones.
        ThreadUtils.quitThread(workerThread, true);
        workerThread = null;
        workerHandler = null;

        if (wakeLock != null) {
            // Releasing once per loop drains every outstanding reference count, so the CPU is no
            // longer held.
            while (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }


        if (externalManager != null) {
            // After deInit, the context and callback are detached so no further frames reach this
            // receiver.
            externalManager.deInit();
            externalManager.setContext(null);
            externalManager.setStreamCallback(null);
        }


    }

    /**
     * Must run before the engine calls onSetMicroSource, or the engine receives the default 0.
     */
    public void readMicroSource() {
        microSource = PreferencesData.getInstance().getInteger("micro_source");
    }

    @Override
    public void onScreenshootCallback(byte[] rgbData, int rgbSize, int width, int height) {

        service.getPnasService().onScreenshot(rgbData, rgbSize, width, height);
    }

    @Override
    public void onVideoFrameAvailable(byte[] frameBuffer, int frameSize, long timestamp, int frameFlag) {

        // The frameSize argument is not passed on for video; only the buffer, timestamp and flag
        // are forwarded.
        MediaEngineApiUtil.getInStance().getOtherApi().pushVm580VidioFrame(frameBuffer, timestamp, frameFlag);
    }

    @Override
    public void onAudioFrameAvailable(byte[] frameBuffer, int frameSize) {

        MediaEngineApiUtil.getInStance().getOtherApi().pushVm580AudioFrame(frameBuffer, frameSize);
    }

    @Override
    public void onStartVideoEncoder(int format, int width, int height, int framerate, int bitrate) {
        LogUtil2.debug(TAG, "on_start_video_encoder begin..width: " + width + ", height: " + height +
                ", bitrate: " + bitrate + ", framerate: " + framerate + ", mExternalManager: " + externalManager);
        if (externalManager != null) {
            // The camera id is taken from the external manager itself rather than from the engine.
            externalManager.startVideoEncoder(externalManager.getCameraId(), format, width, height, framerate, bitrate);
        }

        LogUtil2.debug(TAG, "on_start_video_encoder end..");
    }

    @Override
    public void onStopVideoEncoder() {
        LogUtil2.debug(TAG, "on_stop_video_encoder begin..mExternalManager: " + externalManager);

        // The preview is hidden before the encoder stops, so the two are shut down together.
        hidePreview();
        if (externalManager != null) {
            externalManager.stopVideoEncoder();
        }
        LogUtil2.debug(TAG, "on_stop_video_encoder end..");
    }

    @Override
    public void onStartAudioRecord(int audioFormat, int audioDataSource, int sampleRateInHz) {
        if (externalManager != null) {
            externalManager.startAudioRecoder(audioFormat, audioDataSource, sampleRateInHz);
        }
        LogUtil2.debug(TAG, "on_start_audio_encoder..mExternalManager: " + externalManager);

    }

    @Override
    public void onStopAudioRecord() {
        if (externalManager != null) {
            externalManager.stopAudioRecoder();
        }
        LogUtil2.debug(TAG, "on_stop_audio_encoder..mExternalManager: " + externalManager);
    }

    @Override
    public void onAlarmRecordFinish(String fileName, int duration, String callNo, String curTime, String userData) {
        //ignore
    }

    @Override
    public void onRtspStatus(int status) {
        LogUtil2.info(TAG, "jni set the type:" + status);
        service.getPnasService().setRvmRtspStatus(status);
    }

    /**
     * Call states other than the two handled here leave the preview as it is.
     */
    public void updatePreviewForCallState(ZenlavioCallSession call) {
        LogUtil2.debug(TAG, "callSession: " + call);
        // 5: call established, 6: call disconnected
        if (5 == call.getCallState()) {
            showPreviewForCallSession(call);
        } else if (6 == call.getCallState()) {
            hidePreview();
        }
    }

    public final void showPreviewForCallSession(ZenlavioCallSession call) {
        // The call type decides the layout: types 2, 16 and 9 get the small preview; 6, 17, 18 and
        // outgoing 14 get the centre preview; any other type shows nothing.
        if (2 == call.getCallTypeDesc() ||
                16 == call.getCallTypeDesc() ||
                9 == call.getCallTypeDesc()) {
            showSmallPreview();
        } else if (6 == call.getCallTypeDesc() ||
                17 == call.getCallTypeDesc() ||
                18 == call.getCallTypeDesc() ||
                (14 == call.getCallTypeDesc() && !call.isIncoming())) {
            showCenterPreview();
        } else {
            LogUtil2.debug(TAG, "show nothing preview.");
        }

        LogUtil2.debug(TAG, "showPreviewByCallSession showPreview");
    }

    public void updatePreviewByFloorStatus(ZenlavioCallSession call) {
        // Null or already-ended calls are ignored, as are calls with a negative id or without
        // video.
        if (call == null || call.isAfterEnded()) {
            LogUtil2.debug(TAG, "UAStateReceiver setFloorStatusChanged callInfo is  null.");
            return;
        }

        if (call.getCallId() < 0 || !call.mediaHasVideo()) {
            return;
        }
        // Only types 4, 11 and 12 react to floor status. Status 4 shows the centre preview;
        // statuses 3 and 5 leave the preview unchanged; every other status, including 1, hides it.
        if (call.getCallTypeDesc() == 4 ||
                call.getCallTypeDesc() == 11
                || call.getCallTypeDesc() == 12) {
            if (call.getFloorStatus() == 4) {
                LogUtil2.error(TAG, "has permission");
                showCenterPreview();
            } else if (call.getFloorStatus() == 1) {
                hidePreview();
            } else if (call.getFloorStatus() != 3
                    && call.getFloorStatus() != 5) {
                hidePreview();
            }
        }

    }

    /**
     * Differs from showCenterPreview only in passing 1 instead of 0 as the second startPreView
     * argument. previewShowing becomes true even without an external manager, so later show calls
     * do nothing until hidePreview.
     */
    public final void showSmallPreview() {
        if ((DeviceModelUtil.isBodyCameraModel() || DeviceModelUtil.isNewGeneration()) && !uiVisible) {
            LogUtil2.debug(TAG, "showPreviewSmall video call ui is invisible, do not show preview.");
            return;
        }
        if (!previewShowing) {
            if (externalManager != null) {
                externalManager.startPreView(0, 1);
            }
            previewShowing = true;
        }
    }

    public final void showCenterPreview() {
        LogUtil2.debug(TAG, "showPreviewCenter...");
        if ((DeviceModelUtil.isBodyCameraModel() || DeviceModelUtil.isNewGeneration()) && !uiVisible) {
            LogUtil2.debug(TAG, "showPreviewCenter video call ui is invisible, do not show preview.");
            return;
        }
        if (!previewShowing) {
            if (externalManager != null) {
                externalManager.startPreView(0, 0);
            }
            previewShowing = true;
        }
    }

    public void hidePreview() {
        if (previewShowing) {
            LogUtil2.debug(TAG, "hide preview");
            if (externalManager != null) {
                externalManager.stopPreView();
            }
            previewShowing = false;
        }
    }

    /**
     * Becoming visible restarts the first active video call through onCallEnd followed by
     * onCallStart, so its preview is built again now that the UI can show it. Becoming hidden only
     * hides the preview.
     */
    public void setUiVisible(boolean visible) {
        uiVisible = visible;
        if (visible) {
            ZenlavioCallSession[] calls = service.getPnasService().getActiveCallSessions();
            ZenlavioCallSession videoCall = null;
            for (ZenlavioCallSession call : calls) {
                if (call.isVideoCall()) {
                    videoCall = call;
                    break;
                }
            }
            if (videoCall != null) {
                LogUtil2.debug(TAG, "notifyServiceConfigChanged videoCall: " + videoCall.toString());
                service.onCallEnd(videoCall);
                service.onCallStart(videoCall);
            }
        } else {
            hidePreview();
        }

    }
}
