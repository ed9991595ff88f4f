// Stand-in for Meta Audience Network (com.facebook.ads), written for this build: every load reports no fill.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
