/*
 * Destination that takes byteCount bytes from a Buffer and supports flushing, closing and a
 * timeout.
 */
package ba;

import java.io.Closeable;
import java.io.Flushable;

public interface ByteSink extends Closeable, Flushable {
    void write(Buffer source, long byteCount);

    @Override
    void flush();

    Timeout timeout();

    @Override
    void close();
}
