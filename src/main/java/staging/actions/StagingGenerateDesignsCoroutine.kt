/*
 * Runs design generation for the staging page. It waits for the image store's generateDesigns,
 * closes the progress dialog and refreshes the balance. On success it opens the design gallery and
 * reports the credits used; on failure it shows an error dialog. Unlike detection, it never
 * rebinds the page state.
 */
package staging.actions

import com.cyvalio.virtualstaging.R
import androidx.navigation.fragment.findNavController
import com.cyvalio.virtualstaging.ui.page.staging.StagingFragment
import androidx.appcompat.app.AlertDialog
import util.AppUtils
import util.showErrorDialog

internal suspend fun stagingGenerateDesigns(fragment: StagingFragment, dialog: AlertDialog) {
    val data = fragment.viewModel.imageStore.generateDesigns()
    dialog.dismiss()
    // The balance is refreshed after every attempt, whether it succeeded or failed.
    fragment.updateBalance()
    if (data.isSuccess) {
        // The snackbar below is made on this fragment's view after the navigation call.
        fragment.findNavController().navigate(R.id.DesignGalleryFragment)
        // On success, the message count comes from settings.generationCount rather than a fixed 1.
        val text = fragment.getString(R.string.staging_credits_used, fragment.viewModel.imageStore.settings.generationCount)
        AppUtils.showMessageText(fragment, text)
    }
    val exception = data.exceptionOrNull()
    if (exception != null) {
        // The balance was already refreshed above, so the failure path only reports the error.
        showErrorDialog(
            fragment.requireContext(),
            R.string.staging_generate_failed,
            exception.message ?: "Unknown error"
        )
    }
}
