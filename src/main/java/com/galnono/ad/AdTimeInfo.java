/*
 * Plain mutable holder of four timestamp fields and a click count, with no logic.
 */
package com.galnono.ad;

public class AdTimeInfo {
    public long impressionTime;
    public long actionTime;
    public long clickTime;
    public int clickCount;
    public long showTime;
}
