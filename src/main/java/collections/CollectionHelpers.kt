package collections

/** The Kotlin collection conversions, by the names the preference listeners call. */
object CollectionHelpers {
    fun <T> toSet(list: List<T>): Set<T> = list.toSet()

    fun <T> toList(set: Set<T>): List<T> = set.toList()
}
