// Stand-in for the remote decision services the actions ranker calls: answers `/decisions` and `/systemone` on loopback, ranking the choices by word overlap with the query.
package com.intellij.host.ranker

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Accepts the bearer keys in [keys]; any other key is refused (401), and a key past [requestsPerKey] requests is rate-limited (429).
 * A request body is either a question list (`input`, `questions: [{name, choices: [{value, description}]}]`) or a state and a
 * question map (`state.request`, `questions: {name: {choices: {value: description}}}`); the answer takes the same shape.
 */
class StandInRankingServer(private val keys: Set<String>, private val requestsPerKey: Int = Int.MAX_VALUE, port: Int = 0) : AutoCloseable {
  private val requests = ConcurrentHashMap<String, AtomicInteger>()
  private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

  /** The base URL the decision operations are under. */
  val url: String get() = "http://127.0.0.1:${server.address.port}/v1"

  init {
    server.createContext("/v1/decisions") { exchange -> exchange.use { answer(it) } }
    server.createContext("/v1/systemone") { exchange -> exchange.use { answer(it) } }
    server.start()
  }

  private fun answer(exchange: HttpExchange) {
    val key = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
    val status = when {
      exchange.requestMethod != "POST" -> 405
      key == null || key !in keys -> 401
      requests.computeIfAbsent(key) { AtomicInteger() }.incrementAndGet() > requestsPerKey -> 429
      else -> 200
    }
    val body = if (status == 200) rank(Json.parseToJsonElement(exchange.requestBody.readBytes().decodeToString()).jsonObject).toString()
               else """{"error":{"code":$status}}"""
    val bytes = body.encodeToByteArray()
    exchange.responseHeaders.add("Content-Type", "application/json")
    exchange.sendResponseHeaders(status, bytes.size.toLong())
    exchange.responseBody.write(bytes)
  }

  private fun rank(request: JsonObject): JsonElement {
    val questions = request.getValue("questions")
    if (questions is JsonArray) {
      val query = request.getValue("input").jsonPrimitive.content
      return buildJsonObject {
        put("answers", buildJsonArray {
          for (question in questions.map { it.jsonObject }) {
            val choices = question.getValue("choices").jsonArray.map { it.jsonObject }
              .associate { it.getValue("value").jsonPrimitive.content to it.getValue("description").jsonPrimitive.content }
            val (choice, probabilities) = choose(query, choices)
            add(buildJsonObject {
              put("name", question.getValue("name"))
              put("choice", choice)
              put("probabilities", JsonArray(probabilities.map { (value, p) -> buildJsonObject { put("value", value); put("probability", p) } }))
            })
          }
        })
      }
    }
    val query = request.getValue("state").jsonObject.getValue("request").jsonPrimitive.content
    return buildJsonObject {
      put("answers", JsonObject(questions.jsonObject.mapValues { (_, question) ->
        val choices = question.jsonObject.getValue("choices").jsonObject.mapValues { it.value.jsonPrimitive.content }
        val (choice, probabilities) = choose(query, choices)
        buildJsonObject {
          put("choice", choice)
          put("probabilities", JsonObject(probabilities.mapValues { JsonPrimitive(it.value) }))
        }
      }))
    }
  }

  /** The choice whose description shares the most words with [query], and each sharing choice's share of all shared words. */
  private fun choose(query: String, choices: Map<String, String>): Pair<String, Map<String, Double>> {
    val queryWords = words(query)
    val overlaps = choices.mapValues { (_, description) -> words(description).count { it in queryWords } }.filterValues { it > 0 }
    val total = overlaps.values.sum().toDouble()
    if (total == 0.0) return "none" to mapOf("none" to 1.0)
    val probabilities = overlaps.entries.sortedByDescending { it.value }.associate { it.key to it.value / total }
    return probabilities.keys.first() to probabilities
  }

  private fun words(text: String): Set<String> = text.lowercase().split(Regex("[^\\p{L}\\p{N}]+")).filter { it.length > 1 }.toSet()

  override fun close() = server.stop(0)

  companion object {
    /** Serves on port `args[0]` (default 0, any free one), accepting the keys `args[1..]`, until stopped. */
    @JvmStatic fun main(args: Array<String>) {
      val server = StandInRankingServer(args.drop(1).toSet(), port = args.getOrElse(0) { "0" }.toInt())
      println("Decisions at ${server.url}")
    }
  }
}
