// Stand-in for Google's User Messaging Platform consent SDK (com.google.android.ump), an ad service
// not served here: the consent info update always succeeds, and the consent form is a plain dialog
// with consent / no-consent buttons that stores the answer as the IAB TCF strings in the default
// shared preferences.
package com.google.android.ump;

public final class FormError {

    private final int errorCode;
    private final String message;

    public FormError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
