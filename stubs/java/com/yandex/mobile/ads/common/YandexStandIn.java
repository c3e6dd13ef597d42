// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads), an ad service not served here: the rule
// every load of the stand-in follows. A load without an ad unit fails with code 2 (invalid
// request), one whose ad unit contains "nofill" fails with code 4 (no fill); any other fills.
// Results are delivered on the main thread (MAIN).
package com.yandex.mobile.ads.common;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class YandexStandIn {
    public static final Handler MAIN = new Handler(Looper.getMainLooper());

    private YandexStandIn() {
    }

    /** The failure of a load for adUnitId, or null when it fills. */
    public static AdRequestError loadError(String adUnitId) {
        if (adUnitId == null || adUnitId.isEmpty()) return new AdRequestError(2, "Ad unit id is empty");
        if (adUnitId.contains("nofill")) return new AdRequestError(4, "No ads for ad unit " + adUnitId);
        return null;
    }

    /** The impression data of an ad of adUnitId: its unit, and no revenue. */
    public static ImpressionData impression(String adUnitId) {
        String raw;
        try {
            raw = new JSONObject().put("adUnitId", adUnitId).toString();
        } catch (JSONException e) {
            raw = "";
        }
        String data = raw;
        return () -> data;
    }
}
