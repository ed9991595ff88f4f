// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), written for this build: initialisation reports done, every load reports no fill.
package com.yandex.mobile.ads.common;

public class AdError {
    public final String description;

    public AdError(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "AdError (description: " + description + ")";
    }
}
