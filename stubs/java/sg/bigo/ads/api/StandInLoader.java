// Stand-in for the Bigo Ads SDK (sg.bigo.ads.api), an ad service not served here: what every
// format's loader shares: a builder that takes the listener and the mediation's extra data, and a
// load that answers the listener with the format's ad (StandInAd.load says how).
package sg.bigo.ads.api;

import android.content.Context;

abstract class StandInLoader<R extends StandInRequest> {
    private final AdLoadListener listener;
    private final String ext;

    StandInLoader(Builder<?, ?> builder) {
        this.listener = builder.listener;
        this.ext = builder.ext;
    }

    public void loadAd(R request) {
        StandInAd.load(listener, request, context -> create(context, request));
    }

    /** The format's loaded ad for the request. */
    abstract Ad create(Context context, R request);

    abstract static class Builder<L, B extends Builder<L, B>> {
        private AdLoadListener listener;
        private String ext;

        public B withAdLoadListener(AdLoadListener listener) {
            this.listener = listener;
            return self();
        }

        /** The mediation's extra data (JSON); the stand-in keeps it with the loader. */
        public B withExt(String ext) {
            this.ext = ext;
            return self();
        }

        public abstract L build();

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }
    }
}
