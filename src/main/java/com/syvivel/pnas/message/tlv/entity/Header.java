/*
 * Holds the fixed header fields that HeaderCodec writes and reads: the spare byte, message id,
 * transaction id, a one-byte type and a three-byte body length. The direction flag fromServer has
 * no slot in that byte layout, so it exists only in memory. A decoded header therefore reports
 * false until the flag is set.
 */
package com.syvivel.pnas.message.tlv.entity;

public class Header {
    /**
     * Byte size of the encoded header: 1 spare + 4 message id + 4 transaction id + 1 type + 2 flag
     * + 3 length = 15.
     */
    public final static int HEADER_LENGTH_ADD_MESSAGE_ID = 15;

    /**
     * 消息名类型{TLVMsgType}
     */
    private short  type;

    /**
     * 消息长度
     */
    private int    length;

    /**
     * messageid，消息Id
     */
    private int    messageId;

    /**
     * 事务id，流水id
     */
    private int    transactionIdentity;

    /**
     * 消息来源,value:1-消息由服务器发给客户端，value:0-消息由客户端发给服务器
     */
    private boolean fromServer;

    /**
     * Default first header byte; HeaderCodec.decode reads and drops that byte, so a decoded header
     * keeps 0x50 rather than the byte that arrived.
     */
    private byte   spare = 0x50;

    /**
     * Leaves type, length and message id at 0; TLVMsg uses this when it builds a header from just
     * a transaction id.
     */
    public Header(int transactionIdentity) {
        this.transactionIdentity = transactionIdentity;
    }

    public Header(short type, int length, int transactionIdentity) {
        this.type = type;
        this.length = length;
        this.transactionIdentity = transactionIdentity;
    }

    public short getType() {
        return type;
    }

    public void setType(short type) {
        this.type = type;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getTransactionIdentity() {
        return transactionIdentity;
    }

    public void setTransactionIdentity(int transactionIdentity) {
        this.transactionIdentity = transactionIdentity;
    }

    public boolean isFromServer() {
        return fromServer;
    }

    public void setFromServer(boolean fromServer) {
        this.fromServer = fromServer;
    }

    public byte getSpare() {
        return spare;
    }

    public void setSpare(byte spare) {
        this.spare = spare;
    }

    public int getMessageId() {
        return messageId;
    }

    public void setMessageId(int messageId) {
        this.messageId = messageId;
    }

    @Override
    public String toString() {
        return "Header{" + "type=" + type + ", length=" + length + ", messageId="
            + messageId + ", transactionIdentity=" + transactionIdentity +", fromServer=" + fromServer + "}";
    }
}
