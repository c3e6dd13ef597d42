// Stand-in for AppLovin MAX (com.applovin.mediation.adapter), an ad service not served here: what
// every mediated network's adapter has: the host calls onDestroy when it drops the adapter.
package com.applovin.mediation.adapter;

public interface MaxAdapter {
    void onDestroy();
}
