// Stand-in for Yandex Mobile Ads (com.yandex.mobile.ads.common), an ad service not served here: a
// load failure, its code (1 internal error, 2 invalid request, 3 network error, 4 no fill) and
// description.
package com.yandex.mobile.ads.common;

public class AdRequestError {
    private final int code;
    private final String description;

    public AdRequestError(int code, String description) {
        this.code = code;
        this.description = description;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
