/*
 * Keeps the adapter, card and zoom callback together, so each bind can build its click listener.
 */
package gallery.list

import app.ui.staging.ImageSourceCard
import androidx.recyclerview.widget.RecyclerView

class GalleryImageViewHolder(val adapter: GalleryAdapter, val card: ImageSourceCard,
                             val onImageClicked: ZoomClickListener)
    : RecyclerView.ViewHolder(card)
