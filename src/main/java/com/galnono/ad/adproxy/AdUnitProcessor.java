/*
 * Base for a single ad unit loader, shared through a static registry keyed by ad ID.
 * getAdUnitProcessor returns the registered processor with an equal ID, or builds one with the
 * supplied creator and registers it, so callers asking for the same ID get the same instance;
 * removeAdUnitProcessor drops it again. Each processor keeps its own listener list for load, open,
 * leave, close and reward events. Registry and listener changes each lock on the list they touch.
 */
package com.galnono.ad.adproxy;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class AdUnitProcessor {
    public String mAdID;
    public int mAdType;
    public Context mContext;
    public List<AdProcessorListener> mListeners;

    public interface AdUnitProcessorCreator {
        AdUnitProcessor create(String adId);
    }

    public interface AdProcessorListener {
        void onAdLoaded(int adType);
        void onAdOpened(int adType, int entranceType);
        void onLeftApplication(int adType, int entranceType);
        void onAdClosed(int adType, int entranceType);
        void onRewarded(int adType, int entranceType);
    }

    /**
     * Shared by every subclass and guarded by synchronizing on the list itself.
     */
    public static List<AdUnitProcessor> adUnitProcessors = new ArrayList<>();

    public AdUnitProcessor(Context context, String adId, int adType) {
        mAdID = adId;
        mAdType = adType;
        mContext = context;
        mListeners = new ArrayList<>();
    }

    /**
     * Linear search by ID under the lock; with no match and a null creator, null is returned.
     */
    public static AdUnitProcessor getAdUnitProcessor(String adId, AdUnitProcessorCreator creator) {
        synchronized (adUnitProcessors) {
            for (AdUnitProcessor p : adUnitProcessors) {
                if (p.mAdID.equals(adId))
                    return p;
            }

            if (creator != null) {
                AdUnitProcessor processor = creator.create(adId);
                adUnitProcessors.add(processor);
                return processor;
            }

            return null;
        }
    }

    public abstract boolean isLoaded();

    public abstract boolean isLoading();

    public abstract void loadAd();

    public abstract void show(Activity activity, ViewGroup container, final int entranceType);

    public abstract void destroy();

    public static void removeAdUnitProcessor(AdUnitProcessor p) {
        synchronized (adUnitProcessors) {
            adUnitProcessors.remove(p);
        }
    }

    public void addAdListener(AdProcessorListener listener) {
        synchronized (mListeners) {
            mListeners.add(listener);
        }
    }

    public void removeListener(AdProcessorListener listener) {
        synchronized (mListeners) {
            mListeners.remove(listener);
        }
    }
}
