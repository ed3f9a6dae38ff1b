@file:ApiStatus.Internal

package com.intellij.docker.agent.util

import org.jetbrains.annotations.ApiStatus
import java.net.URI
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Header name and value pairs, ready to put into a header map.
 */
val JSON_CONTENT_TYPE = "Content-Type" to "application/json"

val FORM_CONTENT_TYPE = "Content-Type" to "application/x-www-form-urlencoded"

/**
 * Entries are joined with '&' in map iteration order. A null value writes only the key, with no
 * '='. Form encoding turns spaces into '+', so {"a": "x y", "b": null} gives "a=x+y&b".
 */
internal fun formDataString(data: Map<String, String?>): String {
  val s = StringBuilder()
  for ((key, value) in data) {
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
  url: URI,
  headers: Map<String, String> = mapOf(),
): String? = httpGet(url.toString(), headers)

/**
 * Shortcut extension method for the [HttpRequestExecutor.httpGetWithHeaders]
 * which allows using [java.net.URI] instead of [String] for URL.
 */
@ApiStatus.Internal
suspend fun HttpRequestExecutor.httpGetWithHeaders(
  url: URI,
  headers: Map<String, String> = mapOf(),
): HttpRequestExecutor.ResponseWithHeaders? = httpGetWithHeaders(url.toString(), headers)
