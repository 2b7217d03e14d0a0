/*
 * Acts on NotifyRequest messages that come from the server and acknowledges each one. Type 1
 * carries a log command, which is mapped to a pnasService.notifyUploadLog overload. Commands 0 and
 * 3 pass no extra data, command 1 passes level, type and timeout, and command 2 passes a log
 * server string and an access token. Type 3 passes the message timestamp to notifyQuantumSession.
 * Every handled request, whatever its type, ends in sendResponse, which replies with cause 0 and
 * finishes.
 */
package app.im.media;

import app.net.TransportInstance;
import app.util2.LogUtil2;
import app.media.PnasService;

import android.content.Context;

import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.NotifyRequest;
import com.syvivel.pnas.message.tlv.msg.NotifyResponse;

public class LogNotifyMessage extends SmsBase {
    public LogNotifyMessage(Context context, PnasService pnasService, boolean isResp) {
        super(context, pnasService, isResp);
    }

    @Override
    public void onMessage(TLVMsg pMsg) {
        // Requests not marked as from the server are ignored and leave the message open.
        if(pMsg instanceof NotifyRequest && pMsg.isFromServer()) {
            handleRequest(pMsg);
        }
    }

    public final void handleRequest(TLVMsg pMsg) {
        LogUtil2.debug("PnasLogMessage", "serverReceivedRequest");

        NotifyRequest request = (NotifyRequest) pMsg;
        int notifyType = request.getNotifyType();
        // notify type 1: log command, 3: quantum session id
        if (notifyType == 1) {
            //命令类型
            int logCommand = request.getLogCommand();
            if (logCommand == 0) {
                pnasService.notifyUploadLog(0);
            }
            else if (logCommand == 1) {
                // These defaults apply when the request omits a field. For example, a request with
                // level 3 and no type or timeout gives notifyUploadLog(1, 3, 1, 1).
                int logLevel = 6;
                int logType = 1;
                int timeout = 1;

                if (request.getLogLevel() != null) {
                    logLevel = request.getLogLevel().intValue();
                }
                if(request.getLogType() != null) {
                    logType = request.getLogType().intValue();
                }
                if(request.getTimeOut() != null) {
                    timeout = request.getTimeOut().intValue();
                }

                pnasService.notifyUploadLog(1, logLevel, logType, timeout);
            }
            else if (logCommand == 2) {
                pnasService.notifyUploadLog(2, request.getLogServerString(), request.getAccessToken());
            }
            else if (logCommand == 3) {
                pnasService.notifyUploadLog(3);
            }
        }
        else if (notifyType == 3) {
            // The timestamp field is read as the session key identifier.
            long secretKeyIdentify = request.getMsgTimeStamp();
            LogUtil2.debug("PnasLogMessage", "NotifyRequest notifyQuantumSessionId sessionId:" + secretKeyIdentify);
            pnasService.notifyQuantumSession(secretKeyIdentify);
        }

        // Unknown notify types and log commands still get a reply.
        sendResponse();
    }

    public final void sendResponse() {
        NotifyResponse notifyResponse = new NotifyResponse(transactionId);
        // The cast keeps only the low 8 bits, so transactionId 300 is sent as sequence number 44.
        notifyResponse.setMessageSqNumber((byte) transactionId);
        notifyResponse.setCause((byte) 0);

        byte[] msg = TLVInstance.getInstance().getCodec().encode(notifyResponse);
        if (msg != null) {
            TransportInstance.getInstance().sendMsgToServer(msg);
        } else {
            LogUtil2.error("PnasLogMessage", "\u65e5\u5fd7\u4e0a\u62c9\u7f16\u7801\u5931\u8d25\uff0c\u53d1\u9001\u65e5\u5fd7\u4e0a\u62c9response\u5931\u8d25");
        }
        finish();
    }
}
