/*
 * Reloads the current project by its own id and rebinds the staging page with the result.
 */
package staging.actions

import com.cyvalio.virtualstaging.ui.page.staging.StagingFragment

internal suspend fun stagingLoad(fragment: StagingFragment) {
    val data = fragment.viewModel.imageStore.loadProject(
        fragment.viewModel.imageStore.project.id
    )
    // project.id is read at call time. bindState gets true here but false from stagingDetect.
    fragment.bindState(data, true)
}
