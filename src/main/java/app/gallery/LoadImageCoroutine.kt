/*
 * Saves the gallery fragment's selected image to a uri and reports success or failure to the user
 * as a message.
 */
package app.gallery

import android.net.Uri
import app.loaders.AppLoader
import com.cyvalio.virtualstaging.R
import com.cyvalio.virtualstaging.ui.page.gallery.GalleryFragment
import util.AppUtils

internal suspend fun loadImageCoroutine(
    fragment: GalleryFragment,
    uri:Uri
) {
    val context = fragment.requireContext().applicationContext
    val loader = AppLoader(context, 1, false)

    // Saves the selected image (imageUrls[selectedIndex]) into uri, so selectedIndex must be in range.
    val result = loader.loadFromUri(fragment.imageUrls[fragment.selectedIndex], uri)

    AppUtils.showMessage(
        fragment = fragment,
        messageRes = when {
            // Only a failed Result picks the error message. Any success, whatever value it holds,
            // shows the success message.
            result.isFailure -> R.string.loaded_error
            else ->  R.string.loaded_success
        }
    )
}
