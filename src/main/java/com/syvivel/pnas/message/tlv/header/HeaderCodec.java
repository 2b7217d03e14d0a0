/*
 * Converts a Header to and from its 15-byte wire form in a fixed order: spare, message id,
 * transaction id, type, a two-byte flag and a three-byte length. decode must read exactly the
 * sequence that encode writes. Changing either side alone shifts every later field.
 */
package com.syvivel.pnas.message.tlv.header;

import app.net.PnasUtil;

import com.syvivel.pnas.message.tlv.entity.Header;

import io.netty.buffer.ByteBuf;

public class HeaderCodec implements IHeaderCodec<Header> {
    @Override
    public void encode(ByteBuf dataOutput,Header header) {
        // OR with zero leaves the spare value unchanged; writeByte keeps only the low 8 bits, so a
        // negative spare still writes its original byte.
        int headerSpare = (0x00 << 24) | header.getSpare();
        dataOutput.writeByte(headerSpare);
        dataOutput.writeInt(header.getMessageId());
        dataOutput.writeInt(header.getTransactionIdentity());
        // Only the low byte of type is written, so types above 0xFF lose their high bits; decode
        // masks the value back into the range 0 to 255.
        dataOutput.writeByte((byte) (header.getType() & 0x00FF));
        // Evaluates to 0x00C0, which writeShort puts out big-endian as 0x00 then 0xC0; decode
        // reads these two bytes and discards them.
        short flag = 0xC0 | (0x000 & 0x0FFF);
        dataOutput.writeShort(flag);

        // Length takes 3 bytes, matched by bytes3ToInt on the decode side.
        byte[] array= PnasUtil.intToBytes3(header.getLength());
        dataOutput.writeBytes(array);
    }

    @Override
    public Header decode(ByteBuf dataInput) {
        int messageId;
        int transactionId;
        int length;
        short type;
        byte[] lengthArray;
        // The spare byte is not kept, so the returned header carries the default spare.
        dataInput.readByte();//消息头部第一个字节保留
        messageId = dataInput.readInt();
        transactionId = dataInput.readInt();
        type = (short) (dataInput.readByte() & 0x00FF);
        dataInput.readShort();//消息头部保留字节
        lengthArray = new byte[3];
        dataInput.readBytes(lengthArray);
        length = PnasUtil.bytes3ToInt(lengthArray);
        Header header= new Header(type, length, transactionId);
        header.setMessageId(messageId);
        return header;
    }
}
