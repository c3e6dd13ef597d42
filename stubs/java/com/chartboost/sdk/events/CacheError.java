// Stand-in for the Chartboost SDK (com.chartboost.sdk.events), an ad service not served here: why a cache (load)
// failed, with the code and the exception behind it (or null).
package com.chartboost.sdk.events;

public final class CacheError {
    public enum Code { INTERNET_UNAVAILABLE, NETWORK_FAILURE, SESSION_NOT_STARTED, NO_AD_FOUND, BANNER_DISABLED, INTERNAL }

    private final Code code;
    private final Exception exception;

    public CacheError(Code code, Exception exception) {
        this.code = code;
        this.exception = exception;
    }

    public Code getCode() {
        return code;
    }

    public Exception getException() {
        return exception;
    }
}
