/*
 * Runs the agent end to end over SSH against a local sshd that start launches after loading the
 * host application with Launcher.load. The tests cover command execution, listing the remote home,
 * and routing a path in the SSH scheme to a file system on that machine. They also cover a quiet
 * shutdown after a disconnect, agent forwarding behind a consent dialog, and a refused login.
 * Because the sshd runs on this machine, files written under its directory are what the agent sees
 * remotely. Connections are pooled by SshConnectionService, so the disconnect and login tests call
 * reset on it, and stop disposes it while the sshd is still running.
 */
package com.intellij.platform.ijent.ssh

import com.intellij.host.Launcher
import com.intellij.platform.eel.EelOsFamily
import com.intellij.platform.eel.getOrThrow
import com.intellij.platform.eel.nioFs.impl.EelMachineNioFsUriProvider
import com.intellij.platform.eel.nioFs.impl.MultiRoutingFileSystemBackend
import com.intellij.platform.eel.provider.EelMachineResolver
import com.intellij.platform.eel.provider.resolveEelMachine
import com.intellij.platform.eel.provider.utils.awaitProcessResult
import com.intellij.platform.eel.spawnProcess
import com.intellij.platform.ijent.IjentApi
import com.intellij.platform.ijent.RunningGrpcIjentSessionsRegistryService
import com.intellij.openapi.ui.TestDialogManager
import com.intellij.platform.ijent.ssh.impl.IjentSshAgentForwardingService
import com.intellij.platform.ijent.ssh.impl.PlatformSshEelApiFactory
import com.intellij.platform.ijent.ssh.impl.SshEelMrfsUtils
import com.intellij.ssh.Sshd
import com.intellij.ssh.SshConnectionService
import com.intellij.ssh.config.AuthMethod
import com.intellij.ssh.config.AuthMethods
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterAll
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeAll
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.TestInstance
import org.junit.jupiter.api.assertThrows
import java.awt.Component
import java.awt.Container
import java.net.URI
import javax.swing.AbstractButton
import java.nio.file.FileSystems
import java.nio.file.Files
import kotlin.time.Duration.Companion.seconds

/** The agent deployed over SSH: the local sshd's shell finds this JDK's `java`, which runs the uploaded stand-in agent jar. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
class IjentOverSshTest {
  private lateinit var sshd: Sshd

  @BeforeAll
  fun start() {
    Launcher.load()
    sshd = Sshd(Sshd.JAVA_ON_PATH)
  }

  @AfterAll
  fun stop() {
    SshConnectionService.instance.dispose()
    sshd.close()
  }

  @Test
  fun `the agent is uploaded over SSH and started, and a command runs through its environment`() = runBlocking {
    withTimeout(60.seconds) {
      // The result is cast to IjentApi so that the test can close it at the end.
      val eel = PlatformSshEelApiFactory().create(sshd.builder().buildSessionConfig(), true, false, null) as IjentApi
      // $HOME is escaped so that the remote shell expands it, and exiting with 3 lets one process
      // check both stdout and a nonzero exit code.
      val result = eel.exec.spawnProcess("sh", "-c", "echo \$HOME; exit 3").eelIt().awaitProcessResult()
      // The remote home is the home folder under the sshd directory, and trim drops the newline
      // that echo adds.
      assertEquals("${sshd.dir}/home", result.stdout.decodeToString().trim())
      assertEquals(3, result.exitCode)
      eel.close()
    }
  }

  @Test
  fun `the factory's environment lists the remote home`() = runBlocking {
    withTimeout(60.seconds) {
      // Written locally under the sshd directory, so the file appears in the remote home listed
      // below.
      Files.writeString(sshd.dir.resolve("home/listed.txt"), "")
      val eel = PlatformSshEelApiFactory().create(sshd.builder().buildSessionConfig(), true, false, EelOsFamily.Posix)!!
      // getOrThrow unwraps the listing result and throws if the listing failed.
      assertTrue("listed.txt" in eel.fs.listDirectory(eel.userInfo.home).getOrThrow())
    }
  }

  @Test
  fun `a path in the SSH scheme resolves to its machine and a routed file system reads the file there`() = runBlocking {
    withTimeout(60.seconds) {
      val config = sshd.builder().buildSessionConfig()
      val uhp = UserHostPort("root", "127.0.0.1", sshd.port)
      // The user, host and port derived from the session config must equal those the path below
      // encodes.
      assertEquals(uhp, config.toUhp())
      // Opens or reuses the agent session for this host before any path on it is resolved.
      IjentSshManager.getOrCreate(SshEelDescriptor(EelOsFamily.Posix, uhp), config, true, false)
      Files.writeString(sshd.dir.resolve("home/note.txt"), "over ssh")
      val path = "/\$ssh.ij-u\$root@127.0.0.1\$${sshd.port}${sshd.dir}/home/note.txt"
      val descriptor = SshEelMrfsUtils.extractDescriptorFromPath(path)!!
      assertEquals(SshEelDescriptor(EelOsFamily.Posix, uhp), descriptor)
      val machine = descriptor.resolveEelMachine()
      assertEquals(SshEelMachine(uhp), machine)
      // Each resolver extension is asked in turn for the internal name "SSH " plus the
      // UserHostPort, and the first non-null answer is used; firstNotNullOf throws if none
      // answers.
      assertEquals(machine, EelMachineResolver.EP_NAME.extensionList.firstNotNullOf { it.resolveEelMachineByInternalName("SSH $uhp") })
      assertEquals(URI("ijent://ssh/posix/$uhp"), EelMachineNioFsUriProvider.EP_NAME.extensionList.firstNotNullOf { it.getNioFsUri(machine) })
      // The first backend that computes a file system for this path on top of the default one
      // serves the read.
      val routed = MultiRoutingFileSystemBackend.EP_NAME.extensionList.firstNotNullOf { it.compute(FileSystems.getDefault(), path) }
      assertEquals("over ssh", Files.readString(routed.getPath(path)))
      // A path with another marker and no port segment is not recognized, so extraction gives
      // null.
      assertEquals(null, SshEelMrfsUtils.extractDescriptorFromPath("/\$ssh.ij-x\$root@host/file"))
    }
  }

  @Test
  fun `an SSH disconnect ends the session as an intended exit, quietly`() = runBlocking {
    val uncaught = ArrayList<Throwable>()
    val handler = Thread.getDefaultUncaughtExceptionHandler()
    // Exceptions that escape any thread during the disconnect are collected rather than printed,
    // and the list must stay empty.
    Thread.setDefaultUncaughtExceptionHandler { _, e -> uncaught += e }
    try {
      withTimeout(60.seconds) {
        val eel = PlatformSshEelApiFactory().create(sshd.builder().buildSessionConfig(), false, true, null) as IjentApi
        // Resetting the connection service drops the SSH connection under the running agent, which
        // is the disconnect under test.
        SshConnectionService.instance.reset()
        assertTrue(PlatformSshEelApiFactory().awaitTermination(eel))
        assertFalse(eel.isRunning())
        // The ended sessions' scopes, with the readers of their streams.
        RunningGrpcIjentSessionsRegistryService.sessions.values.map { it.s.coroutineContext.job }.filter { !it.isActive }.forEach { it.join() }
      }
    }
    finally {
      // Restored in finally, so the other tests see the previous handler even after a failure.
      Thread.setDefaultUncaughtExceptionHandler(handler)
    }
    // Checked only after the ended sessions' jobs were joined, so errors from their stream readers
    // would already have reached the handler.
    assertEquals(emptyList<Throwable>(), uncaught)
  }

  @Test
  fun `the local agent is forwarded after consent for a listing, and another query gets the failure reply`() = runBlocking {
    // A fresh temporary directory gives the agent socket a unique path.
    val socket = Files.createTempDirectory("agent-").resolve("agent.sock")
    // -D keeps ssh-agent in the foreground, so destroy in finally stops it, and -a binds it to the
    // chosen socket.
    val agent = ProcessBuilder("ssh-agent", "-D", "-a", socket.toString()).redirectErrorStream(true).start()
    val asked = mutableListOf<String>()
    TestDialogManager.setTestDialogHandler { dialog ->
      asked += dialog.title
      fun buttons(c: Component): List<AbstractButton> = listOfNotNull(c as? AbstractButton) + ((c as? Container)?.components.orEmpty().flatMap(::buttons))
      // Records each dialog title, then searches the content pane's buttons depth-first and clicks
      // "Allow for Session"; first throws if no such button exists.
      buttons(dialog.contentPane).first { it.text == "Allow for Session" }.doClick(0)
    }
    try {
      withTimeout(60.seconds) {
        // Polls every 20 ms until ssh-agent has created its socket, bounded by the surrounding
        // timeout.
        while (!Files.exists(socket)) delay(20)
        // SSH_AUTH_SOCK sends ssh-add to this agent, which then holds the sshd's client key.
        val addKey = ProcessBuilder("ssh-add", sshd.clientKey.toString()).also { it.environment()["SSH_AUTH_SOCK"] = socket.toString() }.start()
        addKey.waitFor()
        val config = sshd.builder().buildSessionConfig()
        val descriptor = SshEelDescriptor(EelOsFamily.Posix, config.toUhp())
        val eel = IjentSshManager.getOrCreate(descriptor, config, true, false)
        // Each forwarded agent request is connected to the local agent socket.
        val service = IjentSshAgentForwardingService { SshConnectionService.instance.agentProxyConnectorFactory.get(socket.toString()) }
        val scope = CoroutineScope(Dispatchers.IO)
        // The returned variables point a remote ssh-add at the forwarded agent, and the forwarding
        // work runs in scope, which is cancelled at the end.
        val env = service.prepareEnvironment(descriptor, eel.tunnels, scope)
        suspend fun sshAdd(option: String) = eel.exec.spawnProcess("ssh-add", option).env(env).eelIt().awaitProcessResult()
        repeat(2) { assertTrue("ED25519" in sshAdd("-l").stdout.decodeToString()) }
        // Two listings but only one dialog, because Allow for Session covers the second listing.
        assertEquals(1, asked.size)
        // Removing all identities is another kind of query; it gets the failure reply, and ssh-add
        // exits with 1.
        assertEquals(1, sshAdd("-D").exitCode)
        scope.cancel()
      }
    }
    finally {
      TestDialogManager.setTestDialogHandler(null)
      agent.destroy()
    }
  }

  @Test
  fun `a refused login ends the deployment as a failed SSH authentication`() = runBlocking {
    // The pooled connection of the other cases would carry the deploy without a login.
    SshConnectionService.instance.reset()
    // Password login with a wrong password.
    val config = sshd.builder(AuthMethods.create(AuthMethod.Password), "wrong").buildSessionConfig()
    // assertThrows takes a non-suspending lambda, hence the nested runBlocking.
    assertThrows<SshAuthenticationFailed> { runBlocking { IjentSshManager.getOrCreateSession(config.toUhp(), config, false, true) } }
    // Makes runBlocking return Unit, since JUnit runs only test methods that return void.
    Unit
  }
}
