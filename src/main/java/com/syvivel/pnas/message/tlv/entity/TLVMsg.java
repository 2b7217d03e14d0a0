/*
 * Specialises the raw message to the plain Header and creates that header lazily:
 * setTransactionIdentity builds one on demand, but setSpare does not. Until a header exists, the
 * getters answer null.
 */
package com.syvivel.pnas.message.tlv.entity;

/**
 * 解码后封装消息，便于把业务实体对象传递给后续操作使用。
 */
public class TLVMsg extends RawTLVMsg<Header> {

    public TLVMsg() {

    }

    public TLVMsg(int transactionIdentity) {
        setTransactionIdentity(transactionIdentity);
    }

    /**
     * 设置事务id，无消息头时新建消息头
     * @param identification 事务id
     */
    public void setTransactionIdentity (int identification) {
        if (header == null) {
            header = new Header(identification);
        } else {
            header.setTransactionIdentity(identification);
        }
    }

    /**
     * Does nothing when no header exists yet, so call it after a transaction id has been set.
     */
    public void  setSpare (byte spare) {
        if (header != null) {
            header.setSpare(spare);
        }
    }

    /**
     * Boxed return types let these answer null when there is no header, instead of a default 0 or
     * false.
     */
    public Integer getTransactionIdentity() {
        return header == null ? null : header.getTransactionIdentity();
    }

    public Boolean isFromServer() {
        return header == null ? null : header.isFromServer();

    }

    @Override
    public String toString() {
       return header.toString();
    }
}
