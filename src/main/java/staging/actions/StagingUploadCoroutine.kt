/*
 * Runs one transfer between the temporary image path and the picked Uri through AppLoader. It then
 * shows a done or a failed message, chosen by whether the returned result is a failure.
 */
package staging.actions

import com.cyvalio.virtualstaging.R
import android.net.Uri
import androidx.core.net.toFile
import app.loaders.AppLoader
import com.cyvalio.virtualstaging.ui.page.staging.StagingFragment
import util.AppUtils

internal suspend fun stagingUpload(fragment: StagingFragment, uri: Uri) {
    val context = fragment.requireContext()
    val imageLoader = AppLoader(context.applicationContext, 1, false)
    val path = fragment.viewModel.imageStore.getTempImageUri().toFile().path
    val data = imageLoader.loadFromUri(path, uri)
    AppUtils.showMessage(fragment, if (data.isFailure) R.string.staging_export_failed else R.string.staging_export_done)
}
