// Stand-in Docker engine (part of StandInDockerEngine): a plain HTTP/1.1 server on a loopback socket, with streamed and upgraded responses.
package com.intellij.host.docker

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.Closeable
import java.io.FilterInputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.StandardProtocolFamily
import java.net.URLDecoder
import java.net.UnixDomainSocketAddress
import java.nio.channels.Channels
import java.nio.channels.ServerSocketChannel
import java.nio.charset.StandardCharsets
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** An error the engine answers with: its status and `{"message": ...}`. */
class EngineError(val status: Int, message: String) : Exception(message)

/**
 * One request and its response. A handler answers once: with [respond], a chunked [stream], or an [upgrade] to a raw stream.
 */
class Exchange(
  val method: String,
  val path: String,
  /** Each parameter's values in order: a repeated one (a build's `t`) keeps them all. */
  val query: Map<String, List<String>>,
  val headers: Map<String, String>,
  val body: InputStream,
  private val out: OutputStream,
  /** The connection's own stream: after an [upgrade], what the client sends. */
  val rawInput: InputStream,
) {
  var answered = false
    private set
  var keepAlive = true
    private set

  fun param(name: String): String? = query[name]?.last()

  fun flag(name: String): Boolean = param(name).let { it == "1" || it == "true" }

  private fun head(status: Int, reason: String, headers: List<Pair<String, String>>) {
    answered = true
    val text = buildString {
      append("HTTP/1.1 $status $reason\r\n")
      headers.forEach { (k, v) -> append("$k: $v\r\n") }
      append("\r\n")
    }
    out.write(text.toByteArray(StandardCharsets.ISO_8859_1))
  }

  fun respond(status: Int, body: ByteArray = ByteArray(0), contentType: String = "application/json", extra: List<Pair<String, String>> = emptyList()) {
    // Only Api-Version is sent, without the Docker-Experimental, Ostype and Server headers the
    // engine puts on its answers.
    head(status, reasonOf(status), listOf("Content-Type" to contentType, "Content-Length" to body.size.toString(), "Api-Version" to API_VERSION) + extra)
    if (method != "HEAD") out.write(body)
    out.flush()
  }

  fun json(status: Int, value: Any?) = respond(status, (toJson(value).toString() + "\n").toByteArray())

  /** A chunked response whose chunks [write] sends as they come; [ChunkedWriter.close] ends it. */
  fun stream(contentType: String = "application/json"): ChunkedWriter {
    head(200, "OK", listOf("Content-Type" to contentType, "Transfer-Encoding" to "chunked", "Api-Version" to API_VERSION))
    out.flush()
    return ChunkedWriter(out)
  }

  /** Switches the connection to a raw two-way stream (attach, exec with stdin); it is closed afterwards. */
  fun upgrade(): OutputStream {
    head(101, "UPGRADED", listOf("Content-Type" to "application/vnd.docker.raw-stream", "Connection" to "Upgrade", "Upgrade" to "tcp"))
    out.flush()
    keepAlive = false
    return out
  }

  fun wantsUpgrade(): Boolean = headers["upgrade"] != null

  fun bodyJson(): JsonObject {
    val text = body.readBytes().toString(StandardCharsets.UTF_8)
    return if (text.isBlank()) JsonObject(emptyMap()) else kotlinx.serialization.json.Json.parseToJsonElement(text) as JsonObject
  }

  companion object {
    const val API_VERSION = "1.44"

    /**
     * Any status not listed, 403 among them, gets the reason "Server Error" here, where the engine
     * gives each status its standard phrase (403 "Forbidden").
     */
    private fun reasonOf(status: Int) = when (status) {
      200 -> "OK"; 201 -> "Created"; 204 -> "No Content"; 304 -> "Not Modified"; 400 -> "Bad Request"; 404 -> "Not Found"
      409 -> "Conflict"; else -> "Server Error"
    }
  }
}

class ChunkedWriter(private val out: OutputStream) : AutoCloseable {
  @Synchronized
  fun write(bytes: ByteArray) {
    if (bytes.isEmpty()) return
    out.write("${Integer.toHexString(bytes.size)}\r\n".toByteArray())
    out.write(bytes)
    out.write("\r\n".toByteArray())
    out.flush()
  }

  fun writeJson(value: Any?) = write((toJson(value).toString() + "\r\n").toByteArray())

  @Synchronized
  override fun close() {
    out.write("0\r\n\r\n".toByteArray())
    out.flush()
  }
}

/** Reads a chunked request body. */
private class ChunkedInputStream(private val input: InputStream) : InputStream() {
  private var left = 0
  private var done = false

  override fun read(): Int {
    val b = ByteArray(1)
    return if (read(b, 0, 1) < 0) -1 else b[0].toInt() and 0xff
  }

  override fun read(b: ByteArray, off: Int, len: Int): Int {
    if (done) return -1
    if (left == 0) {
      left = readLine(input).substringBefore(';').trim().toInt(16)
      if (left == 0) {
        while (readLine(input).isNotEmpty()) Unit
        done = true
        return -1
      }
    }
    val n = input.read(b, off, minOf(len, left))
    if (n < 0) throw IOException("Chunked body ended early")
    left -= n
    if (left == 0) readLine(input)
    return n
  }
}

private class LimitedInputStream(input: InputStream, private var left: Long) : FilterInputStream(input) {
  override fun read(): Int = if (left <= 0) -1 else super.read().also { if (it >= 0) left-- }

  override fun read(b: ByteArray, off: Int, len: Int): Int {
    if (left <= 0) return -1
    val n = super.read(b, off, minOf(len.toLong(), left).toInt())
    if (n > 0) left -= n
    return n
  }
}

internal fun readLine(input: InputStream): String {
  val line = ByteArrayOutputStream()
  while (true) {
    val c = input.read()
    if (c < 0) {
      if (line.size() == 0) throw IOException("Connection closed")
      break
    }
    if (c == '\n'.code) break
    if (c != '\r'.code) line.write(c)
  }
  return line.toString(StandardCharsets.ISO_8859_1)
}

/** The server: a thread a connection, requests read one after another; [handler] answers each. */
class EngineHttpServer(port: Int, private val handler: (Exchange) -> Unit) : AutoCloseable {
  /**
   * Only the loopback address is served, where the engine listens on whatever host it is given.
   */
  private val server = ServerSocket(port, 50, InetAddress.getLoopbackAddress())
  private val sockets = CopyOnWriteArrayList<Closeable>()
  val port: Int get() = server.localPort

  fun start(): EngineHttpServer {
    thread(isDaemon = true, name = "stand-in docker engine") {
      while (!server.isClosed) {
        val socket = try { server.accept() } catch (_: IOException) { break }
        sockets += socket
        thread(isDaemon = true, name = "stand-in docker engine connection") { serve(socket, socket.getInputStream(), socket.getOutputStream()) }
      }
    }
    return this
  }

  /** Serves the unix socket at [path] too (a file there before is replaced), as an engine serves its default socket. */
  fun listen(path: Path): EngineHttpServer {
    Files.deleteIfExists(path)
    val unix = ServerSocketChannel.open(StandardProtocolFamily.UNIX).bind(UnixDomainSocketAddress.of(path))
    sockets += Closeable { unix.close(); Files.deleteIfExists(path) }
    thread(isDaemon = true, name = "stand-in docker engine") {
      while (unix.isOpen) {
        val channel = try { unix.accept() } catch (_: IOException) { break }
        sockets += channel
        thread(isDaemon = true, name = "stand-in docker engine connection") { serve(channel, Channels.newInputStream(channel), Channels.newOutputStream(channel)) }
      }
    }
    return this
  }

  private fun serve(socket: Closeable, rawInput: InputStream, out: OutputStream) {
    try {
      socket.use {
        val input = BufferedInputStream(rawInput)
        while (true) {
          val requestLine = readLine(input)
          if (requestLine.isBlank()) continue
          val (method, target) = requestLine.split(' ')
          val headers = mutableMapOf<String, String>()
          while (true) {
            val line = readLine(input)
            if (line.isEmpty()) break
            headers[line.substringBefore(':').trim().lowercase()] = line.substringAfter(':').trim()
          }
          val body = when {
            headers["transfer-encoding"]?.contains("chunked", ignoreCase = true) == true -> ChunkedInputStream(input)
            headers["content-length"] != null -> LimitedInputStream(input, headers["content-length"]!!.toLong())
            headers["upgrade"] != null -> input
            else -> LimitedInputStream(input, 0)
          }
          val rawPath = target.substringBefore('?')
          val query = target.substringAfter('?', "").split('&').filter { it.isNotEmpty() }.groupBy({ decodeQuery(it.substringBefore('=')) }) {
            decodeQuery(it.substringAfter('=', ""))
          }
          // Any version prefix is dropped and served, where the engine answers a version newer
          // than its own with 400.
          val path = decode(rawPath).replace(Regex("^/v\\d+\\.\\d+/"), "/")
          val exchange = Exchange(method, path, query, headers, body, out, input)
          try {
            handler(exchange)
          }
          catch (e: EngineError) {
            if (!exchange.answered) exchange.json(e.status, mapOf("message" to e.message))
          }
          catch (e: IOException) {
            throw e
          }
          catch (e: Exception) {
            if (!exchange.answered) exchange.json(500, mapOf("message" to (e.message ?: e.toString())))
          }
          if (!exchange.keepAlive || headers["connection"].equals("close", ignoreCase = true)) break
          if (body !== input) body.readBytes()
        }
      }
    }
    catch (_: IOException) {
    }
    finally {
      sockets -= socket
    }
  }

  override fun close() {
    server.close()
    sockets.forEach { runCatching { it.close() } }
  }

  private fun decode(s: String) = URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8)

  /** A query is form-encoded: `+` is a space (docker-py sends filters so). */
  private fun decodeQuery(s: String) = URLDecoder.decode(s, StandardCharsets.UTF_8)
}

/** Kotlin values (maps, lists, strings, numbers, booleans, null) as JSON. */
fun toJson(value: Any?): JsonElement = when (value) {
  null -> JsonNull
  is JsonElement -> value
  is String -> JsonPrimitive(value)
  is Number -> JsonPrimitive(value)
  is Boolean -> JsonPrimitive(value)
  is Map<*, *> -> JsonObject(value.entries.associate { it.key.toString() to toJson(it.value) })
  is Iterable<*> -> JsonArray(value.map { toJson(it) })
  is Array<*> -> JsonArray(value.map { toJson(it) })
  else -> JsonPrimitive(value.toString())
}
