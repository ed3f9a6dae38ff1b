package com.intellij.docker.action

import com.intellij.docker.DockerCloudType
import com.intellij.docker.deployment.DockerRunConfig
import com.intellij.execution.RunManager
import com.intellij.execution.services.ServiceViewManager
import com.intellij.host.HostApplication
import com.intellij.host.Launcher
import com.intellij.host.docker.StandInDockerEngine
import com.intellij.host.docker.addServer
import com.intellij.host.docker.docker
import com.intellij.openapi.actionSystem.AnActionEvent
import com.intellij.openapi.project.Project
import com.intellij.openapi.ui.DialogWrapper
import com.intellij.openapi.ui.Messages
import com.intellij.openapi.ui.TestDialogManager
import com.intellij.openapi.ui.popup.JBPopupFactory
import com.intellij.remoteServer.configuration.RemoteServersManager
import java.awt.Component
import java.awt.Container
import java.awt.event.KeyEvent
import java.nio.file.Path
import java.util.concurrent.TimeUnit
import javax.swing.JTextArea
import javax.swing.SwingUtilities
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.BeforeEach
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Timeout
import org.junit.jupiter.api.io.TempDir

/** The actions on the Docker nodes of the Services view and the details they show, through the start, against the stand-in engine. */
@Timeout(60)
class DockerRuntimeActionsTest {
  private lateinit var engine: StandInDockerEngine
  private lateinit var application: HostApplication
  private lateinit var project: Project

  @BeforeEach
  fun start(@TempDir folder: Path) {
    engine = StandInDockerEngine().start()
    application = Launcher.load()
    project = application.openProject(folder)
    // The server is added after the project is open.
    engine.addServer()
  }

  @AfterEach
  fun stop() {
    // Puts back NO and drops the dialog handler, so a later test does not inherit YES or a handler
    // that closes its dialogs.
    Messages.headlessYesNoAnswer = Messages.NO
    TestDialogManager.setTestDialogHandler(null)
    application.dispose()
    engine.close()
  }

  private fun docker(vararg args: String) = engine.docker(*args)

  private fun view() = ServiceViewManager.getInstance(project)

  private fun node(vararg path: String) = listOf("Docker", "Stand-in") + path

  /**
   * Expects Launcher.services to find the node and run the action within 20 s; the action id is
   * the failure message.
   */
  private fun act(actionId: String, vararg path: String) = assertTrue(Launcher.services(project, node(*path), actionId, 20_000), actionId)

  /**
   * Polls every 50 ms for up to 20 s; `what` is evaluated only when an assertion runs, and its
   * text, e.g. the output of `docker ps`, shows the state when time runs out.
   */
  private fun waitFor(what: () -> String, condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 20_000
    while (!condition()) {
      assertTrue(System.currentTimeMillis() < deadline, what)
      Thread.sleep(50)
    }
  }

  @Test
  fun `deleting a container, or an image or a volume with the containers that use it, once confirmed`() {
    docker("pull", "busybox")
    docker("volume", "create", "data")
    docker("create", "--name", "db", "-v", "data:/data", "busybox", "sleep", "30")
    docker("create", "--name", "web", "busybox", "sleep", "30")
    docker("create", "--name", "tmp", "busybox", "true")
    // Called without an action, it waits for the server node to appear.
    assertTrue(Launcher.services(project, node(), timeoutMillis = 20_000))
    // Runs before the answer is set to YES, and the check after it shows the volume is still
    // there.
    act("Docker.RemoteServers.DeleteVolume", "Volumes", "data")
    assertTrue(docker("volume", "ls", "-q") == "data")
    Messages.headlessYesNoAnswer = Messages.YES
    act("Docker.RemoteServers.DeleteContainer", "Containers", "tmp")
    waitFor({ docker("ps", "-a") }) { "tmp" !in docker("ps", "-a", "--format", "{{.Names}}").lines() }
    // This time the volume goes together with db, the container that mounts it, leaving only web.
    act("Docker.RemoteServers.DeleteVolume", "Volumes", "data")
    waitFor({ docker("ps", "-a") }) { docker("volume", "ls", "-q").isEmpty() && docker("ps", "-a", "--format", "{{.Names}}") == "web" }
    // Deleting the image also takes web, the last container left, so no image and no container
    // remain.
    act("Docker.RemoteServers.DeleteImage", "Images", "busybox:latest")
    waitFor({ docker("images") }) { docker("images", "-q").isEmpty() && docker("ps", "-aq").isEmpty() }
  }

  /**
   * The text form of a node's details, as given by the view.
   */
  private fun details(vararg path: String) = view().details(view().findNode(node(*path))!!)

  @Test
  fun `a container's details show its log and dashboard, and the attach and terminal tabs show what it outputs`() {
    docker("pull", "busybox")
    docker("run", "-d", "-i", "--name", "web", "busybox", "sh", "-c", "while true; do echo tick; sleep 0.2; done")
    assertTrue(Launcher.services(project, node(), timeoutMillis = 20_000))
    assertTrue(Launcher.services(project, node("Containers", "web"), timeoutMillis = 20_000))
    // The details begin with the tab names, the selected one in brackets, followed by its content,
    // which must show the container's "tick" output.
    waitFor({ details("Containers", "web") }) { details("Containers", "web").let { it.startsWith("Dashboard [Log]") && "tick" in it } }
    act("Docker.RemoteServers.AttachToContainer", "Containers", "web")
    waitFor({ details("Containers", "web") }) { details("Containers", "web").let { it.startsWith("Dashboard Log [Attached Console]") && "tick" in it } }
    act("Docker.RemoteServers.CreateTerminal", "Containers", "web")
    waitFor({ details("Containers", "web") }) { details("Containers", "web").startsWith("Dashboard Log Attached Console [Terminal]") }
    SwingUtilities.invokeAndWait {
      // Walks the component tree one level at a time; a level is the children of the one before,
      // and ifEmpty(null) ends the sequence, after which exactly one JTextArea must be found.
      val terminal = generateSequence(listOf<Component>(view().findNode(node("Containers", "web"))!!.descriptor.getContentComponent()!!)) { level ->
        level.flatMap { (it as? Container)?.components?.toList().orEmpty() }.ifEmpty { null }
      }.flatten().filterIsInstance<JTextArea>().single()
      // What a person types reaches the terminal's key listeners (a headless component gets no key events dispatched).
      "echo hi from exec\n".forEach { char -> terminal.keyListeners.forEach { it.keyTyped(KeyEvent(terminal, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, char)) } }
    }
    waitFor({ details("Containers", "web") }) { "hi from exec" in details("Containers", "web") }
  }

  @Test
  fun `creating a container from an image makes its run configuration through the run dialog, offered again the next time`() {
    docker("pull", "busybox")
    assertTrue(Launcher.services(project, node(), timeoutMillis = 20_000))
    val titles = mutableListOf<String>()
    // Records each dialog's title and closes the dialog with OK.
    TestDialogManager.setTestDialogHandler { titles += it.title; it.close(DialogWrapper.OK_EXIT_CODE) }
    // The size before the action lets the test notice the popup the action adds.
    val popups = JBPopupFactory.getInstance().shown
    val before = popups.size
    act("Docker.RemoteServers.CreateContainer", "Images", "busybox:latest")
    waitFor({ "no popup" }) { popups.size > before }
    // Removes the newest popup so that the second action's popup can be found the same way.
    val create = popups.removeLast()
    assertEquals(listOf("Create New Container..."), create.actions.map { it.templatePresentation.text })
    SwingUtilities.invokeAndWait { create.actions.single().actionPerformed(AnActionEvent(project)) }
    // The run dialog leaves the new configuration selected, and it must be a Docker one.
    val created = DockerRunConfig.Wrapper.wrapIfDocker(RunManager.getInstance(project).selectedConfiguration!!)!!
    assertEquals(Triple(listOf("New Docker Run Configuration"), listOf("busybox:latest"), "Stand-in"),
                 Triple(titles, created.deploymentConfiguration.separateImageTags.toList(), created.config.serverName))
    act("Docker.RemoteServers.CreateContainer", "Images", "busybox:latest")
    waitFor({ "no popup" }) { popups.size > before }
    // The second time, the saved configuration is offered ahead of the create entry.
    assertEquals(listOf(created.settings.name, "Create New Container..."), popups.removeLast().actions.map { it.templatePresentation.text })
  }
}
