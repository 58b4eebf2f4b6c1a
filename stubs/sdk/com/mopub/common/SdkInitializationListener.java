/*
 * Stand-in for the MoPub SDK (not the real one): only the members this project calls. A load
 * fills and a show shows, completes a rewarded video and closes; MoPub.fill = false makes loads
 * fail with NETWORK_NO_FILL.
 */
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
