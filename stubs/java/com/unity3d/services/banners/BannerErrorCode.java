// Stand-in for Unity Ads (com.unity3d.services.banners), an ad service not served here: the kind
// of a banner load failure.
package com.unity3d.services.banners;

public enum BannerErrorCode {
    UNKNOWN, NATIVE_ERROR, NO_FILL
}
