/*
 * Stand-in for the MoPub SDK (not the real one): only the members this project calls. A load
 * fills and a show shows, completes a rewarded video and closes; MoPub.fill = false makes loads
 * fail with NETWORK_NO_FILL.
 */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    NETWORK_NO_FILL(3), VIDEO_PLAYBACK_ERROR(17);

    private final int code;

    MoPubErrorCode(int code) {
        this.code = code;
    }

    public int getIntCode() {
        return code;
    }
}
