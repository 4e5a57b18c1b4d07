/*
 * Plumbing shared by the loopback stand-in servers (FileHostServer, ImageAiServer): serving a
 * handler on daemon threads, and answering with a status, a content type and a body.
 */
package standins

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.util.concurrent.Executors

/** Starts serving every path with [handle] on daemon threads named [threadName]; each exchange is closed after it. */
internal fun HttpServer.serve(threadName: String, handle: (HttpExchange) -> Unit) {
    executor = Executors.newCachedThreadPool { Thread(it, threadName).apply { isDaemon = true } }
    createContext("/") { exchange ->
        try {
            handle(exchange)
        } finally {
            exchange.close()
        }
    }
    start()
}

internal fun reply(exchange: HttpExchange, code: Int, type: String, bytes: ByteArray) {
    exchange.responseHeaders.set("Content-Type", type)
    exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    exchange.responseBody.write(bytes)
}
