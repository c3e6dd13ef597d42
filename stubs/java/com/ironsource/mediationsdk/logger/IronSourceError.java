// Stand-in for the ironSource SDK (com.ironsource.mediationsdk.logger), an ad service not served
// here: an error code with its message.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    /** No fill for an interstitial or rewarded video. */
    public static final int ERROR_CODE_NO_ADS_TO_SHOW = 509;
    /** No fill for a banner. */
    public static final int ERROR_BN_LOAD_NO_FILL = 606;

    private final int errorCode;
    private final String errorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + errorCode + ", errorMessage:" + errorMessage;
    }
}
