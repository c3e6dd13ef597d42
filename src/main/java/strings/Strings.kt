package strings

object Strings {
    /** The first [maxLength] characters of [text]. */
    @JvmStatic
    fun truncate(maxLength: Int, text: String): String =
        if (text.length > maxLength) text.substring(0, maxLength) else text
}
