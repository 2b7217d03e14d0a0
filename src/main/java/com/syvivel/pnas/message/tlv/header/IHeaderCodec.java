/*
 * Contract for writing a header into a buffer and reading one back; each implementation must keep
 * both directions byte-for-byte symmetric.
 */
package com.syvivel.pnas.message.tlv.header;

import com.syvivel.pnas.message.tlv.entity.Header;

import io.netty.buffer.ByteBuf;

public interface IHeaderCodec<T extends Header> {

    public void encode(ByteBuf dataOutput,T header);

    public T decode(ByteBuf dataInput);
}
