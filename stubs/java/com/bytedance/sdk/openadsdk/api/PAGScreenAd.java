// Stand-in for the Pangle SDK (com.bytedance.sdk.openadsdk.api), an ad service not served here:
// what interstitial, rewarded and app-open ads share. show opens PAGAdActivity (from the given
// activity, or as a new task from the init context when none is given): its start reports
// showed, a tap on its label a click, and closing it a dismiss (onClose first, once). An ad shows
// once; a second show, or one with no context at all, is only logged.
package com.bytedance.sdk.openadsdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.bytedance.sdk.openadsdk.api.init.PAGSdk;

public abstract class PAGScreenAd extends PangleAd {
    private static PAGScreenAd showing;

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
        showing = this;
        Intent intent = new Intent(context, PAGAdActivity.class);
        if (activity == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static PAGScreenAd showing() {
        return showing;
    }

    String label() {
        return "Pangle " + kind + ": " + getSlotId();
    }

    void onShowed() {
        if (listener != null) listener.onAdShowed();
    }

    void onClicked() {
        if (listener != null) listener.onAdClicked();
    }

    /** Dismisses the ad once; closeButton is true when it was closed with its close button. */
    void dismiss(boolean closeButton) {
        if (dismissed) return;
        dismissed = true;
        if (showing == this) showing = null;
        onClose(closeButton);
        if (listener != null) listener.onAdDismissed();
    }

    /** Called once before the dismiss is reported. */
    protected void onClose(boolean closeButton) {
    }
}
