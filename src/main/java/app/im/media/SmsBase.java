/*
 * Base for one message exchange, holding its transaction id, direction flag and the agent's
 * callback. Subclasses override onMessage, getResult, loadFromDatabase and the ack and failure
 * hooks, all of which do nothing here. finish notifies the callback so the agent removes the
 * handler from its map. sendErrorResponse replies to a server message with a given cause and then
 * finishes.
 */
package app.im.media;

import app.media.PnasService;
import app.net.TransportInstance;
import app.util2.LogUtil2;

import android.content.Context;

import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.MessageResponse;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;

public class SmsBase {
	public SmsAgent.SmsCallback callback;

	/**
	 * Stays 0 until the agent assigns an id during registration.
	 */
	public int transactionId = 0;
	public boolean send;
	public Context context;
	public PnasService pnasService;

	public SmsBase(Context context, PnasService pnasService, boolean send) {
		this.context = context;
		this.pnasService = pnasService;
		this.send = send;
	}

	public long getResult() {
		return 0;
	}

	public void loadFromDatabase(long id) {
	}


	public void onMessage(TLVMsg pMsg) {
	}

	public void finish() {
		if (callback != null) {
			// With no callback set, finishing notifies nobody and the agent's map keeps the entry.
			callback.onSmsFinished(transactionId, send);
		}
	}

	public void onAckReceived() {

	}

	public void onFailureReceived() {

	}

	public void sendErrorResponse(Byte messageSQNumber, Byte lmessageDivideNumber, int errorResult) {
		try {
			MessageResponse messageResponse = new MessageResponse(transactionId);
			messageResponse.setMessageSqNumber(messageSQNumber);
			messageResponse.setLmessageDivideNumber(lmessageDivideNumber);
			// The int result is converted to a single byte cause. The handler finishes even when
			// encoding fails, but an exception thrown before finish skips it.
			messageResponse.setCause(ValueExchangeUtil.intToByte(errorResult));
			byte[] encodeData = TLVInstance.getInstance().getCodec().encode(messageResponse);
			if (encodeData != null) {
				TransportInstance.getInstance().sendMsgToServer(encodeData);
			} else {
				LogUtil2.error("PnasSmsBase", "短消息编码失败，发送短消息response失败");
			}
			finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
