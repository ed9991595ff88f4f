/*
 * Settings for one slot of one proxy: priority, weight and price values, plus load and show
 * timestamps. Fields not set in the constructor keep their initial values. lastLoadTime and
 * lastShowTime start at -1, loadStartTime and expireTime at 0, and retryIntervalMs at 1000.
 */
package app.ad;

public class AdSlotConfig {
    public int proxyType;
    public int priority;
    public float minWeight;
    public float maxWeight;
    public float weight;
    public float ratio;
    public float ceilingPrice;
    public float floorPrice;
    public float bidFloor;
    public String adUnitId;
    public String adKey;
    public long loadStartTime = 0;
    public long lastLoadTime = -1;
    public long lastShowTime = -1;
    public long expireTime = 0;
    public int retryIntervalMs = 1000;

    public AdSlotConfig(int proxyType, int priority, float ratio, float minPrice, float maxPrice, String adUnitId, String adKey) {
        this.proxyType = proxyType;
        this.priority = priority;
        this.minWeight = ratio;
        this.maxWeight = minPrice;
        this.bidFloor = maxPrice;
        this.adUnitId = adUnitId;
        this.adKey = adKey;
    }
}
