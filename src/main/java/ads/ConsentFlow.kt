package ads

import consentflow.DismissListener

/**
 * The app's consent flow for the manager builder (withConsentFlow). When the manager is built, its
 * [dismissListener] goes to the manager's pending flow request.
 */
class ConsentFlow @JvmOverloads constructor(var dismissListener: DismissListener? = null)
