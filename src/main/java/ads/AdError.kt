package ads

/**
 * The error of a load or a show, shared by the SDK core and every network adapter.
 *
 * Codes: 0 internal error, 1 ad expired, 2 ad rejected by the environment (OS, orientation,
 * country), 3 no fill, 4 not ready, 6 reached cap, 7 not initialized, 8 timeout, 9 no connection,
 * 10 invalid configuration, 11 load or show interval not passed, 12 another screen ad is
 * displayed, 13 no foreground activity for the ad.
 */
open class AdError(val code: Int, message: String?) {

    val message: String = message ?: defaultMessage(code)

    override fun toString(): String = message

    companion object {
        @JvmField val EXPIRED = AdError(1, null)
        @JvmField val NO_FILL = AdError(3, null)
        @JvmField val NOT_READY = AdError(4, null)
        @JvmField val REACHED_CAP = AdError(6, null)
        @JvmField val NOT_INITIALIZED = AdError(7, null)
        @JvmField val TIMEOUT = AdError(8, null)
        @JvmField val NO_CONNECTION = AdError(9, null)

        @JvmStatic
        fun defaultMessage(code: Int): String = when (code) {
            0 -> "Internal error"
            1 -> "Ad expired"
            2 -> "Ad rejected"
            3 -> "No Fill"
            4 -> "Ad not ready"
            6 -> "Reached cap"
            7 -> "Not initialized"
            8 -> "Timeout"
            9 -> "No internet connection"
            10 -> "Invalid configuration"
            11 -> "Interval between ads has not yet passed"
            12 -> "Another ad is already displayed"
            13 -> "No foreground activity"
            else -> "Error code $code"
        }
    }
}
