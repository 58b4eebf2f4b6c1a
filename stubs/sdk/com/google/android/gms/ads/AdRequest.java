/*
 * Stand-in for Google Mobile Ads (not the real SDK): only the members this project calls. A load
 * fills and a show opens, rewards a rewarded video and closes; MobileAds.fill = false makes loads
 * fail with ERROR_CODE_NO_FILL (3).
 */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
