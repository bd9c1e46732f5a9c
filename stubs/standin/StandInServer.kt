// Stand-in for the servers that the SDKs and the app talk to (the auth API, the stat-log host, the app's API),
// which can't be had here: one small HTTP server on loopback. start() sets the system property
// tid.server.url (com.skt.tid.network.ServerHost) to its address, so that https://HOST/PATH goes to
// http://127.0.0.1:PORT/HOST/PATH. Each service adds its handlers in its own file (see `services`).
package standin

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.skt.tid.network.ServerHost
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.util.Base64
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.zip.GZIPInputStream

object StandInServer {

    /**
     * The handler sets, each in its own file. A service adds its own `install` here.
     */
    private val services: List<() -> Unit> = listOf(SignInService::install, ErrorLogService::install, AppApiService::install,
        LegacyApiService::install, TrustedFacetsService::install, FidoRpService::install, SsoService::install)

    private var server: HttpServer? = null
    private val routes = ConcurrentHashMap<String, (Call) -> Unit>()
    private val random = SecureRandom()
    val gson = Gson()

    /**
     * Seconds added to the server's clock: tokens it issued expire on it while the device still
     * holds them as valid.
     */
    @Volatile
    var clockOffsetSeconds = 0L

    val now: Long
        get() = System.currentTimeMillis() / 1000 + clockOffsetSeconds

    val url: String
        get() = "http://127.0.0.1:${server!!.address.port}"

    /**
     * Starts the server once and points the SDKs' hosts at it. Returns its base URL.
     */
    @Synchronized
    fun start(): String {
        if (server == null) {
            server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
                executor = Executors.newCachedThreadPool { runnable -> Thread(runnable, "stand-in").apply { isDaemon = true } }
                createContext("/") { exchange -> dispatch(exchange) }
                start()
            }
            services.forEach { it() }
        }
        System.setProperty(ServerHost.PROPERTY, url)
        return url
    }

    /**
     * Forgets every account, token and stored value, as a fresh server would.
     */
    fun reset() {
        clockOffsetSeconds = 0
        SignInService.reset()
        ErrorLogService.reset()
        AppApiService.reset()
        TrustedFacetsService.reset()
    }

    /**
     * Adds a handler for METHOD and a path below the host (e.g. "/oidc/v20/token"). A path also
     * matches the paths below it ("/oidc/v20/userinfo" matches "/oidc/v20/userinfo/clients/x");
     * the longest registered path wins.
     */
    fun route(method: String, path: String, handler: (Call) -> Unit) {
        routes["$method $path"] = handler
    }

    /**
     * The bearer-token check for handlers: the session of a valid access token that the sign-in
     * part issued, or null after answering 401 with detail_code 4014 (invalid access token).
     */
    fun session(call: Call): SignInService.Session? {
        val token = call.header("Authorization")?.removePrefix("Bearer ")?.trim()
        val session = token?.let { SignInService.sessionOf(it) }
        if (session == null) {
            call.error(401, "4014", "invalid access token")
        }
        return session
    }

    fun newToken(bytes: Int = 32): String {
        val data = ByteArray(bytes)
        random.nextBytes(data)
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data)
    }

    private fun dispatch(exchange: HttpExchange) {
        val call = Call(exchange)
        try {
            val handler = routes.entries
                .filter { (key, _) ->
                    val (method, path) = key.split(" ", limit = 2)
                    method == call.method && (call.path == path || call.path.startsWith("$path/"))
                }
                .maxByOrNull { it.key.length }?.value
            if (handler == null) call.error(404, "404", "no handler for ${call.method} ${call.path}") else handler(call)
        } catch (e: Exception) {
            runCatching { call.error(500, "500", e.toString()) }
        } finally {
            exchange.close()
        }
    }

    /**
     * One request: the host it was meant for, its path below that host, its parameters and body.
     */
    class Call(private val exchange: HttpExchange) {
        val method: String = exchange.requestMethod
        val host: String
        val path: String

        init {
            val segments = exchange.requestURI.rawPath.removePrefix("/").split("/", limit = 2)
            host = segments[0]
            path = "/" + segments.getOrElse(1) { "" }
        }

        /**
         * The query parameters, then those of a form body, each decoded once.
         */
        val params: Map<String, String> by lazy {
            val form = if (header("Content-Type")?.startsWith("application/x-www-form-urlencoded") == true) body else null
            listOfNotNull(exchange.requestURI.rawQuery, form).flatMap { it.split("&") }.filter { it.isNotEmpty() }
                .associate { pair ->
                    val parts = pair.split("=", limit = 2)
                    decode(parts[0]) to decode(parts.getOrElse(1) { "" })
                }
        }

        val body: String by lazy {
            val stream = exchange.requestBody.let {
                if (header("Content-Encoding").equals("gzip", true)) GZIPInputStream(it) else it
            }
            stream.readBytes().toString(Charsets.UTF_8)
        }

        fun header(name: String): String? = exchange.requestHeaders.getFirst(name)

        fun json(): Map<String, Any?>? = try {
            gson.fromJson<Map<String, Any?>>(body, object : TypeToken<Map<String, Any?>>() {}.type)
        } catch (e: Exception) {
            null
        }

        fun respond(status: Int, body: Any?) {
            val bytes = (if (body is String) body else gson.toJson(body ?: emptyMap<String, Any>())).toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            exchange.sendResponseHeaders(status, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }

        fun addHeader(name: String, value: String) = exchange.responseHeaders.add(name, value)

        fun redirect(location: String) {
            exchange.responseHeaders.add("Location", location)
            exchange.sendResponseHeaders(302, -1)
        }

        /**
         * An error in the form the SDK reads (ErrorResponse: detail_code, error_description).
         */
        fun error(status: Int, code: String, description: String) {
            respond(status, mapOf("detail_code" to code, "error_description" to description))
        }

        private fun decode(value: String) = URLDecoder.decode(value, "UTF-8")
    }
}
