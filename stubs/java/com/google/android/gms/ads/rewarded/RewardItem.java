// Stand-in for Google Mobile Ads (com.google.android.gms.ads.rewarded), an ad service not served
// here: the reward a user earned.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
