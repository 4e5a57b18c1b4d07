package gallery.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Holds a group title row. */
class ListItem(itemView: View) : RecyclerView.ViewHolder(itemView)
