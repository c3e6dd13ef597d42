package ads

import consentflow.DismissListener

/**
 * The app's consent flow for the manager builder (withConsentFlow). When the manager is built, its
 * [config] goes to the manager's pending flow request.
 */
class ConsentFlow @JvmOverloads constructor(var config: DismissListener? = null)
