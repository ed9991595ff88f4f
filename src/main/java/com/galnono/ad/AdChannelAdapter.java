/*
 * Holds the ad proxies for one channel and fans each request out to them. Load, show and
 * availability queries walk the list from getPriorityProxyList in order, and canShow, isAdLoaded
 * and showAd stop at the first proxy that qualifies. Lifecycle, listener and configuration calls
 * reach every proxy. A concrete adapter comes from getChannelAdapter and fills the lists in
 * initAdProxies; most methods lock on mProxyList, while isAdEnabled and isInited lock on
 * mWorkingProxyList.
 */
package com.galnono.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.galnono.ad.adproxy.AdInnerProxyListener;
import com.galnono.ad.adproxy.AdProxy;
import com.galnono.ad.nativeAd.NativeAdStyle;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public abstract class AdChannelAdapter {
    public List<AdProxy> mProxyList;
    public List<AdProxy> mWorkingProxyList;
    public AdInnerProxyListener mAdProxyListenr;


    public AdChannelAdapter() {
        mProxyList = new ArrayList<>();
        mWorkingProxyList = new ArrayList<>();
    }

    /**
     * Instantiates the named adapter class by reflection through its Context constructor, even a
     * non-public one. If the class or the constructor is absent, or construction throws, the trace
     * is printed and a dummy adapter with no proxies is returned, so callers always get a non-null
     * adapter.
     */
    public static AdChannelAdapter getChannelAdapter(Context context) {
        try {
            Class<?> clazz = Class.forName("com.galnono.ad.PlayAdapter");
            if (null != clazz) {

                Constructor ctor = clazz.getDeclaredConstructor(Context.class);
                ctor.setAccessible(true);
                AdChannelAdapter adapter = (AdChannelAdapter)ctor.newInstance(context);
                return adapter;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new AdDummyChannelAdapter();
    }

    /**
     * True as soon as one proxy, in priority order, both has an ad loaded and allows showing it; a
     * proxy that allows showing but has nothing loaded does not count.
     */
    public boolean canShow(int adType, int entranceType) {
        synchronized (mProxyList) {
            List<AdProxy> proxyList = getPriorityProxyList(adType, entranceType);
            for (AdProxy proxy : proxyList) {
                boolean isAdLoaded = proxy.isAdLoaded(adType, entranceType);
                if (isAdLoaded && proxy.canShow(adType, entranceType)) {
                    return true;
                }
            }
        }

        return false;
    }

    public void enableAd(boolean enable) {
        synchronized (mProxyList) {
            for (AdProxy proxy : mProxyList) {
                proxy.enableAd(enable);
            }
        }
    }

    public List<AdProxy> getAdProxyList() {
        synchronized (mProxyList) {
            return mProxyList;
        }
    }

    /**
     * The default order is the full proxy list, returned as the live field without a copy;
     * subclasses may override this to reorder per ad type and entrance.
     */
    public List<AdProxy> getPriorityProxyList(int adType, int entranceType) {
        synchronized (mProxyList) {
            return mProxyList;
        }
    }

    /**
     * True if any working proxy is enabled, stopping at the first; an empty working list gives
     * false.
     */
    public boolean isAdEnabled() {
        boolean enabled = false;
        synchronized (mWorkingProxyList) {
            for (AdProxy proxy : mWorkingProxyList) {
                enabled = proxy.isEnabled();
                if (enabled) {
                    break;
                }
            }
        }

        return enabled;
    }

    public boolean isAdLoaded(int adType, int entranceType) {
        synchronized (mProxyList) {
            List<AdProxy> proxyList = getPriorityProxyList(adType, entranceType);
            for (AdProxy proxy : proxyList) {
                if (proxy.isAdLoaded(adType, entranceType)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same any-of rule as isAdEnabled, applied to initialization.
     */
    public boolean isInited() {
        boolean inited = false;

        synchronized (mWorkingProxyList) {
            for (AdProxy proxy : mWorkingProxyList) {
                inited = proxy.isInited();
                if (inited) {
                    break;
                }
            }
        }

        return inited;
    }

    public void loadAd(int adType, int entranceType) {
        synchronized (mProxyList) {
            List<AdProxy> proxyList = getPriorityProxyList(adType, entranceType);
            for (AdProxy proxy : proxyList) {
                proxy.loadAd(adType, entranceType);
            }
        }
    }

    public void onDestroy() {
        synchronized (mProxyList) {
            for (AdProxy proxy : mProxyList) {
                proxy.onDestroy();
            }
        }
    }

    public void onPause() {
        synchronized (mProxyList) {
            for (AdProxy proxy : mProxyList) {
                proxy.onPause();
            }
        }
    }

    public void onResume() {
        synchronized (mProxyList) {
            for (AdProxy proxy : mProxyList) {
                proxy.onResume();
            }
        }
    }

    /**
     * Only proxies whose type equals proxyType receive the slots; when none match, the call does
     * nothing.
     */
    public void registerAdInfos(int proxyType, AppAdInfo appAdInfo, List<AdInfo> adInfo, boolean needRegister) {
        synchronized (mProxyList) {
            for (AdProxy proxy : mProxyList) {
                int type = proxy.getProxyType();

                if (type == proxyType) {
                    proxy.registerAdInfos(appAdInfo, adInfo, needRegister);
                }
            }
        }
    }

    public void setActivity(Activity activity, int appIdInCollection) {
        synchronized (mProxyList) {
            for (AdProxy proxy : mProxyList) {
                proxy.setActivity(activity, appIdInCollection);
            }
        }
    }

    /**
     * The listener is stored in the field as well as handed to every current proxy.
     */
    public void setAdProxyListener(AdInnerProxyListener listener) {
        synchronized (mProxyList) {
            mAdProxyListenr = listener;
            for (AdProxy proxy : mProxyList) {
                proxy.setAdProxyListener(listener);
            }
        }
    }

    /**
     * adType is not used; every proxy receives the same key.
     */
    public void setKey(int adType, String key) {
        synchronized (mProxyList) {
            for (AdProxy proxy : mProxyList) {
                proxy.setKey(key);
            }
        }
    }

    public void setNativeAdStyle(int adType, int entranceType, NativeAdStyle style) {
        synchronized (mProxyList) {
            for (AdProxy proxy : mProxyList) {
                proxy.setNativeAdStyle(adType, entranceType, style);
            }
        }
    }

    public boolean showAd(Activity activity, ViewGroup container, int adType, int entranceType, boolean disableAdShowLimit) {
        List<AdProxy> proxyList = getPriorityProxyList(adType, entranceType);

        return showAd(proxyList, activity, container, adType, entranceType, disableAdShowLimit);
    }

    /**
     * Shows on the first proxy in the given order that has an ad loaded and either passes canShow
     * or has the limit disabled. It then returns true without checking that proxy's own result,
     * and later proxies are not tried. It returns false when none qualifies or the list is empty.
     */
    public boolean showAd(List<AdProxy> proxyList, Activity activity, ViewGroup container, int adType, int entranceType, boolean disableAdShowLimit) {
        synchronized (mProxyList) {
            for (AdProxy proxy : proxyList) {
                boolean isLoaded = proxy.isAdLoaded(adType, entranceType);
                if (isLoaded && (disableAdShowLimit || proxy.canShow(adType, entranceType))) {
                    proxy.showAd(activity, container, adType, entranceType);
                    return true;
                }
            }
        }

        return false;
    }

    public void enableAd(int proxyType, boolean enable) {
        synchronized (mProxyList) {
            for (AdProxy proxy : mProxyList) {
                if (proxyType == proxy.getProxyType()) {
                    proxy.enableAd(enable);
                }
            }
        }
    }

    /**
     * Subclass hook that creates the proxies and fills the two lists.
     */
    public abstract void initAdProxies(String appKey, boolean isTest);
}
