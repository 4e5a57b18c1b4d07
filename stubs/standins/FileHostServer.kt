/*
 * Replacement for the file host (oshi.at) that OshiApiClient uploads to: a small HTTP server on
 * loopback (port 0). It keeps every upload in memory and serves it back at the link it answers
 * with. Started by the host side (tests, the launcher) through StandIns.
 *
 *   POST /            multipart form, the file in field "f"
 *                     -> text/plain "MANAGE: <base>/a/<id>\nDL: <base>/<id>/<file name>\n"
 *   GET  /<id>[/...]  -> the stored bytes
 */
package standins

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class FileHostServer {
    private class Stored(val name: String, val bytes: ByteArray)

    private val files = ConcurrentHashMap<String, Stored>()
    private var server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    /** The base URL, e.g. http://127.0.0.1:40123 */
    val url: String get() = "http://127.0.0.1:${server.address.port}"

    fun start(): FileHostServer {
        server.serve("file-host") { handle(it) }
        return this
    }

    // Down and up again (the storage self-test's failure path): the host refuses connections until
    // restart, which listens on the same port and still has what was stored.
    private var port = 0

    fun stop() {
        port = server.address.port
        server.stop(0)
    }

    fun restart(): FileHostServer {
        server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        return start()
    }

    private fun handle(exchange: HttpExchange) {
        when (exchange.requestMethod) {
            "POST" -> upload(exchange)
            "GET" -> {
                val id = exchange.requestURI.path.trim('/').substringBefore('/')
                val stored = files[id] ?: return reply(exchange, 404, "text/plain", "No file $id".toByteArray())
                reply(exchange, 200, contentType(stored.name), stored.bytes)
            }
            else -> reply(exchange, 405, "text/plain", "Method not allowed".toByteArray())
        }
    }

    private fun upload(exchange: HttpExchange) {
        val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
        val boundary = type.substringAfter("boundary=", "").trim('"')
        val part = (if (boundary.isEmpty()) null else filePart(exchange.requestBody.readBytes(), boundary))
            ?: return reply(exchange, 400, "text/plain", "Send the file as multipart field f".toByteArray())
        val id = UUID.randomUUID().toString().replace("-", "").take(12)
        files[id] = part
        val answer = "MANAGE: $url/a/$id\nDL: $url/$id/${part.name}\n"
        reply(exchange, 200, "text/plain", answer.toByteArray())
    }

    /** The part named "f" of a multipart body: its file name and content. */
    private fun filePart(body: ByteArray, boundary: String): Stored? {
        val delimiter = "--$boundary".toByteArray()
        var start = indexOf(body, delimiter, 0)
        while (start >= 0) {
            val headersStart = start + delimiter.size + 2
            val headersEnd = indexOf(body, "\r\n\r\n".toByteArray(), headersStart)
            if (headersEnd < 0) return null
            val next = indexOf(body, "\r\n--$boundary".toByteArray(), headersEnd)
            if (next < 0) return null
            val headers = String(body, headersStart, headersEnd - headersStart)
            if (Regex("name=\"f\"").containsMatchIn(headers)) {
                val name = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)?.ifEmpty { null } ?: "file"
                return Stored(name.substringAfterLast('/'), body.copyOfRange(headersEnd + 4, next))
            }
            start = next + 2
        }
        return null
    }

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - pattern.size) {
            for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
            return i
        }
        return -1
    }

    private fun contentType(name: String) = when (name.substringAfterLast('.').lowercase()) {
        "png" -> "image/png"
        "jpg", "jpeg" -> "image/jpeg"
        else -> "application/octet-stream"
    }
}
