package extensions

import android.graphics.drawable.Animatable
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.core.net.toFile as fileOf
import java.io.File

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

/** Another name for [start]. */
fun ImageView.showLoading() = start()

/** The file of a file:// Uri (androidx.core.net.toFile). */
fun Uri.toFile(): File = fileOf()
