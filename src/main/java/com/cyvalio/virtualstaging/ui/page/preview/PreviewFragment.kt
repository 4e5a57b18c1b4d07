/*
 * Shows a downscaled preview of the view model's temporary image. onViewCreated records the
 * display size, reads the image info from the temporary file, and wires the toggle group and three
 * buttons to listeners chosen by index. A coroutine tied to the view lifecycle then picks a scale
 * and renders a new bitmap only when needed. previewState belongs to the fragment, not its view,
 * so its scale and bitmap can be reused when the view is recreated.
 */
package com.cyvalio.virtualstaging.ui.page.preview

import android.graphics.Point
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import base.BindingFragment
import androidx.core.net.toFile
import app.ui.binding.SettingsBinding
import kotlinx.coroutines.launch
import preview.ActionClickListener
import preview.PreviewBindingInflater
import preview.ToggleCheckedListener
import state.ImageInfo
import state.PreviewState
import app.tempimage.TempImageViewModel

class PreviewFragment : BindingFragment<SettingsBinding>(PreviewBindingInflater) {

    private val viewModel: TempImageViewModel by activityViewModels()
    val previewState = PreviewState()
    private val displaySize = Point()
    var selectedIndex :Int = 0


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireActivity().invalidateMenu()
        // The zoom page fits the current project's image to the display.
        displaySize.set(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
        // toFile() throws IllegalArgumentException unless the URI has the file scheme.
        previewState.currentImageInfo = ImageInfo.of(viewModel.imageStore.getTempImageUri().toFile().path)

        binding.toggleGroup.addOnButtonCheckedListener( ToggleCheckedListener(this,0))
        binding.firstButton.setOnClickListener( ActionClickListener(this,0))
        binding.secondButton.setOnClickListener( ActionClickListener(this,1))
        binding.thirdButton.setOnClickListener( ActionClickListener(this,2))

        viewLifecycleOwner.lifecycleScope.launch {
            val imageInfo = previewState.currentImageInfo
            // For example, a 4000x3000 image on a 1080x2340 display gives widthScale 3.70 and
            // heightScale 1.28.
            val widthScale: Float = if (imageInfo.width > displaySize.x) (imageInfo.width / displaySize.x.toFloat()) else 1f
            val heightScale: Float = if (imageInfo.height > displaySize.y) (imageInfo.height / displaySize.y.toFloat()) else 1f
            // The stored scale takes part in the max, so the scale never shrinks. In the example
            // it becomes 3.70 and the image renders at 1080x810.
            val scale = Math.max( Math.max( previewState.scale , widthScale), heightScale)

            // The bitmap is re-rendered only when the scale grew or no bitmap exists yet.
            if (previewState.scale != scale || previewState.previewBitmap == null) {
                // render a preview that fits the display
                previewState.scale = scale
                previewState.previewBitmap = viewModel.renderDownscaledBitmap( imageInfo.path, (imageInfo.width / scale).toInt(), (imageInfo.height / scale).toInt())
            }

            // lifecycleScope cancels this coroutine when the view is destroyed, so binding is not
            // touched after that.
            binding.imageView.setImageBitmap(previewState.previewBitmap)
        }


    }
}
