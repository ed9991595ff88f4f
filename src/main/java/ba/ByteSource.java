/*
 * Source that reads up to byteCount bytes into a Buffer and returns a long count.
 */
package ba;

import java.io.Closeable;
import java.io.IOException;

public interface ByteSource extends Closeable {
    long read(Buffer sink, long byteCount);

    Timeout timeout();

    @Override
    void close() throws IOException;
}
