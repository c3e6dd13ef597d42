package androidx.concurrent.futures

/** The SDK's own string helper, outlined by R8 into this package: [before] + [value] + [after]. */
object a_2 {
    @JvmStatic
    fun t(value: Int, before: String, after: String): StringBuilder =
        StringBuilder(before).append(value).append(after)
}
