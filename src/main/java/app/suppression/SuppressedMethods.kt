package app.suppression

import java.lang.reflect.Method

/**
 * Null when Throwable exposes no public addSuppressed(Throwable), so callers must check before
 * invoking it.
 */
object SuppressedMethods {
    @JvmField
    val addSuppressedMethod: Method? = run {
        val methods = Throwable::class.java.methods
        val addSuppressed = methods.firstOrNull {
            val parameterTypes = it.parameterTypes
            it.name == "addSuppressed" && parameterTypes.size == 1 && parameterTypes[0] == Throwable::class.java
        }
        // getSuppressed is looked up as well, but the result is not kept
        methods.firstOrNull { it.name == "getSuppressed" }
        addSuppressed
    }
}
