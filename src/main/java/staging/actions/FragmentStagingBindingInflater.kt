/*
 * Builds a FragmentStagingBinding from the fragment_staging layout. The layout is inflated,
 * optionally added to the given parent, and each of the ten required child views is looked up by
 * ID and type. Any ID that is not found stops construction with a NullPointerException naming the
 * resource, so a binding is returned only when every view exists. The root and the found views are
 * then passed in a fixed order to the FragmentStagingBinding constructor.
 */
package staging.actions

import com.cyvalio.virtualstaging.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import androidx.viewbinding.ViewBindings
import com.google.android.material.button.MaterialButton
import com.cyvalio.playx.ui.view.ErrorPanelView
import app.ui.binding.FragmentStagingBinding
import com.cyvalio.virtualstaging.ui.page.staging.view.ObjectPickerView
import com.cyvalio.virtualstaging.ui.page.staging.view.OriginalImageItemView
import com.cyvalio.virtualstaging.ui.page.staging.view.StagingPreferenceView
import com.cyvalio.virtualstaging.ui.view.BalanceInfoView
import com.cyvalio.virtualstaging.ui.view.FullScreenImageView
import com.cyvalio.virtualstaging.ui.view.input.DialogInputField

/**
 * As an object implementing the three-argument function type, it can be passed wherever an inflate
 * function of shape (inflater, parent, attach) returning the binding is expected, and it keeps no
 * state between calls.
 */
internal object FragmentStagingBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentStagingBinding {
    override fun invoke(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): FragmentStagingBinding {
        // Inflating with attachToRoot false still uses parent to resolve the root's layout
        // parameters, but it returns the inflated view itself rather than the parent. The lookups
        // and the FrameLayout cast below depend on that.
        val root = inflater.inflate(
            R.layout.fragment_staging,
            parent,
            false
        )
        // Attachment is done by hand so that root stays the inflated view; parent must be non-null
        // whenever attachToParent is true, because the !! throws otherwise.
        if (attachToParent) {
            parent!!.addView(root)
        }
        // findChildViewById searches root's descendants for the ID and returns null when none
        // matches, which the elvis branch turns into an exception; the same pattern repeats for
        // each view below.
        val balanceInfoView = ViewBindings.findChildViewById<BalanceInfoView>(root, R.id.staging_balance_view)
            ?: run {
                val resources = root.resources
                // getResourceName turns the numeric ID into its full name, of the form
                // package:id/entry, so the message shows which layout entry is missing.
                val resourceName = resources.getResourceName(R.id.staging_balance_view)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        val designGalleryButton = ViewBindings.findChildViewById<MaterialButton>(root, R.id.staging_design_gallery_button)
            ?: run {
                val resources = root.resources
                val resourceName = resources.getResourceName(R.id.staging_design_gallery_button)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        val errorPanelView = ViewBindings.findChildViewById<ErrorPanelView>(root, R.id.staging_error_panel)
            ?: run {
                val resources = root.resources
                val resourceName = resources.getResourceName(R.id.staging_error_panel)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        val fullScreenImageView = ViewBindings.findChildViewById<FullScreenImageView>(root, R.id.staging_full_screen_image_view)
            ?: run {
                val resources = root.resources
                val resourceName = resources.getResourceName(R.id.staging_full_screen_image_view)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        val loadingIndicator = ViewBindings.findChildViewById<ImageView>(root, R.id.staging_loading_indicator)
            ?: run {
                val resources = root.resources
                val resourceName = resources.getResourceName(R.id.staging_loading_indicator)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        val objectPickerView = ViewBindings.findChildViewById<ObjectPickerView>(root, R.id.staging_object_picker)
            ?: run {
                val resources = root.resources
                val resourceName = resources.getResourceName(R.id.staging_object_picker)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        val originalImageItemView = ViewBindings.findChildViewById<OriginalImageItemView>(root, R.id.staging_original_image)
            ?: run {
                val resources = root.resources
                val resourceName = resources.getResourceName(R.id.staging_original_image)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        val projectNameField = ViewBindings.findChildViewById<DialogInputField>(root, R.id.staging_project_name)
            ?: run {
                val resources = root.resources
                val resourceName = resources.getResourceName(R.id.staging_project_name)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        val scrollView = ViewBindings.findChildViewById<ScrollView>(root, R.id.staging_scroll_view)
            ?: run {
                val resources = root.resources
                val resourceName = resources.getResourceName(R.id.staging_scroll_view)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        val stagingPreferenceView = ViewBindings.findChildViewById<StagingPreferenceView>(root, R.id.staging_prefs)
            ?: run {
                val resources = root.resources
                val resourceName = resources.getResourceName(R.id.staging_prefs)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        // The cast requires the layout's root element to be a FrameLayout, and any other type
        // fails here with a ClassCastException. The arguments follow the constructor's parameter
        // order, with root first.
        return FragmentStagingBinding(
            root as FrameLayout,
            balanceInfoView,
            designGalleryButton,
            errorPanelView,
            fullScreenImageView,
            loadingIndicator,
            objectPickerView,
            originalImageItemView,
            projectNameField,
            scrollView,
            stagingPreferenceView
        )
    }
}
