// Stand-in for the ironSource SDK (com.ironsource.mediationsdk.sdk), an ad service not served
// here: told when the SDK has started.
package com.ironsource.mediationsdk.sdk;

public interface InitializationListener {
    void onInitializationComplete();
}
