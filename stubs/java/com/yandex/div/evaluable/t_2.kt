// Stand-in for DivKit's expression function base (R8 name t_2): a named function that the
// evaluator calls with arguments of declared types.
package com.yandex.div.evaluable

import evaluation.EvaluatorContext

abstract class t_2 {
    /** The name the function is called by. */
    abstract fun c(): String

    /** The declared arguments. */
    abstract fun b(): List<u_2>

    /** The type of the result. */
    abstract fun d(): EvaluableType

    /** Whether the result depends on the arguments alone. */
    abstract fun f(): Boolean

    /** Computes the result from [args]. */
    abstract fun a(evaluationContext: EvaluatorContext, expressionContext: k_2, args: List<Any>): Any
}
