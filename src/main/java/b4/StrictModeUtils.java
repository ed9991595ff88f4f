/*
 * Enables permitUnsafeIntentLaunch on a StrictMode VM policy builder and returns the builder for
 * chaining.
 */
package b4;

import android.os.StrictMode;

public abstract class StrictModeUtils {
  public static StrictMode.VmPolicy.Builder allowUnsafeIntentLaunch(StrictMode.VmPolicy.Builder builder) {
    return builder.permitUnsafeIntentLaunch();
  }
}
