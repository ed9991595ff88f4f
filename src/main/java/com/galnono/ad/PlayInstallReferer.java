/*
 * Reads the store install referrer once the client connects, which is triggered whenever an
 * activity is set. It splits the referrer into utm parameters and logs analytics events for two
 * cases. Handled referrers are remembered so the same one is not handled again. A paid-search
 * referrer also turns on a campaign flag and reloads the ad rule.
 */
package com.galnono.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;

import b3.Analytics;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import ad.clickguard.AdLog;
import ad.clickguard.AdPreference;

import app.ad.AdManager;

import hook.ActivityHook;

public class PlayInstallReferer extends ActivityHook {
    public InstallReferrerClient referrerClient;

    public PlayInstallReferer(Context context) {
        // Only builds the client. The connection starts later, in connectReferrerClient.
        referrerClient = InstallReferrerClient.newBuilder(context).build();
    }

    public static void runReferrerCheck(PlayInstallReferer installRefer) {
        installRefer.handleInstallReferrer();
    }

    /**
     * Runs from the connection callback once the client reports OK. A RemoteException is only
     * printed.
     */
    public final void handleInstallReferrer() {
        try {
            ReferrerDetails response = referrerClient.getInstallReferrer();
            String referrerUrl = response.getInstallReferrer();
            long referrerClickTime = response.getReferrerClickTimestampSeconds();
            long appInstallTime = response.getInstallBeginTimestampSeconds();
            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();

            AdLog.logError("PlayInstallReferer", "Referrer URL: " + referrerUrl
                    + ", clickTime " + referrerClickTime
                    + ", installTime " + appInstallTime
                    + ", instantExperienceLaunched " + instantExperienceLaunched);
            if (referrerUrl == null) {
                return;
            }
            // The comparison ignores case. Only referrers that matched a branch below are ever
            // saved, so others are parsed again on each connection.
            if (referrerUrl.equalsIgnoreCase(AdPreference.getInstance().getLastReferrer())) {
                return;
            }

            // Values are used as found, without URL decoding. If a key repeats, the last value
            // wins.
            String[] params = referrerUrl.split("&");

            String source = null;
            String medium = null;
            String campaign = null;
            String term = null;

            for (String param : params) {
                String[] kv = param.split("=");
                // Pairs with no '=' or with an empty value are skipped, since split drops trailing
                // empty strings: "utm_source=" gives one element. Values that contain '=' split
                // into three or more parts and are skipped too.
                if (kv.length != 2) {
                    continue;
                }
                String key = kv[0];
                String val = kv[1];
                if ("utm_source".equalsIgnoreCase(key)) {
                    source = val;
                } else if ("utm_medium".equalsIgnoreCase(key)) {
                    medium = val;
                } else if ("utm_term".equalsIgnoreCase(key)) {
                    term = val;
                } else if ("utm_campaign".equalsIgnoreCase(key)) {
                    campaign = val;
                }
            }
            // Both branches can fire for the same referrer. For example, utm_term=fv with
            // utm_source=google and utm_medium=cpc logs both events.
            if (term != null && term.equalsIgnoreCase("fv")) {
                Bundle b = new Bundle();
                b.putString("utm_source", source);
                Analytics.getInstance().logEvent("admodule_install_referrer", b);
                AdPreference.getInstance().setLastReferrer(referrerUrl);
            }

            if (source != null && source.equalsIgnoreCase("google")
                    && medium != null && medium.equalsIgnoreCase("cpc")) {
                Bundle b = new Bundle();
                if (campaign != null) {
                    b.putString("campaign", campaign);
                }
                Analytics.getInstance().logEvent("admob_install", b);
                AdPreference.getInstance().setLastReferrer(referrerUrl);
                // The flag is set before the reload, so the reloaded ad rule can see it.
                AdPreference.getInstance().setUseProbInitCampaign(true);
                AdManager.getInstance().reloadAdRule();
            }

        } catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    public final void connectReferrerClient() {
        // An already connected client is not reconnected. Disconnects are ignored, so a later
        // setActivity call is what retries.
        if (referrerClient != null && !referrerClient.isReady()) {
            referrerClient.startConnection(new InstallReferrerStateListener() {
                @Override
                public void onInstallReferrerSetupFinished(int responseCode) {
                    switch (responseCode) {
                        case InstallReferrerClient.InstallReferrerResponse.OK:
                            // Connection established.
                            AdLog.logError("PlayInstallReferer", "Install Referrer API is ready to use");
                            // Codes other than the three listed are ignored.
                            PlayInstallReferer.runReferrerCheck(PlayInstallReferer.this);
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                            AdLog.logError("PlayInstallReferer", "Install Referrer API is not available.");
                            break;
                        case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                            AdLog.logError("PlayInstallReferer", "Install Referrer API service is unavailable now.");
                            break;
                    }
                }

                @Override
                public void onInstallReferrerServiceDisconnected() {
                }
            });
        }
    }

    @Override
    public void setActivity(Activity activity) {
        // The activity argument is not used; any activity change only makes sure the referrer
        // client is connected.
        connectReferrerClient();
    }
}
