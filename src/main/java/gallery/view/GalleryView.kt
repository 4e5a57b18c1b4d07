/*
 * Builds a horizontal RecyclerView that shows one gallery of images through its own
 * GalleryAdapter. setImageUrls replaces the adapter's list and refreshes every row. Image clicks
 * go to the zoom listener held at click time. If no listener has been set, clicks do nothing.
 * Padding and the spacing decoration both use the list_item_height dimension.
 */
package gallery.view

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyvalio.virtualstaging.R
import decoration.SpacingItemDecoration
import gallery.list.GalleryAdapter
import gallery.list.ZoomClickListener

class GalleryView(context: Context)
    : RecyclerView(context, null, 0) {

    private var onZoomClickedListener : ZoomClickListener? = null

    private val adapter : GalleryAdapter

    init {
        val layoutManager = LinearLayoutManager(context)
        // Horizontal, so images scroll sideways and the strip's height wraps its content.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        // Image clicks are forwarded to whichever listener is set at that moment
        adapter = GalleryAdapter { position, urls ->
            onZoomClickedListener?.invoke(position, urls)
        }

        setLayoutParams(ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        val dimension = resources.getDimensionPixelSize(R.dimen.list_item_height)
        setPadding(dimension, 0, dimension, dimension)
        isHorizontalScrollBarEnabled = true
        scrollBarStyle = SCROLLBARS_INSIDE_OVERLAY

        setLayoutManager(layoutManager)

        val verticalDivider = SpacingItemDecoration(resources.getDimensionPixelSize(R.dimen.list_item_height))
        addItemDecoration(verticalDivider)

        // Tells the RecyclerView that adapter changes never change its own size, which lets it
        // skip some layout passes.
        setHasFixedSize(true)

        setAdapter(adapter)
    }

    fun setImageUrls(urls : List<String>)
    {
        val images = adapter.images
        images.clear()
        images.addAll(urls)
        // Refreshes every row, so each counter label such as "3/5" picks up the new total.
        adapter.notifyDataSetChanged()
    }

    fun setOnZoomClickedListener(listener: ZoomClickListener) {
        this.onZoomClickedListener = listener
    }

}
