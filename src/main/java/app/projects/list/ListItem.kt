package app.projects.list

/**
 * A row of the project list, keyed by [id]: the header row ([ArchiveItem]) or a project
 * ([ProjectItem]).
 */
sealed class ListItem(val id: Long)

/**
 * The header row. [isArchived] tells whether the archived list is shown, so the row offers the
 * way back (restore) instead of the way in (archive).
 */
data class ArchiveItem(val isArchived: Boolean) : ListItem(-1)
