// Stand-in for Docker Hub (its search API, repository lists, token service and registry tag lists): answers the image search's calls from the repositories it is given, on a loopback port.
package com.intellij.host.hub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

/** A repository the Hub holds: [name] is `namespace/name` (`library/...` for official images). */
class HubRepository(val name: String, val description: String, val tags: List<String>) {
  val namespace: String get() = name.substringBefore('/')
  val shortName: String get() = name.substringAfter('/')
  /** The name a user types: official images without `library/`. */
  val displayName: String get() = if (namespace == "library") shortName else name
}

class StandInDockerHub(private val repositories: List<HubRepository>, port: Int = 0) : AutoCloseable {
  private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
  /** Issued tokens and the repository each may pull. */
  private val tokens = ConcurrentHashMap<String, String>()

  val url: String get() = "http://127.0.0.1:${server.address.port}"

  init {
    server.createContext("/") { exchange -> exchange.use { handle(it) } }
    server.start()
  }

  private fun handle(exchange: HttpExchange) {
    val path = exchange.requestURI.path
    val query = exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.contains('=') }
      .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8) }
    when {
      path == "/v1/search" -> {
        val found = repositories.filter { it.displayName.contains(query["q"].orEmpty()) }.take(query["n"]?.toIntOrNull() ?: 25)
        reply(exchange, 200, buildJsonObject {
          put("query", query["q"])
          put("num_results", found.size)
          put("results", buildJsonArray {
            found.forEach { add(buildJsonObject { put("name", it.displayName); put("description", it.description); put("is_official", it.namespace == "library") }) }
          })
        })
      }
      path.startsWith("/v2/repositories/") -> {
        val found = repositories.filter { it.namespace == path.removePrefix("/v2/repositories/").trimEnd('/') }
        if (found.isEmpty()) return reply(exchange, 404, buildJsonObject { put("message", "object not found") })
        reply(exchange, 200, buildJsonObject {
          put("count", found.size)
          put("results", buildJsonArray {
            found.forEach { add(buildJsonObject { put("name", it.shortName); put("namespace", it.namespace); put("description", it.description) }) }
          })
        })
      }
      path == "/token" -> {
        val scope = query["scope"].orEmpty().split(':')
        if (scope.size != 3 || scope[0] != "repository") return reply(exchange, 400, buildJsonObject { put("details", "invalid scope") })
        val token = UUID.randomUUID().toString()
        tokens[token] = scope[1]
        // Tokens do not expire in this stub: `expires_in` is reported, but the map keeps each
        // token for as long as the server runs, whereas Docker Hub's registry tokens stop working
        // once that time has passed.
        reply(exchange, 200, buildJsonObject { put("token", token); put("access_token", token); put("expires_in", 300) })
      }
      path.startsWith("/v2/") && path.endsWith("/tags/list") -> {
        val name = path.removePrefix("/v2/").removeSuffix("/tags/list")
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        if (token == null || tokens[token] != name) {
          exchange.responseHeaders.add("WWW-Authenticate", "Bearer realm=\"$url/token\",service=\"registry.docker.io\",scope=\"repository:$name:pull\"")
          return reply(exchange, 401, buildJsonObject { put("errors", buildJsonArray { add(buildJsonObject { put("code", "UNAUTHORIZED") }) }) })
        }
        val repository = repositories.find { it.name == name }
                         ?: return reply(exchange, 404, buildJsonObject { put("errors", buildJsonArray { add(buildJsonObject { put("code", "NAME_UNKNOWN") }) }) })
        // All tags are returned in one reply: this stub ignores the registry API's `n` and `last`
        // paging parameters and sends no `Link` header, unlike the real registry, which can split
        // a tag list across pages.
        reply(exchange, 200, buildJsonObject { put("name", name); put("tags", buildJsonArray { repository.tags.forEach { add(JsonPrimitive(it)) } }) })
      }
      else -> reply(exchange, 404, buildJsonObject { put("message", "not found") })
    }
  }

  private fun reply(exchange: HttpExchange, status: Int, body: JsonElement) {
    val bytes = body.toString().toByteArray()
    exchange.responseHeaders.add("Content-Type", "application/json")
    exchange.sendResponseHeaders(status, bytes.size.toLong())
    exchange.responseBody.write(bytes)
  }

  override fun close() {
    server.stop(0)
  }

  companion object {
    /** Arguments: the port, then repositories as `namespace/name=tag,tag...`. */
    @JvmStatic
    fun main(args: Array<String>) {
      val repositories = args.drop(1).map { HubRepository(it.substringBefore('='), "", it.substringAfter('=', "").split(',').filter(String::isNotEmpty)) }
      println("Docker Hub stand-in on " + StandInDockerHub(repositories, args.firstOrNull()?.toInt() ?: 0).url)
    }
  }
}
