/*
 * Wraps one ZenlavioMessage by reference in a public field; there is no separate id or result
 * field, so both are read from that message.
 */
package com.syvivel.pnaslibraryapi.callback;

import com.syvivel.api.ZenlavioMessage;

/**
 * 下层给上层发送消息的结果，包含消息ID和消息发送结果
 */
public class SendMessageResultCallbackEvent {


	public ZenlavioMessage zenlavioMessage;

	public SendMessageResultCallbackEvent(ZenlavioMessage zenlavioMessage) {
		this.zenlavioMessage = zenlavioMessage;
	}

	public ZenlavioMessage getZenlavioMessage() {
		return zenlavioMessage;
	}

}
