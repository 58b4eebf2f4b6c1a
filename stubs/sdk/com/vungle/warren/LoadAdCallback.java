/*
 * Stand-in for the Vungle SDK (not the real one): only the members this project calls. Init
 * succeeds, a load fills and a play starts and ends completed; Vungle.fill = false makes loads
 * fail.
 */
package com.vungle.warren;

public interface LoadAdCallback {
    void onAdLoad(String placementId);

    void onError(String placementId, Throwable throwable);
}
