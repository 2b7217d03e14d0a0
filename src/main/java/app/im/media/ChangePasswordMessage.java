/*
 * Runs one password-change exchange with the server and reports the result to PnasService.
 * requestPasswordChange encodes a UeChangePasswordRequest carrying the account id and two HA1
 * digests, sends it, and starts timer 22. The exchange ends in one of two ways: handleResponse
 * receives the server's reply, or onTimeout fires first. Either path calls finish, which cancels
 * the timer, detaches the timeout listener and tells the owning agent to drop this handler. The
 * static helpers build each digest as MD5 of "account:domain:password", left-padded with zeros to
 * 32 characters.
 */
package app.im.media;

import app.media.PnasService;
import app.net.TransportInstance;
import app.settings.UserData;
import app.timer.TimerUtil;
import app.util2.LogUtil2;
import app.util2.Md5Util;

import android.content.Context;

import com.syvivel.pnas.message.tlv.TLVInstance;
import com.syvivel.pnas.message.tlv.entity.TLVMsg;
import com.syvivel.pnas.message.tlv.msg.UeChangePasswordRequest;
import com.syvivel.pnas.message.tlv.msg.UeChangePasswordResponse;
import com.syvivel.pnas.message.tlv.utils.ValueExchangeUtil;
import com.syvivel.pnaslibraryapi.PnasConfigUtil;

public class ChangePasswordMessage extends SmsBase implements TimerUtil.TimeoutListener {

	public String oldPassword = "";
	public String newPassword = "";
	public int retryCount = 0;
	public final String accountName;

	public ChangePasswordMessage(Context context, PnasService pnasService, boolean send) {
		super(context, pnasService, send);
		// The listener added here is removed only in finish, so every exchange must end through
		// finish.
		TimerUtil.getInstance().addListener2(this);
		// The account id is read once here and used for both digests and the subscriber field.
		this.accountName = UserData.getUdn();
	}

	public void requestPasswordChange(String oldPwd, String newPwd) {
		retryCount++;
		oldPassword = oldPwd;
		newPassword = newPwd;
		// transactionId must already be assigned, as SmsAgent.registerSendMessage does, so that
		// the reply can be routed back here.
		UeChangePasswordRequest passwordRequest = new UeChangePasswordRequest(transactionId);
		passwordRequest.setSubscriberUid(accountName);
		passwordRequest.setHa1(computeHa1(accountName, oldPwd));
		passwordRequest.setNewHa1(computeHa1(accountName, newPwd));
		byte[] encodeData = TLVInstance.getInstance().getCodec().encode(passwordRequest);
		if (encodeData != null) {
			TransportInstance.getInstance().sendMsgToServer(encodeData);
		} else {
			LogUtil2.error("PnasUeChangePasswordMessage", "修改密码编码失败，发送修改密码request失败");
		}
		// The timer starts even when encoding failed, so the timeout path still ends the exchange
		// and reports failure.
		TimerUtil.getInstance().startTimer(22, 5000);
	}

	public final void handleResponse(TLVMsg pMsg) {
		UeChangePasswordResponse passwordResponse = (UeChangePasswordResponse) pMsg;
		// A non-zero cause is reported as failure. The timer is cancelled and the handler released
		// before the result is reported.
		if (ValueExchangeUtil.byteToInt(passwordResponse.getCause()) != 0) {
			finish();
			pnasService.notifyChangePasswordResult(ValueExchangeUtil.byteToInt(passwordResponse.getCause()), false);
			LogUtil2.error("PnasUeChangePasswordMessage", "修改密码失败，ResultCode: " + passwordResponse.getCause());
		} else {
			finish();
			pnasService.notifyChangePasswordResult(0, true);
		}
	}

	@Override
	public void onMessage(TLVMsg pMsg) {
		if (pMsg instanceof UeChangePasswordResponse) {
			handleResponse(pMsg);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Cancelling timer 22 and removing the listener stops a late timeout from reporting a
		// second result after a response.
		TimerUtil.getInstance().cancelTimer(22);
		TimerUtil.getInstance().removeListener2(this);
	}

	@Override
	public void onTimeout(int label) {
		if (label == 22) {
			// Every call to requestPasswordChange raises retryCount above zero, so a timeout in
			// that state finishes and reports -1 with failure. A count of zero sends the stored
			// passwords again.
			if (retryCount > 0) {
				finish();
				pnasService.notifyChangePasswordResult(-1, false);
			} else {
				requestPasswordChange(oldPassword, newPassword);
			}
		}
	}

	/**
	 * Uses only the part of udn before the first '@'. For example, "user@host" gives "user:" + HA
	 * domain + ":" + password, which is then hashed. A udn with no '@' yields an empty string.
	 */
	public static String computeHa1(String udn, String password) {
		int start = udn.indexOf("@");
		if (start == -1) {
			LogUtil2.info("PnasUeChangePasswordMessage", "udn not contain @");
			return "";
		}
		String accountName = udn.substring(0, start);
		String domainName = PnasConfigUtil.getInstance().getHADomain();
		String s = accountName + ":" + domainName + ":" + password;
		String encryptO = md5Hex(s);
		return encryptO;
	}

	public static String md5Hex(String www) {
		// Pads on the left to 32 characters. For example, a 30-character result gains two leading
		// zeros. Results of 32 or more characters are returned unchanged.
		String md5String = Md5Util.computeStringMd5(www);
		int md5Len = md5String.length();
		StringBuilder no_use = new StringBuilder();
		// 左侧补零到32位
		if (md5Len < 32) {
			int diff = 32 - md5Len;
			while (diff > 0) {
				no_use.append("0");
				diff--;
			}
			no_use.append(md5String);
			md5String = no_use.toString();
		}
		return md5String;
	}
}
