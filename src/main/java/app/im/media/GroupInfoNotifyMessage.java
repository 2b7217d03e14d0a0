/*
 * Handles group information updates in two ways. An instance answers an incoming
 * GroupInfoNotifyRequest by asking ContactHttpApi for the group list version and replying with a
 * cause-0 response before finishing. The nested UpdateRequest, reached through the lazily created
 * static getInstance, keeps a transaction id and a group update id in static fields.
 * setNotifyRequest fills them from a notify request, and sendReportRequest builds and sends a
 * GroupInfoUpdateReportRequest with them, then clears the id.
 */
package app.im.media;

import app.contact.udn.ContactHttpApi;
import app.net.TransportInstance;
import app.settings.UserData;
import app.util2.LogUtil2;

import android.content.Context;

import com.syvivel.pnas.message.msg.TransactionIDManage;
import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.GroupInfoNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.GroupInfoNotifyResponse;
import com.syvivel.pnas.message.tlv.msg.GroupInfoUpdateReportRequest;

import app.media.PnasService;

public class GroupInfoNotifyMessage extends SmsBase {
    public GroupInfoNotifyMessage(Context context, PnasService pnasService, boolean isResp) {
        super(context, pnasService, isResp);
    }

    public final void sendNotifyResponse() {
        // The reply carries the inherited transactionId and always reports cause 0; there is no
        // failure path for the update itself.
        GroupInfoNotifyResponse mRequest = new GroupInfoNotifyResponse(transactionId);
        mRequest.setCause((byte) 0);
        byte[] msg = TLVInstance.getInstance().getCodec().encode(mRequest);
        if (msg != null) {
            TransportInstance.getInstance().sendMsgToServer(msg);
        } else {
            LogUtil2.error("PnasGroupInfoNotifyMessage", "\u7ec4\u4fe1\u606f\u66f4\u65b0\u7f16\u7801\u5931\u8d25\uff0c\u53d1\u9001\u7ec4\u4fe1\u606f\u66f4\u65b0response\u5931\u8d25");
        }

        // Finishes even if encoding failed, so a reply that could not be encoded is not retried.
        finish();
    }

    public static UpdateRequest updateRequest;
    public static class UpdateRequest {
        /**
         * Both fields are static, so every UpdateRequest object shares one pending id and one
         * update id; -1 means no id is held.
         */
        public static int transactionId = -1;
        public static int groupUpdateId;

        public UpdateRequest() {
            LogUtil2.debug("PnasGroupInfoNotifyMessage", "new UpdateRequest ");
        }

        public void setNotifyRequest(GroupInfoNotifyRequest request) {
            LogUtil2.debug("PnasGroupInfoNotifyMessage", "setCgiurReq " + request);
            transactionId = request.getTransactionIdentity();
            groupUpdateId = request.getGroupUpdateId();
        }

        public final GroupInfoUpdateReportRequest buildReportRequest() {
            // Uses whatever id is held at call time. That is -1 if neither setNotifyRequest nor
            // sendReportRequest has set one.
            GroupInfoUpdateReportRequest request = new GroupInfoUpdateReportRequest(transactionId);
            request.setSubscriberUid(UserData.getUdn());
            request.setGroupUpdateID(groupUpdateId);
            return request;
        }

        public void sendReportRequest() {
            LogUtil2.debug("PnasGroupInfoNotifyMessage", "sendPnasGroupInfoUpdateReportReqMsg " + transactionId);

            // no pending notify request: allocate a fresh transaction id
            if (transactionId == -1) {
                transactionId = TransactionIDManage.getTransactionIDValue(74);
            }

            // If the id is still -1 after allocation, nothing is built or sent.
            if (transactionId != -1) {
                GroupInfoUpdateReportRequest request = buildReportRequest();

                byte[] msg = TLVInstance.getInstance().getCodec().encode(request);
                if (msg != null) {
                    TransportInstance.getInstance().sendMsgToServer(msg);
                } else {
                    LogUtil2.error("PnasGroupInfoNotifyMessage", "\u7ec4\u4fe1\u606f\u66f4\u65b0\u7f16\u7801\u5931\u8d25\uff0c\u53d1\u9001\u7ec4\u4fe1\u606f\u66f4\u65b0response\u5931\u8d25");
                }
                // Cleared after every send attempt, so a later report without a new notify request
                // allocates a fresh id instead of reusing this one.
                transactionId = -1;
            }
        }
    }

    public static UpdateRequest getInstance() {
        if (updateRequest == null) {
            updateRequest = new UpdateRequest();
        }
        return updateRequest;
    }

    public final void handleUpdate() {
        // The version lookup is started before the response is sent; the notify request's contents
        // are not read here.
        ContactHttpApi.getGroupListVersion();
        sendNotifyResponse();
    }

    @Override
    public void onMessage(TLVMsg pMsg) {
        if(pMsg instanceof GroupInfoNotifyRequest) {
            handleUpdate();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }
}
