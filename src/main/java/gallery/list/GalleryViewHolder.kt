/*
 * Wires the strip's image taps once, in init, so a recycled holder that is bound again keeps the
 * delegate's onImageClicked.
 */
package gallery.list

import androidx.recyclerview.widget.RecyclerView
import gallery.view.GalleryView

/**
 * Holds one group's image strip; taps on its images go to the delegate's listener.
 */
class GalleryViewHolder(delegate: GalleryImageDelegate, val view: GalleryView) : RecyclerView.ViewHolder(view) {
    init {
        view.setOnZoomClickedListener(delegate.onImageClicked)
    }
}
