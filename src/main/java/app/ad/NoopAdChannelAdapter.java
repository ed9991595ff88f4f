/*
 * Adapter with no proxies, used when the reflective adapter cannot be built, so inherited queries
 * return false.
 */
package app.ad;

public class NoopAdChannelAdapter extends AdChannelAdapter {


    @Override
    public void initAdProxies(String platform, boolean initAll) {
        // do nothing
    }
}
