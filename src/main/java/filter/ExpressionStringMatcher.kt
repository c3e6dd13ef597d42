/*
 * Answers matches by evaluating the boolean expression with the stored resolver, so the result
 * never depends on the string passed in.
 */
package filter

import com.yandex.div.json.expressions.e_2
import com.yandex.div.json.expressions.h_2

/**
 * Matcher of [String] value.
 */
public class ExpressionStringMatcher internal constructor(
    private val expression: e_2<Boolean>,
    private val resolver: h_2
) : StringMatcher {

    override fun matches(value: String): Boolean {
        return expression.a(resolver)
    }
}
