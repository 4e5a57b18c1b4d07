/*
 * Downloads files from the upload host by id, either directly or in a background coroutine.
 */
package app.requests

import app.staging.OshiApiClient
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The file host's address of the file stored under [id] (the same host OshiApiClient uploads to). */
fun fileUrl(id: String): URL =
    URL(OshiApiClient.hostUrl.trimEnd('/') + "/" + id)

/** The content of the file stored under [id]; throws when the host doesn't serve it. */
fun downloadById(id: String): ByteArray {
    // openConnection does no I/O; reading responseCode is what sends the request.
    val connection = fileUrl(id).openConnection() as HttpURLConnection
    try {
        // Any status other than 200 throws, so a caller never gets an error page's body as file
        // content.
        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
            throw IllegalStateException("The file host answered ${connection.responseCode} for $id")
        }
        return connection.inputStream.use { it.readBytes() }
    } finally {
        connection.disconnect()
    }
}

/** Reads the file stored under [id] in [scope]; its content goes to [target] when one is given. */
fun fetchById(scope: CoroutineScope, id: String, target: File?) = scope.launch(Dispatchers.IO) {
    // A failed download writes nothing and raises nothing; with a null target the bytes are read
    // and then discarded.
    runCatching { downloadById(id) }.onSuccess { bytes -> target?.writeBytes(bytes) }
}
