/*
 * Stand-in for the MoPub SDK (not the real one): only the members this project calls. A load
 * fills and a show shows, completes a rewarded video and closes; MoPub.fill = false makes loads
 * fail with NETWORK_NO_FILL.
 */
package com.mopub.common;

public class SdkConfiguration {
    final String adUnitId;

    private SdkConfiguration(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public static class Builder {
        private final String adUnitId;

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(adUnitId);
        }
    }
}
