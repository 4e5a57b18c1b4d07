/*
 * Matches project list rows by id, so a row whose fields change is rebound in place instead of
 * being removed and inserted again.
 */
package diff

import androidx.recyclerview.widget.DiffUtil
import app.projects.list.ListItem

/** Rows are the same row when their ids match, and unchanged when they are equal. */
class ProjectListDiffCallback : DiffUtil.ItemCallback<ListItem>() {
    override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean = oldItem == newItem
}
