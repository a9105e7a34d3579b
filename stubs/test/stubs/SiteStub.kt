// Stand-in for the site's two endpoints that the app calls itself, on this machine:
// GET /app-check.json serves the check file its caller sets; POST /fcm-token.php records the upload.
package stubs

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

class SiteStub : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)

    /** The app-check.json to serve; null answers 404. */
    @Volatile var appCheck: String? = null

    /** Each fcm-token.php upload, as its form fields. */
    val tokenUploads = java.util.concurrent.CopyOnWriteArrayList<Map<String, String>>()

    val url: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/app-check.json") { exchange ->
            val body = appCheck?.toByteArray()
            exchange.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            body?.let { exchange.responseBody.write(it) }
            exchange.close()
        }
        server.createContext("/fcm-token.php") { exchange ->
            val form = exchange.requestBody.readBytes().decodeToString()
            tokenUploads += form.split('&').associate {
                val (key, value) = it.split('=', limit = 2)
                URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
            }
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
    }

    override fun close() = server.stop(0)
}
