/*
 * Plain holder for one ad's timestamps and click count, with no logic; every field starts at zero.
 */
package app.ad;

public class AdStatsRecord {
    public long actionTime;
    public long showTime;
    public long impressionTime;
    public long clickTime;
    public int clickCount;
}
