/*
 * Drives one half-duplex group call through four states (null, setup initiated, active, release
 * initiated) on a state-machine handler, sending and answering call signalling as it moves.
 * Callers never switch states directly: changeState turns a state number into a queued message,
 * and the current state's processMessage records the carried TLV message as the latest message and
 * transitions. Each state's enter then reads that latest message and the shared call to choose
 * what to send. A shared TimerUtil guards call setup, and its timeout feeds back into changeState
 * to force the call back to null.
 */
package com.syvivel.pnas.statemachine;

import app.call.param.AudioParam;
import app.call.param.GroupCall;
import app.core.pnas.call.param.PnasCall2;
import app.call.param.VideoParam;
import app.media.PnasService;
import app.message.router.MessageRouter;
import app.settings.UserData;
import app.timer.TimerUtil;
import app.util2.LogUtil2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dradarex.media.api.MediaEngineApiUtil;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.CallAccept;
import com.syvivel.pnas.message.tlv.msg.CallReject;
import com.syvivel.pnas.message.tlv.msg.CallReleaseRequest;
import com.syvivel.pnas.message.tlv.msg.CallRequest;
import com.syvivel.pnas.message.tlv.msg.help.SignallingFactory;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

public class PnasHalfDuplexCallStateMachine extends PnasCallBaseStateMachine implements IStateChanger, TimerUtil.TimeoutListener {
    /**
     * Used as the machine name only by the no-argument constructor.
     */
    private static final String DEFAULT_NAME = "GroupCall";
    /**
     * Not final because changeState rewrites it to append the UI call id, so later log lines carry
     * the call id.
     */
    private String THIS_FILE = "PnasHalfDuplexCallStateMachine";

    //state
    private final CallNullState callNullState = new CallNullState();
    /**
     * The other three states are registered in initMachine with the null state as their parent.
     */
    private final CallSetupInitState callSetupInitState = new CallSetupInitState();
    private final CallActiveState callActiveState = new CallActiveState();
    private final CallReleaseInitState callReleaseInitState = new CallReleaseInitState();



    /**
     * These values are the message "what" codes that changeState sends and each processMessage
     * switches on, and also what getCurrentStatus returns.
     */
    public static class HalfDuplexCallStates {
        public static final int CALL_NULL = 0;
        public static final int CALL_SETUP_ININTIATED = 1;
        public static final int CALL_ACTIVE = 2;
        public static final int CALL_RELEASE_INITIATED = 3;
    }

    //需要定时器
    public TimerUtil timerUtil;


    /**
     * Marks the null-state entry caused by start() in initMachine, so that first entry skips the
     * call teardown in CallNullState.enter.
     */
    private boolean isFirstInter = true;


    public PnasHalfDuplexCallStateMachine()
    {
        // Runs on the looper of the shared handler thread, so all state entries and message
        // handling for every machine built this way happen on that one thread.
        super(DEFAULT_NAME, PnasStateMachineHandlerThread.getInstance().getHandlerThread().getLooper());
        initMachine();
    }


    public PnasHalfDuplexCallStateMachine(String name) {
        super(name);
        initMachine();
    }

    public PnasHalfDuplexCallStateMachine(String name, Handler handler) {
        super(name, handler);
        initMachine();
    }

    public PnasHalfDuplexCallStateMachine(String name, Looper looper) {
        super(name, looper);
        initMachine();
    }

    @Override
    public void detachCall(PnasCall2 quitCall) {
        // Only the machine whose call has the same UI call id is stopped; any other call is just
        // logged and left running.
        if(quitCall.getUiCallId() == call.getUiCallId())
        {
            quitNow();
            LogUtil2.debug(THIS_FILE,"call: " + call.getUiCallId()+" quitNow");
            // Stopping timer callbacks as well keeps onTimeout from later queueing messages for a
            // machine that has quit.
            timerUtil.removeListener2(this);
        }else
        {
            LogUtil2.error(THIS_FILE,"can not quit cause call id not compatible");
        }
    }

    @Override
    public void onQuitting() {
        super.onQuitting();
        LogUtil2.debug(THIS_FILE,"call:"+call.getUiCallId()+" is quitting");
    }

    /**
     * Every constructor ends here, so the machine is built, registered for timeouts and started by
     * the time the constructor returns.
     */
    private void initMachine()
    {
        LogUtil2.debug(THIS_FILE,"begin to start group call state machine!");
        timerUtil = TimerUtil.getInstance();
        // The listener stays registered until the null state is entered after a real call event or
        // detachCall runs.
        timerUtil.addListener2(this);
        isFirstInter = true;
        addState(callNullState,null);
        addState(callSetupInitState,callNullState);
        addState(callActiveState,callNullState);
        addState(callReleaseInitState,callNullState);
        // start() enters the null state at once, which is the entry that isFirstInter exists to
        // skip.
        setInitialState(callNullState);
        start();
    }


    @Override
    public void changeState(int state, TLVMsg object) {
        // Synchronized so that concurrent callers do not interleave the log-tag update and the
        // send; the actual transition still happens later, on the handler thread.
        synchronized (this){
            if(call != null) {
                THIS_FILE = "PnasHalfDuplexCallStateMachine" + call.getUiCallId();
                LogUtil2.debug(THIS_FILE,"change state to : "+ state+" ,current state:"+ this.getCurrentStatus()+", sessionId:" + ValueExchangeUtil.intToHex(call.getAppCallId()));
            }
            switch (state){
                // Codes map one to one (0 to 3); an unknown state number is silently dropped.
                case HalfDuplexCallStates.CALL_NULL: sendMessage(0,object); break;
                case HalfDuplexCallStates.CALL_SETUP_ININTIATED:sendMessage(1,object);break;
                case HalfDuplexCallStates.CALL_ACTIVE:sendMessage(2,object);break;
                case HalfDuplexCallStates.CALL_RELEASE_INITIATED:sendMessage(3,object);break;
                default:break;
            }
        }
    }

    @Override
    public void onTimeout(int token) {
        // Tokens are the UI call id plus an offset, so subtracting the id gives the offset back.
        // For example, with call id 7, the setup timer token is 1031, which gives 1024.
        int callid = call.getUiCallId();
        int t = token - callid;
        // TimerUtil delivers every timeout to every listener, so tokens from other calls fall
        // outside both offsets and are ignored here.
        if((t == 1024) || (t == 256)){
            LogUtil2.error(THIS_FILE,"Label:"+t+",callid:"+callid);

            switch (token - callid){
                case 256:
                // Reuses the latest message, so CALL_NULL re-runs nullStateProcess on whatever
                // message was last recorded.
                case 1024:changeState(HalfDuplexCallStates.CALL_NULL, getLatestMsg());        break;

            }
        }
    }

    /**
     * Turns the current state's name back into the HalfDuplexCallStates codes by comparing it to
     * the inner class names; a missing state or an unrecognised name counts as CALL_NULL.
     */
    public int getCurrentStatus() {
        if(this.getCurrentState() == null) return 0;

        String state = this.getCurrentState().getName();
        LogUtil2.debug(THIS_FILE,"STATE --- "+state);

        if("CallNullState".equalsIgnoreCase(state)){
            return 0;
        }else if ("CallSetupInitState".equalsIgnoreCase(state)){
            return 1;
        }else if ("CallActiveState".equalsIgnoreCase(state)){
            return 2;
        }else if("CallReleaseInitState".equalsIgnoreCase(state)){
            return 3;
        }else{
            return 0;
        }
    }

    /**
     * Called before the move to null from every state, and in the null state itself before enter
     * is re-run.
     */
    private void nullStateProcess()
    {
        // Answers a release request from the server, or sends a locally created reject.
        if(getLatestMsg() instanceof CallReleaseRequest && getLatestMsg().isFromServer())
        {
            call.sendReleaseResponse();
        }

        if(getLatestMsg() instanceof CallReject && !getLatestMsg().isFromServer())
        {
            call.sendReject((CallReject)getLatestMsg());
        }
    }


    /*状态部分*/

    public class CallNullState extends State
    {
        @Override
        public void enter() {
            LogUtil2.debug(PnasHalfDuplexCallStateMachine.this.THIS_FILE,"enter call null state");
            super.enter();
            // Also returns early when the CALL_NULL message carried no TLV message, as when
            // CallReleaseInitState falls back with null, so that path neither sets call state 5
            // nor removes the timer listener.
            if(call == null || getLatestMsg() == null || PnasHalfDuplexCallStateMachine.this.isFirstInter){
                PnasHalfDuplexCallStateMachine.this.isFirstInter = false;
                LogUtil2.error(PnasHalfDuplexCallStateMachine.this.THIS_FILE,"first enter");
                return ;
            }


            // Call state 5 is the value set here whenever a real event brings the call back to
            // null.
            call.setCallState(5);

            // Unregistering here means no further timeouts can reach this machine after the call
            // ends.
            PnasHalfDuplexCallStateMachine.this.timerUtil.removeListener2(PnasHalfDuplexCallStateMachine.this);

        }

        @Override
        public void exit() {
            LogUtil2.debug(PnasHalfDuplexCallStateMachine.this.THIS_FILE,"exit call null state");
            super.exit();
        }

        @Override

        public boolean processMessage(Message msg) {
            switch (msg.what){
                case 0:
                    PnasHalfDuplexCallStateMachine.this.setLatestMsg(msg.obj);
                    nullStateProcess();
                    // The machine is already in this state, so enter is called directly to run the
                    // teardown without a transition.
                    this.enter();
                    return true;
                case 2:
                    PnasHalfDuplexCallStateMachine.this.setLatestMsg(msg.obj);
                    PnasHalfDuplexCallStateMachine.this.transitionTo(callActiveState);
                    return true;
                case 3:
                    PnasHalfDuplexCallStateMachine.this.setLatestMsg(msg.obj);
                    PnasHalfDuplexCallStateMachine.this.transitionTo(callReleaseInitState);
                    return true;
                case 1:
                    PnasHalfDuplexCallStateMachine.this.setLatestMsg(msg.obj);
                    PnasHalfDuplexCallStateMachine.this.transitionTo(callSetupInitState);
                    return true;
                default:
                    // Other codes are recorded but not handled, and false is returned.
                    PnasHalfDuplexCallStateMachine.this.setLatestMsg(msg.obj);
                    break;
            }

            return false;
        }

    }

    public class CallSetupInitState extends State
    {
        @Override
        public void enter()
        {
            LogUtil2.debug(PnasHalfDuplexCallStateMachine.this.THIS_FILE,"enter call setup init state");
            super.enter();

            // Without both the call and the message that started setup, nothing is sent and no
            // timer runs.
            if(call == null || getLatestMsg() == null)
            {
                LogUtil2.error(PnasHalfDuplexCallStateMachine.this.THIS_FILE,"no call info change state return");
                return;
            }


            int callid = call.getUiCallId();
            // Media must be ready before the request goes out; any non-zero result is stored as
            // the disconnect cause and the call drops back to null without signalling.
            int result  = PnasService.getInstance().getCallAgent().prepareMediaForCall(call);
            if(result != 0)
            {
                call.setDisconnectedCause(result);
                PnasHalfDuplexCallStateMachine.this.transitionTo(callNullState);
                return;
            }

            // This cast assumes that CALL_SETUP_ININTIATED was sent with a CallRequest; any other
            // message type throws here.
            CallRequest call_request = (CallRequest)getLatestMsg();
            call.sendCallRequest(call_request);

            // Setup guard: if neither an accept nor a release arrives first, onTimeout sees offset
            // 1024 and forces CALL_NULL.
            PnasHalfDuplexCallStateMachine.this.timerUtil.startTimer(callid + 1024, 5000);
            call.setCallState(1);

        }

        @Override
        public void exit() {
            LogUtil2.debug(PnasHalfDuplexCallStateMachine.this.THIS_FILE,"exit call setup init state");
            super.exit();
            if(call != null)
            {

                // Cancelled on every exit, so a timeout can only fire while setup is still
                // pending.
                PnasHalfDuplexCallStateMachine.this.timerUtil.cancelTimer(call.getUiCallId() + 1024);
            }
        }


        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what){
                case 0:
                    PnasHalfDuplexCallStateMachine.this.setLatestMsg(msg.obj);
                    nullStateProcess();
                    // nullStateProcess runs before the transition so that the reply or reject is
                    // sent while the setup state is still current.
                    PnasHalfDuplexCallStateMachine.this.transitionTo(callNullState);

                    return true;
                case 2:
                    PnasHalfDuplexCallStateMachine.this.setLatestMsg(msg.obj);
                    PnasHalfDuplexCallStateMachine.this.transitionTo(callActiveState);
                    return true;
                case 3:
                    PnasHalfDuplexCallStateMachine.this.setLatestMsg(msg.obj);
                    PnasHalfDuplexCallStateMachine.this.transitionTo(callReleaseInitState);
                    return true;
                // A repeated setup code (1) is not handled here and returns false.
                default:break;
            }

            return false;
        }
    }

    public class CallActiveState extends State
    {

        @Override
        public void enter() {
            LogUtil2.debug(PnasHalfDuplexCallStateMachine.this.THIS_FILE,"enter call active state");

            super.enter();

            if(call == null || getLatestMsg() == null)
            {
                LogUtil2.error(PnasHalfDuplexCallStateMachine.this.THIS_FILE,"no call info change state return");
                return;
            }

            // An incoming request from the server means this is a terminating call entering active
            // straight from null, so the media transport is created first.
            if((getLatestMsg() instanceof CallRequest) && getLatestMsg().isFromServer())
            {
                call.setCallState(7);

                int result = PnasService.getInstance().getCallAgent().createMediaTransport(call);
                if(result != 0)
                {
                    call.setDisconnectedCause(result);
                    // The reject goes out with cause 38 and the call drops to null, skipping the
                    // MO and MT handling below.
                    call.sendReject(SignallingFactory.getCallReject(call.getUiCallId(),ValueExchangeUtil.intToByte(38)));
                    PnasHalfDuplexCallStateMachine.this.transitionTo(callNullState);
                    return;
                }
            }

            // For an originating call, only a server CallAccept on a group call is handled; other
            // message types are logged for group calls, and nothing is done for other call types.
            if(call.isMoCall())
            {
                if(PnasHalfDuplexCallStateMachine.this.call instanceof GroupCall)
                {
                    if(getLatestMsg() instanceof CallAccept && getLatestMsg().isFromServer())
                    {
                        CallAccept call_accept = (CallAccept)getLatestMsg();



                        // Remote media parameters from the accept are applied only if none are set
                        // yet, so values already on the call are kept.
                        if(call_accept.getAudioDescription() != null && call.getRemoteAudioParam() == null)
                        {
                            call.setRemoteAudioParam(new AudioParam(call_accept.getAudioDescription()));
                        }
                        if(call_accept.getVideoDescription() != null && call.getRemoteVideoParam() == null)
                        {

                            call.setRemoteVideoParam(new VideoParam(call_accept.getVideoDescription()));
                        }



                        if (call_accept.getCallIndication() != null)
                        {
                            call.setPdtCall(ValueExchangeUtil.byteToInt(call_accept.getCallIndication()));

                        }
                        LogUtil2.debug(THIS_FILE, "pdt :" + call.getPdtCall() + ", isEnFloorStatus: " + call_accept.getFloorStatus());
                        call.getCallAttribute().setEmergency(call_accept.getEmergency());




                        // Both originating and terminating paths mark the call with state 4 once
                        // the call is established.
                        call.setCallState(4);

                        if(call_accept.getFloorStatus() != null)
                        {
                            // Floor status 0 also sets the media engine's default floor for this
                            // call and call type; if the call agent reports status 1 at that
                            // moment, a FloorRelease is sent at once.
                            if (call_accept.getFloorStatus() == 0x00) {
                                MediaEngineApiUtil.getInStance().getCallApi()
                                        .setMediaDefaultFloor(call.getUiCallId(), 1,1,
                                        PnasFloorStateMachine.getMediaCallType(call.getCallType()),
                                        UserData.getUdn());
                                if (PnasService.getInstance().getCallAgent().getCallStatus() == 1) {
                                    LogUtil2.error(THIS_FILE, "on_call_floor_status_changed RELEASE FLOOR...");
                                    MessageRouter.getInstance(PnasService.getInstance())
                                            .sendMessage(SignallingFactory.getFloorRelease(call.getUiCallId()));
                                }
                            }


                            // Masked to an unsigned byte; only 0 (award) and 1 (wait in queue)
                            // change the call's floor status, other values leave it as it was.
                            switch ((call_accept.getFloorStatus() & 0xFF)) {
                                case 0:
                                    call.setFloorStatus(PnasCall2.FloorStatus.PNAS_CALL_FLOOR_AWARD);
                                    break;
                                case 1:
                                    call.setFloorStatus(PnasCall2.FloorStatus.PNAS_CALL_FLOOR_WAIT_IN_QUEUE);
                                    break;
                                default:break;
                            }
                        }

                        // Sent whenever a server accept is handled on a group call, whether or not
                        // a floor status came with it.
                        call.sendCallComplete();
                    }else
                    {
                        LogUtil2.error(PnasHalfDuplexCallStateMachine.this.THIS_FILE,"is MO call wrong type message");
                    }
                }

            }else if((getLatestMsg() instanceof CallRequest) && getLatestMsg().isFromServer())
            {
                // The request is passed to the call for handling only for group calls, but state 4
                // is set for any terminating call.
                if(PnasHalfDuplexCallStateMachine.this.call instanceof GroupCall)
                {
                    CallRequest call_request = (CallRequest)getLatestMsg();
                    call.handleMessage(call_request);
                }
                call.setCallState(4);
            }
            else{
                LogUtil2.error(PnasHalfDuplexCallStateMachine.this.THIS_FILE,"wrong type message");
            }



        }

        @Override
        public void exit() {
            LogUtil2.debug(PnasHalfDuplexCallStateMachine.this.THIS_FILE,"exit call active state");
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            switch (msg.what){
                case 0:
                    PnasHalfDuplexCallStateMachine.this.setLatestMsg(msg.obj);
                    nullStateProcess();
                    PnasHalfDuplexCallStateMachine.this.transitionTo(callNullState);
                    return true;
                case 2:
                    // A second CALL_ACTIVE is consumed without recording its message, so the
                    // latest message that active was entered with is kept.
                    return true;
                case 3:
                    PnasHalfDuplexCallStateMachine.this.setLatestMsg(msg.obj);
                    PnasHalfDuplexCallStateMachine.this.transitionTo(callReleaseInitState);
                    return true;
                default:break;
            }

            return false;
        }
    }

    public class CallReleaseInitState extends State{
        @Override
        public void enter() {
            LogUtil2.debug(PnasHalfDuplexCallStateMachine.this.THIS_FILE,"enter call release init state");

            super.enter();
            if(call == null || getLatestMsg() == null)
            {
                LogUtil2.error(PnasHalfDuplexCallStateMachine.this.THIS_FILE,"no call info change state return");
                return ;
            }


            // The release handling below depends on who created the latest message: a local
            // release request is sent, anything else falls back.
            call.getUiCallId();
            //本地信息请求释放
            if(getLatestMsg() instanceof CallReleaseRequest && !getLatestMsg().isFromServer())
            {
                CallReleaseRequest call_release_request = (CallReleaseRequest)getLatestMsg();
                LogUtil2.debug(THIS_FILE,"release init:"+call_release_request.getCallId());
                // Release is one-way from this state: the request is sent and the machine goes
                // straight to null without waiting for a response.
                call.sendCallRelease(call_release_request);

                PnasHalfDuplexCallStateMachine.this.transitionTo(callNullState);
            }else{
                LogUtil2.error(PnasHalfDuplexCallStateMachine.this.THIS_FILE,"CallReleaseInitState change state null return");
                // Queues CALL_NULL with no message. processMessage then records null as the latest
                // message, so nullStateProcess sends nothing, and the null state's enter returns
                // early.
                changeState(HalfDuplexCallStates.CALL_NULL,null);
            }




        }

        @Override
        public void exit() {
            LogUtil2.debug(PnasHalfDuplexCallStateMachine.this.THIS_FILE,"exit call release init state");
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            // Only CALL_NULL is handled while a release is in progress; all other codes return
            // false.
            switch (msg.what){
                case 0:
                    PnasHalfDuplexCallStateMachine.this.setLatestMsg(msg.obj);
                    PnasHalfDuplexCallStateMachine.this.nullStateProcess();
                    PnasHalfDuplexCallStateMachine.this.transitionTo(callNullState);
                    return true;
                default:break;
            }

            return false;
        }
    }

    /*状态部分 结束*/


}
