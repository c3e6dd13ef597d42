// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: what every ad
// request holds (the slot id and the bid payload), shared by the format requests, and the builder
// part they share (public: the adapters' Kotlin must see the builders' base).
package sg.bigo.ads.api;

public abstract class StandInRequest {
    String slotId;
    String bidPayload;

    public abstract static class Builder<R extends StandInRequest, B extends Builder<R, B>> {
        final R request;

        Builder(R request) {
            this.request = request;
        }

        public B withSlotId(String slotId) {
            request.slotId = slotId;
            return self();
        }

        public B withBid(String bidPayload) {
            request.bidPayload = bidPayload;
            return self();
        }

        public R build() {
            return request;
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }
    }
}
