/*
 * Hands out increasing IDs from two static counters that wrap to zero.
 */
package com.syvivel.pnas.message.msg;

public class TransactionIDManage {
	private static final int MaxTransactionIDNum = 256;
	private static final short[] transactionID;
	private static int transactionIDInt = 0;
	private static int messageIdInt = 0;
	static {
		transactionID = new short[MaxTransactionIDNum];
		for(int i = 0; i < MaxTransactionIDNum; i++) {
			transactionID[i] = -1;
		}
	}

	public static int getTransactionIDValue(int messageType) {
		// Once Integer.MAX_VALUE - 1 has been returned the counter holds MAX_VALUE, so the next
		// call resets it and returns 0; MAX_VALUE itself is never handed out.
		if(transactionIDInt >= Integer.MAX_VALUE){
			transactionIDInt = 0;
		}
		return transactionIDInt++;
	}
	
	public static int getMessageIdValue(){
		if(messageIdInt >= Integer.MAX_VALUE){
			messageIdInt = 0;
		}
		return messageIdInt++;
	}
	
	/**
	 * Only the message counter is reset; the transaction counter keeps counting.
	 */
	public static void resetId(){
		messageIdInt = 0;
	}
}
