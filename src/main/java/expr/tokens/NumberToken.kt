package expr.tokens

/**
 * Class representing information about a number value
 * 
 * @param value Number value represented by current token
 * @property value
 */
data class NumberToken(val value: Number) : TokenValue<Number> {

    /**
     * Relies on Number.equals, so NumberToken(1) and NumberToken(1.0) are not equal, because Int
     * and Double never compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is NumberToken && value == other.value
    }

    override fun hashCode(): Int {
        return value.hashCode()
    }

    override fun toString(): String {
        return "Num(value=$value)"
    }

}
