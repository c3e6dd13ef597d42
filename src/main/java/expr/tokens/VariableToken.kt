package expr.tokens

/**
 * Class representing information about a custom value
 * 
 * @param name Name of the variable
 * @property name
 */
data class VariableToken(val name: String) : NamedToken {

    /**
     * Two variables are equal exactly when their names match. The hash is taken from the name to
     * agree with that.
     */
    override fun equals(other: Any?): Boolean {
        return other is VariableToken && name == other.name
    }

    override fun hashCode(): Int {
        return name.hashCode()
    }

    override fun toString(): String {
        return "Variable(name=$name)"
    }

}
