// Stand-in for Unity Ads (com.unity3d.ads), an ad service not served here: the listener of
// UnityAds.initialize.
package com.unity3d.ads;

public interface IUnityAdsInitializationListener {
    void onInitializationComplete();

    void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message);
}
