// Stand-in for Google Mobile Ads (com.google.ads.mediation.admob), an ad service not served here:
// the key under which a request's network extras are added.
package com.google.ads.mediation.admob;

public final class AdMobAdapter {
    private AdMobAdapter() {
    }
}
