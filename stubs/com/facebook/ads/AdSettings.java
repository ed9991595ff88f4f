// Stand-in for Meta Audience Network (com.facebook.ads), written for this build: every load reports no fill.
package com.facebook.ads;

public class AdSettings {
    public enum IntegrationErrorMode {
        INTEGRATION_ERROR_CALLBACK_MODE
    }

    public static void setTestMode(boolean testMode) {
    }

    public static void setMixedAudience(boolean mixedAudience) {
    }

    public static void setIntegrationErrorMode(IntegrationErrorMode mode) {
    }
}
