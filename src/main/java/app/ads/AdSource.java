/*
 * Keeps a process-wide list of named ad sources that getOrCreate reuses by name. A source is
 * created through the given factory only when its name is not already cached. Each source holds a
 * context, a type and a list of AdSourceListener callbacks that addListener fills under that
 * list's lock.
 */
package app.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public abstract class AdSource {
    public static List cache = new ArrayList();
    public int type;
    public String name;
    public List<AdSourceListener> listeners;
    public Context context;

    public AdSource(Context ctx, String name, int type) {
        this.name = name;
        this.type = type;
        this.context = ctx;
        this.listeners = new ArrayList();
    }

    /**
     * The lookup and insertion run under the cache lock, so two threads asking for the same name
     * get one instance. With no match and a null factory, it returns null and caches nothing.
     */
    public static AdSource getOrCreate(String name, AdSourceFactory factory) {
        List clone = cache;
        synchronized (clone) {
            for (Object obj : cache) {
                AdSource item = (AdSource) obj;
                if (item.name.equals(name)) {
                    return item;
                }
            }

            if (factory != null) {
                AdSource newItem = factory.create(name);
                cache.add(newItem);
                return newItem;
            } else {
                return null;
            }
        }
    }

    public void addListener(AdSourceListener l) {
        synchronized (this.listeners) {
            this.listeners.add(l);
        }
    }

    public interface AdSourceFactory {
        AdSource create(String name);
    }

    public interface AdSourceListener {
        void onOpened(int type, int entranceType);

        void onImpression(int type, int entranceType);

        void onShowFailed(int type, int entranceType);

        void onClosed(int type, int entranceType);

        void onClicked(int type, int entranceType);

        void onRewarded(int type, int entranceType);

        void onAdLoaded(int type);
    }
}
