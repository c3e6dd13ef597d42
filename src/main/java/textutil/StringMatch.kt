package textutil

object StringMatch {
    /** True when [text] starts with [prefix]. */
    @JvmStatic
    fun matchesText(text: String, prefix: String, ignoreCase: Boolean): Boolean =
        text.startsWith(prefix, ignoreCase)
}
