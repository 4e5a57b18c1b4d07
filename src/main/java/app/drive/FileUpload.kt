/*
 * Uploads a file and returns the first path segment of its link, so /abc/photo.jpg gives abc.
 */
package app.drive

import app.staging.OshiApiClient
import java.io.File
import java.net.URL

/** Uploads [file] to the file host; the result is the id it is stored under there. */
suspend fun uploadFile(file: File): Result<String> = runCatching {
    URL(OshiApiClient.upload(file)).path.trim('/').substringBefore('/')
}
