/*
 * Expression function toString that takes one NUMBER and returns a STRING and is marked pure. Each
 * single-letter override returns one of these constants, and a does the conversion.
 */
package app.expr.functions

import com.yandex.div.evaluable.EvaluableType
import com.yandex.div.evaluable.k_2
import com.yandex.div.evaluable.t_2
import com.yandex.div.evaluable.u_2
import evaluation.EvaluatorContext

internal object NumberToStringFunction : t_2() {

    override fun c(): String = "toString"

    val argTypes: List<u_2> = listOf(u_2(EvaluableType.NUMBER))

    override fun b(): List<u_2> = argTypes

    val resultType: EvaluableType = EvaluableType.STRING

    override fun d(): EvaluableType = resultType

    val isPure: Boolean = true

    override fun f(): Boolean = isPure

    /**
     * Expects the first argument to arrive as a Double. Kotlin's text form gives "3.0" for 3.0 and
     * "2.5" for 2.5.
     */
    override fun a(evaluationContext: EvaluatorContext, expressionContext: k_2, args: List<Any>): Any =
        (args[0] as Double).toString()

}
