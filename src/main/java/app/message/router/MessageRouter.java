/*
 * Routes TLV messages by their runtime class. Internal, registration and call messages are posted
 * to a single background looper thread, which passes them to the register agent, the call agent or
 * both. Any other message is handed to the SMS agent on the calling thread. A partial wake lock is
 * taken when a message enters and released when a message has been handled or dropped, and
 * sendMessage is synchronized so that callers enqueue one at a time.
 */
package app.message.router;

import app.agent.PnasCallAgent;
import app.agent.RegisterAgent;
import app.im.media.SmsAgent;
import app.media.PnasService;
import app.message.router.internal.InternalMessageA;
import app.message.router.internal.InternalMessageB;
import app.message.router.internal.InternalMessageC;
import app.util2.LogUtil2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.PowerManager;

import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.Alerting;
import com.syvivel.pnas.message.tlv.msg.CallAccept;
import com.syvivel.pnas.message.tlv.msg.CallComplete;
import com.syvivel.pnas.message.tlv.msg.CallConnect;
import com.syvivel.pnas.message.tlv.msg.CallConnectAck;
import com.syvivel.pnas.message.tlv.msg.CallReject;
import com.syvivel.pnas.message.tlv.msg.CallReleaseRequest;
import com.syvivel.pnas.message.tlv.msg.CallReleaseRequestExtend;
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
import com.syvivel.pnas.message.tlv.msg.StunReviveKillRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioDeregisterAccept;
import com.syvivel.pnas.message.tlv.msg.ZenlavioDeregisterRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterAccept;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterComplete;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterReject;
import com.syvivel.pnas.message.tlv.msg.ZenlavioRegisterRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioUnauthenticated;
import com.syvivel.pnas.message.tlv.msg.UeCapabilityNotifyRequest;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

/**
 * Single entry point for TLV messages. Internal, zenlavio and call messages are queued onto one
 * background thread and handed to the register or call agent there. Every other message goes to
 * the SMS agent on the caller's thread.
 */
public class MessageRouter {
    public final PnasService service;
    /**
     * Kept volatile for the double-checked locking in getInstance; destroy clears it so that the
     * next getInstance call builds a fresh router.
     */
    public static volatile MessageRouter instance;
    public final HandlerThread enqueueThread;
    public Handler handler;
    public PowerManager.WakeLock wakeLock;
    /**
     * Because acquireWakeLock only acts when the lock is not held, at most one hold is outstanding
     * and this counter moves only between 0 and 1.
     */
    public int wakeLockDepth = 0;
    /**
     * Only stored and written to the log in sendMessage; routing never reads it.
     */
    public boolean registered = false;

    @SuppressLint("InvalidWakeLockTag")
    public MessageRouter(PnasService service) {
        this.service = service;

        enqueueThread = new HandlerThread("enqueueThread");
        enqueueThread.start();
        // The handler runs on enqueueThread, so agent calls for queued messages never run on the
        // sender's thread. The agents are fetched from the service for each message.
        handler = new Handler(enqueueThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                TLVMsg tlvMsg = (TLVMsg) (msg.obj);
                LogUtil2.debug("MessageRouter", "enqueueThread start, message:" + tlvMsg.getClass().getSimpleName());
                RegisterAgent pnasRegisterAgent = MessageRouter.this.service.getDmsAgent();
                PnasCallAgent pnasCallAgent = MessageRouter.this.service.getCallAgent();
                // An internal message goes to the register agent first and then to the call agent,
                // in that order on the same thread.
                if (matchesInternal(tlvMsg)) {
                    pnasRegisterAgent.handleTlvMessage(tlvMsg);
                    pnasCallAgent.dispatchMessage(tlvMsg);
                } else if (matchesZenlavio(tlvMsg)) {
                    pnasRegisterAgent.handleTlvMessage(tlvMsg);
                } else if (matchesCall(tlvMsg)) {
                    pnasCallAgent.dispatchMessage(tlvMsg);
                }
                // Whichever queued message finishes first releases the single hold, even if other
                // messages are still queued behind it.
                releaseWakeLock();
                LogUtil2.debug("MessageRouter", "enqueueThread end, message:" + tlvMsg.getClass().getSimpleName());
            }
        };

        // Without a PowerManager the wake lock stays null, and both acquire and release then do
        // nothing.
        PowerManager powerManager = (PowerManager) service.getService().getSystemService(Context.POWER_SERVICE);
        if (powerManager != null) {
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "PnasWakelockTag");
        }
    }
    /**
     * The service argument is used only when the instance is first created; later calls return the
     * existing router and ignore it.
     */
    public static MessageRouter getInstance(PnasService service) {
        if (instance == null) {
            synchronized (MessageRouter.class) {
                if (instance == null) {
                    instance = new MessageRouter(service);
                }
            }
        }
        return instance;
    }
    /**
     * A second acquire while the lock is held does nothing, so nested sends do not stack holds.
     */
    public final void acquireWakeLock() {
        if (wakeLock != null && !wakeLock.isHeld()) {
            wakeLock.acquire();
            wakeLockDepth++;
            LogUtil2.debug("MessageRouter","< LOCK CPU: " + wakeLockDepth);
        }
    }

    public final void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLockDepth--;
            LogUtil2.debug("MessageRouter","> UNLOCK CPU: " + wakeLockDepth);
        }
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
        LogUtil2.debug("MessageRouter", "Set registration state: " + this.registered);
    }

    public final boolean matchesInternal(TLVMsg message) {
        return (message instanceof InternalMessageA ||
                message instanceof InternalMessageB ||
                message instanceof InternalMessageC);
    }

    /**
     * UeCapabilityNotifyRequest counts as a call message only when it comes from the server; a
     * local one falls through to the SMS agent in sendMessage.
     */
    public final boolean matchesCall(TLVMsg message) {
        return (message instanceof Alerting ||
                message instanceof CallAccept ||
                message instanceof CallComplete ||
                message instanceof CallConnect ||
                message instanceof CallConnectAck ||
                message instanceof CallReject ||
                message instanceof CallReleaseRequest ||
                message instanceof CallReleaseRequestExtend ||
                message instanceof CallReleaseResponse ||
                message instanceof CallRequest ||
                message instanceof FloorGrant ||
                message instanceof FloorGrantAck ||
                message instanceof FloorInform ||
                message instanceof FloorReject ||
                message instanceof FloorRelease ||
                message instanceof FloorReleaseAck ||
                message instanceof FloorRequest ||
                message instanceof FloorWait ||
                (message instanceof UeCapabilityNotifyRequest && message.isFromServer()));
    }

    public final boolean matchesZenlavio(TLVMsg message) {
        return (message instanceof ZenlavioRegisterAccept ||
                message instanceof ZenlavioRegisterComplete ||
                message instanceof ZenlavioUnauthenticated ||
                message instanceof ZenlavioRegisterReject ||
                message instanceof ZenlavioRegisterRequest ||
                message instanceof StunReviveKillRequest ||
                message instanceof ZenlavioDeregisterRequest ||
                message instanceof ZenlavioDeregisterAccept ||
                message instanceof HeartbeatRequest);
    }


     /**
      * A null message is logged and dropped before any wake lock is taken, so nothing needs
      * releasing.
      */
     synchronized public void sendMessage(TLVMsg message) {
        if (message == null) {
            LogUtil2.error("MessageRouter", "Failed to generate business message.");
            return;
        } else {
            LogUtil2.debug("MessageRouter", "sendMessageToRouter enter, message : " + message.getClass().getSimpleName() + ", isFromServer: "
                    + message.isFromServer() + ",isRegistered:" + registered);
        }

        // A server heartbeat takes the wake lock only when its heartbeat type is 1. Other types
        // are still queued as registration messages, and the handler's release then frees any hold
        // left by an earlier message.
        if ((message instanceof HeartbeatRequest) && message.isFromServer()) {
            HeartbeatRequest serverHeartBeatReq = (HeartbeatRequest) message;
            if (ValueExchangeUtil.byteToInt(serverHeartBeatReq.getHeartbeatType()) == 1) {
                acquireWakeLock();
            }
        } else {
            acquireWakeLock();
        }

         // Internal messages jump ahead of anything already queued. Zenlavio and call messages
         // keep their arrival order.
         if (matchesInternal(message)) {
             // sendMessageAtFrontOfQueue places each message ahead of all pending ones, so two
             // internal messages sent back to back run in reverse order.
             enqueueMessageAtFront(message);
         } else if (matchesZenlavio(message) || matchesCall(message)) {
             enqueueMessage(message);
         } else {
             // everything else goes to the SMS agent
             SmsAgent pnasSmsAgent = service.getMessageAgent();
             // A missing SMS agent drops the message silently, and the wake lock is still released
             // because this path never reaches the handler.
             if (null != pnasSmsAgent) {
                 pnasSmsAgent.handleMessage(message);
             }
             releaseWakeLock();
         }
        LogUtil2.debug("MessageRouter", "sendMessageToRouter exit, message : " + message.getClass().getSimpleName());
    }

    /**
     * Message.obtain reuses a pooled Message; the what code is always 0 because the handler
     * dispatches on the class of obj instead.
     */
    public final void enqueueMessage(TLVMsg tlvMsg) {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = tlvMsg;
        handler.sendMessage(msg);
    }

    public final void enqueueMessageAtFront(TLVMsg tlvMsg) {
        Message msg = Message.obtain();
        msg.what = 0;
        msg.obj = tlvMsg;
        handler.sendMessageAtFrontOfQueue(msg);
    }

    public void destroy() {
        LogUtil2.debug("MessageRouter", "message router destroy");
        // quitSafely lets messages that are already due finish and then stops the looper. The
        // handler is set to null afterwards, so this router must not be used to enqueue again;
        // getInstance will create a new one.
        enqueueThread.quitSafely();
        handler = null;
        instance = null;
        LogUtil2.debug("MessageRouter", "message router destroy exit");
    }

    public void clearBusinessQueue() {
        LogUtil2.debug("MessageRouter", "Clear business queue for unregisted.");
        // Passing null removes every pending message and callback for this handler. A message
        // already running still completes, and the release here covers messages that were dropped
        // and so will never release the lock themselves.
        handler.removeCallbacksAndMessages(null);
        releaseWakeLock();
    }
}
