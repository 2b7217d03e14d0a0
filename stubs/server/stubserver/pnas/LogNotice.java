/*
 * Stand-in side of the PNAS server's log notice (message type 125, the client's NotifyRequest):
 * the client's class is read-only (it has getters alone), so the stand-in writes the message as
 * the client's TLV decoder reads it: the message head (HeaderCodec), then each field as tag, two
 * bytes of length, value.
 */
package stubserver.pnas;

import com.syvivel.pnas.message.tlv.entity.Header;
import com.syvivel.pnas.message.tlv.header.HeaderCodec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/** A log notice: notice type 1 (a log command) with its command and the fields that it takes. */
public final class LogNotice {
    private final ByteArrayOutputStream fields = new ByteArrayOutputStream();

    /** @param command 0 logging off, 1 on (see {@link #level}), 2 upload (see {@link #upload}), 3 off */
    public LogNotice(int command) {
        field(160, new byte[] {1});
        field(161, new byte[] {(byte) command});
    }

    /** Where and under which token the logs go up: a URI server address, as the notice names one. */
    public LogNotice upload(String url, String token) {
        byte[] text = url.getBytes(StandardCharsets.UTF_8);
        // URI type 1, the port (unused for a URI), a spare byte, then the URI's text
        field(231, ByteBuffer.allocate(4 + text.length).put((byte) 1).putShort((short) 0).put((byte) 0)
                .put(text).array());
        field(164, token.getBytes(StandardCharsets.UTF_8));
        return this;
    }

    /** The level, the kinds of log (a bit mask) and the hours that logging stays on. */
    public LogNotice level(int level, int kinds, int hours) {
        field(162, new byte[] {(byte) level, (byte) kinds, (byte) hours});
        return this;
    }

    private void field(int tag, byte[] value) {
        fields.write(tag >> 8);
        fields.write(tag);
        fields.write(value.length >> 8);
        fields.write(value.length);
        fields.write(value, 0, value.length);
    }

    /** The whole message under that transaction id. */
    public byte[] encode(int transactionId) {
        byte[] body = fields.toByteArray();
        Header header = new Header((short) 125, Header.HEADER_LENGTH_ADD_MESSAGE_ID + body.length, transactionId);
        ByteBuf out = Unpooled.buffer();
        new HeaderCodec().encode(out, header);
        out.writeBytes(body);
        byte[] message = new byte[out.readableBytes()];
        out.readBytes(message);
        return message;
    }
}
