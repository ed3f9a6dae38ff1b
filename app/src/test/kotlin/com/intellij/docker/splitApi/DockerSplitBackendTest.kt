/*
 * Tests how Docker connections are made and driven in a launched host application: the default
 * connection created when the Services view first opens, a connection added through the
 * add-connection action's dialog, and the RPC services that the split frontend calls with project
 * and server ids. Each test gets a fresh engine and application from start. stop resets the
 * headless Messages answers that tests set, then disposes the application before closing the
 * engine. Tests check results through the application-wide list of Docker servers, read by
 * servers(), and through docker command lines run against the engine.
 */
package com.intellij.docker.splitApi

import com.intellij.docker.DockerCloudConfiguration
import com.intellij.docker.DockerCloudType
import com.intellij.docker.DockerServerStatus
import com.intellij.execution.services.ServiceViewManager
import com.intellij.host.HostApplication
import com.intellij.host.Launcher
import com.intellij.host.docker.StandInDockerEngine
import com.intellij.host.docker.addServer
import com.intellij.host.docker.docker
import com.intellij.host.pumpUntil
import com.intellij.host.waitFor
import com.intellij.openapi.project.Project
import com.intellij.openapi.project.ProjectManager
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.ui.TestDialogManager
import com.intellij.platform.project.projectId
import com.intellij.remoteServer.configuration.RemoteServer
import com.intellij.remoteServer.configuration.RemoteServersManager
import java.awt.Component
import java.awt.Container
import java.nio.file.Files
import java.nio.file.Path
import java.util.Collections
import java.util.concurrent.TimeUnit
import javax.swing.JRadioButton
import javax.swing.JTextField
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/** The Docker connections as the Services view opens them: the default one, the added one, and the split backend's calls. */
@Timeout(60)
class DockerSplitBackendTest {
  private lateinit var engine: StandInDockerEngine
  private lateinit var application: HostApplication
  /**
   * JUnit gives each test a new empty folder, which the tests open as a project.
   */
  @TempDir lateinit var folder: Path

  @BeforeEach
  fun start() {
    engine = StandInDockerEngine().start()
    application = Launcher.load()
  }

  @AfterEach
  fun stop() {
    // Tests set these headless answers for input and yes/no prompts, so they are reset here;
    // otherwise a later test would get an answer meant for an earlier one.
    Messages.headlessInputAnswer = null
    Messages.headlessYesNoAnswer = Messages.NO
    application.dispose()
    engine.close()
  }

  /**
   * All servers of the Docker cloud type in the application-wide RemoteServersManager; the tests
   * compare their names and API urls.
   */
  private fun servers() = RemoteServersManager.getInstance().getServers(DockerCloudType.getInstance())

  /**
   * Asserts that Launcher.services reaches the node path in the project's Services view within 20
   * seconds; on failure the message is the view's rendered tree, so it shows what was there
   * instead.
   */
  private fun shows(project: Project, vararg path: String) =
    assertTrue(Launcher.services(project, path.toList(), timeoutMillis = 20_000), ServiceViewManager.getInstance(project).render())

  @Test
  fun `the first opening of the Services view creates the default connection, once`() {
    shows(application.openProject(folder), "Docker", "Docker")
    // A second project, opened in a subfolder, shows the same path; the next line proves that this
    // did not add a second server.
    shows(application.openProject(Files.createDirectories(folder.resolve("second"))), "Docker", "Docker")
    assertEquals(listOf("Docker"), servers().map { it.name })
    // The one server keeps the configuration's default API url, not the engine's url.
    assertEquals(DockerCloudConfiguration.DEFAULT_API_URL, servers().single().configuration.apiUrl)
  }

  /**
   * Depth-first walk: the component itself, then each child's subtree in order; a component that
   * is not a Container yields only itself. For a panel holding a label and a nested panel with a
   * field, the order is panel, label, nested panel, field.
   */
  private fun Component.all(): Sequence<Component> = sequenceOf(this) + ((this as? Container)?.components?.asSequence()?.flatMap { it.all() } ?: emptySequence())

  @Test
  fun `the add-connection action adds the connection set in its dialog, then connects and selects it`() {
    // Filled inside the dialog handler with the radio button labels, so they can be checked after
    // the action returns.
    var kinds: List<String> = emptyList()
    // Answers the add-connection dialog: waits for the url field that holds the default url,
    // records the kinds, picks TCP socket, puts the engine's url into that same field and presses
    // OK.
    TestDialogManager.setTestDialogHandler { dialog ->
      val page = dialog.contentPane
      // The radios and the field are read only after a field holding the default url has appeared
      // in the page.
      pumpUntil { page.all().any { it is JTextField && it.text == DockerCloudConfiguration.DEFAULT_API_URL } }
      val radios = page.all().filterIsInstance<JRadioButton>().toList()
      kinds = radios.map { it.text }
      radios.first { it.text == "TCP socket" }.isSelected = true
      page.all().filterIsInstance<JTextField>().first { it.text == DockerCloudConfiguration.DEFAULT_API_URL }.text = engine.url
      dialog.okAction.actionPerformed(null)
    }
    try {
      // The handler is removed in finally, so a failing action does not leave it answering dialogs
      // in later tests.
      assertTrue(Launcher.perform(application, folder, "Docker.AddDockerConnection"))
    }
    finally {
      TestDialogManager.setTestDialogHandler(null)
    }
    assertEquals(listOf("Docker on this machine", "TCP socket", "SSH"), kinds)
    assertEquals(engine.url, servers().single().configuration.apiUrl)
    // perform opened the folder as a project, and it is the only open one.
    val project = ProjectManager.getInstance().openProjects.single()
    val view = ServiceViewManager.getInstance(project)
    // The new connection is selected later than the action returns, so the selection is polled for
    // up to 20 seconds, with the rendered view as the failure message.
    waitFor("the new connection selected: " + view.render(), 20_000) { view.selected?.text == "Docker" }
    // Reaching the bridge network under the new connection shows that it is connected to the
    // engine.
    shows(project, "Docker", "Docker", "Networks", "bridge")
  }

  private fun docker(vararg args: String) = engine.docker(*args)

  @Test
  fun `the split backend answers the frontend's calls by ids (connect, groups, a volume and a network made, deletes, filter, disconnect)`() = runBlocking {
    docker("pull", "busybox")
    // A running container named web, alive for 30 seconds, gives the Containers and Images groups
    // one child each and is later attached to the new network.
    docker("run", "-d", "--name", "web", "busybox", "sleep", "30")
    val project = application.openProject(folder)
    val server: RemoteServer<DockerCloudConfiguration> = engine.addServer()
    val projectId = project.projectId()
    val serverId = server.uniqueId.toString()
    val connections = DockerServerRuntimeRpc.getInstance()
    val updates = DockerServiceViewUiUpdatesRpc.getInstance()
    withTimeout(20_000) {
      assertEquals(DockerServerRuntimeEventDto.Added(serverId, "Stand-in"), connections.getServerRuntimeFlow(projectId).first())
      val requests = Collections.synchronizedList(ArrayList<DockerUiUpdateRequestDto?>())
      // UNDISPATCHED runs the collector right away, up to its first suspension, so no request sent
      // after this line is missed; the list is synchronized because the collector runs on
      // Dispatchers.Default while the test reads it.
      val listening = launch(Dispatchers.Default, start = CoroutineStart.UNDISPATCHED) { updates.getUiRequestsFlow(projectId).collect { requests += it } }

      assertTrue(connections.getOrCreateConnection(projectId, serverId))
      assertTrue(server.configuration.connected)
      assertEquals(DockerServerStatus.Connected.toDto(), updates.getRuntimeStatusFlow(serverId, projectId).first())
      // The backend sends the server's groups as an UpdateChildren request whose parentId is the
      // server id.
      waitFor("the connection's groups sent: $requests", 20_000) { requests.any { it is DockerUiUpdateRequestDto.UpdateChildren && it.parentId == serverId } }
      val groups = requests.filterIsInstance<DockerUiUpdateRequestDto.UpdateChildren>().first { it.parentId == serverId }.children
      assertTrue(groups.map { (it as DockerRuntimeDto.Generic).name }.containsAll(listOf("Containers", "Images", "Networks", "Volumes")), groups.toString())

      // Id of the group with that name; single fails if the name is missing or repeated.
      fun group(name: String) = groups.single { (it as DockerRuntimeDto.Generic).name == name }.id
      DockerVolumesGroupRpc.getInstance().createVolume(group("Volumes"), projectId)
      // The engine started with no volumes, so after createVolume the listing has exactly one
      // line.
      assertEquals(1, docker("volume", "ls", "-q").lines().size)
      // createNetwork takes the new network's name from the headless input answer.
      Messages.headlessInputAnswer = "backend-net"
      DockerNetworksGroupRpc.getInstance().createNetwork(group("Networks"), projectId)
      assertTrue("backend-net" in docker("network", "ls", "--format", "{{.Name}}").lines())
      // The generated volume name, the listing's only line, is matched later against the Volumes
      // group's children.
      val volume = docker("volume", "ls", "-q")
      // Attaching web to backend-net leaves the network in use by a running container when it is
      // deleted.
      docker("network", "connect", "backend-net", "web")

      // The frontend asks for a node's status once it shows the node; the backend then sends the node's children.
      val kinds = listOf("Networks", "Containers", "Images", "Volumes")
      kinds.forEach { updates.getRuntimeStatusFlow(group(it), projectId) }
      // Id of the named child in the group's latest UpdateChildren; generic nodes and networks
      // carry their names in different DTO types, so both are tried. It stays null until such a
      // child has been sent.
      fun child(group: String, name: String) = requests.filterIsInstance<DockerUiUpdateRequestDto.UpdateChildren>().lastOrNull { it.parentId == group(group) }
        ?.children?.firstOrNull { (it as? DockerRuntimeDto.Generic)?.name == name || (it as? DockerNetworkRuntimeDto)?.name == name }?.id
      val names = listOf("backend-net", "web", "busybox:latest", volume)
      // zip pairs each kind with the name expected under it, for example Networks with backend-net
      // and Volumes with the generated volume name.
      waitFor("the groups' children sent: $requests", 20_000) { kinds.zip(names).all { (kind, name) -> child(kind, name) != null } }
      val ids = kinds.zip(names).map { (kind, name) -> child(kind, name)!! }
      // Four listings in the order of kinds, so names[i] is looked for in listed()[i].
      fun listed() = listOf(docker("network", "ls", "--format", "{{.Name}}"), docker("ps", "-a", "--format", "{{.Names}}"),
                            docker("images", "--format", "{{.Repository}}:{{.Tag}}"), docker("volume", "ls", "-q"))
      // One kind a call: a selection of several kinds deletes nothing; a network is left by its running container first.
      Messages.headlessYesNoAnswer = Messages.YES
      updates.deleteRuntimes(ids, projectId)
      val kept = listed()
      kinds.indices.forEach { assertTrue(names[it] in kept[it].lines(), kept.toString()) }
      // One id per call, each polled until its name leaves its own listing; this order removes the
      // network before its container and the container before the busybox image it runs.
      for (i in kinds.indices) {
        updates.deleteRuntimes(listOf(ids[i]), projectId)
        waitFor("${names[i]} deleted: ${listed()}", 20_000) { names[i] !in listed()[i].lines() }
      }

      DockerTreeFilterRpc.getInstance().setStoppedContainersHidden(true)
      // The first value of the filter state flow already holds the flag set on the line above.
      assertTrue(DockerTreeFilterRpc.getInstance().getTreeFilterState().first().stoppedContainersHidden)

      connections.disconnect(projectId, serverId)
      assertEquals(DockerServerStatus.Disconnected.toDto(), updates.getRuntimeStatusFlow(serverId, projectId).first())
      // The collector is a child of withTimeout's scope, so it must be cancelled; otherwise the
      // block would wait on it until the timeout.
      listening.cancel()
    }
  }
}
