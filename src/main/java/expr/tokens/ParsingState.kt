package expr.tokens

/**
 * Object representing state of parsing process
 * 
 * @param tokens List of [Token]s representing source expression
 * @param rawExpr Raw expression passed to [Tokenizer]
 */
data class ParsingState(val tokens: List<Token>, val rawExpr: String) {

    /**
     * Current index of [tokens]
     */
    var index: Int = 0

    /**
     * Returns current *non-consumed* [Token]
     * 
     * @return [Token] pointed by [index]
     */
    fun current(): Token {
        // Throws IndexOutOfBoundsException once index reaches tokens.size, so check hasMore()
        // first.
        return tokens[index]
    }

    /**
     * Returns current *non-consumed* index, while [index]` += 1` is called
     * 
     * @return index before `index += 1`
     */
    fun nextIndex(): Int {
        // This is a post-increment. The first call returns 0 and leaves index at 1.
        return index++
    }

    /**
     * Returns if is another token in [tokens] list
     * 
     * @return `true` if [index] is smaller than `tokens.size`, `false` otherwise
     */
    fun hasMore(): Boolean {
        return index < tokens.size
    }

    /**
     * Consumes [Token] pointed by [index] and increases [index] by 1
     * 
     * @return [Token] pointed by [index] before increasing
     */
    fun consume(): Token {
        // The index advances before the lookup, so a consume past the end throws but still moves
        // index.
        return tokens[nextIndex()]
    }

}
