package app.gallery

import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import com.cyvalio.virtualstaging.R
import com.cyvalio.virtualstaging.ui.MainActivity
import com.cyvalio.virtualstaging.ui.page.gallery.GalleryFragment
import gallery.list.ZoomClickListener
import kotlinx.coroutines.launch
import ui.viewer.SwipeListener
import ui.viewer.VisibilityListener
import util.AppUtils

/**
 * onVisibilityChanged enables the back callback only while visible, and turns the activity's
 * full-screen mode on or off with it.
 */
internal class GalleryCallbacks(val fragment: GalleryFragment) : VisibilityListener,
    SwipeListener, ActivityResultCallback<Uri?>, ZoomClickListener {

        override fun onVisibilityChanged(visible: Boolean) {
            fragment.backCallback.isEnabled = visible
            val controller = (fragment.requireActivity() as MainActivity).fullScreenController
            if (!visible) controller.hide() else controller.show()
        }

        override fun onActivityResult(uri: Uri?) {
            // A null uri shows the missing-image message.
            uri?.let { value ->
                    // The load runs in the view's lifecycle scope, so it is cancelled when the
                    // view is destroyed.
                    fragment.viewLifecycleOwner.lifecycleScope.launch {
                        loadImageCoroutine(fragment,value)
                    }
                } ?: run {
                    AppUtils.showMessage(fragment, R.string.image_does_not_exists)
                }
            }

        override fun onImageListChanged(index: Int, imageUrls: List<String>) {
            // fragment.imageUrls is replaced wholesale. The index must fall inside imageUrls, so an
            // empty list always throws.
            fragment.imageUrls.clear()
            fragment.imageUrls.addAll(imageUrls)
            fragment.selectedIndex = index
            val binding = fragment.binding
            binding.fullScreenImage.loadImage(fragment.imageUrls[fragment.selectedIndex])
        }

}
