/*
 * On click, passes the bound position and the adapter's current images list to the holder's zoom
 * callback.
 */
package gallery.list

import android.view.View

class GalleryImageClickListener(private val holder: GalleryImageViewHolder,
                                private val adapter: GalleryAdapter, private val position: Int)
    : View.OnClickListener{
    override fun onClick (view: View) {
        holder.onImageClicked(position, adapter.images)
    }
}
