// Stand-in for the Play Install Referrer library (com.android.installreferrer), written for this build: the service is unavailable.
package com.android.installreferrer.api;

public abstract class ReferrerDetails {
    public abstract String getInstallReferrer();

    public abstract long getReferrerClickTimestampSeconds();

    public abstract long getInstallBeginTimestampSeconds();

    public abstract boolean getGooglePlayInstantParam();
}
