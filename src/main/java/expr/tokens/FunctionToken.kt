package expr.tokens

/**
 * Class representing information about a function
 * 
 * @param name Function name
 * @property name
 */
data class FunctionToken(val name: String) : Token {

    /**
     * Prints as Function(...) instead of the data-class default FunctionToken(...).
     */
    override fun toString(): String {
        return "Function(name=$name)"
    }

}
