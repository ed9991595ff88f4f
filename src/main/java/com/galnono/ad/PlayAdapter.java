/*
 * Picks and runs ad networks: every network proxy is built up front, a letter rule chooses which
 * become active, and a per-type, per-scene priority string reorders the active ones. initAdProxies
 * first fetches an age signal asynchronously, turns it into a child-mode flag, caches it, and only
 * then applies the rule. The shared active list statusProxies is locked both when it is rebuilt
 * and when it is read. Showing an ad tries the fallback proxy, then the parent's chain, then the
 * fallback again as a last attempt.
 */
package com.galnono.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.galnono.AdUtils;

import java.util.ArrayList;
import java.util.List;

import u4.c_2;
import u4.d_2;

import ad.clickguard.AdLog;
import ad.clickguard.AdPreference;

import app.ad.AdChannelAdapter;
import app.ad.AgeSignals;
import app.ad.AgeSignalsCache;

import app.ads.AdProxy;
import app.ads.AppLovinAdProvider;
import app.ads.FacebookAdProvider;
import app.ads.FvAdProvider;
import app.ads.GoogleAdProvider;
import app.ads.PangleAdapter;
import app.ads.ProxyU;
import app.ads.YandexAdProvider;

public class PlayAdapter extends AdChannelAdapter {
    public AdProxy proxyA;
    public AdProxy proxyF;
    public AdProxy proxyU;
    public AdProxy proxyY;
    public AdProxy proxyT;
    public AdProxy proxyP;
    /**
     * Kept apart from the letter-selected proxies: it is never put into statusProxies, but it is
     * still added to proxies and gets its own checks in isAdLoaded and showAd.
     */
    public FvAdProvider fallbackProxy;

    public Context context;

    /**
     * The constructor only builds the proxies and registers them in proxies; none of them is
     * initialized until a rule is applied.
     */
    public PlayAdapter(Context context) {
        super();
        this.context = context;
        proxyA = new GoogleAdProvider(context);
        this.proxies.add(proxyA);
        proxyF = new FacebookAdProvider(context);
        this.proxies.add(proxyF);

        // This provider needs an Activity, so a non-Activity context is passed as null.
        proxyU = new ProxyU(context instanceof Activity ? (Activity) context : null);
        this.proxies.add(proxyU);

        proxyY = new YandexAdProvider(context);
        this.proxies.add(proxyY);

        proxyT = new PangleAdapter(context);
        this.proxies.add(proxyT);

        proxyP = new AppLovinAdProvider(context);
        this.proxies.add(proxyP);

        fallbackProxy = new FvAdProvider(context);
        this.proxies.add(fallbackProxy);
    }

    /**
     * Each letter enables one network in the order it appears, and that order becomes the default
     * priority. Repeated or unknown letters are ignored. For example, "AFAX" initializes A and
     * then F, giving [A, F].
     */
    public final void applyProxyRule(String adRule, boolean enableDebug, boolean childMode) {
        AdLog.logError("PlayAdapter", "adRule initAdProxies " + adRule + ", isChild: " + childMode);
        synchronized (this.statusProxies) {
            // The previous selection is dropped, so a new rule replaces the old one rather than
            // adding to it.
            this.statusProxies.clear();
            for (int i = 0; i < adRule.length(); i++) {
                char c = adRule.charAt(i);
                if (c == 'A' && !this.statusProxies.contains(this.proxyA)) {
                    ((GoogleAdProvider) this.proxyA).initialize(enableDebug, childMode);
                    this.statusProxies.add(this.proxyA);
                } else if (c == 'F' && !this.statusProxies.contains(this.proxyF)) {
                    this.proxyF.init(enableDebug);
                    this.statusProxies.add(this.proxyF);
                } else if (c == 'U' && !this.statusProxies.contains(this.proxyU)) {
                    ((ProxyU) this.proxyU).initSdk(enableDebug, childMode);
                    this.statusProxies.add(this.proxyU);
                } else if (c == 'Y' && !this.statusProxies.contains(this.proxyY)) {
                    this.proxyY.init(enableDebug);
                    this.statusProxies.add(this.proxyY);
                } else if (c == 'T' && !this.statusProxies.contains(this.proxyT)) {
                    ((PangleAdapter) this.proxyT).init(enableDebug, childMode);
                    this.statusProxies.add(this.proxyT);
                } else if (c == 'P' && !this.statusProxies.contains(this.proxyP)) {
                    ((AppLovinAdProvider) this.proxyP).initSdk(enableDebug, childMode);
                    this.statusProxies.add(this.proxyP);
                }
            }

            // The fallback is initialized whatever the rule contains, even when no letter matched.
            if (this.fallbackProxy != null) {
                this.fallbackProxy.init(enableDebug);
            }
        }
    }

    @Override
    public List<AdProxy> getPriorityProxyList(int adType, int scene) {
        synchronized (statusProxies) {
            String priority = AdPreference.getInstance().getPriority(adType, scene);
            if (TextUtils.isEmpty(priority)) {
                return statusProxies;
            }
            List<AdProxy> proxyList = new ArrayList();

            for (int i = 0; i < priority.length(); i++) {
                char c = priority.charAt(i);
                if (c == 'A' && !proxyList.contains(proxyA) && statusProxies.contains(proxyA)) {
                    proxyList.add(proxyA);
                } else if (c == 'F' && !proxyList.contains(proxyF) && statusProxies.contains(proxyF)) {
                    proxyList.add(proxyF);
                } else if (c == 'U' && !proxyList.contains(proxyU) && statusProxies.contains(proxyU)) {
                    proxyList.add(proxyU);
                } else if (c == 'Y' && !proxyList.contains(proxyY) && statusProxies.contains(proxyY)) {
                    proxyList.add(proxyY);
                } else if (c == 'T' && !proxyList.contains(proxyT) && statusProxies.contains(proxyT)) {
                    proxyList.add(proxyT);
                } else if (c == 'P' && !proxyList.contains(proxyP) && statusProxies.contains(proxyP)) {
                    proxyList.add(proxyP);
                }
            }
            if (proxyList.size() > 0) {
                return proxyList;
            }
            return statusProxies;
        }
    }

    @Override
    public void initAdProxies(String adRule, boolean enableDebug) {
        // An empty rule returns before any age check, so the current active list stays as it was.
        if (TextUtils.isEmpty(adRule)) {
            return;
        }

        // The rule is applied later, inside these listeners, so the active list can still hold the
        // old selection after this method returns.
        c_2.a(context).a(d_2.a().a()).addOnSuccessListener(result -> {
            // If there is no result at all, the code falls back to child mode.
            if (result == null) {
                applyProxyRule(adRule, enableDebug, true);
                return;
            }

            String installId = result.d();
            Integer ageStatus = result.f();
            Integer lowerBound = result.a();
            Integer upperBound = result.b();

            AdLog.logError("PlayAdapter", "age signal check: installId=" + installId
                    + ", status=" + ageStatus + ", lower=" + lowerBound + ", upper=" + upperBound);

            // Only status 0 counts as adult. An adult is never in child mode.
            boolean isAdult = ageStatus != null && ageStatus == 0;
            // In effect, a non-adult is in child mode only when upperBound is below 13. For
            // example, status 1 with upper 12 gives child mode, and status null with upper 17 does
            // not.
            boolean childMode = !isAdult && ((lowerBound != null || upperBound != null) && ((upperBound != null && upperBound < 13)));
            AgeSignalsCache.saveAgeSignals(context, installId, childMode, isAdult);
            applyProxyRule(adRule, enableDebug, childMode);

            }).addOnFailureListener(e -> {
                // The cached flag from an earlier successful check is used. With no cache, the
                // code falls back to child mode.
                AdLog.logErrorAlways("PlayAdapter", "initAdProxies ageSignal check fail: " + e);
                AgeSignals ageSignals = AgeSignalsCache.readAgeSignals(context);
                if (ageSignals != null) {
                    applyProxyRule(adRule, enableDebug, ageSignals.isChild);
                } else {
                    applyProxyRule(adRule, enableDebug, true);
                }
            });
    }

    @Override
    public boolean isAdLoaded(int adType, int scene) {
        // If no regular proxy has an ad ready, the fallback is asked to prepare one, and its
        // answer becomes the result.
        boolean isLoad = super.isAdLoaded(adType, scene);
        if (!isLoad) {
            return fallbackProxy != null ? fallbackProxy.prepareAd(adType, scene) : false;
        }
        return isLoad;
    }

    @Override
    public boolean showAd(List<AdProxy> adProxies, Activity activity, ViewGroup container, int adType, int scene, boolean fromRetry) {
        boolean canShowAd = false;
        // network type reported to the fallback proxy: 1 online, 2 no network, 4 for the final attempt
        int network = 0;
        try {
            // 1 or 2 is decided before any attempt. It stays the value reported if an earlier
            // attempt succeeds.
            network = AdUtils.isNetworkAvailable(context) ? 1 : 2;
            if (fallbackProxy != null && fallbackProxy.canShow(network, adType, scene)) {
                canShowAd = fallbackProxy.showAd(activity, container, adType, scene);
            }

            if (!canShowAd) {
                // The parent's chain is tried only if the fallback did not show an ad first.
                canShowAd = super.showAd(adProxies, activity, container, adType, scene, fromRetry);
            }

            if (canShowAd) {
                return true;
            }

            // This marks the last attempt after both the fallback and the regular chain failed.
            network = 4;
            if (!canShowAd && fallbackProxy != null && fallbackProxy.canShow(network, adType, scene)) {
                canShowAd = fallbackProxy.showAd(activity, container, adType, scene);
            }
            return canShowAd;
        } finally {
            // This runs on every path, including exceptions, with the last network value set; it
            // is 0 if the network check itself threw.
            if (fallbackProxy != null) {
                fallbackProxy.markShown(network, adType, scene);
            }
        }
    }
}
