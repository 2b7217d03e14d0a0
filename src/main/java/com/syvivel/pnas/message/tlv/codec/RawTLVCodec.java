/*
 * Turns RawTLVMsg objects into bytes and back using a TLVContext's layouts. encode has
 * ContentEncoder write the body first, since the header must carry the total length, then joins
 * header and body. decode reads the header, picks the class by its type and walks the body tag by
 * tag, recursing through decodeValue and readElements into objects, lists and arrays. Both return
 * null rather than throw for input they can't handle.
 */
package com.syvivel.pnas.message.tlv.codec;

import app.util2.LogUtil2;

import com.syvivel.pnas.message.tlv.TLVContext;
import com.syvivel.pnas.message.tlv.entity.Header;
import com.syvivel.pnas.message.tlv.entity.RawTLVMsg;
import com.syvivel.pnas.message.tlv.field.FieldDefinition;
import com.syvivel.pnas.message.tlv.field.FieldType;
import com.syvivel.pnas.message.tlv.header.IHeaderCodec;
import com.syvivel.pnas.message.tlv.utils.ReflectionUtils;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Codec of whole TLV messages: a header written by the header codec, then the fields of the body
 * in the layout ContentEncoder writes (tag, length unless fixed, value). The header's length is
 * that of the whole message, header included.
 */
public class RawTLVCodec<T extends Header> {

    private static final String TAG = "TLV_RawTLVCodec";
    private final TLVContext context;
    private final IHeaderCodec<T> headerCodec;
    private final ContentEncoder contentEncoder;

    public RawTLVCodec(TLVContext context, IHeaderCodec<T> headerCodec) {
        this.context = context;
        this.headerCodec = headerCodec;
        this.contentEncoder = new ContentEncoder(context);
    }

    /**
     * Returns null when the message has no header or a field can't be read.
     */
    public byte[] encode(RawTLVMsg<T> msg) {
        if (msg == null || msg.getHeader() == null) {
            LogUtil2.error(TAG, "encode: message or header missing");
            return null;
        }
        byte[] body = contentEncoder.encode(msg);
        if (body == null) {
            return null;
        }
        T header = msg.getHeader();
        // The type always comes from the class annotation; getMsgType throws for a class the
        // context wasn't built with.
        header.setType(context.getMsgType(msg.getClass()));
        // For a 10-byte body the length is HEADER_LENGTH_ADD_MESSAGE_ID + 10.
        header.setLength(Header.HEADER_LENGTH_ADD_MESSAGE_ID + body.length);
        ByteBuf out = Unpooled.buffer(header.getLength());
        headerCodec.encode(out, header);
        out.writeBytes(body);
        // Copies just the readable bytes, so the result is exactly header plus body.
        byte[] result = new byte[out.readableBytes()];
        out.readBytes(result);
        return result;
    }

    /**
     * Decodes one message received from the server. Returns null for an unknown type or bytes that
     * don't parse. Tags the message class doesn't declare are skipped.
     */
    @SuppressWarnings("unchecked")
    public RawTLVMsg<T> decode(byte[] data) {
        if (data == null || data.length < Header.HEADER_LENGTH_ADD_MESSAGE_ID) {
            LogUtil2.error(TAG, "decode: too short");
            return null;
        }
        ByteBuf in = Unpooled.wrappedBuffer(data);
        T header = headerCodec.decode(in);
        Class<?> msgClass = context.getMsgClass(header.getType());
        if (msgClass == null) {
            LogUtil2.error(TAG, "decode: unknown message type " + header.getType());
            return null;
        }
        // Fields end at the header's length only when it is at least a header long and shorter
        // than the data; with 100 bytes and a length of 80, the last 20 bytes are ignored.
        int end = data.length;
        if (header.getLength() >= Header.HEADER_LENGTH_ADD_MESSAGE_ID && header.getLength() < end) {
            end = header.getLength();
        }
        try {
            // Needs a public no-argument constructor; any exception from here on, including a read
            // past the buffer, yields null.
            RawTLVMsg<T> msg = (RawTLVMsg<T>) msgClass.newInstance();
            header.setFromServer(true);
            msg.setHeader(header);
            decodeFields(in, end, context.getMsgDefinition(msgClass), msg);
            return msg;
        } catch (Exception e) {
            LogUtil2.error(TAG, "decode of " + msgClass.getSimpleName() + " failed", e);
            return null;
        }
    }

    private void decodeFields(ByteBuf in, int end, List<FieldDefinition> defs, Object target) throws Exception {
        // A tag needs two bytes; fewer remaining end the loop.
        while (in.readerIndex() + 2 <= end) {
            short tag = in.readShort();
            FieldDefinition def = null;
            for (FieldDefinition d : defs) {
                if (d.getAnnotation().tag() == tag) {
                    def = d;
                    break;
                }
            }
            if (def == null) {
                // An unknown tag is taken to be followed by a two-byte length, and that many value
                // bytes are skipped.
                in.skipBytes(in.readUnsignedShort());
                continue;
            }
            ReflectionUtils.setField(def.getRawField(), target, decodeValue(in, def));
        }
        // Also fails when one stray byte remains, or when a value's length ran past its container.
        if (in.readerIndex() != end) {
            throw new IllegalStateException("fields overrun their container by " + (in.readerIndex() - end));
        }
    }

    private Object decodeValue(ByteBuf in, FieldDefinition def) throws Exception {
        // -1 means the value carries a two-byte length; any other number is its fixed size with no
        // length bytes.
        int tvLength = def.getAnnotation().tvLength();
        switch (def.getFieldType()) {
            case ARRAY:
            case LIST: {
                List<Object> items = readElements(in, def.getSubFieldDef());
                if (def.getFieldType() == FieldType.LIST) {
                    return items;
                }
                // Array.set unboxes each element, so arrays of primitives are filled too.
                Object array = Array.newInstance(def.getJavaType().getComponentType(), items.size());
                for (int i = 0; i < items.size(); i++) {
                    Array.set(array, i, items.get(i));
                }
                return array;
            }
            case OBJECT: {
                int length = in.readUnsignedShort();
                Object obj = def.getJavaType().newInstance();
                // The object's own length bounds its fields, and the outer loop resumes after it.
                decodeFields(in, in.readerIndex() + length, context.getObjDefinition(def.getJavaType()), obj);
                return obj;
            }
            default:
        }
        int length = tvLength == -1 ? in.readUnsignedShort() : tvLength;
        byte[] value = new byte[length];
        in.readBytes(value);
        switch (def.getFieldType()) {
            case STRING:
                return new String(value, def.getAnnotation().charset().getCharset());
            case RAW:
                return value;
            case BYTE:
                // toNumber is big-endian unsigned and the cast keeps the low bits: bytes 0x01 0x02
                // give 258 as a short but 2 as a byte.
                return (byte) toNumber(value);
            case SHORT:
                return (short) toNumber(value);
            case INT:
                return (int) toNumber(value);
            default:
                return toNumber(value);
        }
    }

    private List<Object> readElements(ByteBuf in, FieldDefinition elementDef) throws Exception {
        int length = in.readUnsignedShort();
        // The container's two-byte length fixes where its elements end.
        int end = in.readerIndex() + length;
        List<Object> items = new ArrayList<>();
        while (in.readerIndex() + 2 <= end) {
            short tag = in.readShort();
            // Elements with another tag are skipped by their length, like unknown fields.
            if (tag != elementDef.getAnnotation().tag()) {
                in.skipBytes(in.readUnsignedShort());
                continue;
            }
            items.add(decodeValue(in, elementDef));
        }
        if (in.readerIndex() != end) {
            throw new IllegalStateException("elements overrun their container");
        }
        return items;
    }

    /**
     * Bytes shift in from the right, so beyond eight bytes the earliest are lost, and an empty
     * value gives 0.
     */
    private static long toNumber(byte[] value) {
        long result = 0;
        for (byte b : value) {
            result = (result << 8) | (b & 0xFF);
        }
        return result;
    }
}
