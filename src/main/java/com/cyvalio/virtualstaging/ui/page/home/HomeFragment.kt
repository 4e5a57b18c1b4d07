package com.cyvalio.virtualstaging.ui.page.home

import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import base.BaseFragment
import com.bumptech.glide.Glide
import com.google.android.material.color.MaterialColors
import com.cyvalio.virtualstaging.R
import databinding.FragmentHomeBinding
import extensions.showLoading
import kotlinx.coroutines.launch
import app.staging.Project
import app.tempimage.TempImageViewModel

internal class HomeFragment : BaseFragment<FragmentHomeBinding>(FragmentHomeBinding::inflate) {
    private val viewModel: TempImageViewModel by activityViewModels()
    /**
     * Enabled exactly while viewModel.loading is true. Back then clears loading instead of leaving
     * the screen.
     */
    private val backCallback = object : OnBackPressedCallback(false) {
        override fun handleOnBackPressed() {
            viewModel.loading = false
            refreshTitle()
        }
    }
    private var swipeCallback: SwipeDeleteCallback? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().invalidateMenu()
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, backCallback)

        Glide.get(requireContext().applicationContext).clearMemory()

        binding.run {
            errorPanel.isVisible = false
            projects.isVisible = false
            loadingIndicator.showLoading()
            projects.layoutManager = LinearLayoutManager(context)
            // Both callbacks toggle the archive state, and a null item or project is ignored.
            val adapter = ProjectAdapter(
                { projectItem -> projectItem?.project?.run { viewModel.toggleProjectArchiveState(this) } },
                { projectItem -> projectItem?.project?.run { viewModel.toggleProjectArchiveState(this) } }
            )
            projects.adapter = adapter

            val callback = SwipeDeleteCallback(
                MaterialColors.getColor(root, R.attr.colorErrorContainer),
                MaterialColors.getColor(root, R.attr.colorOnErrorContainer),
                resources.getDimension(R.dimen.side_padding),
                resources.getDimensionPixelSize(R.dimen.default_icon_size),
                { position, _ -> adapter.removeProject(position) }
            )
            ItemTouchHelper(callback).attachToRecyclerView(projects)
            // Kept so refreshTitle can relabel the swipe action. Before the view is set up it is
            // null and the relabel is skipped.
            swipeCallback = callback
        }
        refreshTitle()
    }

    /**
     * The list is submitted only on success. A failure leaves the adapter's current rows in place.
     */
    private suspend fun loadProjects(): Result<List<Project>> =
        viewModel.clearStaging().onSuccess { projects ->
            val adapter = binding.projects.adapter as ProjectAdapter
            // The header item comes first, followed by one row per project
            val items = mutableListOf<ListItem>(LoadingItem(viewModel.loading))
            for (project in projects) {
                items.add(ProjectItem(project))
            }
            adapter.submitList(items)
        }

    private fun refreshTitle() {
        backCallback.isEnabled = viewModel.loading
        swipeCallback?.let {
            it.text = getString(if (viewModel.loading) R.string.action_archive else R.string.action_undo)
        }
        // Runs in the view's lifecycle scope, so the load is cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch { loadProjects() }
    }
}
