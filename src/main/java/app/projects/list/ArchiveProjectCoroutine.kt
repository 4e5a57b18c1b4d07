/*
 * Flips the archive state of the project at a list position, then reloads the project list.
 */
package app.projects.list

import com.cyvalio.virtualstaging.ui.page.home.HomeFragment

suspend fun HomeFragment.archiveOrRestoreProject(adapter: ProjectListAdapter, position: Int) {
    val id = adapter.currentList.get(position).id
    // Archives the project or restores it in the archived list.
    val archive = !viewModel.showArchived
    viewModel.setArchived(id, archive)
    loadProjects()
}
