/*
 * Hands out call ids from one shared counter; the synchronized getter keeps concurrent callers
 * from getting the same id.
 */
package com.syvivel.pnas.message.msg;

/**
 * Call ids for outgoing call requests, counted like the transaction ids of TransactionIDManage.
 */
public class CallIDManage {
	private static int callIDInt = 0;

	/**
	 * Returns 1 up to Integer.MAX_VALUE - 1, then starts again from 1; 0 stays free for "no call".
	 */
	public static synchronized int getCallIDValue() {
		if (callIDInt >= Integer.MAX_VALUE - 1) {
			callIDInt = 0;
		}
		return ++callIDInt;
	}
}
