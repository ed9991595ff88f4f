// Stand-in for Google Play services Tasks (com.google.android.gms.tasks), written for this build: tasks complete at once; listeners run on the main thread.
package com.google.android.gms.tasks;

public class Tasks {
    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        return new Task<>(null, e);
    }
}
