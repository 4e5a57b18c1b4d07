/*
 * Shows a screen whose button opens a dialog listing the self-test steps, and DialogShowListener
 * drives those steps once the dialog appears.
 */
package com.cyvalio.virtualstaging.ui.page.debug

import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.cyvalio.virtualstaging.R
import ui.viewer.DialogShowListener
import ui.viewer.StepProgressView
import util.createDialogBuilder

/** The debug screen, home of the storage self-test; its menu shows Help. */
class DebugFragment : Fragment(R.layout.fragment_debug) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Lets the activity rebuild its options menu for this screen.
        requireActivity().invalidateOptionsMenu()
        view.findViewById<Button>(R.id.debug_run_self_test).setOnClickListener { showSelfTest() }
    }

    /** The self-test's dialog: its steps (loading_steps_dml), marked by DialogShowListener as they run. */
    private fun showSelfTest() {
        val steps = StepProgressView(requireContext()).apply {
            val padding = resources.getDimensionPixelSize(R.dimen.gap2)
            // No bottom padding, so the list sits directly above the dialog's button.
            setPadding(padding, padding, padding, 0)
            setItems(resources.getStringArray(R.array.loading_steps_dml).toList())
        }
        val dialog = createDialogBuilder(requireContext(), R.string.debug_title)
            .setView(steps)
            .setPositiveButton(android.R.string.ok, null)
            .setCancelable(false)
            .create()
        // Set before show so it is in place when the dialog appears; the view's scope ends its
        // work once this fragment's view is destroyed.
        dialog.setOnShowListener(DialogShowListener(viewLifecycleOwner.lifecycleScope, dialog, steps))
        dialog.show()
    }
}
