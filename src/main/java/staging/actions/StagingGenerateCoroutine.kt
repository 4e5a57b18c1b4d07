package staging.actions

import com.cyvalio.virtualstaging.ui.page.staging.StagingFragment
import androidx.appcompat.app.AlertDialog
import util.AppUtils
import util.showErrorDialog

internal suspend fun stagingGenerate(fragment: StagingFragment, dialog: AlertDialog) {
    val data = fragment.viewModel.imageStore.spendBalance()
    // The dialog is dismissed only after spendBalance returns, so it stays up for the whole call.
    dialog.dismiss()
    fragment.bindState(data, false)
    if (data.isSuccess) {
        val binding = fragment.getString(2131951672, 1)
        AppUtils.showMessageText(fragment, binding)
    }
    val exception = data.exceptionOrNull()
    // The balance is refreshed only when spendBalance failed.
    if (exception != null) {
        fragment.updateBalance()
        showErrorDialog(
            fragment.requireContext(),
            2131951728,
            exception.message ?: "Unknown error"
        )
    }
}
