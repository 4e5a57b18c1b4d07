/*
 * Applies pinch gestures to a ZoomableImageView's matrix. The gesture's factor is clamped through
 * the view's scale limits and applied around the focus point. The matrix is then kept within
 * bounds and set on the view again.
 */
package ui.viewer

import android.view.ScaleGestureDetector
import com.cyvalio.virtualstaging.ui.view.ZoomableImageView

/**
 * Pinch-zoom of a ZoomableImageView around the fingers' focus, kept between its minScale and
 * maxScale, with the image kept within the view's bounds.
 */
class ScaleListener(private val view: ZoomableImageView) : ScaleGestureDetector.SimpleOnScaleGestureListener() {

    override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
        view.mode = TouchMode.ZOOM
        return true
    }

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        val newScale = (view.currentScale * detector.scaleFactor).coerceIn(view.minScale, view.maxScale)
        // The factor is recomputed from the clamped scale: with current 2.0, maxScale 3.0 and a
        // gesture of 2.0, newScale is 3.0 and the factor 1.5, so the matrix never passes the
        // limit.
        val factor = newScale / view.currentScale
        view.currentScale = newScale
        view.imageMatrix.postScale(factor, factor, detector.focusX, detector.focusY)
        ZoomableImageView.clampToBounds(view)
        view.setImageMatrix(view.imageMatrix)
        return true
    }
}
