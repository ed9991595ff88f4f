// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk), written for this build: initialisation reports done, every load reports no fill.
package com.bytedance.sdk.openadsdk.api.init;

public class PAGConfig {
    public static class Builder {
        public Builder appId(String appId) {
            return this;
        }

        public Builder debugLog(boolean debugLog) {
            return this;
        }

        /**
         * Keeps neither appId nor debugLog, unlike Pangle's.
         */
        public PAGConfig build() {
            return new PAGConfig();
        }
    }
}
