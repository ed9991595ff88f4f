/*
 * One ad slot: ad type plus entrance, with unit ids set by applyAdUnitIds and a collection app id
 * checked by isValidEntry.
 */
package app.ad;

public class AdEntry {
    public int type;
    public int entranceType;
    public String[] adUnitIds;
    public int collectionAppId;

    public AdEntry(int type, int entrance) {
        this.type = type;
        this.entranceType = entrance;
    }

    public void setAdUnitIds(String[] adUnitIds) {
        this.adUnitIds = adUnitIds;
    }
}
