// Stand-in for Unity Ads (com.unity3d.ads), an ad service not served here: the listener of
// UnityAds.getToken.
package com.unity3d.ads;

public interface IUnityAdsTokenListener {
    void onUnityAdsTokenReady(String token);
}
