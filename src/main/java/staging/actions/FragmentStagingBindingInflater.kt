package staging.actions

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
 * Builds the staging binding by hand. Every child view is required, and a missing one throws
 * NullPointerException naming its resource entry.
 */
internal object FragmentStagingBindingInflater : (LayoutInflater, ViewGroup?, Boolean) -> FragmentStagingBinding {
    override fun `invoke`(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        attachToParent: Boolean
    ): FragmentStagingBinding {
        // The layout is inflated with attachToParent false so inflate returns the layout root, not
        // the parent. Attaching is done explicitly below.
        val root = inflater.inflate(
            2131492922,
            parent,
            false
        )
        if (attachToParent) {
            // parent must be non-null whenever attachToParent is true, or this throws.
            parent!!.addView(root)
        }
        // findChildViewById searches the descendants of root, not root itself. Each id must exist
        // inside the layout with the matching view type.
        val balanceInfoView = ViewBindings.findChildViewById<BalanceInfoView>(root, 2131296367)
            ?: run {
                val resources = root.getResources()
                val resourceName = resources.getResourceName(2131296367)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        val designGalleryButton = ViewBindings.findChildViewById<MaterialButton>(root, 2131296445)
            ?: run {
                val resources = root.getResources()
                val resourceName = resources.getResourceName(2131296445)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        val errorPanelView = ViewBindings.findChildViewById<ErrorPanelView>(root, 2131296484)
            ?: run {
                val resources = root.getResources()
                val resourceName = resources.getResourceName(2131296484)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        val fullScreenImageView = ViewBindings.findChildViewById<FullScreenImageView>(root, 2131296510)
            ?: run {
                val resources = root.getResources()
                val resourceName = resources.getResourceName(2131296510)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        val loadingIndicator = ViewBindings.findChildViewById<ImageView>(root, 2131296578)
            ?: run {
                val resources = root.getResources()
                val resourceName = resources.getResourceName(2131296578)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        val objectPickerView = ViewBindings.findChildViewById<ObjectPickerView>(root, 2131296696)
            ?: run {
                val resources = root.getResources()
                val resourceName = resources.getResourceName(2131296696)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        val originalImageItemView = ViewBindings.findChildViewById<OriginalImageItemView>(root, 2131296717)
            ?: run {
                val resources = root.getResources()
                val resourceName = resources.getResourceName(2131296717)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        val projectNameField = ViewBindings.findChildViewById<DialogInputField>(root, 2131296757)
            ?: run {
                val resources = root.getResources()
                val resourceName = resources.getResourceName(2131296757)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        val scrollView = ViewBindings.findChildViewById<ScrollView>(root, 2131296782)
            ?: run {
                val resources = root.getResources()
                val resourceName = resources.getResourceName(2131296782)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        val stagingPreferenceView = ViewBindings.findChildViewById<StagingPreferenceView>(root, 2131296826)
            ?: run {
                val resources = root.getResources()
                val resourceName = resources.getResourceName(2131296826)
                throw NullPointerException("Missing required view with ID: " + resourceName)
            }
        // The cast requires the layout root to be a FrameLayout, otherwise a ClassCastException is
        // thrown. Arguments must follow the FragmentStagingBinding constructor order.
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
