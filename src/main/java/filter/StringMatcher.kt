package filter

/**
 * Tells whether a [String] value passes a filter.
 */
public interface StringMatcher {
    public fun matches(value: String): Boolean
}
