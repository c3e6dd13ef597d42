// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: a load or show
// error, a code and a message. The stand-in fails a load with ERROR_CODE_NO_FILL (a slot id
// containing "nofill"), ERROR_CODE_INVALID_REQUEST (no slot id) and a show with
// ERROR_CODE_NOT_INITIALIZED (before BigoAdSdk.initialize), and a show with ERROR_CODE_AD_EXPIRED
// (destroyed) or ERROR_CODE_INTERNAL_ERROR (shown before, or no activity).
package sg.bigo.ads.api;

public class AdError {
    static final int ERROR_CODE_NOT_INITIALIZED = 1000;
    static final int ERROR_CODE_INVALID_REQUEST = 1001;
    static final int ERROR_CODE_NO_FILL = 1004;
    static final int ERROR_CODE_INTERNAL_ERROR = 1006;
    static final int ERROR_CODE_AD_EXPIRED = 2000;

    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "AdError(" + code + ", " + message + ")";
    }
}
