/*
 * Stand-in for the Unity Ads SDK (not the real one): only the members this project calls. After
 * initialize its placements are ready (UnityAdsImplementation.fill = false: no fill) and a show
 * starts and finishes as UnityAdsImplementation.finishState says (COMPLETED unless a test sets it).
 */
package com.unity3d.services;

import com.unity3d.services.ads.UnityAdsImplementation;

public class UnityServices {
    public static boolean isInitialized() {
        return UnityAdsImplementation.gameId != null;
    }
}
