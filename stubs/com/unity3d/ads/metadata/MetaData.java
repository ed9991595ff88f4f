// Stand-in for Unity Ads 4 (com.unity3d.ads), written for this build: initialisation reports done, every load reports no fill.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;

public class MetaData {
    public HashMap<String, Object> values = new HashMap<>();

    public MetaData(Context context) {
    }

    public boolean set(String key, Object value) {
        values.put(key, value);
        return true;
    }

    /**
     * Does nothing here, while Unity Ads passes the set values on to its SDK.
     */
    public void commit() {
    }
}
