/*
 * Runs SSH client features against a real sshd started once for the whole class; the per-class
 * lifecycle lets start and stop be instance methods. The server's extra config line puts this JDK
 * on the remote PATH for the tests that go through the remote-environment backend.
 * SshConnectionService pools connections across tests, so a test whose result depends on a fresh
 * login or on a connection setting calls reset first, and the X11 test also resets afterwards. The
 * tests cover logins, exec, sftp, sudo prompts, host keys, proxy and tunnels, X11, the agent probe
 * and log-once error reporting.
 */
package com.intellij.ssh

import com.intellij.host.Launcher
import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.diagnostic.Logger
import com.intellij.remote.AuthType
import com.intellij.remote.RemoteCredentialsHolder
import com.intellij.remote.SshConnectionConfigPatch
import com.intellij.remote.SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking
import com.intellij.ssh.config.AuthMethod
import com.intellij.ssh.config.AuthMethods
import com.intellij.ssh.config.EnvironmentVariable
import com.intellij.ssh.config.IdentityAgent
import com.intellij.ssh.config.SshProxyConfig
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.assertThrows
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.nio.file.Path
import java.time.Duration
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread

@Timeout(60)
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class SshConnectionTest {
  private lateinit var sshd: Sshd

  @BeforeAll
  fun start() {
    // Loads the application that SshConnectionService.instance is taken from.
    Launcher.load()
    sshd = Sshd(Sshd.JAVA_ON_PATH)
  }

  @AfterAll
  fun stop() {
    // The pooled connections are disposed before the server they talk to is stopped.
    SshConnectionService.instance.dispose()
    sshd.close()
  }

  @Test
  fun `key and password logins, a wrong password refused`() {
    // The default builder logs in with the generated client key and no agent.
    assertTrue(sshd.builder().checkCanAuthenticate())
    assertTrue(sshd.builder(AuthMethods.create(AuthMethod.Password), Sshd.PASSWORD).checkCanAuthenticate())
    assertFalse(sshd.builder(AuthMethods.create(AuthMethod.Password), "wrong").checkCanAuthenticate())
    // Starts from no pooled connection, so connect below has to log in again and fail.
    SshConnectionService.instance.reset()
    // Where checkCanAuthenticate returns false, connect throws the authentication failure.
    assertThrows<AuthFailSshTransportException> { sshd.builder(AuthMethods.create(AuthMethod.Password), "wrong").connect() }
    // Binding port 0 and then closing the socket yields a free port that nothing listens on.
    val unreachable = ServerSocket(0).use { it.localPort }
    // An unreachable server raises an exception rather than returning false.
    assertThrows<SshException> { sshd.builder().withSshConnectionConfig { it.copy(port = unreachable) }.checkCanAuthenticate() }
  }

  @Test
  fun `test connection with remote credentials reports success, a wrong password, an unreachable port and a bad setting`() {
    val home = System.getProperty("user.home")
    // Home is redirected to the server's directory for the duration of the test, so files the
    // check keeps under the user's home stay there; the finally block restores it.
    System.setProperty("user.home", sshd.dir.toString())
    try {
      fun credentials(password: String, port: Int = sshd.port) = RemoteCredentialsHolder().apply {
        host = "127.0.0.1"
        this.port = port
        userName = "root"
        authType = AuthType.PASSWORD
        this.password = password
        // ACCEPT_NEW accepts the server's unknown host key on first sight.
        connectionConfigPatch = SshConnectionConfigPatch(SshConnectionConfigPatch.HostKeyVerifier(false, StrictHostKeyChecking.ACCEPT_NEW))
      }
      SshConnectionService.instance.reset()
      assertTrue(credentials(Sshd.PASSWORD).checkConnection(Duration.ofSeconds(20), null, allowDialogs = false))
      SshConnectionService.instance.reset()
      // A wrong password gives false, while the closed port below throws.
      assertFalse(credentials("wrong").checkConnection(Duration.ofSeconds(20), null, allowDialogs = false))
      assertThrows<SshException> { credentials(Sshd.PASSWORD, ServerSocket(0).use { it.localPort }).checkConnection(Duration.ofSeconds(20), null, allowDialogs = false) }
      // An empty host fails with the verifier's bundle message.
      val error = assertThrows<RuntimeException> { credentials(Sshd.PASSWORD).apply { host = "" }.checkConnection(Duration.ofSeconds(20), null) }
      assertEquals(SshBundle.message("ssh.verifier.message.host.empty"), error.message)
    }
    finally {
      System.setProperty("user.home", home)
    }
  }

  @Test
  fun `a command runs as a process with its output, stdin and exit code`() {
    // sed echoes stdin with a prefix, so the test sees stdin, stdout, stderr and the exit code 3
    // separately.
    val process = sshd.builder().execBuilder("sed 's/^/got /'; echo oops >&2; exit 3").execute()
    // Closing stdin sends EOF, which sed needs before it can finish.
    process.outputStream.use { it.write("hello\n".toByteArray()) }
    assertEquals("got hello", process.inputStream.bufferedReader().readText().trim())
    assertEquals("oops", process.errorStream.bufferedReader().readText().trim())
    assertTrue(process.waitFor(10, TimeUnit.SECONDS))
    assertEquals(3, process.exitValue())
    // With redirectErrorStream, the stderr line follows stdout in one stream.
    val merged = sshd.builder().execBuilder("echo out; echo err >&2").execute(redirectErrorStream = true)
    assertEquals(listOf("out", "err"), merged.inputStream.bufferedReader().readLines())
  }

  @Test
  fun `a variable that the server does not accept is left unset and the command runs`() {
    SshConnectionService.instance.reset()
    // The server's sshd_config has no AcceptEnv line, so the server refuses LANG and ${LANG-unset}
    // prints unset; the reset above makes this setting apply to a new connection.
    val process = sshd.builder().withSshConnectionConfig { it.copy(environmentVariables = listOf(EnvironmentVariable.Certain("LANG", "C"))) }
      .execBuilder("echo \${LANG-unset}").execute()
    assertEquals("unset", process.inputStream.bufferedReader().readText().trim())
  }

  @Test
  fun `sftp uploads, lists and downloads, also through sudo`() {
    val local = Files.createTempDirectory("sftp-")
    val source = local.resolve("src").also { Files.createDirectories(it.resolve("sub")) }
    Files.writeString(source.resolve("sub/a.txt"), "alpha")
    // The remote path is on the same machine, inside the server's directory.
    val remote = sshd.dir.resolve("remote").also { Files.createDirectories(it) }.toString()
    sshd.builder().openSftpChannel().use { sftp ->
      sftp.uploadFileOrDir(source.toFile(), remote, "copy")
      assertEquals(listOf("sub"), sftp.file("$remote/copy").list().map { it.name() })
      assertTrue(sftp.file("$remote/copy/sub").isDir)
      sftp.downloadFileOrDir("$remote/copy/sub/a.txt", local.resolve("back.txt").toFile())
      assertThrows<SftpChannelNoSuchFileException> { sftp.file("$remote/missing") }
    }
    assertEquals("alpha", Files.readString(local.resolve("back.txt")))
    // With sudo on and a provider that answers null, the listing below still succeeds, so no
    // password was asked for.
    val sudo = SftpChannelConfig.SftpCommand.createCustomSftpCommand(true, null, "/usr/lib/openssh/sftp-server") {
      object : PasswordStringProvider {
        override fun provide(tellThatPreviousPasswordWasWrong: Boolean): String? = null
        override fun previousPasswordWasWrong() {}
      }
    }
    sshd.builder().openSftpChannel(10, sudo).use { sftp ->
      assertEquals(listOf("sub"), sftp.file("$remote/copy").list().map { it.name() })
    }
  }

  @Test
  fun `sudo prompts are answered by the password provider, a wrong password again, a declined one cancels`() {
    // Stands for sudo -S -p PROMPT: asks on stderr until it reads the password, then runs the command.
    val fakeSudo = sshd.dir.resolve("fake-sudo")
    // $3 is the prompt after -S and -p, and shift 3 leaves the command to exec; three wrong tries
    // end with exit 1. ${'$'} puts a literal dollar into the Kotlin string.
    Files.writeString(fakeSudo, """
      #!/bin/sh
      prompt=${'$'}3; shift 3
      for try in 1 2 3; do
        printf '%s' "${'$'}prompt" >&2
        read -r password
        [ "${'$'}password" = secret ] && exec "${'$'}@"
        echo "Sorry, try again." >&2
      done
      exit 1
    """.trimIndent() + "\n")
    fakeSudo.toFile().setExecutable(true)
    val asked = mutableListOf<String>()
    // Each provider hands out its answers in order and records every call, so the test can check
    // the sequence of prompts.
    fun sudo(vararg answers: String?) = SftpChannelConfig.SftpCommand.createCustomSftpCommand(true, fakeSudo.toString(), "/usr/lib/openssh/sftp-server") {
      object : PasswordStringProvider {
        private val queue = answers.toMutableList()
        override fun provide(tellThatPreviousPasswordWasWrong: Boolean): String? = queue.removeFirst().also { asked += "provide($tellThatPreviousPasswordWasWrong)" }
        override fun previousPasswordWasWrong() {
          asked += "wrong"
        }
      }
    }
    // bad is refused, so the channel reports it as wrong and asks again with the flag set; then
    // secret passes.
    sshd.builder().openSftpChannel(10, sudo("bad", "secret")).use { sftp -> assertTrue(sftp.file(sshd.dir.toString()).isDir) }
    assertEquals(listOf("provide(false)", "wrong", "provide(true)"), asked)
    // A null answer cancels, which surfaces as an authentication failure.
    assertThrows<AuthFailSshTransportException> { sshd.builder().openSftpChannel(10, sudo(null)) }
  }

  @Test
  fun `an unknown host key is stored, a changed one is refused under strict checking`() {
    val knownHosts = Files.createTempFile("known_hosts", "")
    fun checking(mode: StrictHostKeyChecking) = sshd.builder().withSshConnectionConfig {
      it.copy(hostKeyVerifier = OpenSshLikeHostKeyVerifier(listOf(knownHosts.toFile()), mode, false, false))
    }
    // With no entry yet, YES refuses the unknown key.
    assertThrows<SshException> { checking(StrictHostKeyChecking.YES).checkCanAuthenticate() }
    assertTrue(checking(StrictHostKeyChecking.ACCEPT_NEW).checkCanAuthenticate())
    // ACCEPT_NEW appended the key under [host]:port, the form used for a non-default port.
    assertTrue(Files.readString(knownHosts).startsWith("[127.0.0.1]:${sshd.port} ssh-ed25519 "))
    assertTrue(checking(StrictHostKeyChecking.YES).checkCanAuthenticate())
    val otherKey = Files.createTempDirectory("key-").resolve("k")
    Sshd.run("ssh-keygen", "-q", "-t", "ed25519", "-N", "", "-f", otherKey.toString())
    // Writing another ed25519 key for the same host and port makes the stored key differ from the
    // server's.
    Files.writeString(knownHosts, "[127.0.0.1]:${sshd.port} " + Files.readString(otherKey.resolveSibling("k.pub")))
    assertThrows<SshException> { checking(StrictHostKeyChecking.YES).checkCanAuthenticate() }
  }

  @Test
  fun `a ProxyCommand carries the connection, a local forward carries bytes`() {
    // The host name resolves nowhere: only the proxy, which connects to the loopback itself, reaches the server.
    val proxied = sshd.builder().withSshConnectionConfig {
      // %p is replaced by the port, and socat pipes the session to the loopback.
      it.copy(host = "no-such-host.invalid", proxyConfig = SshProxyConfig.Command("socat - TCP:127.0.0.1:%p"))
    }
    assertEquals("proxied", proxied.execBuilder("echo proxied").execute().inputStream.bufferedReader().readText().trim())

    // The echo server reverses the first four bytes it reads, so a reversed reply proves the bytes
    // went through the tunnel.
    ServerSocket(0).use { echo ->
      thread(isDaemon = true) { echo.accept().use { s -> s.getOutputStream().write(s.getInputStream().readNBytes(4).reversedArray()) } }
      val session = sshd.builder().connect()
      val localPort = session.addLocalTunnelWithRandomLocalPort("127.0.0.1", echo.localPort)
      Socket("127.0.0.1", localPort).use { s ->
        s.getOutputStream().write("abcd".toByteArray())
        assertEquals("dcba", String(s.getInputStream().readNBytes(4)))
      }
      // Each forwarding is listed as L:bind host:local port: followed by its target.
      assertTrue(session.getPortForwardingList().single().startsWith("L:127.0.0.1:$localPort:"))
      session.removeLocalTunnel(localPort)
      assertTrue(session.getPortForwardingList().isEmpty())
    }
  }

  @Test
  fun `X11 connections of a remote program reach the local display`() {
    // Finds a free X display number: display n listens on TCP 6000 + n, tried here for n in 50..99
    // on the loopback; firstNotNullOf throws if all of them are taken.
    val (display, server) = (50..99).firstNotNullOf { n -> runCatching { n to ServerSocket(6000 + n, 5, InetAddress.getLoopbackAddress()) }.getOrNull() }
    server.use {
      var received = ""
      val reader = thread(isDaemon = true) { server.accept().use { received = String(it.getInputStream().readNBytes(2)) } }
      SshConnectionService.instance.reset()
      val x11 = X11Forwarding(trusted = true, xAuthLocation = "", displayName = "127.0.0.1:$display")
      // The remote shell strips DISPLAY down to its number, drops a screen suffix and sends hi to
      // 6000 + that number, where the server's X11 listener carries it back to the local server.
      val process = sshd.builder().withSshConnectionConfig { it.copy(x11Forwarding = x11) }
        .execBuilder("d=\${DISPLAY#*:}; printf hi | socat - TCP:localhost:\$((6000 + \${d%.*}))").execute()
      assertTrue(process.waitFor(20, TimeUnit.SECONDS))
      reader.join(10_000)
      // The remote stderr serves as the failure message.
      assertEquals("hi", received, process.errorStream.bufferedReader().readText())
    }
    // The pooled connection forwards X11 to every later command: the other tests get a new one.
    SshConnectionService.instance.reset()
  }

  @Test
  fun `the agent probe tells a running agent with and without keys from none, and its keys log in`() {
    val dir = Files.createTempDirectory("agent-")
    val socket = dir.resolve("agent.sock")
    // -D keeps the agent in the foreground as a child process, and -a binds its socket at the
    // given path.
    val agent = ProcessBuilder("ssh-agent", "-D", "-a", socket.toString()).redirectErrorStream(true).start()
    try {
      waitFor(socket)
      // The factory gives a pair whose first part is the connector to the agent at that socket.
      val connector = SshConnectionService.instance.agentProxyConnectorFactory.get(socket.toString())!!.first
      assertEquals(SshAgentState.NoKeys, runBlocking { connector.probe() })
      // No key files and Agent.ALL make the agent the only source of keys, so the login fails
      // until a key is added.
      val viaAgent = sshd.builder(AuthMethods.create(AuthMethod.PublicKey(emptyList(), AuthMethod.PublicKey.Agent.ALL)))
        .withSshConnectionConfig { it.copy(identityAgent = IdentityAgent(IdentityAgent.Type.PATH, socket.toString())) }
      assertFalse(viaAgent.checkCanAuthenticate())
      // ssh-add finds the agent through SSH_AUTH_SOCK.
      ProcessBuilder("ssh-add", sshd.clientKey.toString()).also { it.environment()["SSH_AUTH_SOCK"] = socket.toString() }.start().waitFor(10, TimeUnit.SECONDS)
      assertEquals(SshAgentState.Ready, runBlocking { connector.probe() })
      assertTrue(viaAgent.checkCanAuthenticate())
      agent.destroy()
      agent.waitFor(5, TimeUnit.SECONDS)
      // With the agent gone, the probe tells it apart from an agent that has no keys.
      assertEquals(SshAgentState.NotRunning, runBlocking { connector.probe() })
    }
    finally {
      // Kills the agent even when an assertion fails first.
      agent.destroyForcibly()
    }
  }

  @Test
  fun `an error is logged once however often it happens`() {
    // The service and its error method are reached by reflection, and setting isAccessible allows
    // the call.
    val serviceClass = Class.forName("com.intellij.ssh.LogOnceService")
    val service = ApplicationManager.getApplication().getService(serviceClass)
    val error = serviceClass.getMethod("error", Logger::class.java, Throwable::class.java).apply { isAccessible = true }
    // Frames of com.intellij.ssh do not count, so the other error is made on a thread of its own.
    var elsewhere: Throwable? = null
    thread { elsewhere = IllegalStateException("elsewhere") }.join()
    val captured = ByteArrayOutputStream()
    val stderr = System.err
    // Logged errors are captured from stderr, which the finally block restores.
    System.setErr(PrintStream(captured, true))
    try {
      // Three errors created at the same place log one line, and the error from the other thread
      // logs its own.
      repeat(3) { error.invoke(service, Logger.getInstance("once"), IllegalStateException("boom")) }
      error.invoke(service, Logger.getInstance("once"), elsewhere)
    }
    finally {
      System.setErr(stderr)
    }
    assertEquals(listOf("ERROR [once] boom", "ERROR [once] elsewhere"), captured.toString().lines().filter { it.startsWith("ERROR [once]") })
  }

  // SSH over the remote environment: the agent that the registered factory deploys over SSH to the test's sshd.
  private fun eelBuilder() = sshd.builder().withSshBackendLibrary(SshBackendLibrary.SSH_OVER_EEL)

  @Test
  fun `over the remote environment a command runs through its exec API with its output and exit code`() {
    // Runs the same exec checks as above, this time through the remote-environment backend.
    val process = eelBuilder().execBuilder("echo out; echo err >&2; exit 3").execute()
    assertEquals("out", process.inputStream.bufferedReader().readText().trim())
    assertEquals("err", process.errorStream.bufferedReader().readText().trim())
    assertTrue(process.waitFor(10, TimeUnit.SECONDS))
    assertEquals(3, process.exitValue())
    val merged = eelBuilder().execBuilder("echo out; echo err >&2").execute(redirectErrorStream = true)
    assertEquals(listOf("out", "err"), merged.inputStream.bufferedReader().readLines())
  }

  @Test
  fun `over the remote environment a local tunnel reaches sshd, a remote one a local server, and both can be removed`() {
    val session = eelBuilder().connect()
    // A local tunnel to sshd's own port returns its SSH banner.
    val localPort = session.addLocalTunnelWithRandomLocalPort("127.0.0.1", sshd.port)
    Socket("127.0.0.1", localPort).use { assertTrue(it.getInputStream().bufferedReader().readLine().startsWith("SSH-2.0-OpenSSH")) }
    ServerSocket(0).use { echo ->
      thread(isDaemon = true) { echo.accept().use { s -> s.getOutputStream().write(s.getInputStream().readNBytes(4).reversedArray()) } }
      // The remote side is this machine, so the remote port on the loopback reaches the echo
      // server through the tunnel.
      val remotePort = session.addRemoteTunnelWithRandomRemotePort("127.0.0.1", echo.localPort)
      Socket("127.0.0.1", remotePort).use { s ->
        s.getOutputStream().write("abcd".toByteArray())
        assertEquals("dcba", String(s.getInputStream().readNBytes(4)))
      }
      // The remote entry names localhost as its target, not the address that was passed in.
      assertEquals(listOf("L:127.0.0.1:$localPort:127.0.0.1:${sshd.port}", "R:127.0.0.1:$remotePort:localhost:${echo.localPort}"),
                   session.getPortForwardingList())
      session.removeLocalTunnel(localPort)
      session.removeRemoteTunnel(remotePort)
      assertTrue(session.getPortForwardingList().isEmpty())
    }
  }

  @Test
  fun `over the remote environment sftp uploads, lists and downloads through its file system`() {
    val local = Files.createTempDirectory("eel-sftp-")
    val source = local.resolve("src").also { Files.createDirectories(it.resolve("sub")) }
    Files.writeString(source.resolve("sub/a.txt"), "alpha")
    // The remote directory lives in the local temporary tree, since both sides are this machine.
    val remote = Files.createDirectories(local.resolve("remote")).toString()
    eelBuilder().openSftpChannel().use { sftp ->
      sftp.uploadFileOrDir(source.toFile(), remote, "copy")
      assertEquals(listOf("sub"), sftp.file("$remote/copy").list().map { it.name() })
      // Downloading the sub directory into back puts a.txt at back/a.txt.
      sftp.downloadFileOrDir("$remote/copy/sub", local.resolve("back").toFile())
      assertThrows<SftpChannelNoSuchFileException> { sftp.file("$remote/missing") }
    }
    assertEquals("alpha", Files.readString(local.resolve("back/a.txt")))
    local.toFile().deleteRecursively()
  }

  /**
   * Polls every 20 ms for the agent's socket file and fails after 10 seconds.
   */
  private fun waitFor(socket: Path) {
    val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
    while (!Files.exists(socket)) {
      check(System.nanoTime() < deadline) { "ssh-agent did not start" }
      Thread.sleep(20)
    }
  }
}
