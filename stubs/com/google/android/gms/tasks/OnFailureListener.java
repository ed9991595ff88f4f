// Stand-in for Google Play services Tasks (com.google.android.gms.tasks), written for this build: tasks complete at once; listeners run on the main thread.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
