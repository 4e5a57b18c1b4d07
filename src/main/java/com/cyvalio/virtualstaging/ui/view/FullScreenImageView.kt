/*
 * A full-screen image overlay made of a zoomable image, a loading indicator, and close and save
 * buttons, with images loaded by path through Glide. Single taps on the image flip
 * areButtonsShown, and its setter shows or hides both buttons together. The close button hides the
 * whole view. Every setVisibility call, including the ones from loadImage and close, reports to
 * the visibility listener whether the view is now visible. loadImage starts the indicator, makes
 * the view visible and resets the buttons to shown before the request starts. ImageLoadListener
 * receives this view for the result.
 */
package com.cyvalio.virtualstaging.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.ui.binding.CheckableItemBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.button.MaterialButton
import com.cyvalio.virtualstaging.R
import extensions.start
import ui.viewer.ImageLoadListener
import ui.viewer.SwipeListener
import ui.viewer.VisibilityListener

class FullScreenImageView(context: Context, attrs: AttributeSet?) :
    ConstraintLayout(context, attrs, 0) {
    companion object {
        /**
         * Both the single-tap listener and onImageClick go through this, with the view passed in
         * explicitly.
         */
        fun toggleButtons(view: FullScreenImageView) {
            view.areButtonsShown = !view.areButtonsShown
        }
    }

    var areButtonsShown: Boolean = true

        /**
         * The setter is private, so only toggleButtons and loadImage change the value. The initial
         * true is written straight to the backing field without running this setter, which matters
         * because binding is not yet assigned at that point.
         */
        private set(value) {

            field = value

            // This reads the property after the field is set, so it sees the new value.
            binding.imageSave.visibility = if (areButtonsShown) VISIBLE else GONE

            binding.imageClose.visibility = if (areButtonsShown) VISIBLE else GONE
        }

    var visibilityListener: VisibilityListener? = null

    val binding: CheckableItemBinding

    init {

        LayoutInflater.from(context).inflate(R.layout.full_screen_image_view, this)

        val imageClose = findViewById<MaterialButton>(R.id.imageClose)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.imageClose))

        val imageSave = findViewById<MaterialButton>(R.id.imageSave)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.imageSave))

        val zoomableImageView = findViewById<ZoomableImageView>(R.id.zoomableImageView)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.zoomableImageView))

        val loadingIndicator = findViewById<ImageView>(R.id.loadingIndicator)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(R.id.loadingIndicator))

        binding = CheckableItemBinding(this, imageClose, imageSave, zoomableImageView, loadingIndicator, 2)

        layoutParams = ViewGroup.MarginLayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )

        // This is registered on the zoomable image as its single-tap listener.
        zoomableImageView.setSingleTapListener { toggleButtons(this) }

        // This goes through the overridden setVisibility, so the visibility listener hears that
        // the view is hidden.
        imageClose.setOnClickListener { visibility = GONE }
    }

    fun loadImage(imagePath: String) {
        binding.loadingIndicator.start()

        visibility = VISIBLE

        areButtonsShown = true

        // DiskCacheStrategy.NONE keeps Glide from caching on disk, so each load reads the path
        // again.
        Glide.with(context).load(imagePath).diskCacheStrategy(DiskCacheStrategy.NONE).fitCenter()
            .listener(ImageLoadListener(this)).into(binding.zoomableImageView)
    }

    /** A tap on the image: shows or hides the buttons. */
    fun onImageClick() = toggleButtons(this)

    fun setOnSwipeListener(listener: SwipeListener?) {
        binding.zoomableImageView.setSwipeListener(listener)
    }

    fun setOnVisibilityChangeListener(listener: VisibilityListener?) {
        this.visibilityListener = listener
    }

    fun setOnSaveClickListener(listener: OnClickListener?) {
        binding.imageSave.setOnClickListener(listener)
    }

    /**
     * It reports the visibility that super actually applied, so both GONE and INVISIBLE report
     * false.
     */
    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)
        this.visibilityListener?.onVisibilityChanged(this.visibility == VISIBLE)
    }
}
