package app.projects.list

import com.cyvalio.virtualstaging.ui.page.home.HomeFragment

suspend fun HomeFragment.projectLoadCoroutine(adapter: ProjectListAdapter, position: Int): Unit = run {
    val id = adapter.currentList.get(position).id
    // Passes whether no load was running when this one began.
    val present = !viewModel.loading
    viewModel.load(id, present)
    loadProjects()
}
