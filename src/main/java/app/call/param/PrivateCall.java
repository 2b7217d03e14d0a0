/*
 * Models a one-to-one, full-duplex call: it feeds each signalling message, whether local or from
 * the server, into a full-duplex state machine, and it can answer an incoming call by encoding a
 * CallConnect and sending it. Server messages first copy their call id and online call id onto
 * this call, and the answer reuses those ids. A floor state machine is built only for call types
 * that isSpecialCallType() accepts. destroy() detaches whichever machines exist after the base
 * class tears down.
 */
package app.call.param;

import app.core.pnas.call.param.PnasCall2;

import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.Alerting;
import com.syvivel.pnas.message.tlv.msg.CallConnect;
import com.syvivel.pnas.message.tlv.msg.CallConnectAck;
import com.syvivel.pnas.message.tlv.msg.CallReject;
import com.syvivel.pnas.message.tlv.msg.CallReleaseRequest;
import com.syvivel.pnas.message.tlv.msg.CallReleaseResponse;
import com.syvivel.pnas.message.tlv.msg.CallRequest;
import com.syvivel.pnas.message.tlv.msg.obj.AudioDescription;
import com.syvivel.pnas.message.tlv.msg.obj.VideoDescription;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;
import com.syvivel.pnas.statemachine.PnasFloorStateMachine;
import com.syvivel.pnas.statemachine.PnasFullDuplexCallStateMachine;

import app.message.adapter.MessageAdapter;
import app.settings.UserData;
import app.net.TransportInstance;
import app.util2.LogUtil2;

public class PrivateCall extends PnasCall2 {
    /**
     * Built and attached in the constructor and driven by the branches of dispatchMessage, so it
     * is never null once construction finishes.
     */
    public final PnasFullDuplexCallStateMachine fullDuplexMachine;

    public PrivateCall(CallStateNotifier pnasCallStateNotify, int pnasCallType) {
        super(pnasCallStateNotify);
        setGroupCall(false);
        setCallState(0);
        fullDuplexMachine = new PnasFullDuplexCallStateMachine();
        fullDuplexMachine.attachCall(this);
        LogUtil2.debug("PnasPrivateCall", "init call, call type: " + pnasCallType);
        // The call type has to be set before isSpecialCallType() is asked, because that check
        // decides whether a floor state machine is created; when it fails, floorStateMachine is
        // not assigned here.
        this.setCallType(pnasCallType);
        if (isSpecialCallType()) {
            floorStateMachine = new PnasFloorStateMachine();
            floorStateMachine.attachCall(this);
        }
    }

    @Override
    public boolean isCallActive() {
        int state = getCallState();
        // State 0, which the constructor sets, counts as active, so a new call reads as active until
        // the machine moves it. Only 8 and values below 0 or above 10 count as not active.
        return state == 1 || state == 2 || state == 3 || state == 4 || state == 5 || state == 6
                || state == 7 || state == 9 || state == 10 || state == 0;
    }

    /**
     * 接听个呼
     *
     * @param sreq 个呼消息
     * @return 0 表示成功
     */
    @Override
    public int handleMessage(TLVMsg sreq) {
        LogUtil2.debug("PnasPrivateCall", "answerCall");
        int res = 0;
        // The answer carries this call's transaction id plus the call id and online call id that
        // dispatchMessage records from server messages.
        CallConnect call_connect1 = new CallConnect(getTransactionId());
        call_connect1.setCallId(getAppCallId());
        call_connect1.setOnlineCallId(getOnlineCallId2());
        if (null != getSessionType()) {
            call_connect1.setSessionType(getSessionType());
        }

        // Audio and video descriptions are added only when negotiated parameters exist, so a call
        // with no negotiated video sends no video description.
        if (getNegoAudioParam() != null) {
            AudioDescription audio = new AudioDescription();
            MessageAdapter.fillAudioDescription(getNegoAudioParam(), audio);
            call_connect1.setAudioDescription(audio);
        }

        if (getNegoVideoParam() != null) {
            VideoDescription video = new VideoDescription();
            MessageAdapter.fillVideoDescription(getNegoVideoParam(), video);
            call_connect1.setVideoDescription(video);
        }
        call_connect1.setPriority(ValueExchangeUtil.intToByte(UserData.getInt("Key_MyPriority")));

        //设置呼叫标识符
        call_connect1.setCallIndication(ValueExchangeUtil.intToByte(getPdtCall()));

        // Key versions and the algorithm go out only when the call attribute flags audio or video
        // end-to-end encryption; a null attribute skips them.
        if (getCallAttribute() != null && (getCallAttribute().isAudioE2ee() || getCallAttribute().isVideoE2ee())) {
            call_connect1.setEKeyVersionList(getEKeyVersions());
            call_connect1.setEncryptAlgorithm(getAlgorithm());
        }

        // A null encoding is the only failure this method detects: it returns 1 and sends nothing,
        // otherwise the bytes go to the server and 0 is returned.
        byte[] smsg = TLVInstance.getInstance().getCodec().encode(call_connect1);
        if (smsg != null) {
            TransportInstance.getInstance().sendMsgToServer(smsg);
        } else {
            LogUtil2.error("PnasPrivateCall", "call connect encode failed!");
            res = 1;
        }
        if (res != 0) {
            LogUtil2.error("PnasPrivateCall", "answerCall, fail!");
        }
        return res;
    }

    @Override
    public void destroy() {
        // The base teardown runs first, then each state machine is detached; the floor machine is
        // null when the call type did not need one.
        super.destroy();
        if (null != floorStateMachine) {
            floorStateMachine.detachCall(this);
        }
        if (null != fullDuplexMachine) {
            fullDuplexMachine.detachCall(this);
        }
    }

    /**
     * Routes each message by type and direction into a state change: a local CallRequest goes to
     * 1, a server Alerting to 3, a CallConnect to 6 from the server or 5 when local, a server
     * CallRequest to 2, a server CallConnectAck to 6, a local CallReleaseRequest to 7, and a
     * server release or any CallReject to 0. Base-class dispatch then runs for every message.
     */
    @Override
    public void dispatchMessage(TLVMsg msg) {
        LogUtil2.debug("PnasPrivateCall", "receive fullduplex single call message :" + msg.getClass().getSimpleName());
        if ((msg instanceof CallRequest) && !msg.isFromServer()) {
            ((PnasFullDuplexCallStateMachine) fullDuplexMachine).changeState(1, msg);
        }
        if ((msg instanceof Alerting) && msg.isFromServer()) {
            // Server messages store their ids on this call before the state change, so the machine
            // and later outgoing messages see the server's ids.
            setAppCallId(((Alerting) msg).getCallId());
            setOnlineCallId2(((Alerting) msg).getOnlineCallId());
            ((PnasFullDuplexCallStateMachine) fullDuplexMachine).changeState(3, msg);
        }
        if ((msg instanceof CallConnect) && msg.isFromServer()) {
            setAppCallId(((CallConnect) msg).getCallId());
            setOnlineCallId2(((CallConnect) msg).getOnlineCallId());
            ((PnasFullDuplexCallStateMachine) fullDuplexMachine).changeState(6, msg);
        }
        if ((msg instanceof CallRequest) && msg.isFromServer()) {
            setAppCallId(((CallRequest) msg).getCallId());
            setOnlineCallId2(((CallRequest) msg).getOnlineCallId());
            ((PnasFullDuplexCallStateMachine) fullDuplexMachine).changeState(2, msg);
        }
        if ((msg instanceof CallConnectAck) && msg.isFromServer()) {
            setAppCallId(((CallConnectAck) msg).getCallId());
            setOnlineCallId2(((CallConnectAck) msg).getOnlineCallId());
            ((PnasFullDuplexCallStateMachine) fullDuplexMachine).changeState(6, msg);
        }
        if ((msg instanceof CallReleaseRequest) && !msg.isFromServer()) {
            ((PnasFullDuplexCallStateMachine) fullDuplexMachine).changeState(7, msg);
        }
        if ((msg instanceof CallReleaseRequest) && msg.isFromServer()) {
            setAppCallId(((CallReleaseRequest) msg).getCallId());
            setOnlineCallId2(((CallReleaseRequest) msg).getOnlineCallId());
            ((PnasFullDuplexCallStateMachine) fullDuplexMachine).changeState(0, msg);
        }

        if ((msg instanceof CallConnect) && !msg.isFromServer()) {
            ((PnasFullDuplexCallStateMachine) fullDuplexMachine).changeState(5, msg);
        }

        if ((msg instanceof CallReleaseResponse) && msg.isFromServer()) {
            // 终端发送终端挂断,收到服务器回应
        }

        if ((msg instanceof CallReject) && msg.isFromServer()) {
            setAppCallId(((CallReject) msg).getCallId());
            setOnlineCallId2(((CallReject) msg).getOnlineCallId());
            ((PnasFullDuplexCallStateMachine) fullDuplexMachine).changeState(0, msg);
        }

        if ((msg instanceof CallReject) && !msg.isFromServer()) {
            ((CallReject) msg).setCallId(getAppCallId());
            ((CallReject) msg).setOnlineCallId(getOnlineCallId2());
            ((PnasFullDuplexCallStateMachine) fullDuplexMachine).changeState(0, msg);
        }
        super.dispatchMessage(msg);
    }

    @Override
    public void onAnswerEvent() {
        LogUtil2.debug("PnasPrivateCall", "net work disconnect");
        // Releases the call, passing 38, before the base class handles the event; the log line
        // reports a network disconnect.
        releaseCall(38);
        super.onAnswerEvent();
    }
}
