package app.projects.list

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView.ViewHolder as F0_2
import app.common.ActionCallback
import app.ui.binding.CheckableItemBinding

/**
 * The binding's root must be a ConstraintLayout; the cast throws otherwise.
 */
class ProjectViewHolder(
    val binding: CheckableItemBinding,
    onProjectClicked: ActionCallback
) : F0_2(binding.root) {
    val onProjectClicked = onProjectClicked
}
