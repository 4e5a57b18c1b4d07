/*
 * Implements FragmentOnAttachListener for a given DialogFragmentNavigator; FragmentManager calls
 * onAttachFragment for each fragment attached while the listener is registered.
 */
package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener
import androidx.navigation.fragment.DialogFragmentNavigator

/** Deliberately does nothing when a fragment is attached. */
internal class ChildFragmentCleanupListener(private val owner: DialogFragmentNavigator) : FragmentOnAttachListener {
    override fun onAttachFragment(fm: FragmentManager, fragment: Fragment) {
    }
}
