/*
 * Routes every touch first through the scale detector, then through the gesture detector. It
 * resets the mode when a finger lifts or the gesture is cancelled, and re-applies the matrix after
 * every event.
 */
package ui.viewer

import android.annotation.SuppressLint
import android.view.MotionEvent
import android.view.View
import com.cyvalio.virtualstaging.ui.view.ZoomableImageView

/**
 * Feeds a ZoomableImageView's touches to its scale and gesture detectors and applies the matrix
 * they changed. Lifting a finger ends the pan or zoom.
 */
class TouchListener(private val view: ZoomableImageView) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        view.scaleDetector.onTouchEvent(event)
        view.gestureDetector.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> view.mode = TouchMode.NONE
        }
        view.setImageMatrix(view.imageMatrix)
        // Returning true consumes each event, so the view receives the rest of the gesture.
        return true
    }
}
