package com.syvivel.pnaslibraryapi.callback;

import com.syvivel.api.ZenlavioMessage;

/**
 *上层收到来自下层到的接收消息通知
 */
public class IncommingMessageCallbackEvent {

	public ZenlavioMessage zenlavioMessage;

	/**
	 * Wraps the ZenlavioMessage by reference; the field stays public and mutable.
	 */
	public IncommingMessageCallbackEvent(ZenlavioMessage zenlavioMessage) {
		this.zenlavioMessage = zenlavioMessage;
	}

	public ZenlavioMessage getZenlavioMessage() {
		return zenlavioMessage;
	}
}
