/*
 * Ties one proxy type to its app id holder and entries; buildEntries creates one for each type it
 * registers.
 */
package app.ad;

import java.util.List;

public class AdTypeGroup {
    public AppIdHolder appIdHolder;
    public List<AdEntry> entries;
    public int type;

    public AdTypeGroup(int type, AppIdHolder appIdHolder, List<AdEntry> entries) {
        this.type = type;
        this.appIdHolder = appIdHolder;
        this.entries = entries;
    }
}
