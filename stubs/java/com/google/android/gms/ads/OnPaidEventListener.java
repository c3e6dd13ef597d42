// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service not served here: told
// of an ad's paid event (its impression).
package com.google.android.gms.ads;

public interface OnPaidEventListener {
    void onPaidEvent(AdValue value);
}
