package com.velvovik

import java.lang.reflect.Proxy

/** Calls made on a fake, by method name with their arguments. */
class Calls : ArrayList<Pair<String, List<Any?>>>() {
    fun args(name: String) = filter { it.first == name }.map { it.second }
    fun names() = map { it.first }
}

/** A fake of an SDK interface: answers by method name ("self" answers the fake), records calls. */
fun <T> fake(type: Class<T>, calls: Calls, vararg answers: Pair<String, Any?>): T {
    val map = answers.toMap()
    return type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
        when (method.name) {
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args?.get(0)
            "toString" -> "fake ${type.simpleName}"
            else -> {
                calls.add(method.name to (args?.toList() ?: emptyList()))
                val answer = map[method.name]
                when {
                    answer == "self" -> proxy
                    answer != null -> answer
                    method.returnType == Boolean::class.javaPrimitiveType -> false
                    method.returnType == Int::class.javaPrimitiveType -> 0
                    method.returnType == Double::class.javaPrimitiveType -> 0.0
                    else -> null
                }
            }
        }
    })
}
