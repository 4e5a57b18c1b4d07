/*
 * Builds the zoom page's binding by inflating the layout and finding each view, failing on any
 * view that is missing. As a function object it can be passed wherever an inflate function is
 * expected.
 */
package preview

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import app.ui.binding.SettingsBinding
import com.cyvalio.virtualstaging.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import views.ViewLookup

/** Inflates the zoom page (R.layout.fragment_preview) into its SettingsBinding. */
internal object PreviewBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> SettingsBinding {
    override fun invoke(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean): SettingsBinding {
        // Inflated against parent but not attached, so the root gets the parent's layout params;
        // it is added only when asked, and then parent must not be null.
        val root = inflater.inflate(R.layout.fragment_preview, parent, false)
        if (attachToParent) parent!!.addView(root)
        // A missing view throws with the id's resource name, so a changed layout shows which view
        // is absent.
        fun <T> find(id: Int): T {
            @Suppress("UNCHECKED_CAST")
            return ViewLookup.findView(id, root) as T?
                ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        }
        // The layout's root must be a ScrollView, or this cast fails.
        return SettingsBinding(
            root as ScrollView,
            find<ImageView>(R.id.primaryImage), find<ImageView>(R.id.secondaryImage),
            find<MaterialButton>(R.id.firstButton), find<MaterialButton>(R.id.secondButton),
            find<MaterialButton>(R.id.thirdButton),
            find<TextView>(R.id.titleText), find<TextView>(R.id.subtitleText),
            find<MaterialButtonToggleGroup>(R.id.toggleGroup),
        )
    }
}
