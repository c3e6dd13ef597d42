package expr.tokens

import java.util.ArrayList

/**
 * Class representing internal state of [Tokenizer]
 * 
 * @param source Source expression of the tokenizer
 */
data class TokenizerState(val source: CharArray) {

    /**
     * Position of the currently looked character
     */
    var position: Int = 0

    /**
     * Queue for pending tokens
     */
    val pending: ArrayList<Token> = arrayListOf()

    /**
     * Returns character, which the actual position points to
     */
    fun current(): Char {
        if (position >= source.size) return Char.MIN_VALUE
        return source[position]
    }

    /**
     * Increases [position] by given [length] and returns current [position]
     * 
     * @param length length how much [position] skips
     * @return current [position] before skipping
     */
    fun skip(length: Int): Int {
        // There is no bounds check here, so position may move past source.size. current() and
        // peekNext() treat such a position as the end.
        val pos = position
        position += length
        return pos
    }

    /**
     * Equality uses only the contents of source. Position and pending are ignored, so two states
     * at different positions compare equal. The data-class default would compare the array by
     * reference.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as TokenizerState
        return source.contentEquals(other.source)
    }

    override fun hashCode(): Int {
        return source.contentHashCode()
    }

    override fun toString(): String {
        return "TokenizationState(source=" + source.contentToString() + ")"
    }

    companion object {

        /**
         * Peeks next character from current state. Returns next character from [TokenizerState.position] in `source`
         * or null constant if `position + 1 >= source.size`
         *
         * @param state Object [TokenizerState], which contains information about `source`
         * @return Next character from `source` by current `position`
         */
        @JvmStatic
        fun peekNext(state: TokenizerState): Char {
            return if (state.position + 1 >= state.source.size) {
                Char.MIN_VALUE
            } else {
                state.source[state.position + 1]
            }
        }

        /**
         * Peeks previous character from current state. Returns previous character from [TokenizerState.position] in `source`
         * or null constant if `position - 1 < 0`
         *
         * @param state Object [TokenizerState], which contains information about `source`
         * @return Previous character from `source` by current `position`
         */
        @JvmStatic
        fun peekPrevious(state: TokenizerState): Char {
            // At position 0 there is no previous character, so the sentinel is returned.
            return if (state.position - 1 < 0) {
                Char.MIN_VALUE
            } else {
                state.source[state.position - 1]
            }
        }

    }

}
