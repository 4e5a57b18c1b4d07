/*
 * Copies bundled assets into files or documents, and seeds the demo projects once, as recorded in
 * a preference flag.
 */
package app.staging

import android.content.Context
import android.net.Uri
import com.cyvalio.virtualstaging.model.api.AppDatabase
import java.io.File
import java.io.IOException
import java.io.OutputStream

/** Copies the bundled asset [name] into the file or document at [uri]. */
fun copyAssetToUri(context: Context, name: String, uri: Uri) {
    context.assets.open(name).use { input -> openOutput(context, uri).use { input.copyTo(it) } }
}

/** A stream into the file (its folder is made) or the document at [uri]. */
fun openOutput(context: Context, uri: Uri): OutputStream =
    if (uri.scheme == "file") File(uri.path!!).apply { parentFile?.mkdirs() }.outputStream()
    else context.contentResolver.openOutputStream(uri) ?: throw IOException("Cannot write $uri")

/**
 * Serializes seeding within the process, so two callers can't both pass the flag check and import
 * twice.
 */
private val demoLock = Any()

/**
 * Imports the demo projects (StagingDataLoader.loadDemoData) unless they were imported before, as
 * a stored flag tells. Runs on the caller's thread, which must not be the main thread.
 */
fun seedDemoProjects(context: Context) {
    synchronized(demoLock) {
        val flags = context.getSharedPreferences("demo", Context.MODE_PRIVATE)
        if (flags.getBoolean("seeded", false)) return
        val database = AppDatabase.getInstance(context)
        // The import runs in one transaction, so a failure leaves no partial demo data.
        database.runInTransaction { StagingDataLoader(context.applicationContext, database.projectDao()).loadDemoData() }
        // The flag is set only after the import commits, so a failed import is retried on the next
        // call.
        flags.edit().putBoolean("seeded", true).commit()
    }
}
