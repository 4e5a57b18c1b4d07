package result

import android.net.Uri
import androidx.activity.result.ActivityResultCallback

/** Told the document a user picked, or null. */
typealias ResultCallback = ActivityResultCallback<Uri?>
