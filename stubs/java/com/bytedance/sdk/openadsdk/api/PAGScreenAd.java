// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api), an ad service not served here:
// what interstitial, rewarded and app-open ads share. show opens PAGAdActivity, the shared stand-in
// screen (from the given activity, or as a new task from the init context when none is given): its
// start reports showed, a tap on its label a click, and closing it a dismiss (onClose first, once).
// An ad shows once; a second show, or one with no context at all, is only logged.
package com.bytedance.sdk.openadsdk.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;
import com.ixvanor.stubads.StandInAdActivity;

public abstract class PAGScreenAd extends PangleAd implements StandInAdActivity.ShownAd {
    private final String kind;
    private PAGAdInteractionListener listener;
    private boolean shown;
    private boolean dismissed;

    protected PAGScreenAd(String kind, String slotId) {
        super(slotId);
        this.kind = kind;
    }

    protected void setListener(PAGAdInteractionListener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        Context context = activity != null ? activity : PAGSdk.getContext();
        if (shown || context == null) {
            Log.w("Pangle", kind + " " + getSlotId() + (shown ? " was already shown" : " has no context to show in"));
            return;
        }
        shown = true;
        StandInAdActivity.show(context, PAGAdActivity.class, this);
    }

    @Override
    public String label() {
        return "Pangle " + kind + ": " + getSlotId();
    }

    @Override
    public void opened() {
        if (listener != null) listener.onAdShowed();
    }

    @Override
    public void clicked() {
        if (listener != null) listener.onAdClicked();
    }

    /** Dismisses the ad once; byButton is true when it was closed with its close button. */
    @Override
    public void closed(boolean byButton) {
        if (dismissed) return;
        dismissed = true;
        onClose(byButton);
        if (listener != null) listener.onAdDismissed();
    }

    /** Called once before the dismiss is reported. */
    protected void onClose(boolean closeButton) {
    }
}
