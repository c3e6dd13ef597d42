/*
 * Closed char range whose equality treats every empty range, meaning first after last, as the same
 * value, with a matching hash of -1.
 */
package app.chars

class CharRange (start: Char, endInclusive: Char) : CharProgressionBase(start, endInclusive) {

    override fun equals(other: Any?): Boolean =
        other is CharRange && (first > last && other.first > other.last ||
                first == other.first && last == other.last)

    override fun hashCode (): Int =
        if (first > last) -1 else 31 * first.code + last.code

    override fun toString (): String = "$first..$last"


    companion object{
        /** An empty range of values of type Char. */
        val EMPTY: CharRange = CharRange('\u0001','\u0000')
    }

}
