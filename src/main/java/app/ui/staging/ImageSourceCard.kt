/*
 * Builds a rounded card that inflates a list item layout into itself and keeps a binding to its
 * child views. The binding is assigned once in init, after every required child is found.
 * ImageSourceBinder later toggles the binding's views, and setCounterLabel writes the counter
 * text.
 */
package app.ui.staging

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.cardview.widget.CardView
import app.ui.binding.ListItemBinding
import com.cyvalio.virtualstaging.R
import views.ViewLookup

class ImageSourceCard(context: Context) : CardView(context, null, 0) {

    val binding: ListItemBinding

    init {
        val inflater = LayoutInflater.from(context)
        // Passing this as root attaches the layout's views as children of the card, which the
        // lookups below then search.
        inflater.inflate(R.layout.list_item, this)

        // A missing child view fails with the resource name of its id
        val iconView = ViewLookup.findView(R.id.iconView, this) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.iconView))
        val badgeView = ViewLookup.findView(R.id.badgeView, this) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.badgeView))
        val labelText = ViewLookup.findView(R.id.labelText, this) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.labelText))
        binding = ListItemBinding(this, iconView, badgeView, labelText)

        // The card wraps its content horizontally and fills its parent vertically.
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        minimumHeight = resources.getDimensionPixelSize(R.dimen.top_sheet_icon_size)
        // The width minimum copies the height minimum, so the card is never smaller than an
        // icon-sized square.
        minimumWidth = minimumHeight

        radius = resources.getDimension(R.dimen.default_corner_radius)
    }

    fun setCounterLabel(s: String) {
        binding.imageSourceCounter.text = s
        // Empty or whitespace-only text hides the counter; any other text shows it.
        binding.imageSourceCounter.visibility = if (!s.isBlank())
            View.VISIBLE else View.GONE
    }
}
