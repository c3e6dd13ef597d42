// Stand-in for DivKit's expression context (R8 name k_2), which a function call is evaluated in.
package com.yandex.div.evaluable

interface k_2
