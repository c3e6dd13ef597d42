// Stand-in for the Mintegral SDK (com.mbridge.msdk.out), an ad service not served here: the end of
// init.
package com.mbridge.msdk.out;

public interface SDKInitStatusListener {
    void onInitSuccess();

    void onInitFail(String error);
}
