/*
 * Wraps one proxy-aware Ktor client in suspend calls for GET, POST, PUT and DELETE that return the
 * response body as text. Every call goes through httpRequestWithFullResponse. It applies timeoutMs
 * to the connect, request and socket phases, adds the caller's headers, and lets a callback set
 * the method and body. It throws RequestException for any status outside 200–299. Form posts
 * encode their parameters with formDataString and add the form Content-Type header. Each executor
 * owns its client until close is called.
 */
@file:ApiStatus.Internal

package com.intellij.docker.agent.util

import org.jetbrains.annotations.ApiStatus
import java.net.URI
import java.net.URLEncoder
import java.nio.charset.StandardCharsets
import com.intellij.docker.agent.ProxyAwareHttpClientFactory
import io.ktor.client.call.body
import io.ktor.client.plugins.timeout
import io.ktor.client.request.HttpRequestBuilder
import io.ktor.client.request.header
import io.ktor.client.request.setBody
import io.ktor.client.request.url
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.HttpStatement
import io.ktor.client.statement.request
import io.ktor.http.HttpMethod
import io.ktor.util.toMap
import java.io.IOException
import java.util.Locale

val JSON_CONTENT_TYPE = "Content-Type" to "application/json"

val FORM_CONTENT_TYPE = "Content-Type" to "application/x-www-form-urlencoded"

/**
 * Joins entries as key=value pairs separated by &. Both sides are URL-encoded in UTF-8, with
 * spaces turned into +, and a null value emits the key alone. For example, {"a b": "x&y", "flag":
 * null} gives a+b=x%26y&flag, and an empty map gives an empty string.
 */
internal fun formDataString(data: Map<String, String?>): String {
  val s = StringBuilder()
  for ((key, value) in data) {
    // The separator goes before every entry except the first, so no & is left at either end.
    if (s.isNotEmpty()) {
      s.append("&")
    }
    val encodedKey = URLEncoder.encode(key, StandardCharsets.UTF_8)
    if (value == null) {
      s.append(encodedKey)
    }
    else {
      val encodedValue = URLEncoder.encode(value, StandardCharsets.UTF_8)
      s.append("$encodedKey=$encodedValue")
    }
  }
  return s.toString()
}

/**
 * Shortcut extension method for the [HttpRequestExecutor.httpGet]
 * which allows using [java.net.URI] instead of [String] for URL.
 */
@ApiStatus.Internal
suspend fun HttpRequestExecutor.httpGet(
  uri: URI,
  headers: Map<String, String> = mapOf(),
): String = httpGet(uri.toString(), headers)

/**
 * Shortcut extension method for the [HttpRequestExecutor.httpGetWithHeaders]
 * which allows using [java.net.URI] instead of [String] for URL.
 */
@ApiStatus.Internal
suspend fun HttpRequestExecutor.httpGetWithHeaders(
  uri: URI,
  headers: Map<String, String> = mapOf(),
): HttpRequestExecutor.ResponseWithHeaders = httpGetWithHeaders(uri.toString(), headers)

class HttpRequestExecutor @ApiStatus.Internal constructor(@get:ApiStatus.Internal val timeoutMs: Long = 5000) {

  // Created once per executor and shared by all of its requests until close.
  private val myClient = ProxyAwareHttpClientFactory.newClientUsingProxyIfPossible()

  private suspend fun httpRequestWithFullResponse(url: String,
                                                  headers: Map<String, String>,
                                                  configure: (HttpRequestBuilder) -> Unit): HttpResponse {
    val builder = HttpRequestBuilder().apply {
      // The same limit covers connecting, the whole request and idle time between socket reads, so
      // a steady but long response can still fail on the request limit.
      timeout {
        connectTimeoutMillis = timeoutMs
        requestTimeoutMillis = timeoutMs
        socketTimeoutMillis = timeoutMs
      }
      url(url)
      headers.forEach { header(it.key, it.value) }
      // Runs after url and headers are set, so the callback can add the method and body and can
      // also override anything set above.
      configure(this)
    }
    val httpStatement = HttpStatement(builder, myClient)
    val httpResponse = httpStatement.execute()
    // Only 2xx counts as success. Any other status is thrown as RequestException, which keeps the
    // response so callers can inspect it.
    if (httpResponse.status.value in 200..299) {
      return httpResponse
    }
    else {
      throw RequestException(httpResponse)
    }
  }

  private suspend fun httpRequest(url: String,
                                  headers: Map<String, String>,
                                  configure: (HttpRequestBuilder) -> Unit): String {
    return httpRequestWithFullResponse(url, headers, configure).body()
  }

  @ApiStatus.Internal
  suspend fun httpPost(url: String,
                       formParameters: Map<String, String>,
                       headers: Map<String, String> = emptyMap()): String? {
    // In headers + FORM_CONTENT_TYPE the added pair wins, so a caller entry keyed exactly
    // Content-Type is replaced by the form type.
    return httpPost(url, formDataString(formParameters), headers + FORM_CONTENT_TYPE)
  }

  private suspend fun httpPost(url: String,
                               content: String,
                               headers: Map<String, String> = emptyMap()): String {
    return httpRequest(url, headers) { requestBuilder ->
      requestBuilder.method = HttpMethod.Post
      requestBuilder.setBody(content)
    }
  }

  internal suspend fun httpPost(url: String,
                                content: String,
                                header: Pair<String, String>): String? {
    return httpPost(url, content, mapOf(header))
  }

  @ApiStatus.Internal
  suspend fun httpGet(url: String,
                      headers: Map<String, String> = emptyMap()): String {
    return httpRequest(url, headers) { requestBuilder ->
      requestBuilder.method = HttpMethod.Get
    }
  }

  @ApiStatus.Internal
  suspend fun httpGet(url: String,
                      header: Pair<String, String>): String? {
    return httpGet(url, mapOf(header))
  }

  @ApiStatus.Internal
  suspend fun httpGetWithHeaders(url: String,
                                 headers: Map<String, String> = emptyMap()): ResponseWithHeaders {
    val response = httpRequestWithFullResponse(url, headers) { requestBuilder ->
      requestBuilder.method = HttpMethod.Get
    }
    // Headers are copied into a plain map and the body is read as text. ResponseWithHeaders then
    // lowercases the header names for lookup.
    return ResponseWithHeaders(response.headers.toMap(), response.body())

  }

  @ApiStatus.Internal
  suspend fun httpDelete(url: String,
                         headers: Map<String, String> = emptyMap()): String? {
    return httpRequest(url, headers) { requestBuilder ->
      requestBuilder.method = HttpMethod.Delete
    }
  }

  @ApiStatus.Internal
  suspend fun httpPut(url: String,
                      content: String,
                      headers: Map<String, String> = emptyMap()): String? {
    return httpRequest(url, headers) { requestBuilder ->
      requestBuilder.method = HttpMethod.Put
      requestBuilder.setBody(content)
    }
  }

  @ApiStatus.Internal
  fun close() {
    myClient.close()
  }

  @ApiStatus.Internal
  class RequestException(val httpResponse: HttpResponse) : IOException("" +
                                                                       "Response code: ${httpResponse.status.value} " +
                                                                       "from url: ${httpResponse.request.url}")

  @ApiStatus.Internal
  class ResponseWithHeaders(headers: Map<String, List<String>>, val content: String) {

    /**
     * Names are lowercased, and lookups lowercase the requested name, so a name matches
     * in whatever case the server sent it. Values are kept as sent.
     */
    private val headers = headers.entries.associate { (key, value) ->
      key.lowercase(Locale.ROOT) to value
    }

    /**
     * Returns an empty list, not null, when the header is absent.
     */
    fun header(key: String): List<String> {
      return headers[key.lowercase(Locale.ROOT)] ?: emptyList()
    }
  }
}
