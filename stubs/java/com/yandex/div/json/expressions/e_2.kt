// Stand-in for DivKit's expression type (R8 name e_2): a value computed with a resolver.
package com.yandex.div.json.expressions

fun interface e_2<T> {
    /** Evaluates the expression with [resolver]. */
    fun a(resolver: h_2): T
}
