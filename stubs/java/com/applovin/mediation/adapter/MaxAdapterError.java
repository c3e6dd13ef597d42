// Stand-in for AppLovin MAX (com.applovin.mediation.adapter), an ad service not served here: the error
// that a mediated network's adapter reports, with the network's own code and message.
package com.applovin.mediation.adapter;

import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;

public class MaxAdapterError implements MaxError {
    public static final MaxAdapterError NO_FILL = new MaxAdapterError(204, "No Fill");
    public static final MaxAdapterError NO_CONNECTION = new MaxAdapterError(-1009, "No Connection");
    public static final MaxAdapterError TIMEOUT = new MaxAdapterError(-1001, "Timeout");
    public static final MaxAdapterError INTERNAL_ERROR = new MaxAdapterError(-5209, "Internal Error");
    public static final MaxAdapterError INVALID_CONFIGURATION = new MaxAdapterError(-5202, "Invalid Configuration");
    public static final MaxAdapterError AD_EXPIRED = new MaxAdapterError(-5214, "Ad Expired");
    public static final MaxAdapterError AD_DISPLAY_FAILED = new MaxAdapterError(-4205, "Ad Display Failed");

    private final int code;
    private final String message;
    private final int thirdPartyCode;
    private final String thirdPartyMessage;

    public MaxAdapterError(int code, String message) {
        this(code, message, 0, "");
    }

    public MaxAdapterError(MaxAdapterError error, int thirdPartyCode, String thirdPartyMessage) {
        this(error.code, error.message, thirdPartyCode, thirdPartyMessage);
    }

    public MaxAdapterError(int code, String message, int thirdPartyCode, String thirdPartyMessage) {
        this.code = code;
        this.message = message;
        this.thirdPartyCode = thirdPartyCode;
        this.thirdPartyMessage = thirdPartyMessage;
    }

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    public int getMediatedNetworkErrorCode() {
        return thirdPartyCode;
    }

    public String getMediatedNetworkErrorMessage() {
        return thirdPartyMessage;
    }

    /**
     * Always null in this stub, and MaxAdView passes these errors straight to onAdLoadFailed, so a
     * failed load here carries no waterfall, unlike the real SDK, whose load-failure errors report
     * one.
     */
    @Override
    public MaxAdWaterfallInfo getWaterfall() {
        return null;
    }

    @Override
    public String toString() {
        return "MaxAdapterError{code=" + code + ", message=" + message + ", network=" + thirdPartyCode
                + " " + thirdPartyMessage + "}";
    }
}
