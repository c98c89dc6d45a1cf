/*
 * Stand-in for the live-streaming platform's REST API, which can't be had here. It serves the
 * client-credentials token endpoint and the viewer room list and room detail endpoints, on a
 * loopback port, from the client and the rooms that its caller gives it.
 */
package stubs

import com.google.gson.Gson
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

class PlatformApiStub(
    private val clientId: String,
    private val clientSecret: String,
    /** Rooms of each project id, each room a map of its JSON fields. */
    private val roomsByProject: Map<String, List<Map<String, Any?>>>
) : AutoCloseable {

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    private val issuedTokens = ConcurrentHashMap.newKeySet<String>()

    /** How many token requests reached the stand-in, granted or not. */
    val tokenRequests = AtomicInteger()

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    override fun close() = server.stop(0)

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/').split('/')
        when {
            exchange.requestMethod == "POST" && path == listOf("uaa", "oauth", "token") -> issueToken(exchange)
            exchange.requestMethod == "GET" && path.size in 6..7 && path.take(3) == listOf("shop", "api", "projects")
                && path.subList(4, 6) == listOf("viewer", "rooms") -> {
                if (bearerToken(exchange) !in issuedTokens) {
                    return respondError(exchange, 401, "invalid_token", "Full authentication is required")
                }
                val rooms = roomsByProject[path[3]].orEmpty()
                if (path.size == 6) {
                    respond(exchange, 200, listRooms(rooms, query(exchange)))
                } else {
                    rooms.find { it["id"] == path[6] }?.let { respond(exchange, 200, it) }
                        ?: respondError(exchange, 404, "not_found", "Room ${path[6]} not found")
                }
            }
            else -> respondError(exchange, 404, "not_found", "No endpoint ${exchange.requestURI.path}")
        }
    }

    private fun issueToken(exchange: HttpExchange) {
        tokenRequests.incrementAndGet()
        val basic = "Basic " + Base64.getEncoder().encodeToString("$clientId:$clientSecret".toByteArray())
        val form = parseForm(exchange.requestBody.readBytes().toString(Charsets.UTF_8))
        if (exchange.requestHeaders.getFirst("Authorization") != basic || form["grant_type"] != "client_credentials"
            || form["client_id"] != clientId || form["client_secret"] != clientSecret) {
            return respondError(exchange, 401, "unauthorized", "Bad client credentials")
        }
        val token = UUID.randomUUID().toString()
        // Issued tokens stay valid until close, although the answer gives expires_in 3600; under
        // OAuth 2 that value is the token's lifetime in seconds, after which a server refuses it.
        issuedTokens.add(token)
        respond(exchange, 200, mapOf(
            "access_token" to token,
            "token_type" to "bearer",
            "expires_in" to 3600,
            "scope" to "read",
            "iat" to System.currentTimeMillis() / 1000,
            "jti" to UUID.randomUUID().toString()
        ))
    }

    /** Filters by status.in and each field's .equals, then takes page (from 0) of size rooms. */
    private fun listRooms(rooms: List<Map<String, Any?>>, query: Map<String, String>): List<Map<String, Any?>> {
        val statuses = query["status.in"]?.split(',')
        val equals = query.filterKeys { it.endsWith(".equals") }.mapKeys { it.key.removeSuffix(".equals") }
        val page = query["page"]?.toInt() ?: 0
        val size = query["size"]?.toInt() ?: 20
        return rooms
            .filter { room -> statuses == null || room["status"] in statuses }
            .filter { room -> equals.all { (field, value) -> room[field]?.toString() == value } }
            .drop(page * size)
            .take(size)
    }

    private fun bearerToken(exchange: HttpExchange): String? =
        exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")

    private fun query(exchange: HttpExchange) = parseForm(exchange.requestURI.rawQuery.orEmpty())

    private fun parseForm(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }.associate {
        val (key, value) = (it.split('=', limit = 2) + "").take(2).map { part -> URLDecoder.decode(part, "UTF-8") }
        key to value
    }

    private fun respondError(exchange: HttpExchange, code: Int, error: String, description: String) =
        respond(exchange, code, mapOf("error" to error, "error_description" to description))

    private fun respond(exchange: HttpExchange, code: Int, body: Any) {
        val bytes = gson.toJson(body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }
}
