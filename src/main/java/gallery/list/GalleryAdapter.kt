/*
 * Shows a list of image URLs, one ImageSourceCard per image. Each card gets a 1-based counter
 * label and content description. Glide loads each image into the card. A click listener is built
 * for the bound position and handed to ImageSourceBinder, which Glide notifies about the load. The
 * images list is public and mutable, and the owner must notify the adapter after changing it.
 */
package gallery.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.staging.ImageSourceCard
import app.ui.staging.ImageSourceBinder
import com.bumptech.glide.Glide
import com.cyvalio.virtualstaging.R

class GalleryAdapter(val onImageClicked: ZoomClickListener) : RecyclerView.Adapter<RecyclerView.ViewHolder> ()
{
    val images = ArrayList<String>()

    override fun getItemCount(): Int {
        return images.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as GalleryImageViewHolder

        val imageUrl = images.get(position)
        val card = vh.card

        val res = card.resources
        val n = position + 1
        card.setContentDescription(res.getString(R.string.gallery_image, n))
        // The counter is 1-based, so position 2 of a five-image list shows "3/5".
        card.setCounterLabel(n.toString() + "/" + vh.adapter.images.size)

        // The listener captures this bind's position, so it is rebuilt on every bind.
        val listener = GalleryImageClickListener(vh, vh.adapter, position)

        Glide.with(card.context)
                .load(imageUrl)
                .listener(ImageSourceBinder(card, listener))
                .into(card.binding.imageSource)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val card = ImageSourceCard(parent.context)
        return GalleryImageViewHolder(this, card, onImageClicked)
    }

}
