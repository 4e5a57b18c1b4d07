package app.common

import app.projects.list.ProjectItem

/** Called with the project row that was tapped. */
typealias ActionCallback = (ProjectItem) -> Unit
