package util

import android.widget.ImageView
import extensions.start

/** Another name for extensions.start on a loading indicator. */
fun ImageView.startLoadingAnimation() = start()
