/*
 * Reads the pool size once from a system property; an unset or non-numeric value gives 1 shl 21
 * (2097152).
 */
package app.json

internal abstract class JsonPoolConfig {
    companion object {
        val poolSize: Int = try {
            System.getProperty("kotlinx.serialization.json.pool.size").toIntOrNull() ?: (1 shl 21)
        } catch (e: Throwable) {
            1 shl 21
        }
    }
}
