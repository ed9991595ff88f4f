package nativead;

import app.ad.AdEntry;

/**
 * Adds a display style and a reload flag to the base ad entry; style is stored unchecked.
 */
public class AdItem extends AdEntry {
    public AdStyle style;

    /**
     * Stored as given; this class never reads it.
     */
    public boolean autoRefresh = false;

   public AdItem(int type, int entrance, AdStyle style, boolean autoRefresh) {
        super(type, entrance);
        this.autoRefresh = autoRefresh;
        this.style = style;
   }
}
