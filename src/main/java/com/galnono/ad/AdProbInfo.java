/*
 * Show-probability settings for one ad type and entrance: initial probability, increment, weight,
 * interval, block durations and a priority string, with shared probability constants between 0 and
 * 1. The shorter constructors chain to the full one, so the four-argument form gives a weight of
 * -1 and a null priority, which replaces the field default of 0.
 */
package com.galnono.ad;

public class AdProbInfo {
    public int mAdType;
    public int mEntranceType;
    public float mProbInc;
    public float mProbInit;
    public float mWeight = 0;
    public long mIntervaMs = 0;
    public long mPlayBlockMs = -1;
    public long mColdBlockMs = -1;
    public String mPriority = null;

    public static final float PROB_EVER = 1;
    public static final float PROB_HEIGH = (float) 0.5;
    public static final float PROB_MEDIUM = (float) 0.3;
    public static final float PROB_LOW = 0;
    public static final float PROB_INC = (float) 0.1;

    public AdProbInfo(int adType, int entranceType, float probInit, float probInc) {
        this(adType, entranceType, probInit, probInc, -1);
    }

    public AdProbInfo(int adType, int entranceType, float probInit, float probInc, float weight) {
        this(adType, entranceType, probInit, probInc, weight, null);
    }

    public AdProbInfo(int adType, int entranceType, float probInit, float probInc, float weight, String priority) {
        mAdType = adType;
        mEntranceType = entranceType;
        mProbInit = probInit;
        mProbInc = probInc;
        mWeight = weight;
        mPriority = priority;
    }
}
