package callback

import android.net.Uri
import androidx.activity.result.ActivityResultCallback

/** Receives the document the user picked to save an image into (null when none was picked). */
typealias ImageListListener = ActivityResultCallback<Uri?>
