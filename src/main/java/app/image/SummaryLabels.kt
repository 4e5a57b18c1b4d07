package app.image

/** The label of [code] in a list of one-entry code-to-label maps, or null when it is not listed. */
internal fun findLabel(code: String, options: List<Map<String, String>>): String? =
    options.firstOrNull { code in it }?.get(code)

/** An enum-style value as shown to the user: "wall" or "WALL" becomes "Wall". */
internal fun String.toDisplayName(): String = lowercase().replaceFirstChar { it.titlecase() }
