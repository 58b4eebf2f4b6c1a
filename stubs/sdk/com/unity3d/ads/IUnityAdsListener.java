/*
 * Stand-in for the Unity Ads SDK (not the real one): only the members this project calls. After
 * initialize its placements are ready (UnityAdsImplementation.fill = false: no fill) and a show
 * starts and finishes as UnityAdsImplementation.finishState says (COMPLETED unless a test sets it).
 */
package com.unity3d.ads;

import app.unityads.WrappedUnityAds;

public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, WrappedUnityAds.AdFinishState result);

    void onUnityAdsError(WrappedUnityAds.UnityAdsError error, String message);
}
