package text

import java.util.Locale

/** Upper-cases the first letter of each word: "beige, dark gray" gives "Beige, Dark Gray". */
fun String.toTitleCase(): String =
    split(" ").joinToString(" ") { word -> word.replaceFirstChar { it.titlecase(Locale.ROOT) } }
