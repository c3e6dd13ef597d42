// Stand-in for Google's User Messaging Platform consent SDK (com.google.android.ump), an ad service
// not served here: the consent info update always succeeds (consent is required in the EEA and the
// UK, judged by the device's locale country, until an answer is stored), and the consent form is a plain dialog
// with consent / no-consent buttons that stores the answer as the IAB TCF strings in the default
// shared preferences.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public final class ConsentInformation {

    public static final class ConsentStatus {
        public static final int UNKNOWN = 0;
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;

        private ConsentStatus() {
        }
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }

    private static final List<String> REGULATED = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO",
            "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB");

    final Context context;
    private int consentStatus = ConsentStatus.UNKNOWN;
    private boolean formAvailable;

    ConsentInformation(Context context) {
        this.context = context;
    }

    /**
     * Succeeds on the main thread: obtained when an answer is stored, else required in a regulated
     * country and not required elsewhere.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            consentStatus = preferences().contains("IABTCF_PurposeConsents")
                    ? ConsentStatus.OBTAINED
                    : REGULATED.contains(Locale.getDefault().getCountry()) ? ConsentStatus.REQUIRED : ConsentStatus.NOT_REQUIRED;
            formAvailable = true;
            successListener.onConsentInfoUpdateSuccess();
        });
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public boolean isConsentFormAvailable() {
        return formAvailable;
    }

    void storeAnswer(boolean consent) {
        // Ten TCF purposes, all given or all refused.
        preferences().edit()
                .putInt("IABTCF_gdprApplies", 1)
                .putString("IABTCF_PurposeConsents", consent ? "1111111111" : "0000000000")
                .apply();
        consentStatus = ConsentStatus.OBTAINED;
    }

    private SharedPreferences preferences() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
