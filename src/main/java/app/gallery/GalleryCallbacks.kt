package app.gallery

import android.net.Uri
import androidx.lifecycle.lifecycleScope
import app.ui.binding.FragmentGalleryBinding
import callback.ImageListListener
import com.cyvalio.virtualstaging.R
import com.cyvalio.virtualstaging.ui.MainActivity
import com.cyvalio.virtualstaging.ui.page.gallery.GalleryFragment
import gallery.list.ZoomClickListener
import kotlinx.coroutines.launch
import ui.viewer.SwipeListener
import ui.viewer.VisibilityListener
import util.showMessage

/**
 * onVisibilityChanged enables the back callback only while visible; when fullScreenController is
 * null, only the callback changes.
 */
internal class GalleryCallbacks(val fragment: GalleryFragment) : VisibilityListener,
    SwipeListener, ImageListListener, ZoomClickListener {

        override fun onVisibilityChanged(visible: Boolean) {
            fragment.backCallback.isEnabled = visible
            (fragment.requireActivity() as MainActivity).fullScreenController?.let {
                if (!visible) it.hide() else it.show()
            }
        }

        override fun onActivityResult(uri: Uri?) {
            // A null uri shows the missing-image message. A non-null value must be a Uri or the
            // cast throws.
            uri?.let { value ->
                val imageUri = value as Uri
                    // The load runs in the view's lifecycle scope, so it is cancelled when the
                    // view is destroyed.
                    fragment.viewLifecycleOwner.lifecycleScope.launch {
                        loadImageCoroutine(fragment,imageUri)
                    }
                } ?: run {
                    showMessage(fragment, R.string.image_does_not_exists)
                }
            }

        override fun onImageListChanged(index: Int, imageUrls: List<String>) {
            // pendingItems is replaced wholesale. The index must fall inside imageUrls, so an
            // empty list always throws on line 43.
            fragment.pendingItems.clear()
            fragment.pendingItems.addAll(imageUrls)
            fragment.selectedIndex = index
            val binding = fragment.binding as FragmentGalleryBinding
            binding.fullScreenImage.loadImage(fragment.pendingItems[fragment.selectedIndex])
        }

}
