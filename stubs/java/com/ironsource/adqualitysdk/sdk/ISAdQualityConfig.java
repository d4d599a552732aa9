// Stand-in for the ironSource AdQuality SDK, which cannot run here: only the members the project calls.
package com.ironsource.adqualitysdk.sdk;

public class ISAdQualityConfig {
    public static class Builder {
        /**
         * Both setters ignore their argument and build gives an empty config, while the SDK's
         * builder keeps these settings for initialize.
         */
        public Builder setUserId(String id) {
            return this;
        }

        public Builder setLogLevel(ISAdQualityLogLevel level) {
            return this;
        }

        public ISAdQualityConfig build() {
            return new ISAdQualityConfig();
        }
    }
}
