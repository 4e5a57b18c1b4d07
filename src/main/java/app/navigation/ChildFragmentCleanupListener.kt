package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.navigation.fragment.DialogFragmentNavigator as TransitionHostFragment

internal class ChildFragmentCleanupListener(private val owner: TransitionHostFragment) : FragmentOnAttachListener {
    override fun onAttachFragment(fm: FragmentManager, fragment: Fragment) {
        // The navigator's pending tags, observer and transitioning fragments are private to it.
    }
}
