package consentflow

/**
 * Told when a consent flow is dismissed, with the flow's status (1 accepted, 2 declined,
 * 3 obtained, 4 not required, 5 unavailable, 10 failed, 11 no connection, 12 no UI context,
 * 13 another flow shown).
 */
fun interface DismissListener {

    fun onDismiss(status: Int)
}
