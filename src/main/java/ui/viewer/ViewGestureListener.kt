/*
 * Routes gestures by kind. For kind 0 the target is a ZoomableImageView: touch-down enters drag
 * mode, scrolls pan the image, flings step through the gallery images, and taps go to its tap
 * listener. Other kinds treat the target as a DialogInputField for taps and keep the default
 * handling for everything else. The target must have the type its kind expects, or the casts fail.
 */
package ui.viewer

import android.text.InputType
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.cyvalio.virtualstaging.ui.view.ZoomableImageView
import com.cyvalio.virtualstaging.ui.view.input.DialogInputField
import app.gallery.GalleryCallbacks

class ViewGestureListener(
    private val kind: Int,
    private val target: View,
) : GestureDetector.SimpleOnGestureListener() {
    override fun onDown(e: MotionEvent): Boolean {
        return when (kind) {
            0 -> { (target as ZoomableImageView).mode = TouchMode.DRAG; true }
            else -> super.onDown(e)
        }
    }

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        when (kind) {
            0 -> {
                val view = target as ZoomableImageView
                val configuration = ViewConfiguration.get(view.context)
                // Speed is scaled by the device's fling range, and only horizontal speed counts.
                // For example, a range of 7950 and a velocityX of -1000 give about 0.126, which is
                // over 0.1, so this is a left fling.
                val relativeVelocity = Math.abs(velocityX / (configuration.scaledMaximumFlingVelocity - configuration.scaledMinimumFlingVelocity))
                return if (relativeVelocity > 0.1f) {
                    val isLeftFling = velocityX < 0
                    // A fast fling is reported as handled even when no swipeListener is set.
                    view.swipeListener?.let { s ->
                        with((s as GalleryCallbacks).fragment) {
                            // A left fling moves to the next image and a right fling to the
                            // previous one, wrapping at both ends: from lastIndex it goes to 0,
                            // and from 0 back to lastIndex.
                            selectedIndex += if (isLeftFling) 1 else -1
                            val maxIndex = imageUrls.lastIndex

                            when {
                                selectedIndex < 0 -> selectedIndex = maxIndex
                                selectedIndex > maxIndex -> selectedIndex = 0
                            }

                            binding.fullScreenImage.loadImage(imageUrls[selectedIndex])
                        }
                    }
                    true // Gesture handled
                } else {
                    false // Gesture not handled
                }
            }
            else -> return super.onFling(e1, e2, velocityX, velocityY)
        }
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        when (kind) {
            0 -> {
                if (e1 == null) return false
                val v = target as ZoomableImageView
                // Panning happens only in DRAG mode, which onDown sets.
                if (v.mode == TouchMode.DRAG) {
                    with(v) {
                        // The distances are the last position minus the new one, so they are
                        // negated to move the image with the finger. An axis where the scaled
                        // image fits inside the view gets no offset, and clampToBounds then
                        // adjusts the matrix.
                        val xOffset = if ((scaledWidth * currentScale) <= viewWidth) 0f else -distanceX
                        val yOffset = if ((scaledHeight * currentScale) <= viewHeight) 0f else -distanceY
                        imageMatrix.postTranslate(xOffset, yOffset)
                        ZoomableImageView.clampToBounds(this)
                    }
                    return true
                } else
                    return false
            }
            else -> return super.onScroll(e1, e2, distanceX, distanceY)
        }
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        return when (kind) {
            // The tap is consumed only when a singleTapListener is set.
            0 -> (target as ZoomableImageView).let { v ->
                v.singleTapListener?.let {
                    it.onClick(v)
                    true
                } ?: false
            }
            else -> {
                (target as DialogInputField).takeIf { it.inputType == InputType.TYPE_NULL && it.editText?.keyListener == null }
                    ?.clickListener?.onClick(target)
                // For other kinds, the field's clickListener gets the tap only when the field
                // takes no typed input (TYPE_NULL and no key listener). The default result is
                // returned either way.
                super.onSingleTapUp(e)
            }
        }
    }
}
