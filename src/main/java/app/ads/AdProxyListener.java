package app.ads;

/**
 * Lifecycle callbacks raised by an AdProxy, tagged with its proxy type and the ad type.
 */
public interface AdProxyListener {
	void onAdRewarded(AdProxy adProxy, int proxyType, int adType);
	void onAdLoaded(AdProxy adProxy, int proxyType, int adType);
	void onAdShown(AdProxy adProxy, int proxyType, int adType);
	void onAdClosed(AdProxy adProxy, int proxyType, int adType);
	void onAdImpression(AdProxy adProxy,int proxyType, int adType);
	void onAdFailed(AdProxy adProxy,int proxyType, int adType);
	void onAdClicked(AdProxy adProxy, int proxyType, int adType);
}
