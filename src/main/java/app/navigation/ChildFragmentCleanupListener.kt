package app.navigation

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentOnAttachListener

internal class ChildFragmentCleanupListener(private val owner: TransitionHostFragment) : FragmentOnAttachListener {
    override fun onAttachFragment(fm: FragmentManager, fragment: Fragment) {
        // Only fragments whose tag was pending get the lifecycle observer. remove succeeds once,
        // so re-attaching with the same tag adds nothing. The child tag mapping is dropped on
        // every attach.
        if (owner.pendingTags.remove(fragment.tag)) {
            fragment.lifecycle.a(owner.lifecycleObserver)
        }

        owner.childTagMap.remove(fragment.tag)
    }
}
