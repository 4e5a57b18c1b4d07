/*
 * Sends every touch event to the owning field's gestureDetector and returns the detector's result
 * as the consumed flag.
 */
package app.input

import android.view.MotionEvent
import android.view.View
import com.cyvalio.virtualstaging.ui.view.input.DialogInputField

class DialogTouchListener(private val owner: DialogInputField): View.OnTouchListener{
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        return owner.gestureDetector.onTouchEvent(event)
    }

}
