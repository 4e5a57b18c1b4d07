/*
 * Manages the project image files in one folder: it deletes the unsaved draft and lists the rest.
 */
package app.staging

import app.masks.DEFAULT_PROJECT
import app.tempimage.TempItem
import java.io.File

/**
 * The staging folder, where each project's image is kept as `<project id>.jpg` (TempImageStore).
 * The unsaved project (DEFAULT_PROJECT) has its draft image there too.
 */
class TempFileCacheDao(private val dir: File) {

    private val draftName = "${DEFAULT_PROJECT.id}.jpg"

    /** Deletes the unsaved project's draft image. */
    fun clearStaging() {
        // A missing draft is not an error; delete returns false, and that result is ignored.
        File(dir, draftName).delete()
    }

    /** The images of the stored projects. */
    fun getSentImages(): List<TempItem> =
        dir.listFiles { file -> file.isFile && file.name != draftName }.orEmpty().map { TempItem(it) }
}
