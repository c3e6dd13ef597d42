/*
 * Steps through char codes from first toward last by step, ending after last has been yielded.
 */
package app.chars

internal class CharRangeIterator (first: Char, last: Char, val step: Int) : Iterator<Char> {
    val last = last.code

    var hasRemaining = if (step > 0) first.compareTo(last) <= 0 else first.compareTo(last) >= 0

    var nextValue = if (!hasRemaining) this.last else first.code

    override fun hasNext(): Boolean = this.hasRemaining

    override fun next(): Char {
        val value = this.nextValue
        // Reaching last clears hasRemaining. An empty range already starts here with it cleared,
        // so next throws, while 'a' to 'c' with step 1 gives a, b, c.
        if (value == last) {
            if (!hasRemaining) throw NoSuchElementException()
            hasRemaining = false
        } else {
            nextValue += step
        }
        return value.toChar()
    }
}
