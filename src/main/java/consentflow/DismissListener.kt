package consentflow

/**
 * Told when a consent flow is dismissed.
 */
fun interface DismissListener {

    fun onDismiss()
}
