/*
 * Drives the Docker node of the Services view against the engine. Each test starts an engine,
 * loads the application, opens a project and adds a server for the engine; stop disposes the
 * application before closing the engine. Helpers reach nodes by path through Launcher.services,
 * read a node's children, or run an action on a node, while runtime() and container() read state
 * directly from DockerServerRuntimesManager. The tests cover listing, connecting through a unix
 * socket, disconnecting and reconnecting with the periodic ping, the tree filter, the container
 * actions, the settings page, and pushing an image to a registry.
 */
package com.intellij.docker.view

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerCloudType
import com.intellij.docker.DockerServerRuntimesManager
import com.intellij.docker.DockerServerStatus
import com.intellij.docker.DockerTransitionStatus
import com.intellij.docker.registry.DockerRegistryConfiguration
import com.intellij.docker.registry.DockerRegistryManager
import com.intellij.docker.registry.DockerRepositoryModel
import com.intellij.execution.services.ServiceViewManager
import com.intellij.host.HostApplication
import com.intellij.host.Launcher
import com.intellij.host.docker.LocalRegistry
import com.intellij.host.docker.StandInDockerEngine
import com.intellij.host.docker.addServer
import com.intellij.host.docker.docker
import com.intellij.host.pumpUntil
import com.intellij.host.waitFor
import com.intellij.openapi.options.Configurable
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.TestDialogManager
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.RemoteServersManager
import java.awt.Component
import java.awt.Container
import java.nio.file.Path
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import javax.swing.JButton
import javax.swing.JList
import javax.swing.JRadioButton
import javax.swing.JTextField
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.assertThrows
import org.junit.jupiter.api.io.TempDir

/** The Docker node of the Services view, opened through the start, against the stand-in engine. */
@Timeout(60)
class DockerServicesViewTest {
  private lateinit var engine: StandInDockerEngine
  private lateinit var application: HostApplication
  private lateinit var project: Project
  private lateinit var server: RemoteServer<DockerCloudConfiguration>

  @BeforeEach
  fun start(@TempDir folder: Path) {
    engine = StandInDockerEngine().start()
    application = Launcher.load()
    project = application.openProject(folder)
    // Kept so tests can change its configuration and look up its runtime.
    server = engine.addServer()
  }

  @AfterEach
  fun stop() {
    application.dispose()
    engine.close()
  }

  private fun docker(vararg args: String) = engine.docker(*args)

  private fun view() = ServiceViewManager.getInstance(project)

  /**
   * Fails with the rendered view as message if the path is not reached within 20 seconds.
   */
  private fun shows(vararg path: String) = assertTrue(Launcher.services(project, path.toList(), timeoutMillis = 20_000), view().render())

  /** Opens the connection's node, which connects it, and waits for its groups. */
  private fun connect() {
    shows("Docker", "Stand-in")
    shows("Docker", "Stand-in", "Networks")
  }

  @Test
  fun `a connection opened in the Services view shows its containers, images, networks and volumes`() {
    docker("pull", "alpine")
    docker("create", "--name", "web", "alpine", "sleep", "30")
    docker("volume", "create", "data")
    shows("Docker", "Stand-in")
    shows("Docker", "Stand-in", "Containers", "web")
    shows("Docker", "Stand-in", "Images", "alpine:latest")
    shows("Docker", "Stand-in", "Networks", "bridge")
    shows("Docker", "Stand-in", "Volumes", "data")
  }

  @Test
  fun `the start reaches a container through a connection to the engine's unix socket, connecting it on the way, and acts on it`(@TempDir dir: Path) {
    // The engine also listens on a socket in the temp folder, and the server's url is switched to
    // it, so the connection goes through that socket.
    engine.listen(dir.resolve("docker.sock"))
    server.configuration.apiUrl = "unix://${dir.resolve("docker.sock")}"
    docker("pull", "alpine")
    docker("run", "-d", "--name", "web", "alpine", "sleep", "30")
    // Given an action id, services reaches the node and runs that action there, connecting on the
    // way; 20_000 is its timeout.
    assertTrue(Launcher.services(project, listOf("Docker", "Stand-in", "Containers", "web"), "Docker.RemoteServers.StopContainer", 20_000), view().render())
    // The container was started with run -d, so "false" shows that the stop action reached the
    // engine.
    assertEquals("false", docker("inspect", "-f", "{{.State.Running}}", "web"))
  }

  private fun runtime() = DockerServerRuntimesManager.getInstance(project).getServerRuntime(server)

  @Test
  fun `a connection disconnects and reconnects, and the periodic ping marks a stopped engine as an error`() {
    try {
      connect()
      runBlocking { runtime().disconnect() }
      assertEquals(DockerServerStatus.Disconnected, runtime().status)
      // Once disconnected, the groups are gone from the tree, so findNode returns null.
      assertNull(view().findNode(listOf("Docker", "Stand-in", "Networks")), view().render())
      runBlocking { runtime().connect() }
      assertTrue(runtime().isConnected())
      shows("Docker", "Stand-in", "Networks", "bridge")
      // Pinged often only from here: a ping failing while the connection is dropped would drop the next one too.
      System.setProperty("docker.periodical.check.delay", "100")
      // Closing the engine makes the next ping fail; the status is polled until it becomes an
      // Error, and the property is cleared in finally so later tests get the default delay.
      engine.close()
      waitFor("the ping marks the engine as an error", 20_000) { runtime().status is DockerServerStatus.Error }
    }
    finally {
      System.clearProperty("docker.periodical.check.delay")
    }
  }

  /**
   * Texts of the children of the node at path, or null while that node is not in the tree.
   */
  private fun texts(vararg path: String) = view().findNode(path.toList())?.let { node -> view().children(node).map { it.text } }

  @Test
  fun `the tree filter hides stopped containers and untagged images`() {
    docker("pull", "alpine")
    docker("pull", "busybox")
    // Tagging busybox as alpine moves the alpine:latest tag onto busybox's image and leaves the
    // old alpine image untagged, so Images shows two entries, one of them untagged.
    docker("tag", "busybox", "alpine")
    docker("create", "--name", "stopped", "busybox", "sleep", "30")
    // One container only created (stopped) and one running, so the filter has one of each.
    docker("run", "-d", "--name", "running", "busybox", "sleep", "30")
    connect()
    shows("Docker", "Stand-in", "Containers", "stopped")
    waitFor("both images shown", 20_000) { texts("Docker", "Stand-in", "Images")?.size == 2 }
    DockerTreeFilter.getInstance().setStoppedContainersHidden(true)
    DockerTreeFilter.getInstance().setUntaggedImagesHidden(true)
    // Polled because the filters apply later: Containers must hold only running, and Images only
    // the tagged image.
    waitFor("stopped containers and untagged images hidden: " + view().render(), 20_000) {
      texts("Docker", "Stand-in", "Containers") == listOf("running") && texts("Docker", "Stand-in", "Images")?.size == 1
    }
  }

  /**
   * Fails with the action id as message if the action could not be run at the node.
   */
  private fun act(actionId: String, vararg path: String) = assertTrue(Launcher.services(project, path.toList(), actionId), actionId)

  private fun container() = DockerServerRuntimesManager.getConnectedManagers(project).single().containers.values.single()

  @Test
  fun `the container actions start, stop and restart a container, each only where it applies`() {
    docker("pull", "busybox")
    docker("create", "--name", "web", "busybox", "sleep", "30")
    connect()
    shows("Docker", "Stand-in", "Containers", "web")
    val web = arrayOf("Docker", "Stand-in", "Containers", "web")
    // web was only created, not started, so Stop is not available there and services returns
    // false.
    assertFalse(Launcher.services(project, web.toList(), "Docker.RemoteServers.StopContainer"))
    act("Docker.RemoteServers.StartContainer", *web)
    waitFor("started", 20_000) { container().isRunning }
    assertFalse(Launcher.services(project, web.toList(), "Docker.RemoteServers.StartContainer"))
    act("Docker.RemoteServers.RestartContainer", *web)
    // Requires the status to have left STARTING as well as the container to be running.
    waitFor("restarted", 20_000) { container().status != DockerTransitionStatus.STARTING && container().isRunning }
    act("Docker.RemoteServers.StopContainer", *web)
    waitFor("stopped", 20_000) { !container().isRunning }
  }

  @Test
  fun `the Docker settings page lists the connections, shows the kept one's kinds with its own selected, and removes it on OK`() {
    var listed: List<String> = emptyList()
    var kinds: List<String> = emptyList()
    TestDialogManager.setTestDialogHandler { dialog ->
      val components = generateSequence(listOf<Component>(dialog.contentPane)) { level -> level.flatMap { (it as? Container)?.components?.toList().orEmpty() }.ifEmpty { null } }.flatten()
      val list = components.filterIsInstance<JList<*>>().first()
      listed = (0 until list.model.size).map { (list.model.getElementAt(it) as Configurable).getDisplayName() }
      val radios = components.filterIsInstance<JRadioButton>()
      // radios is a lazy sequence too, so each check walks the page again until four kinds exist
      // and one of them is selected.
      pumpUntil { radios.count() == 4 && radios.any { it.isSelected } }
      kinds = radios.map { it.text + if (it.isSelected) " (selected)" else "" }.toList()
      // The '-' button removes the selected connection, and OK applies the change, leaving no
      // Docker servers.
      components.filterIsInstance<JButton>().first { it.text == "-" }.doClick()
      dialog.okAction.actionPerformed(null)
    }
    try {
      assertTrue(Launcher.showSettings(application, Path.of(project.basePath!!), "Docker"))
    }
    finally {
      TestDialogManager.setTestDialogHandler(null)
    }
    assertEquals(listOf("Stand-in"), listed)
    // The kept server's kind, TCP socket, is the one marked as selected.
    assertEquals(listOf("Docker on this machine", "TCP socket (selected)", "SSH", "Podman"), kinds)
    assertEquals(emptyList<Any>(), RemoteServersManager.getInstance().getServers(DockerCloudType.getInstance()))
  }

  @Test
  fun `an image is pushed to a registry with its credentials, and a wrong password is refused with the registry's message`() {
    // A local registry that accepts only the credential pair given here.
    val registry = LocalRegistry("dev" to "secret")
    val address = registry.host
    // HTTP status of a GET on the registry's API path.
    fun status(path: String) = registry.request("GET", path, null).statusCode()
    try {
      docker("pull", "alpine")
      connect()
      shows("Docker", "Stand-in", "Images", "alpine:latest")
      val image = DockerServerRuntimesManager.getConnectedManagers(project).single().images.values.single()
      // Push target on this registry with user dev and the given password, repository team/pushed
      // and tag 1.0.
      fun to(password: String) = DockerRepositoryModel().apply {
        this.registry = DockerRegistryConfiguration().apply { this.address = address; username = "dev"; passwordSafe = password }
        repository = "team/pushed"
        tag = "1.0"
      }
      // The push action: its dialog names the registry, the repository and the tag.
      DockerRegistryManager.getInstance().addRegistry(to("secret").registry!!)
      TestDialogManager.setTestDialogHandler { dialog ->
        val fields = generateSequence(listOf<Component>(dialog.contentPane)) { level -> level.flatMap { (it as? Container)?.components?.toList().orEmpty() }.ifEmpty { null } }
          .flatten().filterIsInstance<JTextField>().toList()
        // The first two text fields of the push dialog are taken as repository and tag, in that
        // order.
        fields[0].text = "team/pushed"
        fields[1].text = "1.0"
        dialog.okAction.actionPerformed(null)
      }
      act("Docker.RemoteServers.PushImage", "Docker", "Stand-in", "Images", "alpine:latest")
      // A 200 from team/pushed's tag list means the push arrived; a failed request counts as not
      // yet.
      waitFor("pushed", 20_000) { runCatching { status("/v2/team/pushed/tags/list") }.getOrNull() == 200 }
      // Pushing directly with the wrong password: get wraps the failure in an ExecutionException
      // whose cause carries the registry's message.
      val refused = assertThrows<ExecutionException> { image.push(project, to("wrong")).get(20, TimeUnit.SECONDS) }
      assertTrue("unauthorized: authentication required" in refused.cause?.message.orEmpty(), refused.cause?.message)
    }
    finally {
      TestDialogManager.setTestDialogHandler(null)
      registry.close()
    }
  }
}
