/*
 * Tracks every in-flight message handler (SmsBase) in two synchronized maps keyed by transaction
 * id: one for exchanges this client starts and one for exchanges the server starts. The send
 * methods create a handler, register it under a fresh id from TransactionIDManage with the shared
 * callback, and start it. handleMessage routes each decoded TLV message. Acks and failures go to
 * all handlers, server responses go to the send-map entry with the same id, and server requests
 * create and register new receive handlers. A handler leaves its map when its finish calls the
 * callback, and destroy finishes all remaining handlers.
 */
package app.im.media;

import app.agent.AgentCallBack;
import app.agent.BaseAgent;
import app.contact.ContactLookup;
import app.contact.DbBusiness;
import app.media.PnasService;
import app.message.router.internal.AckNotifyMessage;
import app.message.router.internal.FailureNotifyMessage;
import app.net.TransportInstance;
import app.util2.LogUtil2;

import android.content.Context;

import com.syvivel.api.ZenlavioMessage;
import com.syvivel.pnas.message.msg.TransactionIDManage;
import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.GroupAffiliationNotifyResponse;
import com.syvivel.pnas.message.tlv.msg.GroupInfoNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.MessageRequest;
import com.syvivel.pnas.message.tlv.msg.MessageResponse;
import com.syvivel.pnas.message.tlv.msg.NotifyRequest;
import com.syvivel.pnas.message.tlv.msg.ZenlavioConfigUpdateRequest;
import com.syvivel.pnas.message.tlv.msg.UeCapabilityNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.UeCapabilityNotifyResponse;
import com.syvivel.pnas.message.tlv.msg.UeChangePasswordResponse;
import com.syvivel.pnas.message.tlv.msg.UserConfigNotifyRequest;
import com.syvivel.pnas.message.tlv.msg.UserRegroupRequest;
import com.syvivel.pnas.message.tlv.msg.UserRegroupResponse;
import com.syvivel.pnas.message.tlv.msg.UserSecretNotifyRequest;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsAgent extends BaseAgent {
	public final PnasService pnasService;
	/**
	 * Holds the last group passed to affiliateGroup or setCurrentGroupNumber. It starts empty, so
	 * the first affiliation is never skipped.
	 */
	public volatile String currentGroupNumber = "";

	/**
	 * Removes the finished handler from the map chosen by its send flag. An id that is no longer
	 * present is ignored.
	 */
	public final SmsCallback callback = new SmsCallback() {

		@Override
		public void onSmsFinished(int transactionId, boolean send) {
			if (send) {
				if (sendMap != null && sendMap.containsKey(transactionId)) {
					sendMap.remove(transactionId);
					LogUtil2.info("PnasSmsAgent", "PnasSmsAgentCallback sendSmsMap remove transactionId: " + transactionId);
				}
			} else {
				if (receiveMap != null && receiveMap.containsKey(transactionId)) {
					receiveMap.remove(transactionId);
					LogUtil2.info("PnasSmsAgent", "PnasSmsAgentCallback receiveSmsMap remove transactionId: " + transactionId);
				}
			}
		}
	};

	/**
	 * sendMap ids come from registerSendMessage; receiveMap ids are those the server put in its
	 * request.
	 */
	public final Map<Integer, SmsBase> sendMap = Collections.synchronizedMap(new HashMap<Integer, SmsBase>());
	public final Map<Integer, SmsBase> receiveMap = Collections.synchronizedMap(new HashMap<Integer, SmsBase>());

	public SmsAgent(AgentCallBack callBack, Context context, PnasService pnasService) {
		super(callBack, context, false);
		this.pnasService = pnasService;
	}

	/**
	 * 发送文本消息
	 * @param sendTo 目的地址
	 * @param content 文本内容
	 * @param msgType 消息类型
	 * @param group 群组消息true
	 */
	public long sendTextMessage(final String sendTo, final String content, final int msgType, final boolean group) {
		TextMessageHandler pnasTextMessage = new TextMessageHandler(context, pnasService, true);
		pnasTextMessage.setMessage(sendTo, content, msgType, group);
		// The returned value is whatever the handler's getResult gives after registration.
		return sendMessage(pnasTextMessage, false);
	}

	/**
	 * 发送文件消息
	 * @param sendTo 目的地址
	 * @param fileName 文件名称
	 * @param fileUrl 文件地址
	 * @param p 群组消息true
	 */
	public long sendFileMessage(String sendTo, String fileName, String fileUrl, boolean p) {
		return sendMediaMessage(sendTo, fileName, fileUrl, p, false);
	}

	/**
	 * 发送媒体消息
	 * @param sendTo 目的地址
	 * @param fileName 文件名称
	 * @param fileUrl 文件地址
	 * @param p 群组消息true
	 * @param remote 远程日志true 普通false
	 */
	public long sendMediaMessage(String sendTo, String fileName, String fileUrl, boolean p, boolean remote) {
		MediaMessageSender message = new MediaMessageSender(context, pnasService, true);
		message.setSendInfo(sendTo, fileName, fileUrl, p, remote);
		return sendMessage(message, false);
	}

	/**
	 * Body types 2, 1 and 7 are rebuilt as text handlers, and every other type as media handlers.
	 * The handler is registered before loadFromDatabase so it has an id and callback when it
	 * loads. Returns 1 when the stored message exists and 0 otherwise.
	 */
	public int resendMessage(long databaseId) {
		SmsBase smsBase;

		ZenlavioMessage msg = DbBusiness.getInstance().getMessageById(databaseId);
		if (msg != null) {
			if (msg.getBodyType() == 2
					|| msg.getBodyType() == 1
					|| msg.getBodyType() == 7) {
				smsBase = new TextMessageHandler(context, pnasService, true);
			} else {
				smsBase = new MediaMessageSender(context, pnasService, true);
			}
			registerSendMessage(smsBase);
			smsBase.loadFromDatabase(databaseId);
			return 1;
		} else {
			LogUtil2.error("PnasSmsAgent", "message resend data null");
			return 0;
		}
	}

	public long sendTextWithStatus(String sendTo, String message, int statusType) {
		TextMessageHandler pnasTextMessage = new TextMessageHandler(context, pnasService, true);
		boolean groupFlag = false;
		// The group flag is looked up only when emergency alarm is enabled; otherwise the message
		// is always sent as one-to-one.
		if (PnasConfigUtil.getInstance().isEmergencyAlarmEnable()) {
			groupFlag = ContactLookup.hasGroupContact(sendTo);
		}
		pnasTextMessage.setMessageWithStatus(sendTo, message, 2, groupFlag, statusType);
		// Passing true makes sendMessage call sendWithoutPostfix instead of getResult.
		return sendMessage(pnasTextMessage, true);
	}

	public long sendLocationText(String sendTo, String message, String locationData, int statusType) {
		TextMessageHandler pnasTextMessage = new TextMessageHandler(context, pnasService, true);
		boolean groupFlag = false;
		if (PnasConfigUtil.getInstance().isEmergencyAlarmEnable()) {
			groupFlag = ContactLookup.hasGroupContact(sendTo);
		}
		pnasTextMessage.setMessageWithLocation(sendTo, message, 2, groupFlag, statusType, locationData);
		return sendMessage(pnasTextMessage, true);
	}

	public void setCurrentGroupNumber(String affilicationGroupNumber) {
		this.currentGroupNumber = affilicationGroupNumber;
	}

	public void affiliateGroup(String gdn) {
		// A request for the group already current is logged and dropped without sending.
		if (currentGroupNumber.equals(gdn)) {
			LogUtil2.error("PnasSmsAgent", "groupAffilication same gdn " + gdn);
			return;
		}
		// The current group is updated before any reply arrives, so a repeat call for this gdn is
		// skipped even if the affiliation later fails.
		currentGroupNumber = gdn;
		GroupAffiliationMessage groupAffiliationMessage = new GroupAffiliationMessage(context, pnasService, true);
		registerSendMessage(groupAffiliationMessage);
		groupAffiliationMessage.sendGroupAffiliation(gdn);
	}
	public void changePassword(String oldPwd, String newPwd) {
		ChangePasswordMessage changePasswordMessage = new ChangePasswordMessage(context, pnasService, true);
		registerSendMessage(changePasswordMessage);
		// Registration comes first so the request is encoded with the newly assigned transaction
		// id.
		changePasswordMessage.requestPasswordChange(oldPwd, newPwd);
	}

	public final long sendMessage(SmsBase msgBase, boolean isDutyReport) {
		registerSendMessage(msgBase);
		// The true branch casts to TextMessageHandler, so callers passing true must supply that
		// type.
		if (isDutyReport) {
			return ((TextMessageHandler) msgBase).sendWithoutPostfix();
		} else {
			return msgBase.getResult();
		}
	}

	public final void registerSendMessage(SmsBase msgBase) {
		// Each outgoing exchange gets a new id, which the server echoes in its response and which
		// keys the sendMap lookup.
		int transactionIDValue = TransactionIDManage.getTransactionIDValue(66);
		msgBase.transactionId = transactionIDValue;
		msgBase.callback = callback;
		putContext(transactionIDValue, msgBase, true);
	}

	public final void registerReceiveMessage(SmsBase msgBase, int transactionId) {
		msgBase.transactionId = transactionId;
		msgBase.callback = callback;
		putContext(transactionId, msgBase, false);
	}

	/**
	 * The type checks are separate ifs rather than an else chain, so each incoming message runs
	 * through all of them.
	 */
	public void handleMessage(TLVMsg pMsg) {
		int transactionID = pMsg.getTransactionIdentity().intValue();
		// Acks and failures carry no routing by id here; every handler in both maps is notified
		// and decides for itself.
		if (pMsg instanceof AckNotifyMessage) {
			for (SmsBase value : sendMap.values()) {
				value.onAckReceived();
			}
			for (SmsBase value : receiveMap.values()) {
				value.onAckReceived();
			}
		}
		if (pMsg instanceof FailureNotifyMessage) {
			for (SmsBase value : sendMap.values()) {
				value.onFailureReceived();
			}
			for (SmsBase value : receiveMap.values()) {
				value.onFailureReceived();
			}
		}
		if ((pMsg instanceof MessageResponse && pMsg.isFromServer()) || (pMsg instanceof GroupAffiliationNotifyResponse && pMsg.isFromServer()) ||
				(pMsg instanceof UserRegroupResponse && pMsg.isFromServer()) || (pMsg instanceof UeCapabilityNotifyResponse && pMsg.isFromServer()) ||
				(pMsg instanceof UeChangePasswordResponse && pMsg.isFromServer()) ) {
			// A response whose id is not in sendMap, for example one arriving after its handler
			// finished, is only logged.
			SmsBase msgBase = sendMap.get(transactionID);
			if (msgBase != null) {
				msgBase.onMessage(pMsg);
			} else {
				LogUtil2.error("PnasSmsAgent", "handleMessage -> not found PnasSmsBase in HashMap");
			}
		}

		//服务器message下发
		if (pMsg instanceof MessageRequest && pMsg.isFromServer()) {
			MessageRequest messageBase = (MessageRequest) pMsg;
			// A request whose id already has a receive handler goes to that handler. Otherwise the
			// container type picks a text or media handler, and an unlisted type is answered with
			// cause 0x01 through sendMessageResponse.
			SmsBase msgBase = receiveMap.get(transactionID);
			if (msgBase != null) {
				msgBase.onMessage(pMsg);
			} else {
				msgBase = null;
				if (messageBase.getMessageContainerType() == (byte) 0xf4
						|| messageBase.getMessageContainerType() == (byte) 0x01
						|| messageBase.getMessageContainerType() == (byte) 0x03
						|| messageBase.getMessageContainerType() == (byte) 0x0c
						|| messageBase.getMessageContainerType() == (byte) 0xf5
						|| messageBase.getMessageContainerType() == (byte) 0x09
						|| messageBase.getMessageContainerType() == (byte) 0x06
						|| messageBase.getMessageContainerType() == (byte) 0x0b) {
					msgBase = new TextMessageHandler(context, pnasService, false);
				} else if (messageBase.getMessageContainerType() == (byte) 0xf0
						|| messageBase.getMessageContainerType() == (byte) 0xf1
						|| messageBase.getMessageContainerType() == (byte) 0xf2
						|| messageBase.getMessageContainerType() == (byte) 0xf3) {
					msgBase = new MediaMessageSender(context, pnasService, false);
				}
				if (msgBase != null) {
					msgBase.transactionId = messageBase.getTransactionIdentity();
					registerReceiveMessage(msgBase, messageBase.getTransactionIdentity());
					msgBase.onMessage(pMsg);
				} else {
					LogUtil2.error("PnasSmsAgent", "handleMessage -> MessageContainerType is wrong");
					sendMessageResponse(messageBase, false);
				}
			}
		}

		if (pMsg instanceof GroupInfoNotifyRequest && pMsg.isFromServer()) {
			GroupInfoNotifyRequest msgRequest = (GroupInfoNotifyRequest) pMsg;
			GroupInfoNotifyMessage groupInfoNotifyMessage = new GroupInfoNotifyMessage(context, pnasService, false);
			registerReceiveMessage(groupInfoNotifyMessage, msgRequest.getTransactionIdentity());
			groupInfoNotifyMessage.onMessage(pMsg);
			// After processing, the request is also stored on the GroupInfoNotifyMessage returned
			// by getInstance, separately from the new handler.
			GroupInfoNotifyMessage.getInstance().setNotifyRequest(msgRequest);
		}

		if (pMsg instanceof ZenlavioConfigUpdateRequest && pMsg.isFromServer()) {
			ZenlavioConfigUpdateRequest msgRequest = (ZenlavioConfigUpdateRequest) pMsg;
			StatusListMessage statusListMessage = new StatusListMessage(context, pnasService, false);
			registerReceiveMessage(statusListMessage, msgRequest.getTransactionIdentity());
			statusListMessage.onMessage(pMsg);
		}

		if (pMsg instanceof UserConfigNotifyRequest && pMsg.isFromServer()) {
			UserConfigNotifyRequest msgRequest = (UserConfigNotifyRequest) pMsg;
			UserConfigNotifyMessage userConfigNotifyMessage = new UserConfigNotifyMessage(context, pnasService, false);
			registerReceiveMessage(userConfigNotifyMessage, msgRequest.getTransactionIdentity());
			userConfigNotifyMessage.onMessage(pMsg);
		}

		// Only locally created requests that are not from the server reach this branch. They get a
		// send handler with a fresh id, and the handler receives the request through onMessage.
		if (pMsg instanceof UserRegroupRequest && !pMsg.isFromServer()) {
			UserRegroupRequest msgRequest = (UserRegroupRequest) pMsg;
			RegroupMessage regroupMessage = new RegroupMessage(context, pnasService, true);
			registerSendMessage(regroupMessage);
			regroupMessage.onMessage(msgRequest);
		}

		if (pMsg instanceof UeCapabilityNotifyRequest && !pMsg.isFromServer()) {
			UeCapabilityMessage pnasOthersMessage = new UeCapabilityMessage(context, pnasService, true);
			registerSendMessage(pnasOthersMessage);
			pnasOthersMessage.onMessage(pMsg);
		}

		// Server notify requests each get a fresh receive handler under the server's id.
		if (pMsg instanceof NotifyRequest && pMsg.isFromServer()) {
			NotifyRequest messageBase = (NotifyRequest) pMsg;
			LogNotifyMessage pnasLogMessage = new LogNotifyMessage(context, pnasService, false);
			registerReceiveMessage(pnasLogMessage, messageBase.getTransactionIdentity());
			pnasLogMessage.onMessage(pMsg);
		}

		if (pMsg instanceof UserSecretNotifyRequest && pMsg.isFromServer()) {
			UserSecretNotifyRequest messageBase = (UserSecretNotifyRequest) pMsg;
			UserSecretNotifyMessage pnasUserSecretNotifyMessage = new UserSecretNotifyMessage(context, pnasService, false);
			registerReceiveMessage(pnasUserSecretNotifyMessage, messageBase.getTransactionIdentity());
			pnasUserSecretNotifyMessage.onMessage(pMsg);
		}
	}
	@Override
	public void destroy() {
		// The values are copied first because each finish calls the callback, which removes its
		// entry from the map being read.
		List<SmsBase> copySendMapList = new ArrayList<>(sendMap.size());
		copySendMapList.addAll(sendMap.values());
		for (SmsBase sendMpas : copySendMapList) {
			sendMpas.finish();
		}
		List<SmsBase> copyReceiveMapList = new ArrayList<>(receiveMap.size());
		copyReceiveMapList.addAll(receiveMap.values());
		for (SmsBase pnasReceiveMessage : copyReceiveMapList) {
			pnasReceiveMessage.finish();
		}
	}
	public final void putContext(Integer transactionID, SmsBase msgBase, boolean send) {
		LogUtil2.info("PnasSmsAgent", "addContext transactionID: " + transactionID + ", send: " + send);
		if (send) {
			if (sendMap.containsKey(transactionID)) {
				// The old handler is finished before the new one is stored, because its finish
				// removes the entry under this same id. Putting first would let that removal
				// delete the new handler.
				sendMap.get(transactionID).finish();
				LogUtil2.error("PnasSmsAgent", "SMS sendSmsMap map contains this transactionId, destory this pnasSmsBase");
			}
			sendMap.put(transactionID, msgBase);
		} else {
			if (receiveMap.containsKey(transactionID)) {
				receiveMap.get(transactionID).finish();
				LogUtil2.error("PnasSmsAgent", "SMS receiveSmsMap map contains this transactionId, destory this pnasSmsBase");
			}
			receiveMap.put(transactionID, msgBase);
		}
	}


	/**
	 * Echoes the request's transaction id, sequence number and divide number. The cause is 0x00
	 * when flag is true and 0x01 otherwise. Encoding failure is logged, and exceptions are printed
	 * and swallowed.
	 */
	public final void sendMessageResponse(MessageRequest serverMessageRequest, boolean flag) {
		try {
			MessageResponse messageResponse = new MessageResponse(serverMessageRequest.getTransactionIdentity().intValue());
			messageResponse.setMessageSqNumber(serverMessageRequest.getMessageSqNumber());
			messageResponse.setLmessageDivideNumber(serverMessageRequest.getLmessageDivideNumber());
			messageResponse.setCause(flag ? (byte) 0x00 : (byte) 0x01);
			byte[] encodeData = TLVInstance.getInstance().getCodec().encode(messageResponse);
			if (encodeData != null) {
				TransportInstance.getInstance().sendMsgToServer(encodeData);
			} else {
				LogUtil2.error("PnasSmsAgent", "短消息编码失败，发送短消息response失败");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from SmsBase.finish with the handler's id and direction so the agent can drop it from
	 * the matching map.
	 */
	public interface SmsCallback {
		void onSmsFinished(int transactionId, boolean send);
	}
}
