/*
 * Delegate for GalleryListItemImage rows. createViewHolder makes a fresh GalleryView, a horizontal
 * image strip, for each holder. bind hands that view the item's URLs.
 */
package gallery.list

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.adapter.ItemDelegate
import gallery.view.GalleryView
import java.util.ArrayList

class GalleryImageDelegate(val onImageClicked: ZoomClickListener): ItemDelegate(GalleryListItemImage::class.java)
{
    public override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    {
        val galleryView = GalleryView(parent.getContext())
        return GalleryViewHolder(this, galleryView)
    }

    public override fun bind(item: Any, viewHolder: RecyclerView.ViewHolder,
                             items: ArrayList<Any>)
    {
        val imageData = item as GalleryListItemImage
        val vh = viewHolder as GalleryViewHolder
        // Replaces the whole URL list of the strip on every bind.
        vh.view.setImageUrls(imageData.urls)
    }
}
