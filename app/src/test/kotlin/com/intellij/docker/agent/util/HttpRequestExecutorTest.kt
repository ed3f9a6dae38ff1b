/*
 * Starts a JDK HttpServer on a loopback port, then checks that HttpRequestExecutor returns the
 * body and finds a response header by name. The server is stopped in finally whatever the outcome.
 */
package com.intellij.docker.agent.util

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class HttpRequestExecutorTest {
  @Test
  fun `a response header is found whatever the case of its name`() = runBlocking {
    // Port 0 lets the system pick a free port, which is read back from server.address.
    val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    server.createContext("/") { exchange ->
      exchange.responseHeaders.add("Docker-Content-Digest", "SHA256:ABC")
      // The length 2 matches the two bytes of "ok" that are written next.
      exchange.sendResponseHeaders(200, 2)
      exchange.responseBody.use { it.write("ok".toByteArray()) }
    }
    server.start()
    try {
      val response = HttpRequestExecutor().httpGetWithHeaders("http://127.0.0.1:${server.address.port}/")
      assertEquals("ok", response.content)
      // The JDK server may change the case of header names it sends, so the lookup has to match
      // regardless of case. Every value under the name comes back as a list.
      assertEquals(listOf("SHA256:ABC"), response.header("Docker-Content-Digest"))
    }
    finally {
      // stop(0) closes the server at once, without a grace period for open exchanges.
      server.stop(0)
    }
  }
}
