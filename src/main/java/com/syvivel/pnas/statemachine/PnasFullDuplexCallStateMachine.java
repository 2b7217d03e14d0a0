/*
 * Drives one call's local signalling for full-duplex calls through eight states: idle, setup
 * initiated, confirm, delivered, received, connecting, active and release initiated. Callers pass
 * a code from 0 to 7 and a TLV message to changeState, which posts the code as the message type to
 * be handled on the machine's looper. Each state's processMessage stores that message as the
 * latest one before transitioning, so the target state's enter reads it to choose what signalling
 * to send and which state number to set on the shared call. The setup, connecting, delivered and
 * received states start TimerUtil timers labelled call id plus an offset and cancel them on exit.
 * onTimeout turns an expiry into a return to idle.
 */
package com.syvivel.pnas.statemachine;

import app.agent.PnasCallAgent;
import app.call.param.AudioParam;
import app.core.pnas.call.param.PnasCall2;
import app.call.param.VideoParam;
import app.timer.TimerUtil;
import app.media.PnasService;
import app.util2.LogUtil2;
import app.util2.ToastUtils2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syvivel.pnas.agent.PnasErrorCode;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.CallConnect;
import com.syvivel.pnas.message.tlv.msg.CallReject;
import com.syvivel.pnas.message.tlv.msg.CallReleaseRequest;
import com.syvivel.pnas.message.tlv.msg.CallRequest;
import com.syvivel.pnas.message.tlv.msg.help.SignallingFactory;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

/**
 * 全双工模式呼叫实现
 * 本地端状态控制
 */
public class PnasFullDuplexCallStateMachine extends PnasCallBaseStateMachine implements IStateChanger, TimerUtil.TimeoutListener{
    /**
     * Log tag; changeState appends the call id to it, so later logs from every state name the
     * call.
     */
    private String THIS_FILE = "PnasFullDuplexCallStateMachine";
    private static final String DEFAULT_NAME = "FullDuplexCall";
    /**
     * TimerUtil singleton, fetched and registered in initMachine; the listener is removed on
     * detach and whenever the idle state is entered after the first time.
     */
    private TimerUtil timerUtil;

    /**呼叫空闲态*/
    private final CallNullState callNullState;
    /**呼叫建立初始化状态*/
    private final CallSetupInitState callSetupInitState;
    /**呼叫确认状态*/
    private final CallConfirmState callConfirmState;
    /**呼叫被传递状态*/
    private final CallDeliveredState callDeliveredState;
    /**呼叫已接收状态*/
    private final CallReceivedState callReceivedState;
    /**呼叫正在连接状态*/
    private final CallConnectingState callConnectingState;
    /**呼叫激活状态*/
    private final CallActiveState callActiveState;
    /**呼叫释放初始态*/
    private final CallReleaseInitState callReleaseInitState;
    /**
     * True until the idle state's first enter, so the entry made by start() skips the teardown
     * that later entries to idle perform.
     */
    private boolean isFirstInter;

    /**
     * Uses the looper of the shared PNAS handler thread, so every machine built this way handles
     * its messages on that one thread. Each constructor creates all eight states before
     * initMachine, because initMachine registers them and starts the machine.
     */
    public PnasFullDuplexCallStateMachine() {
        super(DEFAULT_NAME, PnasStateMachineHandlerThread.getInstance().getHandlerThread().getLooper());

        //创建自身所需的状态
        callNullState = new CallNullState();
        callSetupInitState = new CallSetupInitState();
        callConfirmState = new CallConfirmState();
        callDeliveredState = new CallDeliveredState();
        callReceivedState = new CallReceivedState();
        callConnectingState = new CallConnectingState();
        callActiveState = new CallActiveState();
        callReleaseInitState = new CallReleaseInitState();

        initMachine();
    }

    public PnasFullDuplexCallStateMachine(String name) {
        super(name);

        //创建自身所需的状态
        callNullState = new CallNullState();
        callSetupInitState = new CallSetupInitState();
        callConfirmState = new CallConfirmState();
        callDeliveredState = new CallDeliveredState();
        callReceivedState = new CallReceivedState();
        callConnectingState = new CallConnectingState();
        callActiveState = new CallActiveState();
        callReleaseInitState = new CallReleaseInitState();

        initMachine();
    }

    public PnasFullDuplexCallStateMachine(String name, Handler handler) {
        super(name, handler);

        //创建自身所需的状态
        callNullState = new CallNullState();
        callSetupInitState = new CallSetupInitState();
        callConfirmState = new CallConfirmState();
        callDeliveredState = new CallDeliveredState();
        callReceivedState = new CallReceivedState();
        callConnectingState = new CallConnectingState();
        callActiveState = new CallActiveState();
        callReleaseInitState = new CallReleaseInitState();

        initMachine();
    }

    public PnasFullDuplexCallStateMachine(String name, Looper looper) {
        super(name, looper);

        //创建自身所需的状态
        callNullState = new CallNullState();
        callSetupInitState = new CallSetupInitState();
        callConfirmState = new CallConfirmState();
        callDeliveredState = new CallDeliveredState();
        callReceivedState = new CallReceivedState();
        callConnectingState = new CallConnectingState();
        callActiveState = new CallActiveState();
        callReleaseInitState = new CallReleaseInitState();

        initMachine();
    }

    /**
     * Codes passed to changeState and used as Message.what; each value selects the state of the
     * matching name, and getCurrentStatus reports the same numbering.
     */
    public static class FullDuplexCallStates {
        public static final int CALL_NULL = 0;
        public static final int CALL_SETUP_ININTIATED = 1;
        public static final int CALL_CONFIRM = 2;
        public static final int CALL_DELIVERED = 3;
        public static final int CALL_RECEIVED = 4;
        public static final int CALL_CONNECTING = 5;
        public static final int CALL_ACTIVE = 6;
        public static final int CALL_RELEASE_INITIATED = 7;
    }

    //离开状态机
    @Override
    public void detachCall(PnasCall2 quitCall) {
        // Only the call this machine was bound to can stop it; any other call id is logged and
        // ignored. After quitNow the listener is removed, so TimerUtil expiries no longer reach
        // onTimeout.
        if (quitCall.getUiCallId() == call.getUiCallId()) {
            quitNow();
            LogUtil2.debug(THIS_FILE, "call:" + call.getUiCallId() + "quitNow");

            timerUtil.removeListener2(this);
        } else {
            LogUtil2.error(THIS_FILE, "can not quit cause callid not the same");
        }
    }

    //正在离开状态机
    @Override
    public void onQuitting() {
        super.onQuitting();
        LogUtil2.debug(THIS_FILE, "call:" + call.getUiCallId() + "is quitting");
    }

    private void initMachine(){
        LogUtil2.debug(THIS_FILE, "begin to start FULL duplex call state machine!");
        // 首次进入空闲态时不做处理
        isFirstInter = true;

        // Idle is the root; every other state is registered with idle as its parent.
        addState(callNullState, null);
        addState(callSetupInitState, callNullState);
        addState(callConfirmState, callNullState);
        addState(callDeliveredState, callNullState);
        addState(callReceivedState, callNullState);
        addState(callConnectingState, callNullState);
        addState(callActiveState, callNullState);
        addState(callReleaseInitState, callNullState);
        // Sets the initial state for state machine.
        setInitialState(callNullState);

        // timer
        if(timerUtil ==null){
            timerUtil = TimerUtil.getInstance();
            timerUtil.addListener2(this);
        }

        // start() must come last: states and the initial state have to be registered before the
        // machine runs.
        start();
    }

    /**
     * 状态机事件分发
     * @param state
     *          目标状态
     * @param msg
     *          触发的消息
     * */
    @Override
    public void changeState(int state, TLVMsg msg) {
        // The lock serialises callers, but the transition itself happens later, when the posted
        // message is processed on the looper. The status in the log below is therefore the state
        // before this request.
        synchronized (this){
            if(null!=call){
                THIS_FILE = "PnasFullDuplexCallStateMachine"+call.getUiCallId();
                LogUtil2.debug(THIS_FILE, "change state to : " + state + " ,current state:" + getCurrentStatus() + ", sessionId:" + ValueExchangeUtil.intToHex(call.getAppCallId()));
            }
            // Codes 0 to 7 are posted with their own value as Message.what; any other code matches
            // no case and is dropped without a log.
            switch (state) {
                case 0:
                    sendMessage(0, msg);
                    break;
                case 1:
                    sendMessage(1, msg);
                    break;
                case 2:
                    sendMessage(2, msg);
                    break;
                case 3:
                    sendMessage(3, msg);
                    break;
                case 4:
                    sendMessage(4, msg);
                    break;
                case 5:
                    sendMessage(5, msg);
                    break;
                case 6:
                    sendMessage(6, msg);
                    break;
                case 7:
                    sendMessage(7, msg);
                    break;

            }
        }
    }

    /**
     * Label用call ID区分。
     * 1024为呼叫建立初始化超时
     * 5632为呼叫连接超时
     * 12800为呼叫被传递及呼叫已接收超时
     *
     **/
    @Override
    public void onTimeout(int label) {
        // Labels are call id plus a fixed offset, so subtracting the id recovers the offset. For
        // example, call id 5 with label 1029 gives 1024, the setup timeout. Any label whose
        // remainder is none of the three offsets is ignored.
        int callid = call.getUiCallId();
        int reLable = label - callid;
        if (reLable != 1024 &&
                reLable != 5632 &&
                reLable != 12800) {
            return;
        }

        LogUtil2.error(THIS_FILE, "Label:" + reLable + ",callid:" + callid);
        switch (reLable) {
            case 1024:
            case 5632:
                // A setup or connecting expiry sends a release request with cause 3 and returns to
                // idle with the stored latest message. It also shows the toast text for error code
                // 3, except for emergency call types.
                call.sendCallRelease(SignallingFactory.getCallReleaseRequest(call.getUiCallId(), ValueExchangeUtil.intToByte(3)));
                changeState(0, getLatestMsg());
                if(!PnasCall2.isEmergencyType(call.getCallType())) {
                    ToastUtils2.showShortToast(((PnasCallAgent) call.getCallStateNotify()).getAgentCallBack().getService(),
                            ((PnasCallAgent) call.getCallStateNotify()).getAgentCallBack().getService().getString(PnasErrorCode.transferErrorCode(3)));
                }
                break;
            case 12800:
                // A delivered or received expiry only returns to idle; no release request is sent
                // from here.
                changeState(0, getLatestMsg());
                break;
        }
    }

    /**
     * 获取当前呼叫状态机状态
     *
     * @return
     *     0   空闲请求态机
     *     1   呼叫请求态机
     *     2   呼叫确认态机
     *     3   ALERT 态机
     *     4   ALERT完全响应态机
     *     5   CONNECT 态机
     *     6   激活态机
     *     7   释放初始态机
     * */
    public int getCurrentStatus() {
        // Until the machine has a current state, the status reads as idle (0).
        if (null == getCurrentState()) {
            return 0;
        }
        String state_name = getCurrentState().getName();
        LogUtil2.debug(THIS_FILE, "STATE --- " + state_name);
        int status = 0;
        // Compares the state's name with the inner class names, ignoring case. A name that matches
        // none keeps the default 0, the same value as idle.
        if ("CallNullState".equalsIgnoreCase(state_name)) {
            status = 0;
        } else if ("CallSetupInitState".equalsIgnoreCase(state_name)) {
            status = 1;
        } else if ("CallActiveState".equalsIgnoreCase(state_name)) {
            status = 6;
        } else if ("CallReleaseInitState".equalsIgnoreCase(state_name)) {
            status = 7;
        } else if ("CallReceivedState".equalsIgnoreCase(state_name)) {
            status = 4;
        } else if ("CallDeliveredState".equalsIgnoreCase(state_name)) {
            status = 3;
        } else if ("CallConnectingState".equalsIgnoreCase(state_name)) {
            status = 5;
        } else if ("CallConfirmState".equalsIgnoreCase(state_name)) {
            status = 2;
        }
        return status;
    }

    /**
     * Runs for every code-0 message, after that message is stored as latest. A release request
     * from the server is answered with a release response, and its cause becomes the disconnect
     * cause unless it is 36. A locally built reject is sent out; a reject from the server needs
     * nothing sent.
     */
    private void nullStateProcess() {
        if ((getLatestMsg() instanceof CallReleaseRequest) && getLatestMsg().isFromServer()){
            CallReleaseRequest releaseRequest = (CallReleaseRequest) getLatestMsg();
            call.sendReleaseResponse();
            int cause = ValueExchangeUtil.byteToInt(releaseRequest.getCause());
            if(cause != 36){
                call.setDisconnectedCause(cause);
            }
        }else if (getLatestMsg() instanceof CallReject) {
            if(!getLatestMsg().isFromServer()) {
                call.sendReject((CallReject) getLatestMsg());
            }
        }
    }

    /**状态机各状态*/

    /**呼叫空闲态*/
    public class CallNullState extends State {
        @Override
        public void enter() {
            LogUtil2.debug(THIS_FILE, "enter call null state");
            // Skips teardown on the entry made by start(), and whenever there is no call or no
            // stored message. The flag is cleared here, so only that first entry is skipped for
            // lack of the flag.
            if (call == null || getLatestMsg() == null || isFirstInter) {
                isFirstInter = false;
                LogUtil2.error(THIS_FILE, "first enter");
                return;
            }
            // Stops timeout delivery for this machine and marks the call with state 8.
            timerUtil.removeListener2(PnasFullDuplexCallStateMachine.this);
            call.setCallState(8);
            super.enter();
        }

        @Override
        public void exit() {
            LogUtil2.debug(THIS_FILE, "exit call null state");
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean retVal;

            switch (msg.what) {
                case 0:{
                    // Every handling case stores the message before acting, so the state entered
                    // next can read it through getLatestMsg.
                    setLatestMsg(msg.obj);

                    // Code 0 while already idle performs the release or reject handling, then runs
                    // enter directly, because no transition happens that would call it.
                    nullStateProcess();
                    enter();
                    retVal = true;
                }
                break;
                case 1: {
                    setLatestMsg(msg.obj);

                    transitionTo(callSetupInitState);
                    retVal = true;
                }
                break;
                case 2: {
                    setLatestMsg(msg.obj);

                    transitionTo(callConfirmState);
                    retVal = true;
                }
                break;
                // Release initiation is reachable from idle as well as from every other state.
                case 7: {
                    setLatestMsg(msg.obj);

                    transitionTo(callReleaseInitState);
                    retVal = true;
                }
                break;
                default: {
                    // Unlisted codes are still stored as latest but reported as unhandled.
                    setLatestMsg(msg.obj);

                    retVal = false;
                }
                break;
            }

            return retVal;
        }
    }

    /**呼叫建立初始化状态*/
    public class CallSetupInitState extends State {
        @Override
        public void enter() {
            LogUtil2.debug(THIS_FILE, "enter call setup init state");
            super.enter();
            // Without a call or a triggering message, the state is entered but nothing is sent and
            // no timer starts.
            if (call == null || getLatestMsg() == null) {
                LogUtil2.error(THIS_FILE, "no call info change state return");
                return;
            }

            int callid = call.getUiCallId();
            // Media must be prepared before the request goes out. A nonzero result becomes the
            // disconnect cause, and the machine returns to idle without sending anything.
            int retVal = PnasService.getInstance().getCallAgent().prepareMediaForCall(call);
            if (retVal != 0) {
                call.setDisconnectedCause(retVal);
                transitionTo(callNullState);
                return;
            }

            // The cast requires code 1 to carry a CallRequest. The 5000 ms timer labelled call id
            // + 1024 ends the attempt through onTimeout if no reply moves the machine on.
            call.sendCallRequest((CallRequest) getLatestMsg());
            timerUtil.startTimer(callid+ 1024, 5000);
            call.setCallState(1);
        }

        @Override
        public void exit() {
            LogUtil2.debug(THIS_FILE, "exit call setup init state");
            super.exit();
            if (call != null) {
                int callid = call.getUiCallId();
                // Cancelling on exit covers every way out, including the timeout's own return to
                // idle.
                timerUtil.cancelTimer(callid+1024);
            }
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean retVal;

            switch (msg.what) {
                case 0: {
                    setLatestMsg(msg.obj);

                    nullStateProcess();
                    transitionTo(callNullState);
                    retVal = true;
                }
                break;
                // From setup, code 3 moves to delivered and code 6 moves straight to active; codes
                // not listed return false.
                case 3: {
                    setLatestMsg(msg.obj);

                    transitionTo(callDeliveredState);
                    retVal = true;
                }
                break;
                case 6: {
                    setLatestMsg(msg.obj);

                    transitionTo(callActiveState);
                    retVal = true;
                }
                break;
                case 7: {
                    setLatestMsg(msg.obj);

                    transitionTo(callReleaseInitState);
                    retVal = true;
                }
                break;
                default: {
                    retVal = false;
                }
                break;
            }

            return retVal;
        }
    }

    /**呼叫确认状态*/
    public class CallConfirmState extends State {
        @Override
        public void enter() {
            LogUtil2.debug(THIS_FILE, "enter call confirm state");
            super.enter();
            if (call == null || getLatestMsg() == null) {
                LogUtil2.error(THIS_FILE, "no call info change state return");
                return;
            }

            // Only a CallRequest from the server gets a media transport here. If creating it
            // fails, the call is rejected with cause 38 and the machine returns to idle.
            if ((getLatestMsg() instanceof CallRequest) && getLatestMsg().isFromServer()){
                int retVal = PnasService.getInstance().getCallAgent().createMediaTransport(call);
                if (retVal != 0) {
                    call.setDisconnectedCause(retVal);
                    call.sendReject(SignallingFactory.getCallReject(call.getUiCallId(), ValueExchangeUtil.intToByte(38)));
                    transitionTo(callNullState);
                    return;
                }
            }

            if ((getLatestMsg() instanceof CallRequest) && getLatestMsg().isFromServer()){
                // For the incoming request, the call state becomes 3. Without floor control,
                // alerting is sent and the machine waits in received; with floor control it goes
                // straight to connecting.
                call.setCallState(3);

                if (!call.isFloorControlled()) {
                    call.sendAlerting();
                    transitionTo(callReceivedState);
                }else {
                    transitionTo(callConnectingState);
                }
            }
        }

        @Override
        public void exit() {
            LogUtil2.debug(THIS_FILE, "exit call confirm state");
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean retVal;

            switch (msg.what) {
                case 0: {
                    setLatestMsg(msg.obj);

                    nullStateProcess();
                    transitionTo(callNullState);
                    retVal = true;
                }
                break;
                // Code 5 leads to connecting. Any latest message other than a server CallRequest
                // leaves the machine here until a code arrives.
                case 5: {
                    setLatestMsg(msg.obj);

                    transitionTo(callConnectingState);
                    retVal = true;
                }
                break;
                case 7: {
                    setLatestMsg(msg.obj);

                    transitionTo(callReleaseInitState);
                    retVal = true;
                }
                break;
                default: {
                    retVal = false;
                }
                break;
            }

            return retVal;
        }
    }

    /**呼叫被传递状态*/
    public class CallDeliveredState extends State {
        @Override
        public void enter() {
            LogUtil2.debug(THIS_FILE, "enter call delivered state");
            super.enter();
            if (call == null || getLatestMsg() == null) {
                LogUtil2.error(THIS_FILE, "no call info change state return");
                return;
            }

            int callid = call.getUiCallId();
            // Waits up to 35000 ms under label call id + 12800 for the call to become active; on
            // expiry, onTimeout returns the machine to idle.
            timerUtil.startTimer(callid + 12800, 35000);

            call.setCallState(2);
        }

        @Override
        public void exit() {
            LogUtil2.debug(THIS_FILE, "exit call delivered state");
            super.exit();
            if (call != null) {
                // Cancels this state's timer on every exit, whichever code or timeout caused it.
                timerUtil.cancelTimer(call.getUiCallId() + 12800);
            }
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean retVal;

            switch (msg.what) {
                case 0: {
                    setLatestMsg(msg.obj);

                    nullStateProcess();
                    transitionTo(callNullState);
                    retVal = true;
                }
                break;
                // Code 6 makes the call active. Code 5 is not handled here, so this state has no
                // path through connecting.
                case 6: {
                    setLatestMsg(msg.obj);

                    transitionTo(callActiveState);
                    retVal = true;
                }
                break;
                case 7: {
                    setLatestMsg(msg.obj);

                    transitionTo(callReleaseInitState);
                    retVal = true;
                }
                break;
                default: {
                    retVal = false;
                }
                break;
            }

            return retVal;
        }
    }

    /**呼叫已接收状态*/
    public class CallReceivedState extends State {
        @Override
        public void enter() {
            LogUtil2.debug(THIS_FILE, "enter call received state");
            super.enter();
            if (call == null || getLatestMsg() == null) {
                LogUtil2.error(THIS_FILE, "no call info change state return");
                return;
            }

            // When reached from confirm through transitionTo, the latest message is still the
            // server's CallRequest. Remote audio and video parameters are taken from it only if
            // the call has none set yet.
            if ((getLatestMsg() instanceof CallRequest) && getLatestMsg().isFromServer()){
                //解析CallRequest to CallParam update
                CallRequest msg = (CallRequest) getLatestMsg();
                if (msg.getAudioDescription() != null) {
                    if (null == call.getRemoteAudioParam()) {
                        call.setRemoteAudioParam(new AudioParam(msg.getAudioDescription()));
                    }
                }

                if (msg.getVideoDescription() != null) {
                    if (null == call.getRemoteVideoParam()) {
                        call.setRemoteVideoParam(new VideoParam(msg.getVideoDescription()));
                    }
                }

                call.setCallState(2);

                int callid = call.getUiCallId();
                // Same label and 35000 ms as the delivered state, so onTimeout treats both the
                // same way.
                timerUtil.startTimer(callid + 12800, 35000);
            }else {
                // Any other latest message leaves the state without a timer running.
                LogUtil2.error(THIS_FILE, "not ServerCallReq");
            }
        }

        @Override
        public void exit() {
            LogUtil2.debug(THIS_FILE, "exit call received state");
            super.exit();
            if (call != null) {
                timerUtil.cancelTimer(call.getUiCallId() + 12800);
            }
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean retVal;

            switch (msg.what) {
                case 0: {
                    setLatestMsg(msg.obj);

                    nullStateProcess();
                    transitionTo(callNullState);
                    retVal = true;
                }
                break;
                // Code 5 moves to connecting.
                case 5: {
                    setLatestMsg(msg.obj);

                    transitionTo(callConnectingState);
                    retVal = true;
                }
                break;
                case 7: {
                    setLatestMsg(msg.obj);

                    transitionTo(callReleaseInitState);
                    retVal = true;
                }
                break;
                default: {
                    retVal = false;
                }
                break;
            }

            return retVal;
        }
    }

    /**呼叫正在连接状态*/
    public class CallConnectingState extends State {
        @Override
        public void enter() {
            LogUtil2.debug(THIS_FILE, "enter call connecting state");
            super.enter();
            if (call == null || getLatestMsg() == null) {
                LogUtil2.error(THIS_FILE, "no call info change state return");
                return;
            }

            int callid = call.getUiCallId();
            // && binds tighter than ||, so this accepts either a CallConnect that did not come
            // from the server or a CallRequest that did; the latter is the floor-controlled path
            // from confirm. The message is passed to the call, the state becomes 10, and a 5000 ms
            // timer labelled call id + 5632 starts.
            if ((getLatestMsg() instanceof CallConnect) && !getLatestMsg().isFromServer()
                    || ((getLatestMsg() instanceof CallRequest) && getLatestMsg().isFromServer())) {
                call.handleMessage(getLatestMsg());
                call.setCallState(10);
                timerUtil.startTimer(callid + 5632, 5000);
            }else {
                LogUtil2.error(THIS_FILE, "last msg is not server call req");
            }
        }

        @Override
        public void exit() {
            LogUtil2.debug(THIS_FILE, "exit call connecting state");
            super.exit();
            if (call != null) {
                // The connecting timer is cancelled on every exit, including the move to active.
                timerUtil.cancelTimer(call.getUiCallId() + 5632);
            }
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean retVal;

            switch (msg.what) {
                case 0: {
                    setLatestMsg(msg.obj);

                    nullStateProcess();
                    transitionTo(callNullState);
                    retVal = true;
                }
                break;
                case 6: {
                    setLatestMsg(msg.obj);

                    transitionTo(callActiveState);
                    retVal = true;
                }
                break;
                case 7: {
                    setLatestMsg(msg.obj);

                    transitionTo(callReleaseInitState);
                    retVal = true;
                }
                break;

                default: {
                    retVal = false;
                }
                break;
            }

            return retVal;
        }
    }

    /**呼叫激活状态*/
    public class CallActiveState extends State {
        @Override
        public void enter() {
            LogUtil2.debug(THIS_FILE, "enter call active state");
            super.enter();
            if (call == null || getLatestMsg() == null) {
                LogUtil2.error(THIS_FILE, "no call info change state return");
                return;
            }

            // When isMoCall is true, only a CallConnect from the server completes the call. Its
            // call indication is stored through setPdtCall, unset remote media parameters are
            // filled from it, the connect is acknowledged, and the state becomes 4. Any other
            // message leaves the call state unchanged.
            if (call.isMoCall()) {
                if ((getLatestMsg() instanceof CallConnect) && getLatestMsg().isFromServer()) {
                    CallConnect msg = (CallConnect) getLatestMsg();
                    if (msg.getCallIndication() != null) {
                        call.setPdtCall(ValueExchangeUtil.byteToInt(msg.getCallIndication()));
                    }
                    LogUtil2.debug(THIS_FILE, "pdt :" + call.getPdtCall());

                    if (msg.getAudioDescription() != null) {
                        if (null == call.getRemoteAudioParam()) {
                            call.setRemoteAudioParam(new AudioParam(msg.getAudioDescription()));
                        }
                    }

                    if (msg.getVideoDescription() != null) {
                        if (null == call.getRemoteVideoParam()) {
                            call.setRemoteVideoParam(new VideoParam(msg.getVideoDescription()));
                        }
                    }

                    call.sendConnectAck();
                    call.setCallState(4);
                }
            } else {
                // For any other call, reaching this state sets state 4 directly, without sending
                // an acknowledgement.
                call.setCallState(4);
            }
        }

        @Override
        public void exit() {
            LogUtil2.debug(THIS_FILE, "exit call active state");
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean retVal;

            // Active has no timer; only codes 0 and 7 lead out of it.
            switch (msg.what) {
                case 0: {
                    setLatestMsg(msg.obj);

                    nullStateProcess();
                    transitionTo(callNullState);
                    retVal = true;
                }
                break;
                case 7: {
                    setLatestMsg(msg.obj);

                    transitionTo(callReleaseInitState);
                    retVal = true;
                }
                break;
                default: {
                    retVal = false;
                }
                break;
            }

            return retVal;
        }
    }

    /**呼叫释放初始态*/
    public class CallReleaseInitState extends State {
        @Override
        public void enter() {
            LogUtil2.debug(THIS_FILE, "enter call release init state");
            super.enter();
            if (call == null || getLatestMsg() == null) {
                LogUtil2.error(THIS_FILE, "no call info change state return");
                return;
            }

            // A locally built release request is sent, and the machine goes straight to idle. Any
            // other message leaves it here, waiting for code 0.
            if ((getLatestMsg() instanceof CallReleaseRequest) && !getLatestMsg().isFromServer()){
                call.sendCallRelease((CallReleaseRequest)getLatestMsg());
                transitionTo(callNullState);
            }else {
                LogUtil2.error(THIS_FILE, "last msg is not release req");
            }
        }

        @Override
        public void exit() {
            LogUtil2.debug(THIS_FILE, "exit call release init state");
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            boolean retVal;

            // Only code 0 is handled; every other code returns false.
            switch (msg.what) {
                case 0: {
                    setLatestMsg(msg.obj);

                    nullStateProcess();
                    transitionTo(callNullState);
                    retVal = true;
                }
                break;
                default: {
                    retVal = false;
                }
                break;
            }

            return retVal;
        }
    }
}
