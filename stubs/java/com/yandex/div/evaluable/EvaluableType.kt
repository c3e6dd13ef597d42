// Stand-in for DivKit's com.yandex.div.evaluable.EvaluableType (no served artifact holds it):
// the types that expression values and function arguments have.
package com.yandex.div.evaluable

enum class EvaluableType {
    NUMBER,
    STRING,
}
