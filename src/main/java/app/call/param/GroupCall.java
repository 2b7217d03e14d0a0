/*
 * Runs a group call through a half-duplex state machine, and through an extra floor state machine
 * for special call types. dispatchMessage maps each message to a state-machine event by its type
 * and by whether it came from the server, storing the server's call ids first where the message
 * carries them. Every message is then passed to the base class. handleMessage answers by encoding
 * a CallAccept from the stored ids, attributes and negotiated media and sending it to the server.
 * destroy runs the base cleanup and then detaches both state machines.
 */
package app.call.param;

import app.core.pnas.call.param.PnasCall2;

import app.message.adapter.MessageAdapter;
import app.net.TransportInstance;
import app.util2.LogUtil2;

import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.CallAccept;
import com.syvivel.pnas.message.tlv.msg.CallComplete;
import com.syvivel.pnas.message.tlv.msg.CallReject;
import com.syvivel.pnas.message.tlv.msg.CallReleaseRequest;
import com.syvivel.pnas.message.tlv.msg.CallReleaseResponse;
import com.syvivel.pnas.message.tlv.msg.CallRequest;
import com.syvivel.pnas.message.tlv.msg.obj.AudioDescription;
import com.syvivel.pnas.message.tlv.msg.obj.VideoDescription;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;
import com.syvivel.pnas.statemachine.PnasFloorStateMachine;
import com.syvivel.pnas.statemachine.PnasHalfDuplexCallStateMachine;

public class GroupCall extends PnasCall2
{
    // 半双工
    public final PnasHalfDuplexCallStateMachine halfDuplexStateMachine;

    /**
     * The call type is set before the special-type check, so that check sees the type passed in.
     */
    public GroupCall(CallStateNotifier p_callNotifier, int callType)
    {
        super(p_callNotifier);

        this.setGroupCall(true);
        // State 0 is one of the states isCallActive() treats as active, so a new call reports active
        // until the state machine moves it.
        this.setCallState(0);
        this.halfDuplexStateMachine = new PnasHalfDuplexCallStateMachine();
        // 将call与状态机进行绑定
        this.halfDuplexStateMachine.attachCall(this);
        LogUtil2.debug("PnasGroupCall", "init call, call type: " + callType);
        this.setCallType(callType);

        // For other call types the floor machine is not created here, which is why destroy checks
        // it for null.
        if(this.isSpecialCallType())
        {
            this.floorStateMachine = new PnasFloorStateMachine();
            this.floorStateMachine.attachCall(this);
        }
    }

    /**
     * Active means state 0, 1, 3, 4, 6 or 7; any other value counts as not active.
     */
    @Override
    public boolean isCallActive()
    {
        int callState = this.getCallState();

        return callState == 1
                || callState == 3
                || callState == 4
                || callState == 6
                || callState == 0
                || callState == 7;
    }

    /**
     * Ignores msg and answers from stored state: builds a CallAccept from this call's ids, type
     * and attribute flags and sends it. Returns 0 once handed to TransportInstance, and -1 if
     * encoding yields null, in which case nothing is sent.
     */
    @Override
    public int handleMessage(TLVMsg msg)
    {
        LogUtil2.debug("PnasGroupCall", "begin to answer  group call");

        CallAccept callAccept = new CallAccept(this.getTransactionId());
        callAccept.setCallId(this.getAppCallId());
        callAccept.setOnlineCallId(this.getOnlineCallId2());
        callAccept.setCallType(ValueExchangeUtil.intToByte(this.getCallType()));
        callAccept.setAnswer(this.getCallAttribute().isAnswer());
        callAccept.setAudioE2EE(this.getCallAttribute().isAudioE2ee());
        callAccept.setVideoE2EE(this.getCallAttribute().isVideoE2ee());
        callAccept.setEmergency(this.getCallAttribute().isEmergency());
        callAccept.setFloor(this.getCallAttribute().isFloor());
        callAccept.setPreOccupied(this.getCallAttribute().isPreOccupied());
        callAccept.setFloorReq(this.getCallAttribute().isFloorRequest());
        // A call indication of 0 is treated as absent, and the field is left out of the message.
        if(this.getPdtCall() != 0)
        {
            callAccept.setCallIndication(ValueExchangeUtil.intToByte(this.getPdtCall()));
        }
        
        // A media description is added only for media negotiated earlier; a null param leaves that
        // description out.
        if(this.getNegoAudioParam() != null)
        {
            AudioDescription audioDescr = new AudioDescription();
            MessageAdapter.fillAudioDescription(this.getNegoAudioParam(), audioDescr);
            callAccept.setAudioDescription(audioDescr);
        }
        if(this.getNegoVideoParam() != null)
        {
            VideoDescription videoDescr = new VideoDescription();
            MessageAdapter.fillVideoDescription(this.getNegoVideoParam(), videoDescr);
            callAccept.setVideoDescription(videoDescr);
        }
        // Key versions and the algorithm are included only when audio or video E2EE is flagged.
        if(this.getCallAttribute().isAudioE2ee() || this.getCallAttribute().isVideoE2ee())
        {
            callAccept.setEKeyVersionList(this.getEKeyVersions());
            callAccept.setEncryptAlgorithm(this.getAlgorithm());
        }
        
        
        byte[] smsg = TLVInstance.getInstance().getCodec().encode(callAccept);
        if (smsg != null)
        {
            TransportInstance.getInstance().sendMsgToServer(smsg);
            return 0;
        }
        else
        {
            LogUtil2.error("PnasGroupCall", "call accept encode failed!");
            return -1;
        }
    }

    @Override
    public void destroy()
    {
        // Base cleanup runs first; each state machine is then detached only if it exists.
        super.destroy();
        
        if(this.floorStateMachine != null)
        {
            //去附加
            this.floorStateMachine.detachCall(this);
        }
        if(this.halfDuplexStateMachine != null)
        {
            //去附加
            this.halfDuplexStateMachine.detachCall(this);
        }
        
    }

    @Override
    public void dispatchMessage(TLVMsg msg)
    {
        LogUtil2.debug("PnasGroupCall", "receive group call message :"+msg.getClass().getSimpleName());
        // The checks are separate ifs, but type plus direction sends each message to at most one
        // state change. A client CallRequest gives 1, and a server CallAccept or CallRequest gives
        // 2. A client CallReleaseRequest gives 3, while a server CallReleaseRequest or a
        // CallReject from either side gives 0.
        if (msg instanceof CallRequest && !msg.isFromServer())// 呼叫
        {
            LogUtil2.debug("PnasGroupCall", "CLIENT_MSG_CALL_REQUEST:" + this.getUiCallId());
            halfDuplexStateMachine.changeState(1, msg);
        }

        // 被呼
        if (msg instanceof CallAccept && msg.isFromServer())
        {
            // The server's ids are stored before changeState, so they are already set while the
            // state machine handles the event.
            this.setAppCallId(((CallAccept)msg).getCallId());
            this.setOnlineCallId2(((CallAccept)msg).getOnlineCallId());
            halfDuplexStateMachine.changeState(2, msg);
        }

        // 被呼
        if (msg instanceof CallRequest && msg.isFromServer())
        {
            this.setAppCallId(((CallRequest)msg).getCallId());
            this.setOnlineCallId2(((CallRequest)msg).getOnlineCallId());
            halfDuplexStateMachine.changeState(2, msg);
        }

        // 释放
        if (msg instanceof CallReleaseRequest && !msg.isFromServer())
        {
            halfDuplexStateMachine.changeState(3, msg);
        }
        // 释放被动
        if (msg instanceof CallReleaseRequest && msg.isFromServer())
        {
            this.setAppCallId(((CallReleaseRequest)msg).getCallId());
            this.setOnlineCallId2(((CallReleaseRequest)msg).getOnlineCallId());
            halfDuplexStateMachine.changeState(0, msg);
        }
        
        if (msg instanceof CallReleaseResponse)
        {
            if (!((CallReleaseResponse)msg).isFromServer())
            {
            }
            else
            {
            }
        }

        if (msg instanceof CallReject && msg.isFromServer())
        {
            this.setAppCallId(((CallReject)msg).getCallId());
            this.setOnlineCallId2(((CallReject)msg).getOnlineCallId());

            halfDuplexStateMachine.changeState(0, msg);
            
           }
        if (msg instanceof CallComplete)
        {
            if (msg.isFromServer())
            {
                
            }
            else
            {
                
            }
        }
        if (msg instanceof CallReject && !msg.isFromServer())
        {
            halfDuplexStateMachine.changeState(0, msg);

        }

        // Every message, matched above or not, also reaches the base dispatch after any state
        // change made here.
        super.dispatchMessage(msg);
        
    }

    @Override
    public void onAnswerEvent()
    {
        LogUtil2.debug("PnasGroupCall", "net work disconnect");
        // The release with code 38 happens before the base handling runs.
        releaseCall(38);
        super.onAnswerEvent();
    }



}
