/*
 * Writes each request by hand onto its own socket, then parses the reply from that socket. Only
 * after the head and body are sent are the status line and headers read, through one
 * SessionInputBufferImpl. That buffer also feeds every body stream, so bytes it read ahead past
 * the headers are not lost. The returned response owns the socket: closing it closes the socket,
 * and any failure before it is returned closes the socket too.
 */
package com.intellij.docker.agent.client

import com.github.dockerjava.transport.DockerHttpClient
import java.io.BufferedOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.Socket
import java.nio.charset.StandardCharsets
import java.util.TreeMap
import kotlin.concurrent.thread
import org.apache.hc.core5.http.impl.io.ChunkedInputStream
import org.apache.hc.core5.http.impl.io.ContentLengthInputStream
import org.apache.hc.core5.http.impl.io.SessionInputBufferImpl
import org.apache.hc.core5.util.CharArrayBuffer
import org.jetbrains.annotations.ApiStatus

/**
 * An engine HTTP client whose every request goes over a fresh socket from the provider (e.g. the stdio of
 * `podman system dial-stdio`): HTTP/1.1 with Apache HttpCore's body streams, and the raw stream of an upgraded (hijacked) request.
 */
@ApiStatus.Internal
class DockerApacheSocketBasedClient(private val socketProvider: () -> Socket) : DockerHttpClient {
  override fun execute(request: DockerHttpClient.Request): DockerHttpClient.Response {
    val socket = socketProvider()
    try {
      val out = BufferedOutputStream(socket.getOutputStream())
      val bytes = request.bodyBytes()
      // A byte body takes precedence, and the body stream is only fetched when there are no bytes.
      val body = if (bytes == null) request.body() else null
      val hijacked = request.hijackedInput()
      val head = StringBuilder("${request.method()} ${request.path()} HTTP/1.1\r\nHost: docker\r\n")
      request.headers().forEach { (name, value) -> head.append("$name: $value\r\n") }
      // An upgrade keeps the connection open for the raw stream; otherwise `Connection: close`
      // lets the engine end an unframed body by closing, which the raw fallback below relies on.
      head.append(if (hijacked != null) "Connection: Upgrade\r\nUpgrade: tcp\r\n" else "Connection: close\r\n")
      when {
        bytes != null -> head.append("Content-Length: ${bytes.size}\r\n")
        body != null -> head.append("Transfer-Encoding: chunked\r\n")
      }
      // ISO-8859-1 writes each header character as exactly one byte.
      out.write(head.append("\r\n").toString().toByteArray(StandardCharsets.ISO_8859_1))
      bytes?.let { out.write(it) }
      body?.use { writeChunked(it, out) }
      out.flush()

      val input = socket.getInputStream()
      val buffer = SessionInputBufferImpl(8192)
      // Reads one CRLF-ended line and fails if the stream ends first.
      fun line(): String = CharArrayBuffer(128).also { if (buffer.readLine(it, input) < 0) throw IOException("The connection closed before a response") }.toString()
      // For `HTTP/1.1 200 OK` the second space-separated token gives 200.
      val status = line().split(' ').getOrNull(1)?.toIntOrNull() ?: throw IOException("Not an HTTP response")
      val headers = TreeMap<String, MutableList<String>>(String.CASE_INSENSITIVE_ORDER)
      while (true) {
        val header = line()
        if (header.isEmpty()) break
        // Repeated headers collect their values in order, and the map ignores case; a value with
        // colons keeps everything after the first one.
        headers.getOrPut(header.substringBefore(':').trim()) { mutableListOf() } += header.substringAfter(':').trim()
      }
      val raw = object : InputStream() {
        override fun read(): Int = buffer.read(input)
        override fun read(b: ByteArray, off: Int, len: Int): Int = buffer.read(b, off, len, input)
      }
      val responseBody = when {
        // The input is copied on a daemon thread while the caller reads, and shutting down output
        // tells the engine that input is done; errors in that thread are dropped.
        status == 101 && hijacked != null -> raw.also {
          thread(isDaemon = true, name = "docker hijacked input") {
            runCatching {
              hijacked.copyTo(socket.getOutputStream())
              socket.shutdownOutput()
            }
          }
        }
        // Chunked framing is checked before Content-Length, and a body with neither is read until
        // the socket closes.
        headers["Transfer-Encoding"]?.any { it.equals("chunked", ignoreCase = true) } == true -> ChunkedInputStream(buffer, input)
        headers["Content-Length"] != null -> ContentLengthInputStream(buffer, input, headers["Content-Length"]!!.first().toLong())
        else -> raw
      }
      return object : DockerHttpClient.Response {
        override fun getStatusCode(): Int = status
        override fun getHeaders(): Map<String, List<String>> = headers
        override fun getBody(): InputStream = responseBody
        override fun close() = socket.close()
      }
    }
    catch (e: Exception) {
      socket.close()
      throw e
    }
  }

  private fun writeChunked(body: InputStream, out: BufferedOutputStream) {
    val chunk = ByteArray(8192)
    while (true) {
      val n = body.read(chunk)
      if (n < 0) break
      // A zero-size chunk would mark the end of the body, so empty reads are skipped; a 300-byte
      // read is sent as `12c`, the bytes and CRLF.
      if (n == 0) continue
      out.write("${Integer.toHexString(n)}\r\n".toByteArray(StandardCharsets.ISO_8859_1))
      out.write(chunk, 0, n)
      out.write("\r\n".toByteArray(StandardCharsets.ISO_8859_1))
    }
    out.write("0\r\n\r\n".toByteArray(StandardCharsets.ISO_8859_1))
  }

  override fun close() {}
}
