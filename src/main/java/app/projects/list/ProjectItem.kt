/*
 * Wraps a project as a list row keyed by the project's id, with value equality over the project
 * and its selection flag so that equal rows compare and hash alike.
 */
package app.projects.list

import app.staging.Project

class ProjectItem(val project: Project) : ListItem(project.id) {
    val isSelected: Boolean = false

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is ProjectItem) {
            return false
        }
        if (project != other.project) {
            return false
        }
        if (isSelected != other.isSelected) {
            return false
        }
        return true
    }

    /**
     * Mixes the same two fields that equals compares, using the usual 31 multiplier, so equal
     * items always hash equally.
     */
    override fun hashCode(): Int {
        var result = project.hashCode()
        result = 31 * result + isSelected.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProjectItem(project=$project, isSelected=$isSelected)"
    }
}
