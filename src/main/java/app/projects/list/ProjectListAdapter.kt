/*
 * Shows a project list made of two kinds of rows: archive/restore rows and project rows. A diff
 * callback works out which rows changed. getItemViewType maps each ListItem subtype to a view type
 * constant. onCreateViewHolder inflates the matching layout, checks its required children and
 * wraps them in a binding and holder. onBindViewHolder then fills that holder from the item at the
 * same position. Archive rows report clicks as an adapter position. Project rows report clicks
 * with the bound ProjectItem itself.
 */
package app.projects.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.cyvalio.virtualstaging.R
import app.ui.binding.ListItemBinding
import app.ui.binding.CheckableItemBinding
import common.TimeProvider
import diff.ProjectListDiffCallback
import app.staging.TempImageStore
import views.ViewLookup

class ProjectListAdapter(
    private val onArchiveClicked: (Int) -> Unit,
    private val onProjectClicked: (ProjectItem) -> Unit
) : ListAdapter<ListItem, RecyclerView.ViewHolder>(ProjectListDiffCallback())
{
    /**
     * The when has no else branch, so it compiles only while ArchiveItem and ProjectItem cover
     * every ListItem; a new subtype needs a branch here and in both methods below.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position))
    {
        is ArchiveItem -> VIEW_TYPE_ARCHIVE
        is ProjectItem -> VIEW_TYPE_PROJECT
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {
        when (holder)
        {
            is ArchiveViewHolder ->
            {
                // The cast holds because getItemViewType gave an ArchiveItem position the archive
                // type, and only that type creates an ArchiveViewHolder.
                val data = getItem(position) as ArchiveItem
                val binding = holder.binding

                binding.labelView.setText(
                    if (data.isArchived) R.string.projects_list_menu_restore else R.string.projects_list_menu_archive)

                // Runs after setText, so the description copies the label just chosen, for example
                // the restore string when isArchived is true.
                binding.root.contentDescription = binding.labelView.text

                val icon = if (data.isArchived) R.drawable.ic_icon_restore else R.drawable.ic_icon_archive
                binding.badgeView.setImageResource(icon)

                // GONE rather than INVISIBLE, so an archived row gives the chevron no space.
                binding.projectItemChevron.visibility = if (data.isArchived) View.GONE else View.VISIBLE
            }
            is ProjectViewHolder ->
            {
                val data = getItem(position) as ProjectItem
                val binding = holder.binding

                // Loads the project's stored image file, found by the context and the project id,
                // center-cropped into the icon view.
                Glide.with(holder.binding.root.context)
                    .load(TempImageStore.tempFile(holder.binding.root.context, data.id))
                    .centerCrop()
                    .into(binding.iconView)

                val name = data.project.name
                binding.root.contentDescription = name
                binding.labelText.text = name

                val date = TimeProvider.format(data.project.created)
                (binding.rootView as TextView).text = date
                // INVISIBLE keeps the checkmark's space in the layout. The icon dims to 0.2 alpha
                // while selected, so the checkmark stands out.
                binding.projectItemThumbnailCheckmark.visibility = if (data.isSelected) View.VISIBLE else View.INVISIBLE
                binding.iconView.alpha = if (data.isSelected) 0.2f else 1f

                // The listener is replaced on every bind, so a recycled holder reports the item it
                // shows now, not an earlier one.
                binding.root.setOnClickListener { holder.onProjectClicked(data) }
            }
        }
    }

    /**
     * Inflates by hand and checks each required child in turn. On failure, id names the missing
     * view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        return when (viewType)
        {
            VIEW_TYPE_ARCHIVE ->
            {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_archive, parent, false)

                // Holds the id being looked up, so a missing view can be reported
                var id: Int

                id = R.id.badgeView
                val badgeView = ViewLookup.findView(id, view) as ImageView?
                if (badgeView != null)
                {
                    id = R.id.labelView
                    val labelView = ViewLookup.findView(id, view) as TextView?
                    if (labelView != null)
                    {
                        id = R.id.leftView
                        // leftView must exist, but ListItemBinding is built without it.
                        if (ViewLookup.findView(id, view) as TextView? != null)
                        {
                            id = R.id.rightView
                            val rightView = ViewLookup.findView(id, view) as ImageView?
                            if (rightView != null)
                            {
                                val binding = ListItemBinding(view as ConstraintLayout, badgeView, labelView, rightView)
                                return ArchiveViewHolder(binding, onArchiveClicked)
                            }
                        }
                    }
                }

                // id still holds the last id looked up. If labelView is missing, for example, the
                // message names labelView's resource.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            }
            VIEW_TYPE_PROJECT ->
            {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_project, parent, false)

                // Holds the id being looked up, so a missing view can be reported
                var id: Int

                id = R.id.badgeView
                // badgeView must exist but is not passed to CheckableItemBinding.
                if (ViewLookup.findView(id, view) as ImageView? != null)
                {
                    id = R.id.labelView
                    val labelView = ViewLookup.findView(id, view) as TextView?
                    if (labelView != null)
                    {
                        id = R.id.leftView
                        val leftView = ViewLookup.findView(id, view) as TextView?
                        if (leftView != null)
                        {
                            id = R.id.rightView
                            val rightView = ViewLookup.findView(id, view) as ImageView?
                            if (rightView != null)
                            {
                                id = R.id.overlayView
                                val overlayView = ViewLookup.findView(id, view) as ImageView?
                                if (overlayView != null)
                                {
                                    val binding = CheckableItemBinding(view as ConstraintLayout, labelView, leftView, rightView, overlayView)
                                    return ProjectViewHolder(binding, onProjectClicked)
                                }
                            }
                        }
                    }
                }

                // As in the archive branch, the message names the first missing view in lookup
                // order.
                throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
            }
            else -> throw IllegalArgumentException("Invalid project viewType")
        }
    }

    companion object
    {
        // These values must stay distinct, because getItemViewType returns them and
        // onCreateViewHolder chooses its branch by them.
        private const val VIEW_TYPE_PROJECT = 1
        private const val VIEW_TYPE_ARCHIVE = 0
    }
}
