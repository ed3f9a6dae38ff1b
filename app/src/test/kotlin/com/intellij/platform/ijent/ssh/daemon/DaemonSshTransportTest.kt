/*
 * Tests the daemon-backed SSH transport against a local sshd reached with the machine's ssh. The
 * supervisor keeps a SOCKS proxy up and opens a fresh tunnel when the daemon connection changes. A
 * supervised process is probed for liveness and asked to stop, and connecting to a closed port
 * must fail. start writes a known_hosts entry for the sshd's host key and an ssh_config that uses
 * it, then points the daemon.ssh.config property at that config. stop clears the property, cancels
 * the scope shared by the supervisors and closes the sshd. The supervised process is a sleep
 * command, so whether it stays alive shows what the supervisor did to it.
 */
package com.intellij.platform.ijent.ssh.daemon

import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.eel.EelUnavailableException
import com.intellij.platform.ijent.ssh.UserHostPort
import com.intellij.platform.ijent.tcp.TcpDeployInfo
import com.intellij.ssh.Sshd
import com.jetbrains.app.daemon.endpoints.ssh.client.SshApi
import com.jetbrains.daemon.client.DaemonConnectionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.assertThrows
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.milliseconds
import kotlin.time.Duration.Companion.seconds

/** The daemon's tunnels, made by the stand-in daemon with the machine's `ssh -D` to a local sshd; the "remote" IJent is a local process. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class DaemonSshTransportTest {
  private lateinit var sshd: Sshd
  private lateinit var uhp: UserHostPort
  /**
   * SupervisorJob keeps a failing child from cancelling the scope that every test's supervisor
   * shares.
   */
  private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

  @BeforeAll
  fun start() {
    sshd = Sshd()
    uhp = UserHostPort("root", "127.0.0.1", sshd.port)
    // Keeps the key type and base64 fields of the .pub line and drops the trailing comment;
    // "ssh-ed25519 AAAA... root@host" becomes "ssh-ed25519 AAAA...".
    val hostKey = Files.readString(sshd.dir.resolve("host_key.pub")).split(' ').take(2).joinToString(" ")
    // known_hosts writes a host on a non-default port as [host]:port.
    Files.writeString(sshd.knownHosts, "[127.0.0.1]:${sshd.port} $hostKey\n")
    Files.writeString(sshd.dir.resolve("ssh_config"), "Host *\n  UserKnownHostsFile ${sshd.knownHosts}\n")
    System.setProperty("daemon.ssh.config", sshd.dir.resolve("ssh_config").toString())
  }

  @AfterAll
  fun stop() {
    System.clearProperty("daemon.ssh.config")
    scope.cancel()
    sshd.close()
  }

  /**
   * The port parameter lets a test aim at a port with no listener; all other arguments stay the
   * same for every test.
   */
  private fun tunnels(port: Int = sshd.port) =
    DaemonSshTunnels(DaemonSshTransportBackend(SshApi()), uhp.copy(port = port), listOf(sshd.clientKey.toString()), 10.seconds, true)

  /**
   * Runs for 300 seconds unless stopped, so its liveness reflects only what the code under test
   * does to it.
   */
  private fun ijent(): Process = ProcessBuilder("/bin/sleep", "300").start()

  /** The first line that the sshd sends, read through the SOCKS5 proxy. */
  private fun bannerThrough(proxy: TcpDeployInfo.FixedPort): String =
    Socket(Proxy(Proxy.Type.SOCKS, InetSocketAddress(proxy.host, proxy.port))).use {
      // Connects through the SOCKS proxy to the sshd, with a 5-second connect timeout.
      it.connect(InetSocketAddress("127.0.0.1", sshd.port), 5000)
      // The sshd sends its version line first, and that line starts with SSH-2.0.
      it.getInputStream().bufferedReader().readLine()
    }

  @Test
  fun `the control shell's proxy reaches the host, a restarted daemon hands over to a fresh tunnel, and closing stops IJent`() = runBlocking {
    withTimeout(60.seconds) {
      val process = ijent()
      // Switching this flow to Connected(2) later plays the part of a restarted daemon.
      val daemon = MutableStateFlow<DaemonConnectionState>(DaemonConnectionState.Connected(1))
      val supervisor = DaemonSshTransportSupervisor(uhp, tunnels(), daemon, scope, 200.milliseconds)
      supervisor.start(SupervisedIjent(process.pid(), "/bin/sleep", uhp, EelOsFamily.Posix))
      // Waits until the supervisor publishes its first proxy port.
      val first = supervisor.socksProxyPort.first { it != null }!!
      assertTrue(bannerThrough(first).startsWith("SSH-2.0"))

      daemon.value = DaemonConnectionState.Connected(2)
      // Waits for a port different from the first, meaning the tunnel opened after the daemon
      // state changed.
      val fresh = supervisor.socksProxyPort.first { it != null && it != first }!!
      assertTrue(bannerThrough(fresh).startsWith("SSH-2.0"))
      // The handover to a new tunnel must not stop the supervised process.
      assertTrue(process.isAlive)

      // close returns 0 here, and the process must end within 10 seconds afterwards.
      assertEquals(0, supervisor.close())
      assertTrue(process.waitFor(10, TimeUnit.SECONDS))
    }
  }

  @Test
  fun `the probe finds IJent gone, and neither probe nor stop takes a pid that another program holds`() = runBlocking {
    withTimeout(60.seconds) {
      val process = ijent()
      val tunnels = tunnels()
      val tunnel = tunnels.open(tunnels.connect(), recoveryShellCommand(EelOsFamily.Posix))
      // The pid belongs to /bin/sleep, but the record names /opt/ijent, so the probe reports DEAD
      // and the stop request succeeds while the process keeps running.
      val other = SupervisedIjent(process.pid(), "/opt/ijent", uhp, EelOsFamily.Posix)
      assertEquals(SupervisedIjent.Liveness.DEAD, other.probeLiveness(tunnel, 10.seconds))
      assertTrue(other.requestStop(tunnel, 10.seconds))
      assertTrue(process.isAlive)
      tunnels.retire(tunnel, "the test is over")

      // With the matching executable, the supervisor takes the process on, and destroying it
      // locally must surface exit code 1 through exitCode.
      val supervisor = DaemonSshTransportSupervisor(uhp, tunnels, MutableStateFlow(DaemonConnectionState.Connected(1)), scope, 200.milliseconds)
      supervisor.start(SupervisedIjent(process.pid(), "/bin/sleep", uhp, EelOsFamily.Posix))
      supervisor.socksProxyPort.first { it != null }
      process.destroy()
      assertEquals(1, supervisor.exitCode.await())
    }
  }

  @Test
  fun `a daemon that cannot connect is a communication failure`() = runBlocking {
    // Binding port 0 and then closing the socket yields a port with no listener.
    val closed = ServerSocket(0).use { it.localPort }
    // assertThrows takes a non-suspending lambda, hence the nested runBlocking; the following Unit
    // keeps the test method void.
    assertThrows<EelUnavailableException.CommunicationFailure> { runBlocking { tunnels(closed).connect() } }
    Unit
  }
}
