// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api), an ad service not served here:
// the screen of its interstitial, rewarded and app-open ads (PAGScreenAd), the shared stand-in screen.
package com.bytedance.sdk.openadsdk.api;

public final class PAGAdActivity extends com.ixvanor.stubads.StandInAdActivity {
}
