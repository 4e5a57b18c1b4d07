package app.projects.list

import com.cyvalio.virtualstaging.ui.page.home.HomeFragment

suspend fun HomeFragment.archiveOrRestoreProject(adapter: ProjectListAdapter, position: Int) {
    val id = adapter.currentList.get(position).id
    // Passes whether no load was running when this one began.
    val archive = !viewModel.loading
    viewModel.load(id, archive)
    loadProjects()
}
