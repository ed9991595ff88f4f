package hook;

import android.app.Activity;

/**
 * Something that follows the current activity.
 */
public abstract class ActivityHook {
    /**
     * Receives the activity that implementations treat as current.
     */
    public abstract void setActivity(Activity activity);
}
