/*
 * Drives a registration session through six states on a looper thread: null, register-init,
 * authenticating, registered, deregister-init and deregistered. Callers ask for a target state
 * through changeState, which posts a message whose code equals the RegistrationStates constant.
 * The current state's processMessage stores the attached TLVMsg as the latest message and
 * transitions. Each state's enter() then reads that message, calls the RegistrationContext given
 * to setManager, and reports profile states to main. Timers from the shared TimerUtil guard the
 * waiting states, and onTimeout turns their expiry into new state requests.
 */
package com.syvivel.pnas.statemachine;

import app.talrovik.udp.RegistrationContext;
import app.timer.TimerUtil;
import app.media.PnasService;
import app.settings.PreferencesData;
import app.util2.LogUtil2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.syvivel.api.ZenlavioProfileState;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.ZenlavioDeregisterRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterAccept;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterReject;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioUnauthenticated;
import com.syvivel.pnas.message.tlv.msg.help.IpAddressHelp;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class PnasRegStateMachine extends StateMachine implements
        TimerUtil.TimeoutListener, InvocationHandler {
    private static final String THIS_FILE = "PnasRegStateMachine";
    /**
     * Target of every registration action and of invoke(). It stays null until setManager is
     * called; until then most states' enter() skip their work, and onTimeout only requests
     * MS_NULL.
     */
    private RegistrationContext manager;
    /**
     * Shared TimerUtil singleton, set once by initMachine. This machine starts labels 1, 2, 4 and
     * 17 on it and reads them back in onTimeout.
     */
    private TimerUtil timerUtil;
    public static final String DEFAULT_NAME = "Registration";
    private final RegisterNullState mNullState = new RegisterNullState();
    private final RegisteredInitState mInitState = new RegisteredInitState();
    private final RegisterAuthenticatingState mAuthenticatingState = new RegisterAuthenticatingState();
    private final RegisteredState mRegisteredState = new RegisteredState();
    private final DeregisteredInitState mDeInitState = new DeregisteredInitState();
    private final DeregisteredState mDeregisteredState = new DeregisteredState();
    /**
     * Message that came with the last state request; each state's enter() reads it. It is volatile
     * so that a write on the machine's looper is visible to any thread that later reads it.
     */
    public volatile TLVMsg object;

    /**
     * Codes for the six states. changeState posts these same numbers as message codes, and
     * getCurrentStatus maps state names back to them.
     */
    public static class RegistrationStates {
        public final static int MS_NULL = 0;
        public final static int MS_REGISTERED_INIT = 1;
        public final static int MS_REGISTER_AUTHENTICATING = 2;
        public final static int MS_REGISTERED = 3;
        public final static int MS_DEREGISTERED_INIT = 4;
        public final static int MS_DEREGISTERED = 5;
    }

    public TLVMsg getLatestMsg() {
        return object;
    }

    /**
     * Casts to TLVMsg, so null is stored as-is and any other non-TLVMsg object throws
     * ClassCastException.
     */
    public void setLatestMsg(Object object) {
        this.object = (TLVMsg) object;
    }

    public PnasRegStateMachine(String name, Looper looper) {
        super(name, looper);
        initMachine();
    }

    /**
     * Runs on the looper of the PnasStateMachineHandlerThread singleton, so every machine built
     * this way shares one thread.
     */
    public PnasRegStateMachine(String name) {
        super(name, PnasStateMachineHandlerThread.getInstance()
                .getHandlerThread().getLooper());
        initMachine();
    }

    public PnasRegStateMachine(String name, Handler handler) {
        super(name, handler);
        initMachine();
    }
    /**
     * Builds a two-level tree in which mNullState is the only root and the parent of the other
     * five states, then starts in the null state. On that first entry the null state's enter()
     * finds no manager or message and returns. The timer listener is registered only while
     * timerUtil is still null, so a machine adds itself once.
     */
    private void initMachine() {
        LogUtil2.debug(THIS_FILE, "begin to start machine!");
        addState(mNullState, null);
        addState(mInitState, mNullState);
        addState(mAuthenticatingState, mNullState);
        addState(mRegisteredState, mNullState);
        addState(mDeInitState, mNullState);
        addState(mDeregisteredState, mNullState);
        setInitialState(mNullState);     
        this.start();
        if (timerUtil == null) {
            timerUtil = TimerUtil.getInstance();
            timerUtil.addListener2(this);
        }
    }

    /**
     * Detaches this machine from timeout callbacks; timers that are already running are not
     * cancelled here.
     */
    public void removeTimer() {
        if (timerUtil != null) {
            LogUtil2.error(THIS_FILE,
                    "app quit or switch account we should remove timer");
            timerUtil.removeListener2(this);
        }
    }

    /**
     * Posts a message rather than switching directly, so the change happens later on the machine's
     * looper and only if the current state handles that code. Example:
     * changeState(MS_REGISTERED_INIT, req) posts code 1; in the null state this stores req and
     * moves to RegisteredInitState. A state number outside 0..5 posts nothing.
     */
    public void changeState(int state, TLVMsg object) {
        LogUtil2.debug(THIS_FILE, "changeState enter, change state to : " + state +" ,current state:"+getCurrentStatus());
        switch (state) {
        case RegistrationStates.MS_NULL:
            sendMessage(0, object);
            break;
        case RegistrationStates.MS_REGISTERED_INIT:
            sendMessage(1, object);
            break;
        case RegistrationStates.MS_REGISTER_AUTHENTICATING:
            sendMessage(2, object);
            break;
        case RegistrationStates.MS_REGISTERED:
            sendMessage(3, object);
            break;
        case RegistrationStates.MS_DEREGISTERED_INIT:
            sendMessage(4, object);
            break;
        case RegistrationStates.MS_DEREGISTERED:
            sendMessage(5, object);
            break;
        }
        LogUtil2.debug(THIS_FILE, "changeState exit");
    }
      
    public void setManager(RegistrationContext _manager) {
        manager = _manager;
    }
    
    /**
     * Cancels and then restarts label 17, so the 90000 ms window counts from the latest heartbeat.
     * If no heartbeat arrives within that window, onTimeout requests MS_NULL and calls
     * autoLogin(false).
     */
    public void receiveHeartBeatMsg() {
        // restart the heart beat timer
        timerUtil.cancelTimer(17);
        timerUtil.startAlarmTimer(17, 90000);
    }

    @Override
    public void onTimeout(int label) {

        LogUtil2.debug(THIS_FILE, "onTimeout enter, label:"+label);
        // Without a manager, every label, including an unknown one, becomes a MS_NULL request.
        if (manager == null) {
            LogUtil2.error(THIS_FILE, "onTimeout:but reg manager is null!");
            changeState(RegistrationStates.MS_NULL, getLatestMsg());
            return;
        }
        // Label 1 guards RegisteredInitState, 4 guards RegisterAuthenticatingState and 2 guards
        // DeregisteredInitState. Label 17 is the heartbeat started in RegisteredState. Any other
        // label is ignored.
        switch (label) {
        case 1: {
            LogUtil2.debug(THIS_FILE, "onTimeout, T_8001 time out!");
            changeState(RegistrationStates.MS_NULL, getLatestMsg());
            break;
        }
        case 2:
            LogUtil2.debug(THIS_FILE, "onTimeout, T_8003 time out!");
            // A deregistration that gets no reply is treated as finished, so the machine moves on
            // to DeregisteredState.
            changeState(RegistrationStates.MS_DEREGISTERED, getLatestMsg());
            break;

        case 4:
            LogUtil2.debug(THIS_FILE, "onTimeout,T_8113 time out!");
            changeState(RegistrationStates.MS_NULL, getLatestMsg());
            break;

        case 17: {
            LogUtil2.debug(THIS_FILE, "onTimeout,TIMER_HEART_BEAT time out!");
            changeState(RegistrationStates.MS_NULL, getLatestMsg());
            PnasService.getInstance().autoLogin(false);
            break;
        }
        }       
        LogUtil2.debug(THIS_FILE, "onTimeout exit, label:"+label);

    }

    /**
     * Forwards any call on a proxy built with this handler to the manager through reflection. If
     * the manager is null, invoking an instance method throws NullPointerException. An exception
     * thrown by the manager's method comes back wrapped in InvocationTargetException.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException,
            InvocationTargetException {

        Object result = method.invoke(manager, args);
        return result;
    }

    @Override
    public void onHalting() {
        super.onHalting();
        LogUtil2.debug(THIS_FILE, "onHalting");
    }

    @Override
    public void onQuitting() {
        // Drops the timer listener once the machine is quitting, so timeouts stop reaching it.
        super.onQuitting();
        removeTimer();
    }

    /**
     * Root state, entered at start and whenever a session ends. Its enter() reports to main why
     * the session ended, judged from the latest message.
     */
    public class RegisterNullState extends State {
        @Override
        public void enter() {
            super.enter();
            LogUtil2.debug(THIS_FILE, "RegisterNullState->enter(),enter");
            // Skips the first entry made by start(), when no manager or message exists yet.
            if (manager == null || getLatestMsg() == null) {
                LogUtil2.error(THIS_FILE, "RegisterNullState->enter(), first enter return");
                return;
            }
            // Any end of session stops the heartbeat timer.
            timerUtil.cancelTimer(17);
            // A server-sent deregistration is answered first and then reported, unless the cause
            // is 80 while the manager is not registered. After that, cause 240 calls
            // autoLogin(true) and cause 136 calls autoLogin(false).
            if (getLatestMsg() instanceof ZenlavioDeregisterRequest && getLatestMsg().isFromServer()) {
                ZenlavioDeregisterRequest serverDeregReq = (ZenlavioDeregisterRequest) getLatestMsg();
                LogUtil2.debug(THIS_FILE, "RegisterNullState->enter(),ServerDeregReq:" + serverDeregReq.toString());
                //deregister
                manager.sendDeregisterResponse(serverDeregReq);
                // notify main
                ZenlavioProfileState profileState = new ZenlavioProfileState(0,0);
                int cause = ValueExchangeUtil.byteToInt(serverDeregReq.getCause());
                profileState.setUnregCause(cause);
                if (cause == 80
                        && !manager.isRegistered()) {
                    LogUtil2.debug(THIS_FILE, "network deregister and is not register. not notify ui.");
                } else {
                    manager.syncStateToMain(RegistrationStates.MS_NULL, profileState);
                }

                if(cause == 240) {
                    PnasService.getInstance().autoLogin(true);
                } else if(cause == 136) {
                    PnasService.getInstance().autoLogin(false);
                }
            } else if (getLatestMsg() instanceof ZenlavioRegisterReject && getLatestMsg().isFromServer()) {
                ZenlavioRegisterReject serverRegReject = (ZenlavioRegisterReject) getLatestMsg();
                ZenlavioProfileState profileState = new ZenlavioProfileState(0,0);
                int cause = ValueExchangeUtil.byteToInt(serverRegReject.getCause());
                profileState.setUnregCause(cause);
                if(cause == 240) {
                    if(IpAddressHelp.isIPv4Address(serverRegReject.getRedundancySystemPnasMasterString())) {
                        PreferencesData.getInstance().setString("RedundancySystemMasterPnas",
                                serverRegReject.getRedundancySystemPnasMasterString());
                    }
                    if(IpAddressHelp.isIPv4Address(serverRegReject.getRedundancySystemPnasSlaveString())) {
                        PreferencesData.getInstance().setString("RedundancySystemSlavePnas",
                                serverRegReject.getRedundancySystemPnasSlaveString());
                    }
                    PnasService.getInstance().autoLogin(false);
                } else {
                    manager.syncStateToMain(RegistrationStates.MS_NULL, profileState);
                }
            } else {                
                ZenlavioProfileState profileState = new ZenlavioProfileState(0,0);
                profileState.setUnregCause(8197);
                manager.syncStateToMain(RegistrationStates.MS_NULL, profileState);
            }
            LogUtil2.debug(THIS_FILE, "RegisterNullState->enter() exit");
        }

        @Override
        public void exit() {
            LogUtil2.debug(THIS_FILE, "RegisterNullState->exit()");
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            LogUtil2.debug(THIS_FILE, "RegisterNullState->processMessage() null state process msg:" + msg.what);
            boolean retVal = true;
            switch (msg.what) {
            // The machine is already in the root state, so enter() is called directly to report
            // the newly stored message.
            case 0:
                setLatestMsg(msg.obj);
                enter();
                break;
            // Code 1 is the only code that leaves the root state.
            case 1:
                setLatestMsg(msg.obj);
                transitionTo(mInitState);
                break;
            default:
                // the root state swallows every other message
                retVal = true;
                break;
            }
            LogUtil2.debug(THIS_FILE, "RegisterNullState->processMessage() exit");
            return retVal;
        }

    }

    /**
     * Waits for the reply to a register request. Code 2 goes to authentication, code 3 to
     * registered and code 0 back to null; any other code returns false.
     */
    public class RegisteredInitState extends State {
        @Override
        public void enter() {
            LogUtil2.debug(THIS_FILE, "RegisteredInitState->enter(), enter");
            super.enter();
            // T_8001 (label 1, 5000 ms) runs even if the message is not a ZenlavioRegisterRequest,
            // so this state always falls back to MS_NULL after 5 s unless a reply moves it on.
            // exit() cancels it.
            timerUtil.startTimer(1, 5000);
            // Only a ZenlavioRegisterRequest starts registration; with any other message the state
            // just waits for a reply or for label 1.
            if (getLatestMsg() instanceof ZenlavioRegisterRequest) {
                manager.startRegistration((ZenlavioRegisterRequest) getLatestMsg());
            }        
            LogUtil2.debug(THIS_FILE, "RegisteredInitState->enter() exit");
        }

        @Override
        public void exit() {
            LogUtil2.debug(THIS_FILE, "RegisteredInitState->exit()");
            super.exit();
            timerUtil.cancelTimer(1);
        }

        @Override
        public boolean processMessage(Message msg) {
            LogUtil2.debug(THIS_FILE, "RegisteredInitState->processMessage(),enter, msg:"+msg.what);
            boolean retVal = true;
            switch (msg.what) {
            case 0:
                setLatestMsg(msg.obj);
                transitionTo(mNullState);
                break;
            case 2:
                setLatestMsg(msg.obj);
                transitionTo(mAuthenticatingState);
                break;
            case 3:
                setLatestMsg(msg.obj);
                transitionTo(mRegisteredState);
                break;
            default:
                retVal = false;
                break;
            }
            LogUtil2.debug(THIS_FILE, "RegisteredInitState->processMessage(),exit");
            return retVal;
        }
    }

    /**
     * Handles a server challenge. It leaves on code 0, 3 or 5, or when label 4 expires.
     */
    public class RegisterAuthenticatingState extends State {
        @Override
        public void enter() {
            LogUtil2.debug(THIS_FILE, "RegisterAuthenticatingState->enter(),enter");
            super.enter();
            if (manager == null || getLatestMsg() == null) {
                LogUtil2.error(THIS_FILE,"RegisterAuthenticatingState->enter(), manager or message is null return");
                return;
            }
            // T_8113 (label 4, 5000 ms) starts before the auth request so that a lost reply resets
            // to MS_NULL. When the message is not a server ZenlavioUnauthenticated, only this
            // timer moves the state on.
            timerUtil.startTimer(4, 5000);
            if (getLatestMsg() instanceof ZenlavioUnauthenticated && getLatestMsg().isFromServer()) {
                // A nonzero startAuth result sends the machine straight back to the null state
                // instead of waiting out the timer. exit() then cancels the timer that was just
                // started.
                if (manager.startAuth((ZenlavioUnauthenticated) getLatestMsg()) != 0) {                  
                    LogUtil2.error(THIS_FILE, "RegisterAuthenticatingState->enter(), sendAuthRequest failed return");
                    transitionTo(mNullState);
                    return;
                }
            }          
            LogUtil2.debug(THIS_FILE, "RegisterAuthenticatingState->enter(),exit");
        }

        @Override
        public void exit() {
            LogUtil2.debug(THIS_FILE, "RegisterAuthenticatingState->exit()");
            timerUtil.cancelTimer(4);
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            LogUtil2.debug(THIS_FILE,"RegisterAuthenticatingState->processMessage() enter, msg:"+msg.what);
            boolean retVal = true;
            switch (msg.what) {
            case 0:
                setLatestMsg(msg.obj);
                transitionTo(mNullState);
                break;
            case 3:
                setLatestMsg(msg.obj);
                transitionTo(mRegisteredState);
                break;
            case 5:
                setLatestMsg(msg.obj);
                transitionTo(mDeregisteredState);
                break;
            default:
                retVal = false;
                break;
            }
            LogUtil2.debug(THIS_FILE, "RegisterAuthenticatingState->processMessage() exit");
            return retVal;
        }
    }

    /**
     * Completes registration from the accept message and arms the heartbeat timer.
     */
    public class RegisteredState extends State {
        @Override
        public void enter() {
            LogUtil2.debug(THIS_FILE, "RegisteredState->enter(),enter");
            super.enter();
            // Without a manager or message, a MS_NULL request is posted, so the move to the null
            // state happens only after this enter() returns.
            if (manager == null || getLatestMsg() == null) {
                LogUtil2.error(THIS_FILE,
                        "RegisteredState->enter(), manager or message is null return");
                changeState(RegistrationStates.MS_NULL, getLatestMsg());
                return;
            }
            try {
                // Expects the latest message to be a ZenlavioRegisterAccept. Any exception here is
                // logged and the machine stays in this state.
                int result = manager
                        .completeRegistration((ZenlavioRegisterAccept) getLatestMsg());
                // A result of 0 means success: main is told about the registered profile, and
                // label 17 starts its 90000 ms heartbeat window, which receiveHeartBeatMsg keeps
                // restarting.
                if (result == 0) {
                    // send registered ZenlavioProfileState to main
                    ZenlavioProfileState profileState = new ZenlavioProfileState(
                            0, 1);
                    manager.syncStateToMain(1,
                            profileState);
                    timerUtil.startAlarmTimer(17, 90000);
                } else {
                    LogUtil2
                            .error(THIS_FILE,
                                    "RegisteredState sendRegisterCompleteCommand failed");
                    changeState(RegistrationStates.MS_NULL, getLatestMsg());
                }
            } catch (Exception e) {
                LogUtil2.error(THIS_FILE, "catch error:" + e.toString());
                e.printStackTrace();
            }
            LogUtil2.debug(THIS_FILE, "RegisteredState->enter(),exit");
        }

        @Override
        public void exit() {
            LogUtil2.debug(THIS_FILE, "RegisteredState->exit()");
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            LogUtil2.debug(THIS_FILE, "RegisteredState->processMessage(),enter, msg:" + msg.what);
            boolean retVal = true;
            switch (msg.what) {
            case 0:
                setLatestMsg(msg.obj);
                transitionTo(mNullState);
                break;
            // Code 4 starts a local deregistration. DeregisteredInitState then reads the stored
            // message as a ZenlavioDeregisterRequest.
            case 4:
                setLatestMsg(msg.obj);
                transitionTo(mDeInitState);
                break;
            default:
                retVal = false;
                break;
            }
            LogUtil2.debug(THIS_FILE, "RegisteredState->processMessage(),exit");
            return retVal;
        }
    }

    /**
     * End state after deregistration. It stops the heartbeat, reports unregistration cause 25, and
     * leaves only on code 0 or code 1, so a new registration can start from here directly.
     */
    public class DeregisteredState extends State {
        @Override
        public void enter() {
            LogUtil2.debug(THIS_FILE, "DeregisteredState->enter(),enter");
            super.enter();

            try {
                if (manager == null || getLatestMsg() == null) {
                    LogUtil2.error(THIS_FILE,"RegisterNullState->enter(), first enter return");
                    return;
                }
                timerUtil.cancelTimer(17);
                // send deregistered ZenlavioProfileState to main
                ZenlavioProfileState profileState = new ZenlavioProfileState(0,0);
                profileState.setUnregCause(25);
                manager.syncStateToMain(RegistrationStates.MS_NULL,
                        profileState);
            } catch (Exception e) {
                LogUtil2.error(THIS_FILE, "catch error:" + e.toString());
            }
            LogUtil2.debug(THIS_FILE, "DeregisteredState->enter(),exit");
        }

        @Override
        public void exit() {
            LogUtil2.debug(THIS_FILE, "DeregisteredState->exit()");
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            LogUtil2.debug(THIS_FILE,"DeregisteredState->processMessage(),enter, msg:" + msg.what);
            boolean retVal = true;
            switch (msg.what) {
            case 0:
                setLatestMsg(msg.obj);
                transitionTo(mNullState);
                break;
            case 1:
                setLatestMsg(msg.obj);
                transitionTo(mInitState);
                break;
            default:
                retVal = false;
                break;
            }
            LogUtil2.debug(THIS_FILE, "DeregisteredState->processMessage(),exit");
            return retVal;
        }
    }

    /**
     * Sends a deregister request and waits up to 3000 ms (label 2) for code 5 or code 0.
     */
    public class DeregisteredInitState extends State {
        @Override
        public void enter() {
            LogUtil2.debug(THIS_FILE, "DeregisteredInitState->enter(),enter");
            super.enter();
            if (manager == null || getLatestMsg() == null) {
                LogUtil2.error(THIS_FILE,"DeregisteredInitState->enter(), first enter return");
                return;
            }
            try {
                timerUtil.cancelTimer(17);
                // The latest message is cast to ZenlavioDeregisterRequest. If the cast or the send
                // throws, the exception is logged, label 2 is never started, and the state waits
                // for a message.
                manager.startDeregistration((ZenlavioDeregisterRequest) getLatestMsg());
                timerUtil.startTimer(2, 3000);
            } catch (Exception e) {
                LogUtil2.error(THIS_FILE, "catch error:" + e.toString());
            }
            LogUtil2.debug(THIS_FILE, "DeregisteredInitState->enter(),exit");
        }

        @Override
        public void exit() {
            LogUtil2.debug(THIS_FILE, "DeregisteredInitState->exit()");
            timerUtil.cancelTimer(2);
            super.exit();
        }

        @Override
        public boolean processMessage(Message msg) {
            LogUtil2.debug(THIS_FILE,"DeregisteredInitState->processMessage(),enter, msg:" + msg.what);
            boolean retVal = true;
            switch (msg.what) {
            case 0:
                setLatestMsg(msg.obj);
                transitionTo(mNullState);
                break;
            case 5:
                setLatestMsg(msg.obj);
                transitionTo(mDeregisteredState);
                break;
            default:
                retVal = false;
                break;
            }
            LogUtil2.debug(THIS_FILE, "DeregisteredInitState->processMessage(),exit");
            return retVal;
        }
    }
    /**
     * Maps the current state's name to its RegistrationStates code by comparing it, ignoring case,
     * with the state class names. Any name that matches none of them gives MS_NULL.
     */
    public int getCurrentStatus() {
        String state = this.getCurrentState().getName();
        LogUtil2.debug(THIS_FILE, "STATE --- " + state);
        if ("RegisterNullState".equalsIgnoreCase(state)) { //$NON-NLS-1$
            return RegistrationStates.MS_NULL;
        } else if ("RegisteredInitState".equalsIgnoreCase(state)) { //$NON-NLS-1$
            return RegistrationStates.MS_REGISTERED_INIT;
        } else if ("RegisterAuthenticatingState".equalsIgnoreCase(state)) { //$NON-NLS-1$
            return RegistrationStates.MS_REGISTER_AUTHENTICATING;
        } else if ("RegisteredState".equalsIgnoreCase(state)) { //$NON-NLS-1$
            return RegistrationStates.MS_REGISTERED;
        } else if ("DeregisteredInitState".equalsIgnoreCase(state)) { //$NON-NLS-1$
            return RegistrationStates.MS_DEREGISTERED_INIT;
        } else if ("DeregisteredState".equalsIgnoreCase(state)) { //$NON-NLS-1$
            return RegistrationStates.MS_DEREGISTERED;
        } else {
            return RegistrationStates.MS_NULL;
        }
    }
}
