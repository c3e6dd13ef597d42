// Stand-in for the AppLovin SDK (com.applovin.adview), an ad service not served here: why a
// banner view could not display its ad.
package com.applovin.adview;

public enum AppLovinAdViewDisplayErrorCode {
    UNSPECIFIED
}
