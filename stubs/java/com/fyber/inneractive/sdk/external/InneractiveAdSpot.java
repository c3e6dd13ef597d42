// Stand-in for the DT Exchange SDK (com.fyber.inneractive.sdk.external), an ad service not served here:
// a spot that requests one ad and hands it to its unit controller. A spot id containing
// "nofill" has no fill (InneractiveErrorCode.NO_FILL); before initialization a request fails with
// SDK_NOT_INITIALIZED. Results come on the main thread.
package com.fyber.inneractive.sdk.external;

import java.util.ArrayList;
import java.util.List;

public class InneractiveAdSpot {
    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode error);
    }

    private final List<InneractiveUnitController> controllers = new ArrayList<>();
    private RequestListener requestListener;
    private String spotId;
    private boolean ready;
    private boolean destroyed;

    InneractiveAdSpot() {
    }

    public void addUnitController(InneractiveUnitController controller) {
        controller.spot = this;
        controllers.add(controller);
    }

    public RequestListener getRequestListener() {
        return requestListener;
    }

    public void setRequestListener(RequestListener listener) {
        requestListener = listener;
    }

    public void requestAd(InneractiveAdRequest request) {
        load(request.spotId);
    }

    /** Loads the ad of a won bid, whose markup names the spot. */
    public void loadAd(String bidResponse) {
        load(bidResponse);
    }

    private void load(String spotId) {
        this.spotId = spotId;
        InneractiveAdManager.MAIN.post(() -> {
            if (destroyed) return;
            RequestListener listener = requestListener;
            InneractiveErrorCode error = !InneractiveAdManager.wasInitialized() ? InneractiveErrorCode.SDK_NOT_INITIALIZED
                    : spotId == null || spotId.contains("nofill") ? InneractiveErrorCode.NO_FILL : null;
            if (error != null) {
                if (listener != null) listener.onInneractiveFailedAdRequest(this, error);
                return;
            }
            ready = true;
            if (listener != null) listener.onInneractiveSuccessfulAdRequest(this);
        });
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    /** The controller that renders the loaded ad: the first one added. */
    public InneractiveUnitController getSelectedUnitController() {
        return ready && !controllers.isEmpty() ? controllers.get(0) : null;
    }

    String getSpotId() {
        return spotId;
    }

    ImpressionData impressionData() {
        return new ImpressionData("dt-" + spotId, new ImpressionData.Pricing(1.0, "USD"));
    }

    public void destroy() {
        destroyed = true;
        ready = false;
        requestListener = null;
        controllers.clear();
    }
}
