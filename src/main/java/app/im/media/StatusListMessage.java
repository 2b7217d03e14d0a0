/*
 * Handles a server configuration update carrying a status-message list. It replaces every stored
 * status message for the current account with the received items, then answers the server with
 * cause 0 and finishes, which releases this receive handler. The response reuses the transaction
 * id assigned when the agent registered this handler.
 */
package app.im.media;

import app.media.PnasService;
import app.net.TransportInstance;
import app.settings.UserData;
import app.util2.LogUtil2;

import android.content.Context;

import com.syvivel.api.ZenlavioStatusMessage;
import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.ZenlavioConfigUpdateRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioConfigUpdateResponse;
import com.syvivel.pnas.message.tlv.msg.help.StatusMessageConfigurationItemHelp;

import java.util.List;

public class StatusListMessage extends SmsBase {
	/**
	 * Read when the handler is built, so every delete and insert in this exchange uses the same
	 * account.
	 */
	public final String accountName = UserData.getUdn();

	public StatusListMessage(Context context, PnasService pnasService, boolean send) {
		super(context, pnasService, send);
	}

	/**
	 * 发送更新组信息回执
	 */
	public final void sendConfigUpdateResponse() {
		ZenlavioConfigUpdateResponse messageResponse = new ZenlavioConfigUpdateResponse(transactionId);
		messageResponse.setCause((byte) 0x00);
		byte[] encodeData = TLVInstance.getInstance().getCodec().encode(messageResponse);
		if (encodeData != null) {
			TransportInstance.getInstance().sendMsgToServer(encodeData);
		} else {
			LogUtil2.error("PnasStatusListMessage", "组信息更新编码失败，发送组信息更新response失败");
		}
		// Finishing after the reply lets the agent drop this handler from its receive map.
		finish();
	}

	public final void handleConfigUpdate(ZenlavioConfigUpdateRequest messageBase) {
		List<StatusMessageConfigurationItemHelp> list = messageBase.getStatusMessageList();
		saveStatusMessages(list);
		// The response is sent even when the list is null and nothing was saved.
		sendConfigUpdateResponse();
	}

	/**
	 * 保存状态消息列表
	 */
	public final void saveStatusMessages(List<StatusMessageConfigurationItemHelp> list) {
		if (list == null) {
			return;
		}
		LogUtil2.info("PnasStatusListMessage", "deleteStatusMessageList currentAccountName: " + accountName);
		// Every row for this account is deleted before inserting, so the new list replaces the old
		// one instead of merging, and an empty list clears it.
		context.getContentResolver().delete(ZenlavioStatusMessage.STATUS_MESSAGE_URI, "user_name=?", new String[]{"" + accountName});
		for (StatusMessageConfigurationItemHelp statusMessage : list) {
			ZenlavioStatusMessage zenlavioStatusMessage = new ZenlavioStatusMessage();
			zenlavioStatusMessage.setUserName(accountName);
			// The numeric status code is stored as its decimal string.
			zenlavioStatusMessage.setStatusMessageCode("" + statusMessage.getStatusCode());
			zenlavioStatusMessage.setStatusMessageDescription(statusMessage.getDiscription());
			context.getContentResolver().insert(ZenlavioStatusMessage.STATUS_MESSAGE_URI, zenlavioStatusMessage.getContentValues());
		}
	}

	@Override
	public void onMessage(TLVMsg pMsg) {
		if (pMsg instanceof ZenlavioConfigUpdateRequest && pMsg.isFromServer()) {
			ZenlavioConfigUpdateRequest messageBase = (ZenlavioConfigUpdateRequest) pMsg;
			handleConfigUpdate(messageBase);
		}
	}

	@Override
	public void finish() {
		super.finish();
	}
}
