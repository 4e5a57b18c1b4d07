/*
 * Forwards clicks on the archive row, as the row's position at click time, to the adapter's
 * callback.
 */
package app.projects.list

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.ListItemBinding

class ArchiveViewHolder(val binding: ListItemBinding,
                        val onArchiveClicked: (Int) -> Unit) :
    RecyclerView.ViewHolder(binding.root) {

    init {
        itemView.setOnClickListener { onArchiveClicked(adapterPosition) }
    }
}
