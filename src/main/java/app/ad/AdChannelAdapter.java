/*
 * Keeps a list of ad proxies and passes each request on to them. Lifecycle, enable, listener, key
 * and style calls go to every proxy. Readiness and show calls walk getPriorityProxyList and stop
 * at the first proxy that qualifies. getChannelAdapter picks the concrete adapter, and subclasses
 * fill the lists through initAdProxies. Most methods lock proxies, but the two status queries lock
 * statusProxies, which is a separate list.
 */
package app.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import nativead.AdStyle;
import app.ads.AdProxy;
import app.ads.AdProxyListener;

import com.galnono.ad.PlayAdapter;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public abstract class AdChannelAdapter {
    /**
     * Also the lock object for every method except isAdEnabled and isInited, so code that changes
     * this list should hold the same lock.
     */
    public List<AdProxy> proxies = new ArrayList();
    /**
     * Read only by isAdEnabled and isInited, under its own lock rather than the proxies lock.
     */
    public List<AdProxy> statusProxies = new ArrayList();
    public AdProxyListener proxyListener;

    /**
     * Builds PlayAdapter through reflection, using its Context constructor; setAccessible lets a
     * non-public constructor work too. Any failure is printed and a NoopAdChannelAdapter is
     * returned instead, so the result is never null.
     */
    public static AdChannelAdapter getChannelAdapter(Context context) {
        try {
            Constructor<PlayAdapter> constructor = PlayAdapter.class.getDeclaredConstructor(Context.class); // 获取构造函数
            constructor.setAccessible(true);
            return constructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new NoopAdChannelAdapter();
    }

    /**
     * True as soon as one proxy, in priority order, both prepares and has an ad; hasAd is asked
     * only when prepareAd returned true, and an empty list gives false.
     */
    public boolean canShow(int type, int entranceType) {
        synchronized (proxies) {
            for (AdProxy proxy : getPriorityProxyList(type, entranceType)) {
                if (proxy.prepareAd(type, entranceType) && proxy.hasAd(type, entranceType)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void enableAd(boolean enabled) {
        synchronized (proxies) {
            for (AdProxy proxy : proxies) {
                proxy.setEnabled(enabled);
            }
        }
    }

    /**
     * Returns the live list itself, not a copy; the lock covers only reading the field.
     */
    public List<AdProxy> getAdProxyList() {
        synchronized (proxies) {
            return proxies;
        }
    }

    /**
     * In this class the priority order is the registration order for every type and entrance; a
     * subclass may override it, and callers iterate the result while holding the proxies lock.
     */
    public List<AdProxy> getPriorityProxyList(int adType, int entranceType) {
        synchronized (proxies) {
            return proxies;
        }
    }

    /**
     * True if any status proxy reports enabled, stopping at the first true one; an empty
     * statusProxies list yields false.
     */
    public boolean isAdEnabled() {
        synchronized (statusProxies) {
            boolean ret = false;
            for (AdProxy proxy : statusProxies) {
                ret = proxy.isEnabled();
                if (ret)
                    break;
            }
            return ret;
        }
    }

    /**
     * Looser than canShow: only prepareAd is checked, never hasAd.
     */
    public boolean isAdLoaded(final int type, int entranceType) {
        synchronized (proxies) {
            for (AdProxy proxy : getPriorityProxyList(type, entranceType)) {
                if (proxy.prepareAd(type, entranceType))
                    return true;
            }
        }
        return false;
    }

    public boolean isInited() {
        synchronized (statusProxies) {
            boolean ret = false;
            for (AdProxy proxy : statusProxies) {
                ret = proxy.isInitialized();
                if (ret)
                    break;
            }
            return ret;
        }
    }

    public void loadAd(final int type, int entranceType) {
        synchronized (proxies) {
            for (AdProxy proxy : getPriorityProxyList(type, entranceType)){
                proxy.loadAd(type, entranceType);
            }
        }
    }


    public void onDestroy() {
        synchronized (proxies) {
            for (AdProxy proxy : proxies) {
                proxy.onDestroy();
            }
        }
    }

    public void onPause() {
        synchronized (proxies) {
            for (AdProxy proxy : proxies) {
                proxy.onPause();
            }
        }
    }

    public void onResume() {
        synchronized (proxies) {
            for (AdProxy proxy : proxies) {
                proxy.onResume();
            }
        }
    }

    /**
     * Only proxies whose getProxyType equals type are set up; if none match, the entries are
     * dropped.
     */
    public void registerAdInfos(int type, AppIdHolder appIdHolder, List<AdEntry> entries, boolean preload) {
        synchronized (proxies) {
            for (AdProxy proxy : proxies) {
                if (proxy.getProxyType() == type) {
                    proxy.setup(appIdHolder, entries, preload);
                }
            }
        }
    }

    public void setActivity(final Activity a, int productId) {
        synchronized (proxies) {
            for (AdProxy proxy : proxies) {
                proxy.startCollection(a, productId);
            }
        }
    }

    /**
     * Proxies added after this call do not get the listener from here.
     */
    public void setAdProxyListener(AdProxyListener l) {
        synchronized (proxies) {
            proxyListener = l;
            for (AdProxy proxy : proxies) {
                proxy.setListener2(l);
            }
        }
    }

    public void setKey(final int type, final String adKey) {
        synchronized (proxies) {
            for (AdProxy proxy : proxies) {
                proxy.setKeyword(adKey);
            }
        }
    }

    public void setNativeAdStyle(final int type, final int entranceType, final AdStyle adStyle) {
        synchronized (proxies) {
            for (AdProxy proxy : proxies) {
                proxy.setNativeAdStyle(type, entranceType, adStyle);
            }
        }
    }

    public boolean showAd(Activity activity, final ViewGroup container, final int type, final int entranceType, boolean sure) {
        return showAd(getPriorityProxyList(type, entranceType), activity, container, type, entranceType, sure);
    }

    /**
     * The first proxy whose prepareAd succeeds, and whose hasAd also succeeds unless sure is true,
     * is asked to show. Its result is returned even when false, and later proxies are not tried.
     * The lock is on proxies even when the caller passes a different list.
     */
    public boolean showAd(List<AdProxy> adProxyList, Activity activity, final ViewGroup container, final int type, final int entranceType, boolean sure) {
        boolean ret;
        synchronized (proxies) {
            for (AdProxy proxy : adProxyList) {
                if (proxy.prepareAd(type, entranceType)) {
                    if (sure || proxy.hasAd(type, entranceType)) {
                        ret = proxy.showAd(activity, container, type, entranceType);
                        return ret;
                    }
                }
            }
        }
        return false;
    }


    public abstract void initAdProxies(String platform, boolean enabled);

    /**
     * Unlike enableAd(boolean), only proxies of the given type change.
     */
    public void enableAd(int type, boolean enabled) {
        synchronized (proxies) {
            for (AdProxy proxy : proxies) {
                if (type == proxy.getProxyType())
                    proxy.setEnabled(enabled);
            }
        }
    }
}
