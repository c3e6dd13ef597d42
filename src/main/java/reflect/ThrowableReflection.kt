/*
 * Looks up Throwable's public addSuppressed(Throwable) method by reflection once, when the object
 * initializes, and leaves null if the runtime does not expose it.
 */
package reflect

import java.lang.reflect.Method

private object ThrowableReflection {
    @JvmField
    val addSuppressedMethod: Method? =
        Throwable::class.java.run {
            methods.find {
                it.name == "addSuppressed" &&
                it.parameterTypes.size == 1 &&
                it.parameterTypes[0] == Throwable::class.java
            }.also {
                methods
                    .find { it.name == "getSuppressed" }
            }
        }
}
