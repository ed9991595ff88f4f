/*
 * Base for a single ad unit that holds its type, entrance type and unit id. Subclasses supply
 * loading and showing. isReady and canLoad default to true, and setCallback does nothing.
 */
package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

import nativead.AdStyle;

public abstract class AdUnit {
    public int adType;
    public String adId;
    public String label;
    public int entranceType;

    /**
     * The label is not set here and stays null unless assigned elsewhere.
     */
    public AdUnit(int adType, int entranceType, String unitId) {
        this.adType = adType;
        this.adId = unitId;
        this.entranceType = entranceType;
    }

    public boolean isReady() {
        return true;
    }

    public boolean canLoad() {
        return true;
    }

    public abstract boolean isLoaded();

    public abstract void load();

    public abstract void show(Activity activity, ViewGroup container);

    public void setCallback(AdStyle callback) {
    }
}
