package staging.actions

import com.cyvalio.virtualstaging.ui.page.staging.StagingFragment

internal suspend fun stagingSave(fragment: StagingFragment) {
    val data = fragment.viewModel.imageStore.waitForBalance(
        fragment.viewModel.imageStore.style.id
    )
    // style.id is read at call time. bindState gets true here but false from stagingGenerate.
    fragment.bindState(data, true)
}
