/*
 * No-op adapter: proxy lists stay empty, so every check returns false.
 */
package com.galnono.ad;

public class AdDummyChannelAdapter extends AdChannelAdapter {
    public AdDummyChannelAdapter() {
    }

    @Override
    public void initAdProxies(String appKey, boolean isTest) {

    }
}
