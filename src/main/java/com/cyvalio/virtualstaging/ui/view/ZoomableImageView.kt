/*
 * An image view that draws its drawable through its own matrix, fitted and centered on the first
 * measure. Touch handling is delegated to TouchListener, ScaleListener and ViewGestureListener,
 * each of which is given this view. Those helpers can read the matrix, currentScale, scaledWidth
 * and scaledHeight, the view size and mode kept here. clampToBounds corrects the matrix
 * translation so zoomed content covers the view edge to edge and smaller content stays inside it.
 * The swipe and single-tap listeners are stored in public fields, and this class never calls them
 * itself.
 */
package com.cyvalio.virtualstaging.ui.view

import android.content.Context
import android.graphics.Matrix
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.ScaleGestureDetector
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import ui.viewer.ScaleListener
import ui.viewer.SwipeListener
import ui.viewer.TouchListener
import ui.viewer.TouchMode
import ui.viewer.ViewGestureListener

class ZoomableImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs, 0) {
    val scaleDetector: ScaleGestureDetector

    val gestureDetector: GestureDetector

    /**
     * This is the instance passed to setImageMatrix; onMeasure passes it again after changing it.
     */
    @JvmField
    val imageMatrix: Matrix

    /**
     * A reusable buffer for the nine matrix values, filled by clampToBounds.
     */
    val matrixValues: FloatArray

    var currentScale: Float

    val minScale: Float

    val maxScale: Float

    /**
     * The fitted drawable size at scale 1, set in onMeasure; clampToBounds multiplies it by
     * currentScale.
     */
    var scaledWidth: Float

    var scaledHeight: Float

    var viewWidth: Int = 0

    var viewHeight: Int = 0

    var mode: TouchMode

    @JvmField
    var swipeListener: SwipeListener? = null

    @JvmField
    var singleTapListener: View.OnClickListener? = null

    init {
        mode = TouchMode.NONE
        scaleDetector = ScaleGestureDetector(context, ScaleListener(this))
        gestureDetector = GestureDetector(context, ViewGestureListener(0, this))
        imageMatrix = Matrix()
        matrixValues = FloatArray(9)
        currentScale = 1f
        minScale = 1f
        maxScale = 5f
        scaledWidth = 0f
        scaledHeight = 0f

        setImageMatrix(imageMatrix)
        // The MATRIX scale type makes the view draw with the supplied matrix instead of fitting
        // the image itself.
        scaleType = ImageView.ScaleType.MATRIX

        setOnTouchListener(TouchListener(this))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        viewWidth = View.MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = View.MeasureSpec.getSize(heightMeasureSpec)

        // Once the user has zoomed, a later measure leaves the matrix alone so the zoom is not
        // reset.
        if (currentScale != 1f) {
            return
        }

        currentScale = 1f

        // A missing drawable or a zero intrinsic size would divide by zero below, so the matrix is
        // left unchanged.
        if (drawable == null || drawable.intrinsicWidth == 0 || drawable.intrinsicHeight == 0) {
            return
        }

        val drawableWidth = drawable.intrinsicWidth
        val drawableHeight = drawable.intrinsicHeight

        // Fit the drawable inside the view and center it
        val scaleX = viewWidth / drawableWidth.toFloat()
        val scaleY = viewHeight / drawableHeight.toFloat()

        // The smaller factor keeps the whole image inside the view. For example, a 1000x500
        // drawable in a 500x800 view gives scaleX 0.5 and scaleY 1.6, so scale is 0.5, dx is 0 and
        // dy is (800 - 250) / 2 = 275.
        val scale = if (scaleX > scaleY) scaleY else scaleX

        val dx = (viewWidth - drawableWidth * scale) / 2f
        val dy = (viewHeight - drawableHeight * scale) / 2f

        imageMatrix.setScale(scale, scale)
        imageMatrix.postTranslate(dx, dy)

        // This equals the drawable size times the scale: in the example, 500 - 0 = 500 wide and
        // 800 - 550 = 250 high.
        scaledWidth = viewWidth - 2 * dx
        scaledHeight = viewHeight - 2 * dy

        setImageMatrix(imageMatrix)
    }

    fun setSwipeListener(listener: SwipeListener?) {
        swipeListener = listener
    }

    fun setSingleTapListener(listener: View.OnClickListener?) {
        singleTapListener = listener
    }

    companion object {

        fun clampToBounds(view: ZoomableImageView) {
            val imageMatrix = view.imageMatrix
            imageMatrix.getValues(view.matrixValues)

            val transX = view.matrixValues[Matrix.MTRANS_X]
            val transY = view.matrixValues[Matrix.MTRANS_Y]

            val fixTransX = clampOffset(
                transX,
                view.viewWidth.toFloat(),
                view.scaledWidth * view.currentScale
            )

            val fixTransY = clampOffset(
                transY,
                view.viewHeight.toFloat(),
                view.scaledHeight * view.currentScale
            )

            // The matrix is changed in place, and setImageMatrix is not called here.
            if (fixTransX != 0f || fixTransY != 0f) {
                imageMatrix.postTranslate(fixTransX, fixTransY)
            }
        }

        // Returns the correction that keeps the content within the allowed translation range
        fun clampOffset(trans: Float, viewSize: Float, contentSize: Float): Float {
            val minTrans: Float
            val maxTrans: Float

            // Content no larger than the view may sit anywhere inside it. Larger content must
            // cover the view, so its offset must lie between viewSize - contentSize and 0.
            if (contentSize <= viewSize) {
                minTrans = 0f
                maxTrans = viewSize - contentSize
            } else {
                minTrans = viewSize - contentSize
                maxTrans = 0f
            }

            // This returns the shift back into range. For example, with viewSize 500 and
            // contentSize 1000, trans 100 is above the maximum of 0 and gives -100, while trans
            // -600 is below the minimum of -500 and gives 100.
            return if (trans < minTrans) {
                -trans + minTrans
            } else if (trans > maxTrans) {
                -trans + maxTrans
            } else {
                0f
            }
        }
    }
}
