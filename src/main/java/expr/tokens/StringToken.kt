package expr.tokens

/**
 * Class representing information about a string value
 * 
 * @param value String value represented by current token
 * @property value
 */
data class StringToken(val value: String) : TokenValue<String> {

    /**
     * Exact, case-sensitive comparison. The hash comes from the same value, so it stays consistent
     * with equals.
     */
    override fun equals(other: Any?): Boolean {
        return other is StringToken && value == other.value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return "Str(value=$value)"
    }

}
