/*
 * Kotlin's contains and take as Java statics; take throws for a negative count.
 */
package textutil

object StringSearch {
    @JvmStatic
    fun containsText(text: String, other: String, ignoreCase: Boolean): Boolean =
        text.contains(other, ignoreCase)

    @JvmStatic
    fun takeFirst(count: Int, text: String): String = text.take(count)
}
