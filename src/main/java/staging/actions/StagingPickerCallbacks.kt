/*
 * Collects the staging screen's callbacks in one class. It receives the picked document Uri, the
 * name typed in the rename dialog and visibility changes of the full-screen viewer, and it
 * forwards each to the fragment, its view model or the activity.
 */
package staging.actions

import com.cyvalio.virtualstaging.R
import android.net.Uri
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import com.cyvalio.virtualstaging.ui.MainActivity
import com.cyvalio.virtualstaging.ui.page.staging.StagingFragment
import input.NameInputListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ui.viewer.VisibilityListener
import util.AppUtils

internal class StagingPickerCallbacks(private val fragment: StagingFragment) : ActivityResultCallback<Uri?>,
    NameInputListener, VisibilityListener {
    override fun onVisibilityChanged(visible: Boolean) {
        // The back callback is enabled only while the viewer shows, so back presses are
        // intercepted while it is open.
        fragment.onBackPressedCallback.isEnabled = visible
        val fullScreenController =
            (fragment.requireActivity() as MainActivity).fullScreenController
        if (!visible) {
            fullScreenController.hide()
            return
        } else {
            fullScreenController.show()
        }
    }

    override fun onActivityResult(uri: Uri?) {
        if (uri != null) {
            val lifecycleOwner = fragment.viewLifecycleOwner
            // Launching in the view lifecycle scope cancels the upload if the fragment's view is
            // destroyed first; a null Uri shows a message instead.
            lifecycleOwner.lifecycleScope.launch {
                stagingUpload(fragment, uri)
            }
        } else {
            AppUtils.showMessage(fragment, R.string.staging_export_no_document)
        }
    }

    override fun onNameEntered(value: String) {
        val binding = fragment.binding
        binding.projectName.setText(value)
        val viewModel = fragment.viewModel
        // renameProject runs on the IO dispatcher after the field already shows the new name.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.renameProject(value)
        }
    }

}
