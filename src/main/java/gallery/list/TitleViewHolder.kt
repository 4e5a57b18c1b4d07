package gallery.list

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Holds a group title row. */
class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
