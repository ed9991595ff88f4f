// Stand-in for Unity Ads 4 (com.unity3d.ads), written for this build: initialisation reports done, every load reports no fill.
package com.unity3d.ads;

public class UnityAdsShowOptions {
}
