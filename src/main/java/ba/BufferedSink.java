/*
 * Byte sink backed by an in-memory buffer, with writes for raw bytes, byte strings, UTF-8 text and
 * number forms. Each write returns the sink so calls can be chained.
 */
package ba;

import java.nio.channels.WritableByteChannel;

public interface BufferedSink extends ByteSink, WritableByteChannel {
    Buffer buffer();

    BufferedSink emitCompleteSegments();

    @Override
    void flush();

    BufferedSink write(byte[] source);

    BufferedSink write(byte[] source, int offset, int byteCount);

    BufferedSink write(ByteString byteString);

    BufferedSink writeByte(int b);

    BufferedSink writeDecimalLong(long v);

    BufferedSink writeHexadecimalUnsignedLong(long v);

    BufferedSink writeInt(int i);

    BufferedSink writeShort(int s);

    BufferedSink writeUtf8(String string);

    Buffer getBuffer();
}
