// Stand-in for the Chartboost SDK (com.chartboost.sdk.callbacks), an ad service not served here: the
// end of the SDK's start; a null error is success.
package com.chartboost.sdk.callbacks;

import com.chartboost.sdk.events.StartError;

public interface StartCallback {
    void onStartCompleted(StartError error);
}
