// Stand-in for Google's User Messaging Platform consent SDK (com.google.android.ump), an ad service
// not served here: the consent info update always succeeds, and the consent form is a plain dialog
// with consent / no-consent buttons that stores the answer as the IAB TCF strings in the default
// shared preferences.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;

public final class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }

    private final ConsentInformation information;

    ConsentForm(ConsentInformation information) {
        this.information = information;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle("Consent")
                .setMessage("This app and its partners use your device data to show personalized ads.")
                .setCancelable(false)
                .setPositiveButton("Consent", (dialog, which) -> answer(true, listener))
                .setNegativeButton("Do not consent", (dialog, which) -> answer(false, listener))
                .show();
    }

    private void answer(boolean consent, OnConsentFormDismissedListener listener) {
        information.storeAnswer(consent);
        listener.onConsentFormDismissed(null);
    }
}
