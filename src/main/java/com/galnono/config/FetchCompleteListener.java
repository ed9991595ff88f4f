/*
 * Handles the end of a remote config fetch started by FirebaseConfig.fetch. On success it
 * activates the fetched values and applies them through FirebaseConfig.triggerUpdate once
 * activation finishes. It also records the fetch time that throttles later fetches and logs an
 * analytics event. On failure it applies the current values with updated set to false.
 */
package com.galnono.config;

import b3.Analytics;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import ad.clickguard.AdLog;
import ad.clickguard.AdPreference;

public class FetchCompleteListener implements OnCompleteListener {

    public final FirebaseConfig owner;

    public FetchCompleteListener(FirebaseConfig owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Task task) {

        try {
            AdLog.logError("FirebaseConfig","fetch remote config onComplete");
            if (task.isSuccessful()){
                Task<Boolean> activateTask = FirebaseConfig.getRemoteConfig(owner).activate();
                if (activateTask != null) {
                    // triggerUpdate runs inside the activate listener, so applyConfig reads the
                    // newly activated values rather than the old ones.
                    activateTask.addOnCompleteListener(task1 -> {
                        AdLog.logError("FirebaseConfig", "activate remote config complete");
                        FirebaseConfig.triggerUpdate(owner,task1.isSuccessful());
                    });
                }
                AdLog.logError("FirebaseConfig","fetch remote config succeed");
                // The time is stored right after activation starts, not when it ends, so a failed
                // activation still delays the next fetch by the full interval.
                AdPreference.getInstance().setRemoteFetchTime(System.currentTimeMillis());
                Analytics.getInstance().logEvent("admodule_config_fetch", null);

            } else {
                FirebaseConfig.triggerUpdate(owner,false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
