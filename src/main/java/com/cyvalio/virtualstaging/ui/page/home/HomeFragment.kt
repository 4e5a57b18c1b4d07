/*
 * Builds the home list of projects. onViewCreated sets up the list adapter and the swipe handler,
 * then calls refreshProjects. refreshProjects also runs after a header toggle and a back press; it
 * matches the back handler and swipe label to viewModel.showArchived and starts showProjects in
 * the view's coroutine scope. loadProjects fetches projects through viewModel.clearStaging and, on
 * success, puts a header row plus one row per project into the adapter.
 */
package com.cyvalio.virtualstaging.ui.page.home

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import base.BindingFragment
import com.bumptech.glide.Glide
import com.google.android.material.color.MaterialColors
import com.cyvalio.virtualstaging.R
import app.ui.binding.ErrorPanelBinding
import extensions.start
import kotlinx.coroutines.launch
import app.staging.Project
import app.tempimage.TempImageViewModel
import androidx.navigation.fragment.findNavController
import app.projects.list.HomeBindingInflater
import app.projects.list.ListItem
import app.projects.list.ArchiveItem
import app.projects.list.ProjectItem
import app.projects.list.ProjectListAdapter
import app.projects.list.SwipeDeleteCallback
import app.projects.list.archiveOrRestoreProject
import app.projects.list.showProjects

class HomeFragment : BindingFragment<ErrorPanelBinding>(HomeBindingInflater::inflate) {
    internal val viewModel: TempImageViewModel by activityViewModels()
    /**
     * Enabled exactly while viewModel.showArchived is true. Back then clears showArchived instead of leaving
     * the screen.
     */
    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            viewModel.showArchived = false
            refreshProjects()
        }
    }
    private var swipeCallback: SwipeDeleteCallback? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().invalidateMenu()
        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and
        // added again for the next view.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)

        Glide.get(requireContext().applicationContext).clearMemory()

        binding.run {
            // The screen starts with the error panel and the list hidden and the loading indicator
            // running.
            errorPanel.isVisible = false
            projects.isVisible = false
            loadingIndicator.start()
            projects.layoutManager = LinearLayoutManager(context)
            // The header row switches between the projects and the archived ones; a project row opens it.
            val adapter = ProjectListAdapter(
                { _ -> viewModel.toggleProjectArchiveState(); refreshProjects() },
                { projectItem -> viewModel.imageStore.setProject(projectItem.project); findNavController().navigate(R.id.MaskPickerFragment) }
            )
            projects.adapter = adapter

            val callback = SwipeDeleteCallback(
                MaterialColors.getColor(root, R.attr.colorErrorContainer),
                MaterialColors.getColor(root, R.attr.colorOnErrorContainer),
                resources.getDimension(R.dimen.side_padding),
                resources.getDimensionPixelSize(R.dimen.default_icon_size),
                { position, _ -> viewLifecycleOwner.lifecycleScope.launch { archiveOrRestoreProject(adapter, position) } }
            )
            ItemTouchHelper(callback).attachToRecyclerView(projects)
            // Kept so refreshProjects can relabel the swipe action. Before the view is set up it is
            // null and the relabel is skipped.
            swipeCallback = callback
        }
        // Runs only after swipeCallback is assigned, so the first load already sets the swipe
        // label.
        refreshProjects()
    }

    /**
     * Returns the Result of clearStaging unchanged, and the adapter is updated only on success.
     * With two projects the adapter gets three items: the header, then the two project rows.
     */
    internal suspend fun loadProjects(): Result<List<Project>> =
        viewModel.clearStaging().onSuccess { projects ->
            val adapter = binding.projects.adapter as ProjectListAdapter
            // The header item comes first, followed by one row per project
            val items = mutableListOf<ListItem>(ArchiveItem(viewModel.showArchived))
            for (project in projects) {
                items.add(ProjectItem(project))
            }
            adapter.submitList(items)
        }

    private fun refreshProjects() {
        // Runs on every change to showArchived, so the back handler and swipe label always match
        // the list being shown.
        backCallback.isEnabled = viewModel.showArchived
        swipeCallback?.let {
            it.text = getString(if (viewModel.showArchived) R.string.action_undo else R.string.action_archive)
        }
        viewLifecycleOwner.lifecycleScope.launch { showProjects() }
    }
}
