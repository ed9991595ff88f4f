// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk), written for this build: initialisation reports done, every load reports no fill.
package com.bytedance.sdk.openadsdk.api.banner;

public class PAGBannerSize {
    public static final PAGBannerSize BANNER_W_320_H_50 = new PAGBannerSize();
}
