/*
 * Connects to a locally launched agent process the way the host connects to one it started: its
 * stdio and exit are wrapped into a process mediator and handed to GrpcIjentSessionProvider.
 * StandInAgentConnection owns the process and a supervisor scope and connects lazily on first use
 * of session. It tears both the process and the scope down in close, and the other test files
 * build on it. The tests check session registration and shutdown, refusal of a protocol mismatch,
 * the reported user and the no-op Maven download.
 */
package com.intellij.platform.ijent.impl.base

import com.intellij.platform.eel.EelDescriptor
import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.eel.EelPlatform
import com.intellij.platform.eel.SafeDeferred
import com.intellij.platform.eel.channels.EelReceiveChannel
import com.intellij.platform.eel.channels.EelSendChannel
import com.intellij.platform.eel.path.EelPath
import com.intellij.platform.eel.provider.utils.asEelChannel
import com.intellij.platform.eel.provider.utils.consumeAsEelChannel
import com.intellij.platform.ijent.IjentPosixApi
import com.intellij.platform.ijent.IjentScope
import com.intellij.platform.ijent.IjentSession
import com.intellij.platform.ijent.IjentUnavailableException
import com.intellij.platform.ijent.RunningGrpcIjentSessionsRegistryService
import com.intellij.platform.ijent.spi.IjentConnectionStrategy
import com.intellij.platform.ijent.spi.IjentSessionProcessMediator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.future.await
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import kotlin.time.Duration.Companion.seconds

/** Starts the stand-in agent as the client starts a deployed one: a process whose stdio carries the protocol. */
fun startStandInAgent(vararg args: String, env: Map<String, String> = emptyMap()): Process =
  ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp", System.getProperty("java.class.path"),
                 "com.intellij.host.ijent.StandInIjentAgentKt", "stdio", *args)
    .apply { environment().putAll(env) }
    .redirectError(ProcessBuilder.Redirect.INHERIT).start()

/**
 * A stand-in agent reached as the host reaches one it launched: the process's stdio handed to [GrpcIjentSessionProvider]
 * through a mediator, and the session's POSIX API for this machine.
 */
internal class StandInAgentConnection(vararg args: String, env: Map<String, String> = emptyMap()) : AutoCloseable {
  // The agent starts as soon as the connection object is built, before any session exists; args go
  // to its command line and env is added to its environment.
  val agent: Process = startStandInAgent(*args, env = env)
  // A SupervisorJob keeps one failed child, such as an exit watcher, from cancelling the others;
  // close cancels the whole scope.
  val scope = IjentScope(CoroutineScope(SupervisorJob() + Dispatchers.Default))
  // Only the POSIX family is given; the same descriptor picks the API instance and parses paths.
  val descriptor = object : EelDescriptor {
    override val osFamily = EelOsFamily.Posix
  }

  private val mediator = object : IjentSessionProcessMediator {
    override val ijentProcessScope: IjentScope = scope
    // Completes when the process's onExit future completes, awaited in a coroutine of scope.
    override val processExit: SafeDeferred<Unit> = SafeDeferred(scope.s.async { agent.onExit().await(); Unit })
    override val process: IjentSessionProcessMediator.ProcessFacade = object : IjentSessionProcessMediator.ProcessFacade {
      // From this side of the pipe, the agent's stdin is the host's output stream and its stdout
      // the host's input stream.
      override val stdin: EelSendChannel = agent.outputStream.asEelChannel()
      override val stdout: EelReceiveChannel = agent.inputStream.consumeAsEelChannel()
      override val stderr: EelReceiveChannel = agent.errorStream.consumeAsEelChannel()
      override val exitCode: SafeDeferred<Int> = SafeDeferred(scope.s.async { agent.onExit().await().exitValue() })
      override suspend fun destroy() = agent.destroy()
      // let { } drops the Process returned by destroyForcibly so the override returns Unit.
      override suspend fun destroyForcibly() = agent.destroyForcibly().let { }
    }
  }

  // Virtual sockets are declined in the strategy; each call makes a new connection, while session
  // keeps one, and a non-POSIX result fails the cast.
  suspend fun connect(): IjentSession.Posix =
    GrpcIjentSessionProvider().connect(object : IjentConnectionStrategy {
      override fun canUseVirtualSockets() = false
    }, object : EelPlatform.Posix {}, "/ijent", mediator) as IjentSession.Posix

  // Connects on first access, blocking the caller for up to 30 seconds; later accesses reuse the
  // same session.
  val session: IjentSession.Posix by lazy { runBlocking { withTimeout(30.seconds) { connect() } } }

  // Asked of the session on every access rather than stored.
  val api: IjentPosixApi get() = session.getIjentInstance(descriptor)

  val fs get() = api.fs

  fun path(p: Path): EelPath = EelPath.parse(p.toString(), descriptor)

  override fun close() {
    // Kills the agent and cancels the scope with the watchers started in it; the session is not
    // closed here.
    agent.destroyForcibly()
    scope.s.cancel()
  }
}

class IjentClientTest {
  @Test
  fun `a launched agent is connected into a registered session, and closing its transport ends it`() {
    StandInAgentConnection().use { connection ->
      val session = connection.session
      // The session's remote pid must be the launched process's own pid, as the agent runs on this
      // machine.
      assertEquals(connection.agent.pid(), session.ijentProcessInfo.remotePid.value)
      assertEquals("stand-in", session.ijentProcessInfo.version)
      assertTrue(session.isRunning() && connection.api.isRunning())
      assertTrue(RunningGrpcIjentSessionsRegistryService.sessions.containsKey(session))
      // Closing the coordinator's transport must stop new channels at once and close the agent's
      // input, so the agent process exits on its own within 10 seconds.
      val coordinator = (session as IjentSessionImpl).coordinator!!
      runBlocking { withTimeout(30.seconds) { coordinator.close() } }
      assertThrows<IjentUnavailableException.CommunicationFailure> { coordinator.nextGrpcChannel() }
      assertTrue(connection.agent.waitFor(10, TimeUnit.SECONDS), "closing the channel ends the agent's input")
      // The session itself is closed separately and then reports not running.
      session.close()
      assertFalse(session.isRunning())
    }
  }

  @Test
  fun `an agent built with another protocol is refused`() {
    // The flag makes the agent report a different protocol hash, and connect must fail with an
    // IllegalStateException naming the mismatch.
    StandInAgentConnection("--protocol-hash", "another").use { connection ->
      val error = assertThrows<IllegalStateException> { runBlocking { withTimeout(30.seconds) { connection.connect() } } }
      assertTrue(error.message!!.contains("protocol hash mismatch"), error.message)
    }
  }

  @Test
  fun `the API tells the agent's user`() {
    StandInAgentConnection().use { connection ->
      val user = connection.api.userInfo
      assertEquals(EelPath.parse(System.getProperty("user.home"), connection.descriptor), user.home)
      // The uid comes from the id command run by this JVM, so the agent is expected to run as the
      // same user.
      val uid = ProcessBuilder("id", "-u").start().inputStream.readAllBytes().decodeToString().trim().toInt()
      assertEquals(uid, user.uid)
    }
  }

  @Test
  fun `the no-op Maven download reports itself unavailable and downloads nothing`() {
    // The no-op implementation reports itself unavailable and throws UnsupportedOperationException
    // for any platform.
    val download: DownloadIjentFromMaven = NoOpDownloadIjentFromMaven()
    assertFalse(download.isAvailable())
    assertThrows<UnsupportedOperationException> { runBlocking { download(object : EelPlatform {}) } }
  }
}
