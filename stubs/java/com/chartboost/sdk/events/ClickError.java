// Stand-in for the Chartboost SDK (com.chartboost.sdk.events), an ad service not served here: why a click
// failed, with the code and the exception behind it (or null).
package com.chartboost.sdk.events;

public final class ClickError {
    public enum Code { INTERNAL }

    private final Code code;
    private final Exception exception;

    public ClickError(Code code, Exception exception) {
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
