/*
 * Checks how DockerCloudConfiguration objects become connections. It covers which configurators
 * and management tools are registered and in what order, and how a named server is stored and
 * found. It also covers how an agent, the docker and docker-compose programs, and the Podman and
 * executable editors behave against a StandInDockerEngine or against paths and sockets that do not
 * exist. Tests that start coroutines own a SupervisorJob scope and cancel it in a finally block.
 * Swing components are built and read on the event thread through invokeAndWait, and futures or
 * onEdt carry the results back to the test thread.
 */
package com.intellij.docker.connection

import com.intellij.docker.DockerAgentConnector
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.cli.Cli
import com.intellij.docker.cli.DockerComposeCli
import com.intellij.docker.podman.PodmanInstanceConnection
import com.intellij.docker.settings.ContainerManagementTool
import com.intellij.docker.DockerCloudType
import com.intellij.docker.ui.components.ComboBoxController
import com.intellij.docker.ui.components.DockerComboWithAutoDetect
import com.intellij.icons.AllIcons
import com.intellij.remoteServer.configuration.RemoteServersManager
import com.intellij.ui.SimpleColoredComponent
import com.intellij.docker.settings.DockerConnectionType
import com.intellij.docker.settings.DockerTool
import com.intellij.docker.utils.DockerEngineUtil
import com.intellij.docker.utils.addToServersManagerIfNeeded
import com.intellij.docker.utils.createDefaultDockerServer
import com.intellij.docker.utils.getDockerCloudConfiguration
import com.intellij.docker.utils.getDockerServers
import com.intellij.docker.utils.onTemporaryAgentConnection
import com.intellij.host.Launcher
import com.intellij.host.docker.StandInDockerEngine
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import java.awt.Container
import javax.swing.JComboBox
import javax.swing.SwingUtilities
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.assertThrows

/** Docker connections: the configurators that plugin.xml registers, and a configuration's agent and programs against the stand-in engine. */
@Timeout(60)
class DockerConnectionTest {
  @BeforeEach
  fun load() {
    Launcher.load()
  }

  /**
   * A configuration that reaches its engine through the TCP configurator at the given URL, either
   * the engine's own URL or an address with no engine behind it.
   */
  private fun tcp(url: String) = DockerCloudConfiguration().apply {
    customConfiguratorId = "DockerTcpConnectionConfigurator"
    apiUrl = url
  }

  @Test
  fun `the extension points list the registered configurators and tools`() {
    // The expected lists fix the order as well as the ids.
    assertEquals(listOf("DockerDefaultConnectionConfigurator", "DockerTcpConnectionConfigurator", "DockerSshConnectionConfigurator",
                        "PodmanConnectionConfigurator"),
                 DockerConnectionConfigurator.EP_NAME.extensionList.map { it.id })
    assertEquals(listOf("docker", "colima", "minikube", "podman"), ContainerManagementTool.EP_NAME.extensionList.map { it.id })
    val default = DockerCloudConfiguration.createDefault()
    // The default configuration is the local Unix-socket one; its configurator id maps back to
    // UNIX_SOCKET and its tool is the docker one.
    assertTrue(default.hasDefaultLocalConnectionConfig() && DockerEngineUtil.isUnixSocket(default))
    assertEquals(DockerConnectionType.UNIX_SOCKET, DockerConnectionType.fromConfiguratorId(default.customConfiguratorId))
    assertInstanceOf(DockerTool::class.java, default.getContainerManagementTool())
    // A configurator id with no registered extension hides the configuration from projects, while
    // the TCP one stays visible.
    assertTrue(tcp("tcp://127.0.0.1:1").isVisibleInProject(null))
    assertFalse(DockerCloudConfiguration().apply { customConfiguratorId = "NotInstalledConfigurator" }.isVisibleInProject(null))
  }

  @Test
  fun `a server registered once by name is found and connects a temporary agent`() {
    StandInDockerEngine().start().use { engine ->
      val server = createDefaultDockerServer("Engine at ${engine.url}")
      server.configuration.customConfiguratorId = "DockerTcpConnectionConfigurator"
      server.configuration.apiUrl = engine.url
      // Adding the same server twice leaves only one server of that name registered.
      server.addToServersManagerIfNeeded()
      server.addToServersManagerIfNeeded()
      assertEquals(1, getDockerServers().count { it.name == server.name })
      val found = getDockerCloudConfiguration(server.name)
      // A temporary agent on a fresh engine lists zero containers, and an unknown server name
      // throws IllegalStateException with this message.
      assertEquals(0, runBlocking { found.onTemporaryAgentConnection { it.obtainContainers().getOrThrow().size } })
      assertEquals("Docker account not found", assertThrows<IllegalStateException> { getDockerCloudConfiguration("No such server") }.message)
    }
  }

  @Test
  fun `a configuration connects an agent and its programs to its engine`() {
    StandInDockerEngine().start().use { engine ->
      val configuration = tcp(engine.url)
      // With SupervisorJob, one failing child does not cancel the whole scope. The finally block
      // disconnects the agent before it cancels that scope.
      val scope = CoroutineScope(SupervisorJob())
      val agent = DockerAgent.createInstance(scope)
      try {
        runBlocking {
          DockerAgentConnector(configuration, agent).connect()
          assertTrue(agent.isConnected)
          assertEquals(0, agent.obtainContainers().getOrThrow().size)
          // The docker program is reached through the same configuration. The compose path is set
          // only afterwards, and the docker-compose at that path must report a version starting
          // with 1.
          assertTrue(configuration.createDockerCli().version().toString().isNotBlank())
          configuration.dockerComposeExePath = "/usr/bin/docker-compose"
          assertTrue(DockerComposeCli.getVersion(configuration.createDockerComposeCli()).startsWith("1."))
        }
      }
      finally {
        agent.disconnect()
        scope.cancel()
      }
    }
  }

  /**
   * Depth-first search of the component tree: it returns the first JComboBox found directly or
   * inside nested containers, or null if there is none.
   */
  private fun comboIn(container: Container): JComboBox<*>? =
    container.components.firstNotNullOfOrNull { it as? JComboBox<*> ?: (it as? Container)?.let(::comboIn) }

  @Test
  fun `a Podman connection runs its set program, and its editors report a podman that does not run`() {
    val scope = CoroutineScope(SupervisorJob())
    val configuration = DockerCloudConfiguration().apply {
      customConfiguratorId = "PodmanConnectionConfigurator"
      // With auto-detection off, the executable stored in contributedData is the one used, as the
      // exePath check shows; since the path names no program, calls to it fail.
      autoDetectExePaths = false
      contributedData = mutableMapOf("PodmanConnectionConfigurator.PodmanExecutable" to "/nonexistent/podman")
      storedPodmanConnectionName = "machine-root"
    }
    try {
      val data = getMandatoryPodmanConfigurationData(configuration)
      assertEquals("/nonexistent/podman", data.podmanCli.exePath)
      // The stored connection name becomes a system connection of the same name.
      assertEquals(PodmanInstanceConnection.SystemConnection("machine-root"), data.connection)
      val editor = PodmanConnectionEditor(scope, null)
      val combo = CompletableFuture<JComboBox<*>>()
      // The combo is looked up on the event thread and handed back through a future.
      SwingUtilities.invokeAndWait { combo.complete(comboIn(editor.component!!)) }
      editor.updatePodmanConnectionsComboBox("/nonexistent/podman")
      // Waits up to 20 seconds for the state flow to reach Failed, because listing connections
      // with a missing program fails asynchronously.
      runBlocking { withTimeout(20_000) { editor.podmanComboBoxStateFlow.first { it is ComboBoxController.State.Failed } } }
      // Swing runs queued events in order, so this empty call lets any UI update posted by the
      // state change finish before the combo is read.
      SwingUtilities.invokeAndWait {}
      SwingUtilities.invokeAndWait {
        // On failure the combo shows this message as its first item and is disabled.
        assertEquals("Cannot list the Podman connections", combo.get().getItemAt(0))
        assertFalse(combo.get().isEnabled)
      }
      val result = CompletableFuture<Result<Unit>>()
      SwingUtilities.invokeAndWait {
        // The editor's connection test reports through the callback, and its failure message names
        // the missing executable.
        PodmanConnectionExecutableEditor(scope, "podman") {}.testConnectionOn(configuration) { result.complete(it) }
      }
      assertTrue(result.get(30, TimeUnit.SECONDS).exceptionOrNull()!!.message!!.contains("/nonexistent/podman"))
    }
    finally {
      scope.cancel()
    }
  }

  @Test
  fun `the connection test of the executables editor fails on a wrong socket with the program's message`() {
    val scope = CoroutineScope(SupervisorJob())
    val result = CompletableFuture<Result<Unit>>()
    try {
      SwingUtilities.invokeAndWait {
        val editor = DockerConnectionConfigurator.DockerContributedExecutableEditor(null, scope) {}
        // The socket path does not exist, so the docker program exits with an error.
        editor.testConnectionOn(tcp("unix:///nonexistent/docker.sock")) { result.complete(it) }
      }
      val failure = result.get(30, TimeUnit.SECONDS).exceptionOrNull()
      // The failure is the program's exit code exception, and one of its stderr lines names the
      // socket; the whole result serves as the assertion message.
      assertInstanceOf(Cli.ExitCodeException::class.java, failure)
      assertTrue((failure as Cli.ExitCodeException).result.stdErr.any { "/nonexistent/docker.sock" in it }, failure.result.toString())
    }
    finally {
      scope.cancel()
    }
  }

  /**
   * Runs action on the event thread, then returns its result or rethrows its exception on the
   * calling thread, so assertion errors raised on the event thread still fail the test.
   */
  private fun <T> onEdt(action: () -> T): T {
    var result: Result<T>? = null
    SwingUtilities.invokeAndWait { result = runCatching(action) }
    return result!!.getOrThrow()
  }

  @Test
  fun `the server chooser makes a connection where there is none, lists them by name and tests each, a failing one with its message`() {
    val manager = RemoteServersManager.getInstance()
    val type = DockerCloudType.getInstance()
    fun text(item: DockerComboWithAutoDetect.DockerServerItem) = SimpleColoredComponent().also { item.render(it) }
    // With no Docker server registered, creating the chooser registers an auto-detected server and
    // selects it. The test then disposes the chooser and removes that server, so only the two
    // servers below remain.
    val detected = onEdt { DockerComboWithAutoDetect() }
    assertEquals("Auto-detected Docker", onEdt { text(detected.getSelectedItem()!!).toString() })
    assertEquals(listOf(detected.getSelectedServer()), manager.getServers(type))
    onEdt { detected.dispose() }
    manager.removeServer(detected.getSelectedServer()!!)
    StandInDockerEngine().start().use { engine ->
      for ((name, url) in listOf("engine" to engine.url, "Broken" to "tcp://127.0.0.1:1")) {
        // Broken points at port 1, where no engine answers, so its connection test fails, as the
        // FatalError icon below requires.
        manager.addServer(manager.createServer(type, name).apply { configuration.customConfiguratorId = "DockerTcpConnectionConfigurator"; configuration.apiUrl = url })
      }
      val combo = onEdt { DockerComboWithAutoDetect() }
      val items = onEdt { (0 until combo.comboBox.itemCount).map { combo.comboBox.getItemAt(it) as DockerComboWithAutoDetect.DockerServerItem } }
      // The chooser lists the servers by name, Broken before engine.
      assertEquals(listOf("Broken", "engine"), items.map { it.getServerName() })
      val deadline = System.currentTimeMillis() + 20_000
      // Polls every 50 ms for up to 20 seconds until both tests have finished: the failing server
      // shows the fatal-error icon and the working one the Docker type's icon.
      while (onEdt { items.map { text(it).icon } } != listOf(AllIcons.Ide.FatalError, type.icon)) {
        assertTrue(System.currentTimeMillis() < deadline, "both connections tested")
        Thread.sleep(50)
      }
      // The failing server's tooltip is the same message that a temporary agent connection to it
      // fails with, while the working server's tooltip is just its name.
      val refused = runCatching { runBlocking { manager.findByName("Broken", type)!!.configuration.onTemporaryAgentConnection { } } }
      assertEquals(refused.exceptionOrNull()!!.message, items[0].tooltip)
      assertEquals("engine", items[1].tooltip)
      onEdt { combo.dispose() }
    }
  }
}
