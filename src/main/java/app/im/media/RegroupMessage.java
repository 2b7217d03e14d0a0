/*
 * Carries out one dynamic group operation: create a group, add members, delete members or delete a
 * group. A UserRegroupRequest passed to onMessage is kept, stamped with this message's
 * transactionId and sent to the server. The matching UserRegroupResponse, or a label 24 timeout,
 * then reports the operation code, result, group name and group number to
 * pnasService.notifyDynGroupResponse. It also shows a toast and, on success, refreshes contact
 * data. Both outcomes call finish, which cancels timer 24 and unregisters the timeout listener
 * added in the constructor.
 */
package app.im.media;

import app.contact.udn.ContactHttpApi;
import app.media.PnasService;
import app.net.TransportInstance;
import app.timer.TimerUtil;
import app.util2.LogUtil2;
import app.util2.ToastUtils2;

import android.content.Context;

import com.hytalkpro.my.R;
import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.UserRegroupRequest;
import com.syvivel.pnas.message.tlv.msg.UserRegroupResponse;
import com.syvivel.pnas.message.tlv.msg.obj.GroupInformation;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

public class RegroupMessage extends SmsBase implements TimerUtil.TimeoutListener {
    public UserRegroupRequest userRegroupRequest;

    public RegroupMessage(Context context, PnasService pnasService, boolean isResp) {
        super(context, pnasService, isResp);
        // The instance receives timeouts from construction until finish removes it.
        TimerUtil.getInstance().addListener2(this);
    }

    @Override
    public void onMessage(TLVMsg pMsg) {
        if(pMsg instanceof UserRegroupRequest) {
            // Kept so the response and timeout paths can read the operation code and fall back to
            // the requested group information.
            userRegroupRequest = (UserRegroupRequest) pMsg;
            // Replaces the caller's transaction id with this message's own before encoding.
            pMsg.setTransactionIdentity(transactionId);
            byte[] msg = TLVInstance.getInstance().getCodec().encode(pMsg);
            if(msg != null) {
                TransportInstance.getInstance().sendMsgToServer(msg);
            } else {
                LogUtil2.error("PnasRegroupMessage", "Failed to encode msg of create dynamic group");
            }
        }

        if(pMsg instanceof UserRegroupResponse) {
            UserRegroupResponse response = (UserRegroupResponse) pMsg;
            int resultCode = ValueExchangeUtil.byteToInt(response.getCause());
            GroupInformation groupInfo = response.getGroupInformation();

            // The group name comes from the response's group information when present, otherwise
            // from the stored request's, otherwise null.
            GroupInformation info = (groupInfo == null ? (userRegroupRequest == null ? null : userRegroupRequest.getGroupInformation()) : response.getGroupInformation());
            String groupName = (info == null ? null : info.getGroupName());
            // The group number comes only from the response. Without response group information it
            // is the empty string, even if the request named a group.
            String groupNumber = (groupInfo == null ? "" : response.getGroupInformation().getGroupUid());
            LogUtil2.debug("PnasRegroupMessage", "result code: " + resultCode + ", groupName: " + groupName + ", groupNum: " + groupNumber);

            // Without a stored request there is no operation code, so nothing is reported or shown
            // and the message just finishes.
            if(userRegroupRequest != null) {
                pnasService.notifyDynGroupResponse(ValueExchangeUtil.byteToInt(userRegroupRequest.getReGroupOperate()),
                        resultCode,
                        groupName, groupNumber);
                showResultToast(ValueExchangeUtil.byteToInt(userRegroupRequest.getReGroupOperate()), resultCode, groupNumber);
            }

            // Any response ends the exchange, whether it reports success or failure.
            finish();
        }
    }

    @Override
    public void onTimeout(int label) {
        // timer label 24: regroup response timeout, reported as result code 1
        if (label == 24) {
            // Finishing first cancels the timer and unregisters, so no second timeout report
            // follows. The fixed result code 1 then selects the timeout toast.
            finish();

            if(userRegroupRequest != null) {
                pnasService.notifyDynGroupResponse(ValueExchangeUtil.byteToInt(userRegroupRequest.getReGroupOperate()),
                        1,
                        userRegroupRequest.getGroupInformation().getGroupName(),
                        userRegroupRequest.getGroupInformation().getGroupUid());
                showResultToast(ValueExchangeUtil.byteToInt(userRegroupRequest.getReGroupOperate()), 1, userRegroupRequest.getGroupInformation().getGroupUid());
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        TimerUtil.getInstance().cancelTimer(24);
        TimerUtil.getInstance().removeListener2(this);
    }

    // opCode: 1 create group, 2 add members, 3 delete members, 4 delete group
    public void showResultToast(int opCode, int resultCode, String groupNumber) {
        // Masking keeps the low 8 bits, so a value of -3 matches case 253 and a value of 256
        // matches case 0.
        switch(resultCode & 0xff) {
            case 0:
                // On success, member changes (2, 3) refresh that group's members, deleting a group
                // (4) refreshes the group list version, and creating a group (1) refreshes both.
                // Other op codes show nothing.
                if(opCode == 2) {
                    ToastUtils2.showShortToast(context, context.getString(R.string.add_group_members_success));
                    ContactHttpApi.getGroupMembers(groupNumber);
                } else if(opCode == 4) {
                    ToastUtils2.showShortToast(context, context.getString(R.string.delete_dynamic_group_success));
                    ContactHttpApi.getGroupListVersion();
                } else if(opCode == 3) {
                    ToastUtils2.showShortToast(context, context.getString(R.string.delete_group_members_success));
                    ContactHttpApi.getGroupMembers(groupNumber);
                } else if(opCode == 1) {
                    ToastUtils2.showShortToast(context, context.getString(R.string.created_success));
                    ContactHttpApi.getGroupListVersion();
                    ContactHttpApi.getGroupMembers(groupNumber);
                }
                break;
            case 1:
                ToastUtils2.showShortToast(context, context.getString(R.string.operation_timeout));
                break;
            case 93:
                ToastUtils2.showShortToast(context, context.getString(R.string.not_creator_of_dynamic_group));
                break;
            case 94:
                ToastUtils2.showShortToast(context, context.getString(R.string.dynamic_group_resource_not_enough));
                break;
            case 252:
                ToastUtils2.showShortToast(context, context.getString(R.string.member_conflict));
                break;
            case 253:
                ToastUtils2.showShortToast(context, context.getString(R.string.group_member_exceed));
                break;
            case 254:
                ToastUtils2.showShortToast(context, context.getString(R.string.group_members_contain_dispatcher));
                break;
            // Codes without their own message get a per-operation failure toast; op codes outside
            // 1 to 4 show nothing.
            default:
            {
                if(opCode == 2) {
                    ToastUtils2.showShortToast(context, context.getString(R.string.add_group_members_failure));
                } else if(opCode == 4) {
                    ToastUtils2.showShortToast(context, context.getString(R.string.delete_dynamic_group_failure));
                } else if(opCode == 3) {
                    ToastUtils2.showShortToast(context, context.getString(R.string.delete_group_members_failure));
                } else if(opCode == 1) {
                    ToastUtils2.showShortToast(context, context.getString(R.string.create_failure));
                }
            }
            break;
        }
    }
}
