/*
 * Groups a proxy type number with its app info and list of ad entries, all stored as given.
 */
package com.galnono.ad;

import java.util.List;

public class ProxyAdInfo {
    public int mProxyType;
    public AppAdInfo mAppAdInfo;
    public List<AdInfo> mAdInfos;

    public ProxyAdInfo(int proxyType, AppAdInfo appAdInfo, List<AdInfo> adInfos) {
        mProxyType = proxyType;
        mAppAdInfo = appAdInfo;
        mAdInfos = adInfos;
    }
}
