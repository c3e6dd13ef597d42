// Stand-in for DivKit's function argument declaration (R8 name u_2): the type an argument has.
package com.yandex.div.evaluable

class u_2(val type: EvaluableType)
