/*
 * Holds a checkable row's binding together with the click callback for one project row.
 */
package app.projects.list

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.CheckableItemBinding

class ProjectViewHolder(
    val binding: CheckableItemBinding,
    val onProjectClicked: (ProjectItem) -> Unit
) : RecyclerView.ViewHolder(binding.root)
