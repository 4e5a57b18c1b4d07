package com.cyvalio.virtualstaging.ui.page.debug

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.cyvalio.virtualstaging.R

/** The debug screen, home of the storage self-test; its menu shows Help. */
class DebugFragment : Fragment(R.layout.fragment_debug) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().invalidateOptionsMenu()
    }
}
