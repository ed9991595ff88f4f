/*
 * Static entry points that create byte sinks and sources over files, streams and sockets, wrap
 * them in buffered forms, or return a blackhole sink. Every method delegates unchanged to
 * Okio__OkioKt or Okio__JvmOkioKt, so behaviour and exceptions come from those classes.
 */
package ba;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public abstract class Okio {
    public static final ByteSink blackhole() {
        return Okio__OkioKt.blackhole();
    }

    /**
     * The buffered wrappers pass writes and reads through an in-memory Buffer on the way to the
     * wrapped sink or source.
     */
    public static final BufferedSink buffer(ByteSink sink) {
        return Okio__OkioKt.buffer(sink);
    }

    public static final BufferedSource buffer(ByteSource source) {
        return Okio__OkioKt.buffer(source);
    }

    public static final boolean isAndroidGetsocknameError(AssertionError error) {
        return Okio__JvmOkioKt.isAndroidGetsocknameError(error);
    }

    public static final ByteSink sink(File file, boolean append) throws FileNotFoundException {
        return Okio__JvmOkioKt.sink(file, append);
    }

    public static final ByteSink sink(OutputStream outputSink) {
        return Okio__JvmOkioKt.sink(outputSink);
    }

    public static final ByteSink sink(Socket socket) throws IOException {
        return Okio__JvmOkioKt.sink(socket);
    }

    public static final ByteSource source(File file) throws FileNotFoundException {
        return Okio__JvmOkioKt.source(file);
    }

    public static final ByteSource source(InputStream inputStream) {
        return Okio__JvmOkioKt.source(inputStream);
    }

    public static final ByteSource source(Socket socket) throws IOException {
        return Okio__JvmOkioKt.source(socket);
    }

    public static final ByteSink appendingSink(File file) throws FileNotFoundException {
        return Okio__JvmOkioKt.appendingSink(file);
    }

    /**
     * Kotlin default-argument bridge: bits in mask tell the delegate which arguments to replace
     * with their defaults, and marker is passed through untouched.
     */
    public static ByteSink sink$default(File file, boolean append, int mask, Object marker) throws FileNotFoundException {
        return Okio__JvmOkioKt.sink$default(file, append, mask, marker);
    }
}
