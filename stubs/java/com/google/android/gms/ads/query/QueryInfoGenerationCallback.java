// Stand-in for Google Mobile Ads (com.google.android.gms.ads.query), an ad service not served
// here: told the generated bidding signal, or why it failed.
package com.google.android.gms.ads.query;

public abstract class QueryInfoGenerationCallback {
    public void onSuccess(QueryInfo queryInfo) {
    }

    public void onFailure(String errorMessage) {
    }
}
