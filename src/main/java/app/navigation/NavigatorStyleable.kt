package app.navigation

import androidx.navigation.fragment.R

/** The navigation-fragment attribute sets the destinations read their class name from. */
internal object NavigatorStyleable {
    val dialogFragmentNavigator: IntArray = R.styleable.DialogFragmentNavigator
    val fragmentNavigator: IntArray = R.styleable.FragmentNavigator
}
