package files

import android.content.Context
import app.staging.TempImageStore
import java.io.File

/** Files of a stored project. */
object ProjectFiles {
    /** The image a project row shows: the project's own image file. */
    fun thumbnailFile(context: Context, projectId: Long): File = TempImageStore.tempFile(context, projectId)
}
