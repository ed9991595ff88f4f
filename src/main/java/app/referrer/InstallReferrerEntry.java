package app.referrer;

import android.content.Context;

import com.galnono.ad.PlayInstallReferer;

import hook.ActivityHook;

/**
 * Builds the install-referrer reader of the store channel.
 */
public abstract class InstallReferrerEntry {
    /**
     * Each call returns a new reader, so callers keep the one they use.
     */
    public static ActivityHook getInstallReferrer(Context context) {
        return new PlayInstallReferer(context);
    }
}
