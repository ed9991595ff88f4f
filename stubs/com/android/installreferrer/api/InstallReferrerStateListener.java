// Stand-in for the Play Install Referrer library (com.android.installreferrer), written for this build: the service is unavailable.
package com.android.installreferrer.api;

public interface InstallReferrerStateListener {
    void onInstallReferrerSetupFinished(int responseCode);

    void onInstallReferrerServiceDisconnected();
}
