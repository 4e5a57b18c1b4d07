/*
 * Handles clicks for the staging screen, with one listener class serving many buttons. The
 * actionId given at construction picks which branch runs, and each branch reads the fragment's
 * binding, view model or navigation controller at click time.
 */
package staging.actions

import com.cyvalio.virtualstaging.R
import android.view.View
import androidx.core.net.toFile
import androidx.navigation.fragment.findNavController
import com.cyvalio.virtualstaging.ui.page.staging.StagingFragment
import util.showInputDialog

internal class StagingClickListener(
    private val fragment: StagingFragment,
    private val actionId: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (actionId) {
            // Opens a rename dialog prefilled with the current project name;
            // StagingPickerCallbacks receives the entered text.
            0 -> {
                val context = fragment.requireContext()
                val binding = fragment.binding
                showInputDialog(
                    context,
                    R.string.staging_rename_title,
                    R.string.staging_project_name_hint,
                    binding.projectName.text.toString(),
                    StagingPickerCallbacks(fragment),
                )
            }

            1 -> {
                val binding = fragment.binding
                // The suggested file name is the project name plus .jpg, so a project named
                // Kitchen yields Kitchen.jpg.
                val fileName = "${binding.projectName.text}.jpg"
                fragment.imagePickerLauncher.launch(fileName)
            }

            2 -> {
                fragment.findNavController().navigate(R.id.DesignGalleryFragment)
            }

            3 -> {
                // toFile accepts only file-scheme Uris, and it turns the temporary image Uri into
                // the path the full-screen viewer loads.
                val path = fragment.viewModel.imageStore.getTempImageUri().toFile().path
                val binding = fragment.binding
                binding.fullScreenImageView.loadImage(path)
            }

            4 -> {
                fragment.onDetectOrGenerateClicked()
            }

            5 -> {
                fragment.readSettingsFromUi()
                val binding = fragment.binding
                // Settings are read from the UI first so maskCategory reflects the current
                // selection before its layers are fetched and drawn over the original image.
                val mask = fragment.viewModel.imageStore.getLayers(
                    category = fragment.viewModel.imageStore.settings.maskCategory
                )
                binding.originalImage.setLayers(mask)
            }

            6 -> {
                fragment.readSettingsFromUi()
            }

            7 -> {
                fragment.onDetectOrGenerateClicked()
            }

            else -> {
                // Any actionId outside 0 to 7 lands here.
                fragment.readSettingsFromUi()
                fragment.findNavController().navigate(R.id.DesignPackagesFragment)
            }
        }
    }

}
