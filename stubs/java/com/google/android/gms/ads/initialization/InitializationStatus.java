// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service not served here: the
// status that initialisation reports.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
