package app.staging

/**
 * A preference key with its optional [Long] value.
 */
data class PreferenceEntry(
    val key: String,
    val value: Long?,
) {
    /**
     * Prints as "Preference" instead of the data class name, and a null value prints "null".
     */
    override fun toString(): String = "Preference(key=$key, value=$value)"
}
