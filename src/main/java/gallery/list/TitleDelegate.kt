/*
 * Delegate for title rows. createViewHolder builds a plain TextView padded on both sides. bind
 * writes the title into it and expects a GalleryListItemTitle; any other item fails the cast.
 */
package gallery.list

import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvalio.virtualstaging.R
import app.adapter.ItemDelegate
import java.util.ArrayList

class TitleDelegate(modelClass: Class<*>?) : ItemDelegate(modelClass)
{
    public override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    {
        val textView = TextView(parent.context)

        // The list_item_width dimension is used for both the left and right padding; top and
        // bottom stay 0.
        val dimension = parent.context.resources.getDimensionPixelSize(R.dimen.list_item_width)
        textView.setPadding(dimension, 0, dimension, 0)

        return TitleViewHolder(textView)
    }

    public override fun bind(item: Any, viewHolder: RecyclerView.ViewHolder,
                             items: ArrayList<Any>)
    {
        val titleData = item as GalleryListItemTitle
        val holder = viewHolder as TitleViewHolder
        val textView = holder.itemView as TextView
        textView.text = titleData.title
    }
}
