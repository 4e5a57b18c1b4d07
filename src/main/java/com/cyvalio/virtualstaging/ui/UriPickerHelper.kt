/*
 * Tries one launcher and falls back to the other, with both filtered to image types.
 */
package com.cyvalio.virtualstaging.ui

import android.content.ActivityNotFoundException
import androidx.activity.result.ActivityResultLauncher

/** Starts picking a photo: the content picker, or the document picker where none is installed. */
object UriPickerHelper {
    fun pickFile(fileLauncher: ActivityResultLauncher<Array<String>>, imageLauncher: ActivityResultLauncher<String>) {
        try {
            imageLauncher.launch("image/*")
        } catch (e: ActivityNotFoundException) {
            fileLauncher.launch(arrayOf("image/*"))
        }
    }
}
