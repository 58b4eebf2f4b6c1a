/*
 * Stand-in for Google Mobile Ads (not the real SDK): only the members this project calls. A load
 * fills and a show opens, rewards a rewarded video and closes; MobileAds.fill = false makes loads
 * fail with ERROR_CODE_NO_FILL (3).
 */
package com.google.android.gms.ads;

public class AdSize {
    public static final int FULL_WIDTH = -1;
    public static final int AUTO_HEIGHT = -2;
    final int width;
    final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
