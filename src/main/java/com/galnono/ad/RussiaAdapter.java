/*
 * Restricts ad networks to two providers. Letters Y and U in a rule string enable them in the
 * order given, and a stored per-type, per-scene priority string reorders the enabled ones. Reads
 * and rebuilds of statusProxies lock on it, as in the other adapter.
 */
package com.galnono.ad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ad.clickguard.AdPreference;

import app.ad.AdChannelAdapter;

import app.ads.AdProxy;
import app.ads.ProxyU;
import app.ads.YandexAdProvider;

public class RussiaAdapter extends AdChannelAdapter {
    public AdProxy proxyU;
    public AdProxy proxyY;

    public RussiaAdapter(Context context) {
        super();
        proxyY = new YandexAdProvider(context);
        this.proxies.add(proxyY);

        // This provider needs an Activity, so a non-Activity context is passed as null.
        proxyU = new ProxyU(context instanceof Activity ? (Activity) context : null);
        this.proxies.add(proxyU);
    }

    /**
     * Returns statusProxies itself, not a copy, when the priority is empty or matches nothing
     * active. For example, with active [Y, U], "UY" gives [U, Y].
     */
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
                if (c == 'Y' && !proxyList.contains(proxyY) && statusProxies.contains(proxyY)) {
                    proxyList.add(proxyY);
                } else if (c == 'U' && !proxyList.contains(proxyU) && statusProxies.contains(proxyU)) {
                    proxyList.add(proxyU);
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
        // An empty rule leaves the previous selection in place. Unlike the store adapter, there is
        // no age check and no fallback here.
        if (TextUtils.isEmpty(adRule)) {
            return;
        }
        // The list is cleared and rebuilt in rule order. Repeated letters initialize a proxy only
        // once, so "YUY" gives [Y, U].
        synchronized (this.statusProxies) {
            this.statusProxies.clear();
            for (int i = 0; i < adRule.length(); i++) {
                char c = adRule.charAt(i);
                if (c == 'Y' && !this.statusProxies.contains(this.proxyY)) {
                    this.proxyY.init(enableDebug);
                    this.statusProxies.add(this.proxyY);
                } else if (c == 'U' && !this.statusProxies.contains(this.proxyU)) {
                    this.proxyU.init(enableDebug);
                    this.statusProxies.add(this.proxyU);
                }
            }
        }

    }
}
