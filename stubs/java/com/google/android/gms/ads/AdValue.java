// Stand-in for Google Mobile Ads (com.google.android.gms.ads), an ad service not served here: the
// revenue of one paid event.
package com.google.android.gms.ads;

public final class AdValue {
    public interface PrecisionType {
        int UNKNOWN = 0;
        int ESTIMATED = 1;
        int PUBLISHER_PROVIDED = 2;
        int PRECISE = 3;
    }

    private final int precisionType;
    private final String currencyCode;
    private final long valueMicros;

    AdValue(int precisionType, String currencyCode, long valueMicros) {
        this.precisionType = precisionType;
        this.currencyCode = currencyCode;
        this.valueMicros = valueMicros;
    }

    /** The stand-in's price of one impression: 1000 micros USD (a CPM of 1.0), estimated. */
    public static AdValue impression() {
        return new AdValue(PrecisionType.ESTIMATED, "USD", 1000L);
    }

    public int getPrecisionType() {
        return precisionType;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public long getValueMicros() {
        return valueMicros;
    }
}
