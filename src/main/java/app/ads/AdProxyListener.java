package app.ads;

/**
 * Lifecycle callbacks raised by an AdProxy, tagged with the ad type and the entrance type.
 */
public interface AdProxyListener {
	void onAdRewarded(AdProxy adProxy, int adType, int entranceType);
	void onAdLoaded(AdProxy adProxy, int adType, int entranceType);
	void onAdShown(AdProxy adProxy, int adType, int entranceType);
	void onAdClosed(AdProxy adProxy, int adType, int entranceType);
	void onAdImpression(AdProxy adProxy,int adType, int entranceType);
	void onAdFailed(AdProxy adProxy,int adType, int entranceType);
	void onAdClicked(AdProxy adProxy, int adType, int entranceType);
}
