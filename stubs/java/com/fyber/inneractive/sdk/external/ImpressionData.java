// Stand-in for the DT Exchange SDK (com.fyber.inneractive.sdk.external), an ad service not served here:
// what an impression was: its creative and its price.
package com.fyber.inneractive.sdk.external;

public class ImpressionData {
    /** The price of the impression: value is the CPM in the currency. */
    public static class Pricing {
        private final double value;
        private final String currency;

        public Pricing(double value, String currency) {
            this.value = value;
            this.currency = currency;
        }

        public double getValue() {
            return value;
        }

        public String getCurrency() {
            return currency;
        }
    }

    private final String creativeId;
    private final Pricing pricing;

    public ImpressionData(String creativeId, Pricing pricing) {
        this.creativeId = creativeId;
        this.pricing = pricing;
    }

    public String getCreativeId() {
        return creativeId;
    }

    public Pricing getPricing() {
        return pricing;
    }
}
