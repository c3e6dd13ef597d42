/*
 * Runs a built-in consent dialog. start first decides whether a dialog is needed, using the
 * region, the forced flag, stored TCF preferences, debug geography and the applicable regulation;
 * any nonzero outcome finishes the flow at once with that status. Otherwise it builds a dialog
 * from the factory or a bottom-sheet fallback, fills its text and option rows, and shows it on the
 * current activity. A tap on accept or decline stores the choice and finishes with 1 or 2, and
 * dismissDialog closes any open dialog before each finish.
 */
package com.velvovik.internal.consent

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.preference.PreferenceManager
import android.text.Html
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.velvovik.internal.services.ServiceLocator
import com.velvovik.sdk.android.R
import java.lang.ref.WeakReference

internal class SimpleConsentFlow : ConsentFlowBase(), View.OnClickListener {

    /**
     * The shown dialog, kept so dismissDialog can close it; null when none is open.
     */
    var dialog: Dialog? = null

    override fun start() {
        // Closes a dialog left from an earlier start, for example when cancel reruns it.
        dismissDialog()
        val privacy = ServiceLocator.privacySettings
        val stage: Int
        // Stage 0 means show the dialog; other stages are final statuses. The checks run in order,
        // so region 1 yields 5 even when forced is set.
        when {
            privacy.region == 1 -> {
                stage = 5
            }
            forced -> {
                stage = 0
            }
            (ConsentStore.preferencesRef?.get()
                ?: PreferenceManager.getDefaultSharedPreferences(
                    ServiceLocator.contextService.application.applicationContext
                ).also { ConsentStore.preferencesRef = WeakReference(it) }
                    ).contains("IABTCF_PurposeConsents") -> {
                // A stored IABTCF_PurposeConsents key gives 3 (obtained). The preferences come
                // from a weak-reference cache and are reloaded and re-cached if that reference was
                // collected.
                stage = 3
            }
            ignoreStored || privacy.regulation == null -> {
                // With stored data ignored or no regulation known, debugGeo decides: any value
                // other than 1 gives 4, and 1 falls back to defaultFlow.
                Log.println(
                    Log.WARN,
                    "CAS.AI",
                    "${ServiceLocator.consentFlow.logTag}: Debugging geography $debugGeo"
                )
                if (debugGeo != 1) {
                    stage = 4
                } else {
                    stage = privacy.defaultFlow
                }
            }
            !privacy.isAppliesGDPR() && !privacy.isAppliesCCPA() -> {
                // Neither GDPR nor CCPA applies, so the result is 4 (not required).
                stage = 4
            }
            else -> {
                stage = privacy.defaultFlow
            }
        }

        if (stage != 0) {
            dismissDialog()
            super.finish(stage)
            return
        }

        try {
            val activity = currentActivity()
            if (activity == null) {
                return
            }
            // The factory dialog is preferred. If it throws, a non-cancelable bottom sheet with
            // the consent layout is built instead, with its behavior initialized if missing and
            // made non-dismissable.
            val view = try {
                ConsentFlowFactory.createDialog(activity)
            } catch (e: Throwable) {
                ConsentBottomSheetDialog(activity).apply {
                    setCancelable(false)
                    dismissWithAnimation = true
                    setContentView(R.layout.cas_consent_layout)
                    if (behavior == null) {
                        initViews()
                    }
                    behavior!!.apply {
                        dismissable = false
                        setState(3)
                    }
                }
            }
            bindDialogViews(view, activity)
            view.show()
            // Stored only after show succeeds. Any failure while creating, binding or showing is
            // logged and finishes with 10.
            dialog = view
        } catch (e: Throwable) {
            Log.println(
                Log.ERROR,
                "CAS.AI",
                "${ServiceLocator.consentFlow.logTag}: Create GDPR dialog failed: $e"
            )
            dismissDialog()
            super.finish(10)
        }
    }

    fun bindDialogViews(dialog: Dialog, activity: Activity) {
        dialog.findViewById<TextView>(R.id.cas_consent_body)?.apply {
            val appName = activity.packageManager.getApplicationLabel(activity.applicationInfo)
            // Falls back to the default URL when privacyUrl is null or empty.
            val policyUrl = privacyUrl?.takeIf { it.isNotEmpty() } ?: DEFAULT_POLICY_URL
            val html = "$appName personalizes your advertising experience by showing you ads that" +
                    " our partners believe are more relevant and useful to you. Refer to our <a href=\"$policyUrl\">Privacy Policy</a>" +
                    " for details."
            // Android N and later use the flag overload; older versions only have the
            // single-argument form.
            text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(
                    html,
                    Html.FROM_HTML_SEPARATOR_LINE_BREAK_BLOCKQUOTE
                )
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(html)
            }
            // Makes the Privacy Policy anchor tappable.
            movementMethod = LinkMovementMethod.getInstance()
        }

        // Each lookup is nullable, so a layout that lacks a view just skips that part.
        dialog.findViewById<Button>(R.id.cas_consent_accept)?.apply {
            setOnClickListener(this@SimpleConsentFlow)
            backgroundTintList = null
        }

        dialog.findViewById<TextView>(R.id.cas_consent_decline)?.apply {
            setOnClickListener(this@SimpleConsentFlow)
            // Under CCPA, the decline label becomes the do-not-sell string.
            if (ServiceLocator.privacySettings.regulation == "ccpa") {
                text = resources.getText(R.string.cas_consent_do_not_sell)
            }
        }

        // Adds three option rows. Only the third differs: sale or sharing under CCPA, store or
        // access otherwise.
        dialog.findViewById<LinearLayout>(R.id.cas_consent_agrees)?.apply {
            addView(
                createOptionView(
                    activity,
                    "You would like a personalized ad experience",
                    R.drawable.cas_megaphone
                )
            )
            addView(
                createOptionView(
                    activity,
                    "You help to keep our content free for everyone",
                    R.drawable.cas_heart
                )
            )
            if (ServiceLocator.privacySettings.regulation == "ccpa") {
                addView(
                    createOptionView(
                        activity,
                        "You authorize the sale or sharing of device information",
                        R.drawable.cas_file
                    )
                )
            } else {
                addView(
                    createOptionView(
                        activity,
                        "You authorize the store or access to device information",
                        R.drawable.cas_file
                    )
                )
            }
        }
    }

    override fun onClick(v: View?) {
        val status: Int
        // Taps from any other view are ignored.
        when {
            v?.id == R.id.cas_consent_accept -> {
                status = 1
            }
            v?.id == R.id.cas_consent_decline -> {
                status = 2
            }
            else -> return
        }
        // Disabled first so the same button cannot fire again while the dialog closes.
        v?.isEnabled = false
        dismissDialog()
        // Stores consent as true only for accept.
        ServiceLocator.privacySettings.storeConsent(status == 1)
        // Calls the base finish directly, so status 1 or 2 is kept instead of going through this
        // class's finish override.
        super.finish(status)
    }

    override fun cancel() {
        // Marks the dismissal, then reruns the whole decision, which may show the dialog again or
        // finish with a stage.
        dismissed = true
        start()
    }

    /**
     * Whatever status is passed, this path dismisses the dialog and reports 12 through the base
     * class.
     */
    override fun finish(status: Int) {
        dismissDialog()
        super<ConsentFlowBase>.finish(12)
    }

    fun dismissDialog() {
        // IllegalArgumentException, which Android throws when the dialog's window is no longer
        // attached, is ignored silently; other errors are logged. In every case the field is then
        // cleared.
        try {
            dialog?.dismiss()
        } catch (e: IllegalArgumentException) {
        } catch (e: Throwable) {
            Log.println(
                Log.WARN,
                "CAS.AI",
                "${ServiceLocator.consentFlow.logTag}: Dismiss dialog failed: $e"
            )
        }
        dialog = null
    }

    companion object {

        private const val DEFAULT_POLICY_URL = "https://policy.example/privacy-policy/"

        fun createOptionView(
            activity: Activity,
            text: String,
            drawableRes: Int
        ): TextView {
            return TextView(activity).apply {
                this.text = text
                setTextColor(Color.BLACK)
                // Converts 5 dp to pixels rounded half up; for example, density 2.75 gives 13.75 +
                // 0.5 = 14.25, so 14 px.
                compoundDrawablePadding =
                    (5 * activity.resources.displayMetrics.density + 0.5f).toInt()
                // Places the icon on the start side, which follows the layout direction.
                setCompoundDrawablesRelativeWithIntrinsicBounds(drawableRes, 0, 0, 0)
            }
        }

    }

}
