/*
 * Pairs a decoded header with the body bytes that are still unparsed, so that a later field
 * decoder can work on them.
 */
package com.syvivel.pnas.message.tlv.entity;

import io.netty.buffer.ByteBuf;

/**
 * 解码后封装消息的未解码TLV字节流对象，便于后续FieldCodec进行二次解码。
 */
public class RawTLVMsg<T extends Header> {

    /**
     * tlv消息头
     */
    public T      header;

    /**
     * 原始TLV字节流，未处理
     */
    private ByteBuf dataInput;


    public T getHeader() {
        return header;
    }

    public void setHeader(T header) {
        this.header = header;
    }

    public ByteBuf getDataInput() {
        return dataInput;
    }

    public void setDataInput(ByteBuf dataInput) {
        this.dataInput = dataInput;
    }

    /**
     * 当前Body是否已经被解码
     */
    public boolean isDecoded() {
        // Decoded means the buffer reference is gone, so a body decoder must call
        // setDataInput(null) when it finishes, or this stays false.
        return dataInput == null;
    }

}
