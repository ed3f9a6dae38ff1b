/*
 * Drives the welcome screen's recent dev containers list against a StandInDockerEngine registered
 * as a Docker server. Dev containers are built through DevcontainerBuildingFacade, the connector's
 * recent tab is opened, and its rows are read and clicked. The tests run headless, so each row
 * comes from the list's cell renderer and is laid out by hand. Clicks are MouseEvents dispatched
 * to the list at a row, or at a ContainerAction button inside it. Each test gets a fresh engine,
 * application, server and agent in start. stop resets the Gateway UI and then releases the rest in
 * reverse order, and all Swing access goes through onEdt.
 */
package com.intellij.clouds.docker.gateway.connection.recent

import com.intellij.clouds.docker.gateway.DevcontainerDeployContext
import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.agent.DockerAgent
import com.intellij.docker.agent.DockerAgentPathMapper
import com.intellij.docker.agent.devcontainers.Devcontainer
import com.intellij.docker.agent.devcontainers.DevcontainerBuildingFacade
import com.intellij.docker.agent.devcontainers.buildStrategy.BuildDevcontainerFromLocalDataWithMountSources
import com.intellij.docker.agent.devcontainers.buildStrategy.DevcontainerBuildStrategy
import com.intellij.docker.agent.devcontainers.modifyConfigFile
import com.intellij.host.HostApplication
import com.intellij.host.Launcher
import com.intellij.host.docker.StandInDockerEngine
import com.intellij.host.docker.addServer
import com.intellij.host.docker.connectedAgent
import com.intellij.host.docker.docker
import com.intellij.host.waitFor
import com.intellij.notification.NotificationGroupManager
import com.intellij.openapi.application.PathManager
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.ui.components.JBList
import com.intellij.util.ui.UIUtil
import com.jetbrains.gateway.api.GatewayUI
import com.jetbrains.gateway.ssh.DeployFlowUtil
import com.jetbrains.gateway.ssh.HostDeployInputs
import java.awt.Component
import java.awt.Container
import java.awt.event.MouseEvent
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.JLabel
import javax.swing.SwingUtilities
import javax.swing.text.JTextComponent
import kotlin.io.path.createDirectories
import kotlin.io.path.writeText
import kotlinx.coroutines.runBlocking
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/** The welcome screen's list of recent dev containers: the dev containers of a Docker connection to the stand-in engine. */
@Timeout(90)
class RecentDevcontainersSectionTest {
  @TempDir
  lateinit var sources: Path
  private lateinit var engine: StandInDockerEngine
  private lateinit var application: HostApplication
  private lateinit var server: RemoteServer<DockerCloudConfiguration>
  private lateinit var agent: DockerAgent

  @BeforeEach
  fun start() {
    engine = StandInDockerEngine().start()
    application = Launcher.load()
    server = engine.addServer()
    agent = engine.connectedAgent()
  }

  @AfterEach
  fun stop() {
    // Reset on the event thread before the agent, application and engine are released.
    onEdt { GatewayUI.getInstance().reset() }
    agent.disconnect()
    application.dispose()
    engine.close()
  }

  /**
   * Always uses invokeAndWait, which throws if called on the event thread, so callers must be on
   * another thread. An exception from action is captured and rethrown on the caller's thread.
   */
  private fun <T> onEdt(action: () -> T): T {
    var result: Result<T>? = null
    SwingUtilities.invokeAndWait { result = runCatching(action) }
    return result!!.getOrThrow()
  }

  /** A dev container built from the local sources in [folder], its devcontainer.json named "Recent Project". */
  private fun devcontainer(folder: Path = sources): Devcontainer {
    // Every build writes the same name, so rows are told apart by container id, not by name.
    val model = folder.resolve(".devcontainer").createDirectories().resolve("devcontainer.json")
    model.writeText("""{ "name": "Recent Project", "image": "alpine:3.20" }""")
    val strategy = BuildDevcontainerFromLocalDataWithMountSources(agent, DevcontainerBuildStrategy.LocalBuildData(model, folder, true), "/workspaces")
    // Blocks until the build finishes and returns the built container.
    return runBlocking { DevcontainerBuildingFacade.buildDevcontainer(agent, strategy, DockerAgentPathMapper { it }) }
  }

  /** The connector's recent-connections tab, as the start opens it on the welcome screen, and its list once it shows [size] rows. */
  private fun recentList(size: Int): JBList<*> {
    val component = Launcher.connector("Gateway.Docker.Recent.Connections", recent = true)
    // The size the welcome screen gives it.
    val list = UIUtil.findComponentOfType(component, JBList::class.java)!!.apply { setSize(800, 600) }
    // The list fills asynchronously; the wait ends once the model holds exactly size rows.
    waitFor("the list shows $size rows") { onEdt { list.model.size } == size }
    return list
  }

  /**
   * Collects texts depth first. Hidden labels and text components are skipped, but children of
   * other containers are walked whether or not the container is visible.
   */
  private fun texts(component: Component): List<String> = when (component) {
    is JLabel -> listOfNotNull(component.text?.takeIf { component.isVisible })
    is JTextComponent -> listOfNotNull(component.text?.takeIf { component.isVisible })
    is Container -> component.components.flatMap(::texts)
    else -> emptyList()
  }

  @Suppress("UNCHECKED_CAST")
  private fun row(list: JBList<*>, index: Int, selected: Boolean): Component =
    (list as JBList<Any>).cellRenderer.getListCellRendererComponent(list, list.model.getElementAt(index), index, selected, false)

  /** Lays [component] out as painting it in the list does; headless, it has no peer, so `validate()` does not. */
  private fun layOut(component: Component) {
    // Lays out the parent before recursing, so each child has its bounds before its own children
    // are placed.
    if (component is Container) {
      component.doLayout()
      component.components.forEach(::layOut)
    }
  }

  /** The mouse moved onto row [index], onto its button [button] where one is given, and clicked there. */
  private fun click(list: JBList<*>, index: Int, button: Class<out ContainerAction>? = null) = onEdt {
    // Selecting first makes the row render as selected, as it would after a real click.
    list.selectedIndex = index
    val bounds = list.getCellBounds(index, index)
    val row = row(list, index, true)
    // Sized to its cell, so the layout puts the buttons where the list paints them.
    row.setBounds(0, 0, bounds.width, bounds.height)
    layOut(row)
    val target = button?.let { UIUtil.findComponentOfType(row, it)!! }
    // The point is a button's center in row coordinates; without a button it is (1, 1), near the
    // row's top-left corner.
    val point = target?.let { SwingUtilities.convertPoint(it, it.width / 2, it.height / 2, row) } ?: java.awt.Point(1, 1)
    // Painting the list leaves the renderer laid out for its last row.
    layOut(row(list, list.model.size - 1, list.isSelectedIndex(list.model.size - 1)))
    // A move and then a click at the cell's origin plus that point, in list coordinates, with a
    // click count of 1 and no modifiers.
    for (id in listOf(MouseEvent.MOUSE_MOVED, MouseEvent.MOUSE_CLICKED)) {
      list.dispatchEvent(MouseEvent(list, id, System.currentTimeMillis(), 0, bounds.x + point.x, bounds.y + point.y, 1, false))
    }
  }

  @Test
  fun `a dev container shows with its name, workspace path and last start, a plain container does not, Stop stops it, and Delete removes both the container and its row, on a row above the last`() {
    // Two dev containers give two rows, so row 0 lies above the last row.
    devcontainer(sources.resolve("other"))
    devcontainer()
    // A plain container: it must not get a row, and it must survive the Delete below.
    val plain = engine.docker("create", "--name", "plain", "alpine:3.20", "sleep", "300")
    val list = recentList(2)
    // id is row 0's container, the one acted on; last is row 1's, which must remain.
    val (id, last) = onEdt { (0 until 2).map { (list.model.getElementAt(it) as Devcontainer).containerId } }

    val shown = onEdt { texts(row(list, 0, false)) }
    assertTrue("Recent Project" in shown, "$shown")
    assertTrue(shown.any { it.startsWith("/workspaces/") }, "$shown")
    assertTrue(shown.any { it.startsWith("Last started ") }, "$shown")

    // Stop is clicked through its button on row 0.
    click(list, 0, ContainerAction.Stop::class.java)
    waitFor("the dev container stopped") { engine.docker("inspect", "--format", "{{.State.Running}}", id) == "false" }
    // Delete is clicked only after the row no longer shows Stopping.
    waitFor("the row's progress ended") { onEdt { texts(row(list, 0, false)) }.none { it == "Stopping" } }
    click(list, 0, ContainerAction.Delete::class.java)
    waitFor("the row is removed") { onEdt { list.model.size } == 1 }
    // ps -aq --no-trunc lists every container, running or not, by full id; only the last row's
    // container and the plain one remain.
    assertEquals(setOf(last, plain), engine.docker("ps", "-aq", "--no-trunc").lines().toSet())
  }


  @Test
  fun `a stopped dev container opened from the list is started, then handed over to the deploy of a backend IDE`() {
    val id = devcontainer().containerId
    engine.docker("stop", id)
    val list = recentList(1)
    // No button is given, so the click lands on the row itself, which opens the dev container.
    click(list, 0)
    // Only requests without checks count, and each is matched to this container by its id.
    fun asked() = DeployFlowUtil.requests.lastOrNull { it.checks == null && (it.context as? DevcontainerDeployContext)?.devcontainer?.containerId == id }
    waitFor("the deploy of a backend IDE is asked for") { asked() != null }
    // Checked once the deploy is requested, so the container was started before the hand-over.
    assertEquals("true", engine.docker("inspect", "--format", "{{.State.Running}}", id))
    val request = asked()!!
    // The deploy inputs must be WithDeployedWorker; the inputs are printed if they are not.
    assertTrue(request.deployData is HostDeployInputs.WithDeployedWorker, "${request.deployData}")
  }

  @Test
  fun `Collect Logs packs the client's, the backend IDE's and the host's logs of a running dev container into a tar the notification names`(@TempDir files: Path) {
    val devcontainer = devcontainer()
    runBlocking {
      // Product code IU and build 251.2 match the client log folder IU-251.2 and the IU- prefixes
      // of the tar entries below.
      devcontainer.modifyConfigFile { it.copy(connectionParams = mapOf("buildNumber" to "251.2", "productCode" to "IU", "projectPath" to "/workspaces/p")) }
    }
    // A backend IDE downloaded into the container's dist folder, its logs, the project's logs, and the client's.
    val ide = files.resolve("idea").createDirectories()
    ide.resolve("product-info.json").writeText("""{"name":"IntelliJ IDEA","version":"2025.1","buildNumber":"251.2","productCode":"IU","launch":[]}""")
    ide.resolve("log").createDirectories().resolve("idea.log").writeText("common")
    files.resolve("p/.log/IU").createDirectories().resolve("backend.log").writeText("project")
    // The dist and workspace folders are created first, so the copies below land inside them.
    engine.docker("exec", devcontainer.containerId, "mkdir", "-p", "/.jbdevcontainer/JetBrains/RemoteDev/dist", "/workspaces")
    engine.docker("cp", ide.toString(), "${devcontainer.containerId}:/.jbdevcontainer/JetBrains/RemoteDev/dist/idea")
    engine.docker("cp", files.resolve("p").toString(), "${devcontainer.containerId}:/workspaces/p")
    // The client's log folder is named from product code and build: IU-251.2.
    PathManager.getHomeDir().resolve("client/IU-251.2/log").createDirectories().resolve("client.log").writeText("client")

    click(recentList(1), 0, ContainerAction.CollectLogs::class.java)
    // The wait ends once a shown notification names the tar.
    waitFor("the logs are collected") { NotificationGroupManager.shown.any { it.content.startsWith("Logs collected into ") } }
    // The last shown notification is read as that one, and its path is the text after the prefix.
    val tar = Path.of(NotificationGroupManager.shown.last().content.removePrefix("Logs collected into "))
    val entries = TarArchiveInputStream(Files.newInputStream(tar)).use { input -> generateSequence { input.nextEntry?.name }.toList() }
    // Expected order: the client log, then the two backend tars. The last entry is checked
    // separately because its name varies.
    assertEquals(listOf("log/client.log", "IU-common-backend-logs.tar", "IU-backend-logs.tar"), entries.dropLast(1))
    // The final entry is a zip whose name starts with logs-.
    assertTrue(entries.last().matches(Regex("logs-.*\\.zip")), "$entries")
    Files.delete(tar)
  }
}
