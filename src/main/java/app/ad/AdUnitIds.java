package com.galnono.ad;

public class AdUnitIds {
    public String[] rewardedIds;
    public String[] interstitialIds;
    public String[] nativeIds;
    public String[] bannerIds;
    public String[] openIds;

    public String[] rewardedInterIds;

    /**
     * Overloads without openIds or rewardedInterIds leave those fields null, so readers must treat
     * null as "no units of that kind".
     */
    public AdUnitIds(String[] rewardedIds, String[] interstitialIds, String[] nativeIds, String[] bannerIds) {
        this(rewardedIds, interstitialIds, nativeIds, bannerIds, null);
    }

    public AdUnitIds(String[] rewardedIds, String[] interstitialIds, String[] nativeIds, String[] bannerIds, String[] openIds) {
        this(rewardedIds, interstitialIds, nativeIds, bannerIds, openIds, null);
    }

    /**
     * Arrays are stored by reference, so later changes by the caller show through here.
     */
    public AdUnitIds(String[] rewardedIds, String[] interstitialIds, String[] nativeIds, String[] bannerIds, String[] openIds, String[] rewardedInterIds) {
        this.rewardedIds = rewardedIds;
        this.interstitialIds = interstitialIds;
        this.nativeIds = nativeIds;
        this.bannerIds = bannerIds;
        this.openIds = openIds;
        this.rewardedInterIds = rewardedInterIds;
    }
}
