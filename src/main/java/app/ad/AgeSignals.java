/*
 * Snapshot of one cached age result: install id, child flag and the time it was saved.
 */
package app.ad;

public final class AgeSignals {
    public final String installId;
    public final boolean isChild;
    public final long timestamp;

    public AgeSignals(String installId, boolean isChild, long timestamp) {
        this.installId = installId;
        this.isChild = isChild;
        this.timestamp = timestamp;
    }
}
