/*
 * Shows a source image in a card, drawn by a LayeredImageView with mask layers over it, along with
 * a detect button and a tap target for zooming. The caller fills it through loadImage and
 * setLayers and controls whether the button is enabled and visible. Clicks are passed on through
 * the two listener setters.
 */
package com.cyvalio.virtualstaging.ui.page.staging.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.button.MaterialButton
import com.google.android.material.card.MaterialCardView
import com.cyvalio.virtualstaging.R
import com.cyvalio.virtualstaging.ui.view.LayeredImageView
import model.BitmapLayer
import binding.BalanceInfoBinding
import views.ViewLookup

class OriginalImageItemView(context: Context, attrs: AttributeSet?) :
    MaterialCardView(context, attrs, 0) {

    private val binding: BalanceInfoBinding

    fun setDetectButtonEnabled(isEnabled: Boolean) {
        binding.imageDetectButton.isEnabled = isEnabled
    }

    fun setDetectButtonVisible(isVisible: Boolean) {
        binding.imageDetectButton.isVisible = isVisible
    }

    fun setLayers(visibleLayers: List<BitmapLayer<Int>>) {
        (binding.layeredImageView as LayeredImageView).setLayers(visibleLayers)
    }

    /** Shows the image file at path under the mask layers; the file is read afresh each time. */
    fun loadImage(path: String) {
        Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.NONE)
            .into(binding.layeredImageView as ImageView)
    }

    /**
     * Wraps the listener so that it receives this card, not the button, as the clicked view.
     */
    fun setOnDetectClickedListener(listener: OnClickListener) {
        binding.imageDetectButton.setOnClickListener {
            listener.onClick(this)
        }
    }

    /**
     * Unlike the detect listener, this one is set directly, so it receives the image view as the
     * clicked view.
     */
    fun setOnZoomClickedListener(listener: OnClickListener) {
        binding.layeredImageView.setOnClickListener(listener)
    }

    init {
        // The caption text view is looked up only to require it. Any missing view throws
        // NullPointerException naming its resource.
        LayoutInflater.from(context).inflate(R.layout.original_image_item, this)
        // Look up the required child views; fail if any is missing
        val imageDetectButton = ViewLookup.findView(R.id.detect_button, this) as MaterialButton?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.detect_button))
        val layeredImageView = ViewLookup.findView(R.id.layered_original_image_view, this) as LayeredImageView?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.layered_original_image_view))
        ViewLookup.findView(R.id.original_image_text, this) as TextView?
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.original_image_text))
        binding = BalanceInfoBinding(this, imageDetectButton, layeredImageView, 1)
        // Adjust layout params
        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // Corner radius and stroke width come from dimension resources; the stroke width is
        // rounded to whole pixels.
        radius = resources.getDimension(R.dimen.default_card_radius)
        strokeWidth = resources.getDimensionPixelSize(R.dimen.card_stroke_width)
    }
}
