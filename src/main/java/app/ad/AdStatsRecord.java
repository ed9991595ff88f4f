package app.ad;

/**
 * Plain holder of timing fields and a count, with no logic of its own.
 */
public class AdStatsRecord {
    public long startTime;
    public long endTime;
    public long loadTime;
    public long showTime;
    public int count;
}
