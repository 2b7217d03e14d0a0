package com.syvivel.pnaslibraryapi.callback;

import com.syvivel.api.ZenlavioMessage;

/**
 * 上层给下层发送消息的入口
 */
public class SendingMessageCallbackEvent {

	public ZenlavioMessage zenlavioMessage;

	/**
	 * The reverse direction of SendMessageResultCallbackEvent, with the ZenlavioMessage held by
	 * reference.
	 */
	public SendingMessageCallbackEvent(ZenlavioMessage zenlavioMessage) {
		this.zenlavioMessage = zenlavioMessage;
	}

	public ZenlavioMessage getZenlavioMessage() {
		return zenlavioMessage;
	}

}
