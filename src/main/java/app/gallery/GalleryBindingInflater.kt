/*
 * Inflates the full-screen image layout and wraps its root, its full-screen image view and its
 * image list in a FullScreenImageBinding.
 */
package app.gallery

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FullScreenImageBinding
import com.cyvalio.virtualstaging.R
import com.cyvalio.virtualstaging.ui.view.FullScreenImageView

internal fun inflate(inflater: LayoutInflater,parent: ViewGroup?,attachToParent: Boolean): FullScreenImageBinding {
    // The view is inflated unattached, so only `attachToParent` decides whether it is added. When
    // `attachToParent` is true, parent must be non-null.
    val root = inflater.inflate(R.layout.full_screen_ui,parent, false)
    if (attachToParent) parent!!.addView(root)
    // Each required child is looked up by id. A missing one throws NullPointerException naming the
    // resource before any binding is built.
    val fullScreenImage = root.findViewById<FullScreenImageView>(R.id.full_screen_image)
        ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(
            R.id.full_screen_image
        ))
    val imageList = root.findViewById<RecyclerView>(R.id.image_list)
        ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(
            R.id.image_list
        ))
    // The cast requires the layout's root to be a FrameLayout. Any other root type throws
    // ClassCastException.
    return FullScreenImageBinding(root as FrameLayout,fullScreenImage,imageList)
}
