package views

import android.widget.ImageView
import extensions.hide as hideIndicator

/** Another name for extensions.hide on a loading indicator. */
fun ImageView.hide() = hideIndicator()
