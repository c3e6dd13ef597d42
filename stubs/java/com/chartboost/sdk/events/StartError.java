// Stand-in for the Chartboost SDK (com.chartboost.sdk.events), an ad service not served here: why the
// SDK's start failed (the stand-in's start does not fail).
package com.chartboost.sdk.events;

public final class StartError {
    private final String message;

    public StartError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
