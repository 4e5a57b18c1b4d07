package app.fragments.errors

import android.view.ViewGroup
import androidx.fragment.app.Fragment

/**
 * Raised when a fragment is added to an unsuitable container: [kind] 1 means the container
 * is not a FragmentContainerView, any other value means a <fragment> tag was used.
 */
class FragmentContainerException(
    fragment: Fragment,
    val container: ViewGroup,
    kind: Int
) : FragmentException(
    fragment,
    when (kind) {
        /**
         * Both messages embed the toString output of the fragment and the container.
         */
        1 -> "Attempting to add fragment $fragment to container $container which is not a FragmentContainerView"
        else -> "Attempting to use <fragment> tag to add fragment $fragment to container $container"
    }
)
