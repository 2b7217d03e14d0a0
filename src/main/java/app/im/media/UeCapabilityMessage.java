/*
 * Forwards a locally built UeCapabilityNotifyRequest to the server under this message's
 * transactionId, and finishes when a UeCapabilityNotifyResponse arrives.
 */
package app.im.media;

import app.net.TransportInstance;
import app.util2.LogUtil2;
import app.media.PnasService;

import android.content.Context;

import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.UeCapabilityNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.UeCapabilityNotifyResponse;

public class UeCapabilityMessage extends SmsBase {
    public UeCapabilityMessage(Context context, PnasService pnasService, boolean isResp) {
        super(context, pnasService, isResp);
    }

    @Override
    public void onMessage(TLVMsg pMsg) {
        // Requests flagged as coming from the server are not sent on.
        if(pMsg instanceof UeCapabilityNotifyRequest && !pMsg.isFromServer()) {
            sendRequest(pMsg);
        }

        if(pMsg instanceof UeCapabilityNotifyResponse) {
            // The response's contents are not checked; its arrival alone ends the exchange.
            finish();
        }
    }

    public void sendRequest(TLVMsg pMsg) {
        UeCapabilityNotifyRequest request = (UeCapabilityNotifyRequest) pMsg;
        // Overwrites whatever transaction id the caller set with this message's own.
        request.setTransactionIdentity(transactionId);
        byte[] msg = TLVInstance.getInstance().getCodec().encode(request);
        if(msg != null) {
            TransportInstance.getInstance().sendMsgToServer(msg);
        } else {
            // After an encode failure nothing is sent and no timer is set, so the message stays
            // open until a response finishes it.
            LogUtil2.error("PnasOthersMessage", "Failed to encode msg of create dynamic group");
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
