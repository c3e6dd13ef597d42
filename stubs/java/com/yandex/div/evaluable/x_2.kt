// Stand-in for DivKit's evaluable variable provider (R8 name x_2): values looked up by name.
package com.yandex.div.evaluable

interface x_2 {
    fun get(name: String): Any?
}
