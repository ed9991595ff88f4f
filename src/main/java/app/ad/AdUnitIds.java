/*
 * Plain holder of ad unit ID arrays, one per ad kind: rewarded, interstitial, native and banner,
 * plus reserved (filled from the openIds argument) and extra (filled from rewardedInterIds). The
 * shorter constructors chain to the six-argument one, which leaves reserved, extra or both null
 * when those arguments are left out.
 */
package app.ad;

public class AdUnitIds {
    public String[] rewarded;
    public String[] interstitial;
    public String[] nativeAds;
    public String[] banner;
    public String[] reserved;

    public String[] extra;

    public AdUnitIds(String[] rewardedIds, String[] interstitialIds, String[] nativeIds, String[] bannerIds) {
        this(rewardedIds, interstitialIds, nativeIds, bannerIds, null);
    }

    public AdUnitIds(String[] rewardedIds, String[] interstitialIds, String[] nativeIds, String[] bannerIds, String[] openIds) {
        this(rewardedIds, interstitialIds, nativeIds, bannerIds, openIds, null);
    }

    public AdUnitIds(String[] rewardedIds, String[] interstitialIds, String[] nativeIds, String[] bannerIds, String[] openIds, String[] rewardedInterIds) {
        this.rewarded = rewardedIds;
        this.interstitial = interstitialIds;
        this.nativeAds = nativeIds;
        this.banner = bannerIds;
        this.reserved = openIds;
        this.extra = rewardedInterIds;
    }
}
