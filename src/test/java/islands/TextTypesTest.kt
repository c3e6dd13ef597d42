/*
 * Unit tests for the character range and iterator, the expression tokens and tokenizer and parsing
 * states, and the string matchers. The tests cover equality, hashing and text output as well as
 * stepping and reading. The TokenizerState tests read characters before and after the current
 * position, and past the end of the source.
 */
package islands

import app.chars.CharRange
import app.chars.CharRangeIterator
import com.yandex.div.json.expressions.e_2
import com.yandex.div.json.expressions.h_2
import expr.tokens.FunctionToken
import expr.tokens.NumberToken
import expr.tokens.ParsingState
import expr.tokens.StringToken
import expr.tokens.TokenizerState
import expr.tokens.VariableToken
import filter.ExpressionStringMatcher
import filter.RegexStringMatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test

/** app/chars, expr/tokens and filter. */
class TextTypesTest {
    /**
     * Collects every character the iterator yields, so a whole walk can be compared as one string.
     */
    private fun CharRangeIterator.drain() = buildString { while (hasNext()) append(next()) }

    @Test
    fun emptyCharRangesAreAllEqual() {
        // A range whose start is after its end is empty and equals CharRange.EMPTY. Its hash code
        // is -1.
        assertEquals(CharRange.EMPTY, CharRange('z', 'a'))
        assertEquals(-1, CharRange('z', 'a').hashCode())
        assertNotEquals(CharRange('a', 'c'), CharRange('a', 'd'))
        assertEquals("a..c", CharRange('a', 'c').toString())
    }

    @Test
    fun iteratorStepsToLastInclusive() {
        assertEquals("abc", CharRangeIterator('a', 'c', 1).drain())
        // From e down to a with step -2 the iterator yields e, c, a, so the end value is included
        // when a step lands on it exactly.
        assertEquals("eca", CharRangeIterator('e', 'a', -2).drain())
    }

    @Test
    fun emptyIteratorThrowsOnNext() {
        // A start of c above an end of a with a positive step yields nothing.
        val empty = CharRangeIterator('c', 'a', 1)
        assertFalse(empty.hasNext())
        assertThrows(NoSuchElementException::class.java) { empty.next() }
    }

    @Test
    fun tokensPrintTheirKindAndValue() {
        val tokens = listOf(FunctionToken("max"), NumberToken(1.5), StringToken("x"), VariableToken("v"))
        assertEquals("Function(name=max) Num(value=1.5) Str(value=x) Variable(name=v)", tokens.joinToString(" "))
        // The text shows the source as a character list, under the name TokenizationState.
        assertEquals("TokenizationState(source=[a, b])", TokenizerState("ab".toCharArray()).toString())
    }

    @Test
    fun tokenEquality() {
        // NumberToken(1) and NumberToken(1.0) are unequal, although both hold the number one.
        assertNotEquals(NumberToken(1), NumberToken(1.0))
        val moved = TokenizerState("ab".toCharArray()).apply { skip(1) }
        // Equality ignores the position: a state moved by skip(1) still equals a fresh state over
        // the same characters.
        assertEquals(TokenizerState("ab".toCharArray()), moved)
    }

    @Test
    fun tokenizerStateReadsAroundPosition() {
        val state = TokenizerState("ab".toCharArray())
        // At position 0 there is no previous character, so peekPrevious gives Char.MIN_VALUE, and
        // peekNext gives the character after the current one.
        assertEquals(Char.MIN_VALUE, TokenizerState.peekPrevious(state))
        assertEquals('b', TokenizerState.peekNext(state))
        assertEquals(0, state.skip(2))
        // After skip(2) the position is past the last character, so current gives Char.MIN_VALUE
        // while peekPrevious still sees b.
        assertEquals(Char.MIN_VALUE, state.current())
        assertEquals('b', TokenizerState.peekPrevious(state))
    }

    @Test
    fun parsingStateConsumesInOrder() {
        val state = ParsingState(listOf(FunctionToken("f"), NumberToken(2)), "f(2)")
        // consume returns the current token and moves on, so current() then gives the NumberToken.
        assertEquals(FunctionToken("f"), state.consume())
        assertEquals(NumberToken(2), state.current())
        state.consume()
        assertFalse(state.hasMore())
    }

    @Test
    fun regexMatcherFindsThePatternAnywhere() {
        val matcher = RegexStringMatcher("b+")
        // b+ matches inside abbc, so the pattern may match part of the string and need not match
        // the whole.
        assertTrue(matcher.matches("abbc"))
        assertFalse(matcher.matches("ac"))
    }

    @Test
    fun expressionMatcherEvaluatesWithItsResolver() {
        val resolver = object : h_2 {}
        // The lambda returns true only when it is handed this same resolver object, and the input
        // string plays no part. A true result shows that the matcher passes its own resolver into
        // the evaluation.
        assertTrue(ExpressionStringMatcher(e_2 { it === resolver }, resolver).matches("any"))
    }
}
