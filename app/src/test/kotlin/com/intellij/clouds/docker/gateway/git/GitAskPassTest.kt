/*
 * Runs the machine's git against a loopback HTTP server to check that git's credential prompts
 * reach SshGuiAuthService's promptHandler and that the answers arrive as a Basic Authorization
 * header. basicAuthServer answers a request without Authorization with 401 and a challenge, which
 * makes git prompt, and records any Authorization it gets. lsRemote loads the launcher, installs a
 * handler that records each prompt and defers to the given answer, then runs ls-remote. Each test
 * instance gets its own server and list, and the server is stopped after each test.
 */
package com.intellij.clouds.docker.gateway.git

import com.intellij.docker.auth.SshGuiAuthService
import com.intellij.host.Launcher
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout

/** A loopback HTTP server that asks for Basic auth; the authorizations it gets go to [authorizations], and are answered 404. */
internal fun basicAuthServer(authorizations: MutableList<String>): HttpServer =
  HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
    // Every path is handled alike; the port is picked by the system, so callers read it back from
    // the server's address.
    createContext("/") { exchange ->
      val authorization = exchange.requestHeaders.getFirst("Authorization")
      // A missing header gets the challenge so git asks for credentials; a present one is recorded
      // and answered 404.
      if (authorization == null) exchange.responseHeaders.add("WWW-Authenticate", "Basic realm=\"git\"") else authorizations += authorization
      // A length of -1 sends no response body.
      exchange.sendResponseHeaders(if (authorization == null) 401 else 404, -1)
      exchange.close()
    }
    start()
  }

/** The machine's git asks for credentials through the IDE's ask-pass helper; an HTTP server that wants Basic auth gets the answers. */
@Timeout(60)
class GitAskPassTest {
  /**
   * A CopyOnWriteArrayList because the server's handler thread appends while the test thread
   * reads.
   */
  private val authorizations = CopyOnWriteArrayList<String>()
  private val server = basicAuthServer(authorizations)
  private val url = "http://127.0.0.1:${server.address.port}/repo.git"

  @AfterEach
  fun stop() = server.stop(0)

  private fun lsRemote(answer: (String) -> String?): List<String> {
    Launcher.load()
    val service = SshGuiAuthService.getInstance()
    val prompts = CopyOnWriteArrayList<String>()
    // A null from answer is how a cancelled prompt is given.
    service.promptHandler = { prompts += it; answer(it) }
    // The empty credential.helper clears configured helpers, so git has to ask through the prompt.
    val result = runBlocking { service.execGit("-c", "credential.helper=", "ls-remote", url, workDir = null) }
    // The server never answers with success, so ls-remote fails; only the prompts and headers are
    // checked.
    assertNotEquals(0, result.exitCode)
    return prompts
  }

  @Test
  fun `the user's answers to git's prompts are sent to the server, and a cancelled prompt sends none`() {
    val prompts = lsRemote { if (it.startsWith("Username")) "dev" else "secret" }
    // The second prompt carries the user from the first answer in its URL.
    assertEquals(listOf("Username for 'http://127.0.0.1:${server.address.port}': ", "Password for 'http://dev@127.0.0.1:${server.address.port}': "), prompts)
    assertEquals(listOf("Basic " + Base64.getEncoder().encodeToString("dev:secret".toByteArray())), authorizations)
    authorizations.clear()
    // A cancelled first prompt ends the attempt: one prompt, and no header reaches the server.
    assertEquals(1, lsRemote { null }.size)
    assertEquals(emptyList<String>(), authorizations)
  }
}
