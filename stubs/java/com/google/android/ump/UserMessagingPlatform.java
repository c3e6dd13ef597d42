// Stand-in for Google's User Messaging Platform consent SDK (com.google.android.ump), an ad service
// not served here: the consent info update always succeeds, and the consent form is a plain dialog
// with consent / no-consent buttons that stores the answer as the IAB TCF strings in the default
// shared preferences.
package com.google.android.ump;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    private static ConsentInformation information;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        // One per application: a new application (a new process) starts from its own preferences.
        if (information == null || information.context != context.getApplicationContext()) {
            information = new ConsentInformation(context.getApplicationContext());
        }
        return information;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        ConsentInformation info = getConsentInformation(context);
        new Handler(Looper.getMainLooper()).post(
                () -> successListener.onConsentFormLoadSuccess(new ConsentForm(info)));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }
}
