/*
 * Pairs a generation's display label with its image URLs; title simply returns label.
 */
package app.model

/**
 * One generation of a project as the design gallery shows it: its label (count, theme, space,
 * element and date) and the URLs of its images. The gallery calls the label its title.
 */
data class ProjectSummary(val label: String, val urls: List<String>) {
    val title: String get() = label
}
