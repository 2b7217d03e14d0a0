/*
 * Records a finished call as a message in the conversation with the other party. Each save method
 * builds the text with buildCallDescription and skips the call when isMessageExists finds the same
 * receiver, text and start time. Otherwise it updates or inserts the conversation summary row and
 * then inserts a message row keyed to that conversation. The outgoing path writes nothing unless
 * the call state is 6 and the call is outgoing, and the incoming path also keeps the
 * conversation's unread counters. Neither writes anything when the save_call_log_in_message
 * preference, which defaults to true, is false.
 */
package app.util2;

import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.hytalkpro.my.R;
import com.syvivel.api.ZenlavioCallSession;
import com.syvivel.api.ZenlavioConversation;
import com.syvivel.api.ZenlavioMessage;
import com.syvivel.db.DBProvider;
import com.syvivel.service.ZenlavioService;

import app.contact.DbBusiness;
import app.media.PnasService;
import app.settings.PreferencesData;
import app.settings.UserData;

public class CallLogMessageHelper {

	/**
	 * Id of the last call passed to saveOutgoingCallLog with non-null arguments. It is set before
	 * the preference and state checks, so it changes even when no message is written, and it is -1
	 * until then.
	 */
	public static int lastCallId = -1;

	public static void saveOutgoingCallLog(ZenlavioCallSession call, ZenlavioService service) {

		if (service == null || call == null) {
			return;
		}
		lastCallId = call.getCallId();
		boolean isSave = PreferencesData.getInstance().getBooleanWithDefault("save_call_log_in_message", true);
		if(!isSave){
			LogUtil2.info("CallLogForMessageHelper", "not save call log in message");
			return;
		}
		LogUtil2.info("CallLogForMessageHelper", "callSession Id=" + call.getCallId()+",callSession="+call.toString());
		if (call.getCallState() != 6) {
			return;
		}
		if (!call.isIncoming()) {
			String bodyStr;
			int bodyType;
			int bodyTypeMinus;
			// The body type is the base constant offset by the call type code, so each call type
			// gets its own value.
			bodyType = ZenlavioMessage.MESSAGEBODYTYPE_NUM_MINUS_CALLTYPEDESC;
			bodyTypeMinus = bodyType + call.getCallTypeDesc();
			bodyType = bodyTypeMinus;
			bodyStr = buildCallDescription(service, call);

			// The call start time is saved in the message_size column below, which is what lets
			// this lookup recognise a call that is already recorded.
			boolean bb = isMessageExists(service, call.getRemoteContact(),
					bodyStr, call.getCallStart());
			if(bb){
				LogUtil2.info("CallLogForMessageHelper","already have this message");
				return;
			}

			String from = call.getRemoteContact();
			String fromSended = from;
			String toAccountUser = UserData.getUdn();
			long accConversationKey = DbBusiness.getInstance().getConversationId(from,
					toAccountUser, call.isGroupCall());
			// check body and from
			if (TextUtils.isEmpty(bodyStr) || TextUtils.isEmpty(from)) {
				return;
			}
			long date = System.currentTimeMillis();
			int encodeType;
			boolean e2eeFlag;
			String e2eeKey;

			//------------------------------------------
			ContentValues valuesForMessage = new ContentValues();
			valuesForMessage.put("conversation_from", from);
			valuesForMessage.put("full_from", from);
			valuesForMessage.put("date", date);
			valuesForMessage.put("message_body", bodyStr);
			valuesForMessage.put("message_read", true);
			// The conversation row's type adds flag bits to the body type: 0x2000 for E2EE and
			// 0x1000 for emergency, so a call with both gains 0x3000.
			int type = (int) (bodyType);
			if (call.isE2eeNeeded()) {
				type = type | (BODYTYPE_E2EE_FLAG);
			}
			if (call.isEmergencyCall()) {
				type = type | (BODYTYPE_PRIORITY_FLAG);
			}
			valuesForMessage.put("type", type);
			// contactmode
			valuesForMessage.put("mode", call.isGroupCall() ? 0 : 1);
			valuesForMessage.put("message_send_udn", call.isIncoming() ? from: "SELF");

			// message_sum becomes the conversation's current count plus one, or 1 when no
			// conversation exists yet.
			int messageSum = 0;
			if (accConversationKey > 0) {
				messageSum = DbBusiness.getInstance()
						.getMessageSumOfConversation(accConversationKey);
			}
			messageSum++;

			valuesForMessage.put("message_sum", messageSum);

			// A positive key updates the existing summary in place. Otherwise a new conversation
			// row is inserted and its id is parsed from the returned URI, so the message row below
			// can point at it.
			if (accConversationKey > 0) {
				Uri uri = ContentUris.withAppendedId(ZenlavioConversation.CONVERSATION_ID_URI_BASE,
						accConversationKey);

				service.getContentResolver().update(uri, valuesForMessage, null, null);
			} else {
				valuesForMessage.put("account_user_name", toAccountUser);
				Uri msgUri = service.getContentResolver().insert(
						ZenlavioConversation.CONVERSATION_URI, valuesForMessage);

				accConversationKey = ContentUris.parseId(msgUri);
				LogUtil2.error("CallLogForMessageHelper",accConversationKey+"");
			}

			encodeType = PreferencesData.getInstance().getInteger(
					"message_encode_type");
			// Message rows never carry E2EE data here; the call's E2EE and emergency state survive
			// only as bits 2 and 1 of the row's type column.
			e2eeFlag = false;
			e2eeKey = "";

			ContentValues valuesForSend = new ContentValues();
			valuesForSend.put("conversation_key", accConversationKey);
			valuesForSend.put("sender", "SELF");
			valuesForSend.put("receiver", fromSended);
			valuesForSend.put("body", bodyStr);
			valuesForSend.put("mode", call.isGroupCall() ?
					0 : 1);
			valuesForSend.put("status", 200);
			valuesForSend.put("date", date);
			valuesForSend.put("message_send_udn", "SELF");
			valuesForSend.put("body_type", bodyType);
			valuesForSend.put("encode_type", encodeType);
			valuesForSend.put("message_e2ee_needed", e2eeFlag);
			valuesForSend.put("e2ee_key", e2eeKey);
			valuesForSend.put("message_size", call.getCallStart());
			// In this outgoing branch isIncoming is false, so read is always stored as true.
			if (!call.isConfirmed() && call.isIncoming() && !call.isGroupCall()) {
				valuesForSend.put("read", false);
			}else{
				valuesForSend.put("read", true);
			}
			int callType = 0;
			if(call.isEmergencyCall()){
				callType = callType | FLAG_PRIORITY;
			}
			if(call.isE2eeNeeded()){
				callType = callType | FLAG_E2EE;
			}
			valuesForSend.put("type", callType);
			Uri msgUri = service.getContentResolver().insert(
					ZenlavioMessage.MESSAGE_URI, valuesForSend);
			long messageId = ContentUris.parseId(msgUri);
			LogUtil2.error("CallLogForMessageHelper", "callValuesForMessage Message row id: "
					+ messageId);
		}
	}

	/**
	 * Returns true as soon as one row matches. A null cursor gives false, and a non-null cursor is
	 * closed after reading.
	 */
	public static boolean isMessageExists(ZenlavioService service, String to, String bodyStr, long callstart) {
		Cursor c = service.getContentResolver().query(ZenlavioMessage.MESSAGE_URI,
				DBProvider.MESSAGE_COLUMNS,
				"receiver=? AND body=? AND message_size=?",
				new String[] { to, bodyStr, "" + callstart }, null);
		boolean isHave = false;
		if (c != null) {
			try {
				int index = 0;
				try {
					if (c.getCount() > 0) {
						c.moveToFirst();
						do {
							isHave = true;
							index++;
						} while (c.moveToNext() && index < 1);
					}
				} catch (Exception e) {
					LogUtil2.error("CallLogForMessageHelper",
							"Error on looping over status messages", e);
				}
			} finally {
				c.close();
			}
		}
		return isHave;
	}

	/**
	 * Flag bits for the conversation row's type column. They are separate from the FLAG bits used
	 * on message rows.
	 */
	private static final int BODYTYPE_PRIORITY_FLAG      = 0x1000;
	private static final int BODYTYPE_E2EE_FLAG          = 0x2000;
	// bits of the message "type" column
	private static final int FLAG_PRIORITY = 1;
	private static final int FLAG_E2EE = 2;

	/**
	 * call must be non-null, because only service is checked. The duplicate lookup uses SELF as
	 * the receiver, since that is what incoming message rows store there.
	 */
	public static void saveIncomingCallLog(ZenlavioCallSession call,
			ZenlavioService service, String remoteFrom) {

		if (service == null) {
			return;
		}
		boolean isSave = PreferencesData.getInstance().getBooleanWithDefault("save_call_log_in_message", true);
		if(!isSave){
			LogUtil2.info("CallLogForMessageHelper", "not save call log in message");
			return;
		}
		
		LogUtil2.error("CallLogForMessageHelper","on message incomming...");
		long date = System.currentTimeMillis();
		String from = call.getRemoteContact();
		String to = "SELF";
		String toAccountUser = UserData.getUdn();
		long accConversationKey = DbBusiness.getInstance().getConversationId(from,
				toAccountUser, call.isGroupCall());
		int encodeType;
		String bodyStr;
		int bodyType;
		int bodyTypeMinus;
		boolean e2eeFlag;
		String e2eeKey;
		bodyType = ZenlavioMessage.MESSAGEBODYTYPE_NUM_MINUS_CALLTYPEDESC;
		bodyTypeMinus = bodyType + call.getCallTypeDesc();
		bodyType = bodyTypeMinus;
		bodyStr = buildCallDescription(service, call);

		boolean bb = isMessageExists(service, to,
				bodyStr, call.getCallStart());
		if(bb){
			LogUtil2.info("CallLogForMessageHelper","already have this message");
			return;
		}

		int messageSum;
		ContentValues valuesForMessage = new ContentValues();
		valuesForMessage.put("conversation_from", from);
		valuesForMessage.put("full_from", from);
		valuesForMessage.put("date", date);
		valuesForMessage.put("message_body", bodyStr);
		int type = (int) (bodyType);
		if (call.isE2eeNeeded()) {
			type = type | (BODYTYPE_E2EE_FLAG);
		}
		if (call.isEmergencyCall()) {
			type = type | (BODYTYPE_PRIORITY_FLAG);
		}
		valuesForMessage.put("type", type);
		// contactmode
		valuesForMessage.put("mode", call.isGroupCall() ? 0 : 1);
		valuesForMessage.put("message_send_udn", call.isIncoming() ? from: "SELF");

		messageSum = 0;
		if (accConversationKey > 0) {
			messageSum = DbBusiness.getInstance()
					.getMessageSumOfConversation(accConversationKey);
		}
		messageSum++;

		valuesForMessage.put("message_sum", messageSum);

		// Here a key of zero also counts as an existing conversation. The unread count goes up by
		// one only when the call never connected and its remote contact differs from remoteFrom,
		// ignoring case.
		if (accConversationKey >= 0) {
			// already have
			int messageUnReadCount = DbBusiness.getInstance()
					.getUnreadCountOfConversation(accConversationKey);

			if (!from.equalsIgnoreCase(remoteFrom) && call.getConnectStart() == 0) {
				valuesForMessage.put(
						"message_un_read_count",
						messageUnReadCount + 1);

				// Voice calls store the call type code plus one in the voice column, so code 0 is
				// stored as 1. Other calls store the code unchanged in the video column.
				if (call.isVoiceCall()) {
					valuesForMessage.put("message_un_read_voice_call_type",
							call.getCallTypeDesc() + 1);
				}else{
					valuesForMessage.put("message_un_read_video_call_type", call.getCallTypeDesc());
				}
			}
			valuesForMessage.put("message_read", true);

			Uri uri = ContentUris.withAppendedId(ZenlavioConversation.CONVERSATION_ID_URI_BASE,
					accConversationKey);
			service.getContentResolver().update(uri, valuesForMessage, null, null);
		} else {
			// A new conversation starts with one unread item under the same unanswered-call
			// condition, and message_read is not set on this branch.
			int messageUnReadCount = 1;
			valuesForMessage.put("account_user_name",
					toAccountUser);

			if (!from.equalsIgnoreCase(remoteFrom)
					&& call.getConnectStart() == 0) {

				valuesForMessage.put(
						"message_un_read_count",
						messageUnReadCount);

				if (call.isVoiceCall()) {
					valuesForMessage.put("message_un_read_voice_call_type",
							call.getCallTypeDesc() + 1);
				}else{
					valuesForMessage.put("message_un_read_video_call_type", call.getCallTypeDesc());
				}
			}

			Uri msgUri = service.getContentResolver().insert(
					ZenlavioConversation.CONVERSATION_URI, valuesForMessage);

			accConversationKey = ContentUris.parseId(msgUri);
		}

		encodeType = PreferencesData.getInstance().getInteger(
				"message_encode_type");
		e2eeFlag = false;
		e2eeKey = "";

		ContentValues valuesForSend = new ContentValues();
		valuesForSend.put("conversation_key", accConversationKey);
		valuesForSend.put("sender", from);
		valuesForSend.put("receiver", to);
		valuesForSend.put("body", bodyStr);
		valuesForSend.put("mode", call.isGroupCall() ?
				0 : 1);
		// Incoming rows use status 202 and SELF as receiver, while outgoing rows use status 200
		// and SELF as sender.
		valuesForSend.put("status", 202);
		valuesForSend.put("date", date);
		valuesForSend.put("message_send_udn", from);
		valuesForSend.put("body_type", bodyType);
		valuesForSend.put("encode_type", encodeType);
		valuesForSend.put("message_e2ee_needed", e2eeFlag);
		valuesForSend.put("e2ee_key", e2eeKey);
		valuesForSend.put("message_size", call.getCallStart());
		// read is false only for an incoming one-to-one call that was never confirmed.
		if (!call.isConfirmed() && call.isIncoming() && !call.isGroupCall()) {
			valuesForSend.put("read", false);
		}else{
			valuesForSend.put("read", true);
		}
		int callType = 0;
		if(call.isEmergencyCall()){
			callType = callType | FLAG_PRIORITY;
		}
		if(call.isE2eeNeeded()){
			callType = callType | FLAG_E2EE;
		}
		valuesForSend.put("type", callType);
		Uri msgUri = service.getContentResolver().insert(
				ZenlavioMessage.MESSAGE_URI, valuesForSend);
		long messageId = ContentUris.parseId(msgUri);
		LogUtil2.error("CallLogForMessageHelper", "inComingcallValuesForMessage Message row id: "
				+ messageId);

		// The new row is read back by id, and when it is found the PnasService is told through
		// onEmptyEvent.
		ZenlavioMessage msg = DbBusiness.getInstance().loadMessageById(messageId);
		if (msg != null) {
			PnasService pnasService = service.getPnasService();
			msg.getFrom();
			msg.getTo();
			msg.getBodyType();
			msg.getBody();
			pnasService.onEmptyEvent();
		}

	}

	/**
	 * Builds the call log text: the call type, "**", then the holding time
	 * or the not-picked-up text.
	 */
	public static String buildCallDescription(ZenlavioService service, ZenlavioCallSession call) {

		String description = "";
		// Codes 6, 17 and 18 share the video pull text, and any code not listed falls to the
		// unknown-type text.
		switch (call.getCallTypeDesc()) {
		case 0: // 全双工语音通话
			description = service.getString(R.string.full_duplex_voice_call);
			break;
		case 1: // 单工语音通话
			description = service.getString(R.string.half_duplex_voice_call);
			break;
		case 17: // 视频拉取
		case 18: // 视频拉取
		case 6: // 视频拉取
			description = service.getString(R.string.video_pull);
			break;
		case 11: // 视频广播
			description = service.getString(R.string.video_broadcast);
			break;
		case 12: // 视频广播免话权
			description = service.getString(R.string.video_broadcast_without_voice);
			break;
		case 2: // 点对点视频
			description = service.getString(R.string.video_call);
			break;
		case 9: // 视频免话权
			description = service.getString(R.string.video_call_without_voice);
			break;
		case 3: // 语音组呼
			description = service.getString(R.string.voice_group_call);
			break;
		case 4: // 视频组呼
			description = service.getString(R.string.video_group_call);
			break;
		case 10: // 语音广播
			description = service.getString(R.string.voice_broadcast);
			break;
		case 13: // 视频拉取（带语音）
			description = service.getString(R.string.video_pull_with_voice);
			break;
		case 8: // 视频推送
			description = service.getString(R.string.video_push);
			break;
		default:
			description = service.getString(R.string.call_type_unkown);
			break;
		}
		// The emergency text is prefixed directly, with no separator.
		if(call.isEmergencyCall()){
			description = service.getString(R.string.emergency)+description;
		}
		String callHoldingTime = "";
		// Connect time is compared with SystemClock.elapsedRealtime, so it must be on that clock:
		// a call connected 125 s ago yields 02:05. A connect time of zero or less gives the
		// not-picked-up text instead.
		if (call.getConnectStart() > 0) {
			long callHolding = (SystemClock.elapsedRealtime() - call
				.getConnectStart()) / 1000;
			callHoldingTime = formatDuration(callHolding);
			LogUtil2.info("CallLogForMessageHelper", "CallHoldingTime: " + call.getConnectStart());
		} else {
			callHoldingTime = service.getString((R.string.did_not_pick_up));
		}
		description = description +"**"+ callHoldingTime;
		return description;
	}
	/**
	 * Zero-pads minutes and seconds to two digits without capping minutes: 7 gives 00:07, 125
	 * gives 02:05 and 3725 gives 62:05.
	 */
	public static String formatDuration(long seconds) {
		long minutes = 0L;
		if (seconds >= 60L) {
			minutes = seconds / 60L;
			seconds -= (minutes * 60L);
		}
		String formatString = "";
		if (minutes < 10L) {
			formatString = formatString + '0';
		}
		formatString = formatString + minutes + ':';
		if (seconds < 10L) {
			formatString = formatString + '0';
		}
		formatString = formatString + seconds;
		return formatString ;
	}
}
