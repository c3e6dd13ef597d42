/*
 * Float.roundToInt as a Java static; ties round upward, so 2.5 gives 3 and -2.5 gives -2.
 */
package numbers

import kotlin.math.roundToInt

object Rounding {
    @JvmStatic
    fun roundToInt(value: Float): Int = value.roundToInt()
}
