package app.ui.staging

import android.graphics.drawable.Drawable
import android.view.View
import gallery.list.GalleryImageClickListener
import request.ImageLoadCallback
import target.ImageTarget

class ImageSourceBinder(card: ImageSourceCard, clickListener: GalleryImageClickListener) : ImageLoadCallback {

    val card = card
    val clickListener = clickListener

    /**
     * When the image loads, the card is enabled, shows the image instead of the placeholder and
     * becomes clickable.
     */
    override fun bind(dataSource: Int, drawable: Drawable?, model: Any) {
        card.binding.rootView.isEnabled = true
        card.binding.imageSource.visibility = View.VISIBLE
        card.binding.imagePlaceholder.visibility = View.GONE
        card.setOnClickListener(com.google.android.material.datepicker.d_2(clickListener, 5))
    }

    /**
     * Undoes bind: disables the card, restores the placeholder and removes the click handler.
     * Always returns true.
     */
    override fun unbind(target: ImageTarget): Boolean {
        card.binding.rootView.isEnabled = false
        card.binding.imageSource.visibility = View.GONE
        card.binding.imagePlaceholder.visibility = View.VISIBLE
        card.setOnClickListener(null)
        return true
    }
}
