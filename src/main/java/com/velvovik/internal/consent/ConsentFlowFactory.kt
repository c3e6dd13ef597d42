package com.velvovik.internal.consent

import android.app.Activity
import android.app.Application
import android.app.Dialog
import android.util.Log
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.android.R

/**
 * Builds what the consent flows need: the platform flow on Google's User Messaging Platform (an
 * optional library) and the consent dialog on the SDK's own bottom sheet. A missing library or a
 * failing build throws here, and the callers fall back to their own flow or dialog.
 */
internal object ConsentFlowFactory {

    fun createFlow(context: Application): ConsentFlowBase {
        return MessagingPlatformFlow(UserMessagingPlatform.getConsentInformation(context))
    }

    /**
     * The SDK's own bottom sheet (ConsentBottomSheetDialog, style com_velvovik_Dialog) showing
     * cas_consent_layout: non-cancelable, and expanded with no drag that takes it away.
     */
    fun createDialog(activity: Activity): Dialog {
        return ConsentBottomSheetDialog(activity).apply {
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            dismissWithAnimation = true
            setContentView(R.layout.cas_consent_layout)
            behavior.dismissable = false
            behavior.setState(3)
        }
    }
}

/**
 * The platform flow: updates the consent information and shows the platform's form when consent
 * is required (or the flow is forced). Reports 3 obtained, 4 not required, 5 unavailable and 10
 * when the update or the form fails.
 */
private class MessagingPlatformFlow(val info: ConsentInformation) : ConsentFlowBase() {

    override fun start() {
        val activity = currentActivity() ?: return
        val params = ConsentRequestParameters.Builder()
            .setTagForUnderAgeOfConsent(ServiceLocator.privacySettings.isAppliesCOPPA() == true)
            .build()
        info.requestConsentInfoUpdate(activity, params, {
            if (info.isConsentFormAvailable
                && (forced || info.consentStatus == ConsentInformation.ConsentStatus.REQUIRED)
            ) {
                loadForm(activity)
            } else {
                finish(statusOf(info.consentStatus))
            }
        }, { error -> fail("Consent info update", error) })
    }

    private fun loadForm(activity: Activity) {
        UserMessagingPlatform.loadConsentForm(activity, { form: ConsentForm ->
            form.show(activity) { error ->
                if (error != null) {
                    fail("Consent form", error)
                } else {
                    finish(statusOf(info.consentStatus))
                }
            }
        }, { error -> fail("Load consent form", error) })
    }

    private fun fail(stage: String, error: FormError) {
        Log.println(
            Log.ERROR,
            "CAS.AI",
            "${ServiceLocator.consentFlow.logTag}: $stage failed: ${error.errorCode} ${error.message}"
        )
        finish(10)
    }

    private fun statusOf(consentStatus: Int): Int {
        return when (consentStatus) {
            ConsentInformation.ConsentStatus.OBTAINED -> 3
            ConsentInformation.ConsentStatus.NOT_REQUIRED -> 4
            else -> 5
        }
    }
}
