/*
 * Ties visibility to the animation; as? leaves a drawable that is not Animatable simply shown or
 * hidden.
 */
package extensions

import android.graphics.drawable.Animatable
import android.view.View
import android.widget.ImageView

/** Shows a loading indicator and starts its animated drawable. */
fun ImageView.start() {
    visibility = View.VISIBLE
    (drawable as? Animatable)?.start()
}

/** Stops a loading indicator's animated drawable and hides it. */
fun ImageView.hide() {
    (drawable as? Animatable)?.stop()
    visibility = View.GONE
}
