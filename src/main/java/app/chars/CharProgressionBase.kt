package app.chars

/**
 * The bounds of a progression of chars: [first] and [last] are included.
 */
open class CharProgressionBase(val first: Char, val last: Char)
