/*
 * Maps a project id to the path of its image file.
 */
package app.staging

import android.content.Context
import java.io.File

/** Where the projects' images are kept: one file per project id under filesDir/staging. */
object TempImageStore {
    /**
     * The folder is created on each call; id 12 gives filesDir/staging/12.jpg.
     */
    fun tempFile(context: Context, projectId: Long): File =
        File(context.filesDir, "staging").apply { mkdirs() }.resolve("$projectId.jpg")
}
