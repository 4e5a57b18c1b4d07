/*
 * Glide request listener that switches an image source card between its loaded state and its
 * placeholder state. On success it enables the card, shows the image, hides the placeholder and
 * attaches the gallery click listener; on failure it reverses each of these steps and clears the
 * click listener.
 */
package app.ui.staging

import android.graphics.drawable.Drawable
import android.view.View
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import gallery.list.GalleryImageClickListener
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

class ImageSourceBinder(val card: ImageSourceCard, val clickListener: GalleryImageClickListener) : RequestListener<Drawable> {

    override fun onResourceReady(resource: Drawable, model: Any, target: Target<Drawable>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
        card.binding.rootView.isEnabled = true
        card.binding.imageSource.visibility = View.VISIBLE
        card.binding.imagePlaceholder.visibility = View.GONE
        card.setOnClickListener(clickListener)
        // false lets Glide put the image into the card's image view
        return false
    }

    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>, isFirstResource: Boolean): Boolean {
        card.binding.rootView.isEnabled = false
        card.binding.imageSource.visibility = View.GONE
        card.binding.imagePlaceholder.visibility = View.VISIBLE
        card.setOnClickListener(null)
        // Returning true tells Glide the failure is handled, so it does not pass the failure on to
        // the target.
        return true
    }
}
