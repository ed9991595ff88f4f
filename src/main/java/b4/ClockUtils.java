/*
 * Reads the calling thread's CPU time in milliseconds from SystemClock.
 */
package b4;

import android.os.SystemClock;

import com.google.android.gms.common.util.Clock;

public abstract class ClockUtils {
  public static long getThreadTimeMillis(Clock clock) {
    return SystemClock.currentThreadTimeMillis();
  }
}
