/*
 * Runs object detection for the staging page. It waits for the image store's detectObjects, closes
 * the progress dialog, and rebinds the fragment with the result, passing false. On success it
 * shows a one-credit snackbar; on failure it refreshes the balance and shows an error dialog.
 */
package staging.actions

import com.cyvalio.virtualstaging.R
import com.cyvalio.virtualstaging.ui.page.staging.StagingFragment
import androidx.appcompat.app.AlertDialog
import util.AppUtils
import util.showErrorDialog

internal suspend fun stagingDetect(fragment: StagingFragment, dialog: AlertDialog) {
    val data = fragment.viewModel.imageStore.detectObjects()
    // The dialog is dismissed only after detectObjects returns, so it stays up for the whole call.
    dialog.dismiss()
    fragment.bindState(data, false)
    if (data.isSuccess) {
        val message = fragment.getString(R.string.staging_credits_used, 1)
        AppUtils.showMessageText(fragment, message)
    }
    val exception = data.exceptionOrNull()
    // The balance is refreshed only when detectObjects failed.
    if (exception != null) {
        fragment.updateBalance()
        // When the exception has no message, the dialog shows the fixed fallback text instead.
        showErrorDialog(
            fragment.requireContext(),
            R.string.staging_detect_failed,
            exception.message ?: "Unknown error"
        )
    }
}
