/*
 * Builds navigation actions without arguments from the staging screen to its gallery, zoom and
 * packages destinations, each one only wrapping an action id.
 */
package com.cyvalio.virtualstaging.ui.page.staging

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.cyvalio.virtualstaging.R

/** The staging destination's actions (res/xml/nav_graph.xml), as Safe Args would name them. */
class StagingFragmentDirections private constructor() {
    /**
     * Reached only through the companion; the private constructor keeps the class from being
     * instantiated.
     */
    companion object {
        fun actionStagingFragmentToDesignGalleryFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_StagingFragment_to_DesignGalleryFragment)

        fun actionStagingFragmentToZoomFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_StagingFragment_to_ZoomFragment)

        fun actionStagingFragmentToDesignPackagesFragment(): NavDirections =
            ActionOnlyNavDirections(R.id.action_StagingFragment_to_DesignPackagesFragment)
    }
}
