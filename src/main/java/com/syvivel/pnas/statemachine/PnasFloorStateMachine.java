/*
 * Tracks one call's floor (the right to speak) as a five-state machine and mirrors each change to
 * the call object, the media engine and the server. Local requests and releases, and server
 * grants, waits, informs, rejects, revokes and release acks, enter through onReceiveMessage, which
 * turns each into a code posted by changeState. The current state's processMessage stores the
 * message as the latest message and transitions, and each state's enter reads that stored message
 * to send signalling and set the call's floor fields. floorMedia then pushes the resulting floor
 * status to the media engine, while resend timers come back through onTimeout as resend codes that
 * only the two pending states handle.
 */
package com.syvivel.pnas.statemachine;

import app.net.TransportInstance;
import app.core.pnas.call.param.PnasCall2;
import app.message.router.MessageRouter;
import app.timer.TimerUtil;
import app.media.PnasService;
import app.settings.UserData;
import app.util2.LogUtil2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.dradarex.media.api.MediaEngineApiUtil;
import com.syvivel.pnas.message.msg.TransactionIDManage;
import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.FloorGrant;
import com.syvivel.pnas.message.tlv.msg.FloorGrantAck;
import com.syvivel.pnas.message.tlv.msg.FloorInform;
import com.syvivel.pnas.message.tlv.msg.FloorReject;
import com.syvivel.pnas.message.tlv.msg.FloorRelease;
import com.syvivel.pnas.message.tlv.msg.FloorReleaseAck;
import com.syvivel.pnas.message.tlv.msg.FloorRequest;
import com.syvivel.pnas.message.tlv.msg.FloorWait;
import com.syvivel.pnas.message.tlv.msg.help.SignallingFactory;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

import org.pjsip.pjsua.pnas_pjsua_call_type_e;

/**
 * 拿话权状态机.
 */
public class PnasFloorStateMachine extends PnasCallBaseStateMachine implements IStateChanger, TimerUtil.TimeoutListener {
    /**
     * Delays passed to startTimer when the request (100) or release (101) resend timer is
     * re-armed. The limits cap how many resend events a pending state accepts before it falls back
     * to FloorNullState.
     */
    private static final int MSEC_TIMER100 = 3000;
    private static final int MSEC_TIMER101 = 3000;
    private static final int LIMIT_COUNTER100 = 0;
    private static final int LIMIT_COUNTER101 = 0;

    /**
     * 状态机名称.
     */
    public static final String DEFAULT_NAME = "FloorState";

    // 发流模式
    private static final int FLOOR_MEDIA_RX_SEND = 0;
    // 收流模式
    public static final int FLOOR_MEDIA_RX_RECEIVED = 1;
    // 媒体面状态
    private static final int FLOOR_MEDIA_STATE_REQUEST = 0;
    /**
     * These state codes and the two rx modes above are the values floorMedia passes to
     * setMediaDefaultFloor. floorMedia picks only REQUEST, GRANTED, TAKEN, DENY, RELEASE, IDLE,
     * REVOKE and QUEUE_POSITION_INFO.
     */
    public static final int FLOOR_MEDIA_STATE_GRANTED = 1;
    private static final int FLOOR_MEDIA_STATE_TAKEN = 2;
    private static final int FLOOR_MEDIA_STATE_DENY = 3;
    private static final int FLOOR_MEDIA_STATE_RELEASE = 4;
    private static final int FLOOR_MEDIA_STATE_IDLE = 5;
    private static final int FLOOR_MEDIA_STATE_REVOKE = 6;
    private static final int FLOOR_MEDIA_STATE_QUEUE_POSITION_REQUEST = 8;
    private static final int FLOOR_MEDIA_STATE_QUEUE_POSITION_INFO = 9;
    private static final int FLOOR_MEDIA_STATE_ACK = 10;
    private static final int FLOOR_MEDIA_STATE_NOTIFY = 14;

    /**
     * Not final: once a call is attached, changeState rewrites it to carry the call's UI call id,
     * so later logs from every state name the call.
     */
    private String TAG = "PnasFloorStateMachine";
    private final TimerUtil timerUtil = TimerUtil.getInstance();
    /**
     * Makes the entry into FloorNullState caused by start() in initMachine skip notification. It
     * is cleared by whichever FloorNullState.enter first returns early.
     */
    private boolean isFirstInter = true;
    /**
     * Raised by each resend timeout in the matching pending state and compared with
     * LIMIT_COUNTER100 or LIMIT_COUNTER101.
     */
    private int requestResendTime = 0; // 重传次数
    private int releaseResendTime = 0; // 重传次数
    /**
     * Client floor sequence: sendRequestFloor stamps the current value and then increments it, so
     * the first request carries 0 and the next carries 1.
     */
    private int floorSeq = 0; // 话权流水号

    /**
     * The last request and release built for sending. The resend methods re-encode these same
     * objects, so a resend carries the same transaction id and sequence number.
     */
    private FloorRequest request;
    private FloorRelease release;

    /**
     * Status and speaker UDN from the previous floorMedia call, kept so that repeated LISTEN
     * pushes for the same speaker can be skipped.
     */
    private PnasCall2.FloorStatus lastFloorStatus = PnasCall2.FloorStatus.PNAS_CALL_FLOOR_NONE;
    private String lastFloorUdn = "";

    /**
     * Message codes posted by changeState. The same values are what getCurrentStatus returns for
     * each state.
     */
    public static class FloorStates {
        public static final int MS_NULL = 0;
        public static final int MS_PENDING_REQUEST = 1;
        public static final int MS_QUEUED = 2;
        public static final int MS_HAS_PERMISSION = 3;
        public static final int MS_PENDING_RELEASE = 4;
    }

    /**
     * Message codes posted by onTimeout. Their values differ from every FloorStates code, so a
     * resend is never read as a state change.
     */
    public static class FloorResendStates {
        public static final int REQUEST_RESEND = 10;
        public static final int RELEASE_RESEND = 11;
    }

    // 状态
    private final FloorNullState floorNullState = new FloorNullState();
    /**
     * There is one instance per state, each added to the machine in initMachine, and every
     * transitionTo refers to these fields.
     */
    private final FloorPendingRequestState floorPendingRequestState = new FloorPendingRequestState();
    private final FloorQueuedState floorQueuedState = new FloorQueuedState();
    private final FloorHasPermissionState floorHasPermissionState = new FloorHasPermissionState();
    private final FloorPendingReleaseState floorPendingReleaseState = new FloorPendingReleaseState();

    /**
     * 拿话权NULL状态.
     */
    public class FloorNullState extends State {

        /**
         * On entry, reports the stored server message to the call and the media engine through
         * nullStateNotify. The entry made by start() is skipped, as is any entry before a call or
         * a latest message is set.
         */
        @Override
        public void enter() {
            LogUtil2.debug(TAG, "FloorNullState enter() called");
            super.enter();

            if (call == null || getLatestMsg() == null || isFirstInter) {
                // 第一个状态 忽略
                isFirstInter = false;
                LogUtil2.error(TAG, "first enter");
                return;
            }

            // 同步话权状态
            nullStateNotify();
        }

        @Override
        public void exit() {
            super.exit();
            LogUtil2.debug(TAG, "FloorNullState exit() called");
        }

        /**
         * Each of the five floor codes stores the message as latest. MS_NULL stays in this state
         * and notifies directly, while the other four codes move to their matching state. Any
         * other code returns false.
         */
        @Override
        public boolean processMessage(Message msg) {
            boolean retVal = false;
            switch (msg.what) {
                case FloorStates.MS_PENDING_REQUEST:
                    setLatestMsg(msg.obj);
                    transitionTo(floorPendingRequestState);
                    retVal = true;
                    break;
                case FloorStates.MS_NULL:
                    setLatestMsg(msg.obj);
                    nullStateNotify();
                    retVal = true;
                    break;
                case FloorStates.MS_QUEUED:
                    setLatestMsg(msg.obj);
                    transitionTo(floorQueuedState);
                    retVal = true;
                    break;
                case FloorStates.MS_HAS_PERMISSION:
                    setLatestMsg(msg.obj);
                    transitionTo(floorHasPermissionState);
                    retVal = true;
                    break;
                case FloorStates.MS_PENDING_RELEASE:
                    setLatestMsg(msg.obj);
                    transitionTo(floorPendingReleaseState);
                    retVal = true;
                    break;
                default:
                    break;
            }
            return retVal;
        }
    }

    /**
     * 拿话权等待请求状态.
     */
    public class FloorPendingRequestState extends State {

        @Override
        public void enter() {
            super.enter();
            LogUtil2.debug(TAG, "FloorPendingRequestState enter() called");
            // Only a locally originated FloorRequest sends signalling. The call is then reset to
            // no speaker and APPLYING, which floorMedia maps to REQUEST in send mode.
            if (getLatestMsg() instanceof FloorRequest && !getLatestMsg().isFromServer()) {
                // 拿话权请求
                FloorRequest request = (FloorRequest) getLatestMsg();
                sendRequestFloor(request);

                call.setIsInfo(0);
                call.setFloorUdn("");
                call.setFloorSpeaker("");
                // Floor media is 2 when video was negotiated, otherwise 0.
                call.setFloorMedia(call.getNegoVideoParam() != null ? 2 : 0);
                call.setFloorStatus(PnasCall2.FloorStatus.PNAS_CALL_FLOOR_APPLYING);
                floorMedia();
            }
        }

        @Override
        public void exit() {
            super.exit();
            LogUtil2.debug(TAG, "FloorPendingRequestState exit() called");
        }

        /**
         * A repeated MS_PENDING_REQUEST is absorbed without resending. MS_NULL, MS_QUEUED,
         * MS_HAS_PERMISSION and MS_PENDING_RELEASE store the message and transition.
         */
        @Override
        public boolean processMessage(Message msg) {
            boolean retVal = false;
            switch (msg.what) {
                case FloorStates.MS_NULL:
                    // 话权通知
                    setLatestMsg(msg.obj);
                    transitionTo(floorNullState);
                    retVal = true;
                    break;
                case FloorStates.MS_QUEUED:
                    // 排队中
                    setLatestMsg(msg.obj);
                    transitionTo(floorQueuedState);
                    retVal = true;
                    break;
                case FloorStates.MS_HAS_PERMISSION:
                    // 拿到话权
                    setLatestMsg(msg.obj);
                    transitionTo(floorHasPermissionState);
                    retVal = true;
                    break;
                case FloorStates.MS_PENDING_RELEASE:
                    // 释放话权
                    setLatestMsg(msg.obj);
                    transitionTo(floorPendingReleaseState);
                    retVal = true;
                    break;
                case FloorStates.MS_PENDING_REQUEST:
                    retVal = true;
                    break;
                case FloorResendStates.REQUEST_RESEND:
                    // 重传请求拿话权
                    requestResendTime++;
                    // With LIMIT_COUNTER100 at 0, the first REQUEST_RESEND raises the count to 1,
                    // which is above the limit, so the machine returns to FloorNullState.
                    // resendRequestFloor is reached only while the count is at or below the limit.
                    if (requestResendTime > LIMIT_COUNTER100) {
                        LogUtil2.warn(TAG, "resend request over limit");
                        transitionTo(floorNullState);
                    } else {
                        resendRequestFloor();
                    }
                    retVal = true;
                    break;
                default:
                    break;
            }
            return retVal;
        }

    }

    /**
     * 拿话权排队状态.
     */
    public class FloorQueuedState extends State {

        @Override
        public void enter() {
            super.enter();
            LogUtil2.debug(TAG, "FloorQueuedState enter() called");
            // Runs for a FloorWait or for any server message. It clears the speaker fields and
            // sets WAIT_IN_QUEUE, which floorMedia maps to QUEUE_POSITION_INFO in receive mode.
            if (getLatestMsg() instanceof FloorWait || getLatestMsg().isFromServer()) {
                // 拿话权排队
                call.setIsInfo(0);
                call.setFloorUdn("");
                call.setFloorSpeaker("");
                call.setFloorStatus(PnasCall2.FloorStatus.PNAS_CALL_FLOOR_WAIT_IN_QUEUE);
                floorMedia();

                // 释放话权
                if (PnasService.getInstance().getCallAgent().getCallStatus() == 1) {
                    // Reached when the call agent reports status 1. A release for this call is
                    // then routed through MessageRouter right after entering, and entering
                    // FloorHasPermissionState does the same.
                    LogUtil2.error(TAG, "on_call_floor_status_changed RELEASE FLOOR...");
                    MessageRouter.getInstance(PnasService.getInstance()).sendMessage(SignallingFactory.getFloorRelease(call.getUiCallId()));
                }
            }
        }

        @Override
        public void exit() {
            super.exit();
            LogUtil2.debug(TAG, "FloorQueuedState exit() called");
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean retVal = false;
            switch (msg.what) {
                case FloorStates.MS_NULL:
                    // 话权通知
                    setLatestMsg(msg.obj);
                    transitionTo(floorNullState);
                    retVal = true;
                    break;
                case FloorStates.MS_HAS_PERMISSION:
                    // 拿到话权
                    setLatestMsg(msg.obj);
                    transitionTo(floorHasPermissionState);
                    retVal = true;
                    break;
                // A local release while queued sends a FloorRelease but neither stores the message
                // nor leaves this state. A later server FloorReleaseAck arrives as MS_NULL and
                // moves the machine to FloorNullState.
                case FloorStates.MS_PENDING_RELEASE:
                    // 释放话权
                    FloorRelease release = (FloorRelease) msg.obj;
                    sendReleaseFloor(release);
                    retVal = true;
                    break;
                case FloorStates.MS_QUEUED:
                    retVal = true;
                    break;
                default:
                    break;
            }
            return retVal;
        }

    }

    /**
     * 拿话权拥有状态.
     */
    public class FloorHasPermissionState extends State {

        @Override
        public void enter() {
            super.enter();
            LogUtil2.debug(TAG, "FloorHasPermissionState enter() called");
            // isInfo 2 with AWARD makes floorMedia report GRANTED in receive mode, naming this
            // user's UDN as speaker. The stored grant is then acknowledged with its own
            // transaction identity.
            if (getLatestMsg() instanceof FloorGrant || getLatestMsg().isFromServer()) {
                // 拿话权授予
                call.setIsInfo(2);
                call.setFloorUdn("");
                call.setFloorSpeaker("");
                call.setFloorStatus(PnasCall2.FloorStatus.PNAS_CALL_FLOOR_AWARD);
                floorMedia();
                sendFloorGrantAck(getLatestMsg());

                // 释放话权
                if (PnasService.getInstance().getCallAgent().getCallStatus() == 1) {
                    LogUtil2.error(TAG, "on_call_floor_status_changed RELEASE FLOOR...");
                    MessageRouter.getInstance(PnasService.getInstance()).sendMessage(SignallingFactory.getFloorRelease(call.getUiCallId()));
                }
            }
        }

        @Override
        public void exit() {
            super.exit();
            LogUtil2.debug(TAG, "FloorHasPermissionState exit() called");
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean retVal = false;
            switch (msg.what) {
                case FloorStates.MS_NULL:
                    // 话权通知
                    setLatestMsg(msg.obj);
                    transitionTo(floorNullState);
                    retVal = true;
                    break;
                // A repeated grant only sends the ack again. The new message is not stored, so the
                // ack is built from the grant stored when the state was entered.
                case FloorStates.MS_HAS_PERMISSION:
                    // 告知拿到话权
                    sendFloorGrantAck(getLatestMsg());
                    retVal = true;
                    break;
                default:
                    break;
            }
            return retVal;
        }

    }

    /**
     * 拿话权释放状态.
     */
    public class FloorPendingReleaseState extends State {

        @Override
        public void enter() {
            super.enter();
            LogUtil2.debug(TAG, "FloorPendingReleaseState enter() called");

            // Runs for a FloorRelease or for any local message. It sends a new release, then
            // pushes two floor updates in a row: RELEASEING, which gives RELEASE in send mode,
            // then LISTEN with isInfo 1 and no speaker, which gives IDLE. After that it moves
            // straight to FloorNullState.
            if (getLatestMsg() instanceof FloorRelease || !getLatestMsg().isFromServer()) {
                // 拿话权释放
                FloorRelease releaseRequest = (FloorRelease) getLatestMsg();
                sendReleaseFloor(releaseRequest);

                // 先置为释放中, 再回到收听
                call.setIsInfo(0);
                call.setFloorUdn("");
                call.setFloorSpeaker("");
                call.setFloorMedia(0);
                call.setFloorStatus(PnasCall2.FloorStatus.PNAS_CALL_FLOOR_RELEASEING);
                floorMedia();

                call.setIsInfo(1);
                call.setFloorUdn("");
                call.setFloorSpeaker("");
                call.setFloorMedia(0);
                call.setFloorStatus(PnasCall2.FloorStatus.PNAS_CALL_FLOOR_LISTEN);
                floorMedia();

                // On the following FloorNullState entry the stored message is a local
                // FloorRelease, which matches no branch of nullStateNotify, so no further update
                // is made.
                transitionTo(floorNullState);
            }
        }

        @Override
        public void exit() {
            super.exit();
            LogUtil2.debug(TAG, "FloorPendingReleaseState exit() called");
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean retVal = false;
            switch (msg.what) {
                case FloorStates.MS_NULL:
                    // 话权通知
                    setLatestMsg(msg.obj);
                    transitionTo(floorNullState);
                    retVal = true;
                    break;
                case FloorStates.MS_PENDING_RELEASE:
                    retVal = true;
                    break;
                case FloorResendStates.RELEASE_RESEND:
                    // 重传释放话权
                    releaseResendTime++;
                    // With LIMIT_COUNTER101 at 0, the first RELEASE_RESEND makes the count 1,
                    // which is over the limit, so the machine goes to FloorNullState.
                    // resendReleaseFloor is reached only while the count is at or below the limit.
                    if (releaseResendTime > LIMIT_COUNTER101) {
                        transitionTo(floorNullState);
                        LogUtil2.warn(TAG, "resend release over limit");
                    } else {
                        resendReleaseFloor();
                    }
                    retVal = true;
                    break;
                default:
                    break;
            }
            return retVal;
        }

    }

    /**
     * Runs on the looper of the shared PnasStateMachineHandlerThread. Every constructor ends in
     * initMachine, so a machine is started and registered for timeouts as soon as it is built.
     */
    public PnasFloorStateMachine() {
        super(DEFAULT_NAME, PnasStateMachineHandlerThread.getInstance().getHandlerThread().getLooper());
        initMachine();
    }

    public PnasFloorStateMachine(String name) {
        super(name);
        initMachine();
    }

    public PnasFloorStateMachine(String name, Handler handler) {
        super(name, handler);
        initMachine();
    }

    public PnasFloorStateMachine(String name, Looper looper) {
        super(name, looper);
        initMachine();
    }

    /**
     * Routes a decoded floor message by type and direction. Local FloorRequest and FloorRelease
     * become pending request and pending release, server FloorGrant becomes has-permission and
     * FloorWait becomes queued. Server FloorInform, FloorReject, FloorRelease (revoke) and
     * FloorReleaseAck all post MS_NULL, where nullStateNotify tells them apart. Any other
     * combination posts nothing.
     */
    public void onReceiveMessage(TLVMsg msg) {
        // msg must be non-null, since getClass is called on it before any check.
        LogUtil2.debug(TAG, "onReceiveMessage,enter, message:" + msg.getClass().getSimpleName());
        if (msg instanceof FloorRequest && !msg.isFromServer()) {
            // 拿话权请求
            changeState(FloorStates.MS_PENDING_REQUEST, msg);
        }
        if (msg instanceof FloorRelease && !msg.isFromServer()) {
            // 拿话权释放
            changeState(FloorStates.MS_PENDING_RELEASE, msg);
        }
        if (msg instanceof FloorGrant && msg.isFromServer()) {
            // 拿话权授予
            changeState(FloorStates.MS_HAS_PERMISSION, msg);
        }
        if (msg instanceof FloorInform && msg.isFromServer()) {
            // 拿话权通知
            changeState(FloorStates.MS_NULL, msg);
        }
        if (msg instanceof FloorReject && msg.isFromServer()) {
            // 拿话权拒绝
            changeState(FloorStates.MS_NULL, msg);
        }
        if (msg instanceof FloorRelease && msg.isFromServer()) {
            // 拿话权撤销
            changeState(FloorStates.MS_NULL, msg);
        }
        if (msg instanceof FloorReleaseAck && msg.isFromServer()) {
            // 拿话权应答
            changeState(FloorStates.MS_NULL, msg);
        }
        if (msg instanceof FloorWait && msg.isFromServer()) {
            // 拿话权排队
            changeState(FloorStates.MS_QUEUED, msg);
        }
    }

    /**
     * 初始化状态机.
     */
    private void initMachine() {
        // The other four states are added with floorNullState as their parent. start() makes the
        // first entry into FloorNullState, which isFirstInter turns into a no-op, and registering
        // with timerUtil lets onTimeout receive resend labels.
        LogUtil2.debug(TAG, "begin to start machine!");
        addState(floorNullState, null);
        addState(floorPendingRequestState, floorNullState);
        addState(floorQueuedState, floorNullState);
        addState(floorHasPermissionState, floorNullState);
        addState(floorPendingReleaseState, floorNullState);
        setInitialState(floorNullState);
        start();
        timerUtil.addListener2(this);
    }

    /**
     * Quits this machine only for its own call, matched by UI call id, and then unregisters from
     * the shared TimerUtil so later timeouts are not delivered here. Both quitCall and the
     * attached call must be non-null.
     */
    @Override
    public void detachCall(PnasCall2 quitCall) {
        if (quitCall.getUiCallId() == call.getUiCallId()) {
            quitNow();
            LogUtil2.debug(TAG, "call:" + call.getUiCallId() + "quitNow");
            timerUtil.removeListener2(this);
        } else {
            LogUtil2.error(TAG, "can not quit cause callid not the same");
        }
    }

    /**
     * Posts the code with the message as its payload, and the current state's processMessage
     * handles it later. The status logged here is therefore the state before this message, and
     * codes outside FloorStates are dropped.
     */
    @Override
    public void changeState(int state, TLVMsg object) {
        synchronized (this) {
            if (call != null) {
                TAG = "PnasFloorStateMachine" + call.getUiCallId();
                LogUtil2.debug(TAG, "change state to : " + state + " ," + "current state:" + getCurrentStatus() + ", sessionId:" + ValueExchangeUtil.intToHex(call.getAppCallId()));
            }

            switch (state) {
                case FloorStates.MS_NULL:
                    sendMessage(FloorStates.MS_NULL, object);
                    break;
                case FloorStates.MS_PENDING_REQUEST:
                    sendMessage(FloorStates.MS_PENDING_REQUEST, object);
                    break;
                case FloorStates.MS_QUEUED:
                    sendMessage(FloorStates.MS_QUEUED, object);
                    break;
                case FloorStates.MS_HAS_PERMISSION:
                    sendMessage(FloorStates.MS_HAS_PERMISSION, object);
                    break;
                case FloorStates.MS_PENDING_RELEASE:
                    sendMessage(FloorStates.MS_PENDING_RELEASE, object);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * TimerUtil is a shared singleton, so resend timer labels are offset by the UI call id when
     * they start, and subtracting that id recovers the base.
     */
    @Override
    public void onTimeout(int label) {
        // Example: for UI call id 5, a request timer started as 5 + 13056 = 13061 arrives as label
        // 13061, which gives 13056 and REQUEST_RESEND. Any other remainder is ignored.
        int realLabel = label - call.getUiCallId();
        switch (realLabel) {
            case 13056: // 请求重传定时器
                sendMessage(FloorResendStates.REQUEST_RESEND);
                break;
            case 13312: // 释放重传定时器
                sendMessage(FloorResendStates.RELEASE_RESEND);
                break;
            default:
                break;
        }
    }

    /**
     * 同步话权状态到媒体面.
     *
     */
    private void floorMedia() {
        // The defaults describe an idle listener with no speaker. A status that matches no case
        // keeps IDLE and receive mode.
        int state = FLOOR_MEDIA_STATE_IDLE;
        int isRx = FLOOR_MEDIA_RX_RECEIVED;
        int callId = call.getUiCallId();
        int callType = getMediaCallType();
        String speaker_udn = "";
        switch (call.getFloorStatus()) {
            case PNAS_CALL_FLOOR_NONE:
            case PNAS_CALL_FLOOR_LISTEN:
                // For NONE or LISTEN, isInfo 3 (set on reject) gives DENY and isInfo 4 (set on
                // revoke) gives REVOKE. A non-empty floor UDN then overrides either one with
                // TAKEN, using that UDN as speaker.
                if (call.getIsInfo() == 3) {
                    state = FLOOR_MEDIA_STATE_DENY;
                    isRx = FLOOR_MEDIA_RX_RECEIVED;
                } else if (call.getIsInfo() == 4) {
                    state = FLOOR_MEDIA_STATE_REVOKE;
                    isRx = FLOOR_MEDIA_RX_RECEIVED;
                }

                if (!TextUtils.isEmpty(call.getFloorUdn())) {
                    state = FLOOR_MEDIA_STATE_TAKEN;
                    isRx = FLOOR_MEDIA_RX_RECEIVED;
                    speaker_udn = call.getFloorUdn();
                }
                break;
            case PNAS_CALL_FLOOR_AWARD:
                state = FLOOR_MEDIA_STATE_GRANTED;
                isRx = FLOOR_MEDIA_RX_RECEIVED;
                speaker_udn = UserData.getUdn();
                break;
            case PNAS_CALL_FLOOR_RELEASEING:
                state = FLOOR_MEDIA_STATE_RELEASE;
                isRx = FLOOR_MEDIA_RX_SEND;
                break;
            case PNAS_CALL_FLOOR_WAIT_IN_QUEUE:
                state = FLOOR_MEDIA_STATE_QUEUE_POSITION_INFO;
                isRx = FLOOR_MEDIA_RX_RECEIVED;
                break;
            case PNAS_CALL_FLOOR_APPLYING:
                state = FLOOR_MEDIA_STATE_REQUEST;
                isRx = FLOOR_MEDIA_RX_SEND;
                break;
            default:
                break;
        }
        LogUtil2.info(TAG, "pnas_floor_ctrl_media() called with: callID = [" + callId + "], state = [" + state + "], isRx = [" + isRx + "], callType = [" + callType + "], speaker_udn = [" + speaker_udn + "]");

        // Two LISTEN pushes in a row with the same non-empty speaker UDN are not sent to the media
        // engine again. The last status and UDN are still updated below.
        if (!TextUtils.isEmpty(call.getFloorUdn())
                && call.getFloorStatus() == PnasCall2.FloorStatus.PNAS_CALL_FLOOR_LISTEN
                && lastFloorStatus == PnasCall2.FloorStatus.PNAS_CALL_FLOOR_LISTEN
                && call.getFloorUdn().equals(lastFloorUdn)) {
            LogUtil2.info(TAG, "other has permission and floorUdn same, ignore it");
        } else {
            MediaEngineApiUtil.getInStance().getCallApi().setMediaDefaultFloor(callId, state, isRx, callType, speaker_udn);
        }

        lastFloorStatus = call.getFloorStatus();
        lastFloorUdn = call.getFloorUdn();
        LogUtil2.info(TAG, "pnas_floor_ctrl_media end");
    }

    private int getMediaCallType() {
        return getMediaCallType(call.getCallType());
    }

    /**
     * 获取 mediaCallType.
     *
     * @param callType 信令呼叫类型
     * @return 返回 mediaCallType.
     */
    public static int getMediaCallType(int callType) {
        // An unknown signalling call type falls back to full-duplex voice single call. For
        // example, 160 maps to voice broadcast, while 7 matches no case and keeps the default.
        int mediaCallType = pnas_pjsua_call_type_e.PNAS_CALL_TYPE_FULL_DUPLEX_VOICE_SINGLE_CALL.swigValue();
        switch (callType) {
            case 1:
                mediaCallType = pnas_pjsua_call_type_e.PNAS_CALL_TYPE_FULL_DUPLEX_VOICE_SINGLE_CALL.swigValue();
                break;
            case 2:
                mediaCallType = pnas_pjsua_call_type_e.PNAS_CALL_TYPE_HALF_DUPLEX_SINGLE_VOICE_CALL.swigValue();
                break;
            case 3:
                mediaCallType = pnas_pjsua_call_type_e.PNAS_CALL_TYPE_VOICE_GROUP_CALL.swigValue();
                break;
            case 160:
                mediaCallType = pnas_pjsua_call_type_e.PNAS_CALL_TYPE_VOICE_BROADCAST.swigValue();
                break;
            case 4:
                mediaCallType = pnas_pjsua_call_type_e.PNAS_CALL_TYPE_ENV_LISTENING_CALL.swigValue();
                break;
            case 13:
                mediaCallType = pnas_pjsua_call_type_e.PNAS_CALL_TYPE_VIDEO_PUSH_CALL.swigValue();
                break;
            case 14:
                mediaCallType = pnas_pjsua_call_type_e.PNAS_CALL_TYPE_VIDEO_UP_PULL_CALL.swigValue();
                break;
            case 36:
                mediaCallType = pnas_pjsua_call_type_e.PNAS_CALL_TYPE_VIDEO_GROUP_PUSH_CALL.swigValue();
                break;
            case 15:
                mediaCallType = pnas_pjsua_call_type_e.PNAS_CALL_TYPE_VIDEO_DOWN_PULL_CALL.swigValue();
                break;
            case 16:
                mediaCallType = pnas_pjsua_call_type_e.PNAS_CALL_TYPE_VIDEO_BACK_TRANSFER_CALL.swigValue();
                break;
            case 17:
                mediaCallType = pnas_pjsua_call_type_e.PNAS_CALL_TYPE_ENV_WATCHING_CALL.swigValue();
                break;
            case 161:
                mediaCallType = pnas_pjsua_call_type_e.PNAS_CALL_TYPE_VOICE_VIDEO_BROADCAST.swigValue();
                break;
            case 162:
                mediaCallType = pnas_pjsua_call_type_e.PNAS_CALL_TYPE_VIDEO_BROADCAST.swigValue();
                break;
            case 11:
                mediaCallType = pnas_pjsua_call_type_e.PNAS_CALL_TYPE_SAME_VOICE_VIDEO_SOURCE_GROUP_CALL.swigValue();
                break;
            case 12:
                mediaCallType = pnas_pjsua_call_type_e.PNAS_CALL_TYPE_DIFFERENT_VOICE_VIDEO_SOURCE_GROUP_CALL.swigValue();
                break;
            case 10:
                mediaCallType = pnas_pjsua_call_type_e.PNAS_CALL_TYPE_FULL_DUPLEX_VOICE_VIDEO_SINGLE_CALL.swigValue();
                break;
            default:
                break;
        }
        return mediaCallType;
    }

    /**
     * 发送拿话权授予应答.
     *
     * @param base 父消息
     */
    private void sendFloorGrantAck(TLVMsg base) {
        // The ack reuses the grant's transaction identity and carries this call's app and online
        // call ids. If encoding returns null, the failure is logged and nothing is sent.
        FloorGrantAck ack = new FloorGrantAck(base.getTransactionIdentity());
        ack.setCallId(call.getAppCallId());
        ack.setOnlineCallId(call.getOnlineCallId2());
        byte[] smsg = TLVInstance.getInstance().getCodec().encode(ack);
        if (smsg != null) {
            TransportInstance.getInstance().sendMsgToServer(smsg);
        } else {
            LogUtil2.error(TAG, "PNAS_FLOOR_GRANT_ACK encode failed");
        }
    }

    /**
     * 发送拿话权释放应答.
     *
     * @param base 父消息
     */
    private void sendReleaseAck(TLVMsg base) {
        // Called only from nullStateNotify for a server revoke, and it answers with that release's
        // transaction identity.
        FloorReleaseAck release = new FloorReleaseAck(base.getTransactionIdentity());
        release.setCallId(call.getAppCallId());
        release.setOnlineCallId(call.getOnlineCallId2());
        byte[] smsg = TLVInstance.getInstance().getCodec().encode(release);
        if (smsg != null) {
            TransportInstance.getInstance().sendMsgToServer(smsg);
        } else {
            LogUtil2.error(TAG, "PNAS_FLOOR_RELEASE_ACK encode failed");
        }
    }

    /**
     * 发送拿话权请求.
     *
     * @param base 父消息
     */
    private void sendRequestFloor(FloorRequest base) {
        // Each request gets a fresh id from TransactionIDManage and the next floorSeq, and flags
        // video and voice by whether those parameters were negotiated. The built request is kept
        // in the request field for resendRequestFloor.
        request = new FloorRequest(TransactionIDManage.getTransactionIDValue(20));
        request.setCallId(call.getAppCallId());
        request.setOnlineCallId(call.getOnlineCallId2());
        request.setClientFloorSeq(floorSeq++);
        request.setVideo(call.getNegoVideoParam() != null);
        request.setVoice(call.getNegoAudioParam() != null);
        byte[] smsg = TLVInstance.getInstance().getCodec().encode(request);
        if (smsg != null) {
            TransportInstance.getInstance().sendMsgToServer(smsg);
        } else {
            LogUtil2.error(TAG, "PNAS_FLOOR_REQUEST encode failed");
        }
    }

    /**
     * 重发拿话权请求.
     */
    private void resendRequestFloor() {
        // Without an earlier sendRequestFloor there is nothing to resend, and no timer is armed.
        if (request == null) {
            LogUtil2.error(TAG, "resendRequestFloor fail");
            return;
        }
        byte[] smsg = TLVInstance.getInstance().getCodec().encode(request);
        if (smsg != null) {
            TransportInstance.getInstance().sendMsgToServer(smsg);
        } else {
            LogUtil2.error(TAG, "PNAS_FLOOR_REQUEST encode failed");
        }
        // The label is the UI call id plus the request offset that onTimeout subtracts. Re-arming
        // here is what produces the next REQUEST_RESEND.
        int timerID = call.getUiCallId() + 13056;
        timerUtil.startTimer(timerID, MSEC_TIMER100);
    }

    /**
     * 发送拿话权释放.
     *
     * @param base 父消息
     */
    private void sendReleaseFloor(FloorRelease base) {
        // The release carries inform type 0 with this user's UDN as subscriber, and is kept in the
        // release field for resendReleaseFloor.
        release = new FloorRelease(TransactionIDManage.getTransactionIDValue(26));
        release.setCallId(call.getAppCallId());
        release.setOnlineCallId(call.getOnlineCallId2());
        release.setFloorInformType((byte) 0);
        release.setSubscriberUid(UserData.getUdn());
        byte[] smsg = TLVInstance.getInstance().getCodec().encode(release);
        if (smsg != null) {
            TransportInstance.getInstance().sendMsgToServer(smsg);
        } else {
            LogUtil2.error(TAG, "PNAS_FLOOR_RELEASE encode failed");
        }
    }

    /**
     * 重发拿话权释放.
     */
    private void resendReleaseFloor() {
        if (release == null) {
            LogUtil2.error(TAG, "resendReleaseFloor fail");
            return;
        }
        byte[] smsg = TLVInstance.getInstance().getCodec().encode(release);
        if (smsg != null) {
            TransportInstance.getInstance().sendMsgToServer(smsg);
        } else {
            LogUtil2.error(TAG, "PNAS_FLOOR_REQUEST encode failed");
        }
        // The label is the UI call id plus the release offset that onTimeout maps to
        // RELEASE_RESEND.
        int timerID = call.getUiCallId() + 13312;
        timerUtil.startTimer(timerID, MSEC_TIMER101);
    }

    /**
     * 通知.
     */
    private void nullStateNotify() {
        // Each branch checks both type and server origin. A local message, such as the stored
        // release after FloorPendingReleaseState, matches none and changes nothing.
        if (getLatestMsg() instanceof FloorInform && getLatestMsg().isFromServer()) {
            // 拿话权通知
            FloorInform inform = (FloorInform) getLatestMsg();
            // Inform type 0 names the current speaker, so floorMedia reports TAKEN with that UDN.
            // Any other type clears the speaker and gives IDLE.
            if (ValueExchangeUtil.byteToInt(inform.getFloorInformType()) == 0) {
                call.setFloorUdn(inform.getSubscriberUid());
                call.setFloorSpeaker(inform.getUserName());
            } else {
                call.setFloorUdn("");
                call.setFloorSpeaker("");
            }
            call.setIsInfo(1);
            call.setFloorMedia(inform.getVideo() ? 2 : 0);
            call.setFloorStatus(PnasCall2.FloorStatus.PNAS_CALL_FLOOR_LISTEN);
            floorMedia();
        }
        // A server reject sets isInfo 3, which floorMedia turns into DENY with no speaker.
        if (getLatestMsg() instanceof FloorReject && getLatestMsg().isFromServer()) {
            // 拿话权拒绝
            call.setIsInfo(3);
            call.setFloorUdn("");
            call.setFloorSpeaker("");
            call.setFloorMedia(0);
            call.setFloorStatus(PnasCall2.FloorStatus.PNAS_CALL_FLOOR_LISTEN);
            floorMedia();
        }
        // A server revoke is acknowledged first, then isInfo 4 makes floorMedia report REVOKE.
        if (getLatestMsg() instanceof FloorRelease && getLatestMsg().isFromServer()) {
            // 拿话权撤销
            FloorRelease release = (FloorRelease) getLatestMsg();
            sendReleaseAck(release);
            call.setIsInfo(4);
            call.setFloorUdn("");
            call.setFloorSpeaker("");
            call.setFloorMedia(0);
            call.setFloorStatus(PnasCall2.FloorStatus.PNAS_CALL_FLOOR_LISTEN);
            floorMedia();
        }
        // A server release ack leaves a plain listener: isInfo 1 with no speaker, which floorMedia
        // turns into IDLE in receive mode.
        if (getLatestMsg() instanceof FloorReleaseAck && getLatestMsg().isFromServer()) {
            // 拿话权应答
            call.setIsInfo(1);
            call.setFloorUdn("");
            call.setFloorSpeaker("");
            call.setFloorMedia(0);
            call.setFloorStatus(PnasCall2.FloorStatus.PNAS_CALL_FLOOR_LISTEN);
            floorMedia();
        }
    }

    /**
     * 获取当前状态.
     *
     * @return 返回状态.
     */
    public int getCurrentStatus() {
        // Maps the current state's name back to a FloorStates code by case-insensitive comparison
        // with the state class names. No current state, or a name that matches none, reads as
        // MS_NULL.
        if (getCurrentState() == null) {
            return FloorStates.MS_NULL;
        }
        String state = getCurrentState().getName();
        LogUtil2.debug(TAG, "STATE --- " + state);
        if ("FloorNullState".equalsIgnoreCase(state)) {
            return FloorStates.MS_NULL;
        } else if ("FloorPendingRequestState".equalsIgnoreCase(state)) {
            return FloorStates.MS_PENDING_REQUEST;
        } else if ("FloorQueuedState".equalsIgnoreCase(state)) {
            return FloorStates.MS_QUEUED;
        } else if ("FloorHasPermissionState".equalsIgnoreCase(state)) {
            return FloorStates.MS_HAS_PERMISSION;
        } else if ("FloorPendingReleaseState".equalsIgnoreCase(state)) {
            return FloorStates.MS_PENDING_RELEASE;
        } else {
            return FloorStates.MS_NULL;
        }
    }

}
