/*
 * Sends a group affiliation notify request for the current subscriber and one group, then retries
 * on a 5000 ms timer with label 21 until a response with cause 0 arrives or the retries run out.
 * Either outcome is reported through pnasService.notifyGroupAffiliation with true or false. The
 * constructor registers the instance as a timer listener, and finish cancels timer 21 and
 * unregisters it, so both exits go through finish.
 */
package app.im.media;

import app.media.PnasService;
import app.net.TransportInstance;
import app.settings.UserData;
import app.timer.TimerUtil;
import app.util2.LogUtil2;

import android.content.Context;

import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.GroupAffiliationNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.GroupAffiliationNotifyResponse;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

import java.util.ArrayList;

public class GroupAffiliationMessage extends SmsBase implements TimerUtil.TimeoutListener {
    public final String subscriberUid;
    public String groupNumber = "";
    public int retryCount = 0;

    public GroupAffiliationMessage(Context context, PnasService pnasService, boolean isResp) {
        super(context, pnasService, isResp);

        // Registered at construction so label 21 timeouts reach onTimeout; within this class only
        // finish removes it.
        TimerUtil.getInstance().addListener2(this);
        subscriberUid = UserData.getUdn();
    }

    public void sendGroupAffiliation(String groupId) {
        // Counts every send, including resends from onTimeout, and is not reset here, so the count
        // covers the whole exchange.
        retryCount ++;
        groupNumber = groupId;

        GroupAffiliationNotifyRequest gaReq = new GroupAffiliationNotifyRequest(transactionId);
        gaReq.setSubscriberUid(subscriberUid);
        // A null group id still sends a request, just without an affiliation list.
        if(groupId != null) {
            ArrayList<String> groupList = new ArrayList<>();
            groupList.add(groupId);
            gaReq.setGroupAffiliationList(groupList);
        }

        byte[] msg = TLVInstance.getInstance().getCodec().encode(gaReq);
        // The timer below starts whether or not encoding succeeded, so an encode failure is
        // retried on timeout just like a lost reply.
        if (msg != null) {
            TransportInstance.getInstance().sendMsgToServer(msg);
        } else {
            LogUtil2.error("PnasGroupAffiliactionNotifyMessage", "\u7ec4\u9644\u7740\u7f16\u7801\u5931\u8d25\uff0c\u53d1\u9001\u7ec4\u9644\u7740request\u5931\u8d25");
        }

        // timer label 21: group affiliation response timeout
        TimerUtil.getInstance().startTimer(21, 5000);
    }

    public final void handleResponse(TLVMsg pMsg) {
        GroupAffiliationNotifyResponse resp = (GroupAffiliationNotifyResponse) pMsg;
        int cause = ValueExchangeUtil.byteToInt(resp.getCause());
        // A non-zero cause only logs. The timer from the last send stays armed, so label 21 later
        // resends or gives up.
        if(cause != 0) {
            LogUtil2.error("PnasGroupAffiliactionNotifyMessage", "\u7ec4\u9644\u7740\u5931\u8d25\uff0cResultCode: " + resp.getCause());
        } else {
            // Finishing first cancels timer 21, so no resend follows the success report.
            finish();

            pnasService.notifyGroupAffiliation(groupNumber, true);
        }
    }

    @Override
    public void onMessage(TLVMsg pMsg) {
        if(pMsg instanceof GroupAffiliationNotifyResponse) {
            handleResponse(pMsg);
        }
    }

    @Override
    public void finish() {
        super.finish();

        TimerUtil.getInstance().cancelTimer(21);
        TimerUtil.getInstance().removeListener2(this);
    }

    @Override
    public void onTimeout(int label) {
        if (label == 21) {
            // give up after more than five attempts, otherwise resend
            if (retryCount > 5) {
                // Trace: the first send sets the count to 1, and each timeout resends while the
                // count is at most 5. The timeout after the sixth send (count 6) ends here, so six
                // requests go out in total.
                finish();
                pnasService.notifyGroupAffiliation(groupNumber, false);
            } else {
                sendGroupAffiliation(groupNumber);
            }
        }
    }
}
