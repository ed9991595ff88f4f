// Stand-in for Unity Ads 4 (com.unity3d.ads), written for this build: initialisation reports done, every load reports no fill.
package com.unity3d.services.banners;

public class BannerErrorInfo {
    public String errorMessage;

    public BannerErrorInfo(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
