/*
 * Hides the full-screen viewer's loading indicator when a Glide drawable request ends, whether it
 * failed or produced a resource.
 */
package ui.viewer

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.cyvalio.virtualstaging.ui.view.FullScreenImageView
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import extensions.hide

class ImageLoadListener(
    private val view: FullScreenImageView,
) : RequestListener<Drawable> {
    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        view.binding.loadingIndicator.hide()
        // Returning false lets Glide continue its normal handling, so the target still receives
        // the error or the loaded image.
        return false
    }

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
            view.binding.loadingIndicator.hide()
        return false
    }
}
