// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk), written for this build: initialisation reports done, every load reports no fill.
package com.bytedance.sdk.openadsdk.api.init;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PAGSdk {
    public interface PAGInitCallback {
        void success();

        void fail(int code, String message);
    }

    /** Error code and message of every load here. */
    public static final int NO_FILL = 20001;
    public static final String NO_FILL_MESSAGE = "no fill";
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * Ignores config; the real init can report fail.
     */
    public static void init(Context context, PAGConfig config, PAGInitCallback callback) {
        MAIN.post(callback::success);
    }
}
