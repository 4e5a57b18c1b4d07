package navigation

import androidx.navigation.FloatingWindow
import androidx.navigation.NavDestination
import androidx.navigation.Navigator

/** The names app.navigation's destinations give navigation-runtime's public types. */
typealias NavigationDestination = NavDestination

typealias DestinationNavigator = Navigator<out NavDestination>

typealias FloatingDestination = FloatingWindow
