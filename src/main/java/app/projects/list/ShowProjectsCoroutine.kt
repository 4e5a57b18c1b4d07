/*
 * Finishes a project load by replacing the loading indicator with either the list or the error
 * panel.
 */
package app.projects.list

import com.cyvalio.virtualstaging.R
import com.cyvalio.virtualstaging.ui.page.home.HomeFragment
import android.view.View
import extensions.hide

/**
 * Waits for loadProjects, hides the loading indicator, then shows the list or the error panel.
 */
suspend fun HomeFragment.showProjects() {

    val result = loadProjects()
    val error = result.exceptionOrNull()

    // The indicator is hidden in both outcomes, before either view is shown.
    binding.loadingIndicator.hide()

    // Show the list on success, otherwise the error panel with the failure message
    val view = if (error == null)
    {
        binding.projects
    }
    else
    {
        val message = error.message
        val text = getString(R.string.home_error_projects_load, message)
        binding.errorPanel.subtitle = text
        binding.errorPanel
    }

    // Only the chosen view is made visible; the other keeps its current visibility.
    view.visibility = View.VISIBLE
}
