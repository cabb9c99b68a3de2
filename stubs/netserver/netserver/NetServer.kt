// Stand-in for the network endpoints the app names, none of which can be reached here: the relay
// (https://relay.example: POST /tickets for report tickets, POST /logs for log uploads, GET
// /releases for the update relay, GET /files/... for APKs), the GitHub releases API
// (https://api.github.com/repos/.../releases) and GitHub's release downloads (https://github.com).
// One JDK HttpServer on 127.0.0.1 plays them all: the app, pointed at it by the
// duostatusbar.net.base setting (app.settings2.NetBase), asks for <base>/<host>/<path>. GETs are
// served from files under <root>/<host>/<path>; a POST to tickets or logs stores the body under
// <root>/<host>/<tickets|logs>/<new id>.<ext> (with its subject and sender in index.txt) and
// answers {"id": "<new id>"}, or 429 when the same sender posted there less than rateLimitMs ago.
// Hosts in [down] answer 503, as an unreachable service would.
package netserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Collections

class NetServer(val root: File, private val rateLimitMs: Long = 60_000L) {

    private var server: HttpServer? = null
    private val lastPost = HashMap<String, Long>()

    /** Hosts that answer 503. */
    val down: MutableSet<String> = Collections.synchronizedSet(HashSet())

    /** One line per request: method, host/path, answer code. */
    val requests: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** Base URL of the running server, e.g. http://127.0.0.1:40123. */
    lateinit var base: String
        private set

    /** Starts on a free port of 127.0.0.1; started again after [stop], it comes back on the same port. */
    fun start(): NetServer {
        val port = if (::base.isInitialized) base.substringAfterLast(':').toInt() else 0
        val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        http.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        http.start()
        server = http
        base = "http://127.0.0.1:${http.address.port}"
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trimStart('/')
        val host = path.substringBefore('/')
        val rest = path.substringAfter('/', "")
        val (code, body) = when {
            host in down -> 503 to """{"error":"unavailable"}"""
            exchange.requestMethod == "POST" && rest in setOf("tickets", "logs") -> store(exchange, host, rest)
            exchange.requestMethod == "GET" -> File(root, path).takeIf { it.isFile }?.let { file ->
                exchange.responseHeaders.add("Content-Type", contentType(file.name))
                requests.add("GET /$path -> 200")
                exchange.sendResponseHeaders(200, file.length())
                exchange.responseBody.use { out -> file.inputStream().use { it.copyTo(out) } }
                return
            } ?: (404 to """{"error":"not found"}""")
            else -> 405 to """{"error":"method not allowed"}"""
        }
        requests.add("${exchange.requestMethod} /$path -> $code")
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        if (code == 429) exchange.responseHeaders.add("Retry-After", ((rateLimitMs + 999) / 1000).toString())
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    /** Stores a ticket or log upload and returns the answer: 201 with its new id, or 429. */
    private fun store(exchange: HttpExchange, host: String, kind: String): Pair<Int, String> {
        val sender = exchange.requestHeaders.getFirst("X-Sender").orEmpty()
        val subject = exchange.requestURI.rawQuery.orEmpty().split('&')
            .firstOrNull { it.startsWith("subject=") }
            ?.let { URLDecoder.decode(it.removePrefix("subject="), "UTF-8") }.orEmpty()
        val body = exchange.requestBody.use { it.readBytes() }
        val dir = File(root, "$host/$kind")
        synchronized(lastPost) {
            val key = "$host/$kind/$sender"
            val now = System.currentTimeMillis()
            val last = lastPost[key]
            if (last != null && now - last < rateLimitMs) return 429 to """{"error":"rate limited"}"""
            lastPost[key] = now
            dir.mkdirs()
            val count = dir.listFiles { f -> f.name != "index.txt" }?.size ?: 0
            val id = (if (kind == "tickets") "T-" else "L-") + (count + 1).toString().padStart(4, '0')
            val type = exchange.requestHeaders.getFirst("Content-Type").orEmpty()
            val ext = if ("zip" in type) "zip" else "txt"
            File(dir, "$id.$ext").writeBytes(body)
            File(dir, "index.txt").appendText("$id\tsender=$sender\tsubject=$subject\t${body.size} bytes\n")
            return 201 to """{"id":"$id"}"""
        }
    }

    private fun contentType(name: String) = when {
        name.endsWith(".apk") -> "application/vnd.android.package-archive"
        name.endsWith(".zip") -> "application/zip"
        name.endsWith(".txt") -> "text/plain"
        else -> "application/json"
    }
}
