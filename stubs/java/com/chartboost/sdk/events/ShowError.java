// Stand-in for the Chartboost SDK (com.chartboost.sdk.events), an ad service not served here: why a show
// failed, with the code and the exception behind it (or null).
package com.chartboost.sdk.events;

public final class ShowError {
    public enum Code { INTERNET_UNAVAILABLE, NO_CACHED_AD, AD_ALREADY_VISIBLE, SESSION_NOT_STARTED, INTERNAL }

    private final Code code;
    private final Exception exception;

    public ShowError(Code code, Exception exception) {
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
