package filter

/**
 * Matcher of [String] value using [Regex].
 */
public class RegexStringMatcher internal constructor(pattern: String) : StringMatcher {
    /**
     * Compiled once here, so an invalid pattern fails at construction rather than on the first
     * match.
     */
    private val regex = Regex(pattern)

    override fun matches(value: String): Boolean {
        // This is a substring search: pattern "b" matches "abc"; use ^ and $ to require a
        // whole-string match.
        return regex.containsMatchIn(value)
    }
}
