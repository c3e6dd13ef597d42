// Stand-in for the InMobi SDK (com.inmobi.sdk), an ad service not served here: the end of init,
// with null for success or the error.
package com.inmobi.sdk;

public interface SdkInitializationListener {
    void onInitializationComplete(Error error);
}
