package app.gallery

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.FragmentGalleryBinding
import com.cyvalio.virtualstaging.R
import com.cyvalio.virtualstaging.ui.view.FullScreenImageView

internal fun inflate(inflater: LayoutInflater,viewGroup: ViewGroup?,to: Boolean): FragmentGalleryBinding {
    // The view is inflated unattached, so only `to` decides whether it is added. When `to` is
    // true, viewGroup must be non-null.
    val root = inflater.inflate(R.layout.full_screen_ui,viewGroup, false)
    if (to) viewGroup!!.addView(root)
    // A missing view throws with its resource name.
    val fullScreenImage = root.findViewById<FullScreenImageView>(R.id.full_screen_image)
        ?: throw NullPointerException("Missing required view with ID: ".plus((root.resources.getResourceName(
            R.id.full_screen_image
        ))))
    val imageList = root.findViewById<RecyclerView>(R.id.image_list)
        ?: throw NullPointerException("Missing required view with ID: ".plus((root.resources.getResourceName(
            R.id.image_list
        ))))
    // The layout root must be a FrameLayout or this cast throws.
    return FragmentGalleryBinding(root as FrameLayout,fullScreenImage,imageList)
}
