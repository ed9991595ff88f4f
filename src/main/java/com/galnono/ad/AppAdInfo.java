/*
 * Holds one application ID string, set once at construction.
 */
package com.galnono.ad;

public class AppAdInfo {
    public String mAppID;

    public AppAdInfo(String appId) {
        mAppID = appId;
    }
}
