/*
 * Routes call-signalling TLV messages to per-call objects kept in the shared CallContextMap, and
 * drives each call's media from its state changes. dispatchMessage posts every message onto the
 * PnasStateMachineHandlerThread handler. There, client CallRequests become outgoing PrivateCall or
 * GroupCall objects through makeCall, and server CallRequests pass the admission checks in
 * processIncomingCall. Other server signalling is matched to a call by online call id, then app
 * call id, then transaction id. State changes come back through notifyCallState, which sets up or
 * tears down media under the synchronized dealMediaSource and pushes a fresh
 * ZenlavioCallSessionImpl snapshot to the PnasService callback; floor status goes through a
 * private HandlerThread instead.
 */
package app.agent;

import app.call.param.AudioParam;
import app.call.param.AudioSessionParam;
import app.call.param.CallAttributes;
import app.call.param.CallContextMap;
import app.call.param.CallStateNotifier;
import app.call.param.GroupCall;
import app.call.param.MediaNegotiator;
import app.call.param.PnasCallParam;
import app.core.pnas.call.param.PnasCall2;
import app.call.param.PnasMediaParamProducer;
import app.call.param.PnasMediaSession;
import app.call.param.PrivateCall;
import app.call.param.VideoEndpointParam;
import app.call.param.VideoParam;
import app.callstate.record.CallRecordHelper;
import app.contact.ContactLookup;
import app.kms.KmsHelper;
import app.media.PnasMediaManager;
import app.media.PnasService;
import app.message.router.internal.NetworkDisconnectMessage;
import app.message.router.internal.NetworkReconnectMessage;
import app.net.TransportInstance;
import app.provider.qmkey.QMKeyHelper;
import app.settings.DeviceModelUtil;
import app.settings.EmergencyCallUtil;
import app.settings.PreferencesData;
import app.settings.SettingData;
import app.settings.UserData;
import app.terminal.TerminalAdapterAgent;
import app.util2.CallLogHelper;
import app.util2.CallLogMessageHelper;
import app.util2.DeviceCompat;
import app.util2.FallWaterAlarmUtil;
import app.util2.LogUtil2;
import app.util2.StringUtil2;
import app.util2.ToastUtils2;
import app.util2.ToneUtil;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;

import com.hytalkpro.my.R;
import com.dradarex.media.api.entity.LordCalled;
import com.dradarex.media.modules.ext.ExternalManager;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.api.ZenlavioCallSessionImpl;
import com.syvivel.api.ZenlavioGroupContact;
import com.syvivel.api.ZenlavioManager;
import com.syvivel.pnas.agent.PnasErrorCode;
import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.Alerting;
import com.syvivel.pnas.message.tlv.msg.CallAccept;
import com.syvivel.pnas.message.tlv.msg.CallComplete;
import com.syvivel.pnas.message.tlv.msg.CallConnect;
import com.syvivel.pnas.message.tlv.msg.CallConnectAck;
import com.syvivel.pnas.message.tlv.msg.CallReject;
import com.syvivel.pnas.message.tlv.msg.CallReleaseRequest;
import com.syvivel.pnas.message.tlv.msg.CallReleaseResponse;
import com.syvivel.pnas.message.tlv.msg.CallRequest;
import com.syvivel.pnas.message.tlv.msg.CallSignallingBase;
import com.syvivel.pnas.message.tlv.msg.FloorGrant;
import com.syvivel.pnas.message.tlv.msg.FloorInform;
import com.syvivel.pnas.message.tlv.msg.FloorReject;
import com.syvivel.pnas.message.tlv.msg.FloorRelease;
import com.syvivel.pnas.message.tlv.msg.FloorReleaseAck;
import com.syvivel.pnas.message.tlv.msg.FloorRequest;
import com.syvivel.pnas.message.tlv.msg.FloorWait;
import com.syvivel.pnas.message.tlv.msg.HeartbeatRequest;
import com.syvivel.pnas.message.tlv.msg.HeartbeatResponse;
import com.syvivel.pnas.message.tlv.msg.UeCapabilityNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.UeCapabilityNotifyResponse;
import com.syvivel.pnas.message.tlv.msg.help.EKeyVersionHelp;
import com.syvivel.pnas.message.tlv.msg.help.SignallingFactory;
import com.syvivel.pnas.statemachine.PnasStateMachineHandlerThread;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;
import com.syvivel.ui.maincall.DialerRule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.pjsip.pjsua.pjsua;

import static com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil.byteToInt;
import static com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil.intToByte;

/**
 * Implements CallStateNotifier; the PrivateCall, GroupCall and PnasMediaSession objects built in
 * this class are all given this agent as their owner.
 */
public class PnasCallAgent extends BaseAgent implements CallStateNotifier {

    private static final String TAG = "PnasCallAgent";

    /**
     * Static, so every agent instance reads and writes the same call registry; destroy() on any
     * instance terminates and clears the calls of all of them.
     */
    private static final CallContextMap callManager = CallContextMap.getInstance();
    /**
     * The same object BaseAgent keeps as callBack, cast once in the constructor; a callback that
     * is not a PnasService fails there with ClassCastException.
     */
    private final PnasService agentCallBack;
    private final RegisterAgent registerAgent;
    private CallRecordHelper callRecorder;
    /**
     * Starts at 1 and changes only through setCallStatus; nothing in this class branches on it.
     */
    private int callStatus = 1;
    /**
     * Created lazily by getCallHandler and quit and nulled by destroy, after which the next
     * getCallHandler starts a new thread.
     */
    private HandlerThread handlerThread;
    private Handler handler;
    private PowerManager.WakeLock wakeLock;
    /**
     * Acquires minus releases done through acquireWakeLock/releaseWakeLock, kept only for the log
     * lines.
     */
    private int cpuLockCount;
    /**
     * Counts how often obtainSessionArray had to allocate a new array; it only appears in the
     * debug log.
     */
    private static int createCount = 0;
    // Cached ZenlavioCallSessionImpl array, copied for each caller, see obtainSessionArray
    private static ZenlavioCallSessionImpl[] sessionCache = null;

    /**
     * The order matters: agentCallBack must be assigned before createWakeLock, which reads the
     * service from it to reach PowerManager.
     */
    public PnasCallAgent(Context context, AgentCallBack callBack, RegisterAgent registerAgent) {
        super(callBack, context, false);
        this.cpuLockCount = 0;
        this.registerAgent = registerAgent;
        this.agentCallBack = (PnasService) callBack;
        callRecorder = new CallRecordHelper(context);

        createWakeLock();
    }

    public PnasService getAgentCallBack() {
        return agentCallBack;
    }

    /**
     * Not synchronized; the first caller starts the thread, and every later caller reuses its
     * handler until destroy() drops the thread.
     */
    private Handler getCallHandler() {
        if (handlerThread == null) {
            handlerThread = new HandlerThread("PnasCallAgent");
            handlerThread.start();
            handler = new PnasCallHandler(handlerThread.getLooper());
        }
        return handler;
    }

    /**
     * Brings a connected call's media up: stops ringing, fills in any negotiated params still
     * missing, opens or closes the audio device, attaches per-call media info and creates the
     * media channel. Returns 0 on success, 4107 when the audio device will not open, and 1 when
     * negotiation or channel creation fails.
     */
    private int dealCallConnectState(PnasCall2 call) {
        LogUtil2.debug(TAG, "enter deal call connect state, call id: " + call.getUiCallId());

        int ret = 1;
        AudioSessionParam audioParam = call.getNegoAudioParam();
        VideoEndpointParam videoParam = call.getNegoVideoParam();

        // Group calls never touch ringing here. An outgoing private call stops its ringback; an
        // incoming non-emergency one stops the shared ringer only if no other incoming call is
        // still waiting for confirmation, so a second ringing call keeps ringing.
        if (!call.isGroupCall()) {
            if (call.isMoCall()) {
                call.getMediaSession().stopRingback();
            } else if (!PnasCall2.isEmergencyType(call.getCallType())) {
                if (!this.hasUnconfirmedIncoming()) {
                    this.agentCallBack.getMediaStack().mediaManager.stopRinging();
                }

            }
        }

        // Incoming calls usually negotiated already in processIncoming*, so this runs only when no
        // negotiated audio exists yet and both local and remote params are known.
        if (audioParam == null && call.getLocalAudioParam() != null
            && call.getRemoteAudioParam() != null) {

            audioParam = MediaNegotiator.negotiateAudio(call.getLocalAudioParam(),
                    call.getRemoteAudioParam());
            if (audioParam == null) {
                LogUtil2.error(TAG, "negotiate audio param err ");
                return ret;
            }
            call.setNegoAudioParam(audioParam);
        }

        // Same rule for video; negotiateVideo takes the whole call rather than the two params.
        if (videoParam == null && call.getLocalVideoParam() != null
            && call.getRemoteVideoParam() != null) {
            videoParam = MediaNegotiator.negotiateVideo(call);

            if (videoParam == null) {
                LogUtil2.error(TAG, "negotiate video param err ");
                return ret;
            }
            call.setNegoVideoParam(videoParam);
        }
        // Both directions are derived from the call priority, so they are set again even when
        // negotiation happened earlier.
        if (audioParam != null) {
            audioParam.setAudioDir(call.getCallPriority());
            call.setNegoAudioParam(audioParam);
        }
        if (videoParam != null) {
            videoParam.setVideoDir(call.getCallPriority());
            call.setNegoVideoParam(videoParam);
        }

        // set media type
        call.setMediaType(PnasCall2.getMediaTypeByNeg(call));

        // The audio device is opened once per call, guarded by isSessionOpen. When negotiation
        // left no audio but the device is open, it is closed only if no active call carries video;
        // hasVideoCall also counts this call when it is not audio-only.
        if (call.getMediaSession() != null) {
            if (audioParam != null && !call.isSessionOpen()) {
                boolean res = call.getMediaSession().openAudioDevice(call.getCallType(),
                        call.getUiCallId(),
                        agentCallBack.mediaStack.mediaManager.isHeadsetConnected() ? 1 : 0,
                        agentCallBack.mediaStack.mediaManager.isAudioRouteActive());
                call.setSessionOpen(res);
                if (!res) {
                    return 4107;
                }
            } else {
                if (audioParam == null && call.isSessionOpen()) {
                    if (!hasVideoCall()) {
                        call.getMediaSession().closeAudioDevice(call.getUiCallId());
                        call.setSessionOpen(false);
                        agentCallBack.getMediaStack().resetMedia();
                    }
                }
            }
        }

        // Per-call media info: the caller/callee role follows isMoCall, and each E2EE flag is set
        // to 1 only when the call attributes ask for it, otherwise left at the PnasCallParam
        // default.
        PnasCallParam othersMediaInfo = new PnasCallParam();
        othersMediaInfo.setCameraType(call.getCameraType());
        if (!call.isMoCall()) {
            othersMediaInfo.setLordCalled(LordCalled.CALLEE);
        } else {
            othersMediaInfo.setLordCalled(LordCalled.CALLER);
        }
        if (call.getCallAttribute() != null) {
            boolean isAudioE2ee = call.getCallAttribute().isAudioE2ee();
            boolean isVideoE2ee = call.getCallAttribute().isVideoE2ee();

            LogUtil2.debug(TAG, "audio e2ee is " + isAudioE2ee + ", video e2ee is " + isVideoE2ee);
            if (isAudioE2ee) {
                othersMediaInfo.setAudioE2eeEnable(1);
            }

            if (isVideoE2ee) {
                othersMediaInfo.setVideoE2eeEnable(1);
            }
        } else {
            LogUtil2.debug(TAG, "call attribute is null, so can not get the e2ee");
        }
        // 0 means no call indication was received, so the field keeps its default.
        if (call.getPdtCall() != 0) {
            othersMediaInfo.setPdtCall(call.getPdtCall());
        }
        call.setOthersMediaInfo(othersMediaInfo);
        call.setUserName(UserData.getUdn());
        // create Pnas media channel
        if (call.getMediaSession() != null) {
            // NAT packets go out with the negotiated params before the channel is built; either
            // param may be null for a call carrying one kind of media.
            call.getMediaSession().sendNatPackets(call.getUiCallId(), UserData.getUdn(),
                    call.getNegoAudioParam(), call.getNegoVideoParam());
            boolean result = call.getMediaSession().createMediaChannel(call);
            if (!result) {
                LogUtil2.error(TAG, "createChannel err");
                return ret;
            }
        }
        ret = 0;
        return ret;
    }

    /**
     * Tears down one call's media, once: isCleared makes repeat calls return 0 at once. Every step
     * runs even when an earlier one fails, the results are ANDed, and the call is marked cleared
     * either way. A null call or session also returns 0; any failed step gives 1.
     */
    private int cleanMediaChannel(PnasCall2 call) {
        boolean result = true;

        if (call != null && call.getMediaSession() != null) {
            if (call.isCleared()) {
                LogUtil2.debug(TAG, "call id:" + call.getUiCallId() + " is already clear");
                return 0;
            }
            LogUtil2.debug(TAG, "begin to clean media channel: " + call.getUiCallId());

            boolean res = call.getMediaSession().destroyMediaChannel(call.getUiCallId(),
                    call.getNegoAudioParam(), call.getNegoVideoParam());
            LogUtil2.debug(TAG, "destroyPnasMediaChannel: " + res);
            result = res;
            res = call.getMediaSession().destroyMediaTransport(call.getUiCallId(),
                    call.getLocalAudioParam(), call.getLocalVideoParam());
            LogUtil2.debug(TAG, "destroyPnasMediaTransport: " + res);
            result = result && res;

            // The audio device stays open while any active call carries video, because that call
            // still needs it.
            if (call.isSessionOpen() && !hasVideoCall()) {
                res = call.getMediaSession().closeAudioDevice(call.getUiCallId());
                LogUtil2.debug(TAG, "closePnasAudioDevice: " + res);
                call.setSessionOpen(false);
                agentCallBack.getMediaStack().resetMedia();
                result = result && res;
            }

            res = call.getMediaSession().destroyCallSystem(call.getUiCallId());
            LogUtil2.debug(TAG, "destroyPnasCallSystem: " + res);
            result = result && res;
            call.setCleared(true);
            LogUtil2.debug(TAG, "clean result: " + result);
        }
        return result ? 0 : 1;
    }

    /**
     * Starts ringback for an outgoing call only; incoming calls or calls without a media session
     * return 0 untouched. Returns 4107 when the audio device is needed but will not open.
     */
    private int dealPrivateCallRingBack(PnasCall2 call) {
        int ret = 0;

        if (!call.isMoCall() || call.getMediaSession() == null) {
            return ret;
        }
        LogUtil2.debug(TAG, "deal private call ring back, call type: " + call.getCallType());

        // With a video call active the device is left as it is and ringback plays on it.
        if (!hasVideoCall()) {
            boolean res = call.getMediaSession().openAudioDevice(call.getCallType(),
                    call.getUiCallId(),
                    agentCallBack.mediaStack.mediaManager.isHeadsetConnected() ? 1 : 0,
                    agentCallBack.mediaStack.mediaManager.isAudioRouteActive());
            call.setSessionOpen(res);
            if (!res) {
                ret = 4107;
                return ret;
            }
        }
        LogUtil2.debug(TAG, "begin ring");
        boolean isPrivateType = PnasCall2.isPrivateType(call.getCallType());
        // Ringback variant is 1 for private call types and 0 for the rest.
        call.getMediaSession().startRingback(isPrivateType ? 1 : 0);

        return ret;
    }

    /**
     * @param dealType 3: private call ring back, 1: call connected, 2: destroy the media
     */
    private synchronized int dealMediaSource(int dealType, PnasCall2 call) {
        int callId = call.getUiCallId();
        int ret = 1;
        LogUtil2.debug(TAG, "begin deal Media Source, dealType: " + dealType + "; call id: " + callId);
        if (3 == dealType) {
            ret = dealPrivateCallRingBack(call);
        } else if (1 == dealType) {
            ret = dealCallConnectState(call);
        } else if (2 == dealType) {
            ret = cleanMediaChannel(call);
        }

        LogUtil2.debug(TAG, "end deal Media Source, dealType is " + dealType + "; call id is " + callId);
        return ret;
    }

    /**
     * Applies a private call's new state to its media, then reports the state to the app. Only
     * three values trigger media work; every other state is just reported through
     * notifyCallStatusChanged.
     */
    private void updatePrivateCallState(PnasCall2 call) {
        if (call == null) {
            LogUtil2.error(TAG, "updatePrivateCallState pnasCall is null");
            return;
        }

        LogUtil2.debug(TAG, "updatePrivateCallState, callState: " + call.getCallState());

        switch (call.getCallState()) {
            case 2:
                // Ringback result is ignored; a failed device open leaves the call running without
                // a tone.
                dealMediaSource(3, call);
                break;
            case 4:
                // Media for a connected call is built before the app is told, and a failure makes
                // the call release itself with cause 242.
                int ret = dealMediaSource(1, call);
                if (ret != 0) {
                    LogUtil2.error(TAG, "dealCallConnectState deal failed ");
                    call.sendReleaseRequest(242);
                }
                break;
            case 8:
                if (call.getMediaSession() != null) {
                    call.getMediaSession().stopRingback();
                }
                if (agentCallBack != null) {
                    // Bluetooth audio is switched off when a Bluetooth headset is connected but
                    // the media stack does not report a Bluetooth connection.
                    if (!agentCallBack.getMediaStack().getBluetoothConnectState() && agentCallBack.getMediaStack().mediaManager.isBluetoothHeadsetConnected()) {
                        LogUtil2.debug(TAG, "mediaManager.setBluetoothOn(false) ");
                        agentCallBack.getMediaStack().setBluetoothOn(false);
                    }

                }
                // On this state the app is notified first and the media torn down afterwards, and
                // the method returns so the notification is not sent twice.
                notifyCallStatusChanged(call);
                // Type 14 and emergency calls that ran on a UVC camera hand the camera id back to
                // 7.
                if ((call.getCallType() == 14 || PnasCall2.isEmergencyType(call.getCallType()))
                    && agentCallBack.getUvcManager() != null && agentCallBack.getUvcManager().isUVCInUsed()) {
                    agentCallBack.setCameraId(7);
                }

                // Resets both the external manager and the stored preference to camera 0, undoing
                // the camera id that processIncomingPrivateCall may have set from the request.
                if (DeviceModelUtil.isNewGeneration()) {
                    ExternalManager.getInstance().getBaseExtManager().setCameraId(0);
                    PreferencesData.getInstance().setInt("video_call_camera_id", 0);
                }

                dealMediaSource(2, call);
                // force stop ring tone when release call
                if (agentCallBack != null && agentCallBack.getMediaStack() != null && agentCallBack.getMediaStack().mediaManager != null) {
                    if (!PnasCall2.isEmergencyType(call.getCallType())) {
                        if (!this.hasUnconfirmedIncoming()) {
                            this.agentCallBack.getMediaStack().mediaManager.stopRinging();
                        }
                    }
                }
                return;
        }

        notifyCallStatusChanged(call);
    }

    /**
     * Group counterpart of updatePrivateCallState with different state values: one destroys the
     * pre-built local transport, one brings media up, one reports and tears down; others are only
     * reported.
     */
    private void updateGroupCallState(PnasCall2 call) {
        if (call == null) {
            LogUtil2.error(TAG, "updateGroupCallStatepnasCall == null || callSession == null");
            return;
        }

        LogUtil2.debug(TAG, " updateGroupCallState, callState: " + call.getCallState() + " preCallState:" + call.getPreviousCallState() + " is MO call:" + call.isMoCall() + ", call type" + call.getCallType());
        switch (call.getCallState()) {
            case 2:
                // Runs only when local params exist and a session is attached, since
                // destroyMediaTransport needs both.
                if ((call.getLocalAudioParam() != null || call.getLocalVideoParam() != null)
                    && call.getMediaSession() != null) {
                    call.getMediaSession().destroyMediaTransport(call.getUiCallId(),
                            call.getLocalAudioParam(), call.getLocalVideoParam());
                }
                break;
            case 4:
                // A media failure releases the group call with cause 242, as for private calls.
                int ret = dealMediaSource(1, call);
                if (ret != 0) {
                    LogUtil2.error(TAG, "group call deal media failed ");
                    call.sendReleaseRequest(242);
                }
                break;
            case 5:
                // Reported before teardown, then the method returns to avoid a second report.
                notifyCallStatusChanged(call);

                if (DeviceModelUtil.isNewGeneration()) {
                    ExternalManager.getInstance().getBaseExtManager().setCameraId(0);
                    PreferencesData.getInstance().setInt("video_call_camera_id", 0);
                }

                dealMediaSource(2, call);
                return;
        }
        notifyCallStatusChanged(call);
    }

    @Override
    public void destroy() {
        LogUtil2.error(TAG, "call agent destroy");
        callManager.terminateAllCalls();
        callManager.clear();
        if (null != handlerThread) {
            handlerThread.quit();
            handlerThread = null;
        }
    }

    // process incoming private call
    private int processIncomingPrivateCall(CallRequest req) {
        LogUtil2.error(TAG, "process incoming private call: " + req.getCallType());
        PnasCall2 call;
        String caller = req.getCallerNumber();
        // Masks the signed byte to 0..255; for example a raw byte of -95 gives 161.
        int callType = req.getCallType() & 0xff;
        PnasMediaSession pjSession = new PnasMediaSession(this);

        // For an incoming private call the remote party is the caller, so the destination address
        // is encoded from the caller number.
        String callTo = req.getCallerNumber();
        boolean isGroupCall = PnasCall2.isGroupType(callType);
        int dialerRule = agentCallBack.getDialRule();
        int sourceAddr = this.getLocalEncodingAddress(dialerRule, UserData.getUdn());
        int destAddr = this.getRemoteEncodingAddress(dialerRule, callTo, isGroupCall);
        pjSession.setSourceAddr(sourceAddr);
        pjSession.setDestAddr(destAddr);

        call = new PrivateCall(this, callType);
        // Type 14 and emergency calls pick the camera: always 7 on devices flagged K, otherwise
        // the camera type named in the request.
        if (callType == 14 || PnasCall2.isEmergencyType(callType)) {
            if (DeviceModelUtil.isDeviceFlagK()) {
                agentCallBack.setCameraId(7);
            } else {
                agentCallBack.setCameraId(byteToInt(req.getCameraType()));
            }
        }
        call.setCallAttribute(new CallAttributes(req));
        call.setCallTo(caller);
        call.setMediaSession(pjSession);
        call.setCallType(callType);

        call.setAppCallId(req.getCallId());
        call.setTransactionId(req.getTransactionIdentity());
        if (req.getCameraType() != null) {
            call.setCameraType(req.getCameraType());
            if (DeviceModelUtil.isNewGeneration()) {
                ExternalManager.getInstance().getBaseExtManager().setCameraId(req.getCameraType().byteValue());
                PreferencesData.getInstance().setInt("video_call_camera_id", req.getCameraType().byteValue());
            }
        }
        if (req.getSessionType() != null) {
            call.setSessionType(req.getSessionType());
        }
        // code_mode 5 keys encrypted calls by the quantum session id; any other mode uses the
        // offered EKey versions. The algorithm is stored in both cases.
        int encodeMode = SettingData.getInt("code_mode");
        boolean isReqSecurityCall = req.getAudioE2EE() || req.getVideoE2EE();
        if (isReqSecurityCall) {
            if (encodeMode == 5) {
                call.setSessionId(req.getQuantumSessionId());
            } else {
                call.setEKeyVersions(req.getEKeyVersionList());
            }
            call.setAlgorithm(req.getEncryptAlgorithm());
        }
        call.setCaller(req.getCallerNumber());
        call.setMediaType(PnasCall2.getMediaTypeByReq(req.getAudioDescription(),
                req.getVideoDescription()));

        if (req.getCallIndication() != null) {
            call.setPdtCall(byteToInt(req.getCallIndication()));
        }

        // Registered before negotiation, so a later reject still leaves a call object the reject
        // can travel through.
        callManager.addCall(call);

        // if has audio params in req msg
        if (req.getAudioDescription() != null) {
            call.setRemoteAudioParam(new AudioParam(req.getAudioDescription()));
            if (call.getLocalAudioParam() == null) {
                // Without a local param, one is produced for this call type before negotiating
                // against the remote offer.
                call.setLocalAudioParam(PnasMediaParamProducer.getInstance().getRemoteAudioParam(callType));
            }
            // then negotiate audio with local_audio and remote_audio
            AudioSessionParam audioParam = MediaNegotiator.negotiateAudio(call.getLocalAudioParam(),
                    call.getRemoteAudioParam());
            if (audioParam == null) {
                LogUtil2.error(TAG, "private call negotiate the audio err!");
                call.sendCallReject(88);
                return 88;
            }
            call.setNegoAudioParam(audioParam);
        }

        // if has video params in req msg
        if (req.getVideoDescription() != null) {
            call.setRemoteVideoParam(new VideoParam(req.getVideoDescription()));
            if (call.getLocalVideoParam() == null) {
                VideoParam videoParam = PnasMediaParamProducer.getInstance().getRemoteVideoParam(callType);
                call.setLocalVideoParam(videoParam);
                // The produced local video param gets direction 6 before negotiateVideo reads it.
                call.getLocalVideoParam().setVideoDir(6);
            }
            // then negotiate video
            VideoEndpointParam videoParam = MediaNegotiator.negotiateVideo(call);
            if (videoParam == null) {
                LogUtil2.error(TAG, "private call negotiate the video err!");
                call.sendCallReject(88);
                return 88;
            }
            call.setNegoVideoParam(videoParam);
        }
        // code_mode 1 skips key checks. Mode 5 needs a QMKey for the session id right now.
        // Otherwise the version taken from the offered list must load: 133 when KmsHelper knows
        // the version but could not load it, 134 when it does not have it.
        if (encodeMode != 1 && isReqSecurityCall) {
            if (encodeMode == 5) {// QMKEY登出时不允许进行加密通话
                String key = QMKeyHelper.getInstance().getQMKeySync(call.getSessionId());
                if (key == null) {
                    call.sendCallReject(134);
                    return 134;
                }
            } else {
                int version = EKeyVersionHelp.getEKeyVersion(req.getEKeyVersionList());
                boolean result = KmsHelper.getInstance().loadVersionForCall(version);
                if (!result) {
                    int code = KmsHelper.getInstance().hasVersion(version) ? 133 : 134;
                    call.sendCallReject(code);
                    return code;
                }
            }
        }
        ((PrivateCall) call).dispatchMessage(req);

        // 0 only means the request reached the PrivateCall; the call's outcome arrives later
        // through notifyCallState.
        return 0;
    }

    // process incoming group call
    private int processIncomingGroupCall(CallRequest req) {
        LogUtil2.error(TAG, "process incoming group call: " + req.getCallType());
        PnasCall2 call;
        String callTo = req.getGroupNumber();
        int callType = req.getCallType() & 0xff;
        ZenlavioGroupContact zenlavioGroupContact = ContactLookup.findGroupContact(callTo);

        if (zenlavioGroupContact == null) {
            LogUtil2.error(TAG, "group not exist: " + callTo);
            this.sendCallReject(req, 28);
            return 28;
        }

        boolean isGroupCall = EmergencyCallUtil.isGroupAccessible(zenlavioGroupContact, getAgentCallBack().getService().standbyGroupNumber);
        if (!isGroupCall) {
            LogUtil2.error(TAG, "is participate group but not standby");
            this.sendCallReject(req, 245);
            return 245;
        }

        PnasMediaSession pjSession = new PnasMediaSession(this);
        // The variable is reused: from here it holds whether the call type is a group type, which
        // decides how the destination address is encoded.
        isGroupCall = PnasCall2.isGroupType(callType);
        int dialerRule = agentCallBack.getDialRule();
        int sourceAddr = this.getLocalEncodingAddress(dialerRule, UserData.getUdn());
        int destAddr = this.getRemoteEncodingAddress(dialerRule, callTo, isGroupCall);
        pjSession.setSourceAddr(sourceAddr);
        pjSession.setDestAddr(destAddr);

        call = new GroupCall(this, callType);
        call.setCallAttribute(new CallAttributes(req));

        // Type 36 records the caller as the remote party; all other group types use the group
        // number.
        if (callType == 36) {
            call.setCallTo(req.getCallerNumber());
        } else {
            call.setCallTo(callTo);
        }
        call.setMediaSession(pjSession);
        call.setCallType(callType);

        call.setTransactionId(req.getTransactionIdentity());
        // The emergency flag is copied onto the attributes explicitly, after they were built from
        // the request.
        call.getCallAttribute().setEmergency(req.getEmergency());
        if (req.getSessionType() != null) {
            call.setSessionType(req.getSessionType());
        }
        call.setCaller(req.getCallerNumber());
        call.setAppCallId(req.getCallId());
        int encodeMode = SettingData.getInt("code_mode");

        boolean isReqSecurityCall = req.getAudioE2EE() || req.getVideoE2EE();
        if (isReqSecurityCall) {
            if (encodeMode == 5) {
                call.setSessionId(req.getQuantumSessionId());
            } else {
                call.setEKeyVersions(req.getEKeyVersionList());
            }
            call.setAlgorithm(req.getEncryptAlgorithm());
        }

        if (req.getCallIndication() != null) {
            call.setPdtCall(byteToInt(req.getCallIndication()));
        }

        call.setMediaType(PnasCall2.getMediaTypeByReq(req.getAudioDescription(),
                req.getVideoDescription()));

        // Added to the registry before negotiation, as in the private path.
        callManager.addCall(call);
        // if has audio params in req msg
        if (req.getAudioDescription() != null) {
            call.setRemoteAudioParam(new AudioParam(req.getAudioDescription()));
            if (call.getLocalAudioParam() == null) {
                call.setLocalAudioParam(PnasMediaParamProducer.getInstance().getRemoteAudioParam(callType));
            }
            // then negotiate audio with local_audio and remote_audio
            AudioSessionParam audioParam = MediaNegotiator.negotiateAudio(call.getLocalAudioParam(),
                    call.getRemoteAudioParam());
            if (audioParam == null) {
                LogUtil2.error(TAG, "group call negotiate the audio err!");
                call.sendCallReject(88);
                return 88;
            }
            call.setNegoAudioParam(audioParam);
        }
        // if has video params in req msg
        if (req.getVideoDescription() != null) {
            call.setRemoteVideoParam(new VideoParam(req.getVideoDescription()));
            if (call.getLocalVideoParam() == null) {
                call.setLocalVideoParam(PnasMediaParamProducer.getInstance().getRemoteVideoParam(callType));
                call.getLocalVideoParam().setVideoDir(6);
            }
            // then negotiate video
            VideoEndpointParam videoParam = MediaNegotiator.negotiateVideo(call);
            if (videoParam == null) {
                LogUtil2.error(TAG, "group call negotiate the video err!");
                call.sendCallReject(88);
                return 88;
            }
            call.setNegoVideoParam(videoParam);
        }
        // Same key rules as the private path: mode 1 skips them, mode 5 needs a QMKey, other modes
        // need a loadable EKey version.
        if (encodeMode != 1 && isReqSecurityCall) {
            if (encodeMode == 5) {// QMKEY登出时不允许进行加密通话
                String key = QMKeyHelper.getInstance().getQMKeySync(call.getSessionId());
                if (key == null) {
                    call.sendCallReject(134);
                    return 134;
                }
            } else {
                int version = EKeyVersionHelp.getEKeyVersion(req.getEKeyVersionList());
                boolean result = KmsHelper.getInstance().loadVersionForCall(version);
                if (!result) {
                    int code = KmsHelper.getInstance().hasVersion(version) ? 133 : 134;
                    call.sendCallReject(code);
                    return code;
                }
            }
        }
        LogUtil2.debug(TAG, "ready to send to pnasCall call req:");
        ((GroupCall) call).dispatchMessage(req);
        LogUtil2.error(TAG, "notifyCurrentListenedGroup");
        return 0;
    }

    /**
     * Creates the transport on the call's existing media session, then copies the local address,
     * port and SSRC into the negotiated params so both describe the same endpoint. Returns 242
     * when transport creation fails. Expects a negotiated param to exist wherever the matching
     * local param has an IP address.
     */
    public int createMediaTransport(PnasCall2 call) {
        int ret = 0;
        // if can't create all media transport, return failure
        if (!call.getMediaSession().createMediaTransport(call.getUiCallId(),
                call.getLocalAudioParam(), call.getLocalVideoParam())) {
            LogUtil2.error(TAG, "createPnasMediaTransport-native code failed!");
            return 242;
        }

        // copy the local transport addresses into the negotiated params
        if (call.getLocalAudioParam() != null && call.getLocalAudioParam().getIpAddress() != null) {
            call.getNegoAudioParam().setIpAddress(call.getLocalAudioParam().getIpAddress());
            call.getNegoAudioParam().setRtpPort(call.getLocalAudioParam().getRtpPort());
            call.getNegoAudioParam().setLocalIpAddress(call.getLocalAudioParam().getIpAddress());
            call.getNegoAudioParam().setLocalRtpPort(call.getLocalAudioParam().getRtpPort());
            call.getNegoAudioParam().setLocalAudioSsrc(call.getLocalAudioParam().getLocalAudioSsrc());
        }
        if (call.getLocalVideoParam() != null && call.getLocalVideoParam().getIpAddress() != null) {
            call.getNegoVideoParam().setIpAddress(call.getLocalVideoParam().getIpAddress());
            call.getNegoVideoParam().setPort(call.getLocalVideoParam().getPort());
            call.getNegoVideoParam().setLocalIpAddress(call.getLocalVideoParam().getIpAddress());
            call.getNegoVideoParam().setLocalRtpPort(call.getLocalVideoParam().getPort());
            call.getNegoVideoParam().setLocalSsrc(call.getLocalVideoParam().getLocalSsrc());
        }

        return ret;
    }

    /**
     * Handles an outgoing request from the app. The target is the group number when present, else
     * the called number. Returns 4108 when existing calls block it, 4096 when the terminal
     * refuses, 1 for an invalid number, and 0 once the new call is registered and given the
     * request. No media session is created here.
     */
    public int makeCall(CallRequest clientCallReq) {
        int retNum = 1;

        int newCallMediaType = 0;
        String callTo;
        if (TextUtils.isEmpty(clientCallReq.getGroupNumber())) {
            callTo = clientCallReq.getCalledNumber();
        } else {
            callTo = clientCallReq.getGroupNumber();
        }
        int pnasCallType = byteToInt(clientCallReq.getCallType());
        CallAttributes callAttri = new CallAttributes(clientCallReq);
        PnasCall2 call;
        LogUtil2.debug(TAG, "makeCall enter, callTo: " + callTo + "callType: " + pnasCallType);
        List<PnasCall2> callList = null;

        newCallMediaType = PnasCall2.mediaTypeOf(pnasCallType);

        callList = getCallList();
        // allowNewCall can already release lower-priority calls before the terminal and number
        // checks below run.
        boolean isAllowMakeCall = allowNewCall(newCallMediaType,
                PnasCall2.getPriority(pnasCallType, callAttri.isEmergency()), callList);
        LogUtil2.debug(TAG, "makeCall, isAllowMakeCall:"
                + isAllowMakeCall);
        if (!isAllowMakeCall) {
            LogUtil2.warn(TAG,
                    "makeCall, pnas call context list is full, not allow to make new call for no unused pnas call context!");
            return 4108;
        }

        // Check terminal's permission to make call
        int callPriority = PnasCall2.getPriority(pnasCallType, callAttri.isEmergency());

        if (!TerminalAdapterAgent.getInstance().canStartCall(pnasCallType, callPriority)) {
            LogUtil2.error(TAG, "terminal not allowed to make call!");
            return 4096;
        }

        // Free the camera for a non-emergency video call
        if (PnasCall2.hasVideoType(pnasCallType) && !PnasCall2.isEmergencyType(pnasCallType)) {
            TerminalAdapterAgent.getInstance().releaseCamera();
        }

        boolean isGroupCall = PnasCall2.isGroupType(pnasCallType);

        // Broadcast types skip number validation; for the rest any non-zero validation result is
        // reported as 1.
        if (!PnasCall2.isBroadcastType(pnasCallType)) {
            int dialRule = agentCallBack.getDialRule();
            retNum = DialerRule.isValidDialRuleNumber(callTo, dialRule, isGroupCall);
            if (retNum != 0) {
                retNum = 1;
                return retNum;
            }
        }
        if (PnasCall2.isGroupType(pnasCallType)) {
            call = new GroupCall(this, pnasCallType);
        } else {
            call = new PrivateCall(this, pnasCallType);
        }

        call.setMoCall(true);

        call.setCallAttribute(callAttri);
        call.setCallTo(callTo);
        call.setAppCallId(clientCallReq.getCallId());
        call.setTransactionId(clientCallReq.getTransactionIdentity());
        call.setCallType(pnasCallType);
        call.setCaller(UserData.getUdn());

        if (clientCallReq.getSessionType() != null) {
            call.setSessionType(clientCallReq.getSessionType());
        }
        call.setMediaType(newCallMediaType);
        // The code mode for an outgoing call comes from PnasConfigUtil, unlike incoming calls,
        // which read SettingData.
        if (clientCallReq.getAudioE2EE() || clientCallReq.getVideoE2EE()) {
            if (PnasConfigUtil.getInstance().getE2EECodeMode() == 5) {
                call.setSessionId(clientCallReq.getQuantumSessionId());
                call.setAlgorithm(clientCallReq.getEncryptAlgorithm());
            } else {
                call.setEKeyVersions(clientCallReq.getEKeyVersionList());
                call.setAlgorithm(clientCallReq.getEncryptAlgorithm());
            }
        }

        // The call is registered before it receives its request, so later signalling for it can be
        // found.
        callManager.addCall(call);

        LogUtil2.debug(TAG, "make call sessionId:" + clientCallReq.getCallId() + ", TransactionId:" + clientCallReq.getTransactionIdentity());
        call.dispatchMessage(clientCallReq);
        retNum = 0;
        return retNum;
    }

    /**
     * Builds the media side of a call: a new PnasMediaSession, local audio/video params for the
     * call type, and its transport. The params, session and encoded source/destination addresses
     * are attached only after the transport succeeds. On failure nothing is attached, the
     * disconnect cause is set, and 4112 is returned.
     */
    public int prepareMediaForCall(PnasCall2 call){
        int retNum = 1;
        int dialerRule = agentCallBack.getDialRule();
        int localEncodingAddress, remoteEncodingAddress;

        // create media transport and set the media type for the media
        PnasMediaSession pnasMediaSession = new PnasMediaSession(this);
        AudioParam audioParam = PnasMediaParamProducer.getInstance()
                .getLocalAudioParam(call.getCallType());
        VideoParam videoParam = PnasMediaParamProducer.getInstance()
                .getLocalVideoParam(call.getCallType());

        // Forces codec mask 2 for audio E2EE calls in code_mode 1 on special devices.
        if (call.getCallAttribute().isAudioE2ee()
            && SettingData.getInt("code_mode") == 1
            && DeviceCompat.isSpecialDevice()
            && audioParam != null) {
            audioParam.setCodecMask(2);
        }

        if (pnasMediaSession.createMediaTransport(call.getUiCallId(), audioParam, videoParam)) {
            if (audioParam != null) {
                call.setLocalAudioParam(audioParam);
            }
            if (videoParam != null) {
                call.setLocalVideoParam(videoParam);
            }

            call.setMediaSession(pnasMediaSession);
            // set the source address and dest address for call session
            localEncodingAddress = this.getLocalEncodingAddress(dialerRule, UserData.getUdn());
            // The destination uses the group rules when the call is a group call; an invalid
            // number encodes to 0.
            remoteEncodingAddress = this.getRemoteEncodingAddress(dialerRule, call.getCallTo(),
                    call.isGroupCall());
            LogUtil2.debug(TAG, "make call localEncodingAddress:" + localEncodingAddress
                    + ", remoteEncodingAddress:" + remoteEncodingAddress);
            call.getMediaSession().setSourceAddr(localEncodingAddress);
            call.getMediaSession().setDestAddr(remoteEncodingAddress);
            retNum = 0;
        } else {
            LogUtil2.error(TAG, "makeCall->not allow in native code");
            call.setDisconnectedCause(4112);
            retNum = 4112;
        }
        return retNum;
    }

    /**
     * 功能描述：终止已经存在的视频通话。
     */
    private void clearExistingVideoCalls() {
        // Both halves of the condition reduce to state 4, so every active call of a video type in
        // state 4 has its media torn down. The call objects themselves are not released here.
        List<PnasCall2> activeCalls = callManager.getActiveCalls();

        for (PnasCall2 call : activeCalls) {
            if (call != null && PnasCall2.hasVideoType(call.getCallType())) {
                if ((PnasCall2.isGroupType(call.getCallType()) && 4 == call.getCallState()) || (!PnasCall2.isGroupType(call.getCallType()) && 4 == call.getCallState())) {
                    LogUtil2.error(TAG, "need to clear the exist video call:" + call.getUiCallId() + ", type:" + call.getCallType());
                    dealMediaSource(2, call);
                }
            }
        }
    }

    /**
     * Forwards an app release to its call. The terminal's video or audio call state is cleared
     * when no other call of that kind remains. An unknown UI call id is only logged.
     */
    private void releaseCall(CallReleaseRequest clientCallReleaseReq) {

        PnasCall2 call = callManager.getCall(clientCallReleaseReq.getUiCallId());
        if (call != null) {

            // reset the terminal call state when no other call of the same kind remains
            if (call.isNotAudioOnly() && !hasOtherVideoCall(call.getUiCallId())) {
                TerminalAdapterAgent.getInstance().setCallState(null);
            }

            if (!call.isNotAudioOnly() && !hasOtherAudioCall(call.getUiCallId())) {
                TerminalAdapterAgent.getInstance().setCurrentCallState(null);
            }

            // The app's request carries the UI call id; the call's app call id is written in
            // before dispatch.
            clientCallReleaseReq.setCallId(call.getAppCallId());
            LogUtil2.debug(TAG, "release call req session id:" + clientCallReleaseReq.getUiCallId());
            call.dispatchMessage(clientCallReleaseReq);
        } else {
            LogUtil2.error(TAG, "pnas call not exist!");
        }
    }

    // process incoming call, dispatch callRequest to callAgent
    private int processIncomingCall(CallRequest callReq) {

        if (callReq == null) {
            LogUtil2.error(TAG, "processIncomingCall, invalid message param!");
            return 2;
        }

        // Rejects only when a register agent exists and is neither registered nor idle; with no
        // register agent this check is skipped.
        if (null != registerAgent && !registerAgent.isRegistered() && !registerAgent.isIdle()) {
            LogUtil2.error(TAG, "processIncomingCall, register:" + registerAgent.isRegistered() + ",stunStatus:" + registerAgent.isIdle());
            this.sendCallReject(callReq, 4096);
            return 4096;
        }

        if (this.getAgentCallBack().zenlavioService.isEmergencyCallAlarming) {
            LogUtil2.debug(TAG, "processIncomingCall, isAlarming reject call");
            this.sendCallReject(callReq, 39);
            return 4096;
        }

        int callType = byteToInt(callReq.getCallType());
        // With video calls turned off, two video types are downgraded and lose their video
        // description: 11 becomes 3 and 161 becomes 160. Any other video type is rejected with
        // 112.
        if (!PreferencesData.getInstance().getBooleanWithDefault("UseVideoCall", true)) {
            int desc = PnasCall2.toZenlavioCallDesc(callType);
            if (ZenlavioCallSession.isVideoCall(desc)) {
                if (callType == 11) {
                    callType = 3;
                    callReq.setCallType(intToByte(3));
                    callReq.setVideoDescription(null);
                    LogUtil2.debug(TAG, "processIncomingCall callType =" + callType + ", video Call change to audio Call");
                } else if (callType == 161) {
                    callType = 160;
                    callReq.setCallType(intToByte(160));
                    callReq.setVideoDescription(null);
                    LogUtil2.debug(TAG, "processIncomingCall callType =" + callType + ", BROADCAST video Call change to audio Call");
                } else {
                    //视频设置关闭的情况下，非支持的视频通话类型，直接拒绝了，
                    this.sendCallReject(callReq, 112);
                    return 4096;
                }
            }
        }

        // 会议通话终端不支持直接拒绝
        boolean broadcastEnable = PnasCall2.isBroadcastType(callType)  && !PnasConfigUtil.getInstance().isMeetingCallEnable();
        if (broadcastEnable) {
            this.sendCallReject(callReq, 112);
            return 112;
        }

        // secCode is the local E2EE need and remoteECode the request's. In code_mode 1 group
        // encryption rules can force them: a group flagged 1 needs remote E2EE and turns secCode
        // on, and a group flagged 2 forbids it. A remote-E2EE request of a private type is
        // rejected with 128 whatever e2ee_needed holds: at the private check when it is true, at
        // the mismatch check below when false.
        boolean secCode = UserData.getBoolean("e2ee_needed");
        boolean remoteECode = false;
        if (callReq.getAudioE2EE() || callReq.getVideoE2EE()) {
            remoteECode = true;
        }
        if (SettingData.getInt("code_mode") == 1) {
            if (PnasCall2.isGroupType(callType)) {
                ZenlavioGroupContact group = ContactLookup.findGroupContact(callReq.getGroupNumber());

                if (group != null) {
                    if (group.getGrpEncrypt() == 1) {
                        if (!remoteECode) {
                            this.sendCallReject(callReq, 131);
                            return 4096;
                        } else {
                            secCode = true;
                        }
                    } else if (group.getGrpEncrypt() == 2) {
                        if (remoteECode) {
                            this.sendCallReject(callReq, 130);
                            return 4096;
                        }
                    }
                }
            } else {
                if(remoteECode) {
                    if(secCode && PnasCall2.isPrivateType(callType)) {
                        this.sendCallReject(callReq, 128);
                        return 4096;
                    }
                }
            }

            // When both sides want E2EE, the native pjsua check must return non-zero or the call
            // is rejected with 128.
            if (remoteECode && secCode && pjsua.is_valid_eptpd() == 0) {
                this.sendCallReject(callReq, 128);
                return 4096;
            }
        }

        LogUtil2.debug(TAG, "Local e2ee is " + secCode + ", remote e2ee is" + remoteECode);
        // Checked in every code mode: a remote E2EE offer without local E2EE is refused. The
        // reverse, local on and remote off, passes.
        if (remoteECode && !secCode) {
            LogUtil2.error(TAG, "The e2ee flag incompatible!");
            this.sendCallReject(callReq, 128);
            return 4096;
        }

        // Types 1 and 10 are refused with 112 on this model unless full duplex is open.
        if ((callType == 1 || callType == 10) && DeviceModelUtil.isTvz580() && !ZenlavioCallSession.isOpenFullDuplex) {
            sendCallReject(callReq, 112);
            return 112;
        }

        List<PnasCall2> callList = getCallList();

        // Computed after the downgrade above, so a converted video call is weighed as audio only.
        int newCallMediaType = PnasCall2.getMediaTypeByReq(callReq.getAudioDescription(),
                callReq.getVideoDescription());
        // Besides deciding, allowNewCall may already hang up lower-priority calls here, even if a
        // later check rejects this request.
        boolean isAllowIncomingCall = allowNewCall(newCallMediaType,
                PnasCall2.getPriority(callType, callReq.getEmergency()), callList);
        LogUtil2.debug(TAG, "processIncomingCall, isAllowIncomingCall:"
                + isAllowIncomingCall);

        // During fall-water status only emergency requests can get through, whatever allowNewCall
        // said.
        if (!callReq.getEmergency() && FallWaterAlarmUtil.isFallWater()) {
            LogUtil2.debug(TAG, "processIncomingCall, isFallWaterStatus true, reject normal call!");
            isAllowIncomingCall = false;
        }

        if (!isAllowIncomingCall) {
            sendCallReject(callReq, 39);
            return 4096;
        }

        // Check terminal's permission to acceptable the call.
        int callPriority = PnasCall2.getPriority(callType, callReq.getEmergency());
        if (!TerminalAdapterAgent.getInstance().canPlaceCall(PnasCall2.toZenlavioCallDesc(callType), callPriority)) {
            LogUtil2.error(TAG, "terminal not allowed to accept call!");
            this.sendCallReject(callReq, 39);
            return 4096;
        }

        // Free the camera for a non-emergency video call
        if (PnasCall2.hasVideoType(callType) && !PnasCall2.isEmergencyType(callType)) {
            TerminalAdapterAgent.getInstance().releaseCamera();
        }
        // Any video type, emergency included, first tears down media of active video calls in
        // state 4.
        if (PnasCall2.hasVideoType(callType)) {
            clearExistingVideoCalls();
        }
        int retNum = 0;
        if (PnasCall2.isGroupType(callType)) {
            LogUtil2.debug(TAG, "process incoming group call type: " + callType);
            retNum = processIncomingGroupCall(callReq);
        } else {
            LogUtil2.debug(TAG, "process incoming private call type: " + callType);
            retNum = processIncomingPrivateCall(callReq);
        }
        return retNum;
    }

    // Gives each caller its own copy of the cached array of the requested size.
    private static synchronized ZenlavioCallSessionImpl[] obtainSessionArray(int size) {
        // The static array is made anew only when the requested size differs from the cached
        // length, and createCount only counts those allocations for the log. Callers fill what
        // they get, and another thread may still read an earlier one, so each gets a copy.
        if (sessionCache == null || sessionCache.length != size) {
            LogUtil2.debug(TAG, "new ZenlavioCallSessionImpl [" + size + "]," + (createCount++));
            sessionCache = new ZenlavioCallSessionImpl[size];
        }
        return sessionCache.clone();
    }

    /**
     * Builds a new snapshot from the call each time, so callers see state as of this call; returns
     * null for an unknown UI call id.
     */
    public ZenlavioCallSessionImpl getCallSessionById(int localSessionId) {
        PnasCall2 call = callManager.getCall(localSessionId);
        if (call != null) {
            return call.buildCallSession();
        }
        return null;
    }

    /**
     * Releases with cause 38; an unknown id is ignored.
     */
    public void hangUpCallById(int localSessionId) {
        PnasCall2 call = callManager.getCall(localSessionId);
        if (call != null) {
            call.releaseCall(38);
        }
    }

    // find call in call context by call session id
    private PnasCall2 findCallById(int callId) {
        return callManager.getCall(callId);
    }

    // all calls of the call context
    private List<PnasCall2> getCallList() {
        return callManager.getActiveCalls();
    }

    // find call in call context by app session id
    private PnasCall2 findCallBySessionId(final int appsessionId) {
        List<PnasCall2> callList = (List<PnasCall2>) callManager.getAllCalls();
        int callListSize = callList.size();
        PnasCall2 existCall = null;

        if (callListSize != 0) {
            for (int i = 0; i < callListSize; i++) {
                if (callList.get(i) != null && callList.get(i).getAppCallId() == appsessionId) {
                    existCall = callList.get(i);
                    break;
                }
            }
        }
        return existCall;
    }

    /**
     * An empty id, either given or stored on a call, never matches, so calls without an online id
     * can only be found by the other lookups.
     */
    private PnasCall2 findCallByOnlineId(String onlineCallId) {
        List<PnasCall2> callList = (List<PnasCall2>) callManager.getAllCalls();
        int callListSize = callList.size();
        PnasCall2 existCall = null;

        if (callListSize != 0) {
            for (int i = 0; i < callListSize; i++) {
                if (callList.get(i) != null && !TextUtils.isEmpty(onlineCallId) && !TextUtils.isEmpty(callList.get(i).getOnlineCallId2()) && callList.get(i).getOnlineCallId2().equals(onlineCallId)) {
                    existCall = callList.get(i);
                    break;
                }
            }
        }
        return existCall;
    }

    /**
     * Last resort for server messages; the first call with that transaction id wins.
     */
    private PnasCall2 findCallByTransactionId(final int transactionId) {
        List<PnasCall2> callList = (List<PnasCall2>) callManager.getAllCalls();
        int callListSize = callList.size();
        PnasCall2 existCall = null;

        if (callListSize != 0) {
            for (int i = 0; i < callListSize; i++) {
                if (callList.get(i) != null && callList.get(i).getTransactionId() == transactionId) {
                    existCall = callList.get(i);
                    break;
                }
            }
        }
        return existCall;
    }

    /**
     * Same lookup as getCallSessionById, typed as the interface.
     */
    public ZenlavioCallSession getCallSessionForId(int app_sessionId) {
        return getCallSessionById(app_sessionId);
    }

    /**
     * Keeps only calls whose snapshot reports isActive; with no active calls the result is a new
     * empty array.
     */
    public ZenlavioCallSession[] getActiveCallSessions() {
        List<ZenlavioCallSessionImpl> activeCallInfos = new ArrayList<>();
        List<PnasCall2> callList = (List<PnasCall2>) callManager.getActiveCalls();
        int callListSize = callList.size();
        ZenlavioCallSessionImpl[] activeCallSessions;

        if (callListSize != 0) {
            for (PnasCall2 call : callList) {
                ZenlavioCallSessionImpl callSession = call.buildCallSession();
                if (callSession.isActive()) {
                    activeCallInfos.add(callSession);
                }
            }
            // toArray fills the passed array when it is large enough, and here its length always
            // equals the list size, so the clone from obtainSessionArray is the array returned.
            activeCallSessions = activeCallInfos
                    .toArray(obtainSessionArray(activeCallInfos.size()));
            return activeCallSessions;
        }
        return new ZenlavioCallSessionImpl[0];
    }

    /**
     * True when any active call is not audio-only; the call being handled counts too.
     */
    private boolean hasVideoCall() {
        List<PnasCall2> callList = getCallList();
        int callListSize = callList.size();

        if (callListSize != 0) {
            for (PnasCall2 call : callList) {
                if (call.isNotAudioOnly()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Like hasVideoCall but ignores the given UI call id, so a call can ask whether it is the last
     * video call.
     */
    private boolean hasOtherVideoCall(int callId) {
        List<PnasCall2> callList = getCallList();
        int callListSize = callList.size();

        if (callListSize != 0) {
            for (PnasCall2 call : callList) {
                if (call.isNotAudioOnly() && call.getUiCallId() != callId) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Audio-only counterpart of hasOtherVideoCall.
     */
    private boolean hasOtherAudioCall(int callId) {
        List<PnasCall2> callList = getCallList();
        int callListSize = callList.size();

        if (callListSize != 0) {
            for (PnasCall2 call : callList) {
                if (!call.isNotAudioOnly() && call.getUiCallId() != callId) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Excludes the calls whose type isEmergencyType reports; all others are included without an
     * isActive filter.
     */
    public ZenlavioCallSession[] getNonBroadcastCallSessions() {
        List<ZenlavioCallSessionImpl> nonBroadcastCallInfos = new ArrayList<>();
        List<PnasCall2> callList = (List<PnasCall2>) callManager.getActiveCalls();
        int callListSize = callList.size();
        ZenlavioCallSessionImpl[] activeCallSessions;

        if (callListSize != 0) {
            for (PnasCall2 call : callList) {
                if (!PnasCall2.isEmergencyType(call.getCallType())) {
                    nonBroadcastCallInfos.add(call.buildCallSession());
                }
            }
            activeCallSessions = nonBroadcastCallInfos
                    .toArray(obtainSessionArray(nonBroadcastCallInfos.size()));
            return activeCallSessions;
        }
        return new ZenlavioCallSessionImpl[0];
    }

    public ZenlavioCallSession[] getVideoCallSessions() {
        List<ZenlavioCallSessionImpl> videoCallInfos = new ArrayList<>();
        List<PnasCall2> callList = (List<PnasCall2>) callManager.getActiveCalls();
        int callListSize = callList.size();
        ZenlavioCallSessionImpl[] activeCallSessions;

        if (callListSize != 0) {
            for (PnasCall2 call : callList) {
                if (call.isNotAudioOnly()) {
                    videoCallInfos.add(call.buildCallSession());
                }
            }
            activeCallSessions = videoCallInfos.toArray(obtainSessionArray(videoCallInfos.size()));
            return activeCallSessions;
        }
        return new ZenlavioCallSessionImpl[0];
    }

    public ZenlavioCallSession[] getAudioCallSessions() {
        List<ZenlavioCallSessionImpl> audioCallInfos = new ArrayList<>();
        List<PnasCall2> callList = (List<PnasCall2>) callManager.getActiveCalls();
        int callListSize = callList.size();
        ZenlavioCallSessionImpl[] activeCallSessions;

        if (callListSize != 0) {
            for (PnasCall2 call : callList) {
                if (!call.isNotAudioOnly()) {
                    audioCallInfos.add(call.buildCallSession());
                }
            }
            activeCallSessions = audioCallInfos.toArray(obtainSessionArray(audioCallInfos.size()));
            return activeCallSessions;
        }
        return new ZenlavioCallSessionImpl[0];
    }

    /**
     * Returns the first active call of a broadcast type, or null.
     */
    public ZenlavioCallSession getMeetingCallSession() {
        List<PnasCall2> callList = (List<PnasCall2>) callManager.getActiveCalls();
        int callListSize = callList.size();
        if (callListSize != 0) {
            for (PnasCall2 call : callList) {
                if (PnasCall2.isBroadcastType(call.getCallType())) {
                    return call.buildCallSession();
                }
            }
        }
        return null;
    }

    public boolean isVideoCallById(int callId) {
        PnasCall2 call = findCallById(callId);
        if (call != null) {
            return call.isNotAudioOnly();
        }
        return false;
    }

    public void setCallStatus(int callStatus) {
        this.callStatus = callStatus;
    }

    public int getCallStatus() {
        return this.callStatus;
    }

    /**
     * Notifies the call state of the given call to the app.
     */
    public synchronized void notifyCallState(final int uiCallId) {

        LogUtil2.debug(TAG, "notifyCallState, call id: " + uiCallId);
        PnasCall2 call = findCallById(uiCallId);
        if (call != null) {
            if (call.isGroupCall()) {
                updateGroupCallState(call);
            } else {
                updatePrivateCallState(call);
            }
            if (!call.isCallActive()) {
                call.destroy();
            }

        } else {
            LogUtil2.error(TAG, "notifyCallState, callId:%d call is not exist!");
        }

        LogUtil2.debug(TAG, "notifyCallState end, call id: " + uiCallId);
    }

    /**
     * Handles a floor change: plays a reject tone when isInfo is 3 or 4, reports floor status for
     * special call types, and updates recording. Steal mode records every call; otherwise only
     * type 3 calls are recorded, and only when group_record_needed is on.
     */
    public void notifyFloorState(final int uiCallId) {
        PnasCall2 call = findCallById(uiCallId);
        if (null != call) {
            LogUtil2.debug(TAG, "notifyFloorState, callTo: " + uiCallId + ", callType:" + call.getCallType());
            processFloorReject(call);

            if (call.isSpecialCallType()) {
                notifyFloorStatusChanged(call);
            }

            if (PnasConfigUtil.getInstance().isStealMode()) {
                ZenlavioCallSession callSessionImpl = call.buildCallSession();
                callRecorder.updateRecordStatus(callSessionImpl);
            } else if (call.getCallType() == 3) {
                boolean autoRecordNeeded = UserData.getBooleanOrDefault("group_record_needed", false);
                if (autoRecordNeeded) {
                    ZenlavioCallSession callSessionImpl = call.buildCallSession();
                    callRecorder.updateRecordStatus(callSessionImpl);
                }
            }
        }
    }

    private void processFloorReject(PnasCall2 call) {
        LogUtil2.debug(TAG, "isInfo: " + call.getIsInfo());
        if (call.getIsInfo() == 3 || call.getIsInfo() == 4) {
            LogUtil2.debug(TAG, "processFloorRejectOrRevoke: " + call.getIsInfo());
            ToneUtil.play(R.raw.floor_reject);
        }
    }

    /**
     * Releases every active call with cause 0.
     */
    public void clearAllCallStatus() {
        List<PnasCall2> allCallList = callManager.getActiveCalls();
        for (PnasCall2 call : allCallList) {
            call.releaseCall(0);
        }
    }

    /**
     * Same, but calls whose type isEmergencyType reports are kept.
     */
    public void clearNonBroadcastStatus() {
        List<PnasCall2> allCallList = callManager.getActiveCalls();
        for (PnasCall2 call : allCallList) {
            if (PnasCall2.isEmergencyType(call.getCallType())) {
                continue;
            }
            call.releaseCall(0);
        }
    }

    /**
     * Posts all processing onto the state machine handler thread, so messages are handled one at a
     * time in arrival order, and returns before any of it runs. Each message type/direction falls
     * into at most one of the blocks below.
     */
    public void dispatchMessage(final TLVMsg pMsg) {
        LogUtil2.debug(TAG, "msgBodyToAgent,enter, message:" + pMsg.getClass().getSimpleName() + ",isFromServer:" + pMsg.isFromServer());
        // messages need agent to deal
        PnasStateMachineHandlerThread.getInstance().getHandler().post(new Runnable() {
            public void run() {
                // The wake lock has a one-second timeout from acquireWakeLock, so it lapses on its
                // own if this body never reaches releaseWakeLock.
                acquireWakeLock();
                int callId;
                int transactionId;
                PnasCall2 call;
                if (pMsg instanceof CallRequest && !pMsg.isFromServer()) {
                    CallRequest clientCallReq = (CallRequest) (pMsg);

                    int retNum = makeCall(clientCallReq);

                    // A refused outgoing call is reported to the user as a toast whose text comes
                    // from mapping the result code through PnasErrorCode.
                    if (retNum != 0) {
                        ToastUtils2.showShortResToast(agentCallBack.getService(),
                                PnasErrorCode.transferErrorCode(retNum));
                    }
                }

                if (pMsg instanceof CallRequest && pMsg.isFromServer()) {
                    CallRequest serverCallReq = (CallRequest) (pMsg);
                    processIncomingCall(serverCallReq);
                }

                // if client releases call req, return call release info to app
                if (pMsg instanceof CallReleaseRequest && !pMsg.isFromServer()) {
                    CallReleaseRequest clientCallReleaseReq = (CallReleaseRequest) (pMsg);
                    releaseCall(clientCallReleaseReq);
                }

                // messages from client to call context and shall be processed by call
                // currently, CallConnect, CallReject, FloorRequest and FloorRelease are all from
                // client
                if (pMsg instanceof CallConnect && !pMsg.isFromServer() || pMsg instanceof CallReject
                        && !pMsg.isFromServer() || pMsg instanceof FloorRequest
                        && !pMsg.isFromServer() || pMsg instanceof FloorRelease
                        && !pMsg.isFromServer()) {
                    // Client messages always name the UI call id, so a direct registry lookup is
                    // enough.
                    callId = ((CallSignallingBase) pMsg).getUiCallId();
                    call = findCallById(callId);
                    LogUtil2.debug(TAG,
                            "msgBodyToAgent,pnas call of local call id:"
                                    + callId + " received client message");
                    if (call != null) {
                        call.dispatchMessage(pMsg);
                    } else {
                        LogUtil2.error(TAG,
                                "msgBodyToAgent,pnas call:" + callId + " call not exist!");
                    }
                }
                // messages from server to call context and shall be processed by call
                if (pMsg instanceof Alerting && pMsg.isFromServer() || pMsg instanceof CallAccept
                        && pMsg.isFromServer() || pMsg instanceof CallConnect && pMsg.isFromServer()
                        || pMsg instanceof CallConnectAck && pMsg.isFromServer()
                        || pMsg instanceof CallReject && pMsg.isFromServer()
                        || pMsg instanceof CallReleaseRequest && pMsg.isFromServer()
                        || pMsg instanceof CallReleaseResponse && pMsg.isFromServer()
                        || pMsg instanceof CallComplete && pMsg.isFromServer()
                        || pMsg instanceof FloorGrant && pMsg.isFromServer()
                        || pMsg instanceof FloorInform && pMsg.isFromServer()
                        || pMsg instanceof FloorReject && pMsg.isFromServer()
                        || pMsg instanceof FloorRelease && pMsg.isFromServer()
                        || pMsg instanceof FloorReleaseAck && pMsg.isFromServer()
                        || pMsg instanceof FloorWait && pMsg.isFromServer() ) {
                    // Server messages are matched first by online call id, then by the app call id
                    // in getCallId, then by transaction id, since early messages of a call may
                    // lack the online id.
                    callId = ((CallSignallingBase) pMsg).getCallId();
                    call = findCallByOnlineId(((CallSignallingBase) pMsg).getOnlineCallId());
                    LogUtil2.debug(TAG,
                            "msgBodyToAgent, pnas call of network call id:"
                                    + callId + " received server message");
                    if (call != null) {
                        LogUtil2.debug(TAG,
                                "msgBodyToAgent,pnas  call of local call id:"
                                        + call.getUiCallId() + " received server message");
                        // Release and reject from the server clear the terminal's video or audio
                        // call state when this is the last call of that kind.
                        if (pMsg instanceof CallReleaseRequest || pMsg instanceof CallReject) {
                            if (call.isNotAudioOnly() && !hasOtherVideoCall(call.getUiCallId())) {
                                TerminalAdapterAgent.getInstance().setCallState(null);
                            }
                            if (!call.isNotAudioOnly() && !hasOtherAudioCall(call.getUiCallId())) {
                                TerminalAdapterAgent.getInstance().setCurrentCallState(null);
                            }
                        }

                        // Non-emergency releases play the end tone, twice on one device model.
                        if (pMsg instanceof CallReleaseRequest && !PnasCall2.isEmergencyType(call.getCallType())) {
                            ToneUtil.play(R.raw.call_end);
                            if (DeviceModelUtil.isPnc370()) {
                                ToneUtil.play(R.raw.call_end);
                            }
                        }
                        call.dispatchMessage(pMsg);
                    } else {
                        LogUtil2.debug(TAG,
                                "msgBodyToAgent, can not find pnas call context by onlineCallId, try callId:" + callId);
                        call = findCallBySessionId(callId);
                        if (call == null) {
                            LogUtil2.debug(TAG,
                                    "msgBodyToAgent, can not find pnas call context by network call id, try transaction id:" + pMsg.getTransactionIdentity());
                            transactionId = pMsg.getTransactionIdentity();
                            call = findCallByTransactionId(transactionId);
                        }
                        if (call != null) {
                            LogUtil2.debug(TAG,
                                    "msgBodyToAgent, pnas call of local call id:"
                                            + call.getUiCallId() + " received server message");
                            if (pMsg instanceof CallReleaseRequest || pMsg instanceof CallReject) {
                                if (call.isNotAudioOnly() && !hasOtherVideoCall(call.getUiCallId())) {
                                    TerminalAdapterAgent.getInstance().setCallState(null);
                                }
                                if (!call.isNotAudioOnly() && !hasOtherAudioCall(call.getUiCallId())) {
                                    TerminalAdapterAgent.getInstance().setCurrentCallState(null);
                                }
                            }

                            if (pMsg instanceof CallReleaseRequest && !PnasCall2.isEmergencyType(call.getCallType())) {
                                ToneUtil.play(R.raw.call_end);
                                if (DeviceModelUtil.isPnc370()) {
                                    ToneUtil.play(R.raw.call_end);
                                }
                            }
                            call.dispatchMessage(pMsg);
                        } else {
                            LogUtil2.error(TAG,
                                    "msgBodyToAgent,pnas call of network call id:"
                                            + callId + " call not exist!");
                        }
                    }

                }
                // dispatch network disconnect/reconnect messages to all calls
                if (pMsg instanceof NetworkDisconnectMessage || pMsg instanceof NetworkReconnectMessage) {
                    LogUtil2.debug(TAG,
                            "msgBodyToAgent,dispatch SERVER_NETWORK_DISCONNECT/SERVER_NETWORK_RECONNECT to all call agent!");
                    // Goes to every active call.
                    List<PnasCall2> allCalls = getCallList();
                    if (allCalls.size() != 0) {
                        for (int i = 0; i < allCalls.size(); i++) {
                            PnasCall2 allCall = allCalls.get(i);
                            if (allCall != null) {
                                LogUtil2.debug(TAG,
                                        "msgBodyToAgent,dispatch SERVER_NETWORK_DISCONNECT/SERVER_NETWORK_RECONNECT to callId:"
                                                + allCall.getUiCallId() + " call agent!");
                                allCall.dispatchMessage(pMsg);
                            }
                        }
                    }
                }

                if (pMsg instanceof HeartbeatRequest && pMsg.isFromServer()) {
                    HeartbeatRequest serverHeartBeatReq = (HeartbeatRequest) (pMsg);
                    // 1: session heartbeat
                    if (byteToInt(serverHeartBeatReq.getHeartbeatType()) == 1) {
                        // A missing call id becomes 0 for the fallback lookup.
                        callId = serverHeartBeatReq.getCallId() == null ? 0 : serverHeartBeatReq.getCallId();
                        call = findCallByOnlineId(serverHeartBeatReq.getOnlineCallId());
                        LogUtil2.debug(TAG,
                                "msgBodyToAgent,pnas call of network call id:"
                                        + callId + " received server message");
                        if (call != null) {
                            // The heartbeat is dispatched only to a call whose isCallActive()
                            // returns true. In every other case the server gets a response with
                            // cause 247.
                            if (call.isCallActive()) {
                                LogUtil2.debug(TAG,
                                        "msgBodyToAgent,pnas call of local call id:"
                                                + call.getUiCallId() + " received server message");
                                call.dispatchMessage(pMsg);
                            } else {
                                LogUtil2.error(TAG,
                                        "msgBodyToAgent,pnas call not active.");
                                replyHeartbeat(serverHeartBeatReq, false);
                            }
                        } else {
                            LogUtil2.debug(TAG,
                                    "msgBodyToAgent, can not find pnas call context by onlineCallId, try callId:" + callId);
                            call = findCallBySessionId(callId);
                            if (call != null && call.isCallActive()) {
                                LogUtil2.debug(TAG,
                                        "msgBodyToAgent, pnas call of local call id:" + call.getUiCallId() + " received server message");
                                call.dispatchMessage(pMsg);
                            } else {
                                LogUtil2.error(TAG,
                                        "msgBodyToAgent, pnas call of network call id:"
                                                + callId + " call not exist!");
                                replyHeartbeat(serverHeartBeatReq, false);
                            }
                        }
                    } else {
                        LogUtil2.error(TAG, "msgBodyToAgent:heartbeat type is not session heartbeat");
                    }
                }
                if (pMsg instanceof UeCapabilityNotifyRequest && pMsg.isFromServer()) {
                    processUeCapabilityNotify((UeCapabilityNotifyRequest) pMsg);
                }
                releaseWakeLock();
            }
        });
        LogUtil2.debug(TAG, "msgBodyToAgent,exit");
    }

    /**
     * Switches camera on server request. Supported models get result -2 and unlisted camera types
     * -1, both answered at once. Only 0, 1, 7 and 10 are accepted. Otherwise the switch result is
     * sent back, mapped by sendUeCapabilityResponse.
     */
    private void processUeCapabilityNotify(UeCapabilityNotifyRequest pMsg) {
        if (DeviceModelUtil.isSupportedModel()) {
            LogUtil2.error(TAG, "processServerUeCapabilityNotify:isPNC380 or isVM580 or isVM780 is not support switch camera.");
            sendUeCapabilityResponse(pMsg, -2);
            return;
        }

        byte cameraType = pMsg.getCameraType();
        if (cameraType != 0
            && cameraType != 1
            && cameraType != 7
            && cameraType != 10) {
            LogUtil2.error(TAG, "processServerUeCapabilityNotify:cameraType is not support. cameraType:" + cameraType);
            sendUeCapabilityResponse(pMsg, -1);
            return;
        }

        int callId;
        PnasCall2 call = null;
        String onlineCallId = pMsg.getOnlineCallId();
        int transaction = pMsg.getTransactionIdentity();

        // Falls back to the app call id, with 0 when it is missing; the transaction id is only
        // logged.
        call = findCallByOnlineId(pMsg.getOnlineCallId());
        if (call == null) {
            callId = pMsg.getCallId() == null ? 0 : pMsg.getCallId();
            call = findCallBySessionId(callId);
        }

        LogUtil2.debug(TAG, "change camera type, pnas call of network call id:" + onlineCallId + " transaction id:" + transaction + " dest camera type:" + cameraType);

        // A response is sent only when a call is found and isCallActive() returns true. If no call
        // matches, or switchCameraTo throws, the server gets no response.
        if (call != null && call.isCallActive()) {
            callId = call.getUiCallId();
            try {
                LogUtil2.debug(TAG, "change camera type, pnas call of local call id:" + callId + " dest camera type:" + cameraType);
                int result = agentCallBack.switchCameraTo(cameraType);
                sendUeCapabilityResponse(pMsg, result);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Maps results to causes: 0 stays 0, -2 becomes 5, and anything else, -1 or an unexpected
     * switch result such as 3, becomes 242. A send failure is only logged.
     */
    private void sendUeCapabilityResponse(UeCapabilityNotifyRequest pMsg, int result) {
        UeCapabilityNotifyResponse ue_capability_notify_response = new UeCapabilityNotifyResponse(pMsg.getTransactionIdentity());
        if (result == 0) {
            ue_capability_notify_response.setCause(intToByte(0));
        } else if (result == -2) {
            ue_capability_notify_response.setCause(intToByte(5));
        } else {
            ue_capability_notify_response.setCause(intToByte(242));
        }

        byte[] msg = TLVInstance.getInstance().getCodec().encode(ue_capability_notify_response);
        if (msg != null) {
            if (TransportInstance.getInstance().sendMsgToServer(msg)) {
                LogUtil2.debug(TAG, "sendUeCapabilityNotifyResponse:sendMsgToServer success");
            } else {
                LogUtil2.error(TAG, "sendUeCapabilityNotifyResponse:sendMsgToServer failed");
            }
        } else {
            LogUtil2.error(TAG, "sendUeCapabilityNotifyResponse:PNAS_UE_CAPABILITY_NOTIFY_RESPONSE.encode failed");
        }
    }

    /**
     * true answers with cause 0 and false with 247; only false is passed here, for unmatched or
     * inactive calls.
     */
    private void replyHeartbeat(HeartbeatRequest serverHeartBeatReq, boolean callExits) {
        if (callExits) {
            sendHeartbeatResponse(serverHeartBeatReq, 0);
        } else {
            sendHeartbeatResponse(serverHeartBeatReq, 247);
        }
    }

    /**
     * The response echoes the request's transaction id and call id so the server can pair it with
     * its request.
     */
    private void sendHeartbeatResponse(HeartbeatRequest serverHeartBeatReq, int cause) {

        HeartbeatResponse heartbeat_response = new HeartbeatResponse(
                serverHeartBeatReq.getTransactionIdentity());
        heartbeat_response.setCallId(serverHeartBeatReq.getCallId());
        heartbeat_response.setCause(intToByte(cause));
        byte[] msg = TLVInstance.getInstance().getCodec().encode(heartbeat_response);
        if (msg != null) {
            if (TransportInstance.getInstance().sendMsgToServer(msg)) {

                LogUtil2.debug(TAG, "sendHeartBeatResponse:heartbeat_response sendMsgToServer success");
            } else {
                LogUtil2.error(TAG, "sendHeartBeatResponse:heartbeat_response sendMsgToServer failed");
            }
        } else {
            LogUtil2.error(TAG, "sendHeartBeatResponse:heartbeat_response.encode failed");
        }
    }

    /**
     * On devices flagged K, sets dream mode to 0 while a floor holder is named and floor status is
     * 1, otherwise to 1. The app notification is then posted to this agent's handler thread, so it
     * runs off the state machine thread.
     */
    private void notifyFloorStatusChanged(PnasCall2 call) {
        if (call == null) {
            LogUtil2.error(TAG, "notifyFloorStatusChanged, pnas call is null");
            return;
        }
        LogUtil2.debug(TAG, "notifyFloorStatusChanged, floor state: " + call.getFloorStatus());
        Message msg;
        ZenlavioCallSessionImpl callSession = getCallSessionById(call.getUiCallId());
        if (DeviceModelUtil.isDeviceFlagK()) {
            PnasMediaManager mediaManager = getAgentCallBack().mediaStack.mediaManager;

            if (mediaManager != null) {
                String userName = callSession.getFloorUdn();
                if (!TextUtils.isEmpty(userName) && callSession.getFloorStatus() == 1) {
                    mediaManager.setDreamOpen(0);
                    LogUtil2.debug(TAG + "mediaManager", "mediaManager.setDream_open(MediaManager.DREAM_CLOSE)");
                } else {
                    mediaManager.setDreamOpen(1);
                    LogUtil2.debug(TAG + "mediaManager", "mediaManager.setDream_open(MediaManager.DREAM_OPEN)");
                }
            } else {
                LogUtil2.debug(TAG + "mediaManager", "((PnasCallAgent) getPnasCallStateNotify()).getPnasService().pjService.mediaManager = null");
            }
        }

        try {
            msg = Message.obtain(getCallHandler(), PnasCallHandler.MSG_WHAT_FLOOR_STATUS, callSession);
            msg.sendToTarget();
        } catch (Exception e) {
            LogUtil2.error(TAG, e.getMessage(), e);
        }

    }

    /**
     * Builds a snapshot and reports it synchronously to the app. An ongoing video call first gets
     * its resolution mask. A type 3 call in state 5 updates recording, and non-listening calls are
     * passed to writeCallLog. Any exception is logged and swallowed.
     */
    private void notifyCallStatusChanged(PnasCall2 call) {
        ZenlavioCallSessionImpl callSession = call.buildCallSession();
        if (callSession.isOngoing()) {
            if (callSession.isVideoCall()) {
                VideoEndpointParam videoSdp = call.getNegoVideoParam();
                if (videoSdp != null) {
                    // Bit 0x10 marks H.265: codecs 0x11 with an H.265 param present uses that
                    // param's mask, while 0x01 uses the general mask.
                    if ((videoSdp.getCodecs() & 0x10) != 0 && videoSdp.getH265Param() != null) {
                        callSession.setVideoRadio(videoSdp.getH265Param().getResolutionMask());
                    } else {
                        callSession.setVideoRadio(videoSdp.getResolutionMask());
                    }
                }
            }
        }

        if (call.getCallType() == 3 && call.getCallState() == 5) {
            callRecorder.updateRecordStatus(callSession);
        }

        try {
            LogUtil2.debug(TAG, "notifyCallStatusChanged,enter,callId:"
                    + callSession.getCallId() + "callstate:" + callSession.getCallState());
            // a listening call does not go into the call log
            if (!callSession.isListeningCall()) {
                writeCallLog(callSession);
            }
            acquireWakeLock();
            ((PnasService) callBack).notifyCallStatus(callSession);
            releaseWakeLock();
        } catch (Exception e) {
            LogUtil2.error(TAG, e.getMessage(), e);
        }
        LogUtil2.debug(TAG, "notifyCallStatusChanged,exit,callId:" + callSession.getCallId());
    }

    // send call reject to server
    private void sendCallReject(CallRequest callReq, int cause) {
        CallReject callReject = new CallReject(callReq.getTransactionIdentity());
        callReject.setCallId(callReq.getCallId());
        callReject.setCause(intToByte(cause));
        callReject.setOnlineCallId(callReq.getOnlineCallId());
        byte[] msg = TLVInstance.getInstance().getCodec().encode(callReject);
        if (msg != null) {
            LogUtil2.debug(TAG, "send call reject:"
                    + Arrays.toString(msg));
            TransportInstance.getInstance().sendMsgToServer(msg);
        } else {
            LogUtil2.error(TAG, "call reject encode failed!");
        }
    }

    /**
     * Writes a finished call into the call log.
     *
     * @param callSession
     */
    private void writeCallLog(ZenlavioCallSession callSession) {

        ContentValues values;
        if (callSession == null || agentCallBack == null
                || agentCallBack.getService() == null) {
            LogUtil2.error(TAG, "generate call log, object is null!");
            return;
        }
        if (callSession.getCallId() != CallLogMessageHelper.lastCallId) {
            if (callSession.getCallState() == 6) {
                // Listening call not display on call log.
                if (!callSession.isListeningCall()) {
                    if (callSession.isIncoming()) {
                        CallLogMessageHelper.saveIncomingCallLog(callSession,
                                agentCallBack.getService(), agentCallBack.getRemoteFromAddress());
                    } else {
                        CallLogMessageHelper.saveOutgoingCallLog(callSession,
                                agentCallBack.getService());
                    }
                    CallLogMessageHelper.lastCallId = callSession.getCallId();
                    // Write into my call log table
                    String udn = UserData.getUdn();
                    values = CallLogHelper.buildCallLogValues(getAgentCallBack().getService(),
                            callSession, udn);
                    if (values != null) {
                        getAgentCallBack().getService().getContentResolver().insert(
                                ZenlavioManager.CALLLOG_URI, values);
                    }
                }
            }
        } else {
            LogUtil2.debug(TAG, "call history not write because call id is repeat");
        }
    }

    /**
     * Get the local's encoding address by dialerRule.
     *
     * @param dialerRule  specified dialerRule
     * @param localNumber local number
     * @return encoding address of local number
     */
    private int getLocalEncodingAddress(int dialerRule, String localNumber) {
        int encodingAddr = 0;

        localNumber = StringUtil2.normalizeNumber(localNumber);

        if (dialerRule == 1) {
            encodingAddr = DialerRule.getDmrEncodingAddress(localNumber, false);
        } else if (dialerRule == 2) {
            encodingAddr = DialerRule.getPdtEncodingAddress(localNumber, false);
        } else if (dialerRule == 3) {
            encodingAddr = DialerRule.getPdtZjEncodingAddress(localNumber, false);
        }

        return encodingAddr;
    }

    /**
     * 功能描述：Get the remote's encoding address by dialerRule, valid the remote number format
     * meanwhile.
     *
     * @param dialerRule   specified dialerRule
     * @param remoteNumber remote number
     * @param isGroup      group call or private call
     * @return encoding address of remote number
     */
    private int getRemoteEncodingAddress(final int dialerRule, String remoteNumber, boolean isGroup) {
        int encodingAddr = 0;
        remoteNumber = StringUtil2.normalizeNumber(remoteNumber);
        if (dialerRule == 1) {
            if (DialerRule.isValidDmrNumber(remoteNumber)) {
                encodingAddr = DialerRule.getDmrEncodingAddress(remoteNumber, isGroup);
            }
        } else if (dialerRule == 2) {
            if (DialerRule.isValidPdtNumber(remoteNumber, isGroup)) {
                encodingAddr = DialerRule.getPdtEncodingAddress(remoteNumber, isGroup);
            }
        } else if (dialerRule == 3) {
            if (DialerRule.isValidPdtZjNumber(remoteNumber, isGroup)) {
                encodingAddr = DialerRule.getPdtZjEncodingAddress(remoteNumber, isGroup);
            }
        }

        return encodingAddr;
    }

    /**
     * Checks the media type and priority of the existing calls: a call sharing the media type
     * with an equal or higher priority refuses the new call, the ones with a lower priority
     * are hung up.
     *
     * @return true if allowed, else return false
     */
    private boolean allowNewCall(final int newCallMediaType,
                                 final int priority,
                                 List<PnasCall2> existCalls) {
        PnasCall2 exitCall = null;

        if (existCalls != null && existCalls.size() != 0) {
            // firstly, check has call in established call list with higher priority than current one
            for (int i = 0; i < existCalls.size(); i++) {
                if ((existCalls.get(i).getMediaType() & newCallMediaType) != 0
                        && priority <= existCalls.get(i).getCurrentPriority()) {
                    LogUtil2.debug(TAG, "Not allowed to make or accept call");
                    return false;
                }
            }

            // secondly, hang up the calls of the same media type with lower priority
            for (int i = 0; i < existCalls.size(); i++) {
                exitCall = existCalls.get(i);
                if ((existCalls.get(i).getMediaType() & newCallMediaType) != 0
                        && priority > exitCall.getCurrentPriority()) {
                    LogUtil2.debug(TAG, "Accept new call, hangup exist call ...");
                    CallReleaseRequest callReleaseRequest;
                    ZenlavioCallSession callInfo = exitCall.buildCallSession();
                    // A lower-priority incoming call still waiting for confirmation is rejected
                    // with cause 39; any other is released with cause 0.
                    if (callInfo.isIncoming() && callInfo.isBeforeConfirmed()) {
                        CallReject callReject = SignallingFactory.getCallReject(
                                callInfo.getCallId(),
                                intToByte(39));
                        exitCall.dispatchMessage(callReject);
                    } else {
                        callReleaseRequest = SignallingFactory.getCallReleaseRequest(
                                callInfo.getCallId(), intToByte(0));
                        exitCall.dispatchMessage(callReleaseRequest);
                    }
                    if (exitCall.isNotAudioOnly() && !hasOtherVideoCall(exitCall.getUiCallId())) {
                        TerminalAdapterAgent.getInstance().setCallState(null);
                    }
                    if (!exitCall.isNotAudioOnly() && !hasOtherAudioCall(exitCall.getUiCallId())) {
                        TerminalAdapterAgent.getInstance().setCurrentCallState(null);
                    }
                }
            }
        }

        return true;
    }

    /**
     * True while some active, incoming, not auto-accepted call is still before confirmation; the
     * ringing code uses it to keep the ring tone going.
     */
    public boolean hasUnconfirmedIncoming() {
        List<PnasCall2> callList = (List<PnasCall2>) callManager.getActiveCalls();
        if (callList.size() != 0) {
            for (PnasCall2 call : callList) {
                ZenlavioCallSessionImpl callSession = call.buildCallSession();
                if (callSession.isActive() && !callSession.isAutoAccept()) {
                    if (callSession.isIncoming()) {
                        if (callSession.isBeforeConfirmed()) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Despite the name, tests isEmergencyType on each active call.
     */
    public boolean hasBroadcastCall() {
        List<PnasCall2> activeCalls = (List<PnasCall2>) callManager.getActiveCalls();
        if (activeCalls.size() != 0) {
            for (PnasCall2 call : activeCalls) {
                if (PnasCall2.isEmergencyType(call.getCallType())) {
                    return true;
                }
            }
        }
        return false;
    }

    @SuppressLint("InvalidWakeLockTag")
    private void createWakeLock() {
        PowerManager powerManager =
                (PowerManager) agentCallBack.getService().getSystemService(Context.POWER_SERVICE);
        if(powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PnasCallAgentWakelockTag");
            wakeLock.setReferenceCounted(false);
        }
    }

    /**
     * Skips when already held, so nested acquires from dispatchMessage, notifyCallStatusChanged
     * and the handler are not counted twice; each acquire expires after 1000 ms.
     */
    private void acquireWakeLock() {
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire(1000);
            ++cpuLockCount;
            LogUtil2.debug(TAG, "< CALL PROCESS LOCK CPU: " + cpuLockCount);
        }
    }

    /**
     * Releases only when held, so a lock that already timed out is left alone and the counter is
     * not decremented.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            --cpuLockCount;
            LogUtil2.debug(TAG, "> CALL PROCESS UNLOCK CPU: " + cpuLockCount);
        }
    }

    /**
     * Runs on handlerThread from getCallHandler; only the floor-status message is posted in this
     * class, while the two timeout codes have no case and reach the default branch.
     */
    private final class PnasCallHandler extends Handler {

        private static final int MSG_WHAT_FLOOR_STATUS = 0;
        private static final int MSG_WHAT_CALL_STATUS = 1;
        private static final int MSG_WHAT_SPEAKER_INFO = 2;
        private static final int MSG_WHAT_CURRENT_LISTENED_GROUP = 3;
        private static final int MSG_WHAT_CALL_ALERTING_TIMEOUT = 4;
        private static final int MSG_WHAT_CALL_ACCEPT_TIMEOUT = 5;
        private static final int MSG_WHAT_CALL_LOG_GENERATE = 6;

        public PnasCallHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            ZenlavioCallSession callSession;
            super.handleMessage(msg);
            acquireWakeLock();
            switch (msg.what) {
                case MSG_WHAT_SPEAKER_INFO:
                    callSession = (ZenlavioCallSession) msg.obj;
                    ((PnasService) callBack).notifyFloorSpeakInfo(callSession);
                    break;
                case MSG_WHAT_CURRENT_LISTENED_GROUP:
                    ZenlavioGroupContact group = (ZenlavioGroupContact) msg.obj;
                    ((PnasService) callBack).notifyListenedGroup(group);
                    break;
                case MSG_WHAT_FLOOR_STATUS:
                    callSession = (ZenlavioCallSession) msg.obj;
                    ((PnasService) callBack).notifyFloorStatus(callSession);
                    break;
                case MSG_WHAT_CALL_STATUS:
                    callSession = (ZenlavioCallSession) msg.obj;
                    ((PnasService) callBack).notifyCallStatus(callSession);
                    break;
                case MSG_WHAT_CALL_LOG_GENERATE:
                    callSession = (ZenlavioCallSession) msg.obj;
                    writeCallLog(callSession);
                    break;
                default:
                    LogUtil2.warn(TAG, "Unknown Msg what : " + describeMessageWhat(msg.what));
                    break;
            }
            releaseWakeLock();
        }
    }

    /**
     * Turns a handler message code into its constant name for the warning log; unknown codes are
     * returned with their number.
     */
    private String describeMessageWhat(int what) {
        switch (what) {
            case PnasCallHandler.MSG_WHAT_FLOOR_STATUS:
                return "MSG_WHAT_FLOOR_STATUS";
            case PnasCallHandler.MSG_WHAT_CALL_STATUS:
                return "MSG_WHAT_CALL_STATUS";
            case PnasCallHandler.MSG_WHAT_SPEAKER_INFO:
                return "MSG_WHAT_SPEAKER_INFO";
            case PnasCallHandler.MSG_WHAT_CURRENT_LISTENED_GROUP:
                return "MSG_WHAT_CURRENT_LISTENED_GROUP";
            case PnasCallHandler.MSG_WHAT_CALL_ALERTING_TIMEOUT:
                return "MSG_WHAT_CALL_ALERTING_TIMEOUT";
            case PnasCallHandler.MSG_WHAT_CALL_ACCEPT_TIMEOUT:
                return "MSG_WHAT_CALL_ACCEPT_TIMEOUT";
            case PnasCallHandler.MSG_WHAT_CALL_LOG_GENERATE:
                return "MSG_WHAT_CALL_LOG_GENERATE";
            default:
                return "MSG_WHAT_UNKNOW : " + what;
        }
    }
}
