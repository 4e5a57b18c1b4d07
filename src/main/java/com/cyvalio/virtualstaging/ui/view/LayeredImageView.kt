/*
 * An image view that draws a stack of tinted bitmap layers over its normal content, all placed
 * with one matrix built from the first layer's bitmap size. setLayers turns color resource ids
 * into semi-transparent SRC_IN paints, so each layer shows its color only where its bitmap has
 * pixels. The matrix is rebuilt whenever the layers change or the view is resized.
 */
package com.cyvalio.virtualstaging.ui.view

import androidx.core.content.ContextCompat
import model.BitmapLayer
import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

class LayeredImageView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs, 0) {
    val contentRect = RectF()

    val viewRect = RectF()

    val drawMatrix = Matrix()

    val layers = ArrayList<BitmapLayer<Paint>>()

    // Maps the first layer's bitmap bounds onto the view, centered and scaled to fit
    fun updateMatrix() {
        // Width and height are 0 before layout; onSizeChanged calls this again once the real size
        // is known.
        viewRect.set(0f, 0f, width.toFloat(), height.toFloat())

        if (layers.isEmpty()) {
            contentRect.setEmpty()
        } else {
            contentRect.set(
                0f,
                0f,
                layers[0].bitmap.width.toFloat(),
                layers[0].bitmap.height.toFloat()
            )
        }

        // For example, a 200x100 bitmap in a 400x400 view is scaled by 2 and moved down 100 to
        // center it vertically.
        drawMatrix.setRectToRect(contentRect, viewRect, Matrix.ScaleToFit.CENTER)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Layers are drawn in list order, so later ones paint over earlier ones. All of them share
        // the first layer's mapping, so a bitmap of another size is not fitted on its own.
        if (!contentRect.isEmpty) {
            for (l in layers) {
                canvas.drawBitmap(l.bitmap, drawMatrix, l.value)
            }
        }
    }

    fun setLayers(layers: List<BitmapLayer<Int>>) {
        this.layers.clear()

        for (layer in layers) {
            val paint = Paint()

            // An alpha of 150 out of 255 leaves the image underneath visible through each tint.
            paint.alpha = 150
            // layer.value is treated as a color resource id and resolved through the context.
            paint.colorFilter = PorterDuffColorFilter(
                ContextCompat.getColor(context, layer.value),
                PorterDuff.Mode.SRC_IN
            )

            this.layers.add(BitmapLayer(layer.bitmap, paint))
        }

        updateMatrix()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        updateMatrix()
    }
}
