package app.net.tcp;

import app.net.PnasUtil;

import io.netty.buffer.ByteBuf;
import io.netty.channel.ChannelHandlerContext;
import io.netty.handler.codec.ByteToMessageDecoder;

import java.util.List;

/**
 * Splits byte stream into the packets.
 */
public class TcpFrameDecoder extends ByteToMessageDecoder {

    /**
     * Emits at most one frame per call and then returns. ByteToMessageDecoder calls decode again
     * while bytes remain and output was produced, so frames that arrive back to back are still
     * split one by one.
     */
    @Override
    public final void decode(ChannelHandlerContext ctx, ByteBuf buffer, List<Object> out) {

        // Eight bytes are the 4-byte magic plus the 4 single-byte header fields read right after
        // it.
        if (buffer.readableBytes() < 8) {
            return;
        }

        // Above 2048 buffered bytes that do not begin with the magic, everything is discarded and
        // decoding restarts at the next bytes to arrive.
        if (buffer.readableBytes() > 2048
                && buffer.getUnsignedInt(buffer.readerIndex()) != 0xBB5892CCL) {
            buffer.skipBytes(buffer.readableBytes());
            return;
        }

        while (true) {
            int beginReader = buffer.readerIndex();
            buffer.markReaderIndex();
            // readUnsignedInt widens to long, so a magic with the high bit set still compares
            // equal to the long constant.
            if (buffer.readUnsignedInt() == 0xBB5892CCL) {
                // Magic number confirmed.
                buffer.readByte();
                buffer.readByte();
                byte options = buffer.readByte();
                byte type = buffer.readByte();

                if (type == 0x00) {
                    if (buffer.readableBytes() < 8) {
                        // It's not enough.
                        buffer.readerIndex(beginReader);
                        return;
                    }

                    // This length is counted from the magic. Example: options 2 gives 16 + 2 * 4 =
                    // 24 bytes.
                    int length = 16 + options * 4; // Header + Options.

                    if (buffer.writerIndex() - beginReader < length) {
                        buffer.readerIndex(beginReader);
                        return;
                    }

                    // Get ready for next read.
                    buffer.readerIndex(beginReader);

                    // Dump the packet.
                    ByteBuf frame = buffer.readRetainedSlice(length);
                    out.add(frame);
                    return;
                }

                // 15 bytes are the fields read next: 1 + 4 + 4 + 1 + 2 + 3.
                if (buffer.readableBytes() < 15) {
                    buffer.readerIndex(beginReader);
                    return;
                }

                buffer.readByte();
                buffer.readInt();
                buffer.readInt();
                buffer.readByte();
                buffer.readShort();
                byte[] lengthData = new byte[3]; // 3 bytes.
                buffer.readBytes(lengthData);
                int fullLength = PnasUtil.bytes3ToInt(lengthData);

                // This length is counted from the magic, because the reader is rewound to
                // beginReader before slicing. Example: fullLength 100 and options 1 give 8 + 100 +
                // 4 = 112 bytes.
                int length = 8 + fullLength + options * 4; // (Header + Options) + Content.

                if (buffer.writerIndex() - beginReader < length) {
                    // Get ready for next read.
                    buffer.readerIndex(beginReader);
                    return;
                }

                // Get ready for next read.
                buffer.readerIndex(beginReader);

                // Dump the packet.
                ByteBuf frame = buffer.readRetainedSlice(length);
                out.add(frame);
                return;
            }

            // Without the magic, step one byte past the start and scan again. Stop once fewer than
            // 8 bytes remain, and leave them for the next call.
            buffer.resetReaderIndex();
            buffer.readByte();
            if (buffer.readableBytes() < 8) {
                return;
            }
        }
    }
}
