package app.core.pnas.call.param;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;

import app.call.param.AudioParam;
import app.call.param.AudioSessionParam;
import app.call.param.CallAttributes;
import app.call.param.CallContextMap;
import app.call.param.CallStateNotifier;
import app.call.param.GroupCall;
import app.call.param.PnasCallParam;
import app.call.param.PnasMediaSession;
import app.call.param.PrivateCall;
import app.call.param.VideoEndpointParam;
import app.call.param.VideoParam;
import app.media.PnasService;
import app.net.TransportInstance;
import app.agent.PnasCallAgent;
import app.message.router.MessageRouter;
import app.message.adapter.MessageAdapter;
import app.message.router.internal.NetworkDisconnectMessage;
import app.message.router.internal.NetworkReconnectMessage;
import app.util2.LogUtil2;

import com.syvivel.api.ZenlavioCallSessionImpl;
import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.Alerting;
import com.syvivel.pnas.message.tlv.msg.CallComplete;
import com.syvivel.pnas.message.tlv.msg.CallConnectAck;
import com.syvivel.pnas.message.tlv.msg.CallReject;
import com.syvivel.pnas.message.tlv.msg.CallReleaseRequest;
import com.syvivel.pnas.message.tlv.msg.CallReleaseResponse;
import com.syvivel.pnas.message.tlv.msg.CallRequest;
import com.syvivel.pnas.message.tlv.msg.FloorGrant;
import com.syvivel.pnas.message.tlv.msg.FloorGrantAck;
import com.syvivel.pnas.message.tlv.msg.FloorInform;
import com.syvivel.pnas.message.tlv.msg.FloorReject;
import com.syvivel.pnas.message.tlv.msg.FloorRelease;
import com.syvivel.pnas.message.tlv.msg.FloorReleaseAck;
import com.syvivel.pnas.message.tlv.msg.FloorRequest;
import com.syvivel.pnas.message.tlv.msg.FloorWait;
import com.syvivel.pnas.message.tlv.msg.HeartbeatRequest;
import com.syvivel.pnas.message.tlv.msg.HeartbeatResponse;
import com.syvivel.pnas.message.tlv.msg.help.SignallingFactory;
import com.syvivel.pnas.message.tlv.msg.obj.AudioDescription;
import com.syvivel.pnas.message.tlv.msg.obj.VideoDescription;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;
import com.syvivel.pnas.statemachine.PnasFloorStateMachine;
import com.syvivel.pnaslibraryapi.PnasApplicationUtil;

import java.util.List;

/**
 * The Class PnasCall.
 */
public class PnasCall2
{
    /** The call type. */
    public int callType = 0;
    
    /** The call attribute. */
    public CallAttributes callAttribute = null;
    
    /** The local audio param. */
    public AudioParam localAudioParam = null;
    
    /** The local video param. */
    public VideoParam localVideoParam = null;
    
    /** The remote audio param. */
    public AudioParam remoteAudioParam = null;
    
    /** The remote video param. */
    public VideoParam remoteVideoParam = null;
    
    /** The nego audio param. */
    public AudioSessionParam negoAudioParam = null;
    
    /** The nego video param. */
    public VideoEndpointParam negoVideoParam = null;
    
    /** The ui call id. */
    public int uiCallId = 0;
    
    /** The app call id. */
    public int appCallId = -1;
    
    /** The is group call. */
    public boolean isGroupCall = false;
    
    /** The media type. */
    public int mediaType = 0;
    
    /** The is mo call. */
    public boolean isMoCall = false;
    
    /** The call state. */
    public int callState = 0;
    
    /** The previous call state. */
    public int previousCallState = 0;
    
    /** The call to. */
    public String callTo = "";
    
    /** The caller. */
    public String caller = "";
    
    /** The floor status. */
    public FloorStatus floorStatus = FloorStatus.PNAS_CALL_FLOOR_LISTEN;
    
    /** The floor udn. */
    public String floorUdn = "";
    
    /** The floor speaker. */
    public String floorSpeaker = "";
    
    /** The pdt call. */
    public int pdtCall = 0;
    
    /** The camera type. */
    public byte cameraType = 0;
    
    /** The user name. */
    public String userName = "";
    
    /** The others media info field. */
    public PnasCallParam othersMediaInfoField = null;
    
    /** The disconnected cause. */
    public int disconnectedCause = 0;
    
    /** The transaction id. */
    public int transactionId = -1;
    
    /** The call start time. */
    public long callStartTime;
    
    /** The connect start time. */
    public long connectStartTime;

    /** The info flag. */
    public int isInfo;
    
    /** The e key versions. */
    public List<String> eKeyVersions;
    
    /** The algorithm. */
    public byte algorithm;
    
    /** The session type. */
    public Byte sessionType;
    
    /** The session id. */
    public String sessionId;
    
    /** The online call id. */
    public String onlineCallId;
    
    /** The session open. */
    public boolean sessionOpen = false;

    /** The local / remote side keeps its video orientation; when both do, negotiation keeps the negotiated one. */
    public boolean localVideoModeFixed = false;
    public boolean remoteVideoModeFixed = false;
    
    /** The media session. */
    public PnasMediaSession mediaSession = null;
    
    /** The floor state machine. */
    public PnasFloorStateMachine floorStateMachine;
    
    /**
     * The Enum FloorStatus.
     */
    public static enum FloorStatus
    {
        PNAS_CALL_FLOOR_NONE,
        
        PNAS_CALL_FLOOR_LISTEN,
        
        PNAS_CALL_FLOOR_APPLYING,
        
        PNAS_CALL_FLOOR_WAIT_IN_QUEUE,
        
        PNAS_CALL_FLOOR_AWARD,
        
        PNAS_CALL_FLOOR_RELEASEING;
    }
    
    /**
     * Gets the e key versions.
     * 
     * @return eKeyVersions 值
     */
    public List<String> getEKeyVersions()
    {
        return eKeyVersions;
    }
    
    /**
     * Sets the e key versions.
     * 
     * @param eKeyVersionList eKeyVersionList
     */
    public void setEKeyVersions(List<String> eKeyVersionList)
    {
        this.eKeyVersions = eKeyVersionList;
    }
    
    /**
     * Gets the algorithm.
     * 
     * @return algorithm 值
     */
    public byte getAlgorithm()
    {
        return algorithm;
    }
    
    /**
     * Sets the algorithm.
     * 
     * @param algorithm algorithm
     */
    public void setAlgorithm(byte algorithm)
    {
        this.algorithm = algorithm;
    }
    
    /**
     * Gets the session id.
     * 
     * @return sessionId 值
     */
    public String getSessionId() {
		return sessionId;
	}

	/**
	 * Sets the session id.
	 * 
	 * @param sessionId sessionId
	 */
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	/** The call state notify. */
    public CallStateNotifier callStateNotify;
    
    /** The is cleared. */
    public boolean isCleared;
    
    /** The wake lock. */
    public PowerManager.WakeLock wakeLock;

    /** The lock count. */
    public int lockDepth;
    
    /** The Constant TAG. */
    private static final String TAG = "PnasCall";
    
    /**
     * Size of the shared session ring. A session handed out is reused after this many further
     * acquisitions.
     */
    private final static int MAX_CAMERA_POOL_SIZE = 8;
            
    /**
     * Shared by all instances and advanced only under the class lock in acquireSession.
     */
    public static int sessionIndex = 0;
    
    public final ZenlavioCallSessionImpl[] sessionPool = new ZenlavioCallSessionImpl[MAX_CAMERA_POOL_SIZE];
    
    
    /**
     * 构造函数.
     * 
     * @param pnasCallStateNotify pnasCallStateNotify
     */
    public PnasCall2(CallStateNotifier pnasCallStateNotify)
    {
        // A new call takes the CPU wake lock at once and holds it until destroy releases it.
        // lockDepth starts at zero, so the first acquire brings it to 1.
        this.lockDepth = 0;
        this.callStateNotify = pnasCallStateNotify;
        isCleared = false;
        initWakeLock();
        acquireWakeLock();
    }
    
    @Override
    public boolean equals(Object obj)
    {
        // 如果是同一个对象时
        if (obj == this)
        {
            return true;
        }
        
        // 如果不是同一个类
        if (!(obj instanceof PnasCall2))
        {
            return false;
        }
        
        // Equality rests on uiCallId alone. Two calls with the same UI id are equal whatever their
        // other fields hold.
        final PnasCall2 pm = (PnasCall2)obj;
        
        // 比较各个属性
        if (pm.getUiCallId() != uiCallId)
        {
            return false;
        }
        
        return true;
    }
    
    /**
     * Dispatch message to handler to handle.
     * 
     * @param msg msg
     */
    public void dispatchMessage(TLVMsg msg)
    {
        // Floor-control messages go to the floor state machine and are dropped when none is
        // attached. The checks below are separate ifs, not else-ifs, so every branch a message
        // matches runs.
        if (msg instanceof FloorGrant || msg instanceof FloorGrantAck || msg instanceof FloorInform || msg instanceof FloorReject || msg instanceof FloorRelease
            || msg instanceof FloorReleaseAck || msg instanceof FloorRequest || msg instanceof FloorWait)
        {
        	// The field is read once into a local, so the null check and the call use the same
        	// object even if the field is reassigned in between.
        	PnasFloorStateMachine floorStateMachine = this.floorStateMachine;
            if (null != floorStateMachine)
            {
                floorStateMachine.onReceiveMessage(msg);
            }
        }
        
        // 网络断开消息
        if (msg instanceof NetworkDisconnectMessage)
        {
            onAnswerEvent();
        }
        
        // 网络恢复消息
        if (msg instanceof NetworkReconnectMessage)
        {
            onHangupEvent();
        }
        
        // 收到服务器下发的heartbeat_request消息
        if (msg instanceof HeartbeatRequest && msg.isFromServer())
        {
            // Only heartbeat requests from the server are answered. The reply always carries the
            // alive result, since this call exists.
            replyHeartbeat((HeartbeatRequest)msg, true);
        }
        
        if (msg instanceof CallReject)
        {
            if (msg.isFromServer())
            {
                final CallReject cr = (CallReject)msg;
                LogUtil2.debug(TAG, "call reject:" + cr.getCause());
                // For emergency call types the reject cause is logged but not stored, so
                // disconnectedCause keeps its earlier value.
                if (!isEmergencyType(getCallType()))
                {
                    disconnectedCause = ValueExchangeUtil.byteToInt(cr.getCause());
                }
            }
        }
    }
    
    /**
     * Reply heartbeat.
     * 
     * @param serverHeartBeatReq 服务器heartbeat_request消息
     * @param callExits 呼叫是否存在
     * @return 0:Success, -1:Failed.
     */
    public final int replyHeartbeat(final HeartbeatRequest serverHeartBeatReq, final boolean callExits)
    {
        int sendRlt = 0;
        
        // callExits true answers with result 0 (alive); false answers with 247 (not alive).
        if (callExits)
        {
            // 终端存活
            sendRlt = sendHeartbeatResult(serverHeartBeatReq, 0);
        }
        else
        {
            // 终端不存活
            sendRlt = sendHeartbeatResult(serverHeartBeatReq, 247);
        }
        
        return sendRlt;
    }
    
    /**
     * Send heartbeat result.
     * 
     * @param serverHeartBeatReq 服务器heartbeat_request消息
     * @param result 返回结果
     * @return 0:Success, -1:Failed.
     */
    public final int sendHeartbeatResult(final HeartbeatRequest serverHeartBeatReq, final int result)
    {
        // The response reuses the request's transaction id and call id so the server can match it
        // to the request.
        LogUtil2.error(TAG, "ServerHeartBeatReq:" + serverHeartBeatReq.getTransactionIdentity() + " callid" + serverHeartBeatReq.getCallId());
        // 创建heartbeat_response消息
        final HeartbeatResponse heartbeatResponse = new HeartbeatResponse(serverHeartBeatReq.getTransactionIdentity());
        heartbeatResponse.setCallId(serverHeartBeatReq.getCallId());
        heartbeatResponse.setCause(ValueExchangeUtil.intToByte(result));
        
        final byte[] msg = TLVInstance.getInstance().getCodec().encode(heartbeatResponse);
        
        // Returns -1 both when encoding yields null and when the transport reports a failed send.
        if (null != msg)
        {
            if (TransportInstance.getInstance().sendMsgToServer(msg))
            {
                return 0;
            }
            LogUtil2.error(TAG, "processSessionHeartBeat:heartbeat_response sendMsgToServer failed");
            return -1;
        }
        
        LogUtil2.error(TAG, "processSessionHeartBeat:heartbeat_response.encode failed");
        return -1;
    }
    
    /**
     * Clear.
     */
    public void destroy()
    {
        // The wake lock is released before the call is removed from CallContextMap.
        releaseWakeLock();
        LogUtil2.debug(TAG, "destroy...");
        CallContextMap.getInstance().removeCall(this);
    }
    
    /**
     * Send call request.
     * 
     * @param req req
     * @return 0: Ok, -1: Failed.
     */
    public int sendCallRequest(final CallRequest req)
    {
        LogUtil2.debug(TAG, "begin to make  call");
        
        // local media content
        if (null != getLocalAudioParam())
        {
            final AudioDescription audio = new AudioDescription();
            MessageAdapter.fillAudioDescription(getLocalAudioParam(), audio);
            req.setAudioDescription(audio);
        }
        
        // local media content
        if (null != getLocalVideoParam())
        {
            final VideoDescription video = new VideoDescription();
            MessageAdapter.fillVideoDescription(getLocalVideoParam(), video);
            req.setVideoDescription(video);
        }
        
        // encode the request msg to binary and send it to server.
        final byte[] msg = TLVInstance.getInstance().getCodec().encode(req);
        
        // Only encoding is checked. The transport's result is ignored, so 0 does not mean the
        // request reached the server. The same holds for the other send methods below, except the
        // heartbeat reply.
        if (null != msg)
        {
            TransportInstance.getInstance().sendMsgToServer(msg);
            return 0;
        }
        
        LogUtil2.error(TAG, "call request encode failed!");
        return -1;
    }
    
    public int handleMessage(TLVMsg sreq) {
    	
    	return 0;
    	
    }

    /**
     * Send call release.
     * 
     * @param req req
     * @return 0: Ok, -1: Failed.
     */
    public int sendCallRelease(final CallReleaseRequest req)
    {
        // Stamps the request with this call's transaction, app and online ids. Until they are set
        // these are -1, -1 and null.
        req.setTransactionIdentity(getTransactionId());
        req.setCallId(getAppCallId());
        req.setOnlineCallId(getOnlineCallId2());
        
        final byte[] msg = TLVInstance.getInstance().getCodec().encode(req);
        
        if (null != msg)
        {
            TransportInstance.getInstance().sendMsgToServer(msg);
            return 0;
        }
        
        LogUtil2.error(TAG, "call request encode failed!");
        return -1;
    }
    
    /**
     * Send release request.
     * 
     * @param releaseCause releaseCause
     * @return 0: Ok, -1: Failed.
     */
    public int sendReleaseRequest(final int releaseCause)
    {
        // 发送消息
        final CallReleaseRequest req = SignallingFactory.getCallReleaseRequest(getUiCallId(), ValueExchangeUtil.intToByte(releaseCause));
        // Unlike sendCallRelease, this builds the request from the UI call id and hands it to
        // MessageRouter. It always returns 0.
        MessageRouter.getInstance(PnasService.getInstance()).sendMessage(req);
        return 0;
    }
    
    /**
     * Send call reject.
     * 
     * @param rejectCause rejectCause
     * @return 0: Ok
     */
    public int sendCallReject(final int rejectCause)
    {
        // 发送消息
        final CallReject req = SignallingFactory.getCallReject(getUiCallId(), ValueExchangeUtil.intToByte(rejectCause));
        // Routed through MessageRouter like sendReleaseRequest, keyed by the UI call id, and
        // always returns 0.
        MessageRouter.getInstance(PnasService.getInstance()).sendMessage(req);
        return 0;
    }
    
    /**
     * Release call.
     * 
     * @param cause 通话释放原因
     */
    public void releaseCall(final int cause)
    {
        // A call that is already releasing, or one originated on this side, is ended with a
        // release request. An incoming call that is not yet releasing is rejected instead.
        if (isReleasing())
        {
            sendReleaseRequest(cause);
        }
        else if (isMoCall())
        {
            sendReleaseRequest(cause);
        }
        else
        {
            sendCallReject(cause);
        }
    }
    
    public int sendReject(CallReject reject)
    {
        LogUtil2.debug(TAG, "reject:" + reject.toString());
        
        // Stamps the ids the same way as sendCallRelease. The reject object passed in is modified
        // in place.
        reject.setTransactionIdentity(getTransactionId());
        reject.setCallId(getAppCallId());
        reject.setOnlineCallId(getOnlineCallId2());
        final byte[] smsg = TLVInstance.getInstance().getCodec().encode(reject);
        if (null != smsg)
        {
            TransportInstance.getInstance().sendMsgToServer(smsg);
            return 0;
        }
        
        LogUtil2.error(TAG, "call reject encode failed! (from ClientCallReject)");
        return -1;
    }
    
    /**
     * Send alerting.
     * 
     * @return 0: Ok, -1: Failed.
     */
    public int sendAlerting()
    {
        final Alerting response = new Alerting(getTransactionId());
        response.setCallId(getAppCallId());
        response.setOnlineCallId(getOnlineCallId2());
        final byte[] msg = TLVInstance.getInstance().getCodec().encode(response);
        if (null != msg)
        {
            TransportInstance.getInstance().sendMsgToServer(msg);
            
            return 0;
        }
        
        LogUtil2.error(TAG, "call alerting encode failed!");
        return -1;
    }
    
    /**
     * Send release response.
     * 
     * @return 0: Ok, -1: Failed.
     */
    public int sendReleaseResponse()
    {
        // 发消息至服务器
        final CallReleaseResponse response = new CallReleaseResponse(getTransactionId());
        response.setCallId(getAppCallId());
        response.setOnlineCallId(getOnlineCallId2());
        // The release response always carries cause 0.
        response.setCause(ValueExchangeUtil.intToByte(0));
        
        final byte[] sms = TLVInstance.getInstance().getCodec().encode(response);
        if (null != sms)
        {
            TransportInstance.getInstance().sendMsgToServer(sms);
            return 0;
        }
        
        LogUtil2.error(TAG, "call release response encode failed!");
        return -1;
    }
    
    /**
     * Send connect ack.
     * 
     * @return 0: Ok, -1: Failed.
     */
    public int sendConnectAck()
    {
        final CallConnectAck response = new CallConnectAck(getTransactionId());
        response.setCallId(getAppCallId());
        response.setOnlineCallId(getOnlineCallId2());
        
        if (null != getNegoAudioParam())
        {
            final AudioDescription audio = new AudioDescription();
            MessageAdapter.fillAudioDescription(getNegoAudioParam(), audio);
            response.setAudioDescription(audio);
        }
        
        // Video is described only when the negotiated video param carries a format. A param
        // without one is left out of the ack.
        if (null != getNegoVideoParam())
        {
            if (null != getNegoVideoParam().getIpAddress())
            {
                final VideoDescription video = new VideoDescription();
                MessageAdapter.fillVideoDescription(getNegoVideoParam(), video);
                response.setVideoDescription(video);
            }
        }
        
        final byte[] sms = TLVInstance.getInstance().getCodec().encode(response);
        if (null != sms)
        {
            TransportInstance.getInstance().sendMsgToServer(sms);
            return 0;
        }
        
        LogUtil2.error(TAG, "call release response encode failed!");
        return -1;
    }
    
    /**
     * Send call complete.
     * 
     * @return 0: Ok, -1: Failed.
     */
    public int sendCallComplete()
    {
        final CallComplete response = new CallComplete(getTransactionId());
        response.setCallId(getAppCallId());
        response.setOnlineCallId(getOnlineCallId2());
        LogUtil2.debug(TAG, "begin to complete group call");
        
        final byte[] sms = TLVInstance.getInstance().getCodec().encode(response);
        if (null != sms)
        {
            TransportInstance.getInstance().sendMsgToServer(sms);
            return 0;
        }
        
        LogUtil2.error(TAG, "call complete encode failed!");
        return -1;
    }
    
    /**
     * On answer event.
     */
    public void onAnswerEvent()
    {
    }
    
    /**
     * On hangup event.
     */
    public void onHangupEvent()
    {
    }
    
    /**
     * Whether the call is still going on.
     * 
     * @return true, if the call is active
     */
    public boolean isCallActive()
    {
        return false;
    }
    
    /**
     * Sets the transaction id.
     * 
     * @param transaction_Id transaction_Id
     */
    public void setTransactionId(int transaction_Id)
    {
        this.transactionId = transaction_Id;
    }
    
    /**
     * Gets the transaction id.
     * 
     * @return transactionId 值
     */
    public int getTransactionId()
    {
        return this.transactionId;
    }
    
    /**
     * Gets the floor udn.
     * 
     * @return floorUdn 值
     */
    public String getFloorUdn()
    {
        return floorUdn;
    }
    
    /**
     * 设置.
     * 
     * @param floorUdn floorUdn
     */
    public void setFloorUdn(String floorUdn)
    {
        this.floorUdn = floorUdn;
    }
    
    /** The floor media. */
    public int floorMedia;
    
    /**
     * 设置发言人的媒体.
     * 
     * @param floor_media floor_media
     */
    public void setFloorMedia(int floor_media)
    {
        this.floorMedia = floor_media;
    }
    
    /**
     * Gets the info flag.
     * 
     * @return isInfo 值
     */
    public int getIsInfo()
    {
        return isInfo;
    }
    
    /**
     * Sets the info flag.
     * 
     * @param isinfo isinfo
     */
    public void setIsInfo(int isinfo)
    {
        this.isInfo = isinfo;
    }
    
    /**
     * Gets the pdt call.
     * 
     * @return the pdtCall
     */
    public int getPdtCall()
    {
        return pdtCall;
    }
    
    /**
     * Sets the pdt call.
     * 
     * @param pdtCall the pdtCall to set
     */
    public void setPdtCall(int pdtCall)
    {
        this.pdtCall = pdtCall;
    }
    
    
    public byte getCameraType()
    {
        return cameraType;
    }
    
    public void setCameraType(byte cameraType)
    {
        this.cameraType = cameraType;
    }
    
    /**
     * Checks if is cleared.
     * 
     * @return the isCleared
     */
    public boolean isCleared()
    {
        return isCleared;
    }
    
    /**
     * Sets the cleared.
     * 
     * @param isCleared the isCleared to set
     */
    public void setCleared(boolean isCleared)
    {
        this.isCleared = isCleared;
    }
    
    /**
     * Sets the session open.
     * 
     * @param b b
     */
	public void setSessionOpen(boolean b) {
		this.sessionOpen = b;
	}

	/**
	 * Checks if is session open.
	 * 
	 * @return true, if is session open
	 */
	public boolean isSessionOpen() {
		return sessionOpen;
	}

	/**
     * Gets the floor status.
     * 
     * @return floorStatus 值
     */
    public FloorStatus getFloorStatus()
    {
        return floorStatus;
    }
    
    /**
     * Sets the floor status.
     * 
     * @param floorStatus floorStatus
     */
    public void setFloorStatus(FloorStatus floorStatus)
    {
        // The field is written before the listener is notified, so the listener reads the new
        // status. As in setCallState, callStateNotify must be a PnasCallAgent.
        LogUtil2.debug(TAG, "setFloorStatus" + floorStatus);
        this.floorStatus = floorStatus;
        ((PnasCallAgent)callStateNotify).notifyFloorState(uiCallId);
    }
    
    /**
     * Gets the media session.
     * 
     * @return the mediaSession
     */
    public PnasMediaSession getMediaSession()
    {
        return mediaSession;
    }
    
    /**
     * Sets the media session.
     * 
     * @param mediaSession the mediaSession to set
     */
    public void setMediaSession(PnasMediaSession mediaSession)
    {
        this.mediaSession = mediaSession;
    }
    
    /**
     * Gets the call type.
     * 
     * @return callType 值
     */
    public int getCallType()
    {
        return callType;
    }
    
    /**
     * Sets the call type.
     * 
     * @param callType callType
     */
    public void setCallType(int callType)
    {
        this.callType = callType;
    }
    
    /**
     * Gets the call attribute.
     * 
     * @return callAttribute 值
     */
    public CallAttributes getCallAttribute()
    {
        return callAttribute;
    }
    
    /**
     * Sets the call attribute.
     * 
     * @param callAttribute callAttribute
     */
    public void setCallAttribute(CallAttributes callAttribute)
    {
        this.callAttribute = callAttribute;
    }
    
    /**
     * Checks if is group call.
     * 
     * @return isGroupCall 值
     */
    public boolean isGroupCall()
    {
        return isGroupCall;
    }
    
    /**
     * Sets the group call.
     * 
     * @param isGroupCall isGroupCall
     */
    public void setGroupCall(boolean isGroupCall)
    {
        this.isGroupCall = isGroupCall;
    }
    
    /**
     * Gets the local audio param.
     * 
     * @return localAudioParam 值
     */
    public AudioParam getLocalAudioParam()
    {
        return localAudioParam;
    }
    
    /**
     * Sets the local audio param.
     * 
     * @param callLocalAudioParam callLocalAudioParam
     */
    public void setLocalAudioParam(AudioParam callLocalAudioParam)
    {
        this.localAudioParam = callLocalAudioParam;
    }
    
    /**
     * Gets the local video param.
     * 
     * @return localVideoParam 值
     */
    public VideoParam getLocalVideoParam()
    {
        return localVideoParam;
    }
    
    /**
     * Sets the local video param.
     * 
     * @param callLocalVideoParam callLocalVideoParam
     */
    public void setLocalVideoParam(VideoParam callLocalVideoParam)
    {
        this.localVideoParam = callLocalVideoParam;
    }
    
    /**
     * Gets the remote audio param.
     * 
     * @return remoteAudioParam 值
     */
    public AudioParam getRemoteAudioParam()
    {
        return remoteAudioParam;
    }
    
    /**
     * Sets the remote audio param.
     * 
     * @param callRemoteAudioParam callRemoteAudioParam
     */
    public void setRemoteAudioParam(AudioParam callRemoteAudioParam)
    {
        this.remoteAudioParam = callRemoteAudioParam;
    }
    
    /**
     * Gets the remote video param.
     * 
     * @return remoteVideoParam 值
     */
    public VideoParam getRemoteVideoParam()
    {
        return remoteVideoParam;
    }
    
    /**
     * Sets the remote video param.
     * 
     * @param callRemoteVideoParam callRemoteVideoParam
     */
    public void setRemoteVideoParam(VideoParam callRemoteVideoParam)
    {
        this.remoteVideoParam = callRemoteVideoParam;
    }
    
    /**
     * Gets the nego audio param.
     * 
     * @return negoAudioParam 值
     */
    public AudioSessionParam getNegoAudioParam()
    {
        return negoAudioParam;
    }
    
    /**
     * Sets the nego audio param.
     * 
     * @param callNegoAudioParam callNegoAudioParam
     */
    public void setNegoAudioParam(AudioSessionParam callNegoAudioParam)
    {
        this.negoAudioParam = callNegoAudioParam;
    }
    
    /**
     * Gets the nego video param.
     * 
     * @return negoVideoParam 值
     */
    public VideoEndpointParam getNegoVideoParam()
    {
        return negoVideoParam;
    }
    
    /**
     * Sets the nego video param.
     * 
     * @param callNegoVideoParam callNegoVideoParam
     */
    public void setNegoVideoParam(VideoEndpointParam callNegoVideoParam)
    {
        this.negoVideoParam = callNegoVideoParam;
    }
    
    /**
     * Gets the media type.
     * 
     * @return mediaType 值
     */
    public int getMediaType()
    {
        return mediaType;
    }
    
    /**
     * Sets the media type.
     * 
     * @param mediaType mediaType
     */
    public void setMediaType(int mediaType)
    {
        this.mediaType = mediaType;
    }
    
    /**
     * 是否不是仅视频.
     * 
     * @return true: audio or audio and video
     */
    public boolean isNotAudioOnly()
    {
        // False only for mediaType 16, the value mediaTypeOf and getMediaTypeBy* use for
        // video-only. A mediaType never set (0) also counts as true.
        return mediaType != 16;
    }
    
    /**
     * Sets the call start time.
     * 
     * @param callStart callStart
     */
    public void setCallStartTime(long callStart)
    {
        this.callStartTime = callStart;
    }
    
    /**
     * Checks if is mo call.
     * 
     * @return isMoCall 值
     */
    public boolean isMoCall()
    {
        return isMoCall;
    }
    
    /**
     * Sets the mo call.
     * 
     * @param isMoCall isMoCall
     */
    public void setMoCall(boolean isMoCall)
    {
        this.isMoCall = isMoCall;
    }
    
    /**
     * Gets the call state.
     * 
     * @return callState 值
     */
    public int getCallState()
    {
        return callState;
    }
    
    /**
     * Sets the call state.
     * 
     * @param callState callState
     */
    public void setCallState(int callState)
    {
        // The old state is saved before it is overwritten, so getPreviousCallState reflects the
        // transition just made.
        this.previousCallState = this.callState;
        this.callState = callState;
        LogUtil2.debug(TAG, "setCallState " + callState);
        // Entering state 4 (see isReleasing) stamps connectStartTime with the monotonic clock
        // counted since boot. Every further call with state 4 stamps it again.
        if (isReleasing())
        {
            connectStartTime = SystemClock.elapsedRealtime();
        }
        // && binds tighter than ||, so this reads as (GroupCall and state != 0) or (PrivateCall
        // and state != 0). State 0 and plain PnasCall2 instances never notify. callStateNotify
        // must be a PnasCallAgent or the cast throws.
        if (this instanceof GroupCall && this.callState != 0 || this instanceof PrivateCall && this.callState != 0) {
            ((PnasCallAgent)callStateNotify).notifyCallState(uiCallId);
        }
    }
    
    /**
     * Gets the call state notify.
     * 
     * @return callStateNotify 值
     */
    public CallStateNotifier getCallStateNotify()
    {
        return callStateNotify;
    }
    
    /**
     * Gets the call to.
     * 
     * @return callTo 值
     */
    public String getCallTo()
    {
        return callTo;
    }
    
    /**
     * Sets the call to.
     * 
     * @param callTo callTo
     */
    public void setCallTo(String callTo)
    {
        this.callTo = callTo;
    }
    
    /**
     * Gets the previous call state.
     * 
     * @return previousCallState 值
     */
    public int getPreviousCallState()
    {
        return previousCallState;
    }
    
    /**
     * Gets the ui call id.
     * 
     * @return uiCallId 值
     */
    public int getUiCallId()
    {
        return uiCallId;
    }
    
    /**
     * Sets the ui call id.
     * 
     * @param uiCallId uiCallId
     */
    public void setUiCallId(int uiCallId)
    {
        this.uiCallId = uiCallId;
    }
    
    /**
     * Gets the call id.
     * 
     * @return callId 值
     */
    public int getAppCallId()
    {
        return appCallId;
    }
    
    /**
     * Sets the call id.
     * 
     * @param callId callId
     */
    public void setAppCallId(Integer callId)
    {
        // A null id is ignored and the previous value, initially -1, is kept.
        if (null != callId)
        {
            this.appCallId = callId;
        }
    }
    
    /**
     * Gets the online call id.
     * 
     * @return onlineCallId 值
     */
    public String getOnlineCallId2()
    {
        return onlineCallId;
    }
    
    /**
     * Sets the online call id.
     * 
     * @param onlineCallId onlineCallId
     */
    public void setOnlineCallId2(String onlineCallId)
    {
        this.onlineCallId = onlineCallId;
    }
    /**
     * Sets the caller.
     * 
     * @param caller caller
     */
    public void setCaller(String caller)
    {
        this.caller = caller;
    }
    
    /**
     * Sets the disconnected cause.
     * 
     * @param disconnectedCause disconnectedCause
     */
    public void setDisconnectedCause(int disconnectedCause)
    {
        this.disconnectedCause = disconnectedCause;
    }
    
    /**
     * Gets the session type.
     * 
     * @return sessionType 值
     */
    public Byte getSessionType()
    {
        // Returns null until setSessionType is called, because the field is a boxed Byte.
        return sessionType;
    }
    
    /**
     * Sets the session type.
     * 
     * @param sessionType sessionType
     */
    public void setSessionType(byte sessionType)
    {
        this.sessionType = sessionType;
    }
    
    /**
     * Gets the user name.
     * 
     * @return userName 值
     */
    public String getUserName()
    {
        return userName;
    }
    
    /**
     * Sets the user name.
     * 
     * @param userName userName
     */
    public void setUserName(String userName)
    {
        this.userName = userName;
    }
    
    /**
     * Gets the others media info.
     * 
     * @return the othersMediaInfo
     */
    public PnasCallParam getOthersMediaInfo()
    {
        return othersMediaInfoField;
    }
    
    /**
     * Sets the others media info.
     * 
     * @param othersMediaInfo the othersMediaInfo to set
     */
    public void setOthersMediaInfo(PnasCallParam othersMediaInfo)
    {
        this.othersMediaInfoField = othersMediaInfo;
    }
    
    public void setFloorSpeaker(String floorSpeakName)
    {
        this.floorSpeaker = floorSpeakName;
    }
    
    public ZenlavioCallSessionImpl buildCallSession() {
        // The session comes from the shared pool and may still hold values from an earlier call.
        // Any setter skipped below (group UDN, video flag and radio) leaves the old value in
        // place.
        final ZenlavioCallSessionImpl callSession = acquireSession();
        callSession.setCallId(uiCallId);
        // 话单状态与呼叫状态不一致
        if (isGroupCall()) {
            // Group and private calls map the same callState to different session states, e.g.
            // state 2 gives 6 here but 3 for a private call. States not listed give -1.
            switch (callState) {
                case 1:
                case 3:
                    callSession.setCallState(1);
                    break;
                case 2:
                case 5:
                    callSession.setCallState(6);
                    break;
                case 4:
                    callSession.setCallState(5);
                    break;
                case 7:
                    callSession.setCallState(2);
                    break;
                default:
                    callSession.setCallState(-1);
                    break;
            }
        } else {
            switch (callState) {
                case 1:
                    callSession.setCallState(1);
                    break;
                case 2:
                    callSession.setCallState(3);
                    break;
                case 3:
                case 5:
                case 6:
                	callSession.setCallState(2);
                    break;
                case 4:
                    callSession.setCallState(5);
                    break;
                case 7:
                	callSession.setIncoming(true);
                    break;
                case 8:
                case 9:
                    callSession.setCallState(6);
                    break;
                case 10:
                    callSession.setCallState(4);
                    break;
                default:
                    callSession.setCallState(-1);
                    break;
            }
        }
        callSession.setCallTypeDesc(toZenlavioCallDesc(this.callType));
        callSession.setFloorStatus(toZenlavioFloorStatus(floorStatus));
        callSession.setFloorUdn(floorUdn);
        callSession.setFloor_media(floorMedia);
        // Group calls are reported with duplex mode 0 and all others with 1.
        callSession.setDuplexMode(isGroupCall ? 0 : 1);
        // callAttribute is dereferenced here and below without a null check, so it must be set
        // before a session is built.
        callSession.setE2eeNeeded(callAttribute.isAudioE2ee() || callAttribute.isVideoE2ee());
        callSession.setFoaoroacsu(callAttribute.isAnswer() ? 0 : 1);
        callSession.setIncoming(!isMoCall);
        callSession.setIsinfo(isInfo);

        callSession.setCallStart(callStartTime);
        callSession.setConnectStart(connectStartTime);
        callSession.setPrioAttribute(callAttribute.isEmergency() ? 1 : 0);
        callSession.setForbidRotFloor(callAttribute.isFloor());
        callSession.setRemoteContact(callTo);
        callSession.setCameraType(cameraType);
        callSession.setServerCallId(appCallId);
        callSession.setCaller(caller);
        callSession.setFloorName(floorSpeaker);
    
        // The group UDN is set only for call types 3, 11 and 12. For other types the pooled
        // session keeps whatever it held before.
        if (callType == 3 || callType == 11 || callType == 12) {
            callSession.setGroupCallUdn(callTo);
        }

        if (hasVideoType(callType)){
            callSession.setMediaHasVideo(true);
            VideoEndpointParam param = getNegoVideoParam();
            if (param != null){
                // When bit 0x10 of the negotiated flags is set and a radio parameter is present,
                // the radio comes from that parameter. Otherwise the negotiated param's own radio
                // is used.
                if ((param.getCodecs() & 0x10) != 0 && param.getH265Param() != null)
                    callSession.setVideoRadio(param.getH265Param().getResolutionMask());
                else
                    callSession.setVideoRadio(param.getResolutionMask());
            }
        }
        
        callSession.setDisconnectedCause(disconnectedCause);
     
        return callSession;
    }

    /**
     * Hands out sessions from a ring of MAX_CAMERA_POOL_SIZE objects shared by every call in the
     * process. Each slot is created on first use. The returned object is not exclusive: after
     * eight more acquisitions the same instance is handed out again and overwritten. A caller that
     * keeps a session longer than that sees another call's data.
     */
    public final ZenlavioCallSessionImpl acquireSession() {
        // Locks on the class rather than the instance because the pool and the index are static
        // and shared by all calls. Reading the slot and advancing the index must happen as one
        // step.
        synchronized (PnasCall2.class) {
            final ZenlavioCallSessionImpl session;
            if ((session = sessionPool[sessionIndex]) == null) {
                final ZenlavioCallSessionImpl newSession = new ZenlavioCallSessionImpl();
                sessionPool[sessionIndex] = newSession;
            }
            final ZenlavioCallSessionImpl poolSession = sessionPool[sessionIndex];
            // Wraps to the start of the ring, e.g. index 7 becomes (7 + 1) % 8 = 0.
            sessionIndex = ((sessionIndex + 1) % MAX_CAMERA_POOL_SIZE);
            return poolSession;
        }
    }

    /**
     * Types 160 and 161 depend on direction: 1 when originated here, 3 otherwise. Unlisted types
     * give 0.
     */
    public int getCallPriority() {
        switch (this.callType) {
            case 1:
            case 2:
            case 3:
            case 10:
            case 11:
            case 12:
            case 39:
            case 40:
                return 6;
            case 4:
            case 16:
            case 17:
                return 1;
            case 13:
            case 15:
            case 36:
                return 3;
            case 160:
            case 161:
                return isMoCall() ? 1 : 3;
            default:
                return 0;
        }
    }

    /**
     * Types 14, 39, 161 and 162 depend on whether the call was originated here. Unlisted types
     * give 0.
     */
    public int getFloorRole()
    {
        switch (this.callType)
        {
        case 10:
        case 11:
        case 12:
        case 40:
            return 6;
        case 13:
        case 15:
        case 36:
            return 3;
        case 14:
        case 39:
            return isMoCall() ? 3 : 1;
        case 16:
        case 17:
        case 18:
            return 1;
        case 161:
        case 162:
            return isMoCall() ? 1 : 3;
        
        default:
            return 0;
        }
    }

    /**
     * Maps a call type to its zenlavio descriptor. Types with no entry, such as 12 or 15, map to
     * 100.
     */
    public static int toZenlavioCallDesc(int callType) {
        if (callType == 1) {
            return 0;
        } else if (callType == 3) {
            return 3;
        } else if (callType == 4) {
            return 5;
        } else if (callType == 10) {
            return 2;
        } else if (callType == 11) {
            return 4;
        } else if (callType == 13 || callType == 36) {
            return 8;
        } else if (callType == 14) {
            return 6;
        } else if (callType == 38) {
            return 18;
        } else if (callType == 39) {
            return 17;
        } else if (callType == 17) {
            return 7;
        } else if (callType == 18) {
            return 15;
        } else if (callType == 2) {
            return 1;
        } else if (callType == 160) {
            return 10;
        } else if (callType == 162) {
            return 12;
        } else if (callType == 161) {
            return 11;
        } else if (callType == 16) {
            return 14;
        } else if (callType == 40) {
            return 16;
        } else {
            return 100;
        }
    }

    /**
     * True only in state 4 and only for GroupCall or PrivateCall subclasses. A plain PnasCall2 is
     * never releasing.
     */
    public boolean isReleasing() {
        return (this instanceof GroupCall && callState == 4)
                || (this instanceof PrivateCall && callState == 4);
    }

    /**
     * Maps a descriptor back to a call type. Unlisted descriptors, including 100, map to 0.
     */
    public static int toPnasCallType(int callDesc) {
        if (callDesc == 0) {
            return 1;
        } else if (callDesc == 1) {
            return 2;
        } else if (callDesc == 3) {
            return 3;
        } else if (callDesc == 5) {
            return 4;
        } else if (callDesc == 2) {
            return 10;
        } else if (callDesc == 4) {
            return 11;
        } else if (callDesc == 8) {
            return 13;
        } else if (callDesc == 6) {
            return 14;
        } else if (callDesc == 18) {
            return 38;
        } else if (callDesc == 17) {
            return 39;
        } else if (callDesc == 7) {
            return 17;
        } else if (callDesc == 15) {
            return 18;
        } else if (callDesc == 10) {
            return 160;
        } else if (callDesc == 11) {
            return 161;
        } else if (callDesc == 12) {
            return 162;
        } else if (callDesc == 14) {
            return 16;
        } else if (callDesc == 16) {
            return 40;
        } else {
            return 0;
        }
    }

    /**
     * NONE and null both map to -1.
     */
    public static int toZenlavioFloorStatus(FloorStatus status) {
        if (status == FloorStatus.PNAS_CALL_FLOOR_AWARD) {
            return 4;
        } else if (status == FloorStatus.PNAS_CALL_FLOOR_APPLYING) {
            return 2;
        } else if (status == FloorStatus.PNAS_CALL_FLOOR_RELEASEING) {
            return 5;
        } else if (status == FloorStatus.PNAS_CALL_FLOOR_WAIT_IN_QUEUE) {
            return 3;
        } else if (status == FloorStatus.PNAS_CALL_FLOOR_LISTEN) {
            return 1;
        } else {
            return -1;
        }
    }

    public static boolean isGroupType(int callType) {
        return (callType == 3
                || callType == 36
                || callType == 12
                || callType == 11
                || callType == 160
                || callType == 162
                || callType == 161);
    }

    /**
     * Includes mixed audio-video types, unlike isVideoType, which lists only the video-only types
     * that mediaTypeOf relies on.
     */
    public static boolean hasVideoType(int callType) {
        return (callType == 10
                || callType == 11 || callType == 12
                || callType == 13 || callType == 36 ||
                callType == 14 || callType == 39 || callType == 15 || callType == 16 || callType == 17 || callType == 18
                || callType == 162
                || callType == 161
                || callType == 40
        );
    }

    /**
     * Only the listed types are accepted. Types handled elsewhere in this class, such as 14, 16,
     * 18, 38, 39 and 162, are rejected.
     */
    public static boolean isValidCallType(int callType) {
        return (10 == callType
                || 11 == callType
                || 12 == callType
                || 4 == callType
                || 17 == callType
                || 3 == callType
                || 161 == callType
                || 160 == callType
                || 2 == callType
                || 1 == callType
                || 13 == callType
                || 15 == callType
                || 36 == callType
                || 40 == callType);
    }

    public boolean isSpecialCallType() {
        int callType = this.callType;
        return (callType == 2
                || callType == 3
                || callType == 12
                || callType == 11
                || callType == 160
                || callType == 161
                || callType == 162);

    }

    /**
     * Emergency types also keep CallReject from overwriting disconnectedCause in dispatchMessage.
     */
    public static boolean isEmergencyType(int callType) {
        return callType == 4
                || callType == 17
                || callType == 18;
    }

    public static boolean isPrivateType(int callType) {
        return callType == 1
                || callType == 10
                || callType == 40;
    }

    public static boolean isBroadcastType(int callType) {
        return callType == 40;
    }

    /**
     * Emergency call types return 1 without reading callAttribute. For every other type
     * callAttribute must be non-null. Example: type 4 gives 1, type 1 with the emergency attribute
     * gives 3, type 1 without it gives 2.
     */
    public int getCurrentPriority() {
        if (isEmergencyType(getCallType()))
            return 1;
        else if (callAttribute.isEmergency())
            return 3;
        else
            return 2;
    }

    /**
     * Static counterpart of getCurrentPriority, with isPriority in place of the emergency
     * attribute.
     */
    public static int getPriority(int callType, boolean isPriority) {
        if (isEmergencyType(callType))
            return 1;
        else if (isPriority)
            return 3;
        else
            return 2;
    }

    /**
     * 获取当前通话类型媒体类型
     * 
     * @param callType callType
     * @return media type
     */
    public static int mediaTypeOf(int callType)
    {
        // Returns 1 for audio-only types, 16 for video-only types and 17 for everything else,
        // including unlisted types. 17 is 0x01 | 0x10, audio and video together.
        if (isAudioType(callType))
        {
            return 1;
        }
        
        if (isVideoType(callType))
        {
            return 16;
        }
        
        return 17;
    }
    
    /**
     * isAudioType.
     * 
     * @param callType callType
     * @return boolean
     */
    public static boolean isAudioType(int callType)
    {
    	return callType == 1 ||
        		callType == 2 || 
        		callType == 3 || 
        		callType == 4 ||
        		callType == 160;
    }
    
    /**
     * isVideoType.
     * 
     * @param callType callType
     * @return boolean
     */
    public static boolean isVideoType(int callType)
    {
    	// Video-only types. A type here makes mediaTypeOf return 16, unless isAudioType also
    	// matched it first.
    	return (callType == 14 || 
        		callType == 18 ||
        		callType == 162 || 
        		callType == 16); 
    }
    
    /**
     * 依据mediaType获取多媒体类型.
     * 
     * @param audioDesc audioDesc
     * @param videoDesc videoDesc
     * @return media type
     */
    public static int getMediaTypeByReq(AudioDescription audioDesc, VideoDescription videoDesc)
    {
        // Both descriptions null falls through to 17, the same result as both present.
        int mediaType = 17;
        
        if (null != audioDesc && null == videoDesc)
        {
            mediaType = 1;
        }
        else if (null == audioDesc && null != videoDesc)
        {
            mediaType = 16;
        }
        
        LogUtil2.debug(TAG, "getCallMediaTypeByReqSessionInfo: " + mediaType);
        
        return mediaType;
    }
    
    /**
     * 依据mediaType获取多媒体类型.
     * 
     * @param pnasCall pnasCall
     * @return media type
     */
    public static int getMediaTypeByNeg(PnasCall2 pnasCall)
    {
        // pnasCall must be non-null. Both nego params null also yields 17.
        int mediaType = 17;
        
        if (null != pnasCall.getNegoAudioParam() && null == pnasCall.getNegoVideoParam())
        {
            mediaType = 1;
        }
        else if (null == pnasCall.getNegoAudioParam() && null != pnasCall.getNegoVideoParam())
        {
            mediaType = 16;
        }
        
        LogUtil2.debug(TAG, "getCallMediaTypeByNegSessionInfo: " + mediaType);
        return mediaType;
    }
    
    /**
     * 是否申请话权.
     * 
     * @return true if controlled, else false.
     */
    public boolean isFloorControlled()
    {
        // The emergency attribute always means floor control. For the listed types, control
        // applies only when attributes exist and isAnswer is false, so null attributes leave these
        // types uncontrolled. Every other type is controlled.
        CallAttributes attributes = getCallAttribute();
        if (null != attributes && attributes.isEmergency())
        {
            return true;
        }
        
        switch (callType)
        {
        case 1:
        case 2:
        case 10:
        case 13:
        case 14:
        case 39:
        case 40:
            if (null != attributes)
            {
                return attributes.isAnswer() ? false : true;
            }
            return false;
            
        default:
            return true;
        }
    }
    
    
    /**
     * A partial wake lock keeps the CPU running while the screen is off.
     */
    @SuppressLint("InvalidWakeLockTag")
    public final void initWakeLock() {
        final PowerManager pm = (PowerManager) PnasApplicationUtil.getInstance().getApplication()
                .getSystemService(Context.POWER_SERVICE);
        // Without a PowerManager, wakeLock stays null and both acquire and release do nothing.
        if (pm != null) {
            this.wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PnasCallWakelockTag");
            // The lock is not reference counted, so one release() drops it however many times
            // acquire() ran. The isHeld guards keep lockDepth at 0 or 1.
            this.wakeLock.setReferenceCounted(false);
        }
    }
    
    /**
     * Acquires only when the lock is not already held, so repeated calls do not raise lockDepth
     * past 1.
     */
    public final void acquireWakeLock() {
        if (this.wakeLock != null && !this.wakeLock.isHeld()) {
            this.wakeLock.acquire();
            this.lockDepth++;
            LogUtil2.debug(TAG, "< CALL PROCESS LOCK CPU: " + this.lockDepth);
        }
    }
    
    public final void releaseWakeLock() {
        if (this.wakeLock != null && this.wakeLock.isHeld()) {
            this.wakeLock.release();
            this.lockDepth--;
            LogUtil2.debug(TAG, "> CALL PROCESS UNLOCK CPU: " + this.lockDepth);
        }
        // The reference is cleared even when the lock was not held. After this, acquireWakeLock
        // has no lock to take, and this call can no longer keep the CPU awake.
        this.wakeLock = null;
    }

    public boolean isLocalVideoModeFixed() {
        return localVideoModeFixed;
    }

    public boolean isRemoteVideoModeFixed() {
        return remoteVideoModeFixed;
    }
}
